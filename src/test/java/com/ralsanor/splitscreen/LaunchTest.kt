/*
 * Robolectric tests follow a pair launch through each activity hop. A list row or intent reaches
 * LaunchActivity, which starts TrampolineActivity, CollapseActivity or UpgradeActivity, or opens
 * one app directly; each test then creates the next activity from the intent that was recorded.
 * Two launcher apps are installed on emptied storage before every test, and rotation pinning is
 * released after every test so a pin cannot carry over. Helpers store pairs, open MainActivity
 * with its rows laid out, and run the trampoline through its lifecycle to collect the apps it
 * starts, in start order. Together the tests cover pair order, missing apps, frozen and non-Pro
 * gating, home-screen shortcuts and orientation locks.
 */
package com.ralsanor.splitscreen

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ShortcutManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import app.ui.RotationPin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Both packages are installed as launcher apps in setUp, so by default either one resolves.
     */
    private val a = "org.test.alpha"
    private val b = "org.test.beta"

    @Before
    fun setUp() {
        clearStorage(app)
        installLauncherApp(app, a, "Alpha")
        installLauncherApp(app, b, "Beta")
    }

    @After
    fun tearDown() = RotationPin.unpin(app)

    /**
     * The pair is stored as soon as it is built. The defaults give an unfrozen Alpha and Beta pair
     * with no orientation lock.
     */
    private fun pair(second: String = b, frozen: Boolean = false, lock: Int = 0, name: String = "Pair") =
        AppPair(name = name, firstPackage = a, secondPackage = second, firstLabel = "Alpha",
            secondLabel = "Beta", isFrozen = frozen, orientationLock = lock)
            .also { PairStorage.addPair(app, it) }


    private fun openMain(): MainActivity = mainController().get()

    private fun mainController(): ActivityController<MainActivity> {
        // The flags are written before the activity is built, so MainActivity reads them as done
        // when it is created.
        settings(app).edit().putBoolean("first_launch_done", true).putBoolean("demo_seen", true).commit()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        rowTexts(controller.get(), R.id.pairName) // lays the rows out
        return controller
    }

    /**
     * Creates LaunchActivity for the intent and returns the one activity it recorded, or null if
     * it started nothing.
     */
    private fun launch(intent: Intent): Intent? {
        Robolectric.buildActivity(LaunchActivity::class.java, intent).create()
        return shadowOf(app).nextStartedActivity
    }

    private fun launchPair(p: AppPair, action: String? = null) =
        launch(Intent(app, LaunchActivity::class.java).setAction(action).putExtra("pair_id", p.id))

    /** Runs the trampoline as the system would: the first app covers it, then it goes on. */
    private fun runTrampoline(intent: Intent): List<Intent> {
        // Resuming and then pausing and stopping mimics the first app covering the trampoline. The
        // trampoline is expected to start LaunchGuardService, and idling for 10 s then runs
        // delayed work that starts the remaining app.
        Robolectric.buildActivity(TrampolineActivity::class.java, intent).create().start().resume()
            .pause().stop()
        assertEquals(LaunchGuardService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS)
        // Robolectric hands the started activities back newest first.
        return generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()
    }

    @Test
    fun tapOnAStoredPairOpensBothAppsSideBySide() {
        val p = pair()
        openMain().binding.recyclerView.getChildAt(0).performClick()
        val launch = shadowOf(app).nextStartedActivity
        assertEquals(LaunchActivity::class.java.name, launch.component?.className)
        // A row tap counts a launch under that pair's id; the split count rises only once
        // LaunchActivity runs.
        assertEquals(1, settings(app).getInt("pair_launch_${p.id}", 0))

        val trampoline = launch(launch)!!
        assertEquals(TrampolineActivity::class.java.name, trampoline.component?.className)
        assertEquals(1, settings(app).getInt("split_launch_count", 0))
        val started = runTrampoline(trampoline)
        assertEquals(listOf(a, b), started.map { it.component?.packageName })
        // Only the second app's intent carries FLAG_ACTIVITY_LAUNCH_ADJACENT, so it opens beside
        // the first.
        assertEquals(0, started[0].flags and Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT)
        assertTrue(started[1].flags and Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT != 0)
    }

    @Test
    fun orientationLockOnARowWaitsForTheOverlayPermission() {
        val p = pair()
        val main = openMain()
        // Without the overlay permission, confirming the lock dialog sends the user to the overlay
        // settings screen and leaves orientationMode at 0. Once the permission is granted and the
        // result comes back, the mode becomes 1.
        main.binding.recyclerView.getChildAt(0).findViewById<View>(R.id.autoRotateContainer).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.action)
        assertEquals(0, PairStorage.getPairById(app, p.id)!!.orientationMode)

        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertEquals(1, PairStorage.getPairById(app, p.id)!!.orientationMode)
    }

    @Test
    fun reverseOrderPutsTheSecondAppFirst() {
        // With reverse_order set, Beta becomes the first package and Alpha the second, both in the
        // extras and in start order.
        settings(app).edit().putBoolean("reverse_order", true).commit()
        val trampoline = launchPair(pair())!!
        assertEquals(b, trampoline.getStringExtra("first_package"))
        assertEquals(a, trampoline.getStringExtra("second_package"))
        assertEquals(listOf(b, a), runTrampoline(trampoline).map { it.component?.packageName })
    }

    @Test
    fun pairWithMissingAppOpensOnlyTheInstalledOne() {
        // "org.test.gone" is not installed, so LaunchActivity starts Alpha itself and nothing
        // else.
        val started = launchPair(pair(second = "org.test.gone"))!!
        assertEquals(a, started.component?.packageName)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun singleAppEndsTheSplitThroughCollapseActivity() {
        // When a split is marked as on screen, a single-app pair goes through CollapseActivity.
        // After a one-second idle, that activity starts Alpha.
        app.getSharedPreferences("sideedge_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("last_launched_split_onscreen", true).commit()
        val collapse = launchPair(pair(second = ""))!!
        assertEquals(CollapseActivity::class.java.name, collapse.component?.className)
        assertTrue(collapse.getBooleanExtra("collapse_single_launch", false))

        Robolectric.buildActivity(CollapseActivity::class.java, collapse).create().start().resume()
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(a, shadowOf(app).nextStartedActivity.component?.packageName)
    }

    @Test
    fun singleAppWithoutSplitStartsDirectly() {
        // Without that on-screen flag, the same single-app pair starts Alpha directly.
        assertEquals(a, launchPair(pair(second = ""))!!.component?.packageName)
    }

    @Test
    fun frozenPairGoesToUpgrade() {
        val frozen = pair(frozen = true)
        // A frozen pair goes to the upgrade screen both through the shortcut action and without
        // any action, and the split count stays at 0.
        for (action in listOf("com.ralsanor.splitscreen.LAUNCH_PAIR", null)) {
            assertEquals(UpgradeActivity::class.java.name, launchPair(frozen, action)?.component?.className)
        }
        assertEquals(0, settings(app).getInt("split_launch_count", 0))
    }

    @Test
    fun shortcutWithoutAccessGoesToUpgrade() {
        // Without Pro, the shortcut action is sent to the upgrade screen and no split is counted.
        val started = launchPair(pair(), "com.ralsanor.splitscreen.LAUNCH_PAIR")
        assertEquals(UpgradeActivity::class.java.name, started?.component?.className)
        assertEquals(0, settings(app).getInt("split_launch_count", 0))
    }

    @Test
    fun shortcutWithAccessLaunchesThePair() {
        setPro(app, true)
        val started = launchPair(pair(), "com.ralsanor.splitscreen.LAUNCH_PAIR")
        assertEquals(TrampolineActivity::class.java.name, started?.component?.className)
    }

    @Test
    fun unknownPairLaunchesNothing() {
        // An id that matches no stored pair makes LaunchActivity start nothing at all.
        assertNull(launch(Intent(app, LaunchActivity::class.java).putExtra("pair_id", "nope")))
    }

    @Test
    fun splitSharingAnAppOnScreenIsClearedFirst() {
        // Records a split still on screen with Beta on top and a fresh timestamp. Because the new
        // pair also contains Beta, its trampoline is marked needs_clear.
        app.getSharedPreferences("sideedge_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("last_launched_split_onscreen", true)
            .putString("last_launched_split_top", b)
            .putLong("last_launched_split_ts", System.currentTimeMillis()).commit()
        val trampoline = launchPair(pair())!!
        assertTrue(trampoline.getBooleanExtra("needs_clear", false))

        // Given needs_clear, the trampoline's first step is to start CollapseActivity with the
        // collapse flag set.
        Robolectric.buildActivity(TrampolineActivity::class.java, trampoline).create()
        val collapse = shadowOf(app).nextStartedActivity
        assertEquals(CollapseActivity::class.java.name, collapse.component?.className)
        assertTrue(collapse.getBooleanExtra("collapse_needs_collapse", false))
    }

    @Test
    fun createShortcutReturnsLaunchIntentForChosenPair() {
        setPro(app, true)
        pair(name = "Other")
        val chosen = pair(name = "Chosen")
        val controller = Robolectric.buildActivity(AutomationShortcutActivity::class.java,
            Intent(Intent.ACTION_CREATE_SHORTCUT)).create()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView as ListView
        // Row 0 is "Chosen" because it was stored after "Other", and the dialog lists it first.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)

        val shadow = shadowOf(controller.get())
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val shortcut = shadow.resultIntent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT, Intent::class.java)!!
        assertEquals(chosen.id, shortcut.getStringExtra("pair_id"))
        assertEquals("Chosen", shadow.resultIntent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))
        // The shortcut must reach LaunchActivity through the action its manifest entry declares.
        val resolved = app.packageManager.resolveActivity(Intent(shortcut.action).setPackage(app.packageName), 0)
        assertEquals(LaunchActivity::class.java.name, resolved?.activityInfo?.name)
    }

    @Test
    fun pinnedShortcutIsRebuiltWithTheGatedAction() {
        setPro(app, true)
        val p = pair()
        val shortcuts = app.getSystemService(ShortcutManager::class.java)
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(true)
        // Both packages get an icon drawable before the pin is requested.
        for (pkg in listOf(a, b)) shadowOf(app.packageManager).setApplicationIcon(pkg, ColorDrawable(Color.GRAY))
        val controller = mainController()
        controller.get().binding.recyclerView.getChildAt(0).findViewById<View>(R.id.menuButton).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.action_pin_to_home))
        // The pinned shortcut's id is "pair_" followed by the pair's id.
        assertEquals("pair_${p.id}", shortcuts.pinnedShortcuts.single().id)

        // A new icon design rebuilds the pinned shortcut.
        app.getSharedPreferences("shortcut_helper", Context.MODE_PRIVATE).edit().clear().commit()
        // Pausing and resuming MainActivity triggers the refresh. The wait ends once the refresh
        // writes its icon-design key back into the cleared preferences.
        controller.pause().resume()
        idleUntil { app.getSharedPreferences("shortcut_helper", Context.MODE_PRIVATE).contains("last_refresh_icon_design") }
        val shortcut = shortcuts.pinnedShortcuts.single().intent!!
        // The rebuilt shortcut's action must still resolve to LaunchActivity within this package.
        assertEquals(LaunchActivity::class.java.name, app.packageManager.resolveActivity(
            Intent(shortcut.action).setPackage(app.packageName), 0)?.activityInfo?.name)
    }

    @Test
    fun createShortcutWithoutPremiumIsCancelled() {
        pair()
        val controller = Robolectric.buildActivity(AutomationShortcutActivity::class.java,
            Intent(Intent.ACTION_CREATE_SHORTCUT)).create()
        // Without Pro, the shortcut request is cancelled and the upgrade screen is started
        // instead.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).resultCode)
        assertEquals(UpgradeActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun orientationLockIsPinnedAndHomeReleasesIt() {
        ShadowSettings.setCanDrawOverlays(true)
        // With the overlay permission granted, a pair with lock 3 adds the rotation pin view and
        // starts OrientationSessionService.
        launchPair(pair(lock = 3))
        assertNotNull(RotationPin.pinView)
        assertEquals(OrientationSessionService::class.java.name,
            shadowOf(app).nextStartedService.component?.className)

        // A close-system-dialogs broadcast with the reason "homekey" stands for pressing home, and
        // it must remove the pin view.
        app.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"))
        ShadowLooper.idleMainLooper()
        assertNull(RotationPin.pinView)
    }
}
