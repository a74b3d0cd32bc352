/*
 * View binding of the app picker (layout activity_app_picker). AppPickerActivity looks the views
 * up and hands them in.
 */
package databinding;

import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ActivityAppPickerBinding implements ViewBinding {
    public final LinearLayout root;
    public final RecyclerView recyclerView;
    public final EditText searchEdit;
    public final Toolbar toolbar;

    public ActivityAppPickerBinding(LinearLayout root, RecyclerView recyclerView, EditText searchEdit, Toolbar toolbar) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.searchEdit = searchEdit;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
