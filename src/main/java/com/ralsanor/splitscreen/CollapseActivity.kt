/*
 * Drives a staged launch of one or two packages from a full-screen activity painted in the overlay
 * background colour. onCreate reads the package names and options from intent extras. Lifecycle
 * callbacks then post numbered CollapseActionRunnable actions on a main-looper handler, and those
 * actions call back into launchPackages and launchTrampoline. launchPackages takes one of three
 * paths: start a single app directly, forward both packages to TrampolineActivity, or first start
 * the second package and wait for this activity to stop. The launched and trampolineStarted flags
 * make each path run at most once, however many callbacks fire.
 */
package com.ralsanor.splitscreen

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.view.WindowCompat
import app.ui.CollapseActionRunnable
import app.ui.OverlayManager
import app.util.scaledDelay

class CollapseActivity : Activity() {
    private val handler = Handler(Looper.getMainLooper())
    private var launched = false
    private var trampolineStarted = false
    private var firstPackage: String? = null
    private var secondPackage: String? = null
    private var launchDelayMs = 0

    private var awaitingReturn = false
    private var needsCollapse = true
    private var needsDissolve = false
    private var singleLaunch = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Draws edge to edge, so the solid colour set below also fills the area behind the system
        // bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val bgColor = OverlayManager.backgroundColor
        window.setBackgroundDrawable(ColorDrawable(bgColor))
        window.setStatusBarColor(bgColor)
        window.setNavigationBarColor(bgColor)

        firstPackage = intent.getStringExtra("first_package")
        secondPackage = intent.getStringExtra("second_package")
        launchDelayMs = intent.getIntExtra("launch_delay_ms", 0)
        needsDissolve = intent.getBooleanExtra("collapse_needs_dissolve", false)
        needsCollapse = intent.getBooleanExtra("collapse_needs_collapse", true)
        singleLaunch = intent.getBooleanExtra("collapse_single_launch", false)

        // Two packages are required unless single launch is requested; otherwise the activity
        // closes with nothing scheduled.
        if (firstPackage == null || (!singleLaunch && secondPackage == null)) {
            finish()
            return
        }

        // This action is queued 2.5 s (before scaling) after creation, whatever lifecycle
        // callbacks follow.
        handler.postDelayed(CollapseActionRunnable(this, 3), scaleDelay(2500L))
    }

    fun scaleDelay(ms: Long): Long = scaledDelay(this, ms)

    override fun onDestroy() {
        // Dropping every pending runnable keeps queued actions from reaching the activity after it
        // is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        if (!isInMultiWindowMode) {
            handler.postDelayed(CollapseActionRunnable(this, 1), scaleDelay(400L))
        }
    }

    override fun onResume() {
        super.onResume()

        // Nothing is scheduled on resume while in multi-window mode; leaving that mode posts its
        // own action instead.
        if (isInMultiWindowMode) return

        // The collapse path waits 400 ms; the single-launch and no-collapse paths wait 120 ms.
        if (singleLaunch) {
            handler.postDelayed(CollapseActionRunnable(this, 0), scaleDelay(120L))
        } else if (needsCollapse) {
            handler.postDelayed(CollapseActionRunnable(this, 0), scaleDelay(400L))
        } else {
            handler.postDelayed(CollapseActionRunnable(this, 0), scaleDelay(120L))
        }
    }

    override fun onStop() {
        super.onStop()

        // Only the dissolve path sets awaitingReturn, so this fires once the second package's app
        // has covered this activity and the trampoline has not yet started.
        if (!awaitingReturn) return
        if (trampolineStarted) return

        handler.postDelayed(CollapseActionRunnable(this, 2), scaleDelay(60L))
    }

    fun launchTrampoline() {
        if (trampolineStarted) return
        trampolineStarted = true
        try {
            val intent = Intent(this, TrampolineActivity::class.java).apply {
                // CLEAR_TASK starts the trampoline in a fresh task; the extras repeat what this
                // activity received, plus plain_form.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                putExtra("first_package", firstPackage)
                putExtra("second_package", secondPackage)
                putExtra("launch_delay_ms", launchDelayMs)
                putExtra("plain_form", true)
            }
            startActivity(intent)
            try {
                overridePendingTransition(0, 0)
            } catch (_: Throwable) {
            }
        } catch (_: Throwable) {
        }

        // This is scheduled even when startActivity threw, because those errors are swallowed
        // above.
        handler.postDelayed(CollapseActionRunnable(this, 4), scaleDelay(800L))
    }

    fun launchPackages() {
        if (launched) return
        launched = true

        if (singleLaunch) {
            val pkg = firstPackage
            val i = if (pkg != null) {
                packageManager.getLaunchIntentForPackage(pkg)
                    ?.apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
            } else null
            if (i != null) {
                try {
                    startActivity(i)
                    try {
                        overridePendingTransition(0, 0)
                    } catch (_: Throwable) {
                    }
                } catch (_: Throwable) {
                }
            }
            handler.postDelayed(CollapseActionRunnable(this, 6), scaleDelay(500L))
            handler.postDelayed(CollapseActionRunnable(this, 7), scaleDelay(550L))
            return
        }

        // Without dissolve, or when the second package has no launch intent, both packages go
        // straight to the trampoline.
        if (!needsDissolve) {
            launchTrampoline()
            return
        }

        val i = secondPackage
            ?.let { packageManager.getLaunchIntentForPackage(it) }
            ?.apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }

        if (i == null) {
            launchTrampoline()
            return
        }

        awaitingReturn = true
        try {
            startActivity(i)
            try {
                overridePendingTransition(0, 0)
            } catch (_: Throwable) {
            }
        } catch (_: Throwable) {
        }

        // This is queued whether or not startActivity succeeded, so a later action follows even if
        // the second app never appeared.
        handler.postDelayed(CollapseActionRunnable(this, 5), scaleDelay(1600L))
    }
}
