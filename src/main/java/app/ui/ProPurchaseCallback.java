/*
 * Two-argument callback that decides what follows a purchase check for one product: it reads an
 * Integer code and a Boolean, and only the code affects the outcome.
 */
package app.ui;

import com.android.billingclient.api.ProductDetails;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ProPurchaseCallback implements Function2 {
    public final BillingManager billingManager;
    public final ProductDetails productDetails;

    public ProPurchaseCallback(BillingManager billingManager, ProductDetails productDetails) {
        this.billingManager = billingManager;
        this.productDetails = productDetails;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int code = (Integer) obj;
        ((Boolean) obj2).booleanValue();
        BillingManager billingManager = this.billingManager;
        // A positive code runs billingManager's fallbackAction if one is set; zero or a negative
        // code launches the purchase flow for the held productDetails.
        if (code > 0) {
            Function0 fallbackAction = billingManager.fallbackAction;
            if (fallbackAction != null) {
                fallbackAction.invoke();
            }
        } else {
            billingManager.launchPurchaseFlow(this.productDetails, null);
        }
        return Unit.INSTANCE;
    }
}
