/*
 * An eagerly created singleton tracks saves in flight in a concurrent map keyed by product id. An
 * entry is added before the token lookup and removed when the request answers, fails, or the token
 * lookup fails. A second save for the same product during that window gets the first promise, and
 * its own body is never sent. isSaveApiCallInProgress reads the same map so a screen can tell a
 * save is running.
 */
package co.lanritra.app.repository.product;

import co.lanritra.app.NetworkManager;
import co.lanritra.app.common.ExceptionUtil;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.network.ApiRetrofit;
import co.lanritra.app.network.model.product.CustomFieldBodyParent;

import java.util.concurrent.ConcurrentHashMap;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Saves the values of a product's custom fields, one save per product at a time.
 */
public class CustomFieldManager {

    public static final CustomFieldManager INSTANCE = new CustomFieldManager();

    /** Saves in flight, by product id. */
    private final ConcurrentHashMap<String, Promise<Boolean, Exception, Void>> saveApiCalls = new ConcurrentHashMap<>();

    private CustomFieldManager() {
    }

    public boolean isSaveApiCallInProgress(String productId) {
        // The null check is needed because ConcurrentHashMap throws on a null key.
        return productId != null && saveApiCalls.containsKey(productId);
    }

    /**
     * Resolves true once the server has stored the values. A save of a product already being saved
     * returns that save.
     */
    public Promise<Boolean, Exception, Void> setProductCustomField(CustomFieldBodyParent body) {
        String productId = body.getProductId();
        // The body must carry a product id; a null id makes this lookup throw for the same
        // null-key reason.
        Promise<Boolean, Exception, Void> inFlight = saveApiCalls.get(productId);
        if (inFlight != null) {
            // The caller receives the earlier save's outcome, and the values in this body are not
            // sent.
            return inFlight;
        }

        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        // An offline save is never registered, so there is no entry to remove.
        if (!NetworkManager.isNetworkConnected()) {
            deferred.reject(ExceptionUtil.getNoInternetConnection());
            return promise;
        }

        saveApiCalls.put(productId, promise);
        FirebaseHelper.getToken().then(token -> {
            ApiRetrofit.getInstance().getApiRepository().setProductCustomFields(token, body).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // The entry is removed before the promise settles, so a then-callback that
                    // saves the same product again starts a new request.
                    saveApiCalls.remove(productId);
                    if (response.isSuccessful()) {
                        if (deferred.isPending()) {
                            // A save resolves only with true; every failure rejects instead.
                            deferred.resolve(true);
                        }
                    } else {
                        Timber.e(new Exception(response.message()));
                        if (deferred.isPending()) {
                            deferred.reject(ExceptionUtil.getSomethingWentWrong());
                        }
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    saveApiCalls.remove(productId);
                    Timber.e(t);
                    if (deferred.isPending()) {
                        deferred.reject(ExceptionUtil.getSomethingWentWrong());
                    }
                }
            });
        }).fail(e -> {
            saveApiCalls.remove(productId);
            if (deferred.isPending()) {
                deferred.reject(e);
            }
        });

        return promise;
    }
}
