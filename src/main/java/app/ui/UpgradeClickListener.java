/*
 * One click listener class shared by the buttons of UpgradeActivity, with action choosing the
 * button: 0 closes the screen, 1 to 3 handle the monthly, annual and lifetime products, 4 restores
 * purchases, and any other value opens the store's subscription management page. Every billing
 * branch reads the activity's billingManager field and throws when it is not yet set. Those
 * buttons therefore must not be clickable before the activity assigns billingManager.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.ProductDetails;
import com.ralsanor.splitscreen.R;
import com.ralsanor.splitscreen.UpgradeActivity;

import kotlin.jvm.internal.Intrinsics;

public final class UpgradeClickListener implements View.OnClickListener {
    public final int action;
    public final UpgradeActivity activity;

    public UpgradeClickListener(UpgradeActivity upgradeActivity, int i) {
        this.action = i;
        this.activity = upgradeActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        UpgradeActivity upgradeActivity = this.activity;
        switch (i) {
            case 0:
                upgradeActivity.finish();
                break;
            case 1:
                BillingManager billingManager = upgradeActivity.billingManager;
                if (billingManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("billingManager");
                    throw null;
                }
                // Monthly and annual both go through checkProStatus with the product's details,
                // while lifetime below launches the purchase flow directly; a product without
                // details only shows product_not_available.
                ProductDetails productDetails = billingManager.getProductDetails("pro_month");
                if (productDetails != null) {
                    BillingManager billingManager2 = upgradeActivity.billingManager;
                    if (billingManager2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("billingManager");
                        throw null;
                    }
                    billingManager2.checkProStatus(productDetails);
                } else {
                    Toast.makeText(upgradeActivity, R.string.product_not_available, 0).show();
                }
                break;
            case 2:
                BillingManager billingManager3 = upgradeActivity.billingManager;
                if (billingManager3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("billingManager");
                    throw null;
                }
                ProductDetails productDetails2 = billingManager3.getProductDetails("pro_annual");
                if (productDetails2 != null) {
                    BillingManager billingManager4 = upgradeActivity.billingManager;
                    if (billingManager4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("billingManager");
                        throw null;
                    }
                    billingManager4.checkProStatus(productDetails2);
                } else {
                    Toast.makeText(upgradeActivity, R.string.product_not_available, 0).show();
                }
                break;
            case 3:
                BillingManager billingManager5 = upgradeActivity.billingManager;
                if (billingManager5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("billingManager");
                    throw null;
                }
                ProductDetails productDetails3 = billingManager5.getProductDetails("pro_lifetime");
                if (productDetails3 != null) {
                    BillingManager billingManager6 = upgradeActivity.billingManager;
                    if (billingManager6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("billingManager");
                        throw null;
                    }
                    // The second argument is null here, the same value ProPurchaseCallback passes
                    // when it launches a purchase.
                    billingManager6.launchPurchaseFlow(productDetails3, null);
                } else {
                    Toast.makeText(upgradeActivity, R.string.product_not_available, 0).show();
                }
                break;
            case 4:
                Toast.makeText(upgradeActivity, R.string.checking_purchases, 0).show();
                // billingReady is set to true before the purchase query starts, so it is already
                // true by the time any result of that query is handled.
                upgradeActivity.billingReady = true;
                BillingManager billingManager7 = upgradeActivity.billingManager;
                if (billingManager7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("billingManager");
                    throw null;
                }
                billingManager7.queryOwnedPurchases(null);
                break;
            default:
                try {
                    // If no app can handle the view intent, ActivityNotFoundException is caught
                    // and purchase_restore_error is shown instead.
                    upgradeActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/account/subscriptions")));
                    break;
                } catch (ActivityNotFoundException unused) {
                    Toast.makeText(upgradeActivity, R.string.purchase_restore_error, 0).show();
                    break;
                }
        }
    }
}
