// Stand-in for Google Play Billing (billing 3.x API, not served here): answers unpaid; only a test may stock PlayStoreStandIn.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in's Play Store, per process. It starts empty: no products, no purchases. Only tests
 * call these methods, and the stand-in backend its server-side ones (ownedPurchase,
 * acknowledge); the app never does.
 */
public final class PlayStoreStandIn {
    private static final List<SkuDetails> skuDetails = new ArrayList<>();
    private static final List<Owned> owned = new ArrayList<>();
    private static Purchase nextPurchase;

    private PlayStoreStandIn() {
    }

    /** Lists a product (Play's SkuDetails JSON, with productId and type). */
    public static synchronized void addSkuDetails(String json) throws JSONException {
        skuDetails.add(new SkuDetails(json));
    }

    /** Records a purchase the user already owns, of the given BillingClient.SkuType. */
    public static synchronized void addOwnedPurchase(String skuType, String json, String signature) throws JSONException {
        owned.add(new Owned(skuType, new Purchase(json, signature)));
    }

    /**
     * Sets the purchase the user completes in the next billing flow. Without it a flow ends with
     * USER_CANCELED.
     */
    public static synchronized void setPurchase(String json, String signature) throws JSONException {
        nextPurchase = new Purchase(json, signature);
    }

    public static synchronized void clear() {
        skuDetails.clear();
        owned.clear();
        nextPurchase = null;
    }

    static synchronized List<SkuDetails> findSkuDetails(List<String> skus, String skuType) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : skuDetails) {
            if (skus.contains(details.getSku()) && details.getType().equals(skuType)) {
                found.add(details);
            }
        }
        return found;
    }

    static synchronized List<Purchase> ownedPurchases(String skuType) {
        List<Purchase> found = new ArrayList<>();
        for (Owned o : owned) {
            if (o.skuType.equals(skuType)) {
                found.add(o.purchase);
            }
        }
        return found;
    }

    /** Ends a billing flow: the purchase a test set, now owned, or null when the user cancels. */
    static synchronized Purchase completeFlow(String skuType) {
        Purchase purchase = nextPurchase;
        nextPurchase = null;
        if (purchase != null) {
            owned.add(new Owned(skuType, purchase));
        }
        return purchase;
    }

    /**
     * The owned purchase with this token, or null: what Play's server API answers a backend that
     * verifies a purchase token.
     */
    public static synchronized Purchase ownedPurchase(String purchaseToken) {
        for (Owned o : owned) {
            if (o.purchase.getPurchaseToken().equals(purchaseToken)) {
                return o.purchase;
            }
        }
        return null;
    }

    /** Acknowledges the owned purchase with this token (from the app or a backend); false when none. */
    public static synchronized boolean acknowledge(String purchaseToken) {
        for (Owned o : owned) {
            if (o.purchase.getPurchaseToken().equals(purchaseToken)) {
                try {
                    JSONObject json = new JSONObject(o.purchase.getOriginalJson());
                    json.put("acknowledged", true);
                    o.purchase = new Purchase(json.toString(), o.purchase.getSignature());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                return true;
            }
        }
        return false;
    }

    private static final class Owned {
        final String skuType;
        Purchase purchase;

        Owned(String skuType, Purchase purchase) {
            this.skuType = skuType;
            this.purchase = purchase;
        }
    }
}
