// Stand-in for Play Billing's description of an in-app product (see BillingClient).
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getDescription() {
        return "in-app product " + sku;
    }
}
