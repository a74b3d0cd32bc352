/*
 * View binding of the two demo screens (layouts activity_demo_one and activity_demo_two); variant
 * tells which of the two layouts the views come from (0 one, 1 two).
 */
package databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class ActivityDemoBinding implements ViewBinding {
    public final LinearLayout root;
    public final MaterialButton closeButton;
    public final int variant;

    public ActivityDemoBinding(LinearLayout root, MaterialButton closeButton, int variant) {
        this.root = root;
        this.closeButton = closeButton;
        this.variant = variant;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
