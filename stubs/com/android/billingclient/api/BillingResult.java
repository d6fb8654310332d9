package com.android.billingclient.api;

/**
 * Stands in for Play Billing's result of a call: its response code, 0 for OK.
 */
public class BillingResult {

    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
