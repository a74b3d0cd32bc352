/*
 * Handles the responses of two purchase queries that share an error flag, a completion counter and
 * a purchase counter. Each response sets the shared error flag on a non-OK code, passes every
 * purchase in the PURCHASED state to BillingManager.handleRestoredPurchase and counts it. The
 * response that brings the completion counter to 2 calls applyProStatus once with the combined
 * count and error flag. The two modes differ only in getter calls whose results are discarded.
 */
package app.ui;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function2;

public final class PurchasesQueryListener implements PurchasesResponseListener {
    public final int mode;
    public final AtomicBoolean errorFlag;
    public final AtomicInteger completed;
    public final BillingManager owner;
    public final AtomicInteger purchaseCount;
    public final Function2 callback;

    public PurchasesQueryListener(AtomicBoolean atomicBoolean, AtomicInteger atomicInteger, BillingManager billingManager, AtomicInteger atomicInteger2, Function2 indexedBooleanCallback, int i) {
        this.mode = i;
        this.errorFlag = atomicBoolean;
        this.completed = atomicInteger;
        this.owner = billingManager;
        this.purchaseCount = atomicInteger2;
        this.callback = indexedBooleanCallback;
    }

    @Override // com.android.billingclient.api.PurchasesResponseListener
    public final void onQueryPurchasesResponse(BillingResult billingResult, java.util.List list) {
        Function2 callback;
        AtomicInteger completed;
        AtomicInteger purchaseCount;
        BillingManager owner;
        AtomicBoolean errorFlag;
        switch (this.mode) {
            case 0:
                errorFlag = this.errorFlag;
                completed = this.completed;
                owner = this.owner;
                purchaseCount = this.purchaseCount;
                callback = this.callback;
                // Response code 0 is BillingResponseCode.OK. Nothing here resets the flag, so one
                // failed query marks the combined result as errored.
                if (billingResult.getResponseCode() != 0) {
                    errorFlag.set(true);
                }
                list.size();
                billingResult.getResponseCode();
                for (com.android.billingclient.api.Purchase purchase : (java.util.List<com.android.billingclient.api.Purchase>) list) {
                    Objects.toString(purchase.getProducts());
                    purchase.getPurchaseState();
                    // State 1 is PURCHASED; pending purchases are neither restored nor counted.
                    if (purchase.getPurchaseState() == 1) {
                        owner.handleRestoredPurchase(purchase);
                        purchaseCount.incrementAndGet();
                    }
                }
                // Example: the first query returns OK with one purchased item and the second fails
                // with an empty list. The counter reaches 2 on the second response, and
                // applyProStatus receives count 1 and error true, whichever response arrives
                // first.
                if (completed.incrementAndGet() == 2) {
                    owner.applyProStatus(purchaseCount.get(), errorFlag.get(), callback);
                    break;
                }
                break;
            default:
                errorFlag = this.errorFlag;
                completed = this.completed;
                owner = this.owner;
                purchaseCount = this.purchaseCount;
                callback = this.callback;
                if (billingResult.getResponseCode() != 0) {
                    errorFlag.set(true);
                }
                list.size();
                billingResult.getResponseCode();
                for (com.android.billingclient.api.Purchase purchase : (java.util.List<com.android.billingclient.api.Purchase>) list) {
                    Objects.toString(purchase.getProducts());
                    purchase.getPurchaseState();
                    purchase.getOrderId();
                    String purchaseToken = purchase.getPurchaseToken();
                    // The token prefix is computed and dropped; Math.min keeps substring in range
                    // for tokens shorter than 20 characters.
                    purchaseToken.substring(0, Math.min(20, purchaseToken.length()));
                    if (purchase.getPurchaseState() == 1) {
                        owner.handleRestoredPurchase(purchase);
                        purchaseCount.incrementAndGet();
                    }
                }
                if (completed.incrementAndGet() == 2) {
                    owner.applyProStatus(purchaseCount.get(), errorFlag.get(), callback);
                    break;
                }
                break;
        }
    }
}
