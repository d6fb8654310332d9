package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for Play Billing's client, talking to a store in this process. The store connects,
 * sells no product and holds no purchase, so the app stays unpaid; only setPurchase, for a test's
 * own use, puts a purchase there. Answers to asynchronous calls are posted to the main thread.
 */
public class BillingClient {

    private static final int OK = 0;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_NOT_OWNED = 8;

    private static final List<Purchase> purchases = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient() {
    }

    /**
     * Test hook: the store holds this purchase from now on, or none for null.
     */
    public static synchronized void setPurchase(Purchase purchase) {
        purchases.clear();
        if (purchase != null)
            purchases.add(purchase);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        handler.post(() -> listener.onBillingSetupFinished(new BillingResult(OK)));
    }

    public void endConnection() {
    }

    /**
     * The purchases of the given type the store holds.
     */
    public Purchase.PurchasesResult queryPurchases(String type) {
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(new BillingResult(OK), new ArrayList<>(purchases));
        }
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        handler.post(() -> listener.onSkuDetailsResponse(new BillingResult(OK),
                Collections.<SkuDetails>emptyList()));
    }

    /**
     * The store sells nothing, so every purchase flow is refused.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(ITEM_UNAVAILABLE);
    }

    /**
     * Marks the held purchase with the token acknowledged; a token the store does not hold is
     * ITEM_NOT_OWNED.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            AcknowledgePurchaseResponseListener listener) {
        int code = ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (Purchase purchase : purchases) {
                if (purchase.d().equals(params.purchaseToken)) {
                    purchase.acknowledged = true;
                    code = OK;
                }
            }
        }
        final int responseCode = code;
        handler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(responseCode)));
    }

    public static class Builder {
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * No purchase flow completes in this store, so the listener is never called.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
