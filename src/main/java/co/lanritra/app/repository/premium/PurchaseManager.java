/*
 * Reports Play Billing subscription purchases to the backend. updateSubsPurchase loads the current
 * user for the representing company id and passes each auto-renewing purchase to
 * subsProductPurchased. That method gets a Firebase token, posts a SubscriptionPurchaseBody and,
 * on success, flags the order id in shared preferences. Every purchase shares one deferred, so the
 * returned promise settles with the first outcome and the isPending checks drop later ones.
 */
package co.lanritra.app.repository.premium;

import co.lanritra.app.App;
import co.lanritra.app.RetrofitBuilder;
import co.lanritra.app.RetrofitInterface;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.repository.network.company.SubscriptionPurchaseBody;

import com.android.billingclient.api.Purchase;

import java.util.HashMap;
import java.util.List;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class PurchaseManager {

    private static PurchaseManager ourInstance;

    public static PurchaseManager getInstance(){
        if (ourInstance == null) {
            ourInstance = new PurchaseManager();
        }
        return ourInstance;
    }

    /**
     * Rejects at once on a null or empty list. When no purchase is auto-renewing, no request is
     * sent and the promise stays pending.
     */
    public Promise<Boolean, Exception, Void> updateSubsPurchase(List<Purchase> subsPurchaseList, boolean pastPurchase) {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        if (subsPurchaseList == null || subsPurchaseList.size() == 0) {
          if (deferred.isPending())
            deferred.reject(new Exception("No purchase found"));
            return promise;
        }
        App.getSelfUser().then(appUser -> {
            String companyId = appUser.getRepresentingCompanyId();

            for (Purchase subsPurchase: subsPurchaseList){
                // Non-renewing purchases are skipped; for example, with three purchases of which
                // one renews, exactly one request is sent.
                if (subsPurchase.isAutoRenewing())
                    subsProductPurchased(companyId, subsPurchase, pastPurchase, deferred);
            }
        });

        return promise;
    }

    /**
     * One boolean flag per order, keyed by a fixed prefix followed by the order id.
     */
    final void activatedPlan(String orderId){
        SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance();
        sharedPreferencesHelper.putSharedPreference("saved_purchased_info_on_server"+orderId, true);
    }

    private void subsProductPurchased(String companyId, Purchase subsPurchase, boolean pastPurchase, Deferred<Boolean, Exception, Void> deferred) {
        RetrofitInterface retrofitInterface = RetrofitBuilder.getRetrofitInstance().create(RetrofitInterface.class);

        FirebaseHelper.getToken().then((String token) -> {
            Call<HashMap> retrofitHashMapCall = retrofitInterface.subsPurchased(new SubscriptionPurchaseBody(companyId, token,
                subsPurchase.getPurchaseToken(),
                subsPurchase.getSku(),
                pastPurchase));

            retrofitHashMapCall.enqueue(new Callback<HashMap>() {
                @Override
                public void onResponse(Call<HashMap> call, Response<HashMap> response) {
                    if (response.isSuccessful()) {
                        PurchaseManager.this.activatedPlan(subsPurchase.getOrderId());
                        if (deferred.isPending())
                            deferred.resolve(true);
                    } else {
                        // The rejection carries the HTTP status message, and the order flag stays
                        // unset when the server does not accept the report.
                        if (deferred.isPending())
                            deferred.reject(new Exception(response.message()));
                        Timber.e(new Exception(response.message()));
                    }
                }

                @Override
                public void onFailure(Call<HashMap> call, Throwable t) {
                    if (deferred.isPending())
                        deferred.reject(new Exception(t));
                }
            });
        }).fail(exception -> {
            // A token failure passes its own exception on unchanged.
            if (deferred.isPending())
                deferred.reject(exception);
        });
    }
}
