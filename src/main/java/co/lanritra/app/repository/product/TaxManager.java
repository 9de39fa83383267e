/*
 * Process-wide repository for tax data, with three in-memory caches in plain HashMaps. Per-product
 * tax comes from a NetworkBoundResource, with one map for in-flight requests and one for results.
 * The shared tax list comes from a single EventNetworkBoundResource that is rebuilt after each
 * completion. Writes and catalogue counts wait for a Firebase token, call Retrofit and settle a
 * jdeferred promise; successful writes drop the cache entries they affect, so the next read goes
 * to the network.
 */
package co.lanritra.app.repository.product;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import co.lanritra.app.App;
import co.lanritra.app.Utility;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.models.tax.Tax;
import co.lanritra.app.models.tax.TaxDetails;
import co.lanritra.app.models.tax.TaxResponse;
import co.lanritra.app.modules.cataloguelabel.Event;
import co.lanritra.app.network.ApiResponse;
import co.lanritra.app.network.ApiRetrofit;
import co.lanritra.app.network.EventNetworkBoundResource;
import co.lanritra.app.network.NetworkBoundResource;
import co.lanritra.app.network.Resource;
import co.lanritra.app.repository.network.catalogue.CatalogueProductsApplyTaxBody;
import co.lanritra.app.repository.network.catalogue.CatalogueProductsWithTaxCount;
import co.lanritra.app.repository.network.tax.AddTaxBody;
import co.lanritra.app.repository.network.tax.RemoveTaxBody;
import co.lanritra.app.repository.network.tax.TaxesListResponse;

import java.util.HashMap;
import java.util.List;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class TaxManager {

    private static TaxManager ourInstance;

    /**
     * Product id to a LiveData holding the last fetched TaxDetails; filled by saveCallResult, read
     * by loadFromCache and emptied per id by removeProductsTax.
     */
    HashMap<String, LiveData<TaxDetails>> productTaxMap = new HashMap<>();
    /**
     * Product id to the request currently running, so repeated getProductTax calls share one
     * LiveData; an entry leaves 200 ms after a save or at once on failure.
     */
    private HashMap<String, LiveData<Resource<TaxDetails>>> apiCallMap = new HashMap<>();
    /**
     * Catalogue id to the last count response; filled on a successful count fetch and dropped by
     * applyTaxOnAllCatalogueProducts or clearCatalogueProductTaxCountCache.
     */
    HashMap<String, CatalogueProductsWithTaxCount> catalogueProductsWithTaxCountHashMap = new HashMap<>();

    /**
     * The tax-list request now running, or null when none runs; a null here makes getTaxList build
     * a new one.
     */
    private LiveData<Event<Resource<TaxesListResponse>>> taxesListApiCall;
    /**
     * Last fetched tax list; saveCallResult swaps in a new MutableLiveData instead of updating
     * this one, and until the first fetch its getValue is null.
     */
    private LiveData<TaxesListResponse> taxesListResponseLiveData = new MutableLiveData<>();

    /**
     * Created lazily on first call; every caller then shares the same caches.
     */
    public static TaxManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new TaxManager();
        }

        return ourInstance;
    }

    private TaxManager() {
    }

    /**
     * Returns the in-flight LiveData if one exists for this id, else starts a new fetch.
     */
    public LiveData<Resource<TaxDetails>> getProductTax(String productId) {
        LiveData<Resource<TaxDetails>> apiCall = apiCallMap.get(productId);
        return apiCall != null ? apiCall : fetchProductTax(productId);
    }

    private LiveData<Resource<TaxDetails>> fetchProductTax(String productId) {
        LiveData<Resource<TaxDetails>> apiCall = new NetworkBoundResource<TaxDetails, TaxDetails>() {

            @Override
            protected void saveCallResult(TaxDetails item) {
                // postValue delivers the item on the main thread later, so a cache read straight
                // after this can still see null.
                MutableLiveData<TaxDetails> taxLiveData = new MutableLiveData<>();
                taxLiveData.postValue(item);
                productTaxMap.put(productId, taxLiveData);
                // Callers arriving within these 200 ms receive this same LiveData instead of
                // starting another request.
                App.mainHander.postDelayed(() -> apiCallMap.remove(productId), 200);
            }

            @Override
            protected boolean shouldFetch(TaxDetails data) {
                // Always true, so every new resource hits the network and the cached value serves
                // only in the meantime.
                return true;
            }

            @Override
            protected LiveData<TaxDetails> loadFromCache() {
                LiveData<TaxDetails> cacheData = productTaxMap.get(productId);
                // Without a cached entry, a LiveData that emits null each time it becomes active
                // is returned, so the resource still gets a first value.
                return cacheData != null ? cacheData : new LiveData<TaxDetails>() {
                    @Override
                    protected void onActive() {
                        super.onActive();
                        setValue(null);
                    }
                };
            }

            @Override
            protected LiveData<ApiResponse<TaxDetails>> createCall() {
                // The token is read synchronously here, unlike the write methods below, which wait
                // on FirebaseHelper.getToken().
                String accessToken = FirebaseHelper.getIdToken();
                return ApiRetrofit.getInstance().getApiRepository().getProductTax(accessToken, productId, "android", 518);
            }

            @Override
            protected void onFetchFailed() {
                super.onFetchFailed();
                // Removing the in-flight entry lets the next getProductTax retry.
                apiCallMap.remove(productId);
                Utility.showToast("failed");
            }
        }.getAsLiveData();
        // Registered after the resource is built, keyed by product id.
        apiCallMap.put(productId, apiCall);

        return apiCall;
    }


    /**
     * forceFetch is captured only when a new resource is built. For example, getTaxList(false)
     * followed by getTaxList(true) before the first finishes returns the same LiveData, and no
     * forced fetch happens.
     */
    public LiveData<Event<Resource<TaxesListResponse>>> getTaxList(boolean forceFetch) {
        if (taxesListApiCall == null) {
            taxesListApiCall = new EventNetworkBoundResource<TaxesListResponse, TaxesListResponse>() {

                @Override
                protected void saveCallResult(TaxesListResponse item) {
                    MutableLiveData<TaxesListResponse> liveData = new MutableLiveData<>();
                    liveData.postValue(item);
                    taxesListResponseLiveData = liveData;
                    // Clearing the call makes the next getTaxList start a fresh resource that
                    // reads the list stored just above.
                    taxesListApiCall = null;
                }

                @Override
                protected boolean shouldFetch(TaxesListResponse data) {
                    // Fetch when nothing is cached yet or the caller asked to force it.
                    return data == null || forceFetch;
                }

                @Override
                protected LiveData<TaxesListResponse> loadFromCache() {

                    return new LiveData<TaxesListResponse>() {
                        @Override
                        protected void onActive() {
                            super.onActive();
                            // Reads the current stored list at activation time, so each new
                            // resource sees whichever list the last save put in place.
                            setValue(taxesListResponseLiveData.getValue());
                        }
                    };
                }

                @Override
                protected LiveData<ApiResponse<TaxesListResponse>> createCall() {
                    String accessToken = FirebaseHelper.getIdToken();
                    return ApiRetrofit.getInstance().getApiRepository().getAllTaxes(accessToken, "android", 518);
                }

                @Override
                protected void onFetchFailed() {
                    super.onFetchFailed();
                    // Clearing on failure lets the next getTaxList retry instead of returning the
                    // failed LiveData.
                    taxesListApiCall = null;
                }

            }.getAsLiveData();

        }
        return taxesListApiCall;
    }


    /**
     * Waits for the token, then sends the ids. On success it drops each id from productTaxMap and
     * resolves true; an HTTP error rejects with the response message, and a transport failure
     * wraps the throwable. If the token promise fails, no callback here runs and the returned
     * promise stays pending.
     */
    public Promise<Boolean, Exception, Void> removeProductsTax(List<String> productIds) {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        FirebaseHelper.getToken().then((token) -> {
            String accessToken = token;
            RemoveTaxBody removeTaxBody = new RemoveTaxBody(productIds);
            App.getInstance().getQsApiRetrofitWithoutInterceptor().removeTaxFromProducts(accessToken, removeTaxBody).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (response.isSuccessful()) {
                        for (int i = 0; i < productIds.size(); i++) {
                            productTaxMap.remove(productIds.get(i));
                        }
                        // Every settle is guarded by isPending, so the deferred is settled at most
                        // once.
                        if (deferred.isPending()) {
                            deferred.resolve(true);
                        }
                    } else {
                        if (deferred.isPending()) {
                            deferred.reject(new Exception(response.message()));
                        }
                        Timber.e(new Exception(response.message()));
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Timber.e(t);

                    if (deferred.isPending()) {
                        deferred.reject(new Exception(t));
                    }
                }
            });
        });

        return promise;
    }

    /**
     * Sends the ids with the tax id and resolves with the first Tax in the response body. A
     * successful response with no body rejects with the response message, as an HTTP error does.
     */
    public Promise<Tax, Exception, Void> addTaxOnProducts(List<String> productIds, String taxId) {
        Deferred<Tax, Exception, Void> deferred = new DeferredObject<>();
        Promise<Tax, Exception, Void> promise = deferred.promise();

        FirebaseHelper.getToken().then((token) -> {
            String accessToken = token;
            AddTaxBody addTaxBody = new AddTaxBody(productIds, taxId);
            App.getInstance().getQsApiRetrofitWithoutInterceptor().addTaxOnProducts(accessToken, addTaxBody).enqueue(new Callback<TaxResponse>() {
                @Override
                public void onResponse(Call<TaxResponse> call, Response<TaxResponse> response) {
                    if (response.isSuccessful()) {
                        if (response.body() == null) {
                            if (deferred.isPending()) {
                                deferred.reject(new Exception(response.message()));
                            }
                            return;
                        }
                        List<Tax> taxes = response.body().getTaxes();
                        Tax tax = taxes.get(0);
                        if (deferred.isPending()) {
                            deferred.resolve(tax);
                        }
                    } else {
                        if (deferred.isPending()) {
                            deferred.reject(new Exception(response.message()));
                        }
                    }
                }

                @Override
                public void onFailure(Call<TaxResponse> call, Throwable t) {
                    Timber.e(t);

                    if (deferred.isPending()) {
                        deferred.reject(new Exception(t));
                    }
                }
            });
        });

        return promise;
    }

    /**
     * A cached count resolves the promise before it is returned; otherwise the count is fetched
     * and the body stored under the catalogue id. A null body is stored too, and because get then
     * yields null, the next call fetches again.
     */
    public Promise<CatalogueProductsWithTaxCount, Exception, Void> getCatalogueProductsWithTaxCount(String catalogueId) {
        Deferred<CatalogueProductsWithTaxCount, Exception, Void> deferred = new DeferredObject<>();
        Promise<CatalogueProductsWithTaxCount, Exception, Void> promise = deferred.promise();

        CatalogueProductsWithTaxCount catalogueProductsWithTaxCount = catalogueProductsWithTaxCountHashMap.get(catalogueId);
        if (catalogueProductsWithTaxCount != null) {
            if (deferred.isPending()) {
                deferred.resolve(catalogueProductsWithTaxCount);
            }
            return promise;
        }

        FirebaseHelper.getToken().then((token) -> {
            String accessToken = token;
            App.getInstance().getQsApiRetrofitWithoutInterceptor().getCatalogueProductsWithTaxCount(accessToken, catalogueId, "android", 518).enqueue(new Callback<CatalogueProductsWithTaxCount>() {
                @Override
                public void onResponse(Call<CatalogueProductsWithTaxCount> call, Response<CatalogueProductsWithTaxCount> response) {
                    if (response.isSuccessful()) {
                        catalogueProductsWithTaxCountHashMap.put(catalogueId, response.body());
                        if (deferred.isPending()) {
                            deferred.resolve(response.body());
                        }
                    } else {
                        if (deferred.isPending()) {
                            deferred.reject(new Exception(response.message()));
                        }
                    }
                }

                @Override
                public void onFailure(Call<CatalogueProductsWithTaxCount> call, Throwable t) {
                    Timber.e(t);
                    if (deferred.isPending()) {
                        deferred.reject(new Exception(t));
                    }
                }
            });
        });

        return promise;
    }

    /**
     * Applies one tax to every product in the catalogue. On success it drops that catalogue's
     * cached count, so the next getCatalogueProductsWithTaxCount fetches fresh numbers.
     */
    public Promise<Boolean, Exception, Void> applyTaxOnAllCatalogueProducts(String catalogueId, String taxId) {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        FirebaseHelper.getToken().then((token) -> {
            String accessToken = token;
            CatalogueProductsApplyTaxBody catalogueProductsApplyTaxBody = new CatalogueProductsApplyTaxBody(catalogueId, taxId);
            App.getInstance().getQsApiRetrofitWithoutInterceptor().addTaxOnAllCatalogueProducts(accessToken, catalogueProductsApplyTaxBody).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (response.isSuccessful()) {
                        catalogueProductsWithTaxCountHashMap.remove(catalogueId);
                        if (deferred.isPending()) {
                            deferred.resolve(true);
                        }
                    } else {
                        if (deferred.isPending()) {
                            deferred.reject(new Exception(response.message()));
                        }
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Timber.e(t);

                    if (deferred.isPending()) {
                        deferred.reject(new Exception(t));
                    }
                }
            });
        });

        return promise;
    }

    /**
     * Lets callers force the next count request to go to the network.
     */
    public void clearCatalogueProductTaxCountCache(String catalogueId) {
        catalogueProductsWithTaxCountHashMap.remove(catalogueId);
    }
}
