/*
 * Creating, editing and deleting a pair (issue 4), with launcher apps registered in Robolectric's
 * package manager, and the free limit.
 */
package com.ralsanor.splitscreen

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import app.ui.AppEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/**
 * Pairs are built through the real screens: the editor starts the app picker for a result, the
 * picker is built from that request, and its answer is passed back by hand with receiveResult.
 */
@RunWith(RobolectricTestRunner::class)
class PairEditTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Marks the user as returning so the main screen opens without the first-run dialog, and
     * registers Maps and Mail as launcher apps for the picker to list.
     */
    @Before
    fun setUp() {
        clearStorage(context)
        settings(context).edit().clear().putBoolean("first_launch_done", true).putBoolean("demo_seen", true).commit()
        installLauncherApp(context, "com.maps", "Maps")
        installLauncherApp(context, "com.mail", "Mail")
    }

    /** Opens the picker from [slot] of the editor, searches [query] and picks the app [label]. */
    private fun pick(editor: PairCreateActivity, slot: LinearLayout, query: String, label: String) {
        slot.performClick()
        val request = shadowOf(editor).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(AppPickerActivity::class.java, request.intent).setup().get()
        // Waits until the picker holds more than two entries, so the query is applied only after
        // the apps are present.
        idleUntil { picker.adapter.itemCount > 2 }
        picker.binding.searchEdit.setText(query)
        // The query has to narrow the list to exactly one entry: "MAIL" finds Mail despite its
        // case, and "com.maps" finds Maps by its package name.
        idleUntil { picker.adapter.itemCount == 1 }
        val list = picker.binding.recyclerView
        // A RecyclerView creates its child rows only when it is measured and laid out, so the list
        // gets a fixed 1080 by 1920 size before getChildAt(0) is used.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(label, (picker.adapter.currentList[0] as AppEntry).label)
        list.getChildAt(0).performClick()
        assertTrue(picker.isFinishing)
        // Hands the picker's result code and data to the editor, as the system would when the
        // picker finishes.
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    private fun openMain() = Robolectric.buildActivity(MainActivity::class.java).setup()

    /**
     * Opens the menu button of the first row and fires [item] through the popup's click listener,
     * the same path a tap on that entry takes.
     */
    private fun rowMenu(main: MainActivity, item: Int) {
        rowTexts(main, R.id.pairName)
        main.binding.recyclerView.getChildAt(0).findViewById<View>(R.id.menuButton).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
    }

    @Test
    fun createAPairWithTwoPickedApps() {
        val main = openMain()
        main.get().binding.primaryButton.performClick()
        val editor = Robolectric.buildActivity(PairCreateActivity::class.java,
            shadowOf(main.get()).nextStartedActivity).setup().get()
        pick(editor, editor.binding.firstAppLayout, "MAIL", "Mail")
        pick(editor, editor.binding.secondAppLayout, "com.maps", "Maps")
        // Mail went into the first slot and Maps into the second; the swap reverses them, which
        // gives the saved name "Maps + Mail" and Maps as the first package.
        editor.binding.swapButton.performClick()
        // A minus tap at zero keeps the delay at zero.
        editor.binding.delayMinus.performClick()
        // Starting from zero, one plus tap gives the 250 ms delay asserted below.
        editor.binding.delayPlus.performClick()
        editor.binding.saveButton.performClick()

        assertTrue(editor.isFinishing)
        val saved = PairStorage.getPairs(context).single()
        assertEquals("Maps + Mail", saved.name)
        assertEquals(listOf("com.maps", "com.mail", 250), listOf(saved.firstPackage, saved.secondPackage, saved.launchDelayMs))
        // A new process reads the pair back from the preferences.
        forgetCache(context)
        assertEquals(listOf("Maps + Mail"), rowTexts(openMain().get(), R.id.pairName))
    }

    @Test
    fun aSearchWithoutMatchesListsNothing() {
        val picker = Robolectric.buildActivity(AppPickerActivity::class.java).setup().get()
        // The two apps and this app itself
        idleUntil { picker.adapter.itemCount == 3 }
        picker.binding.searchEdit.setText("calendar")
        idleUntil { picker.adapter.itemCount == 0 }
    }

    @Test
    fun editAPairFromItsMenu() {
        PairStorage.addPair(context, pair("Maps + Mail", "com.maps", "com.mail"))
        val main = openMain()
        rowMenu(main.get(), R.id.action_edit_pair)
        val intent = shadowOf(main.get()).nextStartedActivity
        val editor = Robolectric.buildActivity(PairCreateActivity::class.java, intent).setup().get()
        // The stored pair's second label is shown as the package name, and after the swap the name
        // is rebuilt from the labels in their new order as "com.mail + com.maps".
        assertEquals("com.mail", editor.binding.secondAppLabel.text)

        editor.binding.swapButton.performClick()
        editor.binding.saveButton.performClick()
        val saved = PairStorage.getPairs(context).single()
        assertEquals(listOf("com.mail + com.maps", "com.mail"), listOf(saved.name, saved.firstPackage))
        // Editing keeps the id: the saved pair must carry the "pair_id" extra the menu passed to
        // the editor, and single() shows no second pair was added.
        assertEquals(intent.getStringExtra("pair_id"), saved.id)
    }

    @Test
    fun deleteAPairAfterConfirming() {
        PairStorage.addPair(context, pair("Maps + Mail", "com.maps", "com.mail"))
        val main = openMain()
        rowMenu(main.get(), R.id.action_delete_pair)
        val started = shadowOf(main.get()).nextStartedActivity
        // The started intent serves as the failure message, so a wrongly opened screen is named in
        // the report.
        assertNull(started?.toString(), started)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling after the positive button lets the deletion and the list refresh finish before
        // the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertTrue(PairStorage.getPairs(context).isEmpty())
        assertEquals(View.VISIBLE, main.get().binding.emptyView.visibility)
    }

    @Test
    fun aNewUserGetsTheLimitDialogInsteadOfAThirdPair() {
        // Storage is cleared in setUp, so these two pairs are enough to reach a new user's free
        // limit.
        PairStorage.addPair(context, pair("A", "com.maps", "com.mail"))
        PairStorage.addPair(context, pair("B", "com.mail", "com.maps"))
        val main = openMain().get()
        main.binding.fab.performClick()
        // At the limit the add button starts no screen; the limit dialog appears in its place and
        // is recognised by its title string.
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals(context.getString(R.string.pair_limit_title), dialogTitle(ShadowDialog.getLatestDialog() as AlertDialog))
    }
}
