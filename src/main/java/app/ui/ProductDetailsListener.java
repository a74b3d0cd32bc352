/*
 * Collects Play Billing product details from two parallel queries that share one list and one
 * AtomicInteger. Each response appends its products to the shared list under the list's lock and
 * records them in the BillingManager's productDetailsById map. The response that brings the counter to 2 posts one
 * ListCallbackRunnable to the manager's handler, so the callback receives both result sets. The
 * mode picks which response branch runs and which ListCallbackRunnable mode is posted.
 */
package app.ui;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class ProductDetailsListener implements ProductDetailsResponseListener {
    /**
     * 0 selects the first response branch and any other value selects the offer-summary branch.
     */
    public final int mode;
    /**
     * These hold the shared result list, the completion counter, the BillingManager and the
     * callback.
     */
    public final Object list;
    public final Serializable counter;
    public final Object owner;
    public final Object callback;

    public ProductDetailsListener(ArrayList arrayList, AtomicInteger atomicInteger, Object obj, Object obj2, int i) {
        this.mode = i;
        this.list = arrayList;
        this.counter = atomicInteger;
        this.owner = obj;
        this.callback = obj2;
    }

    @Override // com.android.billingclient.api.ProductDetailsResponseListener
    public final void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
        String str;
        str = "base";
        switch (this.mode) {
            case 0:
                List list = (List) this.list;
                AtomicInteger atomicInteger = (AtomicInteger) this.counter;
                BillingManager billingManager = (BillingManager) this.owner;
                Function1 pairActionCallback = (Function1) this.callback;
                List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
                // These getter calls discard their results and change no state.
                billingResult.getResponseCode();
                billingResult.getDebugMessage();
                productDetailsList.size();
                // Locking the shared list stops the two responses from interleaving their list
                // additions and map writes when they arrive on different threads.
                synchronized (list) {
                    list.addAll(productDetailsList);
                    for (ProductDetails productDetails : productDetailsList) {
                        billingManager.productDetailsById.put(productDetails.getProductId(), productDetails);
                        productDetails.getProductId();
                        Iterable<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();
                        if (subscriptionOfferDetails != null) {
                            for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails2 : subscriptionOfferDetails) {
                                Iterable<ProductDetails.PricingPhase> pricingPhaseList = subscriptionOfferDetails2.getPricingPhases().getPricingPhaseList();
                                for (ProductDetails.PricingPhase pricingPhase : pricingPhaseList) {
                                    pricingPhase.getFormattedPrice();
                                    pricingPhase.getPriceCurrencyCode();
                                    pricingPhase.getBillingPeriod();
                                }
                            }
                        }
                    }
                }
                // Only the response that makes the count exactly 2 posts the callback; the first
                // response stops at 1, so the full list is delivered once. If one query never
                // responds, nothing is posted.
                if (atomicInteger.incrementAndGet() == 2) {
                    billingManager.handler.post(new ListCallbackRunnable(pairActionCallback, list, 1));
                    break;
                }
                break;
            default:
                List list2 = (List) this.list;
                AtomicInteger atomicInteger2 = (AtomicInteger) this.counter;
                BillingManager billingManager2 = (BillingManager) this.owner;
                Function1 pairActionCallback2 = (Function1) this.callback;
                List<ProductDetails> productDetailsList2 = queryProductDetailsResult.getProductDetailsList();
                synchronized (list2) {
                    list2.addAll(productDetailsList2);
                    for (ProductDetails productDetails2 : productDetailsList2) {
                        billingManager2.productDetailsById.put(productDetails2.getProductId(), productDetails2);
                        productDetails2.getProductId();
                        // Builds one offerId=priceText entry per offer, with "base" used for a
                        // null offer ID; for example, a null ID priced 1.99 gives base=1.99. The
                        // finished list is only turned into a string and discarded.
                        Iterable offers = ProductOffers.getOffers(productDetails2);
                        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(offers, 10));
                        for (OfferDetails offerDetails : (Iterable<OfferDetails>) offers) {
                            StringBuilder sb = new StringBuilder();
                            String str2 = offerDetails.offerId;
                            if (str2 == null) {
                                str2 = str;
                            }
                            arrayList.add(sb.append(str2).append('=').append(offerDetails.formattedPrice).toString());
                        }
                        arrayList.toString();
                    }
                }
                if (atomicInteger2.incrementAndGet() == 2) {
                    billingManager2.handler.post(new ListCallbackRunnable(pairActionCallback2, list2, 0));
                    break;
                }
                break;
        }
    }
}
