/*
 * Root layout for the edge tab panel, working with state kept in static fields on EdgeTabOverlay.
 * When it is the current panel, it closes the expanded panel on back or focus loss and records
 * each touch's raw position. While backdropShown is set, it sends move and up events to the
 * overlay's callbacks instead of its children. Key, touch and draw dispatch catch exceptions and
 * log them under "EdgeTab" instead of letting them escape.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import kotlin.jvm.functions.Function2;

public final class RootInterceptLayout extends LinearLayout {
    public RootInterceptLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Releasing back on the expanded panel hides it and consumes the event.
        if (this == EdgeTabOverlay.panel && EdgeTabOverlay.expanded && 
            event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            Context context = getContext();
            EdgeTabOverlay.hide(context);
            return true;
        }

        try {
            return super.dispatchKeyEvent(event);
        } catch (Throwable e) {
            Log.e("EdgeTab", "root key", e);
            // Returning true after a failure reports the event as handled.
            return true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this == EdgeTabOverlay.panel) {
            // The raw position is stored for every event on the panel, before the backdrop check.
            EdgeTabOverlay.dragStartX = ev.getRawX();
            EdgeTabOverlay.dragStartY = ev.getRawY();
            
            // While a drag is in progress every event goes to the drag callbacks.
            if (EdgeTabOverlay.backdropShown) {
                switch (ev.getActionMasked()) {
                    // Up (1) or cancel (3) clears backdropShown before calling backdropUp, so the
                    // next gesture reaches the children again. Move (2) goes to backdropDown, and
                    // every other action is swallowed.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        Function2 up = EdgeTabOverlay.backdropUp;
                        EdgeTabOverlay.backdropShown = false;
                        if (up != null) {
                            up.invoke(Float.valueOf(ev.getRawX()), 
                                Float.valueOf(ev.getRawY()));
                        }
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        Function2 move = EdgeTabOverlay.backdropDown;
                        if (move != null) {
                            move.invoke(Float.valueOf(ev.getRawX()), 
                                Float.valueOf(ev.getRawY()));
                        }
                        return true;

                    default:
                        return true;
                }
            }
        }

        try {
            return super.dispatchTouchEvent(ev);
        } catch (Throwable e) {
            Log.e("EdgeTab", "root touch", e);
            return true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        
        if (this == EdgeTabOverlay.panel && EdgeTabOverlay.expanded && !hasWindowFocus) {
            EdgeTabOverlay.hideIfAttached();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Throwable e) {
            Log.e("EdgeTab", "root draw", e);
        }
    }
}
