/*
 * Promotes the two long-running services to the foreground with distinct notification ids, and
 * binds a service connection whose callbacks run on a supplied executor.
 */
package app.ui;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;

import com.ralsanor.splitscreen.EdgeTabService;
import com.ralsanor.splitscreen.LaunchGuardService;

import java.util.concurrent.Executor;

public abstract class ServiceForegroundHelper {

    // The edge tab's service runs with the "special use" foreground service type.
    public static void startEdgeTabForeground(EdgeTabService service, Notification notification) {
        // The separate ids 4711 and 4712 let both services keep their own notifications at the
        // same time.
        service.startForeground(4711, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
    }

    public static void startLaunchGuardForeground(LaunchGuardService service, Notification notification) {
        service.startForeground(4712, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
    }

    public static boolean bindServiceToConfigProvider(Context context, Intent intent, ServiceConnection conn, Executor bg) {
        // This bindService overload delivers the connection callbacks on bg instead of the main
        // thread.
        return context.bindService(intent, Context.BIND_AUTO_CREATE | Context.BIND_ADJUST_WITH_ACTIVITY | Context.BIND_INCLUDE_CAPABILITIES, bg, conn);
    }
}
