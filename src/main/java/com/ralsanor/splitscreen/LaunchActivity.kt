/*
 * Opens a saved or ad-hoc pair of apps, either split or as a single app, and then finishes.
 * onCreate checks access, resolves the pair and which package to keep, then calls launchSplit or
 * launchSingle. launchSplit decides whether the previous split must be cleared or dissolved,
 * records this launch in sideedge_prefs, optionally waits for an orientation lock, and ends in
 * dispatchSplit. dispatchSplit hands the pair to TrampolineActivity on Android 12 and later, or to
 * the accessibility service before that. The fields carry state between these steps, so needsClear
 * and needsDissolve must be set before dispatchSplit reads them.
 */
package com.ralsanor.splitscreen

import android.accessibilityservice.AccessibilityService
import android.app.ActivityManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.format.DateUtils
import androidx.appcompat.app.AppCompatActivity
import app.access.OverlayPermissions
import app.common.PendingLaunch
import app.core.LastLaunchStore
import app.scheduler.ColorContrast
import app.ui.OverlayManager
import app.ui.PackageChecker
import app.ui.RotationPin
import app.util.AppLog

class LaunchActivity : AppCompatActivity() {

    /**
     * Main-thread handler used to repost the orientation poll every 50 ms.
     */
    val handler = Handler(Looper.getMainLooper())

    // Package of the pair that is not installed, if any; only the other app is opened then.
    var missingPackage: String? = null

    // Whether the previous split is still on screen and shares a package
    // with the split being launched.
    var needsClear = true

    // Whether the bottom app was recently split next to a different app.
    var needsDissolve = false

    /**
     * Copied from the stored pair and passed to TrampolineActivity; it stays 0 for ad-hoc pairs.
     */
    var launchDelayMs = 0

    // Whether the caller activity was in multi-window mode
    var callerInSplit = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An instance recreated with saved state, for example after a configuration change,
        // finishes instead of launching a second time.
        if (savedInstanceState != null) { finish(); return }

        // Remove leftover watcher tasks of this app.
        val activityManager = getSystemService(ACTIVITY_SERVICE) as? ActivityManager
        if (activityManager != null) {
            // Each step is wrapped in runCatching, so a task that cannot be read or removed is
            // skipped and never stops the launch.
            runCatching {
                for (task in activityManager.appTasks) {
                    val className = runCatching { task.taskInfo.baseIntent.component?.className }.getOrNull()
                    // Matched by class-name suffix, so any activity class ending in
                    // WatcherActivity counts.
                    if (className != null && className.endsWith("WatcherActivity")) {
                        runCatching { task.finishAndRemoveTask() }
                    }
                }
            }
        }

        // Read before any early return so dispatchSplit can pass it on even when this activity
        // itself is not in multi-window mode.
        callerInSplit = intent.getBooleanExtra("caller_in_split", false)

        // Without access, send the user to the upgrade screen instead.
        if (intent.action == "com.ralsanor.splitscreen.LAUNCH_PAIR" && !OverlayPermissions.isPlusOrHasAccess(this)) {
            val upOpt = Intent(this, UpgradeActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(upOpt)
            finish()
            return
        }

        // Ad-hoc pair passed directly via extras; nothing is read from pair storage.
        val quickFirst = intent.getStringExtra("adhoc_first_package")
        val quickSecond = intent.getStringExtra("adhoc_second_package")
        // Both extras must be present; with only one, the code falls through to the pair_id
        // lookup.
        if (quickFirst != null && quickSecond != null) {
            // Ad-hoc pairs always need access, whatever the intent action.
            if (!OverlayPermissions.isPlusOrHasAccess(this)) {
                val upOpt = Intent(this, UpgradeActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(upOpt)
                finish()
                return
            }

            // The first missing package of the two is chosen, so missingPackage is null when both
            // are installed; launchSplit uses it to choose between a split and a single launch.
            missingPackage = when {
                !PackageChecker.isPackageInstalled(this, quickFirst) -> quickFirst
                !PackageChecker.isPackageInstalled(this, quickSecond) -> quickSecond
                else -> null
            }

            // Ad-hoc pairs use orientation mode 0, which maps to no orientation pin in
            // launchSplit.
            launchSplit(0, quickFirst, quickSecond)
            return
        }

        val id = intent.getStringExtra("pair_id")
        // A missing pair ID, or a pair no longer in storage, ends the activity without launching
        // anything.
        if (id == null) { finish(); return }

        val pair = PairStorage.getPairById(this, id)
        if (pair == null) { finish(); return }

        // Frozen pair check: without access, send to UpgradeActivity and block launch
        if (pair.isFrozen && !OverlayPermissions.isPlusOrHasAccess(this)) {
            val upOpt = Intent(this, UpgradeActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(upOpt)
            finish()
            return
        }

        // Single-app pairs use firstPackage only and never reach launchSplit, so the last-split
        // top, bottom and timestamp are not updated.
        if (pair.isSingle) {
            val pkg = pair.firstPackage
            val mode = pair.orientationMode
            // Called before choosing a new pin; for mode 0 or any value above 3, pinValue is null
            // and no lock is requested.
            RotationPin.unpin(this)
            val pinValue = when (mode) {
                1 -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
                2 -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                3 -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                else -> null
            }
            // Without a fixed orientation to wait for, launch right away.
            if (pinValue != null && RotationPin.lockOrientation(this, pinValue) && mode != 1) {
                // Mode 2 waits for portrait and mode 3 for landscape; mode 1, or a lock that
                // fails, launches at once.
                val wantsPortrait = mode == 2
                // If this returns 800, polling every 50 ms gives about 16 checks before the launch
                // runs regardless of orientation.
                val timeoutMs = ColorContrast.waitOrientationTimeoutMs(this, 800L)
                val action = Runnable {
                    launchSingle(pkg)
                    finish()
                }
                val timeoutAt = SystemClock.elapsedRealtime() + timeoutMs
                // Poll until the screen has the wanted orientation or the timeout passes.
                lateinit var pollRunnable: Runnable
                // Assigned after the lateinit declaration so the lambda can refer to itself when
                // reposting.
                pollRunnable = Runnable {
                    // Reads the system-wide configuration rather than this activity's own.
                    val isPortrait = Resources.getSystem().configuration.orientation ==
                        Configuration.ORIENTATION_PORTRAIT
                    if (isPortrait == wantsPortrait || SystemClock.elapsedRealtime() >= timeoutAt) {
                        action.run()
                    } else {
                        handler.postDelayed(pollRunnable, 50L)
                    }
                }
                // The first check runs immediately on the calling thread; only later checks go
                // through the handler.
                pollRunnable.run()
            } else {
                launchSingle(pkg)
                finish()
            }
            return
        }

        // Read reverse order preference
        val prefs = getSharedPreferences("settings", MODE_PRIVATE)
        // With reverse_order set, secondPackage goes on top; missingPackage is still picked from
        // firstPackage first, regardless of this order.
        val isReversed = prefs.getBoolean("reverse_order", false)

        val topPackage = if (isReversed) pair.secondPackage else pair.firstPackage
        val bottomPackage = if (isReversed) pair.firstPackage else pair.secondPackage
        launchDelayMs = pair.launchDelayMs
        missingPackage = when {
            !PackageChecker.isPackageInstalled(this, pair.firstPackage) -> pair.firstPackage
            !PackageChecker.isPackageInstalled(this, pair.secondPackage) -> pair.secondPackage
            else -> null
        }

        launchSplit(pair.orientationMode, topPackage, bottomPackage)
    }

    /**
     * Called only after missingPackage has been set. orientationMode uses the same 0–3 mapping as
     * single pairs, and the split is dispatched either at once or after the orientation poll.
     */
    fun launchSplit(orientationMode: Int, topPackage: String, bottomPackage: String) {
        // Whether the missing package was part of the split launched within the last hour.
        val samePair:Boolean = if (missingPackage != null) {
            val sp = getSharedPreferences("sideedge_prefs", MODE_PRIVATE)
            val sinceLastSplit = System.currentTimeMillis() - sp.getLong("last_launched_split_ts", 0L)
            // Example: a split recorded 20 minutes ago gives 1,200,000 ms, inside the range; a
            // stored timestamp in the future gives a negative value and fails.
            val withinLastHour =  sinceLastSplit in 0..DateUtils.HOUR_IN_MILLIS
            withinLastHour && (missingPackage == sp.getString("last_launched_split_top", null) || missingPackage == sp.getString("last_launched_split_bottom", null))
        } else false

        // One app is missing: open only the other one, without a split.
        if (missingPackage != null && !samePair) {
            // Example: with top A, bottom B and missingPackage A, only B is launched; with
            // missingPackage B, only A is.
            val otherPackage = if (topPackage == missingPackage) bottomPackage else topPackage
            launchSingle(otherPackage)
            finish()
            return;
        }
        // Example: if the last split A/B is marked on screen and the new split is B/C, the stored
        // top B matches and needsClear becomes true; with no stored packages, both sides compare
        // null and it is false.
        needsClear = (getSharedPreferences("sideedge_prefs", MODE_PRIVATE).getBoolean("last_launched_split_onscreen", false) || isInMultiWindowMode) &&
                (System.currentTimeMillis() - getSharedPreferences("sideedge_prefs", MODE_PRIVATE).getLong("last_launched_split_ts", 0L)).let { it in 0..Long.MAX_VALUE } &&
                ( getSharedPreferences("sideedge_prefs", MODE_PRIVATE).getString("last_launched_split_top", null).let {
                    it == topPackage || it == bottomPackage
                } || getSharedPreferences("sideedge_prefs", MODE_PRIVATE).getString("last_launched_split_bottom", null).let {
                    it == topPackage || it == bottomPackage
                } )

        // Whether the bottom app was split with a different app within the last four hours.
        needsDissolve = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2
                && bottomPackage !in PackageChecker.noDissolvePackages
                && getSharedPreferences("sideedge_prefs", MODE_PRIVATE)
                    .getLong("split_seen_$bottomPackage", 0L).let { seenAt: Long ->
                        if (seenAt == 0L) false
                        else {
                            // split_seen times come from elapsedRealtime, which restarts at boot,
                            // so a stored value above now comes from before a reboot and is
                            // ignored.
                            val now = SystemClock.elapsedRealtime()
                            val sinceLastSeen = now - seenAt
                            // 4*3600*1000 = 14,400,000 ms; older sightings count as stale and give
                            // false.
                            val invalid = now < seenAt || sinceLastSeen > 4*3600*1000L
                            if (!invalid) {
                                val sp = getSharedPreferences("sideedge_prefs", MODE_PRIVATE)
                                // A missing mate gives null, which differs from topPackage, so the
                                // result is true.
                                sp.getString("split_mate_$bottomPackage", null).let { it != topPackage }
                            } else false
                        }
                    }

        // Show the overlay while an existing split has to be cleared or dissolved.
        if ((needsClear || needsDissolve) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            // Only on Android 12L and later; below that, needsDissolve is always false and
            // needsClear alone shows no overlay.
            OverlayManager.show(this)
        }

        // Remember this split for the next launch.
        getSharedPreferences("sideedge_prefs", MODE_PRIVATE).edit()
            .putString("last_launched_split_top", topPackage)
            .putString("last_launched_split_bottom", bottomPackage)
            .putLong("last_launched_split_ts", System.currentTimeMillis())
            .putBoolean("last_launched_split_onscreen", true)
            .apply()

        // Both packages get the same elapsedRealtime stamp and each other as mate, which the
        // needsDissolve check reads on the next launch. Like the record above, this is written
        // after the checks so they compare against the previous launch, not this one.
        val nowMs = SystemClock.elapsedRealtime()
        getSharedPreferences("sideedge_prefs", MODE_PRIVATE).edit().apply {
            putLong("split_seen_$topPackage", nowMs)
            putString("split_mate_$topPackage", bottomPackage)
            putLong("split_seen_$bottomPackage", nowMs)
            putString("split_mate_$bottomPackage", topPackage)
            apply()
        }

        LastLaunchStore.recordLaunch(this, topPackage, bottomPackage)

        RotationPin.unpin(this)
        val pinValue = when (orientationMode) {
            1 -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
            2 -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            3 -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else -> null
        }
        if (pinValue != null && RotationPin.lockOrientation(this, pinValue) && orientationMode != 1) {
            // Same wait as for single pairs: mode 2 waits for portrait and mode 3 for landscape
            // before dispatchSplit runs.
            val wantsPortrait = orientationMode == 2

            // Poll until the device has the target orientation, or until
            // the timeout passes, then dispatch the split.
            val timeoutMs: Long = ColorContrast.waitOrientationTimeoutMs(this, 800L)
            // Runs whichever comes first, the wanted orientation or the timeout; dispatchSplit
            // then finishes the activity.
            val action = Runnable { dispatchSplit(topPackage, bottomPackage) }
            val timeoutAt = SystemClock.elapsedRealtime() + timeoutMs
            lateinit var pollRunnable: Runnable
            pollRunnable = Runnable {
                val isPortrait = Resources.getSystem().configuration.orientation ==
                    Configuration.ORIENTATION_PORTRAIT
                if (isPortrait == wantsPortrait || SystemClock.elapsedRealtime() >= timeoutAt) {
                    action.run()
                } else {
                    handler.postDelayed(pollRunnable, 50L)
                }
            }
            pollRunnable.run()
        } else {
            dispatchSplit(topPackage, bottomPackage)
        }
    }

    /**
     * Finishes the activity itself only in the multi-window accessibility branch; the callers
     * shown call finish after it returns.
     */
    fun launchSingle(topPackage: String) {
        LastLaunchStore.recordLaunch(this, topPackage, null)

        // On Android 12L and later, a split marked on screen or multi-window mode sends the launch
        // through CollapseActivity. The flag is cleared first, so a later launch takes this path
        // again only if multi-window mode is active.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2 &&
            (getSharedPreferences("sideedge_prefs", MODE_PRIVATE).getBoolean("last_launched_split_onscreen", false) || isInMultiWindowMode)
        ) {

            // A split may still be on screen: let CollapseActivity end it
            // and open the single app.
            getSharedPreferences("sideedge_prefs", MODE_PRIVATE)
                .edit().putBoolean("last_launched_split_onscreen", false).apply()

            OverlayManager.show(this)
            // NEW_TASK with CLEAR_TASK starts CollapseActivity in a fresh task, clearing any
            // existing task it would join.
            val intent = Intent(this, CollapseActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                putExtra("first_package", topPackage)
                putExtra("collapse_single_launch", true)
            }
            startActivity(intent)
            return
        }

        if (isInMultiWindowMode && AppLog.isAccessibilityEnabled(this)) {
            // Leave split-screen via the accessibility service, then open the app.
            val service = SplitScreenService.instance
            if (service != null) {
                // The app is started from the service after the delay because this activity
                // finishes right away.
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN)
                service.handler.postDelayed(
                    {
                        service.packageManager.getLaunchIntentForPackage(topPackage)?.let {
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            service.startActivity(it)
                        }
                    },
                    ColorContrast.waitOrientationTimeoutMs(service, 1000L)
                )
            } else {
                // Service not running — plain launch of the app
                packageManager.getLaunchIntentForPackage(topPackage)?.let {
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(it)
                }
            }
            finish()
            return
        }

        // A package with no launch intent is skipped without any message.
        packageManager.getLaunchIntentForPackage(topPackage)?.let { intent ->
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    /**
     * Also counts split launches in the settings preferences and stores install_date only the
     * first time.
     */
    fun dispatchSplit(topPackage: String, bottomPackage: String) {
        val prefs = getSharedPreferences("settings", MODE_PRIVATE)
        if (!prefs.contains("install_date")) {
            prefs.edit().putLong("install_date", System.currentTimeMillis()).apply()
        }
        // Example: a stored count of 4 becomes 5; with no stored value it becomes 1.
        val count = prefs.getInt("split_launch_count", 0)
        prefs.edit().putInt("split_launch_count", count + 1).apply()

        // Android 12 and later go through TrampolineActivity with every value computed in
        // launchSplit; caller_in_split is true if either this activity or the original caller was
        // in multi-window mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val intent = Intent(this, TrampolineActivity::class.java).apply {
                putExtra("first_package", topPackage)
                putExtra("second_package", bottomPackage)
                putExtra("needs_clear", needsClear)
                putExtra("needs_dissolve", needsDissolve)
                putExtra("launch_delay_ms", launchDelayMs)
                putExtra("caller_in_split", isInMultiWindowMode || callerInSplit)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
            finish()
        } else {
            // Older devices hand the pair to the accessibility service
            if (AppLog.isAccessibilityEnabled(this)) {
                val pendingLaunch = PendingLaunch(
                    topPackage,
                    bottomPackage,
                    isInMultiWindowMode || callerInSplit
                )
                // Stored before the service is checked, so applyPendingLaunch can read it; if the
                // service is not running, the pending launch stays stored while accessibility
                // settings are opened.
                SplitScreenService.pendingLaunch = pendingLaunch

                val service = SplitScreenService.instance
                if (service != null) {
                    service.applyPendingLaunch()
                } else {
                    AppLog.openAccessibilitySettings(this)
                }
            } else {
                AppLog.openAccessibilitySettings(this)
            }
            // Finishes in every branch, including when only the settings screen was opened.
            finish()
        }
    }
}
