/*
 * Pins the screen orientation for a pair with an invisible overlay window that asks for it. While
 * the pin is held, SystemDialogReceiver (Home, Recents, screen off) and OrientationSessionService
 * (the task is swiped away) release it; MainActivity releases it when the user comes back. The
 * pinned view and its start time are shared through static fields.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.ralsanor.splitscreen.OrientationSessionService;

public abstract class RotationPin {
    public static View pinView;
    public static long pinStartTime;
    public static WindowManager.LayoutParams pinParams;
    public static SystemDialogReceiver receiver;
    public static final Handler handler = new Handler(Looper.getMainLooper());

    /** Returns false when the overlay permission is missing or the window cannot be added. */
    public static boolean lockOrientation(Context context, int orientation) {
        Context app = context.getApplicationContext();
        if (!Settings.canDrawOverlays(app)) {
            return false;
        }
        WindowManager windowManager = app.getSystemService(WindowManager.class);
        View view = new View(app);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, 0,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.screenOrientation = orientation;
        try {
            windowManager.addView(view, params);
        } catch (RuntimeException e) {
            return false;
        }
        pinView = view;
        pinParams = params;
        pinStartTime = SystemClock.elapsedRealtime();
        receiver = new SystemDialogReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        ContextCompat.registerReceiver(app, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        app.startService(new Intent(app, OrientationSessionService.class));
        // The launched apps may ask for their own orientation, so the pin is applied again while
        // they settle.
        handler.postDelayed(new DelayedActionRunnable2(app, 2), 300L);
        handler.postDelayed(new DelayedActionRunnable2(app, 3), 800L);
        handler.postDelayed(new DelayedActionRunnable2(app, 4), 1500L);
        handler.postDelayed(new DelayedActionRunnable2(app, 5), 3000L);
        return true;
    }

    public static void enforceOrientation(Context context) {
        View view = pinView;
        if (view == null) {
            return;
        }
        try {
            context.getApplicationContext().getSystemService(WindowManager.class).updateViewLayout(view, pinParams);
        } catch (RuntimeException ignored) {
        }
    }

    public static void unpin(Context context) {
        View view = pinView;
        if (view == null) {
            return;
        }
        Context app = context.getApplicationContext();
        pinView = null;
        handler.removeCallbacksAndMessages(null);
        try {
            app.getSystemService(WindowManager.class).removeView(view);
        } catch (RuntimeException ignored) {
        }
        if (receiver != null) {
            app.unregisterReceiver(receiver);
            receiver = null;
        }
        app.stopService(new Intent(app, OrientationSessionService.class));
    }
}
