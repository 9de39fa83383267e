/*
 * Connects to Google Play Billing for the subscription screens and turns Play's asynchronous
 * callbacks into jdeferred promises. getBillingClient is the only way to get an instance, and it
 * resolves only once the client has connected. The query, purchase and acknowledge methods
 * therefore run on a connected client. Purchase results from the client's single listener are
 * sorted by response code and passed to the BillingUpdatesListener given at creation.
 */
package co.lanritra.app.modules.premium.billingmodule;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * Talks to Google Play Billing for the subscription screens: connects a billing client, reads the
 * user's subscriptions and the products' details, starts a purchase and acknowledges purchases.
 * What Play answers goes to the BillingUpdatesListener unchanged.
 *
 * The promises are raw, as their callers chain them through pipes typed with Object: the one of
 * getBillingClient resolves with the BillingManager, queryPurchasesPromise with a List of
 * Purchase, querySkuDetailsAsyncPromise with a List of SkuDetails; each rejects with an
 * Exception carrying Play's response code.
 */
public class BillingManager {

    /**
     * Purchase flows end in exactly one of onPurchasesUpdated, onCancelled or onErrorOccurred; a
     * failed setup also reaches onErrorOccurred.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, BillingResult result);

        void onPurchasesUpdated(List<Purchase> purchases);

        void onCancelled();

        void onErrorOccurred(int responseCode);
    }

    private final BillingClient billingClient;
    private final BillingUpdatesListener billingUpdatesListener;

    /**
     * Private, so instances come only from getBillingClient. Pending purchases are enabled, so a
     * purchase can arrive unpaid; acknowledgePurchase then skips it.
     */
    private BillingManager(Activity activity, BillingUpdatesListener billingUpdatesListener) {
        this.billingUpdatesListener = billingUpdatesListener;
        this.billingClient = BillingClient.newBuilder(activity)
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Connects a billing client; resolves once it is ready, and rejects when Play cannot be
     * reached (the listener is told the response code too).
     */
    public static Promise getBillingClient(Activity activity, BillingUpdatesListener billingUpdatesListener) {
        Deferred<BillingManager, Exception, Void> deferred = new DeferredObject<>();
        BillingManager billingManager = new BillingManager(activity, billingUpdatesListener);
        // Play may call this listener more than once, for example with a disconnect after a
        // successful setup. The isPending checks settle the promise on the first outcome only.
        billingManager.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingUpdatesListener.onBillingClientSetupFinished();
                    if (deferred.isPending()) {
                        deferred.resolve(billingManager);
                    }
                } else {
                    // A failed setup is reported twice: to the listener with the code, and as a
                    // rejection of the promise.
                    billingUpdatesListener.onErrorOccurred(billingResult.getResponseCode());
                    if (deferred.isPending()) {
                        deferred.reject(new Exception(billingResult.getResponseCode() + " error code"));
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect before setup rejects with SERVICE_DISCONNECTED; after setup it is
                // ignored, and no reconnect is tried.
                if (deferred.isPending()) {
                    deferred.reject(new Exception(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED + " error code"));
                }
            }
        });
        return deferred.promise();
    }

    /**
     * OK passes the purchases on, USER_CANCELED becomes onCancelled, and every other code goes to
     * onErrorOccurred.
     */
    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            billingUpdatesListener.onPurchasesUpdated(purchases);
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            billingUpdatesListener.onCancelled();
        } else {
            billingUpdatesListener.onErrorOccurred(responseCode);
        }
    }

    /**
     * The user's subscriptions as Play knows them.
     */
    public Promise queryPurchasesPromise() {
        Deferred<List<Purchase>, Exception, Void> deferred = new DeferredObject<>();
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // A null list becomes an empty one, so callers can iterate without a check.
                deferred.resolve(purchases == null ? new ArrayList<>() : purchases);
            } else {
                deferred.reject(new Exception(billingResult.getResponseCode() + " error code"));
            }
        });
        return deferred.promise();
    }

    /**
     * The details (price, period ...) of the given products of the given type.
     */
    public Promise querySkuDetailsAsyncPromise(String skuType, ArrayList<String> skuList) {
        Deferred<List<SkuDetails>, Exception, Void> deferred = new DeferredObject<>();
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(skuType)
                .build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Play may leave out SKUs it does not know, so the list can be shorter than
                // skuList; PremiumActivity.showPrices checks for each one.
                deferred.resolve(skuDetailsList == null ? new ArrayList<>() : skuDetailsList);
            } else {
                deferred.reject(new Exception(billingResult.getResponseCode() + " error code"));
            }
        });
        return deferred.promise();
    }

    /**
     * Starts Play's purchase screen for the product, tagged with the company's id; the outcome
     * comes back through the listener. skuType is the type the details were read for.
     */
    public void initiatePurchaseFlow(Activity activity, String companyId, SkuDetails skuDetails, String skuType) {
        // The company id goes into the flow parameters as the account identifier of the purchase.
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(companyId)
                .build();
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        // Only a failed launch is reported here; the outcome of a launched flow comes through
        // onPurchasesUpdated.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            billingUpdatesListener.onErrorOccurred(result.getResponseCode());
        }
    }

    /**
     * Acknowledges a purchase that is paid for; a pending one is left until it is paid.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams.Builder builder, AcknowledgePurchaseResponseListener listener, Purchase purchase) {
        // The builder is built only for a PURCHASED purchase, so callers may pass one for any
        // purchase.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        billingClient.acknowledgePurchase(builder.build(), listener);
    }
}
