/*
 * View binding of the pair editor (layout activity_pair_create). PairCreateActivity looks the
 * views up and hands them in.
 */
package databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * The first-app and second-app fields form matching groups of header, icon, label and layout, so
 * code that handles one side has a twin for the other. The advanced section and the delay stepper
 * have their own groups.
 */
public final class PairCreateBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView advancedChevron;
    public final LinearLayout advancedContent;
    /**
     * advancedDivider is typed as a plain View, so only View members such as visibility or
     * background can be reached through this field.
     */
    public final View advancedDivider;
    public final LinearLayout advancedHeader;
    public final TextView advancedHeaderText;
    public final MaterialButton delayMinus;
    public final MaterialButton delayPlus;
    public final TextView delayValue;
    public final TextView firstAppHeader;
    public final ImageView firstAppIcon;
    public final TextView firstAppLabel;
    public final LinearLayout firstAppLayout;
    public final TextView launchDelayHelp;
    public final MaterialButton saveButton;
    public final TextView secondAppHeader;
    public final ImageView secondAppIcon;
    public final TextView secondAppLabel;
    public final LinearLayout secondAppLayout;
    /**
     * swapButton is an ImageButton, while save and the two delay buttons are MaterialButton, so
     * Material-specific calls work only on those three.
     */
    public final ImageButton swapButton;
    public final Toolbar toolbar;

    /**
     * The first-app and second-app parameters have the same types in the same order. A call that
     * exchanges the two groups compiles and quietly swaps the sides.
     */
    public PairCreateBinding(LinearLayout root, TextView advancedChevron, LinearLayout advancedContent,
                             View advancedDivider, LinearLayout advancedHeader, TextView advancedHeaderText,
                             MaterialButton delayMinus, MaterialButton delayPlus, TextView delayValue,
                             TextView firstAppHeader, ImageView firstAppIcon, TextView firstAppLabel,
                             LinearLayout firstAppLayout, TextView launchDelayHelp, MaterialButton saveButton,
                             TextView secondAppHeader, ImageView secondAppIcon, TextView secondAppLabel,
                             LinearLayout secondAppLayout, ImageButton swapButton, Toolbar toolbar) {
        this.root = root;
        this.advancedChevron = advancedChevron;
        this.advancedContent = advancedContent;
        this.advancedDivider = advancedDivider;
        this.advancedHeader = advancedHeader;
        this.advancedHeaderText = advancedHeaderText;
        this.delayMinus = delayMinus;
        this.delayPlus = delayPlus;
        this.delayValue = delayValue;
        this.firstAppHeader = firstAppHeader;
        this.firstAppIcon = firstAppIcon;
        this.firstAppLabel = firstAppLabel;
        this.firstAppLayout = firstAppLayout;
        this.launchDelayHelp = launchDelayHelp;
        this.saveButton = saveButton;
        this.secondAppHeader = secondAppHeader;
        this.secondAppIcon = secondAppIcon;
        this.secondAppLabel = secondAppLabel;
        this.secondAppLayout = secondAppLayout;
        this.swapButton = swapButton;
        this.toolbar = toolbar;
    }

    /**
     * Returns the top LinearLayout, the view to install as content.
     */
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
