/*
 * Runs two optional callbacks in order: the owner BillingManager's pendingDetailsCallback with
 * flag, then the given callback with resultCode and flag.
 */
package app.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CallbackRunnable implements Runnable {
    public final Function2 callback;
    public final boolean flag;
    public final int resultCode;
    public final BillingManager owner;

    public CallbackRunnable(BillingManager billingManager, boolean z, Function2 callback, int i) {
        this.owner = billingManager;
        this.flag = z;
        this.callback = callback;
        this.resultCode = i;
    }

    @Override
    public final void run() {
        // pendingDetailsCallback is read when run executes, not at construction, so it sees
        // whatever the owner holds at that moment; null callbacks are skipped.
        Function1 callback = owner.pendingDetailsCallback;
        boolean flag = this.flag;
        if (callback != null) {
            callback.invoke(flag);
        }

        Function2 callback2 = this.callback;
        if (callback2 != null) {
            callback2.invoke(resultCode, flag);
        }
    }
}
