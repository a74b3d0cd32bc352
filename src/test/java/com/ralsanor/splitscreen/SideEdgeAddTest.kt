/*
 * Tests the screen that manages the side edge's single apps and pairs, reached the way a user
 * does: EdgeTabService is started, its drawer opened and the edit entry clicked. Adding goes
 * through PairCreateActivity started for a result, or through a dialog of existing pairs; removing
 * and dragging rewrite the comma-separated id order kept in the "sideedge_prefs" preferences.
 * Checks compare PairStorage, that stored order, the adapters of the two lists and the drawer
 * model that SidebarHelper builds.
 */
package com.ralsanor.splitscreen

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.ui.EdgeTabOverlay
import app.ui.ItemDragCallback
import app.ui.SideEdgeAppAdapter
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class SideEdgeAddTest {
    /**
     * Read through getters, so each access fetches the current application and its preferences.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("sideedge_prefs", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        // Overlays are allowed so the service can show its edge tab, and the pair list starts
        // empty.
        ShadowSettings.setCanDrawOverlays(true)
        PairStorage.savePairs(app, emptyList())
    }

    @After
    fun tearDown() = EdgeTabOverlay.removeOverlay()

    /**
     * A single app is an AppPair with an empty second package and label; it is in the sidebar
     * unless told otherwise.
     */
    private fun single(name: String, inSidebar: Boolean = true) = AppPair(name = name, firstPackage = "$name.pkg",
        secondPackage = "", firstLabel = name, secondLabel = "", inSidebar = inSidebar)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun runEdge(cmd: String?) {
        val intent = Intent(app, EdgeTabService::class.java).apply { if (cmd != null) putExtra("cmd", cmd) }
        // Creates the service and delivers one start command with the optional "cmd" extra, then
        // idles so that whatever the command posts has run.
        Robolectric.buildService(EdgeTabService::class.java, intent).create().startCommand(0, 1)
        idle()
    }

    /** Opens the screen the way the user does: the drawer's edit entry. */
    private fun openFromDrawer(): SideEdgeAddActivity {
        // A start without a command comes before "se_open", which opens the drawer whose menu
        // holds the entry tagged "se_edit".
        runEdge(null)
        runEdge("se_open")
        EdgeTabOverlay.menuList!!.children.single { it.tag == "se_edit" }.performClick()
        // The drawer entry starts the screen from the application, so the intent is read from the
        // application's shadow.
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(SideEdgeAddActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Depth-first search that returns the first TextView whose text equals [text], or null.
     */
    private fun View.find(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> children.firstNotNullOfOrNull { it.find(text) }
        else -> null
    }

    /**
     * Singles come before pairs, and each entry is named by its first label.
     */
    private fun drawerNames() = SidebarHelper.buildDrawerModel(app).let { it.singles + it.duals }.map { it.firstLabel }

    private fun list(activity: SideEdgeAddActivity, id: Int) = activity.findViewById<RecyclerView>(id)

    @Test
    fun addsASingleAppThroughThePickerAndPairCreateInSingleMode() {
        val activity = openFromDrawer()
        activity.findViewById<View>(R.id.addButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        val editorIntent = shadowOf(activity).nextStartedActivityForResult.intent
        // Adding a single app opens the editor in single mode, started for a result.
        assertTrue(editorIntent.getBooleanExtra("single_mode", false))
        val editor = Robolectric.buildActivity(PairCreateActivity::class.java, editorIntent).setup().get()
        editor.findViewById<View>(R.id.firstAppLayout).performClick()
        val pickerIntent = shadowOf(editor).nextStartedActivityForResult.intent
        // The picker's answer is handed to the editor directly, carrying only a package and a
        // label.
        shadowOf(editor).receiveResult(pickerIntent, Activity.RESULT_OK,
            Intent().putExtra("package", "com.example.notes").putExtra("label", "Notes"))
        editor.findViewById<View>(R.id.saveButton).performClick()
        // The editor's result is delivered as cancelled with no data, yet the new entry must still
        // appear in the single list.
        shadowOf(activity).receiveResult(editorIntent, Activity.RESULT_CANCELED, null)

        val stored = PairStorage.getPairs(app).single()
        // The saved entry is single and already marked for the sidebar.
        assertTrue(stored.isSingle && stored.inSidebar)
        assertEquals(listOf("Notes"), drawerNames())
        assertEquals(1, list(activity, R.id.singleList).adapter!!.itemCount)
    }

    @Test
    fun singleAppsStopAtTheFreeLimit() {
        PairStorage.addPair(app, single("One"))
        PairStorage.addPair(app, single("Two"))
        val activity = openFromDrawer()
        // Two singles already fill the free limit, so saving a third one from the editor stores
        // nothing.
        activity.openAddPicker(true)
        val editorIntent = shadowOf(activity).nextStartedActivityForResult.intent
        val editor = Robolectric.buildActivity(PairCreateActivity::class.java, editorIntent).setup().get()
        // The fields are set directly instead of going through the picker.
        editor.firstPackage = "com.example.notes"
        editor.firstLabel = "Notes"
        editor.findViewById<View>(R.id.saveButton).performClick()

        assertEquals(2, PairStorage.getPairs(app).size)
    }

    @Test
    fun addsExistingPairsInTheOrderPicked() {
        val pair = AppPair(name = "Mail + Web", firstPackage = "m", secondPackage = "w", firstLabel = "Mail", secondLabel = "Web")
        PairStorage.addPair(app, pair)
        PairStorage.addPair(app, AppPair(name = "Maps + Music", firstPackage = "p", secondPackage = "u", firstLabel = "Maps", secondLabel = "Music"))
        val activity = openFromDrawer()
        for (name in listOf("Mail + Web", "Maps + Music")) {
            activity.openAddPicker(false)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // Each pair is found by its name among the dialog's views; clicking it closes the
            // dialog.
            dialog.window!!.decorView.find(name)!!.performClick()
            assertFalse(dialog.isShowing)
        }

        assertTrue(PairStorage.getPairById(app, pair.id)!!.inSidebar)
        // The drawer lists the pairs in the order they were picked.
        assertEquals(listOf("Mail", "Maps"), drawerNames())
        assertEquals(2, list(activity, R.id.dualList).adapter!!.itemCount)
    }

    @Test
    fun removesAnEntry() {
        val keep = single("Keep")
        val gone = single("Gone")
        PairStorage.addPair(app, keep)
        PairStorage.addPair(app, gone)
        // The stored order puts Gone first, so it is the row at position 0.
        prefs.edit().putString("order_single", "${gone.id},${keep.id}").commit()
        val activity = openFromDrawer()
        val rv = list(activity, R.id.singleList)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup
        ((row.getChildAt(0) as ViewGroup).children.last() as TextView).performClick()

        // Removing only takes the entry off the sidebar: the pair stays stored, and its id leaves
        // the saved order.
        assertFalse(PairStorage.getPairById(app, gone.id)!!.inSidebar)
        assertEquals(keep.id, prefs.getString("order_single", null))
        assertEquals(listOf("Keep"), drawerNames())
    }

    @Test
    fun dragReordersTheEntries() {
        val a = single("A")
        val b = single("B")
        PairStorage.addPair(app, a)
        PairStorage.addPair(app, b)
        prefs.edit().putString("order_single", "${a.id},${b.id}").commit()
        val activity = openFromDrawer()
        val rv = list(activity, R.id.singleList)
        // The drag callback is driven by hand: onMove moves position 0 onto position 1 and
        // clearView ends the drag, after which the new order is expected in the preferences.
        val drag = ItemDragCallback(rv.adapter as SideEdgeAppAdapter, activity, true)
        val first = rv.findViewHolderForAdapterPosition(0)!!
        drag.onMove(rv, first, rv.findViewHolderForAdapterPosition(1)!!)
        drag.clearView(rv, first)

        assertEquals("${b.id},${a.id}", prefs.getString("order_single", null))
        assertEquals(listOf("B", "A"), drawerNames())
    }

    @Test
    fun moveToEndOfOrderMovesTheIdToTheEnd() {
        prefs.edit().putString("order_single", "a,b,c").commit()
        val activity = Robolectric.buildActivity(SideEdgeAddActivity::class.java).setup().get()
        // "single" selects the key order_single; b is taken out and appended, so a,b,c becomes
        // a,c,b.
        SidebarHelper.moveToEndOfOrder(activity, "single", "b")
        assertEquals("a,c,b", prefs.getString("order_single", null))
    }
}
