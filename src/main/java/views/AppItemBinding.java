/*
 * View binding of an app row of the picker (layout item_app). AppPickerAdapter looks the views up
 * and hands them in.
 */
package views;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class AppItemBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageView appIcon;
    public final TextView appLabel;
    public final TextView appPackage;
    public final TextView notSupported;

    public AppItemBinding(LinearLayout rootView, ImageView appIcon, TextView appLabel, TextView appPackage,
                          TextView notSupported) {
        this.rootView = rootView;
        this.appIcon = appIcon;
        this.appLabel = appLabel;
        this.appPackage = appPackage;
        this.notSupported = notSupported;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
