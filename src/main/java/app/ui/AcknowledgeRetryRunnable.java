/*
 * Runnable that stores an int, a target and a payload and, when run, passes them to a
 * BillingManager purchase acknowledgement. Nothing checks the types at construction, so a
 * mismatched pairing fails with ClassCastException when run.
 */
package app.ui;

import com.android.billingclient.api.Purchase;

public final class AcknowledgeRetryRunnable implements Runnable {
    public final int index;
    public final int kind;
    public final Object payload;
    public final Object target;

    public AcknowledgeRetryRunnable(int index, int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.index = index;
        this.payload = payload;
    }

    /**
     * Billing shortcut: fixes kind at 3 so run takes the default branch, and keeps the attempt as
     * index; for example, attempt 2 makes run call acknowledgePurchase with 3.
     */
    public AcknowledgeRetryRunnable(BillingManager billingManager, Purchase purchase, int attempt) {
        this.kind = 3;
        this.target = billingManager;
        this.payload = purchase;
        this.index = attempt;
    }

    @Override
    public final void run() {
        int position = this.index;
        Object data = this.payload;
        Object receiver = this.target;
        switch (kind) {
            default:
                // retries the purchase acknowledgement with the next attempt number
                ((BillingManager) receiver).acknowledgePurchase((Purchase) data, position + 1);
                return;
        }
    }
}
