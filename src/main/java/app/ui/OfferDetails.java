/*
 * One one-time purchase offer of a product as ProductOffers reads it: the offer id (null for the
 * base offer), the token the purchase flow needs and the price as Play formats it.
 */
package app.ui;

public final class OfferDetails {
    public final String offerId;
    public final String token;
    public final String formattedPrice;

    public OfferDetails(String offerId, String token, String formattedPrice) {
        this.offerId = offerId;
        this.token = token;
        this.formattedPrice = formattedPrice;
    }
}
