/*
 * Handles the editor action of the folder name field by passing the header's current folder to the
 * holder's commitRename.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ralsanor.splitscreen.Folder;

// Commits the folder rename when the keyboard's Done action is pressed.
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final FolderViewHolder holder;
    public final FolderHeader header;

    public SearchEditorActionListener(FolderViewHolder folderViewHolder, FolderHeader folderHeader) {
        this.holder = folderViewHolder;
        this.header = folderHeader;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the Done action, while other actions return false and get the
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // The folder is read from the header when the action happens, so a folder put into the
            // header after construction is the one renamed.
            Folder folder = this.header.folder;
            this.holder.commitRename(folder);
            return true;
        }
        return false;
    }
}
