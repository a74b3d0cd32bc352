/*
 * Runs two optional callbacks in order: the owner BillingManager's pendingDetailsCallback with
 * flag, then the given callback with resultCode and flag.
 */
package app.ui;

public final class CallbackRunnable implements Runnable {
    public final d1.p_2 callback;
    public final boolean flag;
    public final int resultCode;
    public final BillingManager owner;

    public CallbackRunnable(BillingManager billingManager, boolean z, d1.p_2 callback, int i) {
        this.owner = billingManager;
        this.flag = z;
        this.callback = callback;
        this.resultCode = i;
    }

    @Override
    public final void run() {
        // pendingDetailsCallback is read when run executes, not at construction, so it sees
        // whatever the owner holds at that moment; null callbacks are skipped.
        d1.l_2 callback = owner.pendingDetailsCallback;
        boolean flag = this.flag;
        if (callback != null) {
            callback.invoke(flag);
        }

        d1.p_2 callback2 = this.callback;
        if (callback2 != null) {
            callback2.invoke(resultCode, flag);
        }
    }
}
