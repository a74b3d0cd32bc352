/*
 * Handles the folder popup menu for one folder row. Frozen headers are sent straight to the
 * adapter's actions. Otherwise it either starts an inline rename in the holder's text field or
 * passes the color or delete choice to the adapter.
 */
package app.ui

import android.content.Context
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.PopupMenu
import com.ralsanor.splitscreen.R

class FolderMenuItemListener(
    val folderHolder: FolderHeader,
    val actions: PairListAdapter,
    val holder: FolderViewHolder,
) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
		val folderHeader2 = folderHolder
		// A frozen header only supports deleting its folder; every other item goes to the general action
		if (folderHeader2.isFrozen) {
			if (item.itemId != R.id.action_delete_folder) {
				actions.onShowPairLimit(null)
			} else {
				actions.onDeleteFolder(folderHeader2.folder)
			}
			// Frozen headers report every item as handled.
			return true
		}
		return if (item.itemId == R.id.action_rename_folder) {
			val folderViewHolder = holder
			val editTextHolder = folderViewHolder.holder
			// This turns on editing that commitRename in FolderViewHolder turns off again. The
			// cursor is placed after the current name.
			editTextHolder.folderName.apply {
				isFocusable = true
				isFocusableInTouchMode = true
				isCursorVisible = true
				requestFocus()
				setSelection(text.length)
			}
			val inputMethodManager = folderViewHolder.adapterCallbacks.activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
			// The keyboard is asked for directly, because focus alone may not bring it up.
			inputMethodManager.showSoftInput(editTextHolder.folderName, InputMethodManager.SHOW_IMPLICIT)
			true
		} else if (item.itemId == R.id.action_folder_color) {
			actions.onRecolorFolder(folderHeader2.folder)
			true
		} else if (item.itemId == R.id.action_delete_folder) {
            actions.onDeleteFolder(folderHeader2.folder)
			true
		} else {
			// Unknown items return false, so the menu treats them as not handled.
			false
		}
	}
}
