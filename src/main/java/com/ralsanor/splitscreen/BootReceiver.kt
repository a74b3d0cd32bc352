/*
 * On boot-completed or own-package-replaced broadcasts, restarts the edge tab service when both
 * its setting and the overlay permission allow it. It then hands a goAsync pending result to the
 * background shade notifier, so that work can continue after onReceive returns.
 */
package com.ralsanor.splitscreen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.Log
import app.ui.MultiAction
import app.ui.ShadeNotifier

/**
 * Re-arms the edge overlay after a device reboot or app update when the edge tab is
 * enabled and the overlay permission is granted.
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        when (intent?.action) {
            Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED -> {
                val needsService = EdgeTabService.isEnabled(context) && Settings.canDrawOverlays(context)
                if (needsService) {
                    Log.w("EdgeTab", "BootReceiver: re-arming edge overlay (${intent?.action})")
                    // A failed start is swallowed, so the notifier step below still runs.
                    try { EdgeTabService.start(context) } catch (_: Throwable) { }
                }
                val result = goAsync()
                ShadeNotifier.notifyInBackground(context, MultiAction(1, result))
            }
        }
    }
}
