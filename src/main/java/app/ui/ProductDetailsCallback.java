/*
 * Runs after product details load. It ignores the list it receives and looks up one product by ID
 * through the activity's BillingManager. If the product is found, its details and the upgrade flag
 * go to MainActivity.handlePurchaseClick; otherwise a "not available" toast is shown.
 */
package app.ui;

import android.widget.Toast;

import com.android.billingclient.api.ProductDetails;
import com.ralsanor.splitscreen.MainActivity;
import com.ralsanor.splitscreen.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ProductDetailsCallback implements Function1 {
    public final MainActivity activity;
    public final String productId;
    public final boolean upgrade;

    @Override
    public Object invoke(Object obj) {
        // The delivered list is unused. The details are read back from the billing manager, so
        // this relies on getProductDetails returning the product at this point.
        List unused = (List) obj;
        int i = MainActivity.defaultFlags;
        Intrinsics.checkNotNullParameter(unused, "<unused var>");
        MainActivity mainActivity = activity;
        BillingManager billingManager = mainActivity.billingManager;
        ProductDetails productDetails = null;

        // A missing billing manager is treated the same as an unknown product: productDetails
        // stays null and the toast is shown.
        if (billingManager != null) {
            productDetails = billingManager.getProductDetails(productId);
        }
        if (productDetails == null) {
            Toast.makeText(mainActivity, R.string.product_not_available, Toast.LENGTH_SHORT).show();
        } else {
            MainActivity.handlePurchaseClick(upgrade, mainActivity, productDetails);
        }
        return Unit.INSTANCE;
    }

    public ProductDetailsCallback(MainActivity activity, String productId, boolean upgrade) {
        this.activity = activity;
        this.productId = productId;
        this.upgrade = upgrade;
    }
}
