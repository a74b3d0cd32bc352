package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * A deferred call: invoke passes the stored callback to the billing manager's queryProductDetails
 * and then returns Unit.
 */
public final class PairActionCall implements Function0 {
    public final BillingManager target;
    public final Function1 argument;

    public PairActionCall(BillingManager billingManager, Function1 callback) {
        this.target = billingManager;
        this.argument = callback;
    }

    @Override
    public final Object invoke() {
        // Nothing runs until invoke; building the object only stores the manager and the callback.
        target.queryProductDetails(argument);
        return Unit.INSTANCE;
    }
}
