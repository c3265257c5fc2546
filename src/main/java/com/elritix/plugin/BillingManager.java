/*
 * Wraps the Play Billing client for one-time in-app products and reports results to the game by
 * sending messages to the "AndroidManager" object. init builds the client and starts its
 * connection; once setup reports OK, it queries the details of the single product id it was given.
 * requestPurchase works only after that query has filled skuDetailsLists, and it records the id
 * that the later success message carries. Purchase results arrive in onPurchasesUpdated, which
 * acknowledges each purchased item using the listener that init created. restorePurchase reads the
 * in-app purchase history and reports one SKU for each record.
 */
package com.elritix.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = BillingManager.class.getSimpleName();

    @SuppressLint("StaticFieldLeak")
    private static BillingManager sharedInstance = null;
    /**
     * Cast to Activity when the purchase flow is launched, so init must receive an Activity; the
     * billing client itself is built from the application context.
     */
    private Context context;
    private BillingClient billingClient;
    /**
     * Filled asynchronously by getProductList. Each OK response replaces the whole list, so
     * details from an earlier query are dropped.
     */
    private List<SkuDetails> skuDetailsLists;
    /**
     * Set by requestPurchase only after the SKU is found, and sent as the success value by the
     * acknowledge and consume listeners. Only the most recent id is kept.
     */
    private String productID = "";
    /**
     * Set in handlePurchase for each purchased item and used only in the acknowledge listener's
     * log lines.
     */
    private String purchaseToken = "";

    private ConsumeResponseListener consumeResponseListener;
    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;

    public static BillingManager getInstance() {
        if (null == sharedInstance)
            sharedInstance = new BillingManager();
        return sharedInstance;
    }
    /**
     * Clears the tracked id and token, builds a new client and starts connecting. The two response
     * listeners are assigned after startConnection returns, and only purchase handling uses the
     * acknowledge listener, so it is in place before any purchase arrives.
     */
    public void init(Context context, final String productId) {
        productID = "";
        purchaseToken = "";

        this.context = context;
        Log.d(TAG, ">>> BillingManager Init , Product ID : " + productId);

        // 결제 처리를 수행할 billingClient 를 초기화
        billingClient = BillingClient.newBuilder(context.getApplicationContext()).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Only an OK setup result leads to the product query. A failed setup is logged but
                // nothing is sent to the game.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, ">>> BillingManager Init Success");
                    UnityPlayer.UnitySendMessage("AndroidManager", "OnBillingInitSuccess", "BillingManager Init Success");

                    // Product List 가져오기
                    String[] productIds = { productId };
                    getProductList(productIds);
                }
                else
                    Log.d(TAG, ">>> BillingManager Init Failed : " + billingResult.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, ">>> Disconnected From Google Pay Server");
            }
        });

        // 상품 소비를 위한 콜백
        consumeResponseListener = (billingResult, consumedToken) -> {
            // On OK this reports productID, the last requested product, rather than the consumed
            // token.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "Consume Success : " + consumedToken);
                UnityPlayer.UnitySendMessage("AndroidManager", "OnBillingPurchaseSuccess", productID);
            }
            else {
                Log.d(TAG, "Consume Failed - Error : " + billingResult.getResponseCode() + ", Product : " + consumedToken);
                UnityPlayer.UnitySendMessage("AndroidManager", "OnBillingPurchaseFail", Integer.toString(billingResult.getResponseCode()));
            }
        };

        // 상품 승인을 위한 콜백
        acknowledgePurchaseResponseListener = billingResult -> {
            // Reports success only after the acknowledgement is confirmed, and sends the numeric
            // response code on failure.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "Acknowledge Success : " + purchaseToken);
                UnityPlayer.UnitySendMessage("AndroidManager", "OnBillingPurchaseSuccess", productID);
            }
            else {
                Log.d(TAG, "Acknowledge Failed - Error : " + billingResult.getResponseCode() + ", Product : " + purchaseToken);
                UnityPlayer.UnitySendMessage("AndroidManager", "OnBillingPurchaseFail", Integer.toString(billingResult.getResponseCode()));
            }
        };
    }
    /**
     * Finds the cached details with an exact SKU match and launches the purchase screen. A missing
     * cache or an unknown id sends OnBillingPurchaseFail with a reason string and does not launch
     * anything.
     */
    public void requestPurchase(String productId) {
        Log.d(TAG, ">>> requestPurchase , Product ID : " + productId);

        if (skuDetailsLists == null || skuDetailsLists.size() < 1) {
            Log.d(TAG, ">>> requestPurchase ,SkuDetailList Size Null");
            UnityPlayer.UnitySendMessage("AndroidManager", "OnBillingPurchaseFail", "Sku Data is Empty");
            return;
        }

        SkuDetails skuDetails = null;
        for (int i = 0; i < skuDetailsLists.size(); i++) {
            if (skuDetailsLists.get(i).getSku().equals(productId)) {
                skuDetails = skuDetailsLists.get(i);
                break;
            }
        }

        if (skuDetails == null) {
            Log.d(TAG, ">>> requestPurchase , No SkuDetails : " + productId);
            UnityPlayer.UnitySendMessage("AndroidManager", "OnBillingPurchaseFail", "No Sku Data : " + productId);
            return;
        }
        productID = productId;

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();

        Log.d(TAG, ">>> launchBillingFlow Start");
        billingClient.launchBillingFlow((Activity) context, billingFlowParams);
    }

    /**
     * Queries INAPP details for the given ids. A non-OK response or a null list is only logged and
     * leaves the previous cache in place.
     */
    public void getProductList(String[] productId) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        List<String> skuList = Arrays.asList(productId);

        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {

            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, ">>> Get Product List Failed : " + billingResult.getResponseCode());
                return;
            }

            if (skuDetailsList == null) {
                Log.d(TAG, ">>> There is No Product information");
                return;
            }

            skuDetailsLists = skuDetailsList;
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // An OK result with a null list skips this branch and the cancel branch, so the last
        // branch reports the OK code itself as a failure value.
        if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && purchases != null) {
            for (Purchase purchase : purchases) {
                Log.d(TAG, "Purchase Success : " + purchases);
                handlePurchase(purchase);
            }
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(TAG, "User Canceled");
            // A cancel sends an empty string, which lets the game tell it apart from the numeric
            // codes sent by the other failure paths.
            UnityPlayer.UnitySendMessage("AndroidManager", "OnBillingPurchaseFail", "");
        }
        else {
            Log.d(TAG, "Purchase Failed : " + billingResult.getResponseCode());
            UnityPlayer.UnitySendMessage("AndroidManager", "OnBillingPurchaseFail", Integer.toString(billingResult.getResponseCode()));
        }
    }

    /**
     * Only PURCHASED items are acknowledged. Any other state, such as pending, sends its numeric
     * state as a failure. Success is not sent here but from the acknowledge listener.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            Log.d(TAG, ">>> Purchase PURCHASED");
            purchaseToken = purchase.getPurchaseToken();

            AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(acknowledgeParams, acknowledgePurchaseResponseListener);
        }
        else
            UnityPlayer.UnitySendMessage("AndroidManager", "OnBillingPurchaseFail", Integer.toString(purchase.getPurchaseState()));
    }

    /**
     * Queries the in-app purchase history. An OK result with an empty list sends
     * OnBillingRestoreFail with the size text, and a non-OK result or a null list sends "No
     * Restore Items".
     */
    public void restorePurchase() {
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, (billingResult, purchaseHistoryRecordList) -> {
            String result = "";
            Log.d(TAG, "Restore Response : " + billingResult.getResponseCode());

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseHistoryRecordList != null) {
                if (purchaseHistoryRecordList.size() < 1) {
                    UnityPlayer.UnitySendMessage("AndroidManager", "OnBillingRestoreFail", "purchaseHistoryRecordList.size() < 1");
                    return;
                }

                // Sends one OnBillingRestoreSuccess message for each record, each carrying only
                // that record's first SKU.
                for (PurchaseHistoryRecord purchase : purchaseHistoryRecordList) {
                    result += purchase.getSkus() + "\n";
                    Log.d(TAG, "Restore Success : " + purchase.getSkus().get(0));
                    UnityPlayer.UnitySendMessage("AndroidManager", "OnBillingRestoreSuccess", purchase.getSkus().get(0));
                }
            }
            else {
                Log.d(TAG, "No Restore Items");
                UnityPlayer.UnitySendMessage("AndroidManager", "OnBillingRestoreFail", "No Restore Items");
            }

        });
    }
}
