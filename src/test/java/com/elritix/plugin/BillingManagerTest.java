/*
 * Drives the billing manager against the stub BillingClient, which calls back before each call
 * returns, so the messages can be read without running a looper. setUp inits with coin_100 in
 * every test. answerPaid makes the stub's billing flow succeed, and the After method resets it
 * because it is static.
 */
package com.elritix.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    private final BillingManager billing = BillingManager.getInstance();

    @Before
    public void setUp() {
        // Init loads coin_100 as the only product and reports its success as the first message.
        billing.init(Robolectric.buildActivity(Activity.class).setup().get(), "coin_100");
    }

    @After
    public void answerUnpaid() {
        // answerPaid is static, so a test that leaves it on would make later tests see paid flows.
        BillingClient.answerPaid = false;
    }

    @Test
    public void initReportsSuccessAndLoadsTheProduct() {
        billing.requestPurchase("coin_100");
        // coin_100 is known, so a flow starts; the stub's unpaid answer is reported as a fail with
        // empty text.
        assertEquals(Arrays.asList("AndroidManager.OnBillingInitSuccess: BillingManager Init Success",
                "AndroidManager.OnBillingPurchaseFail: "), GameHost.messages());
    }

    @Test
    public void productListReplacesTheLoadedProducts() {
        // The new list replaces init's coin_100, so only coin_500 and no_ads are found, and
        // coin_100 fails with "No Sku Data".
        billing.getProductList(new String[] { "coin_500", "no_ads" });
        ShadowLog.clear();

        billing.requestPurchase("no_ads");
        billing.requestPurchase("coin_500");
        billing.requestPurchase("coin_100");
        assertEquals(Arrays.asList("AndroidManager.OnBillingPurchaseFail: ", "AndroidManager.OnBillingPurchaseFail: ",
                "AndroidManager.OnBillingPurchaseFail: No Sku Data : coin_100"), GameHost.messages());
    }

    @Test
    public void purchaseIsAcknowledgedAndReportsTheProduct() {
        // With answerPaid set, the flow ends in a purchased item, which the manager acknowledges
        // before reporting the product id.
        BillingClient.answerPaid = true;
        ShadowLog.clear();

        billing.requestPurchase("coin_100");
        assertEquals(Collections.singletonList("AndroidManager.OnBillingPurchaseSuccess: coin_100"), GameHost.messages());
    }

    @Test
    public void purchaseWithNoProductListFails() {
        billing.getProductList(new String[0]);
        ShadowLog.clear();

        billing.requestPurchase("coin_100");
        // An empty list fails before any lookup, with its own message.
        assertEquals(Collections.singletonList("AndroidManager.OnBillingPurchaseFail: Sku Data is Empty"), GameHost.messages());
    }

    @Test
    public void restoreListsOnlyWhatWasBought() {
        ShadowLog.clear();
        billing.restorePurchase();
        // The stub's history is empty until a paid purchase is acknowledged, so the first restore
        // fails and the second lists coin_100.
        assertEquals(Collections.singletonList("AndroidManager.OnBillingRestoreFail: purchaseHistoryRecordList.size() < 1"), GameHost.messages());

        BillingClient.answerPaid = true;
        billing.requestPurchase("coin_100");
        ShadowLog.clear();
        billing.restorePurchase();
        assertEquals(Collections.singletonList("AndroidManager.OnBillingRestoreSuccess: coin_100"), GameHost.messages());
    }
}
