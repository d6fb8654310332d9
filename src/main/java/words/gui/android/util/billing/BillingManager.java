/*
 * Manages one monthly subscription through the Play Billing client. The constructor connects at
 * once; a successful setup sets connected, then checks existing subscriptions and loads product
 * details. Purchase lists from queryPurchases or the purchase listener go through handlePurchases,
 * which checks each one with Controller.verifyPurchase, acknowledges it when needed and saves it
 * to Properties before running onSuccess; failures clear the stored subscription and several also
 * run onFailure. queryPurchases and startSubscription need connected, which dispose clears along
 * with the activity.
 */
package words.gui.android.util.billing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import words.gui.android.R;
import words.gui.android.util.Properties;

public class BillingManager {

    private BillingClient billingClient;
    private final Properties properties;
    private Activity activity;
    private final String apiKey;

    private final Runnable onFailure;
    private final Runnable onSuccess;
    private final Runnable onSkuLoaded;
    /**
     * Details by product id, filled by onSkuDetailsResponse; startSubscription needs the
     * subs_monthly entry, so it returns false until that response arrives.
     */
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    private boolean connected = false;
    /**
     * Null until the subs_monthly details load; onSkuLoaded runs right after it is set.
     */
    private String price;

    public BillingManager(Activity activity, Runnable onSuccess, Runnable onFailure, Runnable onSkuLoaded) {
        this.activity = activity;
        this.properties = Properties.getInstance(activity);
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
        this.onSkuLoaded = onSkuLoaded;
        this.apiKey = activity.getString(R.string.app_api_key);

        // The listener routes every purchase update to onPurchasesUpdated; since connecting starts
        // in the constructor, callbacks may run once construction returns.
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().
                setListener(this::onPurchasesUpdated).build();

        startConnection();
    }

    private void startConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                BillingManager.this.onSetupFinished(billingResult);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is cleared, and nothing reconnects here. queryPurchases and
                // startSubscription do nothing while it is false.
                connected = false;
            }
        });
    }

    private void acknowledge(Purchase purchase, BillingResult billingResult) {
        onAcknowledged(purchase, billingResult);
    }

    private void onAcknowledged(Purchase purchase, BillingResult billingResult) {
        // Response code 0 is OK in the billing library; any other acknowledgement result clears
        // the stored subscription with false and runs onFailure instead of granting.
        if(billingResult.getResponseCode() == 0) {
            grantEntitlement(purchase);
        }
        else {
            properties.clearSubscription(false);
            Log.i("BILLING", "Ack:" + billingResult.getResponseCode());
            onFailure.run();
        }
    }

    private void onSetupFinished(BillingResult billingResult) {
        // Both queries start only after a successful setup, since queryPurchases does nothing
        // until connected is true.
        if(billingResult.getResponseCode() == 0){
            connected = true;
            queryPurchases();
            querySkus();
        }
        else {
            connected = false;
            Log.i("BILLING", "Setup:" + billingResult.getResponseCode());
            properties.clearSubscription(false);
            onFailure.run();
        }
    }

    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        if (code == 0) {
            // A null or empty list here reaches the empty branch of handlePurchases, which clears
            // with true and runs onSuccess.
            handlePurchases(purchases);
        } else if (code == 7) {
            // item already owned: nothing to do
        } else {
            properties.clearSubscription(false);
            // user cancellation (1) and generic error (6) are not reported
            if(code != 1 &&
                    code != 6) {
                onFailure.run();
            }
        }
    }

    private void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skus) {
        if(billingResult.getResponseCode() == 0) {
            if(skus != null) {
                for(SkuDetails sku : skus) {
                    // Every returned detail is stored, but only the subs_monthly id sets price and
                    // fires onSkuLoaded.
                    String skuCode = sku.c();
                    skuDetailsMap.put(skuCode, sku);
                    if(skuCode.equals("subs_monthly")) {
                        price = sku.b();
                        onSkuLoaded.run();
                    }
                    System.out.println("@@@ " + sku);
                }
            }
        }
        else {
            Log.i("BILLING", "Sku:" + billingResult.getResponseCode());
        }
    }

    private void handlePurchases(List<Purchase> purchases) {
        if(purchases != null && !purchases.isEmpty()) {
            for(Purchase purchase : purchases) {
                System.out.println("### purchase received");

                // Each purchase is handled on its own, so a list of several may run onSuccess more
                // than once; a purchase that fails the check clears with false and runs no
                // callback.
                if(Controller.verifyPurchase(purchase.f(), apiKey, purchase.b(), purchase.e())) {
                    // When purchase.g() is true the purchase is granted at once; otherwise it is
                    // acknowledged with purchase.d() as the token and granted only if the
                    // acknowledgement returns 0.
                    if(purchase.g()) {
                        grantEntitlement(purchase);
                    }
                    else {
                        AcknowledgePurchaseParams params =
                                AcknowledgePurchaseParams
                                        .newBuilder()
                                        .setPurchaseToken(purchase.d())
                                        .build();

                        billingClient.acknowledgePurchase(params, billingResult -> acknowledge(purchase, billingResult));
                    }
                }
                else {
                    properties.clearSubscription(false);
                    System.out.println("!!!! signature verification failed.");
                }
            }
        }
        else {
            // Having no purchases counts as a successful check: the stored subscription is cleared
            // with true and onSuccess runs.
            Log.i("SUBSCRIPTION", "Cleared.");
            properties.clearSubscription(true);
            onSuccess.run();
        }
    }

    private void querySkus() {
        // Requests details for the subs type and the single id subs_monthly; the response goes to
        // onSkuDetailsResponse.
        billingClient.querySkuDetailsAsync(
                SkuDetailsParams
                        .newBuilder()
                        .setType("subs")
                        .setSkusList(Collections.singletonList("subs_monthly"))
                        .build(), this::onSkuDetailsResponse
        );
    }

    private void grantEntitlement(Purchase purchase) {
        // A null activity means dispose has run, so late acknowledgements or query results neither
        // save the subscription nor run onSuccess.
        if(activity != null) {
            properties.saveSubscription(purchase.a(), purchase.c());
            onSuccess.run();
        }
    }

    /**
     * After this, queryPurchases and startSubscription are no-ops and grantEntitlement ignores
     * results.
     */
    public void dispose() {
        billingClient.endConnection();
        activity = null;
        connected = false;
    }

    public String getPrice() {
        return price;
    }

    public void queryPurchases() {
        if(connected) {
            // This call returns its result directly, so purchases are handled on the calling
            // thread; a non-OK result runs onFailure without clearing the stored subscription,
            // unlike the other failure paths.
            Purchase.PurchasesResult result = billingClient.queryPurchases("subs");
            if(result.getBillingResult().getResponseCode() == 0) {
                handlePurchases(result.getPurchasesList());
            }
            else {
                onFailure.run();
            }
        }
    }

    public boolean startSubscription() {
        if(connected && activity != null){
            SkuDetails skuDetails = skuDetailsMap.get("subs_monthly");

            if(skuDetails != null) {
                // A true result only means the purchase screen launched; the outcome arrives later
                // through onPurchasesUpdated.
                int responseCode = billingClient.launchBillingFlow(
                        activity,
                        BillingFlowParams.newBuilder().
                                setSkuDetails(skuDetails).
                                build()
                ).getResponseCode();

                return responseCode == 0;
            }
        }

        return false;
    }

    public void openSubscriptionSettings() {
        if(activity != null) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Opens the store's subscription management page for this package and the
                // subs_monthly product; any exception, such as no app to handle the view intent,
                // is logged and swallowed.
                intent.setData(Uri.parse(
                        "http://play.google.com/store/account/subscriptions?package=" +
                                activity.getPackageName() + "&sku=subs_monthly"));

                activity.startActivity(intent);
            } catch (Exception e) {
                Log.e("BILLING", "unsubscribe", e);
            }
        }
    }
}
