/*
 * View binding of a folder header row (layout item_folder_header). PairListAdapter looks the views
 * up and hands them in.
 */
package binding;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class ItemFolderHeaderBinding implements ViewBinding {
    public final LinearLayout root;
    public final ImageView expandIcon;
    public final ImageView folderIcon;
    public final EditText folderName;
    public final TextView lockIcon;
    public final ImageButton menuButton;

    public ItemFolderHeaderBinding(LinearLayout root, ImageView expandIcon, ImageView folderIcon, EditText folderName,
                                   TextView lockIcon, ImageButton menuButton) {
        this.root = root;
        this.expandIcon = expandIcon;
        this.folderIcon = folderIcon;
        this.folderName = folderName;
        this.lockIcon = lockIcon;
        this.menuButton = menuButton;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
