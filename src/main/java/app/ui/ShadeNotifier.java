/*
 * Shows or removes one resident notification, id 4715, depending on the license: a licensed app
 * cancels it, and an unlicensed one posts it on the "resident_shade" channel, creating the channel
 * when it is missing. Using one id means a repeat post replaces the old notification and the
 * cancel removes it. notifyInBackground runs this update on a single background thread and then an
 * optional callback.
 */
package app.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsanor.splitscreen.MainActivity;
import com.ralsanor.splitscreen.R;

import app.access.OverlayPermissions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public abstract class ShadeNotifier {

    /**
     * One thread runs the updates one at a time in submission order, so quick successive calls
     * cannot overlap and the last one submitted sets the final state.
     */
    public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor(new ShadeNotifierThreadFactory());

    public static void updateNotification(Context context) {
        if (OverlayPermissions.isLicensed(context)) {
            try {
                NotificationManager notificationManager = context.getApplicationContext().getSystemService(NotificationManager.class);
                if (notificationManager != null) {
                    notificationManager.cancel(4715);
                }
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
        } else {
            Context applicationContext = context.getApplicationContext();
            NotificationManager notificationManager = applicationContext.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                if (notificationManager.getNotificationChannel("resident_shade") == null) {
                    notificationManager.createNotificationChannel(new NotificationChannel("resident_shade", applicationContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
                }
                // Tapping the notification opens MainActivity.
                PendingIntent contentIntent = PendingIntent.getActivity(applicationContext, 0, new Intent(applicationContext, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                Notification notification = new Notification.Builder(applicationContext, "resident_shade").setContentTitle(applicationContext.getString(R.string.app_name)).setContentText(applicationContext.getString(R.string.fgs_running)).setSmallIcon(R.drawable.ic_notification).setContentIntent(contentIntent).setOngoing(true).setPriority(Notification.PRIORITY_MIN).build();
                Intrinsics.checkNotNullExpressionValue(notification, "build(...)");
                Throwable thExceptionOf = null;
                try {
                    notificationManager.notify(4715, notification);
                } catch (Throwable th) {
                    thExceptionOf = th;
                }
                // A failed notify is logged as a warning.
                if (thExceptionOf != null) {
                    Log.w("ShadeNotifier", "notify failed", thExceptionOf);
                }
            }
        }
    }

    public static void notifyInBackground(final Context context, final Function0 thunkAction) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Only the application context is captured, so the queued task keeps no reference to the
        // caller's context, which may be an activity.
        final Context applicationContext = context.getApplicationContext();
        backgroundExecutor.execute(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                updateNotification(applicationContext);
                // The callback runs on the executor thread after the update finishes, not on the
                // caller's thread.
                if (thunkAction != null) {
                    thunkAction.invoke();
                }
            }
        });
    }
}
