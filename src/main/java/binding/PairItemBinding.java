/*
 * View binding of a row of the manage-pairs list (layout pair_item). PairListAdapter2 looks the
 * views up and hands them in.
 */
package binding;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class PairItemBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView folderHint;
    public final CheckBox pickCheckBox;
    public final TextView appLabels;
    public final ImageView pickIcon1;
    public final ImageView pickIcon2;
    public final TextView appPair;

    public PairItemBinding(LinearLayout root, TextView folderHint, CheckBox pickCheckBox, TextView appLabels,
                           ImageView pickIcon1, ImageView pickIcon2, TextView appPair) {
        this.root = root;
        this.folderHint = folderHint;
        this.pickCheckBox = pickCheckBox;
        this.appLabels = appLabels;
        this.pickIcon1 = pickIcon1;
        this.pickIcon2 = pickIcon2;
        this.appPair = appPair;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
