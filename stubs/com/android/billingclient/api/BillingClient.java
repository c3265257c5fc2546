// Stand-in for the billing library's BillingClient: the billing service is not rebuilt. It answers unpaid: a billing flow ends
// USER_CANCELED and the purchase history is empty. Only a test's own call sets answerPaid; then a flow
// ends OK with a PURCHASED purchase whose token acknowledgePurchase accepts, and the history lists it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public static boolean answerPaid = false;

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private final PurchasesUpdatedListener listener;
    private final Map<String, String> unacknowledged = new HashMap<>();
    private final List<PurchaseHistoryRecord> history = new ArrayList<>();

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Answers OK at once in the caller's thread, while the library first connects to the Play
     * service and answers later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> skuDetailsList = new ArrayList<>();
        // Makes a SkuDetails for every requested id, while the library returns only products set
        // up for the app in the Play Console.
        for (String sku : params.getSkusList())
            skuDetailsList.add(new SkuDetails(sku));
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), skuDetailsList);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!answerPaid) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        }
        else {
            String token = UUID.randomUUID().toString();
            unacknowledged.put(token, params.getSkuDetails().getSku());
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                    Collections.singletonList(new Purchase(Purchase.PurchaseState.PURCHASED, token)));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        String sku = unacknowledged.remove(params.getPurchaseToken());
        if (sku != null)
            history.add(new PurchaseHistoryRecord(sku));
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(sku != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        responseListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(history));
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
