/*
 * Launches the two-activity demo once per fresh start and then gets out of the way. Below API 32
 * it sets SplitScreenService.pendingDemo, lets the running service launch the demo or falls back
 * to AppLog.fallbackLaunch, and finishes at once. From API 32 on it starts DemoOneActivity in a
 * new task and holds the DemoTwoActivity intent, which launchPending starts adjacent once onStop
 * calls it. Steps are posted on a main-looper handler, and onDestroy cancels any still waiting.
 */
package com.ralsanor.splitscreen

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import ui.TrampolineStep
import app.util.AppLog

/**
 * Opens the two demo activities, the second one adjacent to the first.
 * Before API 32 the demo is handed to [SplitScreenService] instead.
 */
class DemoTrampolineActivity : Activity() {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Stays null on the pre-API 32 path, so the launchPending call from onStop returns early
     * there.
     */
    private var pendingIntent: Intent? = null
    /**
     * Guards launchPending so the adjacent launch runs once even though onStop and other callers
     * may all reach it.
     */
    private var launched = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated trampoline has nothing left to launch.
        if (savedInstanceState != null) {
            finish()
            return
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2) {
            // Mark the demo as pending and let the running service take it over,
            // or fall back when no service is running.
            SplitScreenService.pendingDemo = true
            val service = SplitScreenService.instance
            if (service != null) service.launchDemoIfPending() else AppLog.fallbackLaunch(this)
            finish()
            return
        }

        // The second activity is kept back and launched adjacent later, see launchPending.
        val first = Intent(this, DemoOneActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        }
        pendingIntent = Intent(this, DemoTwoActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT)
        }
        startActivity(first)
        handler.postDelayed(TrampolineStep(this, 0), 1500)
    }

    override fun onStop() {
        super.onStop()
        launchPending()
    }

    /**
     * Sets launched before starting, so a repeat call returns early even when the start failed; a
     * refused launch is only logged, and a step with argument 1 is still posted 750 ms later.
     */
    fun launchPending() {
        if (launched) return
        val intent = pendingIntent ?: return
        launched = true
        runCatching { startActivity(intent) }.onFailure {
            Log.w("DemoTrampoline", "platform refused the adjacent launch", it)
        }
        handler.postDelayed(TrampolineStep(this, 1), 750)
    }

    override fun onDestroy() {
        // Removes every pending TrampolineStep so none runs after the trampoline is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
