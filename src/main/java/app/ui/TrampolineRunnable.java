/*
 * Task posted by TrampolineActivity whose kind picks the step: kind 0 performs the held launch,
 * and any other kind finishes the activity. Kind 0 hides the overlay, starts pendingIntent and
 * stops the launch guard. It then posts a kind-2 task that finishes the activity after a delay
 * computed by scaledDelay from 750L.
 */
package app.ui;

import android.content.Intent;
import android.util.Log;

import com.ralsanor.splitscreen.TrampolineActivity;

import app.store.AppUtils;
import app.util.ScaledDelayKt;

public final class TrampolineRunnable implements Runnable {
    public final int kind;
    public final TrampolineActivity activity;

    public TrampolineRunnable(TrampolineActivity trampolineActivity, int kind) {
        this.kind = kind;
        this.activity = trampolineActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Intent intent;
        switch (this.kind) {
            case 0:
                TrampolineActivity trampolineActivity = this.activity;
                // Launch the pending intent only once, then finish after a delay.
                if (!trampolineActivity.launched && (intent = trampolineActivity.pendingIntent) != null) {
                    // launched is set before startActivity, so a second kind-0 run does nothing
                    // even if this launch throws, and the activity still finishes afterwards.
                    trampolineActivity.launched = true;
                    OverlayManager.INSTANCE.hide(trampolineActivity);
                    try {
                        trampolineActivity.startActivity(intent);
                    } catch (Exception e) {
                        Log.w("Trampoline", "Second startActivity threw (likely OS split-metrics race)", e);
                    }
                    // The launch guard is stopped whether or not startActivity succeeded.
                    AppUtils.stopLaunchGuard(trampolineActivity);
                    trampolineActivity.handler.postDelayed(new TrampolineRunnable(trampolineActivity, 2), ScaledDelayKt.scaledDelay(trampolineActivity, 750L));
                }
                break;
            case 1:
                this.activity.finish();
                break;
            default:
                this.activity.finish();
                break;
        }
    }
}
