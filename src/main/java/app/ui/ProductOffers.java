/*
 * Converts the one-time purchase offers of a Play Billing ProductDetails into OfferDetails
 * records, then picks the base offer or the "welcome-back" offer out of that list. Callers pass
 * the result of getOffers into the two find methods.
 */
package app.ui;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class ProductOffers {
    /**
     * The offer list is preferred. Only when it is null is the single offer used; with neither
     * present, an empty list is returned. A formattedPrice must be non-null, while offerId and
     * offerToken pass through even when null.
     */
    public static List<OfferDetails> getOffers(ProductDetails productDetails) {
        Intrinsics.checkNotNullParameter(productDetails, "details");
        Iterable list = productDetails.getOneTimePurchaseOfferDetailsList();
        if (list != null) {
            Iterable iterable = list;
            int size = CollectionsKt.collectionSizeOrDefault(iterable, 10);
            // Sized up front so a list of n offers fills without regrowing.
            List arrayList = new ArrayList(size);
            for (Object obj : iterable) {
                ProductDetails.OneTimePurchaseOfferDetails it = (ProductDetails.OneTimePurchaseOfferDetails) obj;
                String offerId = it.getOfferId();
                String offerToken = it.getOfferToken();
                String formattedPrice = it.getFormattedPrice();
                Intrinsics.checkNotNullExpressionValue(formattedPrice, "getFormattedPrice(...)");
                arrayList.add(new OfferDetails(offerId, offerToken, formattedPrice));
            }
            return arrayList;
        } else {
            ProductDetails.OneTimePurchaseOfferDetails details = productDetails.getOneTimePurchaseOfferDetails();
            if (details == null) {
                return CollectionsKt.emptyList();
            } else {
                String offerId = details.getOfferId();
                String offerToken = details.getOfferToken();
                String formattedPrice = details.getFormattedPrice();
                Intrinsics.checkNotNullExpressionValue(formattedPrice, "getFormattedPrice(...)");
                return CollectionsKt.listOf(new OfferDetails(offerId, offerToken, formattedPrice));
            }
        }
    }

    /**
     * The first offer without an id counts as the base one; the result is null when every offer
     * has an id or the list is empty.
     */
    public static OfferDetails findBaseOffer(List<OfferDetails> offers) {
        Iterator iterator = offers.iterator();
        while (iterator.hasNext()) {
            OfferDetails details = (OfferDetails) iterator.next();
            if (details.offerId == null) {
                return details;
            }
        }
        return null;
    }

    /**
     * The first match wins when several offers share this id, so list order decides. The result is
     * null when none match.
     */
    public static OfferDetails findWelcomeBackOffer(List<OfferDetails> offers) {
        Iterator iterator = offers.iterator();
        while (iterator.hasNext()) {
            OfferDetails details = (OfferDetails) iterator.next();
            if (Intrinsics.areEqual(details.offerId, "welcome-back")) {
                return details;
            }
        }
        return null;
    }
}
