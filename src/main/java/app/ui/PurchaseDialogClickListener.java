/*
 * Button handler in a purchase dialog: it always dismisses the dialog first, then starts the
 * purchase for productId with purchaseFlag through MainActivity.handlePurchaseClick when the
 * details are already available. Otherwise it asks billingManager to query product details and hands the
 * same product id and flag to a ProductDetailsCallback.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.ProductDetails;
import com.ralsanor.splitscreen.MainActivity;

public final class PurchaseDialogClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final boolean purchaseFlag;
    public final String productId;
    public final MainActivity activity;

    public PurchaseDialogClickListener(AlertDialog alertDialog, MainActivity mainActivity, String str, boolean z) {
        this.dialog = alertDialog;
        this.activity = mainActivity;
        this.productId = str;
        this.purchaseFlag = z;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = MainActivity.defaultFlags;
        this.dialog.dismiss();
        MainActivity mainActivity = this.activity;
        String str = this.productId;
        BillingManager billingManager = mainActivity.billingManager;
        // A null billingManager and missing details both give null here; with no billingManager
        // the query below is skipped too, so the click only closes the dialog.
        ProductDetails productDetails = billingManager != null ? billingManager.getProductDetails(str) : null;
        boolean z = this.purchaseFlag;
        if (productDetails != null) {
            MainActivity.handlePurchaseClick(z, mainActivity, productDetails);
            return;
        }
        // Details not loaded yet: query them first and continue in the callback.
        BillingManager billingManager2 = mainActivity.billingManager;
        if (billingManager2 != null) {
            billingManager2.queryProductDetails(new ProductDetailsCallback(mainActivity, str, z));
        }
    }
}
