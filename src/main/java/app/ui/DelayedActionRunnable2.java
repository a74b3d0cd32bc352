/*
 * Runnable that carries a context and an action code so overlay and rotation steps can be posted
 * for later. Code 0 expands the edge tab, 1 hides it, 2 to 5 re-apply the pinned orientation, and
 * any other code hides the overlay through OverlayManager.
 */
package app.ui;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import app.ui.OverlayManager;

public final class DelayedActionRunnable2 implements Runnable {
    public final Context context;
    public final int action;

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // Expansion uses the application context rather than the given one, so the overlay
                // does not hold a shorter-lived context.
                Context applicationContext = context.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                EdgeTabOverlay.expand(applicationContext, true);
                break;
            case 1:
                EdgeTabOverlay.hide(context);
                break;
            case 2:
                // Only code 2 null-checks the context before enforcing the orientation.
                Intrinsics.checkNotNull(context);
                RotationPin.enforceOrientation(context);
                break;
            case 3:
                RotationPin.enforceOrientation(context);
                break;
            case 4:
                RotationPin.enforceOrientation(context);
                break;
            case 5:
                RotationPin.enforceOrientation(context);
                break;
            default:
                OverlayManager.hide(context);
                break;
        }
    }

    public DelayedActionRunnable2(Context context, int action) {
        this.action = action;
        this.context = context;
    }
}
