// Stand-in for the billing library's SkuDetails: a listing only a test makes (see
// BillingProcessor.LISTINGS).
package com.anjlab.android.iab.v3;

public class SkuDetails {
    public final String priceText;

    public SkuDetails(String priceText) {
        this.priceText = priceText;
    }
}
