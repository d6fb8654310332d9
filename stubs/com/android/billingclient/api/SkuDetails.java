package com.android.billingclient.api;

/**
 * Stands in for Play Billing's product details, with the accessor names the code uses: c() the
 * product id, b() the formatted price. The stand-in store lists no product, so none is made.
 */
public class SkuDetails {

    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String c() {
        return sku;
    }

    public String b() {
        return price;
    }
}
