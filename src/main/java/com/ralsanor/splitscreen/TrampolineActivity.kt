/*
 * Opens a pair side by side on Android 12 and later. When an earlier split still holds one of the
 * apps, CollapseActivity ends it first and comes back here with plain_form. Otherwise the first app
 * starts in a new task and the second one is held with FLAG_ACTIVITY_LAUNCH_ADJACENT; a
 * TrampolineRunnable starts it once the first app has covered this activity, after the pair's
 * launch delay, or after a timeout. LaunchGuardService keeps the process alive meanwhile.
 */
package com.ralsanor.splitscreen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.ui.OverlayManager
import app.ui.TrampolineRunnable
import app.util.scaledDelay

class TrampolineActivity : Activity() {

    @JvmField
    val handler = Handler(Looper.getMainLooper())

    /** The adjacent launch of the second app, held until the first one is on screen. */
    @JvmField
    var pendingIntent: Intent? = null

    /** Set by TrampolineRunnable before it starts pendingIntent, so it runs once. */
    @JvmField
    var launched = false

    private var launchDelayMs = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated trampoline has nothing left to launch.
        if (savedInstanceState != null) { finish(); return }

        val firstPackage = intent.getStringExtra("first_package")
        val secondPackage = intent.getStringExtra("second_package")
        launchDelayMs = intent.getIntExtra("launch_delay_ms", 0)
        val needsClear = intent.getBooleanExtra("needs_clear", false)
        val needsDissolve = intent.getBooleanExtra("needs_dissolve", false)

        if (!intent.getBooleanExtra("plain_form", false) && (needsClear || needsDissolve)) {
            startActivity(Intent(this, CollapseActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                putExtra("first_package", firstPackage)
                putExtra("second_package", secondPackage)
                putExtra("launch_delay_ms", launchDelayMs)
                putExtra("collapse_needs_dissolve", needsDissolve)
                putExtra("collapse_needs_collapse", needsClear)
            })
            finish()
            return
        }

        val first = firstPackage?.let { packageManager.getLaunchIntentForPackage(it) }
        val second = secondPackage?.let { packageManager.getLaunchIntentForPackage(it) }
        if (first == null || second == null) {
            OverlayManager.hide(this)
            finish()
            return
        }

        LaunchGuardService.starting = true
        runCatching { startForegroundService(Intent(this, LaunchGuardService::class.java)) }
            .onFailure { LaunchGuardService.starting = false }

        pendingIntent = second.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
            Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT)
        startActivity(first.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // If this activity is never stopped, the second app follows anyway.
        handler.postDelayed(TrampolineRunnable(this, 0), scaledDelay(this, 1500L + launchDelayMs))
    }

    override fun onStop() {
        super.onStop()
        // The first app now covers this activity: the second one goes next to it.
        if (launched || pendingIntent == null) return
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(TrampolineRunnable(this, 0), scaledDelay(this, launchDelayMs.toLong()))
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
