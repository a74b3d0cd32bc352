/*
 * View binding of the upgrade screen (layout activity_upgrade). UpgradeActivity looks the views up
 * and hands them in.
 */
package databinding;

import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Each of the three plans has its own button and price text; BillingTest reads the price texts
 * after prices arrive and checks that the buttons are enabled.
 */
public final class ActivityBinding implements ViewBinding {
    public final ScrollView root;
    public final Button closeButton;
    public final MaterialButton lifetimeButton;
    public final TextView lifetimePriceText;
    public final Button manageButton;
    public final MaterialButton monthlyButton;
    public final TextView monthlyPriceText;
    public final Button restoreButton;
    public final TextView statusText;
    public final MaterialButton yearlyButton;
    public final TextView yearlyPriceText;

    /**
     * No argument is checked, so the caller must have found every view before building the
     * binding; the fields are final and keep these views for the binding's lifetime.
     */
    public ActivityBinding(ScrollView root, Button closeButton, MaterialButton lifetimeButton, TextView lifetimePriceText,
                           Button manageButton, MaterialButton monthlyButton, TextView monthlyPriceText,
                           Button restoreButton, TextView statusText, MaterialButton yearlyButton,
                           TextView yearlyPriceText) {
        this.root = root;
        this.closeButton = closeButton;
        this.lifetimeButton = lifetimeButton;
        this.lifetimePriceText = lifetimePriceText;
        this.manageButton = manageButton;
        this.monthlyButton = monthlyButton;
        this.monthlyPriceText = monthlyPriceText;
        this.restoreButton = restoreButton;
        this.statusText = statusText;
        this.yearlyButton = yearlyButton;
        this.yearlyPriceText = yearlyPriceText;
    }

    /**
     * The root is a ScrollView, so all of the upgrade screen's content sits inside one scrolling
     * container.
     */
    @Override
    public ScrollView getRoot() {
        return root;
    }
}
