/*
 * Shows a single full-screen overlay window in a fixed dark color over other apps, and removes it
 * again with a short fade. State is shared through static fields: overlayView is non-null while a
 * window is added, and mainHandler holds at most one pending delayed action because show and hide
 * each clear its queue first. A repeat show only restarts the delay. Hide clears overlayView
 * before removing the view, so a second hide returns early.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import app.scheduler.ColorContrast;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

public final class OverlayManager {
    public static final OverlayManager INSTANCE = new OverlayManager();
    public static final int backgroundColor;
    public static final android.os.Handler mainHandler;
    public static android.widget.FrameLayout overlayView;

    static {
        android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        mainHandler = handler;
        backgroundColor = Color.parseColor("#1C1C1E");
    }

    public static void show(Context context) {
        final Context context2;
        Object overlayAllowed;
        // The application context is used for the window and the delayed action, so the overlay
        // does not depend on the caller activity's lifetime.
        context2 = context.getApplicationContext();
        if (overlayView != null) {
            mainHandler.removeCallbacksAndMessages(null);
            // An overlay is already shown, so only the delayed action is restarted, with an 8000
            // ms base passed through ColorContrast.adjustDelay.
            mainHandler.postDelayed(new DelayedActionRunnable2(context2, 6), ColorContrast.adjustDelay(context2, 8000L));
            return;
        }
        try {
            // Any exception from the permission check becomes a failure value instead of
            // propagating.
            overlayAllowed = Settings.canDrawOverlays(context2);
        }
        catch (Throwable th) {
            overlayAllowed = ResultKt.createFailure(th);
        }
        // a failed permission query counts as not allowed
        if (!((Boolean) (overlayAllowed instanceof Result.Failure ? Boolean.FALSE : overlayAllowed)).booleanValue()) {
            return;
        }
        Object systemService = context2.getSystemService(Context.WINDOW_SERVICE);
        android.view.ViewManager viewManager = null;
        if (systemService instanceof WindowManager) {
            viewManager = (WindowManager)systemService;
        }
        if (viewManager == null) {
            return;
        }
        android.widget.FrameLayout frameLayout = new android.widget.FrameLayout(context2);
        frameLayout.setBackgroundColor(OverlayManager.backgroundColor);
        frameLayout.setClickable(true);
        frameLayout.setFitsSystemWindows(false);

        // The window fills the screen as an application overlay, which needs the permission checked
        // above; the cutout mode lets it extend into display cutouts.
        android.view.WindowManager.LayoutParams layoutParams = new android.view.WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.OPAQUE);
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        try {
            // overlayView is set only after addView succeeds; a failed add leaves it null and the
            // exception is swallowed.
            viewManager.addView(frameLayout, layoutParams);
            OverlayManager.overlayView = frameLayout;
        }
        catch (Throwable th2) {
            ResultKt.createFailure(th2);
        }
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(new DelayedActionRunnable2(context2, 6), ColorContrast.adjustDelay(context2, 8000L));
    }

    public static void hide(final Context context) {
        Object result;
        mainHandler.removeCallbacksAndMessages(null);
        final View activeView = overlayView;
        if (activeView == null) {
            return;
        }
        overlayView = null;
        Object systemService = context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        android.view.ViewManager viewManager = null;
        if (systemService instanceof WindowManager) {
            viewManager = (WindowManager)systemService;
        }
        if (viewManager == null) {
            return;
        }
        try {
            // Fades the view to transparent over 160 ms, then runs a DeferredRunnable built with
            // the manager and the view.
            activeView.animate().alpha(0.0f).setDuration(160L).withEndAction(new DeferredRunnable(INSTANCE, viewManager, activeView, 1)).start();
            result = Unit.INSTANCE;
        }
        catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        // if the fade-out could not be started, remove the view right away
        if (!(result instanceof Result.Failure)) {
            return;
        }
        try {
            viewManager.removeView(activeView);
        }
        catch (Throwable th2) {
            ResultKt.createFailure(th2);
        }
    }
}
