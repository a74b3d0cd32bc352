/*
 * Holds one folder header row whose name is an EditText. The popup menu's rename action makes the
 * field editable, and commitRename ends editing and saves the name.
 */
package app.ui

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.RecyclerView
import binding.ItemFolderHeaderBinding
import com.ralsanor.splitscreen.Folder
import com.ralsanor.splitscreen.PairStorage

class FolderViewHolder(
    val adapterCallbacks: PairListAdapter,
    val holder: ItemFolderHeaderBinding,
) : RecyclerView.ViewHolder(holder.root) {

    /**
     * Ends the rename whether or not anything is saved, so the field is read-only and the keyboard
     * hidden afterwards.
     */
    fun commitRename(folder: Folder) {
        // The text is trimmed, so "  Work " is stored as "Work".
        val value = holder.folderName.text.toString().trim()
        holder.folderName.apply {
            isFocusable = false
            isFocusableInTouchMode = false
            isCursorVisible = false
        }
        val inputMethodManager = adapterCallbacks.activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(holder.folderName.windowToken, 0)
        if (value.isNotEmpty() && value != folder.name) {
            PairStorage.renameFolder(adapterCallbacks.activity, folder.id, value)
            adapterCallbacks.activity.refreshBillingState()
        } else {
            // A blank name or an unchanged name is not stored, and the field goes back to the
            // stored name.
            holder.folderName.setText(folder.name)
        }
    }

    companion object {
        /**
         * The view type this holder is used for in PairListAdapter.
         */
        const val ITEM_TYPE = 0
    }
}
