// Stand-in for the billing library's PurchaseHistoryRecord: the billing service is not rebuilt.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public class PurchaseHistoryRecord {

    private final String sku;

    PurchaseHistoryRecord(String sku) {
        this.sku = sku;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(sku));
    }
}
