// Stand-in for Google Play Billing (billing 3.x API, not served here): answers unpaid; only a test may stock PlayStoreStandIn.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
