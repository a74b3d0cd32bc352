/*
 * Folders and reordering (issue 6) from the main screen, as a Pro user set by the test, and the
 * free user's refusal.
 */
package com.ralsanor.splitscreen

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.ui.PairReorderCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * Each test drives MainActivity against storage that setUp empties, as a Pro user unless the test
 * turns that off. Results are checked both in PairStorage and in the rows the list shows.
 */
@RunWith(RobolectricTestRunner::class)
class FolderTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        clearStorage(context)
        // Clearing settings and then setting the two flags leaves every other preference at its
        // default, while the first-launch and demo flags read as done.
        settings(context).edit().clear().putBoolean("first_launch_done", true).putBoolean("demo_seen", true).commit()
        setPro(context, true)
    }

    private fun openMain() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The cast fails the test if the newest dialog is not an AlertDialog, or if no dialog was
     * shown.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Looks up the item by id in the newest popup and invokes its click listener directly, as a
     * tap on that item would. It then idles so the resulting work has run.
     */
    private fun clickPopupItem(item: Int) {
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        idle()
    }

    /** Opens the menu of the folder header at row [row] and picks [item]. */
    private fun folderMenu(main: MainActivity, row: Int, item: Int) {
        // The texts are not used; the call is made so the rows are laid out and getChildAt(row)
        // returns a view.
        rowTexts(main, R.id.folderName)
        main.binding.recyclerView.getChildAt(row).findViewById<View>(R.id.menuButton).performClick()
        clickPopupItem(item)
    }

    /**
     * The folder is stored and also returned, so tests can match it by id later.
     */
    private fun addFolder(name: String) = Folder(name = name).also { PairStorage.addFolder(context, it) }

    @Test
    fun createAFolderFromTheFabPopup() {
        val main = openMain()
        main.binding.fab.performClick()
        clickPopupItem(R.id.action_create_folder)
        val dialog = latestDialog()
        // The name is typed with surrounding spaces. Both assertions expect "Work", so the name is
        // trimmed before it is saved.
        findAll<EditText>(dialog.window!!.decorView).single().setText("  Work ")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()

        // The new folder must appear both in storage and as a header row in the list.
        assertEquals(listOf("Work"), PairStorage.getFolders(context).map { it.name })
        assertEquals(listOf("Work"), rowTexts(main, R.id.folderName))
    }

    @Test
    fun renameAFolderInline() {
        val folder = addFolder("Work")
        val main = openMain()
        folderMenu(main, 0, R.id.action_rename_folder)
        // After the rename action, the header's name must be focusable for editing. Pressing done
        // saves the new name and makes the field non-focusable again.
        val name = main.binding.recyclerView.getChildAt(0).findViewById<EditText>(R.id.folderName)
        assertTrue(name.isFocusable)
        name.setText("Play")
        name.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idle()

        assertEquals("Play", PairStorage.getFolders(context).single { it.id == folder.id }.name)
        assertFalse(name.isFocusable)
    }

    @Test
    fun colourAFolder() {
        val folder = addFolder("Work")
        val main = openMain()
        folderMenu(main, 0, R.id.action_folder_color)
        val dialog = latestDialog()
        val palette = findAll<ColorPaletteView>(dialog.window!!.decorView).single()
        // Calls the palette's selection callback directly, as picking a swatch would. The colour
        // is saved only when the apply button is pressed, and it is stored as a six-digit hex
        // string.
        palette.onColorSelected!!.invoke(0xFF336699.toInt())
        findAll<Button>(dialog.window!!.decorView).single { it.text == context.getString(R.string.apply_color) }.performClick()
        idle()

        assertEquals("#336699", PairStorage.getFolders(context).single { it.id == folder.id }.color)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun collapseAndExpandAFolder() {
        val folder = addFolder("Work")
        // The pair is placed in the folder, so it appears as a row under the header while the
        // folder is expanded.
        PairStorage.addPair(context, pair("In folder", "com.a", "com.b", folder.id))
        val main = openMain()
        assertEquals(listOf("In folder"), rowTexts(main, R.id.pairName))

        // Tapping the folder name collapses the folder, saves isExpanded as false and hides its
        // pair rows. Tapping the header row itself expands the folder again.
        main.binding.recyclerView.getChildAt(0).findViewById<View>(R.id.folderName).performClick()
        assertFalse(PairStorage.getFolders(context).single().isExpanded)
        assertEquals(emptyList<String>(), rowTexts(main, R.id.pairName))
        main.binding.recyclerView.getChildAt(0).performClick()
        assertEquals(listOf("In folder"), rowTexts(main, R.id.pairName))
    }

    @Test
    fun deleteAFolderKeepsItsPairs() {
        val folder = addFolder("Work")
        PairStorage.addPair(context, pair("In folder", "com.a", "com.b", folder.id))
        val main = openMain()
        folderMenu(main, 0, R.id.action_delete_folder)
        // Confirming the delete removes the folder, and its pair stays stored with its folderId
        // cleared to null.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()

        assertTrue(PairStorage.getFolders(context).isEmpty())
        assertNull(PairStorage.getPairs(context).single().folderId)
    }

    @Test
    fun dragAPairIntoAFolderAndSaveTheOrder() {
        val folder = addFolder("Work")
        PairStorage.addPair(context, pair("B", "com.b", "com.c"))
        PairStorage.addPair(context, pair("A", "com.a", "com.c"))
        val main = openMain()
        // The list shows A at row 0, B at row 1 and the Work header at row 2. A comes first
        // because it was added last.
        rowTexts(main, R.id.pairName)
        val list = main.binding.recyclerView
        val callback = PairReorderCallback(main)
        // Long-press drag must be enabled for a Pro user.
        assertTrue(callback.isLongPressDragEnabled)
        // Row 1 (B) moves onto the folder header at row 2, then below it.
        val dragged = list.findViewHolderForAdapterPosition(1)!!
        assertTrue(callback.onMove(list, dragged, list.findViewHolderForAdapterPosition(2)!!))
        // clearView ends the drag and is where the new order and folder membership are saved. B
        // now sits below the header, so it is stored after A with the folder's id.
        callback.clearView(list, dragged)
        idle()

        val pairs = PairStorage.getPairs(context)
        assertEquals(listOf("A", "B"), pairs.map { it.name })
        assertEquals(listOf(null, folder.id), pairs.map { it.folderId })
    }

    @Test
    fun dragAFolderAboveAnotherAndSaveTheFolderOrder() {
        val first = addFolder("First")
        val second = addFolder("Second")
        PairStorage.addPair(context, pair("In first", "com.a", "com.b", first.id))
        val main = openMain()
        // The rows start as First, its pair, then Second, so Second's header is at row 2.
        rowTexts(main, R.id.folderName)
        val list = main.binding.recyclerView
        val callback = PairReorderCallback(main)
        val dragged = list.findViewHolderForAdapterPosition(2)!!
        // Picking the second header up folds the pair rows away: [First, Second].
        callback.onSelectedChanged(dragged, androidx.recyclerview.widget.ItemTouchHelper.ACTION_STATE_DRAG)
        idle()
        // Only the two folder headers remain while the drag is under way.
        assertEquals(2, main.items.size)
        // Moving row 1 onto row 0 puts Second above First. Once clearView saves, the folder order
        // is reversed and the pair keeps First's id.
        assertTrue(callback.onMove(list, list.findViewHolderForAdapterPosition(1)!!, list.findViewHolderForAdapterPosition(0)!!))
        callback.clearView(list, dragged)
        idle()

        assertEquals(listOf(second.id, first.id), PairStorage.getFolders(context).map { it.id })
        assertEquals(first.id, PairStorage.getPairs(context).single().folderId)
    }

    @Test
    fun aFreeUserCannotReorder() {
        setPro(context, false)
        PairStorage.addPair(context, pair("A", "com.a", "com.c"))
        val main = openMain()
        // For a free user, drag is turned off, and the newest dialog carries the Pro-feature
        // title.
        assertFalse(PairReorderCallback(main).isLongPressDragEnabled)
        assertEquals(context.getString(R.string.pro_feature_title), dialogTitle(latestDialog()))
    }
}
