/*
 * Runs a foreground service that shows a minimal-importance ongoing notification and then either
 * stops at once or arms a main-thread timer that calls stopSelf after a lifetime read from the
 * start intent. Two volatile companion flags are shared with callers: starting, set by the caller
 * before the start and cleared by every start, and stopRequested lets a caller cancel the next
 * start before any timer is armed.
 * Each start removes and re-posts the timer, so repeated starts push the expiry later. If the
 * foreground start throws, the service stops without touching stopRequested.
 */
package com.ralsanor.splitscreen

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log

import app.ui.ServiceForegroundHelper

/**
 * Short-lived foreground service that stops itself once its lifetime interval has passed.
 */
class LaunchGuardService : Service() {

    companion object {
        private const val NOTIFICATION_ID = 4712

        /** Set by the caller before starting; cleared on every handled start command. */
        @Volatile
        @JvmField
        var starting: Boolean = false

        /** When set, the next start stops the service at once and clears the flag. */
        @Volatile
        @JvmField
        var stopRequested: Boolean = false
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * This one task is reused for every start, so removing it before posting leaves at most one
     * expiry pending.
     */
    private val expiryTask = Runnable { stopSelf() }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(NotificationManager::class.java)
        // The channel is created only on the first start that finds it missing; later starts reuse
        // it.
        if (manager.getNotificationChannel("launch_guard") == null) {
            manager.createNotificationChannel(
                NotificationChannel("launch_guard", getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN)
            )
        }
        val notification = Notification.Builder(this, "launch_guard")
            .setContentTitle(getString(R.string.app_name))
            .setSmallIcon(R.drawable.ic_notification)
            .setOngoing(true)
            .build()
        try {
            // On Android 14 and later the foreground start goes through ServiceForegroundHelper;
            // older versions call startForeground with the fixed notification id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ServiceForegroundHelper.startLaunchGuardForeground(this, notification)
            } else {
                startForeground(NOTIFICATION_ID, notification)
            }
        } catch (e: RuntimeException) {
            Log.w("LaunchGuard", "startForeground refused: $e")
            // Foreground start failed — clear the flag and give up.
            starting = false
            stopSelf()
            return START_NOT_STICKY
        }
        starting = false
        if (stopRequested) {
            // Stop was requested before this start — stop without arming the timer.
            stopRequested = false
            stopSelf()
            return START_NOT_STICKY
        }
        // A missing intent, a missing extra or any value under 30 s gives 30 s: 10_000 becomes
        // 30_000, while 60_000 is kept as it is.
        val lifetime = intent?.getLongExtra("lifetime_ms", 30_000L)
            ?.takeIf { it >= 30_000L } ?: 30_000L
        handler.removeCallbacks(expiryTask)
        handler.postDelayed(expiryTask, lifetime)
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // Dropping the pending task keeps the expiry from calling stopSelf after the service is
        // destroyed.
        handler.removeCallbacks(expiryTask)
        super.onDestroy()
    }
}
