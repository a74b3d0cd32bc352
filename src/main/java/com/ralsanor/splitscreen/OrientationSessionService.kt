/*
 * A bound-less started service that does nothing when started and is not restarted if killed; all
 * its work is in onTaskRemoved, which reads RotationPin's pinned view and pin start time.
 */
package com.ralsanor.splitscreen

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.SystemClock

import app.ui.RotationPin

/**
 * When its task is removed while the overlay has been pinned for more than 4.5 s, this service
 * unpins the overlay and stops itself.
 */
class OrientationSessionService : Service() {

    companion object {
        const val STATE_IDLE = 0
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // If no view is pinned, or it was pinned 4.5 s or less ago, nothing is done and the
        // service keeps running.
        if (RotationPin.pinView != null &&
            SystemClock.elapsedRealtime() - RotationPin.pinStartTime > 4500L) {
            // runCatching swallows any exception from unpin so stopSelf still runs.
            runCatching { RotationPin.unpin(this) }
            stopSelf()
        }
        super.onTaskRemoved(rootIntent)
    }

}
