/*
 * Robolectric tests drive the side-edge tab by starting EdgeTabService with intents, then check
 * the windows held by the shadow WindowManager and the static state of EdgeTabOverlay. Each start
 * carries an optional "cmd" extra, is delivered to a fresh service instance, and is followed by
 * idling the main looper so posted work has run before assertions. Drawer rows are found by
 * walking the drawer window's view tree, and launches are read from the activities recorded on the
 * application shadow. PairStorage is emptied before each test, and the overlay is removed and its
 * flags reset after each one, because EdgeTabOverlay keeps its handle, panel and flags outside the
 * test instance. The composer tests long-press a drawer row and then replay a move and a release
 * through the panel.
 */
package com.ralsanor.splitscreen

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerImpl
import android.widget.Switch
import android.widget.TextView
import java.time.Duration
import androidx.core.view.children
import app.ui.EdgeTabOverlay
import app.ui.MaxHeightScrollView
import app.ui.RootInterceptLayout
import app.ui.SidebarHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class EdgeTabTest {
    /**
     * This is a getter, so the application is fetched on each access and each test gets the one
     * Robolectric sets up for it.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * These are the preferences the side edge is checked against. The tests write "enabled",
     * "show_label", "tab_y" and "order_dual" here directly instead of going through the settings
     * screen.
     */
    private val prefs get() = app.getSharedPreferences("sideedge_prefs", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        // Each test starts with no pairs, so drawer rows come only from what that test adds.
        PairStorage.savePairs(app, emptyList())
    }

    @After
    fun tearDown() {
        // EdgeTabOverlay state lives outside the test instance, so it is cleared here. Otherwise a
        // tab, a keyboard-visible flag or an enabled flag from one test would carry into the next.
        EdgeTabOverlay.removeOverlay()
        EdgeTabOverlay.imeVisible = false
        EdgeTabOverlay.enabled = false
    }

    /**
     * Builds a two-app pair from one name. For example, "A" gives packages "A.one" and "A.two"
     * labelled "A1" and "A2", which the drawer shows as "A1 + A2". Setting inSidebar to true makes
     * it eligible for a drawer row.
     */
    private fun dual(name: String) = AppPair(name = name, firstPackage = "$name.one", secondPackage = "$name.two",
        firstLabel = "${name}1", secondLabel = "${name}2", inSidebar = true)

    /**
     * A null cmd leaves the extra out entirely. The tests use that plain start to add the tab
     * before sending "se_open" and the other commands.
     */
    private fun command(cmd: String?) = Intent(app, EdgeTabService::class.java).apply { if (cmd != null) putExtra("cmd", cmd) }

    /**
     * Creates a new service for every intent and delivers exactly one start command. The looper is
     * then idled so windows the service adds or rebuilds are in place before the caller asserts.
     */
    private fun run(intent: Intent) {
        Robolectric.buildService(EdgeTabService::class.java, intent).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Every EdgeTabService start recorded since the last call. */
    private fun edgeStarts(): List<Intent> = generateSequence { shadowOf(app).nextStartedService }
        .filter { it.component?.className == EdgeTabService::class.java.name }.toList()

    /**
     * Lists the views currently attached through the shadow WindowManager. This is how the tests
     * see whether the handle, the drawer root or the composer backdrop is on screen.
     */
    private fun windowViews(): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java) as WindowManagerImpl).views

    /**
     * Walks the drawer window: the only RootInterceptLayout window, then its first child, each
     * MaxHeightScrollView in that child, and each scroll view's content group. Every child of that
     * group counts as one row. single() fails the test if the drawer window is missing or attached
     * twice.
     */
    private fun rows(): List<ViewGroup> = windowViews().filterIsInstance<RootInterceptLayout>().single()
        .let { (it.getChildAt(0) as ViewGroup).children }
        .filterIsInstance<MaxHeightScrollView>()
        .flatMap { (it.getChildAt(0) as ViewGroup).children }
        .map { it as ViewGroup }.toList()

    /**
     * A row's label is its only TextView, e.g. "A1 + A2"; a row with zero or several TextViews
     * fails the test.
     */
    private fun label(row: ViewGroup) = row.children.filterIsInstance<TextView>().single().text.toString()

    @Test
    fun switchOnInSettingsStartsTheServiceAndAddsTheTab() {
        // Grants the overlay permission and lists SplitScreenService as the enabled accessibility
        // service. With both in place, clicking the switch is expected to enable the side edge and
        // record an EdgeTabService start.
        ShadowSettings.setCanDrawOverlays(true)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            ComponentName(app, SplitScreenService::class.java).flattenToString())
        // setup() takes the activity through create, start and resume, so the switch is bound
        // before it is clicked.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<Switch>(R.id.sideEdgeSwitch).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(EdgeTabService.isEnabled(app))
        // The click only records the start. Running that start here is what adds the handle window
        // asserted next.
        val start = edgeStarts().single()
        run(start)
        assertTrue(windowViews().contains(EdgeTabOverlay.handle as View))
        assertEquals(View.VISIBLE, EdgeTabOverlay.handle!!.visibility)
    }

    @Test
    fun drawerListsTheSidebarPairsInStoredOrder() {
        val a = dual("A")
        val b = dual("B")
        PairStorage.addPair(app, a)
        PairStorage.addPair(app, b)
        // C is stored but kept out of the sidebar, so it must not produce a row even though it is
        // the newest pair.
        PairStorage.addPair(app, dual("C").copy(inSidebar = false))
        // Storage keeps the newest first (B, A); the stored order says A, B.
        prefs.edit().putString("order_dual", "${a.id},${b.id}").commit()

        // The plain start adds the tab; "se_open" then expands the drawer that rows() walks.
        run(command(null))
        run(command("se_open"))
        assertTrue(EdgeTabOverlay.expanded)
        assertEquals(listOf("A1 + A2", "B1 + B2"), rows().map(::label))
    }

    @Test
    fun tappingAnEntryLaunchesItsPairAndClosesTheDrawer() {
        val a = dual("A")
        PairStorage.addPair(app, a)
        run(command(null))
        run(command("se_open"))

        // Clicking the only row is expected to start LaunchActivity with that pair's id and to
        // collapse the drawer.
        rows().single().performClick()
        val launch = shadowOf(app).nextStartedActivity
        assertEquals(LaunchActivity::class.java.name, launch.component?.className)
        assertEquals(a.id, launch.getStringExtra("pair_id"))
        assertFalse(EdgeTabOverlay.expanded)
    }

    @Test
    fun sePassHidesTheTabWhileThePickerIsOpen() {
        // Setting the enabled flag and the overlay permission lets the plain start add the tab.
        // Opening and later pausing AppPickerActivity are each expected to record one "se_pass"
        // start.
        prefs.edit().putBoolean("enabled", true).commit()
        ShadowSettings.setCanDrawOverlays(true)
        run(command(null))
        val picker = Robolectric.buildActivity(AppPickerActivity::class.java).setup()
        // single() with a predicate fails unless exactly one "se_pass" start was recorded since
        // the previous drain.
        run(edgeStarts().single { it.getStringExtra("cmd") == "se_pass" })
        assertEquals(View.GONE, EdgeTabOverlay.handle!!.visibility)
        // Besides being hidden, the handle's window gets FLAG_NOT_TOUCHABLE, so touches pass
        // through it while the picker is up.
        assertTrue(EdgeTabOverlay.handleParams!!.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0)

        picker.pause()
        // Pausing the picker records a second "se_pass", and running it brings the handle back to
        // VISIBLE.
        run(edgeStarts().single { it.getStringExtra("cmd") == "se_pass" })
        assertEquals(View.VISIBLE, EdgeTabOverlay.handle!!.visibility)
    }

    @Test
    fun bootReArmsOnlyWhenEnabledAndPermitted() {
        // Sends BOOT_COMPLETED directly to BootReceiver, idles, and returns the EdgeTabService
        // starts the receiver caused.
        fun boot(): List<Intent> {
            app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, BootReceiver::class.java))
            shadowOf(Looper.getMainLooper()).idle()
            return edgeStarts()
        }
        ShadowSettings.setCanDrawOverlays(true)
        // Checked case by case: permitted but not enabled gives no start, enabled but not
        // permitted gives none, and both together give exactly one.
        assertTrue(boot().isEmpty())
        prefs.edit().putBoolean("enabled", true).commit()
        ShadowSettings.setCanDrawOverlays(false)
        assertTrue(boot().isEmpty())
        ShadowSettings.setCanDrawOverlays(true)
        assertEquals(1, boot().size)
    }

    @Test
    fun seModelCarriesTheModelThroughAParcelAndRebuildsTheOpenDrawer() {
        run(command(null))
        run(command("se_open"))
        // The drawer is opened on empty storage and shows no rows, so any row seen later can only
        // come from the model.
        assertTrue(rows().isEmpty())

        PairStorage.addPair(app, dual("A"))
        prefs.edit().putBoolean("show_label", true).putInt("tab_y", 40).commit()
        // The model is built after pair A and the label and tab position preferences are written,
        // so it carries all three.
        val sent = command("se_model").putExtra("se_model_data", SidebarHelper.buildDrawerModel(app))
        // Writing the intent into a Parcel and reading it back checks that the model survives
        // marshalling, rather than being handed over as the same object.
        val parcel = Parcel.obtain()
        sent.writeToParcel(parcel, 0)
        // Rewinds the parcel so createFromParcel reads from the first byte that was written.
        parcel.setDataPosition(0)
        run(Intent.CREATOR.createFromParcel(parcel))
        parcel.recycle()

        assertEquals(listOf("A1 + A2"), rows().map(::label))
        // The tab position comes from the model's settings: the 40 stored under "tab_y" before the
        // model was built.
        assertEquals(40, EdgeTabOverlay.settings.tabY)
    }

    @Test
    fun turningTheAccessibilityServiceOffTakesTheTabAway() {
        run(command(null))
        // The plain start adds the handle even though no accessibility service was listed in this
        // test.
        assertTrue(EdgeTabOverlay.handleAdded)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "")
        // Clearing the setting alone does not reach content observers in Robolectric, so the
        // change is notified explicitly.
        app.contentResolver.notifyChange(Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES), null)
        // idleFor advances the clock by 800 ms instead of running only tasks due now, so work
        // scheduled with a delay in that span also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        assertFalse(EdgeTabOverlay.handleAdded)
        // Not only the handle but every side-edge window is gone.
        assertTrue(windowViews().isEmpty())
    }

    /** Pro, the side edge on with the overlay permitted, pair A launched before, and a drawer entry for "news". */
    private fun openDrawerAfterALaunch() {
        setPro(app, true)
        ShadowSettings.setCanDrawOverlays(true)
        prefs.edit().putBoolean("enabled", true).putBoolean("show_label", true).commit()
        // Installs launcher entries for all three packages so each one resolves as a launchable
        // app.
        for (pkg in listOf("A.one", "A.two", "news")) installLauncherApp(app, pkg, pkg)
        val a = dual("A")
        PairStorage.addPair(app, a)
        // An empty second package makes "News" a single-app entry.
        PairStorage.addPair(app, AppPair(name = "News", firstPackage = "news", secondPackage = "", firstLabel = "News",
            secondLabel = "", inSidebar = true))
        // Creating LaunchActivity for pair A makes it the pair launched before. The loop below
        // drains every activity that launch started, so later reads of nextStartedActivity see
        // only what a drop starts.
        Robolectric.buildActivity(LaunchActivity::class.java, Intent(app, LaunchActivity::class.java).putExtra("pair_id", a.id)).create()
        while (shadowOf(app).nextStartedActivity != null) continue
        run(command(null))
        run(command("se_open"))
    }

    /** Long-presses the drawer row labelled [entry] and returns the composer's panel, laid out. */
    private fun composeWith(entry: String): View {
        // The long press is expected to open the composer in a backdrop window. The idle that
        // follows lays the panel out, so its on-screen location and height can be read.
        rows().single { label(it) == entry }.performLongClick()
        assertTrue(windowViews().contains(EdgeTabOverlay.backdrop!!))
        shadowOf(Looper.getMainLooper()).idle()
        return (EdgeTabOverlay.backdrop as ViewGroup).getChildAt(0)
    }

    /** A move to (x, y) and the release there, through the drawer's root as the finger's gesture goes on. */
    private fun dropAt(x: Float, y: Float) {
        // Only a move and a release are sent, with no down event, because they continue the
        // gesture that the long press began.
        for (action in listOf(MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            EdgeTabOverlay.panel!!.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
    }

    /**
     * getLocationOnScreen fills the array with the view's top-left corner as [x, y].
     */
    private fun location(view: View) = IntArray(2).also { view.getLocationOnScreen(it) }

    @Test
    fun draggingAnEntryOntoTheTopOfTheLastPairOpensItAboveTheKeptApp() {
        openDrawerAfterALaunch()
        val panel = composeWith("News")
        val (x, y) = location(panel)
        // Drops 10 px inside the panel's top-left corner, which is its upper edge. The asserted
        // result is "news" first and A's second app "A.two" kept below it.
        dropAt(x + 10f, y + 10f)

        val launch = shadowOf(app).nextStartedActivity
        assertEquals("news", launch.getStringExtra("adhoc_first_package"))
        assertEquals("A.two", launch.getStringExtra("adhoc_second_package"))
        // Running LaunchActivity on the drop's intent must yield a trampoline carrying the same
        // two packages in the same order.
        Robolectric.buildActivity(LaunchActivity::class.java, launch).create()
        val trampoline = shadowOf(app).nextStartedActivity
        assertEquals(TrampolineActivity::class.java.name, trampoline.component?.className)
        assertEquals(listOf("news", "A.two"), listOf("first_package", "second_package").map(trampoline::getStringExtra))
        // Within 200 ms of the launch, the composer's window is expected to be detached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertFalse(windowViews().contains(panel.parent as View))
    }

    @Test
    fun anAppOfTheLastPairGetsOneCardAndOnlyADropOnThePanelLaunches() {
        openDrawerAfterALaunch()
        val first = composeWith("A1 + A2")
        // Drops 10 px below the panel's bottom edge, which is outside it. The composer must close
        // without starting anything.
        dropAt(10f, location(first)[1] + first.height + 10f)
        // Any window other than the drawer root and the handle would mean the composer is still
        // open.
        assertFalse(windowViews().any { it !is RootInterceptLayout && it != EdgeTabOverlay.handle })
        assertEquals(null, shadowOf(app).nextStartedActivity)

        val panel = composeWith("A1 + A2")
        val (x, y) = location(panel)
        // Drops 10 px above the bottom edge of a freshly opened composer. The asserted launch puts
        // "A.two" first and "A.one" second.
        dropAt(x + 10f, y + panel.height - 10f)
        val launch = shadowOf(app).nextStartedActivity
        assertEquals(listOf("A.two", "A.one"), listOf("adhoc_first_package", "adhoc_second_package").map(launch::getStringExtra))
    }
}
