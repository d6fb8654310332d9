package com.android.billingclient.api;

import java.util.List;

/**
 * Stands in for Play Billing's listener of purchases made through the purchase flow.
 */
public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
