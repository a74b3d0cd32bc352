/*
 * Removes a stored callback from the activity's handler when a touch on the attached view ends,
 * without consuming the event.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.ralsanor.splitscreen.PairCreateActivity;

public final class PairCreateTouchListener implements View.OnTouchListener {
    public final PairCreateActivity activity;
    public final PairCreateTicker repeatTicker;

    public PairCreateTouchListener(PairCreateActivity pairCreateActivity, PairCreateTicker pairCreateTicker) {
        this.activity = pairCreateActivity;
        this.repeatTicker = pairCreateTicker;
    }

    // Stops the pending callback once the touch is released or cancelled.
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 1 is ACTION_UP and 3 is ACTION_CANCEL. Returning false leaves the event
        // unconsumed, so the view's own touch handling continues.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            PairCreateActivity pairCreateActivity = this.activity;
            pairCreateActivity.handler.removeCallbacks(this.repeatTicker);
        }
        return false;
    }
}
