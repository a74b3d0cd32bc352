package app.ui;

import d1.a_2;
import d1.l_2;
import s0.i_2;

/**
 * A deferred call: invoke passes the stored callback to the billing manager's queryProductDetails
 * and then returns i_2.a.
 */
public final class PairActionCall implements a_2 {
    public final BillingManager target;
    public final l_2 argument;

    public PairActionCall(BillingManager billingManager, l_2 callback) {
        this.target = billingManager;
        this.argument = callback;
    }

    @Override
    public final Object invoke() {
        // Nothing runs until invoke; building the object only stores the manager and the callback.
        target.queryProductDetails(argument);
        return i_2.a;
    }
}
