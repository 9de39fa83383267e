// Stand-in for Google Play Billing (billing 3.x API, not served here): answers unpaid; only a test may stock PlayStoreStandIn.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to PlayStoreStandIn in-process. Callbacks arrive on the main looper, as the real client's
 * do. The connection always succeeds.
 */
public class BillingClient {

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private static final BillingResult DISCONNECTED =
            BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "Billing client is not connected");

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is dropped here, while Play Billing keeps it and its build() throws
     * IllegalArgumentException when the context is null.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        main.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(ok());
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            main.post(() -> listener.onSkuDetailsResponse(DISCONNECTED, null));
            return;
        }
        List<SkuDetails> found = PlayStoreStandIn.findSkuDetails(params.getSkusList(), params.getSkuType());
        main.post(() -> listener.onSkuDetailsResponse(ok(), found));
    }

    /** Launches the flow; its outcome reaches the PurchasesUpdatedListener on the main looper. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return DISCONNECTED;
        }
        if (params.skuDetails == null) {
            return BillingResult.of(BillingResponseCode.DEVELOPER_ERROR, "SkuDetails must be set");
        }
        // The activity is never used: no purchase screen is shown, and PlayStoreStandIn alone
        // decides the outcome, whereas Play Billing shows its purchase screen over this activity.
        main.post(() -> {
            Purchase purchase = PlayStoreStandIn.completeFlow(params.skuDetails.getType());
            if (purchase == null) {
                purchasesUpdatedListener.onPurchasesUpdated(
                        BillingResult.of(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            } else {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                purchasesUpdatedListener.onPurchasesUpdated(ok(), purchases);
            }
        });
        return ok();
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(DISCONNECTED, null);
        }
        return new Purchase.PurchasesResult(ok(), PlayStoreStandIn.ownedPurchases(skuType));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        Purchase.PurchasesResult result = queryPurchases(skuType);
        main.post(() -> listener.onQueryPurchasesResponse(result.getBillingResult(), result.getPurchasesList()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult result;
        if (!ready) {
            result = DISCONNECTED;
        } else if (PlayStoreStandIn.acknowledge(params.getPurchaseToken())) {
            result = ok();
        } else {
            result = BillingResult.of(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token");
        }
        main.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    private static BillingResult ok() {
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This builds even without a listener or a call to enablePendingPurchases(), unlike Play
         * Billing's build(), which throws IllegalArgumentException in either case.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
