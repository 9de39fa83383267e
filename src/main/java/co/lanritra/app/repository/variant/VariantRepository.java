/*
 * Fronts the server's product variant and option endpoints and keeps VariantDataManager in step
 * with them. Reads are NetworkBoundResource instances that show the stored value, fetch, save the
 * response and return a Resource LiveData. Writes fetch a Firebase token, call the API, observe
 * its LiveData once, update the store on success and publish an ApiData result. Every request is
 * cached under a string key while in flight, so a repeated call with the same key gets the same
 * LiveData or Promise, and the key is removed when the call ends. Option reorders for a product
 * and type are further serialized through a per-key queue.
 */
package co.lanritra.app.repository.variant;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import co.lanritra.app.App;
import co.lanritra.app.common.ApiRequestManager;
import co.lanritra.app.common.AppExecutors;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.common.LocaleHelper;
import co.lanritra.app.models.product.ProductModelRes;
import co.lanritra.app.models.product.VariantModel;
import co.lanritra.app.models.variant.GlobalProductOption;
import co.lanritra.app.models.variant.ProductOptionModel;
import co.lanritra.app.models.variant.ProductVariantsModel;
import co.lanritra.app.models.variant.VariantOptionType;
import co.lanritra.app.network.ApiData;
import co.lanritra.app.network.ApiResponse;
import co.lanritra.app.network.ApiRetrofit;
import co.lanritra.app.network.NetworkBoundResource;
import co.lanritra.app.network.Resource;
import co.lanritra.app.network.model.variant.CommonVariant;
import co.lanritra.app.network.model.variant.CommonVariantCountRes;
import co.lanritra.app.network.model.variant.CreateVariantOptionBody;
import co.lanritra.app.network.model.variant.DefaultVariantBody;
import co.lanritra.app.network.model.variant.DeleteVariantBody;
import co.lanritra.app.network.model.variant.DeleteVariantOptionBody;
import co.lanritra.app.network.model.variant.GlobalProductOptionRes;
import co.lanritra.app.network.model.variant.OptionCreatedRes;
import co.lanritra.app.network.model.variant.ProductInventoryRes;
import co.lanritra.app.network.model.variant.ProductVariantOptionsRes;
import co.lanritra.app.network.model.variant.ProductVariantRes;
import co.lanritra.app.network.model.variant.ReorderProductOptionBody;
import co.lanritra.app.network.model.variant.UpdateProductVariantBody;
import co.lanritra.app.network.model.variant.UpdateVariantOptionBody;
import co.lanritra.app.network.model.variant.VariantMetaBody;
import co.lanritra.app.network.model.variant.VariantMetaRes;
import co.lanritra.app.repository.network.product.ProductManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keys are plain strings passed to the inherited getRequest, cacheRequest and removeRequest, and
 * several methods add a prefix or suffix such as delete_ or _product_inventory to their ids.
 */
public class VariantRepository extends ApiRequestManager {

    private static VariantRepository ourInstance;

    /**
     * Creates the instance on first call; later calls return the same object, so its request cache
     * and reorder queues are shared by all callers.
     */
    public static VariantRepository getInstance() {
        if (ourInstance == null) {
            ourInstance = new VariantRepository();
        }
        return ourInstance;
    }

    /**
     * Holds, per productId plus option type, the reorders that arrived while one was already in
     * flight, oldest first; each finishing call takes one entry from it.
     */
    ConcurrentHashMap<String, Queue<ReorderBodyModel>> reorderSequentialCallMap = new ConcurrentHashMap<>();

    /**
     * Loads all variants of a parent product; isComingFromFeed is handed to NetworkBoundResource
     * unchanged and showHiddenVariant goes to the API.
     */
    public LiveData<Resource<ProductVariantsModel>> getProductVariants(String parentProductId, boolean showHiddenVariant, boolean isComingFromFeed) {
        // The parent product id is the cache key itself, so a second call during a fetch returns
        // the same LiveData even if its flags differ.
        LiveData<Resource<ProductVariantsModel>> liveData = (LiveData<Resource<ProductVariantsModel>>) getRequest(parentProductId);
        if (liveData == null) {
            liveData = new NetworkBoundResource<ProductVariantsModel, ProductVariantRes>(isComingFromFeed) {
                @Override
                protected void saveCallResult(@NonNull ProductVariantRes productVariantRes) {
                    // The key is released once the response is saved, so the next call starts a
                    // new fetch.
                    VariantDataManager.getInstance().saveProductVariants(parentProductId, productVariantRes);
                    removeRequest(parentProductId);
                }

                @Override
                protected boolean shouldFetch(@Nullable ProductVariantsModel productVariantsModel) {
                    // Always true, so every load asks the network as well as showing what is
                    // stored.
                    return true;
                }

                @NonNull
                @Override
                protected LiveData<ProductVariantsModel> loadFromCache() {
                    // The stored value is read in onActive, each time the LiveData goes from no
                    // active observers to one, rather than once at creation.
                    return new LiveData<ProductVariantsModel>() {
                        @Override
                        protected void onActive() {
                            super.onActive(); // Activate
                            setValue(VariantDataManager.getInstance().getProductVariants(parentProductId));
                        }
                    };
                }

                @NonNull
                @Override
                protected LiveData<ApiResponse<ProductVariantRes>> createCall() {
                    // A fresh token and the stored last-fetch date for this parent are sent with
                    // each request.
                    String idToken = FirebaseHelper.getIdToken();
                    String lastFetchDate = VariantDataManager.getInstance().getLastProductVariantFetchDate(parentProductId);
                    return ApiRetrofit.getInstance().getApiRepository().getProductVariant(idToken, parentProductId, lastFetchDate, showHiddenVariant);
                }

                @Override
                protected void onFetchFailed() {
                    super.onFetchFailed();
                    // Releasing the key on failure lets the next call retry instead of getting the
                    // failed LiveData.
                    removeRequest(parentProductId);
                }
            }.getAsLiveData();
            // Cached after getAsLiveData, so concurrent callers share this one resource until
            // saveCallResult or onFetchFailed removes it.
            cacheRequest(parentProductId, liveData);
        }
        return liveData;
    }

    /**
     * Fetches meta data for the listed variants and then shows the parent's variants from the
     * store.
     */
    public LiveData<Resource<ProductVariantsModel>> getProductVariantsMeta(String parentProductId, List<String> variantIds) {
        // The key is the list's text form, so ids a and b give "[a, b]"; the same ids in another
        // order make a different key and a separate request.
        String key = variantIds.toString();
        LiveData<Resource<ProductVariantsModel>> liveData = (LiveData<Resource<ProductVariantsModel>>) getRequest(key);
        if (liveData == null) {
            liveData = new NetworkBoundResource<ProductVariantsModel, VariantMetaRes>() {
                @Override
                protected void saveCallResult(@NonNull VariantMetaRes variantMetaRes) {
                    // The meta response is saved without the parent id; the cached view below
                    // reads the parent's variants from the store.
                    VariantDataManager.getInstance().saveVariantMeta(variantMetaRes);
                    removeRequest(key);
                }

                @Override
                protected boolean shouldFetch(@Nullable ProductVariantsModel productVariantsModel) {
                    return true;
                }

                @NonNull
                @Override
                protected LiveData<ProductVariantsModel> loadFromCache() {
                    return new LiveData<ProductVariantsModel>() {
                        @Override
                        protected void onActive() {
                            super.onActive(); // Activate
                            setValue(VariantDataManager.getInstance().getProductVariants(parentProductId));
                        }
                    };
                }

                @NonNull
                @Override
                protected LiveData<ApiResponse<VariantMetaRes>> createCall() {
                    String idToken = FirebaseHelper.getIdToken();
                    VariantMetaBody variantMetaBody = new VariantMetaBody(variantIds);
                    return ApiRetrofit.getInstance().getApiRepository().getVariantMeta(idToken, variantMetaBody);
                }

                @Override
                protected void onFetchFailed() {
                    super.onFetchFailed();
                    removeRequest(key);
                }
            }.getAsLiveData();
            cacheRequest(key, liveData);
        }
        return liveData;
    }

    /**
     * Option types come per language, so both the cache key and the stored list are keyed by
     * product id plus the current language code.
     */
    public LiveData<Resource<List<VariantOptionType>>> getProductVariantOptions(String parentProductId) {
        String languageCode = LocaleHelper.getLanguage(App.context);
        // For product p1 in language en the key is "p1en"; the same string names the store entry
        // that the reorder code reads back.
        String key = parentProductId + languageCode;
        LiveData<Resource<List<VariantOptionType>>> liveData = (LiveData<Resource<List<VariantOptionType>>>) getRequest(key);
        if (liveData == null) {
            liveData = new NetworkBoundResource<List<VariantOptionType>, ProductVariantOptionsRes>() {
                @Override
                protected void saveCallResult(@NonNull ProductVariantOptionsRes productOptionRes) {
                    VariantDataManager.getInstance().saveProductVariantOptions(key, productOptionRes);
                    removeRequest(key);
                }

                @Override
                protected boolean shouldFetch(@Nullable List<VariantOptionType> productVariantsModel) {
                    return true;
                }

                @NonNull
                @Override
                protected LiveData<List<VariantOptionType>> loadFromCache() {
                    return new LiveData<List<VariantOptionType>>() {
                        @Override
                        protected void onActive() {
                            super.onActive(); // Activate
                            setValue(VariantDataManager.getInstance().getProductVariantOptions(key));
                        }
                    };
                }

                @NonNull
                @Override
                protected LiveData<ApiResponse<ProductVariantOptionsRes>> createCall() {
                    String idToken = FirebaseHelper.getIdToken();
                    // The language code computed when the call was made is sent, matching the key
                    // the result is saved under.
                    return ApiRetrofit.getInstance().getApiRepository().getProductVariantOptions(idToken, parentProductId, languageCode);
                }

                @Override
                protected void onFetchFailed() {
                    super.onFetchFailed();
                    removeRequest(key);
                }
            }.getAsLiveData();
            cacheRequest(key, liveData);
        }
        return liveData;
    }

    /**
     * Creates a variant option and adds it to the store; the result LiveData is created and cached
     * before any network work, so duplicate calls join it.
     */
    public MutableLiveData<ApiData<ProductOptionModel>> createProductOption(String catalogueId, String parentProductId, String type, String value, List<Integer> rgb, Boolean isSet, Long setQuantity) {
        String languageCode = LocaleHelper.getLanguage(App.context);
        // The key joins four strings with no separator, so c1, p1, size and M give "c1p1sizeM";
        // rgb, isSet and setQuantity do not affect it.
        String key = catalogueId + parentProductId + type + value;
        CreateVariantOptionBody optionBody = new CreateVariantOptionBody(catalogueId, parentProductId, type, value, rgb, isSet, setQuantity);
        MutableLiveData<ApiData<ProductOptionModel>> liveData = (MutableLiveData<ApiData<ProductOptionModel>>) getRequest(key);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            // Cached before the token is requested, so a second identical create during the token
            // fetch or the API call gets this LiveData.
            cacheRequest(key, liveData);
            MutableLiveData<ApiData<ProductOptionModel>> finalLiveData = liveData;
            // The API call is made only once the Firebase token promise resolves.
            FirebaseHelper.getToken()
                    .then(idToken -> {
                        LiveData<ApiResponse<OptionCreatedRes>> apiResponseLiveData = ApiRetrofit.getInstance().getApiRepository().createProductVariantOption(idToken, optionBody);
                        // observeForever needs no lifecycle owner, so the observer removes itself
                        // on the first non-null response.
                        apiResponseLiveData.observeForever(new Observer<ApiResponse<OptionCreatedRes>>() {
                            @Override
                            public void onChanged(ApiResponse<OptionCreatedRes> apiResponse) {
                                if (apiResponse == null) {
                                    return;
                                }

                                apiResponseLiveData.removeObserver(this);
                                // A body must be present because the new option's id is taken from
                                // its first data entry.
                                if (apiResponse.getCode() == 200 && apiResponse.getBody() != null) {
                                    // A successful create removes the catalogue's stored product
                                    // filter before the option is added locally.
                                    ProductManager.getInstance().removeCatalogueProductsFilter(catalogueId);
                                    ProductOptionModel productOptionModel = VariantDataManager.getInstance().addVariantOption(parentProductId, languageCode, type, value, rgb, isSet, setQuantity, apiResponse.getBody().getData().get(0).getId());
                                    finalLiveData.setValue(new ApiData<>(productOptionModel));
                                } else {
                                    // The failure result carries only the error.
                                    finalLiveData.setValue(new ApiData<>(apiResponse.getError()));
                                }
                                // Released after the result is set, so a retry with the same
                                // values sends a new request.
                                removeRequest(key);
                            }
                        });
                    });
        }
        return liveData;
    }

    /**
     * Edits one option's value and colour, keyed by the option id alone: a second edit of the same
     * option while one is in flight returns the first call's LiveData, and its own values are not
     * sent.
     */
    public MutableLiveData<ApiData<Boolean>> editProductOption(String parentProductId, String type, String id, String value, List<Integer> rgb, Boolean isSet, Long setQuantity) {
        MutableLiveData<ApiData<Boolean>> liveData = (MutableLiveData<ApiData<Boolean>>) getRequest(id);

        if (liveData == null) {
            liveData = new MutableLiveData<>();
            cacheRequest(id, liveData);
            MutableLiveData<ApiData<Boolean>> finalLiveData = liveData;

            // The server body holds isSet and setQuantity, but the store update on success passes
            // only value and rgb.
            UpdateVariantOptionBody updateVariantOptionBody = new UpdateVariantOptionBody(id, value, rgb, isSet, setQuantity);
            FirebaseHelper.getToken().then(idToken -> {
                LiveData<ApiResponse<Void>> apiResponseLiveData = ApiRetrofit.getInstance().getApiRepository().editProductVariantOption(idToken, updateVariantOptionBody);
                apiResponseLiveData.observeForever(new Observer<ApiResponse<Void>>() {
                    @Override
                    public void onChanged(ApiResponse<Void> apiResponse) {
                        if (apiResponse == null) {
                            return;
                        }

                        apiResponseLiveData.removeObserver(this);
                        // Only code 200 counts as success here.
                        if (apiResponse.getCode() == 200) {
                            VariantDataManager.getInstance().updateProductVariantOption(parentProductId, type, id, value, rgb);
                            finalLiveData.setValue(new ApiData<>(true));
                        } else {
                            finalLiveData.setValue(new ApiData<>(apiResponse.getError()));
                        }
                        removeRequest(id);
                    }
                });
            });
        }
        return liveData;
    }

    /**
     * Deletes an option on the server and, on code 200, applies the three-argument
     * updateProductVariantOption for it in the store; keyed by the option id as in
     * editProductOption.
     */
    public LiveData<ApiData<Boolean>> deleteOption(String parentProductId, String type, String id) {
        MutableLiveData<ApiData<Boolean>> liveData = (MutableLiveData<ApiData<Boolean>>) getRequest(id);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            cacheRequest(id, liveData);

            // The request body carries the parent product and option id; type is used only for the
            // local store update.
            DeleteVariantOptionBody deleteVariantOptionBody = new DeleteVariantOptionBody(parentProductId, id);
            MutableLiveData<ApiData<Boolean>> finalLiveData = liveData;
            FirebaseHelper.getToken().then(idToken -> {
                LiveData<ApiResponse<Void>> apiResponseLiveData = ApiRetrofit.getInstance().getApiRepository().deleteProductVariantOption(idToken, deleteVariantOptionBody);
                apiResponseLiveData.observeForever(new Observer<ApiResponse<Void>>() {
                    @Override
                    public void onChanged(ApiResponse<Void> apiResponse) {
                        if (apiResponse == null) {
                            return;
                        }

                        apiResponseLiveData.removeObserver(this);
                        if (apiResponse.getCode() == 200) {
                            VariantDataManager.getInstance().updateProductVariantOption(parentProductId, type, id);
                            finalLiveData.setValue(new ApiData<>(true));
                        } else {
                            finalLiveData.setValue(new ApiData<>(apiResponse.getError()));
                        }
                        removeRequest(id);
                    }
                });
            });
        }
        return liveData;
    }

    /**
     * Loads the shared option values of one type, keyed by the type string, through the same
     * fetch-and-store flow as the other reads.
     */
    public LiveData<Resource<List<GlobalProductOption>>> getGlobalProductOptions(String type) {
        LiveData<Resource<List<GlobalProductOption>>> liveData = (LiveData<Resource<List<GlobalProductOption>>>) getRequest(type);
        if (liveData == null) {
            liveData = new NetworkBoundResource<List<GlobalProductOption>, GlobalProductOptionRes>() {
                @Override
                protected void saveCallResult(@NonNull GlobalProductOptionRes globalProductOptionRes) {
                    // Only the body's data list is stored, under the type.
                    VariantDataManager.getInstance().setGlobalOptionType(type, globalProductOptionRes.getData());
                    removeRequest(type);
                }

                @Override
                protected boolean shouldFetch(@Nullable List<GlobalProductOption> globalProductOptions) {
                    return true;
                }

                @NonNull
                @Override
                protected LiveData<List<GlobalProductOption>> loadFromCache() {
                    return new LiveData<List<GlobalProductOption>>() {
                        @Override
                        protected void onActive() {
                            super.onActive();
                            setValue(VariantDataManager.getInstance().getGlobalOptions(type));
                        }
                    };
                }

                @NonNull
                @Override
                protected LiveData<ApiResponse<GlobalProductOptionRes>> createCall() {
                    String idToken = FirebaseHelper.getIdToken();
                    return ApiRetrofit.getInstance().getApiRepository().getGlobalOptions(idToken, type);
                }

                @Override
                protected void onFetchFailed() {
                    super.onFetchFailed();
                    removeRequest(type);
                }
            }.getAsLiveData();
            cacheRequest(type, liveData);
        }
        return liveData;
    }

    /**
     * Sends one reorder of a product's options and serializes further reorders for the same
     * product and type: the first call runs, later ones are queued and get the first call's
     * LiveData, and each finished call starts the next queued one.
     */
    public LiveData<ApiData<List<VariantOptionType>>> reorderProductOptions(String productId, String type, List<ProductOptionModel> list, int fromPosition, int toPosition) {
        List<String> postList = new ArrayList<>();
        for (ProductOptionModel item : list) {
            postList.add(item.getOptionId());
        }

        // For product p1 and type color the key is "p1color"; the same key names the in-flight
        // LiveData and the queue.
        String key = productId + type;
        // The queue is created on first use and kept in the map afterwards, even when empty.
        Queue<ReorderBodyModel> sequentialCallQueue = reorderSequentialCallMap.get(key);
        if (sequentialCallQueue == null) {
            sequentialCallQueue = new LinkedList<>();
            reorderSequentialCallMap.put(key, sequentialCallQueue);
        }

        // A cached LiveData means a reorder for this key is still in flight, which is what sends
        // this request to the queue.
        MutableLiveData<ApiData<List<VariantOptionType>>> liveData = (MutableLiveData<ApiData<List<VariantOptionType>>>) getRequest(key);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            cacheRequest(key, liveData);

            // Only the option at toPosition and that index are sent: with list [C, A, B] and
            // toPosition 0 the body is C's id and 0, so list is read in its new order.
            ReorderProductOptionBody optionBody = new ReorderProductOptionBody(list.get(toPosition).getOptionId(), toPosition);
            Promise<String, ?, ?> promise = FirebaseHelper.getToken();
            MutableLiveData<ApiData<List<VariantOptionType>>> finalLiveData = liveData;
            // The key stays cached while the token is fetched, so reorders arriving during that
            // wait are queued too.
            promise.then((String idToken) -> {
                LiveData<ApiResponse<Void>> apiResponseLiveData = ApiRetrofit.getInstance().getApiRepository().reorderProductOptions(idToken, optionBody);
                apiResponseLiveData.observeForever(new Observer<ApiResponse<Void>>() {
                    @Override
                    public void onChanged(ApiResponse<Void> voidApiResponse) {
                        // Moved to the network executor; from here results are posted and observer
                        // changes are sent to the main thread.
                        AppExecutors.getInstance().networkIO().execute(() -> {
                            if (voidApiResponse == null) {
                                return;
                            }

                            // removeObserver is a main-thread method, so it is posted there.
                            AppExecutors.getInstance().mainThread().execute(() -> apiResponseLiveData.removeObserver(this));
                            // Read after the response, so reorders queued during the call are
                            // seen.
                            Queue queue = reorderSequentialCallMap.get(key);
                            if (queue == null || queue.size() == 0) {
                                // Options are read back from the store under the productId +
                                // language key they are saved under.
                                String languageCode = LocaleHelper.getLanguage(App.context);
                                if (voidApiResponse.getCode() == 200) {
                                    // The full local order is saved only when no reorder is
                                    // waiting; a queued one will supply the newer order.
                                    VariantDataManager.getInstance().updateProductOptionOrder(productId, type, list);
                                    finalLiveData.postValue(new ApiData<>(VariantDataManager.getInstance().getProductVariantOptions(productId + languageCode)));

                                } else {
                                    // On failure the caller still receives the stored options
                                    // together with the error, so it can show the order the store
                                    // holds.
                                    finalLiveData.postValue(new ApiData<>(VariantDataManager.getInstance().getProductVariantOptions(productId + languageCode), voidApiResponse.getError()));
                                }
                                removeRequest(key);
                            } else {
                                // Run the next queued reorder for this key
                                ReorderBodyModel bodyModel = (ReorderBodyModel) queue.poll();
                                // Releasing the key first makes the recursive call start a request
                                // instead of queueing itself again.
                                removeRequest(key);
                                // The next call has its own LiveData; its result is handed on to the screens observing this one.
                                LiveData<ApiData<List<VariantOptionType>>> next = reorderProductOptions(bodyModel.getProductId(), bodyModel.getOptionType(), bodyModel.getProductOptionModels(), bodyModel.getFromPosition(), bodyModel.getToPosition());
                                // Trace with reorders R1, R2 and R3 sent quickly: R1 runs, R2 and
                                // R3 queue and get R1's LiveData; R1's answer starts R2, R2's
                                // starts R3, and R3's result flows back through each relay to R1's
                                // LiveData.
                                AppExecutors.getInstance().mainThread().execute(() -> next.observeForever(finalLiveData::setValue));
                            }
                        });
                    }
                });
            });

        } else {
            // A reorder is already in progress for this key, queue this one
            sequentialCallQueue.add(new ReorderBodyModel(productId, type, list, fromPosition, toPosition));
        }
        return liveData;
    }

    public List<GlobalProductOption> getStaticProductColorOptions() {
        return VariantDataManager.getInstance().getStaticProductColorOptions();
    }

    /**
     * Deletes a variant; the delete_ prefix keeps its key apart from getVariantData, which uses
     * the bare variant id.
     */
    public LiveData<ApiData<Object>> deleteVariant(String parentProductId, String variantId) {
        String key = "delete_" + variantId;
        MutableLiveData<ApiData<Object>> liveData = (MutableLiveData<ApiData<Object>>) getRequest(key);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            cacheRequest(key, liveData);

            DeleteVariantBody body = new DeleteVariantBody(variantId);
            MutableLiveData<ApiData<Object>> finalLiveData = liveData;
            FirebaseHelper.getToken().then(idToken -> {
                LiveData<ApiResponse<Object>> apiResponseLiveData = ApiRetrofit.getInstance().getApiRepository().deleteProductVariant(idToken, body);
                apiResponseLiveData.observeForever(new Observer<ApiResponse<Object>>() {
                    @Override
                    public void onChanged(ApiResponse<Object> objectApiResponse) {
                        // Handled on the network executor, so the result is posted and the
                        // observer removal is sent to the main thread.
                        AppExecutors.getInstance().networkIO().execute(() -> {
                            AppExecutors.getInstance().mainThread().execute(() -> apiResponseLiveData.removeObserver(this));
                            if (objectApiResponse == null) {
                                return;
                            }

                            if (objectApiResponse.getCode() == 200) {
                                // The store drops the variant only after code 200.
                                VariantDataManager.getInstance().deleteVariant(parentProductId, variantId);
                                finalLiveData.postValue(new ApiData<>(true));
                            } else {
                                finalLiveData.postValue(new ApiData<>(null, objectApiResponse.getError()));
                            }
                            removeRequest(key);
                        });
                    }
                });
            });
        }
        return liveData;
    }

    /**
     * Loads one variant, keyed by its bare id, through the usual fetch-and-store flow.
     */
    public LiveData<Resource<VariantModel>> getVariantData(String variantId) {
        LiveData<Resource<VariantModel>> liveData = (LiveData<Resource<VariantModel>>) getRequest(variantId);
        if (liveData == null) {
            liveData = new NetworkBoundResource<VariantModel, ProductModelRes>() {
                @Override
                protected void saveCallResult(@NonNull ProductModelRes variantMetaRes) {
                    // The product-shaped response is saved under variantId.
                    VariantDataManager.getInstance().saveVariant(variantId, variantMetaRes);
                    removeRequest(variantId);
                }

                @Override
                protected boolean shouldFetch(@Nullable VariantModel productVariantsModel) {
                    return true;
                }

                @NonNull
                @Override
                protected LiveData<VariantModel> loadFromCache() {
                    return new LiveData<VariantModel>() {
                        @Override
                        protected void onActive() {
                            super.onActive(); // Activate
                            setValue(VariantDataManager.getInstance().getVariant(variantId));
                        }
                    };
                }

                @NonNull
                @Override
                protected LiveData<ApiResponse<ProductModelRes>> createCall() {
                    String idToken = FirebaseHelper.getIdToken();
                    return ApiRetrofit.getInstance().getApiRepository().getVariantData(idToken, variantId);
                }

                @Override
                protected void onFetchFailed() {
                    super.onFetchFailed();
                    removeRequest(variantId);
                }
            }.getAsLiveData();
            cacheRequest(variantId, liveData);
        }
        return liveData;
    }

    /**
     * Sends a partial update of a variant's fields and, on code 200, applies the same map to the
     * stored variant.
     */
    public LiveData<ApiData<VariantModel>> updateVariantData(String variantId, HashMap<String, Object> updatedHashMap) {
        // The key appends the map's text form to the id, so v1 with price 10 gives "v1{price=10}";
        // only a repeat of the same id and map joins a call in flight.
        String key = variantId + updatedHashMap.toString();
        MutableLiveData<ApiData<VariantModel>> liveData = (MutableLiveData<ApiData<VariantModel>>) getRequest(key);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            cacheRequest(key, liveData);

            UpdateProductVariantBody body = new UpdateProductVariantBody(variantId, updatedHashMap);
            MutableLiveData<ApiData<VariantModel>> finalLiveData = liveData;
            FirebaseHelper.getToken().then(idToken -> {
                LiveData<ApiResponse<Void>> apiResponseLiveData = ApiRetrofit.getInstance().getApiRepository().updateProductVariant(idToken, body);
                apiResponseLiveData.observeForever(new Observer<ApiResponse<Void>>() {
                    @Override
                    public void onChanged(ApiResponse<Void> voidApiResponse) {
                        if (voidApiResponse == null) {
                            return;
                        }

                        apiResponseLiveData.removeObserver(this);
                        if (voidApiResponse.getCode() == 200) {
                            // The store is updated from the map the caller sent, since the
                            // response has no body.
                            VariantModel variantModel = VariantDataManager.getInstance().updateVariantData(variantId, updatedHashMap);
                            finalLiveData.setValue(new ApiData<>(variantModel));
                        } else {
                            finalLiveData.setValue(new ApiData<>(null, voidApiResponse.getError()));
                        }
                        removeRequest(key);
                    }
                });
            });
        }
        return liveData;
    }

    /**
     * Loads inventory for a product under a key with a _product_inventory suffix, passing true to
     * NetworkBoundResource as getProductVariants passes its flag.
     */
    public LiveData<Resource<VariantModel>> getProductInventory(String productId) {
        String key = productId + "_product_inventory";
        LiveData<Resource<VariantModel>> liveData = (LiveData<Resource<VariantModel>>) getRequest(key);
        if (liveData == null) {
            liveData = new NetworkBoundResource<VariantModel, ProductInventoryRes>(true) {
                @Override
                protected void saveCallResult(@NonNull ProductInventoryRes productInventoryRes) {
                    VariantDataManager.getInstance().saveProductInventory(productId, productInventoryRes);
                    removeRequest(key);
                }

                @Override
                protected boolean shouldFetch(@Nullable VariantModel productVariantsModel) {
                    return true;
                }

                @NonNull
                @Override
                protected LiveData<VariantModel> loadFromCache() {
                    return new LiveData<VariantModel>() {
                        @Override
                        protected void onActive() {
                            super.onActive(); // Activate
                            // The cached view reads the variant stored under the product id.
                            setValue(VariantDataManager.getInstance().getVariant(productId));
                        }
                    };
                }

                @NonNull
                @Override
                protected LiveData<ApiResponse<ProductInventoryRes>> createCall() {
                    String idToken = FirebaseHelper.getIdToken();
                    return ApiRetrofit.getInstance().getApiRepository().getProductInventory(idToken, productId);
                }

                @Override
                protected void onFetchFailed() {
                    super.onFetchFailed();
                    removeRequest(key);
                }
            }.getAsLiveData();
            cacheRequest(key, liveData);
        }
        return liveData;
    }

    /**
     * Marks a variant as its parent's default; the key joins a default_variant prefix with both
     * ids.
     */
    public LiveData<ApiData<VariantModel>> setDefaultVariant(String parentProductId, String variantId) {
        String key = "default_variant" + parentProductId + variantId;
        MutableLiveData<ApiData<VariantModel>> liveData = (MutableLiveData<ApiData<VariantModel>>) getRequest(key);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            cacheRequest(key, liveData);

            DefaultVariantBody body = new DefaultVariantBody(parentProductId, variantId);
            MutableLiveData<ApiData<VariantModel>> finalLiveData = liveData;
            FirebaseHelper.getToken().then(idToken -> {
                ApiRetrofit.getInstance().getApiRepository().setAsDefaultVariant(idToken, body)
                        .observeForever(new Observer<ApiResponse<Void>>() {
                            @Override
                            public void onChanged(ApiResponse<Void> voidApiResponse) {
                                if (voidApiResponse == null) {
                                    return;
                                }

                                // Success is whatever isSuccessful reports, unlike the code 200
                                // checks in the other writes.
                                if (voidApiResponse.isSuccessful()) {
                                    VariantModel variantModel = VariantDataManager.getInstance().updateDefaultVariantId(parentProductId, variantId);
                                    finalLiveData.setValue(new ApiData<>(variantModel));
                                } else {
                                    finalLiveData.setValue(new ApiData<>(null, voidApiResponse.getError()));
                                }
                                removeRequest(key);
                            }
                        });
            });
        }
        return liveData;
    }

    /**
     * Returns a jdeferred Promise of the common variants of a parent product; callers during a
     * request share the cached promise.
     */
    public Promise<ArrayList<CommonVariant>, Exception, Void> getCommonVariantCount(String parentProductId) {
        String key = "getCommonVariantCount" + parentProductId;

        // A new Deferred is made on every call but only used when no promise is cached.
        Deferred<ArrayList<CommonVariant>, Exception, Void> deferred = new DeferredObject<>();
        Promise<ArrayList<CommonVariant>, Exception, Void> promise = (Promise<ArrayList<CommonVariant>, Exception, Void>) getRequest(key);

        if (promise == null) {
            promise = deferred.promise();
            // The promise, not a LiveData, is cached, so the same request cache also holds
            // promises.
            cacheRequest(key, promise);

            FirebaseHelper.getToken()
                    .then(token -> {
                        // This call is sent with enqueue on a Retrofit Call, so the callbacks
                        // below settle the Deferred rather than a LiveData.
                        App.getInstance().getQsApiRetrofitWithoutInterceptor().getCommonVariantCount(token, parentProductId)
                                .enqueue(new Callback<CommonVariantCountRes>() {
                                    @Override
                                    public void onResponse(Call<CommonVariantCountRes> call, Response<CommonVariantCountRes> response) {
                                        if (response.isSuccessful() && response.body() != null) {
                                            // jdeferred refuses to settle a Deferred twice, so
                                            // each resolve and reject is guarded with isPending.
                                            if (deferred.isPending()) {
                                                deferred.resolve(response.body().getCommonVariants());
                                            }
                                        } else {
                                            if (deferred.isPending()) {
                                                deferred.reject(new Exception(response.message()));
                                            }
                                        }
                                        removeRequest(key);
                                    }

                                    @Override
                                    public void onFailure(Call<CommonVariantCountRes> call, Throwable t) {
                                        if (deferred.isPending()) {
                                            deferred.reject(new Exception(t));
                                        }
                                        removeRequest(key);
                                    }
                                });
                    })
                    .fail(result -> {
                        // Reached when the token promise fails: the promise is rejected with that
                        // failure and the key released, so waiting callers get an answer.
                        if (deferred.isPending()) {
                            deferred.reject(result);
                        }
                        removeRequest(key);
                    });
        }
        return promise;
    }
}
