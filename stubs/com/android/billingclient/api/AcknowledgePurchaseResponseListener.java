package com.android.billingclient.api;

/**
 * Stands in for Play Billing's acknowledgement listener.
 */
public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
