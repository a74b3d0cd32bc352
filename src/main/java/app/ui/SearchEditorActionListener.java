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
    public final FolderViewHolder callback;
    public final FolderHeader folderRef;

    public SearchEditorActionListener(FolderViewHolder folderViewHolder, FolderHeader folderHeader) {
        this.callback = folderViewHolder;
        this.folderRef = folderHeader;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean z;
        // 6 is EditorInfo.IME_ACTION_DONE. Returning true consumes it, while other actions return
        // false and get the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // The folder is read from the header when the action happens, so a folder put into the
            // header after construction is the one renamed.
            Folder folder = this.folderRef.folder;
            this.callback.commitRename(folder);
            z = true;
        } else {
            z = false;
        }
        return z;
    }
}
