/*
 * Carries untyped target, payload and extra objects whose meaning depends on mode, so one runnable
 * type can be posted for either action; the casts in run must match what the caller stored.
 */
package app.ui;

import android.view.View;
import android.view.WindowManager;

import com.ralsanor.splitscreen.LaunchActivity;

// mode 0 starts the split in LaunchActivity; any other mode removes a view from the window manager.
public final class DeferredRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final Object payload;
    public final Object extra;

    public DeferredRunnable(Object target, Object payload, Object extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override public void run() {
        switch (mode) {
            case 0:
                ((LaunchActivity) target).dispatchSplit((String) payload, (String) extra);
                return;
            default:
                OverlayManager o = OverlayManager.INSTANCE;
                // A removal failure, such as a view that is no longer attached, is caught and
                // turned into a failure value instead of ending the run with an exception.
                try {
                    ((WindowManager) payload).removeView((View) extra);
                } catch (Throwable th) {
                    kotlin.ResultKt.createFailure(th);
                }
                return;
        }
    }
}
