/*
 * Sends product edits to a backend and keeps in-memory product caches, as one lazily created
 * instance shared by the whole process. Most write methods follow one pattern. They reject at once
 * when offline, build a request key, and hand back the pending promise if a request with that key
 * is still open. Otherwise they create a jdeferred promise, fetch a Firebase token and enqueue a
 * Retrofit call whose callbacks settle the promise and clear the key. Reads go through
 * NetworkBoundResource LiveData or promises and land in productMap through saveProduct, which
 * links the product to its catalogue, can post EventBus refresh events and can queue picture
 * uploads. Tag add and delete run blocking calls one at a time on a private HandlerThread.
 */
package co.lanritra.app.repository.network.product;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import co.lanritra.app.App;
import co.lanritra.app.Catalogue;
import co.lanritra.app.DataManager;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.Product;
import co.lanritra.app.R;
import co.lanritra.app.RefreshNotification;
import co.lanritra.app.SetArrayList;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Tag;
import co.lanritra.app.Utility;
import co.lanritra.app.common.ApiRequestManager;
import co.lanritra.app.common.AppExecutors;
import co.lanritra.app.common.DateUtil;
import co.lanritra.app.common.ExceptionUtil;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.common.NumberFormatter;
import co.lanritra.app.models.productextradetails.ProductExtraData;
import co.lanritra.app.network.ApiResponse;
import co.lanritra.app.network.ApiRetrofit;
import co.lanritra.app.network.NetworkBoundResource;
import co.lanritra.app.network.Resource;
import co.lanritra.app.network.model.variant.AddVariantPicturesRes;
import co.lanritra.app.repository.catalogue.CatalogueManager;
import co.lanritra.app.repository.network.ApiConstants;
import co.lanritra.app.repository.network.model.product.AddVideoRequestBody;
import co.lanritra.app.repository.network.model.product.DeleteVideoRequestBody;
import co.lanritra.app.repository.network.model.product.VideoCredentialsRequestBody;
import co.lanritra.app.repository.network.model.product.VideoStatusRequestBody;
import co.lanritra.app.repository.network.model.product.VideoStatusResponse;
import co.lanritra.app.repository.network.model.product.VideoUploadObject;
import co.lanritra.app.repository.network.productsearch.Filter;
import co.lanritra.app.repository.network.productsearch.filter.ProductFilteringBody;
import co.lanritra.app.repository.network.productsearch.filter.ProductFilteringResponse;
import co.lanritra.app.repository.product.dao.ProductDatabaseOperations;
import co.lanritra.app.repository.productextradetails.ProductExtraDataManager;
import co.lanritra.app.services.UploadCatalogueImagesService;

import com.amazonaws.services.securitytoken.model.Credentials;
import com.google.gson.internal.LinkedTreeMap;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;
import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Besides its own maps, the class uses the inherited getRequest, cacheRequest and removeRequest as
 * a string-keyed store of open requests. getProduct, getProductPromise, getBulkProducts and
 * getFilters rely on it so that repeat calls share one LiveData or promise.
 */
public class ProductManager extends ApiRequestManager {

    /**
     * Created on the first getInstance call and kept for the life of the process, so every cache
     * below is shared by all callers.
     */
    private static ProductManager ourInstance;
    /**
     * Its looper backs tagsApiCallHandler. Runnables posted there run one after another in post
     * order on this thread, which lets addTag and deleteTagFromProducts use blocking execute calls
     * off the main thread.
     */
    private HandlerThread apiCallThread = new HandlerThread("tags_api");
    private Handler tagsApiCallHandler;


    /**
     * Local database access. It is used for tag writes, tag order, bulk upserts of server products
     * and reading products missing from memory.
     */
    ProductDatabaseOperations productDatabaseOperations;


    /**
     * Maps the hash of a product id or id list to the promise of the update still in flight for
     * it. A call that finds a key here gets the earlier promise back and sends nothing.
     * updateProducts, updateProductPrices and the Type overload hash the list the same way, so an
     * equal list shares one entry across those methods. Each key is removed in the response,
     * failure and token-failure paths.
     */
    private HashMap<Integer, Promise<Object, Exception, Void>> updatingProductsMap = new HashMap<>();
    /**
     * Keyed by Arrays.hashCode of the ids passed to deleteProducts, so a repeat delete of the same
     * ids in the same order joins the pending one.
     */
    HashMap<Integer, Promise<Object, Exception, Void>> deletingProductsMap = new HashMap<>();
    /**
     * Int-keyed picture request promises. updatePictures and addPictures look them up before
     * sending and clear them in their callbacks.
     */
    HashMap<Integer, Promise<String, Exception, Void>> updatePicturesMap = new HashMap<>();
    /**
     * Same role as updatePicturesMap, for addVariantPictures, whose promise carries an
     * AddVariantPicturesRes.
     */
    HashMap<Integer, Promise<AddVariantPicturesRes, Exception, Void>> updateVariantPicturesMap = new HashMap<>();
    /**
     * String-keyed open requests for product order, tags, tag order, video and picture calls. Each
     * key is built with a fixed suffix or prefix so that different operations on the same ids stay
     * apart.
     */
    HashMap<String, Promise<Object, Exception, Void>> apiCallCache = new HashMap<>();
    /**
     * Holds the last successful filter response per catalogue id. getFilters fills it,
     * getCatalogueProductsFilter reads it and removeCatalogueProductsFilter clears it. Entries
     * stay until removed or replaced by a newer response.
     */
    HashMap<String, Response<ProductFilteringResponse>> catalogueProductsFiltersMap;


    // Cache for data PRODUCT ...........................
    private ConcurrentHashMap<String, Product> productMap = new ConcurrentHashMap<>();

    // <productId, ProductObject>
    ConcurrentHashMap<String, Product> productForDataAnalysisMap = new ConcurrentHashMap<>();

    private ProductManager() {
        // The thread must be started before getLooper, because HandlerThread.getLooper returns
        // null for a thread that is not alive, and the Handler below would then have no looper.
        apiCallThread.start();
        tagsApiCallHandler = new Handler(apiCallThread.getLooper());
        productDatabaseOperations = new ProductDatabaseOperations();
        catalogueProductsFiltersMap = new HashMap<>();
    }

    /**
     * Synchronized, so two threads racing on the first call still create a single instance, and
     * therefore a single HandlerThread and one set of caches.
     */
    public static synchronized ProductManager getInstance() {

        if (ourInstance == null) {
            ourInstance = new ProductManager();
        }
        return ourInstance;
    }

    /**
     * Only finds keys made from a list hash, such as those of updateProducts(list, map). The
     * discount keys carry an added offset and single-id keys hash a String, so neither is seen
     * here. List hashes depend on order: ["p1","p2"] and ["p2","p1"] give different keys.
     */
    public boolean isProductUpdatesInProgress(ArrayList<String> productIDList) {
        Integer requestKey = productIDList.hashCode();

        Promise<Object, Exception, Void> objectExceptionVoidPromise = updatingProductsMap.get(requestKey);
        if (objectExceptionVoidPromise != null) {
            return true;
        }
        return false;
    }

    /**
     * Also called from the token-failure paths. A caller that registered a key with addUpdatingKey
     * must call this when done, or later updates with that key keep getting the old promise.
     */
    public void removeUpdatingKey(Integer requestKey) {

        updatingProductsMap.remove(requestKey);
    }

    /**
     * Hashes a String, so the key matches the one updateProduct builds from a single product id.
     * For example, addUpdatingKey("p1", promise) makes updateProduct("p1", map) return that
     * promise until removeUpdatingKey("p1".hashCode()) runs.
     */
    public void addUpdatingKey(String val, Promise<Object, Exception, Void> promise) {

        Integer requestKey = val.hashCode();
        updatingProductsMap.put(requestKey, promise);
    }


    /**
     * Sends one set of field changes for several products. It resolves with an empty string on
     * success, then posts a product-change event for each affected product that is cached. The
     * cached products themselves are not edited here.
     */
    public Promise<Object, Exception, Void> updateProducts(ArrayList<String> productIDList, HashMap<String, Object> map) {

        // ArrayList.hashCode depends on each element and its position. Two lists with the same ids
        // in the same order join one request, while a reordered list starts another.
        Integer requestKey = productIDList.hashCode();

        Promise<Object, Exception, Void> objectExceptionVoidPromise = updatingProductsMap.get(requestKey);
        if (objectExceptionVoidPromise != null) {
            return objectExceptionVoidPromise;
        }

        Deferred<Object, Exception, Void> deferred = new DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();

        // The offline check comes before the key is stored, so an offline call leaves nothing in
        // updatingProductsMap and the next call tries again.
        if (!NetworkManager.isNetworkConnected()) {

            if (deferred.isPending()) {

                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            }
            return promise;
        }

        // Stored before the token is fetched, so a duplicate call made while the token is pending
        // already joins this request.
        updatingProductsMap.put(requestKey, promise);

        FirebaseHelper.getToken().then(token -> {

            // The token comes from the FirebaseHelper promise and goes out with the
            // ProductUpdateBody built from the ids and the field map. On Android, Retrofit runs
            // enqueue callbacks on the main thread, so these callbacks touch the map from there.
            App.getInstance().getQsApiRetrofitWithoutInterceptor().updateProducts(token, new ProductUpdateBody(productIDList, map), "android", 518)
                    .enqueue(new Callback<ApiResponse<Object>>() {
                        @Override
                        public void onResponse(@NonNull Call<ApiResponse<Object>> call, @NonNull Response<ApiResponse<Object>> response) {

                            // The key is dropped before the status is checked, so a failed update
                            // can be retried at once by calling again.
                            updatingProductsMap.remove(requestKey);

                            if (!response.isSuccessful()) {

                                if (deferred.isPending()) {
                                    deferred.reject(new Exception("Something went wrong"));
                                }
                                return;
                            }

                            // Callers are notified before the refresh events go out. The resolved
                            // value is always the empty string.
                            if (deferred.isPending()) {
                                deferred.resolve("");
                            }

                            // Products not in productMap, or whose catalogue is not cached, are
                            // skipped without an event. Each event names one catalogue and one
                            // product id.
                            for (int i = 0; i < productIDList.size(); i++) {

                                Product product = ProductManager.getInstance().getProductFromCache(productIDList.get(i));

                                if (product == null) {
                                    continue;
                                }
                                Catalogue catalogue = CatalogueManager.getInstance().getCatalogueFromCache(product.getBelongsToCatalogueId());
                                if (catalogue == null) {
                                    continue;
                                }
                                Product finalProduct = product;
                                // The double-brace HashSet is an anonymous subclass holding one
                                // entry, the product's catalogue id.
                                RefreshNotification notification = new RefreshNotification(RefreshNotification.PRODUCT_CHANGE, new HashSet<String>(){{add(finalProduct.getBelongsToCatalogueId()); }});
                                notification.setProduct_id(product.getId());
                                EventBus.getDefault().post(notification);
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ApiResponse<Object>> call, @NonNull Throwable t) {

                            updatingProductsMap.remove(requestKey);
                            if (deferred.isPending()) {

                                deferred.reject(new Exception("Something went wrong"));
                            }
                        }
                    });

        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception result) {

                // A token failure means no request was sent, so the key is removed to let a later
                // call start fresh.
                removeUpdatingKey(requestKey);
                if (deferred.isPending()) {

                    deferred.reject(result);
                }
            }
        });

        // The local promise is returned, since a token failure may already have removed the key.
        return promise;
    }


    /**
     * The single-product form of updateProducts. The key is productId.hashCode(), the same hash
     * addUpdatingKey uses, and on success at most one refresh event is posted, for this product if
     * it and its catalogue are cached.
     */
    public Promise<Object, Exception, Void> updateProduct(String productId, HashMap<String, Object> map) {

        Integer requestKey = productId.hashCode();

        Promise<Object, Exception, Void> objectExceptionVoidPromise = updatingProductsMap.get(requestKey);
        if (objectExceptionVoidPromise != null) {
            return objectExceptionVoidPromise;
        }

        Deferred<Object, Exception, Void> deferred = new DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {

            if (deferred.isPending()) {

                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            }
            return promise;
        }

        updatingProductsMap.put(requestKey, promise);

        FirebaseHelper.getToken().then(token -> {

            App.getInstance().getQsApiRetrofitWithoutInterceptor().updateProduct(token, new SingleProductUpdateBody(productId, map), "android", 518)
                    .enqueue(new Callback<ApiResponse<Object>>() {
                        @Override
                        public void onResponse(@NonNull Call<ApiResponse<Object>> call, @NonNull Response<ApiResponse<Object>> response) {

                            updatingProductsMap.remove(requestKey);

                            if (!response.isSuccessful()) {

                                if (deferred.isPending()) {
                                    deferred.reject(new Exception("Something went wrong"));
                                }
                                return;
                            }

                            if (deferred.isPending()) {
                                deferred.resolve("");
                            }

                            // Lookup goes through getInstance rather than this object, which is
                            // the same instance since the class is a singleton.
                            Product product = ProductManager.getInstance().getProductFromCache(productId);

                            if (product == null) {
                                return;
                            }
                            Catalogue catalogue = CatalogueManager.getInstance().getCatalogueFromCache(product.getBelongsToCatalogueId());
                            if (catalogue == null) {
                                return;
                            }
                            Product finalProduct = product;
                            RefreshNotification notification = new RefreshNotification(RefreshNotification.PRODUCT_CHANGE, new HashSet<String>(){{add(finalProduct.getBelongsToCatalogueId()); }});
                            notification.setProduct_id(product.getId());
                            EventBus.getDefault().post(notification);
                        }

                        @Override
                        public void onFailure(@NonNull Call<ApiResponse<Object>> call, @NonNull Throwable t) {

                            updatingProductsMap.remove(requestKey);
                            if (deferred.isPending()) {

                                deferred.reject(new Exception("Something went wrong"));
                            }
                        }
                    });

        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception result) {

                removeUpdatingKey(requestKey);
                if (deferred.isPending()) {

                    deferred.reject(result);
                }
            }
        });

        return promise;
    }

    /**
     * Updates one field, chosen by Type, to the same value on many products. After success the
     * cached copies are edited for four of the fields. Weight is the only Type turned into a
     * number before sending. Every other Type passes updatedContent through
     * Utility.returnNullForEmptyString.
     */
    public Promise<Object, Exception, Void> updateProducts(Type type, SetArrayList<String> productIdList, String updatedContent) {

        // Uses the same list hash as the map-based updateProducts, so those two calls join each
        // other for an equal list even when the fields differ.
        Integer requestKey = productIdList.hashCode();

        Promise<Object, Exception, Void> objectExceptionVoidPromise = updatingProductsMap.get(requestKey);
        if (objectExceptionVoidPromise != null) {
            return objectExceptionVoidPromise;
        }

        Deferred<Object, Exception, Void> deferred = new DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {

            if (deferred.isPending()) {

                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            }
            return promise;
        }

        updatingProductsMap.put(requestKey, promise);

        HashMap<String, Object> map = new HashMap<>();

        if (type == Type.weight) {

            // The key is the enum constant's name, so Type.weight sends {"weight": <double>} in
            // the body.
            map.put(type.name(), NumberFormatter.toDouble(updatedContent));
        } else {

            map.put(type.name(), Utility.returnNullForEmptyString(updatedContent));
        }

        FirebaseHelper.getToken().then(token -> {

            App.getInstance().getQsApiRetrofitWithoutInterceptor().updateProducts(token, new ProductUpdateBody(productIdList, map), "android", 518)
                    .enqueue(new Callback<ApiResponse<Object>>() {
                        @Override
                        public void onResponse(@NonNull Call<ApiResponse<Object>> call, @NonNull Response<ApiResponse<Object>> response) {

                            updatingProductsMap.remove(requestKey);

                            if (!response.isSuccessful()) {

                                if (deferred.isPending()) {
                                    // Unlike the map-based overload, the promise is settled
                                    // through App.mainHander. Done and fail callbacks therefore
                                    // run in a later main-loop turn, after this callback returns.
                                    App.mainHander.post(() -> deferred.reject(new Exception("Something went wrong")));
                                }
                                return;
                            }

                            if (deferred.isPending()) {
                                App.mainHander.post(() -> deferred.resolve(""));
                            }

                            // The local cache is changed only after the server accepts the change,
                            // and only for products and catalogues that are cached. No refresh
                            // event is posted here.
                            for (int i = 0; i < productIdList.size(); i++) {

                                Product product = ProductManager.getInstance().getProductFromCache(productIdList.get(i));
                                if (product == null) {
                                    continue;
                                }

                                Catalogue catalogue = CatalogueManager.getInstance().getCatalogueFromCache(product.getBelongsToCatalogueId());
                                if (catalogue == null) {
                                    continue;
                                }
                                // Switches on the constant's name. Types other than these four,
                                // such as weight or pictureUrl, are sent to the server but are not
                                // written to the cached product.
                                switch (type.name()) {

                                    case "name":
                                        product.setDataObjectValueToProduct("name", updatedContent);
                                        break;

                                    case "description":
                                        product.setDataObjectValueToProduct("description", updatedContent);
                                        break;

                                    case "price":
                                        product.setDataObjectValueToProduct("price", updatedContent);
                                        break;

                                    case "discounted_price":
                                        product.setDataObjectValueToProduct("discounted_price", updatedContent);
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ApiResponse<Object>> call, @NonNull Throwable t) {

                            updatingProductsMap.remove(requestKey);
                            if (deferred.isPending()) {

                                App.mainHander.post(() -> deferred.reject(new Exception("Something went wrong")));
                            }
                        }
                    });

        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception result) {

                removeUpdatingKey(requestKey);
                if (deferred.isPending()) {

                    deferred.reject(result);
                }
            }
        });

        return promise;
    }

    /**
     * Sets one price for every product in the list through a separate price endpoint. It makes no
     * change to the local cache and posts no event. It shares its key space with updateProducts,
     * so an equal list already being updated returns that promise.
     */
    public Promise<Object, Exception, Void> updateProductPrices(SetArrayList<String> productIdList, String updatedContent) {

        Integer requestKey = productIdList.hashCode();
        Promise<Object, Exception, Void> objectExceptionVoidPromise = updatingProductsMap.get(requestKey);
        if (objectExceptionVoidPromise != null) {
            return objectExceptionVoidPromise;
        }

        Deferred<Object, Exception, Void> deferred = new DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {

            if (deferred.isPending()) {

                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            }
            return promise;
        }

        updatingProductsMap.put(requestKey, promise);

        ProductsPriceUpdateBody body = new ProductsPriceUpdateBody();

        // The text is converted once, so every listed product receives the same numeric price.
        body.setPrice(NumberFormatter.toDouble(updatedContent));

        // The body takes a plain ArrayList, so the SetArrayList is copied into one.
        body.setProductIds(new ArrayList<>(productIdList));

        FirebaseHelper.getToken().then(token -> {

            App.getInstance().getQsApiRetrofitWithoutInterceptor().updateProductPricesFromServer(token, body, "android", 518)
                    .enqueue(new Callback<ApiResponse<Object>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {

                            // Unlike the other update methods, the key here is removed after the
                            // promise is settled on success, and before it on error. Both response
                            // paths clear it.
                            if (!response.isSuccessful()) {

                                updatingProductsMap.remove(requestKey);

                                if (deferred.isPending()) {

                                    deferred.reject(new Exception("Something went wrong"));
                                }
                                return;
                            }

                            if (deferred.isPending()) {

                                deferred.resolve("");
                            }

                            updatingProductsMap.remove(requestKey);


                        }

                        @Override
                        public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {

                            if (deferred.isPending()) {

                                deferred.reject(new Exception("Something went wrong"));
                            }

                            updatingProductsMap.remove(requestKey);
                        }
                    });

        }).fail(e -> {

            if (deferred.isPending()) {

                deferred.reject(e);
            }
            removeUpdatingKey(requestKey);
        });

        return promise;
    }

    /**
     * Applies one discount percentage to all listed products on the server and resolves with an
     * empty string. The local cache is not touched.
     */
    public Promise<Object, Exception, Void> updateProductDiscountPercentage(SetArrayList<String> productIdList, float discountInPercent) {

        // Offset keeps this key apart from the other bulk updates of the same list
        Integer requestKey = 273184065 + productIdList.hashCode();
        // A match means a discount update for the same ordered list is already pending, and its
        // promise is shared.
        Promise<Object, Exception, Void> objectExceptionVoidPromise = updatingProductsMap.get(requestKey);
        if (objectExceptionVoidPromise != null) {

            return objectExceptionVoidPromise;
        }

        Deferred<Object, Exception, Void> deferred = new DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {

            if (deferred.isPending()) {

                // Rejects with ExceptionUtil's no-connection exception rather than the string
                // resource the older methods use, so callers may see two different error objects
                // for the same condition.
                deferred.reject(ExceptionUtil.getNoInternetConnection());
            }
            return promise;
        }

        updatingProductsMap.put(requestKey, promise);

        ProductDiscountUpdateBody productDiscountUpdateBody = new ProductDiscountUpdateBody();
        productDiscountUpdateBody.setProductIds(new ArrayList<>(productIdList));

        // The percentage is sent as given; no range is checked here.
        productDiscountUpdateBody.setDiscountInPercent(discountInPercent);

        FirebaseHelper.getToken().then(token -> {

            App.getInstance().getQsApiRetrofitWithoutInterceptor().updateProductDiscounts(token, productDiscountUpdateBody,
                    "android", 518).enqueue(new Callback<ApiResponse<Object>>() {
                @Override
                public void onResponse(@NotNull Call<ApiResponse<Object>> call, @NotNull Response<ApiResponse<Object>> response) {

                    if (!response.isSuccessful()) {

                        updatingProductsMap.remove(requestKey);
                        if (deferred.isPending()) {

                            deferred.reject(new Exception("Something went wrong"));
                        }

                        return;
                    }

                    if (deferred.isPending()) {

                        deferred.resolve("");
                    }

                    updatingProductsMap.remove(requestKey);
                }

                @Override
                public void onFailure(@NotNull Call<ApiResponse<Object>> call, @NotNull Throwable t) {

                    if (deferred.isPending()) {

                        deferred.reject(new Exception("Something went wrong"));
                    }

                    updatingProductsMap.remove(requestKey);
                }
            });

        }).fail(e -> {

            if (deferred.isPending()) {

                deferred.reject(e);
            }
            removeUpdatingKey(requestKey);
        });

        return promise;
    }

    /**
     * Clears discounts by sending each product's own price with discounted_price null. Products
     * missing from memory are first loaded through getBulkProducts. If no product ends up with a
     * price, the promise is rejected with a string resource and nothing is sent.
     */
    public Promise<Object, Exception, Void> removeDiscount(SetArrayList<String> productIdList) {

        // The offset differs from updateProductDiscountPercentage's, so setting and removing a
        // discount on the same list are tracked as two separate requests.
        Integer requestKey = 471335580 + productIdList.hashCode();

        Promise<Object, Exception, Void> objectExceptionVoidPromise = updatingProductsMap.get(requestKey);

        if (objectExceptionVoidPromise != null) {

            return objectExceptionVoidPromise;
        }

        Deferred<Object, Exception, Void> deferred = new DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {

            if (deferred.isPending()) {

                deferred.reject(ExceptionUtil.getNoInternetConnection());
            }
            return promise;
        }

        // Registered before any bulk fetch, so a repeat call during that fetch also joins this
        // promise.
        updatingProductsMap.put(requestKey, promise);

        // Products missing from the cache have to be fetched first
        ArrayList<ProductDataBody> productDataList = new ArrayList<>();

        // Example: for ["p1","p2"] with only p1 cached, productDataList holds just p2. A bulk
        // fetch then runs before the update is built.
        for (int i = 0; i < productIdList.size(); i++) {

            String productId = productIdList.get(i);
            Product product = ProductManager.getInstance().getProductFromCache(productId);
            if (product == null) {

                // 0L is the fetch timestamp. getBulkProducts replaces it only for products it
                // finds cached, so uncached ids go out with 0.
                productDataList.add(new ProductDataBody(productId, 0L));
            }
        }

        // Runs either right away on the calling thread or later from the LiveData observer, after
        // missing products have been loaded into productMap.
        Runnable processUpdates = () -> {

            ArrayList<HashMap<String, Object>> productPriceList = new ArrayList<>();

            for (int i = 0; i < productIdList.size(); i++) {

                HashMap<String, Object> map = new HashMap<>();
                // Ids that are not cached at this point, neither already present nor loaded by
                // the bulk fetch below, are skipped.
                Product product = ProductManager.getInstance().getProductFromCache(productIdList.get(i));
                if (product == null) {
                    continue;
                }
                map.put("id", product.getId());

                // Products with an empty price are left out. A price of "250" gives {id, price
                // 250.0, discounted_price null}. A non-numeric price makes Float.parseFloat throw
                // NumberFormatException from inside this runnable.
                if (!TextUtils.isEmpty(product.getPrice())) {

                    float price = Float.parseFloat(product.getPrice());

                    // The cached product loses its discounted price here, before the request is
                    // sent, so the local view changes whatever the server answers.
                    product.setDiscountedPrice(null);

                    map.put("price", price);
                    map.put("discounted_price", null);
                    productPriceList.add(map);
                }
            }

            // If nothing qualifies, the key is removed and the promise is rejected, so an empty or
            // price-less list never reaches the network.
            boolean canProceed = productPriceList.size() != 0;

            if (!canProceed) {

                removeUpdatingKey(requestKey);
                if (deferred.isPending()) {
                    deferred.reject(new Exception(App.context.getString(R.string.discount_is_not_set_on_any_products)));
                }
            } else {
                // proceed
                FirebaseHelper.getToken().then(token -> {

                    // Each list entry is one per-product map of id, price and a null
                    // discounted_price.
                    App.getInstance().getQsApiRetrofitWithoutInterceptor().updateProductPrices(token, new ProductPricesUpdateBody(productPriceList), "android", 518).enqueue(new Callback<ApiResponse<Object>>() {
                        @Override
                        public void onResponse(@NotNull Call<ApiResponse<Object>> call, @NotNull Response<ApiResponse<Object>> response) {

                            if (!response.isSuccessful()) {

                                updatingProductsMap.remove(requestKey);

                                if (deferred.isPending()) {

                                    deferred.reject(new Exception("Something went wrong"));
                                }
                                return;
                            }

                            if (deferred.isPending()) {

                                deferred.resolve("");
                            }

                            updatingProductsMap.remove(requestKey);
                        }

                        @Override
                        public void onFailure(@NotNull Call<ApiResponse<Object>> call, @NotNull Throwable t) {

                            if (deferred.isPending()) {

                                deferred.reject(new Exception("Something went wrong"));
                            }

                            updatingProductsMap.remove(requestKey);
                        }
                    });

                }).fail(e -> {

                    removeUpdatingKey(requestKey);
                    if (deferred.isPending()) {

                        deferred.reject(e);
                    }
                });
            }
        };

        // When every id was already cached, no fetch is needed and the update is built
        // synchronously.
        if (productDataList.size() == 0) {

            processUpdates.run();
        } else {

            // "removeDiscount" becomes part of getBulkProducts' request key, so this fetch is
            // shared only with other removeDiscount fetches of the same id set.
            LiveData<Resource<Boolean>> resourceLiveData = getBulkProducts(productDataList, "removeDiscount");

            // The observer waits past LOADING and detaches itself on the first SUCCESS or ERROR.
            // On success processUpdates runs once. On error the promise takes the resource's
            // exception and the key is removed.
            Observer resourceObserver = new Observer<Resource<Boolean>>() {

                @Override
                public void onChanged(Resource<Boolean> booleanResource) {

                    if (booleanResource != null && booleanResource.getStatus() == Resource.Status.SUCCESS) {

                        processUpdates.run();

                        resourceLiveData.removeObserver(this);
                    } else if (booleanResource != null && booleanResource.getStatus() == Resource.Status.ERROR) {

                        resourceLiveData.removeObserver(this);

                        if (deferred.isPending()) {

                            deferred.reject(booleanResource.getException());
                        }

                        removeUpdatingKey(requestKey);
                    }

                }
            };

            // LiveData.observeForever asserts the main thread, so when a fetch is needed
            // removeDiscount must be called on the main thread.
            resourceLiveData.observeForever(resourceObserver);
        }

        return promise;
    }

    /**
     * Deletes products of one catalogue on the server, then drops them from the memory caches. It
     * resolves with an empty string. A 403 rejects with a permissions message and other error
     * codes reject with a generic message.
     */
    public Promise<Object, Exception, Void> deleteProducts(String catalogueId, String... productIds) {

        Deferred<Object, Exception, Void> deferred = new DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();
        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            }
            return promise;
        }

        // Checked after connectivity, so with no network an empty call is rejected with the
        // connection message instead.
        if (productIds == null || productIds.length == 0) {
            if (deferred.isPending()) {
                deferred.reject(new Exception("No product ids to delete"));
            }
            return promise;
        }

        // Arrays.hashCode depends on order, so deleting ("a","b") and then ("b","a") while the
        // first is pending sends two requests.
        Integer requestKey = Arrays.hashCode(productIds);
        Promise<Object, Exception, Void> objectExceptionVoidPromise = deletingProductsMap.get(requestKey);
        if (objectExceptionVoidPromise != null) {
            return objectExceptionVoidPromise;
        }

        deletingProductsMap.put(requestKey, promise);

        ArrayList<CatalogueProductDeleteModel> catalogueProductDeleteModels = new ArrayList<>();
        catalogueProductDeleteModels.add(new CatalogueProductDeleteModel(catalogueId, productIds));

        FirebaseHelper.getToken()
                .done(token -> App.getInstance().getQsApiRetrofitWithoutInterceptor()
                        .deleteProducts(token, new ProductsDeleteBody(catalogueProductDeleteModels))
                        .enqueue(new Callback<ApiResponse<Object>>() {
                            @Override
                            public void onResponse(@NonNull Call<ApiResponse<Object>> call, @NonNull Response<ApiResponse<Object>> response) {
                                deletingProductsMap.remove(requestKey);
                                // Runs for every HTTP response, including 403 and other errors,
                                // and before the promise is settled. Listeners reacting to the
                                // result already see the products gone from memory.
                                deleteProductFromCache(productIds);
                                if (deferred.isPending()) {
                                    // Success resolves right here, while both rejections are
                                    // posted through App.mainHander and reach fail callbacks in a
                                    // later main-loop turn.
                                    if (response.isSuccessful())
                                        deferred.resolve("");
                                    else if (response.code() == 403)
                                        App.mainHander.post(() -> deferred.reject(new Exception(App.context.getString(R.string.permissions_not_allowed))));
                                    else
                                        App.mainHander.post(() -> deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong))));
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<ApiResponse<Object>> call, @NotNull Throwable t) {
                                deletingProductsMap.remove(requestKey);

                                if (deferred.isPending())
                                    deferred.reject(ExceptionUtil.getSomethingWentWrong());
                            }
                        }))
                .fail(e -> {
                    deletingProductsMap.remove(requestKey);

                    if (deferred.isPending())
                        deferred.reject(e);
                });

        return promise;
    }

    /**
     * Removes each id from productMap and, when the owning catalogue is cached, from its temporary
     * products, product list, products collection and selected ids. Ids not in productMap are
     * skipped entirely, so catalogue collections are not touched for them.
     */
    final void deleteProductFromCache(String[] productIds) {
        for (String productId : productIds) {
            Product product = ProductManager.getInstance().getProductFromCache(productId);
            if (product == null) {
                continue;
            }
            Catalogue catalogue = CatalogueManager.getInstance().getCatalogueFromCache(product.getBelongsToCatalogueId());
            if (catalogue == null) {
                productMap.remove(productId);
                continue;
            }
            catalogue.removeTemporaryProduct(productId);
            catalogue.getProductList().remove(productId);
            catalogue.products.remove(productId);
            catalogue.selectedProductIds.remove(productId);

            productMap.remove(productId);
        }
    }

    /**
     * Sends a change to one picture of a catalogue as a single-entry picture list. It resolves
     * with an empty string on success.
     */
    public Promise<String, Exception, Void> updatePictures(Product product, String catalogueId, String pictureId, HashMap<String, Object> map) {

        Deferred<String, Exception, Void> deferred = new DeferredObject<>();
        Promise<String, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {

            if (deferred.isPending()) {

                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            }

            return promise;
        }

        // Int addition wraps on overflow and is symmetric. Catalogue "a" with picture "b" and
        // catalogue "b" with picture "a" give the same key.
        int requestKey = catalogueId.hashCode() + pictureId.hashCode();

        Promise<String, Exception, Void> objectExceptionVoidPromise = updatePicturesMap.get(requestKey);

        if (objectExceptionVoidPromise != null) {

            return objectExceptionVoidPromise;
        }

        ArrayList<Pictures> list = new ArrayList<>();
        // The map is the picture's new data, paired with its id.
        Pictures pictures = new Pictures(pictureId, map);
        list.add(pictures);

        FirebaseHelper.getToken().then(token -> {

            App.getInstance().getQsApiRetrofitWithoutInterceptor().updatePictures(token, new UpdatePicturesBody(catalogueId, list)).enqueue(new Callback<ApiResponse<Object>>() {
                @Override
                public void onResponse(@NonNull Call<ApiResponse<Object>> call, @NonNull Response<ApiResponse<Object>> response) {

                    updatePicturesMap.remove(requestKey);

                    if (!response.isSuccessful()) {

                        if (deferred.isPending()) {

                            deferred.reject(new Exception("Something went wrong"));
                        }

                        return;
                    }

                    if (deferred.isPending()) {

                        deferred.resolve("");
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ApiResponse<Object>> call, @NonNull Throwable t) {

                    updatePicturesMap.remove(requestKey);
                    if (deferred.isPending()) {

                        deferred.reject(new Exception("Something went wrong"));
                    }
                }
            });

        }).fail(e -> {

            updatePicturesMap.remove(requestKey);
            if (deferred.isPending()) {

                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Sends a new product order for a catalogue. There is one key per catalogue, so a second
     * reorder of that catalogue while the first is pending gets the first promise, even if its
     * positions differ.
     */
    public Promise<Object, Exception, Void> updateProductOrder(String catalogueId, ArrayList<ProductPosition> productPositionList) {

        // Example: catalogue "c1" gives the key "c1reorder".
        String requestKey = catalogueId + "reorder";
        Deferred<Object, Exception, Void> deferred = new DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {

            if (deferred.isPending()) {

                deferred.reject(ExceptionUtil.getNoInternetConnection());
            }

            return promise;
        }

        Promise<Object, Exception, Void> objectExceptionVoidPromise = apiCallCache.get(requestKey);
        if (objectExceptionVoidPromise != null) {

            return objectExceptionVoidPromise;
        }

        apiCallCache.put(requestKey, promise);

        FirebaseHelper.getToken().then(token -> {

            App.getInstance().getQsApiRetrofitWithoutInterceptor().updateProductOrder(token,
                    new CatalogueProductOrderUpdateBody(catalogueId, productPositionList)).enqueue(new Callback<ApiResponse<Object>>() {
                @Override
                public void onResponse(@NotNull Call<ApiResponse<Object>> call, @NotNull Response<ApiResponse<Object>> response) {

                    if (!response.isSuccessful()) {

                        apiCallCache.remove(requestKey);
                        if (deferred.isPending()) {
                            deferred.reject(ExceptionUtil.getSomethingWentWrong());
                        }

                        return;
                    }

                    if (deferred.isPending()) {
                        deferred.resolve("");
                    }

                    // The key is removed after a successful settle and before a failed one. Either
                    // way a later reorder can start a new request.
                    apiCallCache.remove(requestKey);
                }

                @Override
                public void onFailure(@NotNull Call<ApiResponse<Object>> call, @NotNull Throwable t) {

                    apiCallCache.remove(requestKey);
                    if (deferred.isPending()) {
                        deferred.reject(ExceptionUtil.getSomethingWentWrong());
                    }
                }
            });
        }).fail(e -> {

            apiCallCache.remove(requestKey);
            if (deferred.isPending()) {

                deferred.reject(e);
            }
        });

        return promise;
    }

    /********
     * All APIs which deals with product's tag
     *************/
    /**
     * This API add tag's to all the product id list.
     */
    public Promise<Object, Exception, Void> addTag(String catalogueId, ArrayList<String> productIdList, String tag) {

        // Example: catalogue "c1", ids [p1, p2] and tag "sale" give the key "c1[p1, p2]sale",
        // built from the list's string form.
        String requestKey = catalogueId + productIdList.toString() + tag;
        Deferred<Object, Exception, Void> deferred = new DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {

            if (deferred.isPending()) {

                deferred.reject(ExceptionUtil.getNoInternetConnection());
            }

            return promise;
        }

        Promise<Object, Exception, Void> objectExceptionVoidPromise = apiCallCache.get(requestKey);
        if (objectExceptionVoidPromise != null) {

            return objectExceptionVoidPromise;
        }

        apiCallCache.put(requestKey, promise);

        // The blocking call is not made in the token callback. It is posted to the tag thread, so
        // tag requests from addTag and deleteTagFromProducts run strictly one after another.
        FirebaseHelper.getToken().then(token -> {

            Runnable runnable = new Runnable() {

                @Override
                public void run() {

                    try {

                        // execute blocks this worker thread until the server answers. Network
                        // errors surface as the IOException caught below.
                        Response<ApiResponse<Object>> response = App.getInstance().getQsApiRetrofitWithoutInterceptor()
                                .addTag(token, new AddProductTag(productIdList, tag))
                                .execute();

                        // Removed on the tag thread before the result is examined, so a retry can
                        // start once this call has finished.
                        apiCallCache.remove(requestKey);

                        if (!response.isSuccessful()) {

                            if (deferred.isPending()) {

                                // Results are posted to the main thread because this code runs on
                                // the tag thread, and promise callbacks would otherwise fire
                                // there.
                                App.mainHander.post(() -> deferred.reject(ExceptionUtil.getSomethingWentWrong()));
                            }
                            return;
                        }

                        if (deferred.isPending()) {

                            App.mainHander.post(() -> deferred.resolve(""));
                            // The database write runs on the tag thread after the resolve has only
                            // been posted. Done callbacks may therefore run before or after the
                            // tag is stored locally.
                            productDatabaseOperations.addTag(catalogueId, productIdList, tag);
                        }

                    } catch (IOException e) {

                        // Only the IOException is logged and turned into a rejection; other
                        // exceptions thrown by the call are not caught here.
                        Timber.e(e);
                        apiCallCache.remove(requestKey);
                        if (deferred.isPending()) {

                            App.mainHander.post(() -> deferred.reject(ExceptionUtil.getSomethingWentWrong()));
                        }
                    }

                }
            };

            tagsApiCallHandler.post(runnable);
        }).fail(e -> {

            apiCallCache.remove(requestKey);
            if (deferred.isPending()) {

                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * This API deletes the tag from product id list.
     */
    public Promise<Object, Exception, Void> deleteTagFromProducts(String catalogueId, ArrayList<String> productIdList, String tag) {

        // The key is the list's string form plus the tag, with no catalogue id. The same ids and
        // tag in two catalogues share one pending request.
        String requestKey = productIdList.toString() + tag;
        Deferred<Object, Exception, Void> deferred = new DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {

            if (deferred.isPending()) {

                deferred.reject(ExceptionUtil.getNoInternetConnection());
            }

            return promise;
        }

        Promise<Object, Exception, Void> objectExceptionVoidPromise = apiCallCache.get(requestKey);
        if (objectExceptionVoidPromise != null) {

            return objectExceptionVoidPromise;
        }

        apiCallCache.put(requestKey, promise);

        FirebaseHelper.getToken().then(token -> {

            Runnable runnable = () -> {

                try {

                    // The call returns a bare Response<Object> rather than the ApiResponse
                    // wrapper, and only its HTTP status is used.
                    Response<Object> response = App.getInstance().getQsApiRetrofitWithoutInterceptor()
                            .deleteTagFromProduct(token, new DeleteProductTag(productIdList, tag))
                            .execute();

                    apiCallCache.remove(requestKey);

                    if (!response.isSuccessful()) {

                        if (deferred.isPending()) {

                            App.mainHander.post(() -> deferred.reject(ExceptionUtil.getSomethingWentWrong()));
                        }
                        return;
                    }

                    if (deferred.isPending()) {

                        App.mainHander.post(() -> deferred.resolve(""));
                        // As in addTag, the local delete happens on the tag thread after the
                        // resolve has been posted.
                        productDatabaseOperations.deleteTag(catalogueId, productIdList, tag);
                    }

                } catch (IOException e) {

                    apiCallCache.remove(requestKey);

                    Timber.e(e);
                    if (deferred.isPending()) {

                        App.mainHander.post(() -> deferred.reject(ExceptionUtil.getSomethingWentWrong()));
                    }
                }
            };

            tagsApiCallHandler.post(runnable);
        }).fail(e -> {

            apiCallCache.remove(requestKey);
            if (deferred.isPending()) {

                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * This API reorder the tags of particular catalogue
     */
    public Promise<Object, Exception, Void> setTagsOrder(String catalogueId, SetArrayList<Tag> tags) {

        // The key includes the string form of the whole tag list, so reorders of one catalogue
        // into different orders are tracked separately.
        String requestKey = catalogueId + tags.toString() + "tags_reorder";
        Deferred<Object, Exception, Void> deferred = new DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {

            if (deferred.isPending()) {

                deferred.reject(ExceptionUtil.getNoInternetConnection());
            }

            return promise;
        }

        Promise<Object, Exception, Void> objectExceptionVoidPromise = apiCallCache.get(requestKey);
        if (objectExceptionVoidPromise != null) {

            return objectExceptionVoidPromise;
        }

        apiCallCache.put(requestKey, promise);

        ArrayList<ProductTagsReorderBody.ReorderTagBody> tagBodies = new ArrayList<>();

        // The position is the list index. Tags [A, B, C] are sent as (A,0), (B,1), (C,2), using
        // each tag's title.
        for (int i = 0; i < tags.size(); i++) {

            tagBodies.add(new ProductTagsReorderBody.ReorderTagBody(tags.get(i).getTitle(), i));
        }

        FirebaseHelper.getToken().then(token -> {

            App.getInstance().getQsApiRetrofitWithoutInterceptor().setProductTagsOrder(token,
                    new ProductTagsReorderBody(catalogueId, tagBodies)).enqueue(new Callback<ApiResponse<Object>>() {
                @Override
                public void onResponse(@NonNull Call<ApiResponse<Object>> call, @NonNull Response<ApiResponse<Object>> response) {

                    apiCallCache.remove(requestKey);

                    if (!response.isSuccessful()) {

                        if (deferred.isPending()) {

                            deferred.reject(new Exception("Something went wrong"));
                        }
                        return;
                    }

                    if (deferred.isPending()) {

                        deferred.resolve("");
                        // The local tag order is reset only when this call settles the promise, in
                        // the main-thread Retrofit callback.
                        productDatabaseOperations.resetTagsOrder(catalogueId, tags);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ApiResponse<Object>> call, @NonNull Throwable t) {

                    apiCallCache.remove(requestKey);

                    if (deferred.isPending()) {
                        deferred.reject(ExceptionUtil.getSomethingWentWrong());
                    }
                }
            });
        }).fail(e -> {

            apiCallCache.remove(requestKey);
            if (deferred.isPending()) {

                deferred.reject(e);
            }
        });

        return promise;
    }

    /********
     * All APIs which deals with product's pictures
     *************/
    /**
     * This API is used to add pictures in a particular product.
     */
    public Promise<String, Exception, Void> addPictures(String productId, ArrayList<HashMap<String, Object>> pictures) {

        // Adds pictures to one product. Each map must hold a "pictureId" string, and the whole map
        // is sent as that picture's data. It resolves with an empty string.
        Deferred<String, Exception, Void> deferred = new DeferredObject<>();
        Promise<String, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {

            if (deferred.isPending()) {

                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            }

            return promise;
        }

        // The key is the hash of the list of maps, so it changes with any field in any map and
        // does not include the product id.
        int requestKey = pictures.hashCode();

        Promise<String, Exception, Void> objectExceptionVoidPromise = updatePicturesMap.get(requestKey);

        if (objectExceptionVoidPromise != null) {

            return objectExceptionVoidPromise;
        }

        ArrayList<Pictures> list = new ArrayList<>();

        for (int i = 0; i < pictures.size(); i++) {

            // A missing "pictureId" gives a null id, while a non-String value makes the cast throw
            // ClassCastException.
            Pictures picture = new Pictures((String) pictures.get(i).get("pictureId"), pictures.get(i));
            // Every new picture is sent with prepared set to false.
            picture.setPrepared(false);
            list.add(picture);
        }

        FirebaseHelper.getToken().then(token -> {

            App.getInstance().getQsApiRetrofitWithoutInterceptor().addProductPicture(token,
                    new AddProductPictureBody(productId, list)).enqueue(new Callback<ApiResponse<Object>>() {
                @Override
                public void onResponse(@NonNull Call<ApiResponse<Object>> call, @NonNull Response<ApiResponse<Object>> response) {

                    updatePicturesMap.remove(requestKey);

                    if (!response.isSuccessful()) {

                        if (deferred.isPending()) {

                            deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                        }

                        return;
                    }

                    if (deferred.isPending()) {

                        deferred.resolve("");
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ApiResponse<Object>> call, @NonNull Throwable t) {

                    updatePicturesMap.remove(requestKey);

                    if (deferred.isPending()) {

                        deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                    }
                }
            });

        }).fail(e -> {

            updatePicturesMap.remove(requestKey);
            if (deferred.isPending()) {

                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Registers a video for a product and resolves with the server's VideoUploadObject. There is
     * no duplicate tracking, so each call sends a request.
     */
    public Promise<VideoUploadObject, Exception, Void> addVideos(AddVideoRequestBody addVideoRequestBody) {
        Deferred<VideoUploadObject, Exception, Void> deferred = new DeferredObject<>();
        Promise<VideoUploadObject, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            }
            return promise;
        }

        // done attaches the success handler to the token promise, and the chained fail covers
        // token failure. Either way the outer promise is settled exactly once because of the
        // isPending checks.
        FirebaseHelper.getToken().done(token -> App.getInstance().getQsApiRetrofitWithoutInterceptor()
                .addProductVideo(token, addVideoRequestBody).enqueue(new Callback<ApiResponse<VideoUploadObject>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<VideoUploadObject>> call, Response<ApiResponse<VideoUploadObject>> response) {
                        if (!response.isSuccessful()) {
                            if (deferred.isPending()) {
                                deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                            }
                            return;
                        }
                        if (deferred.isPending())
                            deferred.resolve(response.body().getData());
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<VideoUploadObject>> call, Throwable t) {
                        if (deferred.isPending()) {
                            deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                        }
                    }
                })
        ).fail(e -> {
            if (deferred.isPending())
                deferred.reject(e);
        });
        return promise;
    }

    /**
     * Asks the server for temporary AWS STS Credentials for a video upload and resolves with them.
     * Like addVideos it keeps no request key.
     */
    public Promise<Credentials, Exception, Void> fetchVideoCredentials(VideoCredentialsRequestBody videoCredentialsRequestBody) {
        Deferred<Credentials, Exception, Void> deferred = new DeferredObject<>();
        Promise<Credentials, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            }
            return promise;
        }
        FirebaseHelper.getToken().done(token -> App.getInstance().getQsApiRetrofitWithoutInterceptor()
                .getVideoCredentials(token, videoCredentialsRequestBody).enqueue(new Callback<ApiResponse<Credentials>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<Credentials>> call, Response<ApiResponse<Credentials>> response) {
                        if (!response.isSuccessful()) {
                            if (deferred.isPending()) {
                                deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                            }
                            return;
                        }
                        if (deferred.isPending()) {
                            // The resolved value is the data field of the server's wrapper
                            // response.
                            deferred.resolve(response.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<Credentials>> call, Throwable t) {
                        if (deferred.isPending()) {
                            deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                        }
                    }
                })).fail(e -> {
            if (deferred.isPending())
                deferred.reject(e);
        });
        return promise;
    }

    /**
     * This API is use to add multiple pictures in a particular variant
     */
    public Promise<AddVariantPicturesRes, Exception, Void> addVariantPictures(String productId,
                                                                              ArrayList<HashMap<String, Object>> pictures, String variantId) {
        // Same flow as addPictures, with the variant id added to the body. It resolves with the
        // server's AddVariantPicturesRes.
        Deferred<AddVariantPicturesRes, Exception, Void> deferred = new DeferredObject<>();
        Promise<AddVariantPicturesRes, Exception, Void> promise = deferred.promise();
        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending())
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            return promise;
        }
        int requestKey = pictures.hashCode();
        Promise<AddVariantPicturesRes, Exception, Void> objectExceptionVoidPromise = updateVariantPicturesMap.get(requestKey);
        if (objectExceptionVoidPromise != null)
            return objectExceptionVoidPromise;
        ArrayList<Pictures> list = new ArrayList<>();
        for (int i = 0; i < pictures.size(); i++) {
            // The same "pictureId" rules as addPictures apply to each map here.
            Pictures picture = new Pictures((String) pictures.get(i).get("pictureId"), pictures.get(i));
            picture.setPrepared(false);
            list.add(picture);
        }
        FirebaseHelper.getToken().done(token -> App.getInstance().getQsApiRetrofitWithoutInterceptor()
                .addVariantPicture(token, new AddProductPictureBody(productId, list, variantId))
                .enqueue(new Callback<ApiResponse<AddVariantPicturesRes>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<AddVariantPicturesRes>> call, @NonNull Response<ApiResponse<AddVariantPicturesRes>> response) {
                        updateVariantPicturesMap.remove(requestKey);
                        if (!response.isSuccessful()) {
                            if (deferred.isPending())
                                deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                            return;
                        }
                        AddVariantPicturesRes data = response.body().getData();
                        if (deferred.isPending())
                            deferred.resolve(data);
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<AddVariantPicturesRes>> call, @NonNull Throwable t) {
                        updateVariantPicturesMap.remove(requestKey);
                        if (deferred.isPending())
                            deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                    }
                })).fail(e -> {
            if (deferred.isPending())
                deferred.reject(e);
        });
        return promise;
    }

    /**
     * Marks one picture as the product's default and resolves with an empty string on success.
     */
    public Promise<Object, Exception, Void> setDefaultPicture(String productId, String pictureId) {
        // Example: product "p1" with picture "x9" gives the key "p1x9".
        String requestKey = productId + pictureId;
        Deferred<Object, Exception, Void> deferred = new DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();
        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending())
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            return promise;
        }
        Promise<Object, Exception, Void> objectExceptionVoidPromise = apiCallCache.get(requestKey);
        if (objectExceptionVoidPromise != null)
            return objectExceptionVoidPromise;
        FirebaseHelper.getToken().done(token -> App.getInstance().getQsApiRetrofitWithoutInterceptor()
                .setDefaultPicture(token, new ProductDefaultPictureBody(productId, pictureId))
                .enqueue(new Callback<ApiResponse<Object>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                        if (!response.isSuccessful()) {
                            apiCallCache.remove(requestKey);
                            if (deferred.isPending())
                                deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                            return;
                        }
                        if (deferred.isPending())
                            deferred.resolve("");
                        apiCallCache.remove(requestKey);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                        apiCallCache.remove(requestKey);
                        if (deferred.isPending())
                            deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                    }
                })).fail(e -> {
            if (deferred.isPending())
                deferred.reject(e);
        });
        return promise;
    }

    /**
     * Deletes one video. The single id is wrapped in a list because the request body takes a list,
     * and the key uses a "delete" suffix.
     */
    public Promise<Object, Exception, Void> deleteProductVideo(String productId, String videoId) {
        String requestKey = productId + videoId + "delete";
        Deferred<Object, Exception, Void> deferred = new DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();
        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending())
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            return promise;
        }
        Promise<Object, Exception, Void> objectExceptionVoidPromise = apiCallCache.get(requestKey);
        if (objectExceptionVoidPromise != null)
            return objectExceptionVoidPromise;
        // Stored before the token fetch, so a repeat delete of the same video joins this request.
        apiCallCache.put(requestKey, promise);
        ArrayList<String> list = new ArrayList<>();
        list.add(videoId);
        FirebaseHelper.getToken().done(token -> App.getInstance().getQsApiRetrofitWithoutInterceptor()
                .deleteProductVideo(token, new DeleteVideoRequestBody(list))
                .enqueue(new Callback<ApiResponse<Object>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                        if (!response.isSuccessful()) {
                            apiCallCache.remove(requestKey);
                            if (deferred.isPending())
                                deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                            return;
                        }
                        if (deferred.isPending())
                            deferred.resolve("");
                        apiCallCache.remove(requestKey);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                        apiCallCache.remove(requestKey);
                        if (deferred.isPending())
                            deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                    }
                })).fail(e -> {
            if (deferred.isPending())
                deferred.reject(e);
        });
        return promise;
    }

    /**
     * Queries the processing status of one video. The response type is VideoStatusResponse itself
     * rather than the ApiResponse wrapper.
     */
    public Promise<Object, Exception, Void> getVideoUploadStatus(String videoId) {
        String requestKey = videoId + "_status";
        Deferred<Object, Exception, Void> deferred = new DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();
        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending())
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            return promise;
        }
        Promise<Object, Exception, Void> objectExceptionVoidPromise = apiCallCache.get(requestKey);
        if (objectExceptionVoidPromise != null)
            return objectExceptionVoidPromise;
        // Stored before the token fetch, so status polls for the same video share one call until
        // it finishes.
        apiCallCache.put(requestKey, promise);
        ArrayList<String> list = new ArrayList<>();
        list.add(videoId);
        FirebaseHelper.getToken().done(token -> App.getInstance().getQsApiRetrofitWithoutInterceptor()
                .getVideoUploadStatus(token, new VideoStatusRequestBody(list))
                .enqueue(new Callback<VideoStatusResponse>() {
                    @Override
                    public void onResponse(Call<VideoStatusResponse> call, Response<VideoStatusResponse> response) {
                        if (!response.isSuccessful()) {
                            apiCallCache.remove(requestKey);
                            if (deferred.isPending())
                                deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                            return;
                        }
                        // Resolves with the server's VideoStatusResponse, which the callers read.
                        if (deferred.isPending())
                            deferred.resolve(response.body());
                        apiCallCache.remove(requestKey);
                    }

                    @Override
                    public void onFailure(Call<VideoStatusResponse> call, Throwable t) {
                        apiCallCache.remove(requestKey);
                        if (deferred.isPending())
                            deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                    }
                })).fail(e -> {
            if (deferred.isPending())
                deferred.reject(e);
        });
        return promise;
    }

    /**
     * Deletes one picture from a product. The id is sent inside a one-element list, and the key
     * carries a "delete" suffix.
     */
    public Promise<Object, Exception, Void> deleteProductPicture(String productId, String pictureId) {
        String requestKey = productId + pictureId + "delete";
        Deferred<Object, Exception, Void> deferred = new DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();
        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            }
            return promise;
        }
        Promise<Object, Exception, Void> objectExceptionVoidPromise = apiCallCache.get(requestKey);
        if (objectExceptionVoidPromise != null) {
            return objectExceptionVoidPromise;
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(pictureId);
        FirebaseHelper.getToken().done(token -> App.getInstance().getQsApiRetrofitWithoutInterceptor()
                .deleteProductPictures(token, new DeleteProductPicturesBody(productId, list))
                .enqueue(new Callback<ApiResponse<Object>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                        if (!response.isSuccessful()) {
                            apiCallCache.remove(requestKey);
                            if (deferred.isPending()) {
                                deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                            }
                            return;
                        }
                        if (deferred.isPending()) {
                            deferred.resolve("");
                        }
                        apiCallCache.remove(requestKey);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                        apiCallCache.remove(requestKey);
                        if (deferred.isPending()) {
                            deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                        }
                    }
                })).fail(e -> {
            if (deferred.isPending())
                deferred.reject(e);
        });
        return promise;
    }

    /*****DATA FORMATTING & EXTRAS*********/
    public LiveData<Resource<Product>> getProduct(String productId, boolean fetchFromServer) {
        // A LiveData still cached under the bare product id is reused, so concurrent observers of
        // one product share a single NetworkBoundResource.
        LiveData<Resource<Product>> request = (LiveData<Resource<Product>>) getRequest(productId);
        if (request == null) {
            // The resource reads the cache first, then decides through shouldFetch whether to call
            // the server. A successful fetch goes through saveCallResult into productMap.
            request = new NetworkBoundResource<Product, HashMap<String, Object>>(true) {
                @Override
                protected void onFetchFailed() {
                    super.onFetchFailed();

                    ProductManager.this.removeRequest(productId);
                }

                @Override
                protected void saveCallResult(@NonNull HashMap<String, Object> item) {
                    // An empty map from the server leaves the cache as is and only ends the
                    // request.
                    if (item.size() == 0) {
                        ProductManager.this.removeRequest(productId);
                        return;
                    }

                    // Saved with extra details and events, so observers get a refresh event and
                    // unprepared local pictures are queued for upload.
                    ProductManager.this.saveProduct(productId, item, true, true);
                    ProductManager.this.removeRequest(productId);
                }

                @Override
                protected boolean shouldFetch(@Nullable Product data) {
                    // Forcing always fetches. Otherwise only a null cached value triggers a server
                    // call.
                    if (fetchFromServer) {
                        return true;
                    }
                    return data == null;
                }

                @NonNull
                @Override
                protected LiveData<Product> loadFromCache() {

                    // When the product is cached and no refresh was asked for, the request entry
                    // is dropped at once, and the next call builds a fresh resource.
                    if (!fetchFromServer && ProductManager.getInstance().getProductFromCache(productId) != null) {
                        ProductManager.this.removeRequest(productId);
                    }
                    // Each activation attaches extra data to the cached product and emits it. The
                    // value is whatever productMap holds, which is null if the product is not yet
                    // cached.
                    return new LiveData<Product>() {
                        @Override
                        protected void onActive() {
                            super.onActive();
                            ProductExtraData productExtraData = ProductExtraDataManager
                                    .getInstance().getProductExtraData(productId);

                            if (productExtraData == null) {

                                ProductExtraDataManager.getInstance().getProductExtraDataPromise(productId)
                                        .then(new DoneCallback<ProductExtraData>() {
                                            @Override
                                            public void onDone(ProductExtraData result) {
                                                ProductManager.this.setExtraDataToProduct(productId, result);
                                                // Posted to the main thread because setValue may
                                                // only be called there, and this promise callback
                                                // need not run on it.
                                                App.mainHander.post(() -> {

                                                    Product product = ProductManager.this.productMap.get(productId);
                                                    setValue(product);
                                                });
                                            }
                                        }).fail(new FailCallback<Exception>() {
                                    @Override
                                    public void onFail(Exception result) {

                                        // On failure no value is emitted by this LiveData; only
                                        // the request entry is dropped.
                                        ProductManager.this.removeRequest(productId);
                                    }
                                });
                            } else {
                                ProductManager.this.setExtraDataToProduct(productId, productExtraData);
                                // onActive runs on the main thread, so setValue can be called
                                // directly here.
                                setValue(productMap.get(productId));
                            }
                        }
                    };
                }

                @NonNull
                @Override
                protected LiveData<ApiResponse<HashMap<String, Object>>> createCall() {
                    // A synchronous token getter, since createCall must return the LiveData at
                    // once rather than wait on a promise.
                    String userToken = FirebaseHelper.getIdToken();

                    // 0 is sent when the product is not cached; otherwise the product's last fetch
                    // time goes with the request.
                    Long lastFetch = 0L;

                    Product product = productMap.get(productId);
                    if (product != null) {
                        lastFetch = product.getLastProductFetchTime();
                    }

                    return ApiRetrofit.getInstance().getApiRepository().getProduct(userToken, productId, lastFetch);
                }
            }.getAsLiveData();

            // Cached only in the cases where loadFromCache will not drop it, matching the
            // condition above.
            if (fetchFromServer || ProductManager.getInstance().getProductFromCache(productId) == null) {
                cacheRequest(productId, request);
            }
        }

        return request;
    }

    /**
     * Merges server data into productMap. An existing Product is updated in place with
     * setDataObject, so references held elsewhere see the new data; an unknown id gets a new
     * Product.
     */
    public void saveProduct(String productId, HashMap<String, Object> item, boolean saveExtraDetails, boolean postEvents) {
        Product product = productMap.get(productId);
        if (product == null) {
            product = new Product(item);
        } else {
            product.setDataObject(item);
        }

        // Stamped with the current Unix time from DateUtil, which records when this copy was last
        // refreshed.
        product.setLastApiCallTime(DateUtil.getInstance().getUnixTime());
        productMap.put(productId, product);

        // Runs every time, so a saved product is always linked into its catalogue's cached lists.
        CatalogueManager.getInstance().addProductToCatalogue(product);

        if (postEvents) {
            Product finalProduct = product;
            RefreshNotification notification = new RefreshNotification(RefreshNotification.PRODUCT_CHANGE, new HashSet<String>(){{add(finalProduct.getBelongsToCatalogueId()); }});
            notification.setProduct_id(product.getId());
            EventBus.getDefault().post(notification);
        }

        if (!saveExtraDetails) {
            return;
        }

        // Queue upload of pictures added on this device that are not prepared yet
        HashMap<String, Object> pictures = product.getPictures();
        ArrayList<HashMap<String, Object>> toUploadPictures = new ArrayList<>();
        String catalogueId = product.getBelongsToCatalogueId();

        // Each picture value is cast to a raw HashMap. The picture id is taken from "id", or from
        // "pictureId" when "id" is empty.
        for (Map.Entry<String, Object> entry : pictures.entrySet()) {
            final HashMap data = (HashMap) entry.getValue();
            String payloadId = (String) data.get("uuid");
            String pictureId = (String) data.get("id");
            if (TextUtils.isEmpty(pictureId)) {
                pictureId = (String) data.get("pictureId");
            }
            final String myImageId = pictureId;
            final String localUrl = (String) data.get("localAndroidUrl");

            // A picture is queued only if "prepared" is the Boolean false, its "uuid" matches this
            // device's stored "uuid" preference (case-insensitive), and it has an internal image
            // id or a local Android URL. A picture from another device, or one already prepared,
            // is skipped.
            if (data.get("prepared") instanceof Boolean && (boolean) data.get("prepared") == false &&
                    !TextUtils.isEmpty(payloadId) && payloadId.equalsIgnoreCase(SharedPreferencesHelper.getInstance().getSharedPreference("uuid"))
                    && (data.get("internalImageId") != null || data.get("localAndroidUrl") != null)) {

                // Each queued entry carries the product, catalogue, image id, local URL and the
                // internal image id as a long.
                toUploadPictures.add(new HashMap<String, Object>() {
                    {
                        put("productId", productId);
                        put("localUrl", localUrl);
                        put("imageId", myImageId);
                        put("catalogueId", catalogueId);
                        put("internalImageId", NumberFormatter.toLong(data.get("internalImageId")));
                    }
                });
            }
        }

        if (!toUploadPictures.isEmpty()) {
            // One service start per product covers all of its pending pictures; nothing is started
            // when the list is empty.
            UploadCatalogueImagesService.startActionCatalogueImageUpload(App.context, App.selfUserId, product.getBelongsToCatalogueId(), toUploadPictures);
        }
    }

    /**
     * Copies private notes and supplier details onto the cached product; an id not in productMap
     * is ignored.
     */
    public void setExtraDataToProduct(String productId, ProductExtraData extraData) {
        Product product = productMap.get(productId);

        if (product == null) {
            return;
        }

        product.setPrivateNotes(extraData.getPrivateNotes());
        product.setSupplierDetails(extraData.getSupplierDetails());

        productMap.put(productId, product);
    }

    /**
     * Fetches a product for analysis into productForDataAnalysisMap and leaves productMap alone.
     * Its key is shared with the two-argument overload, so either call while one is pending
     * returns that promise, whatever storeProduct was.
     */
    public Promise<Product, Exception, Void> getProductPromise(String productId) {
        String key = "promise_" + productId;

        Deferred<Product, Exception, Void> deferred = new DeferredObject<>();

        Promise<Product, Exception, Void> promise = (Promise<Product, Exception, Void>) getRequest(key);

        if (promise != null) {
            return promise;
        }

        promise = deferred.promise();
        cacheRequest(key, promise);

        FirebaseHelper.getToken().then(token -> {

            // The last fetch time is read from the analysis map, not from productMap.
            Product product = productForDataAnalysisMap.get(productId);
            long lastApi = 0;

            if (product != null) {
                lastApi = product.getLastProductFetchTime();
            }

            ApiRetrofit.getInstance().getApiRepository().getProductCallback(token, productId, lastApi).enqueue(new Callback<ApiResponse<Product>>() {
                @Override
                public void onResponse(Call<ApiResponse<Product>> call, Response<ApiResponse<Product>> response) {

                    if (!response.isSuccessful()) {
                        if (deferred.isPending()) {
                            deferred.reject(new Exception("Failed to get product data"));
                        }

                        ProductManager.this.removeRequest(key);
                        return;
                    }

                    // A null data field still resolves the promise, with null, and leaves the
                    // analysis map unchanged.
                    Product product = response.body().getData();
                    if (product != null) {

                        productForDataAnalysisMap.put(productId, product);
                    }

                    if (deferred.isPending()) {
                        deferred.resolve(product);
                    }

                    ProductManager.this.removeRequest(key);
                }

                @Override
                public void onFailure(Call<ApiResponse<Product>> call, Throwable t) {
                    if (deferred.isPending()) {

                        deferred.reject(new Exception("Failed to get product data"));
                    }

                    ProductManager.this.removeRequest(key);
                }
            });
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception result) {
                if (deferred.isPending()) {

                    deferred.reject(result);
                }

                ProductManager.this.removeRequest(key);
            }
        });

        return promise;
    }

    /**
     * With storeProduct true the result is merged into productMap through saveProduct, with extra
     * details but no events. With false it goes only to productForDataAnalysisMap, like the
     * one-argument overload.
     */
    public Promise<Product, Exception, Void> getProductPromise(String productId, boolean storeProduct) {
        String key = "promise_" + productId;

        Deferred<Product, Exception, Void> deferred = new DeferredObject<>();
        Promise<Product, Exception, Void> promise = (Promise<Product, Exception, Void>) getRequest(key);

        if (promise != null) {
            return promise;
        }

        promise = deferred.promise();
        cacheRequest(key, promise);

        FirebaseHelper.getToken().then(token -> {

            Product product = productForDataAnalysisMap.get(productId);
            long lastApi = 0;

            if (product != null) {
                lastApi = product.getLastProductFetchTime();
            }

            final long lastApiCallTime = lastApi;

            // storeProduct is also sent to the server along with the last fetch time from the
            // analysis map.
            ApiRetrofit.getInstance().getApiRepository().getProductForAnalytics(token, productId, storeProduct, lastApiCallTime).enqueue(new Callback<ApiResponse<Product>>() {
                @Override
                public void onResponse(Call<ApiResponse<Product>> call, Response<ApiResponse<Product>> response) {

                    if (!response.isSuccessful()) {

                        if (deferred.isPending()) {

                            deferred.reject(new Exception("Failed to get product data"));
                        }

                        removeRequest(key);
                        return;
                    }

                    Product product = response.body().getData();
                    if (product != null) {
                        if (storeProduct) {
                            saveProduct(productId, product.getDataObject(), true, false);
                        } else {

                            productForDataAnalysisMap.put(productId, product);
                        }
                    }

                    if (deferred.isPending()) {

                        deferred.resolve(product);
                    }

                    removeRequest(key);
                }

                @Override
                public void onFailure(Call<ApiResponse<Product>> call, Throwable t) {
                    if (deferred.isPending()) {
                        deferred.reject(new Exception("Failed to get product data"));
                    }

                    ProductManager.this.removeRequest(key);
                }
            });
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception result) {
                if (deferred.isPending()) {
                    deferred.reject(result);
                }
                ProductManager.this.removeRequest(key);
            }
        });
        return promise;
    }

    /**
     * Reads only the analysis map, so products loaded solely through getProduct or getBulkProducts
     * are not found here.
     */
    public Product getProductForDataAnalyticsFromCache(String productId) {

        return productForDataAnalysisMap.get(productId);
    }

    /**
     * Loads many products into memory from the local database and the server, and emits whether
     * the server sent any product. Successful server data is upserted to the database, saved
     * through saveProduct with extra details, and one refresh event is posted.
     */
    public LiveData<Resource<Boolean>> getBulkProducts(ArrayList<ProductDataBody> products, String from) {

        // Request key is built from the sorted product ids so the same set shares one request
        StringBuilder requestKeyBuilder = new StringBuilder("bulk" + from);

        ArrayList<String> productIds = new ArrayList<>();
        for (int i = 0; i < products.size(); i++) {
            productIds.add(products.get(i).getProductId());
        }
        // Example: from "removeDiscount" with ids [p2, p1] gives the key "bulkremoveDiscountp1p2".
        Collections.sort(productIds);

        for (int i = 0; i < productIds.size(); i++) {
            requestKeyBuilder.append(productIds.get(i));
        }

        LiveData<Resource<Boolean>> request = (LiveData<Resource<Boolean>>) getRequest(requestKeyBuilder.toString());

        if (request == null) {

            String finalKey = requestKeyBuilder.toString();
            request = new NetworkBoundResource<Boolean, HashMap<String, Object>>(true) {
                // Set once any product from the server has been saved. It is the Boolean emitted
                // by loadFromCache, and it stays false if only cached or database data was seen.
                boolean dataReceived = false;

                @Override
                protected void saveCallResult(HashMap<String, Object> item) {

                    Log.d(ProductManager.class.getSimpleName(), "saveCallResult: " + item);

                    // A response without "products" ends the request with nothing saved.
                    if (!item.containsKey("products")) {

                        ProductManager.this.removeRequest(finalKey);
                        return;
                    }

                    // Gson yields a LinkedTreeMap for this JSON object, so the cast follows from
                    // how the response was parsed.
                    LinkedTreeMap<String, Object> productMap = (LinkedTreeMap<String, Object>) item.get("products");


                    // An empty "products" object is taken to mean nothing changed. Only the cached
                    // products' last API call time is refreshed.
                    if (productMap != null && productMap.size() == 0) {

                        for (int i = 0; i < products.size(); i++) {

                            Product product = getProductFromCache(products.get(i).getProductId());
                            if (product != null) {
                                product.setLastApiCallTime(DateUtil.getInstance().getUnixTime());
                            }
                        }
                    }

                    if (productMap != null && productMap.size() > 0) {


                        // The database is written before the memory cache, with hasAllData true.
                        productDatabaseOperations.upsertMultipleProducts(productMap, true);

                        String toFetchProductId = null;
                        String toFetchCatalogueId = null;

                        for (Map.Entry<String, Object> entry : productMap.entrySet()) {

                            String key = entry.getKey();

                            // The first product id and the first non-empty catalogue id feed a
                            // single refresh event, sent after the loop instead of one event per
                            // product.
                            if (TextUtils.isEmpty(toFetchProductId)) {

                                toFetchProductId = key;
                            }

                            // Each value is copied into a plain HashMap, because saveProduct takes
                            // a HashMap.
                            HashMap<String, Object> map = new HashMap<>((Map<? extends String, ?>) entry.getValue());

                            if (TextUtils.isEmpty(toFetchCatalogueId)) {

                                toFetchCatalogueId = (String) map.get("belongsToCatalogueId");
                            }

                            saveProduct(key, map, true, false);
                            dataReceived = true;
                        }

                        if (!TextUtils.isEmpty(toFetchProductId) && !TextUtils.isEmpty(toFetchCatalogueId)) {

                            Set<String> catalogueList = new HashSet<>();
                            catalogueList.add(toFetchCatalogueId);

                            RefreshNotification notification = new RefreshNotification(RefreshNotification.PRODUCT_CHANGE, catalogueList);
                            notification.setProduct_id(toFetchProductId);
                            EventBus.getDefault().post(notification);
                        }
                    }

                    ProductManager.this.removeRequest(finalKey);
                }

                @NonNull
                @Override
                protected LiveData<Boolean> loadFromCache() {

                    // Collects the ids not in memory at the time the cache LiveData is built; only
                    // these are read from the database.
                    ArrayList<String> productIds = new ArrayList<>();
                    for (int i = 0; i < products.size(); i++) {
                        Product product = ProductManager.this.productMap.get(products.get(i).getProductId());
                        if (product == null) {
                            productIds.add(products.get(i).getProductId());
                        }
                    }

                    return new LiveData<Boolean>() {
                        @Override
                        protected void onActive() {
                            super.onActive();

                            // Database results are saved without extra details or events, followed
                            // by one refresh event. The current flag is emitted at once below and
                            // again when the read finishes or fails, so observers may get two
                            // values.
                            if (!productIds.isEmpty()) {
                                productDatabaseOperations.getProductsFirebaseObject(productIds)
                                        .then(new DoneCallback<HashMap<String, Object>>() {
                                            @Override
                                            public void onDone(HashMap<String, Object> result) {

                                                if (result != null) {
                                                    String toFetchProductId = null;
                                                    String toFetchCatalogueId = null;

                                                    for (Map.Entry<String, Object> entry : result.entrySet()) {
                                                        String key = entry.getKey();

                                                        if (TextUtils.isEmpty(toFetchProductId)) {

                                                            toFetchProductId = key;
                                                        }

                                                        HashMap<String, Object> map = (HashMap<String, Object>) entry.getValue();

                                                        if (TextUtils.isEmpty(toFetchCatalogueId)) {

                                                            toFetchCatalogueId = (String) map.get("belongsToCatalogueId");
                                                        }

                                                        saveProduct(key, map, false, false);
                                                    }

                                                    if (!TextUtils.isEmpty(toFetchProductId) && !TextUtils.isEmpty(toFetchCatalogueId)) {

                                                        Set<String> catalogueList = new HashSet<>();
                                                        catalogueList.add(toFetchCatalogueId);

                                                        RefreshNotification notification = new RefreshNotification(RefreshNotification.PRODUCT_CHANGE, catalogueList);
                                                        notification.setProduct_id(toFetchProductId);
                                                        EventBus.getDefault().post(notification);
                                                    }
                                                }

                                                final Executor mainThread = AppExecutors.getInstance().mainThread();
                                                mainThread.execute(() -> setValue(dataReceived));
                                            }
                                        })
                                        .fail(new FailCallback<Exception>() {
                                            @Override
                                            public void onFail(Exception result) {
                                                final Executor mainThread = AppExecutors.getInstance().mainThread();
                                                mainThread.execute(() -> setValue(dataReceived));
                                            }
                                        });
                                final Executor mainThread = AppExecutors.getInstance().mainThread();
                                mainThread.execute(() -> setValue(dataReceived));
                                return;
                            }
                            // All products were already in memory. The flag is emitted, and a
                            // refresh event names the last listed product found in productMap and
                            // its catalogue.
                            final Executor mainThread = AppExecutors.getInstance().mainThread();
                            mainThread.execute(() -> {
                                setValue(dataReceived);

                                String catalogueId = "";
                                String productId = "";

                                for (int i = 0; i < products.size(); i++) {

                                    Product product = ProductManager.this.productMap.get(products.get(i).getProductId());
                                    if (product != null) {

                                        productId = product.getId();
                                        catalogueId = product.getBelongsToCatalogueId();
                                    }
                                }

                                Set<String> catalogueList = new HashSet<>();
                                catalogueList.add(catalogueId);

                                RefreshNotification notification = new RefreshNotification(RefreshNotification.PRODUCT_CHANGE, catalogueList);
                                notification.setProduct_id(productId);
                                EventBus.getDefault().post(notification);
                            });
                        }
                    };
                }

                @Override
                protected boolean shouldFetch(@Nullable Boolean data) {
                    // Always true, so every new bulk request calls the server even when all
                    // products are cached.
                    return true;
                }

                @NonNull
                @Override
                protected LiveData<ApiResponse<HashMap<String, Object>>> createCall() {
                    String userToken = FirebaseHelper.getIdToken();

                    // Fills each body's fetch timestamp with the cached product's
                    // timestampUpdated. This changes the caller's ProductDataBody objects, and
                    // uncached ids keep the value they were built with.
                    for (ProductDataBody body : products) {
                        Product product = getProductFromCache(body.getProductId());
                        if (product != null) {
                            body.setLastFetchTimestamp(product.getTimestampUpdated());
                        }
                    }

                    return ApiRetrofit.getInstance().getApiRepository().getBulkProduct(userToken, new BulkProductDataBody(products));
                }

                @Override
                protected void onFetchFailed() {
                    super.onFetchFailed();

                    // Drops the key so a later call with the same ids builds a new request.
                    ProductManager.this.removeRequest(finalKey);
                }
            }.getAsLiveData();
            cacheRequest(requestKeyBuilder.toString(), request);
        }
        return request;
    }

    /**
     * Wraps one product under its id and upserts it. A product whose "id" is not a String is
     * silently skipped.
     */
    public void upsertProductToDb(HashMap<String, Object> productObject, boolean hasAllData) {
        LinkedTreeMap<String, Object> productMap = new LinkedTreeMap<>();

        if (productObject.get("id") instanceof String) {

            productMap.put((String) productObject.get("id"), productObject);
            productDatabaseOperations.upsertMultipleProducts(productMap, hasAllData);
        }
    }

    public Product getProductFromCache(String id) {

        return productMap.get(id);
    }

    /**
     * Requests filter options for a catalogue search and resolves with the raw Retrofit Response.
     * The key holds only the catalogue id, so a second call for that catalogue while one is
     * pending gets the first promise, even with a different query or filter.
     */
    public Promise<Response<ProductFilteringResponse>, Exception, Void> getFilters(String catalogueId, String textQuery, Filter filter, String
            from) {

        String requestKey = "filter_" + catalogueId;

        Deferred<Response<ProductFilteringResponse>, Exception, Void> deferred = new DeferredObject<>();
        Promise<Response<ProductFilteringResponse>, Exception, Void> promise = (Promise<Response<ProductFilteringResponse>, Exception, Void>) getRequest(requestKey);

        if (promise != null) {

            return promise;
        }

        promise = deferred.promise();
        cacheRequest(requestKey, promise);

        FirebaseHelper.getToken().then(token -> {

            App.getInstance().getQsApiRetrofitWithoutInterceptor().getProductFilters(token, new ProductFilteringBody(catalogueId, textQuery, filter, from)).enqueue(new Callback<ProductFilteringResponse>() {
                @Override
                public void onResponse(@NotNull Call<ProductFilteringResponse> call, @NotNull Response<ProductFilteringResponse> response) {

                    if (!response.isSuccessful()) {

                        if (deferred.isPending()) {

                            deferred.reject(new Exception("Failed getting product filtering"));
                        }

                        ProductManager.this.removeRequest(requestKey);
                        return;
                    }


                    if (deferred.isPending()) {


                        deferred.resolve(response);
                    }

                    // Keep the response for getCatalogueProductsFilter
                    catalogueProductsFiltersMap.put(catalogueId, response);

                    // The response was stored in catalogueProductsFiltersMap above whether or not
                    // the promise was still pending.
                    ProductManager.this.removeRequest(requestKey);
                }

                @Override
                public void onFailure(@NotNull Call<ProductFilteringResponse> call, @NotNull Throwable t) {

                    if (deferred.isPending()) {

                        deferred.reject(new Exception("Failed getting product filtering"));
                    }

                    ProductManager.this.removeRequest(requestKey);
                }
            });
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception result) {
                if (deferred.isPending()) {

                    deferred.reject(result);
                }

                ProductManager.this.removeRequest(requestKey);
            }
        });

        return promise;
    }

    /**
     * Returns null until getFilters has succeeded for this catalogue, or after
     * removeCatalogueProductsFilter.
     */
    public Response<ProductFilteringResponse> getCatalogueProductsFilter(String catalogueId) {

        return catalogueProductsFiltersMap.get(catalogueId);
    }

    public void removeCatalogueProductsFilter(String catalogueId) {
        catalogueProductsFiltersMap.remove(catalogueId);
    }

    /**
     * Static, so it uses ProductDatabaseOperations.getInstance() instead of the instance field. It
     * clears the database and DataManager for each id but leaves productMap untouched.
     */
    public static void removeProductsFromDb(ArrayList<String> productIds) {

        ProductDatabaseOperations.getInstance().removeProductsUsingProductId(productIds);
        for (int i = 0; i < productIds.size(); i++) {

            DataManager.removeProduct(productIds.get(i));
        }
    }

    /**
     * Built from the base URL and product id. For example, base B and product p1 give
     * "B/p1/Thumbnails/p1.0000000.jpg".
     */
    public String getVideoThumbnailUrl(String baseUrl, String videoId, String productId) {

        return baseUrl
                + "/"
                + productId
                + "/Thumbnails/"
                + productId
                + ".0000000.jpg";
    }

    /**
     * Uses the video thumbnail base URL from ApiConstants. For example, base B and product p1 give
     * "B/p1/MP4/p1.mp4".
     */
    public String getVideoUrl(String videoId, String productId) {
        return ApiConstants.getVideoThumbnailBaseUrl()
                + "/"
                + productId
                + "/MP4/"
                + productId
                + ".mp4";
    }

    /**
     * The constant names are sent as JSON field names by the Type overload of updateProducts
     * through name(), so renaming a constant changes the request body and the local switch cases.
     */
    public enum Type {

        name,
        description,
        pictureUrl,
        localPictureUrl,
        inheritedFromProductId,
        prepared,
        price,
        discounted_price,
        weight
    }
}
