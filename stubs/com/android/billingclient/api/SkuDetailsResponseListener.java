// Stand-in for the billing library's SkuDetailsResponseListener: the billing service is not rebuilt.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
