/*
 * Lazily created singleton that saves and reads MOQ values over Retrofit, with each request
 * authorised by a Firebase token. Reads go through getComputedValue, which shares one promise
 * among equal reads while the request runs. It drops that promise as soon as the answer or a
 * failure arrives, so a read made afterwards asks the server again. Saves are separate and do not
 * touch the shared reads. Both paths reject at once when offline and map server and network errors
 * to the something-went-wrong error from ExceptionUtil.
 */
package co.lanritra.app.repository.experiments;

import co.lanritra.app.App;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.common.ExceptionUtil;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.repository.network.experiments.MinimumOrderQuantityRes;

import java.util.concurrent.ConcurrentHashMap;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Minimum order quantity (MOQ) of catalogues, products and variants. The server keeps one value
 * per level and computes the one in force: a variant inherits from its product, a product from its
 * catalogue, a catalogue from the company.
 */
public class MinimumOrderQuantityManager {

    private static MinimumOrderQuantityManager ourInstance;

    /**
     * Reads in flight, keyed by entity type and id, so equal reads made together share one request.
     */
    private final ConcurrentHashMap<String, Promise<MinimumOrderQuantityValue, Exception, Void>> apiCallCache = new ConcurrentHashMap<>();

    public static MinimumOrderQuantityManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new MinimumOrderQuantityManager();
        }
        return ourInstance;
    }

    private MinimumOrderQuantityManager() {
    }

    /**
     * Saves the MOQ of one entity; a null value removes the entity's own MOQ. Resolves true once
     * the server has stored it.
     */
    public Promise<Boolean, Exception, Void> setMinimumOrderQuantity(String entityType, String entityId, Long value) {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {
            deferred.reject(ExceptionUtil.getNoInternetConnection());
            return promise;
        }

        // The token is fetched first; if that fails, the promise rejects with the token error
        // instead of the generic one.
        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor()
                    .setMinimumOrderQuantity(token, new MinimumOrderQuantityBody(entityType, entityId, value))
                    .enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (response.isSuccessful()) {
                                if (deferred.isPending()) {
                                    // Success resolves with true and every other outcome rejects,
                                    // so the result is never false.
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
                            Timber.e(t);
                            if (deferred.isPending()) {
                                deferred.reject(ExceptionUtil.getSomethingWentWrong());
                            }
                        }
                    });
        }).fail(e -> {
            if (deferred.isPending()) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * The MOQ in force for a catalogue: Type.CATALOGUE when the catalogue sets its own, otherwise
     * the company's with Type.COMPANY.
     */
    public Promise<MinimumOrderQuantityValue, Exception, Void> getCatalogueValue(String catalogueId) {
        return getComputedValue("CATALOGUE", catalogueId);
    }

    /**
     * The MOQ in force for a variant: Type.VARIANT when the variant sets its own, otherwise the
     * inherited value with the level it comes from.
     */
    public Promise<MinimumOrderQuantityValue, Exception, Void> getVariantValue(String variantId) {
        return getComputedValue("VARIANT", variantId);
    }

    private Promise<MinimumOrderQuantityValue, Exception, Void> getComputedValue(String entityType, String entityId) {
        // Type and id are joined without a separator; for example, VARIANT and v7 give VARIANTv7.
        String key = entityType + entityId;
        Promise<MinimumOrderQuantityValue, Exception, Void> inFlight = apiCallCache.get(key);
        if (inFlight != null) {
            return inFlight;
        }

        Deferred<MinimumOrderQuantityValue, Exception, Void> deferred = new DeferredObject<>();
        Promise<MinimumOrderQuantityValue, Exception, Void> promise = deferred.promise();

        // The offline rejection is returned before the promise is stored, so it is never shared
        // with later reads.
        if (!NetworkManager.isNetworkConnected()) {
            deferred.reject(ExceptionUtil.getNoInternetConnection());
            return promise;
        }

        // Stored before the token request, so a read of the same entity made while this one runs
        // returns the same promise.
        apiCallCache.put(key, promise);

        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor()
                    .getMinimumOrderQuantity(token, entityType, entityId, "android", 518)
                    .enqueue(new Callback<MinimumOrderQuantityRes>() {
                        @Override
                        public void onResponse(Call<MinimumOrderQuantityRes> call, Response<MinimumOrderQuantityRes> response) {
                            // Removed before resolving, so a handler that reads the same entity
                            // again starts a fresh request.
                            apiCallCache.remove(key);
                            MinimumOrderQuantityRes body = response.body();
                            if (response.isSuccessful() && body != null) {
                                Type type;
                                try {
                                    // valueOf throws on a null level and also on a name that is
                                    // not one of Type's constants; both cases end in the catch.
                                    type = Type.valueOf(body.getLevel());
                                } catch (Exception e) {
                                    // No level given: nothing sets a MOQ, so the company default
                                    // (none) is in force.
                                    type = Type.COMPANY;
                                }
                                if (deferred.isPending()) {
                                    // The value is passed on as the server gives it; a null stays
                                    // null, which means no MOQ is set.
                                    deferred.resolve(new MinimumOrderQuantityValue(type, body.getValue()));
                                }
                            } else {
                                Timber.e(new Exception(response.message()));
                                if (deferred.isPending()) {
                                    deferred.reject(ExceptionUtil.getSomethingWentWrong());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<MinimumOrderQuantityRes> call, Throwable t) {
                            apiCallCache.remove(key);
                            Timber.e(t);
                            if (deferred.isPending()) {
                                deferred.reject(ExceptionUtil.getSomethingWentWrong());
                            }
                        }
                    });
        }).fail(e -> {
            // Cleared here too, so a failed token fetch does not leave behind a promise that later
            // reads would keep returning.
            apiCallCache.remove(key);
            if (deferred.isPending()) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * The level a MOQ value belongs to. PRODUCT is what a variant inherits from its product.
     */
    public enum Type {
        COMPANY,
        CATALOGUE,
        PRODUCT,
        VARIANT
    }

    /**
     * A MOQ value and the level it comes from; value is null when none is set.
     */
    public static class MinimumOrderQuantityValue {

        private final Type type;
        private final Long value;

        public MinimumOrderQuantityValue(Type type, Long value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public Long getValue() {
            return value;
        }
    }
}
