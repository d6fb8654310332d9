package com.android.billingclient.api;

import java.util.List;

/**
 * Stands in for Play Billing's purchase, with the accessor names the code uses: a() order id,
 * b() the signed purchase data, c() purchase time, d() purchase token, e() signature, f() product
 * id, g() whether it is acknowledged.
 */
public class Purchase {

    private final String orderId;
    private final String originalJson;
    private final long purchaseTime;
    private final String purchaseToken;
    private final String signature;
    private final String sku;
    boolean acknowledged;

    public Purchase(String orderId, String originalJson, long purchaseTime, String purchaseToken,
            String signature, String sku, boolean acknowledged) {
        this.orderId = orderId;
        this.originalJson = originalJson;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.signature = signature;
        this.sku = sku;
        this.acknowledged = acknowledged;
    }

    public String a() {
        return orderId;
    }

    public String b() {
        return originalJson;
    }

    public long c() {
        return purchaseTime;
    }

    public String d() {
        return purchaseToken;
    }

    public String e() {
        return signature;
    }

    public String f() {
        return sku;
    }

    public boolean g() {
        return acknowledged;
    }

    /**
     * The answer to a purchase query.
     */
    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchases;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
            this.billingResult = billingResult;
            this.purchases = purchases;
        }

        public BillingResult getBillingResult() {
            return billingResult;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
