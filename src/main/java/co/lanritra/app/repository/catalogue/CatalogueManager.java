/*
 * Keeps catalogue data in step between the app and its server. Most methods fetch an auth token
 * from FirebaseHelper, send one Retrofit call, and settle a jdeferred promise or publish into
 * LiveData. Several methods share in-flight work: a string key built from the request maps to the
 * pending promise, so a repeated request gets the same promise until the response removes the key.
 * Catalogues the server returns go into catalogueMap and the local database, and later reads
 * consult catalogueMap first. Adding products to a catalogue goes through a per-catalogue queue,
 * which sends one product list at a time and retries failed responses a few times.
 */
package co.lanritra.app.repository.catalogue;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import co.lanritra.app.App;
import co.lanritra.app.Catalogue;
import co.lanritra.app.DataManager;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.Product;
import co.lanritra.app.R;
import co.lanritra.app.RefreshNotification;
import co.lanritra.app.SetArrayList;
import co.lanritra.app.Tag;
import co.lanritra.app.common.ApiRequestManager;
import co.lanritra.app.common.AppExecutors;
import co.lanritra.app.common.ExceptionUtil;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.models.catalogue.MoveProductRequestBody;
import co.lanritra.app.models.catalogue.SpecialPlanOfferParentResponseBody;
import co.lanritra.app.network.ApiResponse;
import co.lanritra.app.network.ApiRetrofit;
import co.lanritra.app.network.NetworkBoundResource;
import co.lanritra.app.network.Resource;
import co.lanritra.app.network.model.catalogue.CatalogueMetaModel;
import co.lanritra.app.network.model.catalogue.CatalogueTagRes;
import co.lanritra.app.repository.catalogue.dao.CatalogueDatabaseOperation;
import co.lanritra.app.repository.network.catalogue.BulkPriceEditBody;
import co.lanritra.app.repository.network.catalogue.CatalogueProductsPreparedBody;
import co.lanritra.app.repository.network.catalogue.CatalogueSearchLabelBody;
import co.lanritra.app.repository.network.catalogue.CatalogueSearchResponse;
import co.lanritra.app.repository.network.catalogue.CatalogueTagVisibilityBody;
import co.lanritra.app.repository.network.catalogue.CatalogueTagsReorderBody;
import co.lanritra.app.repository.network.catalogue.DuplicateProductsBody;
import co.lanritra.app.repository.network.catalogue.UpsertCatalogueAndAddProductsResponse;
import co.lanritra.app.repository.network.dealernetwork.DeleteCatalogueBody;
import co.lanritra.app.repository.network.model.catalogue.UpsertCatalogueAndAddProductsBody;
import co.lanritra.app.repository.network.model.catalogue.UpsertCatalogueBody;
import co.lanritra.app.repository.network.model.product.UploadedDisplayResponseBody;
import co.lanritra.app.repository.network.model.product.UploadedPicturesMediaCount;
import co.lanritra.app.repository.network.model.product.UploadedVideosCount;
import co.lanritra.app.repository.network.product.BulkProductsTagBody;
import co.lanritra.app.repository.network.product.ProductManager;
import co.lanritra.app.repository.network.product.SortProductBody;
import co.lanritra.app.repository.network.product.SortProductModel;
import co.lanritra.app.repository.network.productsearch.CatalogueProductSearchModel;
import co.lanritra.app.repository.network.productsearch.CatalogueProductSearchResultModel;
import co.lanritra.app.repository.network.user.OnboardingTokenModel;
import co.lanritra.app.repository.product.dao.ProductDatabaseOperations;

import com.google.gson.internal.LinkedTreeMap;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Singleton wrapper for the catalogue endpoints. getRequest, cacheRequest and removeRequest are
 * called unqualified and are not declared here, so they come from ApiRequestManager; several
 * methods use them to share in-flight promises and LiveData, alongside this class's own
 * cachePromise and cacheApiCalls maps.
 */
public class CatalogueManager extends ApiRequestManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static CatalogueManager ourInstance;
    /**
     * The pending onboarding-token request, shared by concurrent getOnboardingToken callers. It is
     * reset to null once it settles, so the next call asks the server again.
     */
    Promise<OnboardingTokenModel, Exception, Void> onboardingTokenPromise;
    /**
     * Flags read by isNewCatalogue. A true entry is consumed once: it is removed on the read that
     * returns true.
     */
    ConcurrentHashMap<String, Boolean> catalogueCreatedMap = new ConcurrentHashMap<>();
    /**
     * In-flight promises for catalogue upserts and for the title, headline and cover calls, keyed
     * by strings built from hash codes. Each entry is removed when its response or failure
     * arrives.
     */
    HashMap<String, Promise<Object, Exception, Void>> cachePromise = new HashMap<>();
    /**
     * In-flight promises for delete, tag-visibility, tag-order and duplicate calls, keyed by the
     * request contents. A caller that finds a key here gets the existing promise and no new
     * request is sent.
     */
    HashMap<String, Promise<Object, Exception, Void>> cacheApiCalls = new HashMap<>();
    /**
     * True while a catalogue's add-products lists are still being sent, as read by
     * isCatalogueCreating. A missing entry counts as false.
     */
    HashMap<String, Boolean> catalogueCreationStatus = new HashMap<>();
    /**
     * Contains a queue of all API calls for each catalogueId i.e. Upsert Catalogue and Add Products
     */
    HashMap<String, Queue<ArrayList<HashMap<String, Object>>>> apiAddProductsQueueMap = new HashMap<>();
    /**
     * The deferreds behind the cachePromise entries of upsertCatalogueAndAddProducts. They are
     * kept under the same key so that a queued list, sent later, can still settle the promise its
     * caller already holds.
     */
    HashMap<String, Deferred<Object, Exception, Void>> cacheDeferred = new HashMap<>();
    /**
     * In-memory catalogues by id. saveCatalogue, setCatalogue and getCatalogueTags write it;
     * getCatalogue, getCataloguePromise and other methods read it before going to the database or
     * the server.
     */
    ConcurrentHashMap<String, Catalogue> catalogueMap = new ConcurrentHashMap<>();

    /**
     * Local database access for catalogues, used by the cache path of getCatalogue, by
     * upsertCatalogueToDb and by removeCatalogueFromRealm.
     */
    CatalogueDatabaseOperation catalogueDatabaseOperation = new CatalogueDatabaseOperation();
    /**
     * The latest product-search call, held so that the next search can cancel it.
     */
    private Call<CatalogueProductSearchResultModel> searchCatalogueProductCall;
    private ProductDatabaseOperations productDatabaseOperations = new ProductDatabaseOperations();

    /**
     * The latest label search call, held so that the next search cancels it before sending its
     * own.
     */
    private Call<CatalogueSearchResponse> catalogueSearchResponseCall;

    /**
     * The context argument is not stored. App.context is used wherever a context is needed.
     */
    public CatalogueManager(Context context) {
    }

    /**
     * Lazily creates the single instance on first use, passing App.context to the constructor.
     */
    public static CatalogueManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new CatalogueManager(App.context);
        }
        return ourInstance;
    }

    /**
     * A missing entry gives false, so a catalogue that was never queued does not count as
     * creating.
     */
    public boolean isCatalogueCreating(String catalogueId) {
        return catalogueCreationStatus.get(catalogueId) == null ? false : catalogueCreationStatus.get(catalogueId);
    }

    /**
     * Create and add products to the catalogue
     * Make an entry in the catalogue queue map where every pushed element indicate upserting / adding products
     * Only the first list in the queue is sent right away, the others wait for it to finish
     */
    public Promise<Object, Exception, Void> upsertCatalogueAndAddProducts(String catalogueId, final ArrayList<HashMap<String, Object>> productList) {
        // This deferred is used only if the request is really registered below. On an early
        // duplicate return it is dropped and the caller gets the existing promise.
        Deferred<Object, Exception, Void> deferred = new org.jdeferred.impl.DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();

        // Each caller map is stamped with the catalogue id in place, before the key below is
        // computed, so the key hashes the stamped list. A separate copy adds id,
        // creatingProduct=true and prepared=false and is saved through ProductManager, so the
        // products exist locally before the server answers.
        for (int i = 0; i < productList.size(); i++) {
            productList.get(i).put("belongsToCatalogueId", catalogueId);
            String productId = (String) productList.get(i).get("productId");
            HashMap<String, Object> productHashMap = new HashMap<>(productList.get(i));
            productHashMap.put("id", productId);
            productHashMap.put("creatingProduct", true);
            productHashMap.put("belongsToCatalogueId", catalogueId);
            productHashMap.put("prepared", false);

            ProductManager.getInstance().saveProduct(productId, productHashMap, false, true);
        }

        // When offline, the promise is rejected and returned before any queue or status entry is
        // made. The products saved above stay saved locally.
        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            }
            return promise;
        }

        // This marks the catalogue as creating until a successful response with a body, or a
        // failure with no list left to send, sets it back to false.
        catalogueCreationStatus.put(catalogueId, true);
        // The key joins the decimal hash of the catalogue id with the hash of the list. For
        // example, hashes 12 and -7 give "12-7". Lists with equal contents hash equally, so
        // sending the same products again while the first request is pending reuses its promise.
        String apiUniqueKey = String.format("%s%s", String.valueOf(catalogueId.hashCode()), String.valueOf(productList.hashCode()));

        // Returns the pending promise for an identical request. The status flag was already set to
        // true above.
        if (cachePromise.get(apiUniqueKey) != null) {
            return cachePromise.get(apiUniqueKey);
        }

        // Each catalogue gets its own FIFO queue the first time it is used. Lists of different
        // catalogues never wait on each other.
        Queue<ArrayList<HashMap<String, Object>>> queue = apiAddProductsQueueMap.get(catalogueId);
        if (queue == null) {
            queue = new LinkedList<>();
            apiAddProductsQueueMap.put(catalogueId, queue);
        }
        queue.add(productList);

        // A queue size of 1 means no earlier list of this catalogue is in flight, so this one is
        // sent now. Otherwise it only registers its deferred and is sent later, when the call
        // ahead of it finishes.
        int size = queue.size();
        if (size == 1) {
            // The deferred must be registered before queueUpsertCatalogueAndAddProducts runs,
            // because that method finds it by rebuilding this key from the same catalogue id and
            // list.
            cacheDeferred.put(apiUniqueKey, deferred);
            cachePromise.put(apiUniqueKey, promise);
            queueUpsertCatalogueAndAddProducts(catalogueId, productList);
        } else {
            cacheDeferred.put(apiUniqueKey, deferred);
            cachePromise.put(apiUniqueKey, promise);
        }

        return promise;
    }

    /**
     * Sends one queued list and, when its response arrives, removes it from the head of the queue
     * and sends the next one. The deferred and the queue are looked up here, before the token
     * request, so the callbacks below work on the entries that existed when the send began.
     */
    final void queueUpsertCatalogueAndAddProducts(String catalogueId, final ArrayList<HashMap<String, Object>> productList) {
        // This rebuilds exactly the key used by upsertCatalogueAndAddProducts. The list passed in
        // must be the same object, with the same contents, that was registered there.
        String apiUniqueKey = String.format("%s%s", String.valueOf(catalogueId.hashCode()), String.valueOf(productList.hashCode()));
        Deferred<Object, Exception, Void> deferred = cacheDeferred.get(apiUniqueKey);
        Queue<ArrayList<HashMap<String, Object>>> queue = apiAddProductsQueueMap.get(catalogueId);

        // The request is built only after the auth token resolves, so the send waits on the token
        // fetch.
        FirebaseHelper.getToken().then(token -> {
            Call<UpsertCatalogueAndAddProductsResponse> upsertCatalogueAndAddProductsCall = App.getInstance().getQsApiRetrofitWithoutInterceptor().upsertCatalogueAndAddProducts(token, new UpsertCatalogueAndAddProductsBody(catalogueId, productList));
            upsertCatalogueAndAddProductsCall.enqueue(new Callback<UpsertCatalogueAndAddProductsResponse>() {
                // The counter belongs to this callback object. Retries pass the same object to the
                // cloned call, so the count carries across attempts: from 3 it drops to 0 after
                // three retries, and the fourth failed response gives up and resets the counter to
                // 3. That makes at most four attempts per list.
                int maxRetries = 3;
                int counter = maxRetries;

                @Override
                public void onResponse(Call<UpsertCatalogueAndAddProductsResponse> call, Response<UpsertCatalogueAndAddProductsResponse> response) {
                    // A successful response with a null body does not settle the promise or clear
                    // the creating flag, but it still advances the queue below.
                    if (response.isSuccessful()) {
                        UpsertCatalogueAndAddProductsResponse upsertCatalogueResponse = response.body();
                        if (upsertCatalogueResponse != null) {
                            if (deferred.isPending()) {
                                deferred.resolve(upsertCatalogueResponse);
                            }
                            catalogueCreationStatus.put(catalogueId, false);
                        }

                        // The head of the queue is the list that was just sent, because only the
                        // head is ever sent.
                        if (queue != null && queue.size() > 0) {
                            // remove item we just processed
                            queue.poll();
                            // The break makes this loop act as an if: only the next list is sent
                            // here, and its own response sends the one after it, keeping lists in
                            // the order they were added.
                            while (queue.size() > 0) {
                                queueUpsertCatalogueAndAddProducts(catalogueId, queue.peek());
                                break;
                            }
                        }

                    } else if (isDuplicateKeyError(response)) {
                        if (counter > 0) {
                            // A Retrofit Call can run only once, so clone() makes a fresh call
                            // with the same request. Passing this callback keeps the shared retry
                            // counter.
                            call.clone().enqueue(this);
                            counter = counter - 1;
                        } else {
                            counter = maxRetries;
                            disptachOfflineEvent();
                        }
                    } else {
                        if (counter > 0) {
                            call.clone().enqueue(this);
                            counter = counter - 1;
                        } else {
                            counter = maxRetries;
                            disptachOfflineEvent();
                        }
                    }

                    // Runs after every response, including one that starts a retry. From then on
                    // the key no longer maps to a promise.
                    cachePromise.remove(apiUniqueKey);
                }

                @Override
                public void onFailure(Call<UpsertCatalogueAndAddProductsResponse> call, Throwable t) {
                    // A transport failure is not retried. The list is rejected at once and the
                    // queue moves on.
                    cachePromise.remove(apiUniqueKey);
                    disptachOfflineEvent();
                }

                // Rejects this list's promise with a generic error, removes it from the
                // catalogue's queue and sends the next waiting list, if any.
                void disptachOfflineEvent() {
                    if (deferred.isPending()) {
                        deferred.reject(ExceptionUtil.getSomethingWentWrong());
                    }

                    // Drop the list that failed and send the next pending list of this catalogue
                    if (queue != null && queue.size() >= 1) {
                        queue.poll();
                        if (queue.size() > 0) {
                            queueUpsertCatalogueAndAddProducts(catalogueId, queue.peek());
                            return;
                        }
                    }
                    catalogueCreationStatus.put(catalogueId, false);
                }
            });
        });
    }

    /**
     * Reads the error body and parses it as JSON. It returns true only for a shape like
     * {"extraData":{"type":"DUPLICATE_KEY"}}. The error body can be read only once, so a caller
     * cannot read it again after this.
     */
    final boolean isDuplicateKeyError(Response<UpsertCatalogueAndAddProductsResponse> response) {
        try {
            // A missing error body becomes an empty string. new JSONObject("") then throws
            // JSONException, which is logged, and the method returns false.
            String content = response.errorBody() != null ? response.errorBody().string() : "";
            JSONObject contentJson = new JSONObject(content);

            if (contentJson.has("extraData")) {
                JSONObject extraDataJson = (JSONObject) contentJson.get("extraData");
                if (extraDataJson.has("type") && extraDataJson.get("type").equals("DUPLICATE_KEY")) {
                    return true;
                }
            }
        } catch (IOException | JSONException e) {
            Timber.e(e);
        }
        return false;
    }

    /**
     * Updates only the title of a catalogue. The request body carries a single "title" entry, so
     * the upsert call changes no other field.
     */
    public Promise<Object, Exception, Void> upsertCatalogueTitle(String catalogueId, String title) {
        Deferred<Object, Exception, Void> deferred = new org.jdeferred.impl.DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            }
        }

        // The key is the title hash written twice. For example, a title hashing to 5 gives "55". A
        // second call with the same title while one is pending gets the same promise.
        String apiUniqueKey = String.format("%s%s", String.valueOf(title.hashCode()), String.valueOf(title.hashCode()));
        if (cachePromise.get(apiUniqueKey) != null) {
            return cachePromise.get(apiUniqueKey);
        }

        // Registered before the token fetch, so callers arriving during the token wait are also
        // deduplicated.
        cachePromise.put(apiUniqueKey, promise);
        FirebaseHelper.getToken().then(authToken -> {
            // A double-brace initialised map with the one field to change, wrapped in
            // UpsertCatalogueBody together with the catalogue id.
            HashMap<String, Object> titleRequest = new HashMap<String, Object>() {{
                put("title", title);
            }};
            Call call = App.getInstance().getQsApiRetrofitWithoutInterceptor().upsertCatalogue(authToken, new UpsertCatalogueBody(catalogueId, titleRequest));
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        if (deferred.isPending()) {
                            deferred.resolve(response.body());
                        }
                    } else {
                        if (deferred.isPending()) {
                            deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                        }
                    }
                    // Clearing the key after any HTTP response lets a later request with the same
                    // title go out again.
                    cachePromise.remove(apiUniqueKey);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    if (deferred.isPending()) {
                        // The transport error is wrapped, so callers see its cause through
                        // getCause.
                        deferred.reject(new Exception(t));
                    }
                    cachePromise.remove(apiUniqueKey);
                }
            });
        });

        return promise;
    }

    /**
     * Asks the server to use the first product as the catalogue cover. The catalogue id is sent as
     * the call argument.
     */
    public Promise<Object, Exception, Void> setFirstProductAsCover(String catalogueId) {
        Deferred<Object, Exception, Void> deferred = new org.jdeferred.impl.DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            }
        }

        // The key is the catalogue id hash written twice, so repeated calls for one catalogue
        // share a pending promise.
        String apiUniqueKey = String.format("%s%s", String.valueOf(catalogueId.hashCode()), String.valueOf(catalogueId.hashCode()));
        if (cachePromise.get(apiUniqueKey) != null) {
            return cachePromise.get(apiUniqueKey);
        }

        cachePromise.put(apiUniqueKey, promise);
        FirebaseHelper.getToken().then(authToken -> {
            HashMap<String, Object> setFirstProductAsCoverBody = new HashMap<String, Object>() {{
                put("catalogueId", catalogueId);
            }};
            Call call = App.getInstance().getQsApiRetrofitWithoutInterceptor().setFirstProductAsCover(authToken, catalogueId);
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        if (deferred.isPending()) {
                            deferred.resolve(response.body());
                        }
                    } else {
                        if (deferred.isPending()) {
                            deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                        }
                    }
                    cachePromise.remove(apiUniqueKey);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    if (deferred.isPending()) {
                        deferred.reject(new Exception(t));
                    }
                    cachePromise.remove(apiUniqueKey);
                }
            });
        });

        return promise;
    }

    /**
     * Reads the first-product cover from the server. The promise is resolved with the raw response
     * body, or rejected with a generic message on a non-success response.
     */
    public Promise<Object, Exception, Void> getFirstProductAsCover(String catalogueId) {
        Deferred<Object, Exception, Void> deferred = new org.jdeferred.impl.DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            }
        }

        // Registered under the plain catalogue id and removed again when the response or failure
        // arrives.
        cachePromise.put(catalogueId, promise);
        FirebaseHelper.getToken().then(authToken -> {
            HashMap<String, Object> setFirstProductAsCoverBody = new HashMap<String, Object>() {{
                put("catalogueId", catalogueId);
            }};
            Call call = App.getInstance().getQsApiRetrofitWithoutInterceptor().getFirstProductAsCover(authToken, catalogueId);
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        if (deferred.isPending()) {
                            deferred.resolve(response.body());
                        }
                    } else {
                        if (deferred.isPending()) {
                            deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                        }
                    }
                    cachePromise.remove(catalogueId);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    if (deferred.isPending()) {
                        deferred.reject(new Exception(t));
                    }
                    cachePromise.remove(catalogueId);
                }
            });
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception result) {
                Timber.e(result);
            }
        });

        return promise;
    }

    /**
     * Asks the server to stop using the first product as the cover. The promise resolves with the
     * response body on success.
     */
    public Promise<Object, Exception, Void> unsetFirstProductAsCover(String catalogueId) {
        Deferred<Object, Exception, Void> deferred = new org.jdeferred.impl.DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            }
        }

        // The key has the same form as in setFirstProductAsCover, doubled catalogue id hash. It is
        // only used to remove an entry from cachePromise once the call ends.
        String apiUniqueKey = String.format("%s%s", String.valueOf(catalogueId.hashCode()), String.valueOf(catalogueId.hashCode()));
        FirebaseHelper.getToken().then(authToken -> {
            HashMap<String, Object> setFirstProductAsCoverBody = new HashMap<String, Object>() {{
                put("catalogueId", catalogueId);
            }};
            Call call = App.getInstance().getQsApiRetrofitWithoutInterceptor().unsetFirstProductAsCover(authToken, catalogueId);
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        if (deferred.isPending()) {
                            deferred.resolve(response.body());
                        }
                    } else {
                        if (deferred.isPending()) {
                            deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                        }
                    }
                    cachePromise.remove(apiUniqueKey);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    if (deferred.isPending()) {
                        deferred.reject(new Exception(t));
                    }
                    cachePromise.remove(apiUniqueKey);
                }
            });
        });

        return promise;
    }

    /**
     * Updates only the headline of a catalogue. It works the same way as upsertCatalogueTitle, but
     * sends a single "headline" field.
     */
    public Promise<Object, Exception, Void> upsertCatalogueHeadline(String catalogueId, String headline) {
        Deferred<Object, Exception, Void> deferred = new org.jdeferred.impl.DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            }
        }

        // The key is the headline hash written twice. For example, a headline hashing to 8 gives
        // "88".
        String apiUniqueKey = String.format("%s%s", String.valueOf(headline.hashCode()), String.valueOf(headline.hashCode()));

        if (cachePromise.get(apiUniqueKey) != null) {
            return cachePromise.get(apiUniqueKey);
        }
        cachePromise.put(apiUniqueKey, promise);

        FirebaseHelper.getToken().then(authToken -> {
            // The body map holds just the headline, so no other catalogue field is sent.
            HashMap<String, Object> headlineRequest = new HashMap<String, Object>() {{
                put("headline", headline);
            }};
            Call call = App.getInstance().getQsApiRetrofitWithoutInterceptor().upsertCatalogue(authToken, new UpsertCatalogueBody(catalogueId, headlineRequest));
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        if (deferred.isPending()) {
                            deferred.resolve(response.body());
                        }
                    } else {
                        if (deferred.isPending()) {
                            deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                        }
                    }
                    cachePromise.remove(apiUniqueKey);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    if (deferred.isPending()) {
                        deferred.reject(new Exception(t));
                    }
                    cachePromise.remove(apiUniqueKey);
                }
            });
        });

        return promise;
    }

    /**
     * Deletes the given catalogues on the server and drops them from the in-memory cache
     */
    public Promise<Object, Exception, Void> deleteCatalogues(ArrayList<String> catalogueIds) {
        Deferred<Object, Exception, Void> deferred = new org.jdeferred.impl.DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            }
            return promise;
        }

        // The key is the decimal hash of the id list. Lists with the same ids in the same order
        // share one pending promise, while a reordered list sends its own request.
        String apiUniqueKey = "" + catalogueIds.hashCode();
        if (cacheApiCalls.get(apiUniqueKey) != null) {
            return cacheApiCalls.get(apiUniqueKey);
        }

        // Registered before the token fetch, so a repeat call during the token wait also gets this
        // promise.
        cacheApiCalls.put(apiUniqueKey, promise);
        FirebaseHelper.getToken().then(authToken -> {
            Call call = App.getInstance().getQsApiRetrofitWithoutInterceptor().deleteCatalogue(authToken, new DeleteCatalogueBody(catalogueIds));
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        if (deferred.isPending()) {
                            deferred.resolve(response.body());
                        }
                    } else {
                        if (deferred.isPending()) {
                            deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                        }
                    }
                    // The key is cleared once the server answers, so the same ids can be deleted
                    // again later.
                    cacheApiCalls.remove(apiUniqueKey);

                    // Drops each deleted id from catalogueMap on the main thread once the server
                    // has answered. This does not run in onFailure, so a transport failure leaves
                    // the cache as it was.
                    AppExecutors.getInstance().mainThread().execute(() -> {
                        for (int i = 0; i < catalogueIds.size(); i++) {
                            catalogueMap.remove(catalogueIds.get(i));
                        }
                    });

                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    if (deferred.isPending()) {
                        deferred.reject(new Exception(t));
                    }
                    cacheApiCalls.remove(apiUniqueKey);
                    // The transport error is logged with a message as well as being passed to the
                    // promise.
                    Timber.e(t, "delete catalogue failed");
                }
            });
        });

        return promise;
    }

    /**
     * Sets the visibility of a tag in a catalogue
     */
    public Promise<Object, Exception, Void> setCatalogueTagVisibility(String catalogueId, String tagid, boolean visibility) {
        // The key is the plain concatenation of catalogue id, tag id and the visibility value, so
        // a toggle sent while an opposite one is in flight is sent on its own.
        String apiUniqueKey = catalogueId + tagid + visibility;
        Deferred<Object, Exception, Void> deferred = new org.jdeferred.impl.DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                // ExceptionUtil builds the offline error here, so its message may differ from the
                // string resource used by other methods.
                deferred.reject(ExceptionUtil.getNoInternetConnection());
            }
            return promise;
        }

        if (cacheApiCalls.get(apiUniqueKey) != null) {
            return cacheApiCalls.get(apiUniqueKey);
        }

        // Registered before the token fetch, so a repeat call with the same catalogue, tag and
        // value returns this promise.
        cacheApiCalls.put(apiUniqueKey, promise);
        FirebaseHelper.getToken().then(authToken -> {
            // The body carries the catalogue id, the tag id and the requested visibility.
            Call call = App.getInstance().getQsApiRetrofitWithoutInterceptor().setCatalogueTagVisibility(authToken, new CatalogueTagVisibilityBody(catalogueId, tagid, visibility));
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        if (deferred.isPending()) {
                            deferred.resolve(response.body());
                        }
                    } else {
                        if (deferred.isPending()) {
                            deferred.reject(ExceptionUtil.getSomethingWentWrong());
                        }
                    }
                    // The key is removed after any response, so the same toggle can be sent again
                    // afterwards.
                    cacheApiCalls.remove(apiUniqueKey);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    if (deferred.isPending()) {
                        // ExceptionUtil.getException turns the transport error into the exception
                        // the promise is rejected with.
                        deferred.reject(ExceptionUtil.getException(t));
                    }
                    cacheApiCalls.remove(apiUniqueKey);
                }
            });
        });

        return promise;
    }

    /**
     * Sends the new order of a catalogue's tags. Each tag's position in the given list becomes its
     * order.
     */
    public Promise<Object, Exception, Void> setTagsOrder(String catalogueId, SetArrayList<Tag> tags) {
        // The key includes the list's string form, so only a request with the same tags in the
        // same order shares a pending promise.
        String apiUniqueKey = catalogueId + tags.toString() + "reorder";
        Deferred<Object, Exception, Void> deferred = new org.jdeferred.impl.DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(ExceptionUtil.getNoInternetConnection());
            }
            return promise;
        }

        if (cacheApiCalls.get(apiUniqueKey) != null) {
            return cacheApiCalls.get(apiUniqueKey);
        }

        // Registered before the body is built and before the token fetch.
        cacheApiCalls.put(apiUniqueKey, promise);

        // Each tag is sent by title with its list index as the order. For example, tags [Red,
        // Blue, Green] become (Red, 0), (Blue, 1), (Green, 2).
        ArrayList<CatalogueTagsReorderBody.ReorderTag> reorderTags = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            reorderTags.add(new CatalogueTagsReorderBody.ReorderTag(tags.get(i).getTitle(), i));
        }

        FirebaseHelper.getToken().then(authToken -> {
            Call call = App.getInstance().getQsApiRetrofitWithoutInterceptor().setCatalogueTagOrder(authToken, new CatalogueTagsReorderBody(catalogueId, reorderTags));
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        if (deferred.isPending()) {
                            deferred.resolve(response.body());
                        }
                    } else {
                        if (deferred.isPending()) {
                            deferred.reject(ExceptionUtil.getSomethingWentWrong());
                        }
                    }
                    cacheApiCalls.remove(apiUniqueKey);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    if (deferred.isPending()) {
                        deferred.reject(ExceptionUtil.getException(t));
                    }
                    cacheApiCalls.remove(apiUniqueKey);
                }
            });
        });

        return promise;
    }

    /**
     * Asks the server to duplicate the given products inside a catalogue. duplicateImages is
     * passed on in the request body.
     */
    public Promise<Object, Exception, Void> duplicateProducts(String catalogueId, ArrayList<String> productIds, boolean duplicateImages) {
        // The key combines the catalogue id, the product-id list text and a fixed suffix, so it
        // cannot clash with the tag-order keys in the same map.
        String apiUniqueKey = catalogueId + productIds.toString() + "duplicate_products";
        Deferred<Object, Exception, Void> deferred = new org.jdeferred.impl.DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(ExceptionUtil.getNoInternetConnection());
            }
            return promise;
        }

        if (cacheApiCalls.get(apiUniqueKey) != null) {
            return cacheApiCalls.get(apiUniqueKey);
        }
        cacheApiCalls.put(apiUniqueKey, promise);

        FirebaseHelper.getToken().then(authToken -> {
            Call call = App.getInstance().getQsApiRetrofitWithoutInterceptor().duplicateProducts(authToken, new DuplicateProductsBody(catalogueId, productIds, duplicateImages));
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        if (deferred.isPending()) {
                            deferred.resolve(response.body());
                        }
                    } else {
                        // A non-success response rejects with a generic error.
                        deferred.reject(ExceptionUtil.getSomethingWentWrong());
                    }
                    cacheApiCalls.remove(apiUniqueKey);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    if (deferred.isPending()) {
                        deferred.reject(ExceptionUtil.getException(t));
                    }
                    // The key is cleared on transport failure too, so a later identical request is
                    // sent again.
                    cacheApiCalls.remove(apiUniqueKey);
                }
            });
        });

        return promise;
    }

    /**
     * Returns the pending token request if one exists, so concurrent callers share one server
     * call.
     */
    public Promise<OnboardingTokenModel, Exception, Void> getOnboardingToken() {
        if (onboardingTokenPromise != null) {
            return onboardingTokenPromise;
        }

        Deferred<OnboardingTokenModel, Exception, Void> deferred = new org.jdeferred.impl.DeferredObject<>();
        // Stored before the token fetch starts, so a second call during the wait returns this same
        // promise.
        onboardingTokenPromise = deferred.promise();

        FirebaseHelper.getToken().then(authToken -> {
            Call<OnboardingTokenModel> onboardingTokenModelCall = App.getInstance().getQsApiRetrofitWithoutInterceptor().getOnboardingToken(authToken);
            onboardingTokenModelCall.enqueue(new Callback<OnboardingTokenModel>() {
                @Override
                public void onResponse(Call<OnboardingTokenModel> call, Response<OnboardingTokenModel> response) {
                    // A successful response with a null body is rejected like a failed one, so a
                    // resolved promise always carries a model.
                    if (response.isSuccessful() && response.body() != null) {
                        if (deferred.isPending()) {
                            deferred.resolve(response.body());
                            // Resetting after settlement means the next caller gets a fresh token
                            // request, never this settled one.
                            onboardingTokenPromise = null;
                        }
                    } else {
                        if (deferred.isPending()) {
                            deferred.reject(ExceptionUtil.getSomethingWentWrong());
                            onboardingTokenPromise = null;
                        }
                    }
                }

                @Override
                public void onFailure(Call<OnboardingTokenModel> call, Throwable t) {
                    if (deferred.isPending()) {
                        deferred.reject(ExceptionUtil.getException(t));
                        onboardingTokenPromise = null;
                    }

                }
            });
        }).fail(e -> {
            // A failed auth-token fetch rejects with a generic error and resets the shared field,
            // so the next call can try again.
            if (deferred.isPending()) {
                deferred.reject(ExceptionUtil.getSomethingWentWrong());
            }
            onboardingTokenPromise = null;
        });

        return onboardingTokenPromise;
    }

    /**
     * Loads a catalogue from the memory cache or the local database and fetches it from the server when needed
     */
    public LiveData<Resource<Catalogue>> getCatalogue(final String catalogueId, final boolean shouldFetchFromServer) {
        // Any LiveData cached under the plain catalogue id is returned as is, without creating a
        // new resource.
        LiveData<Resource<Catalogue>> results = (LiveData<Resource<Catalogue>>) getRequest(catalogueId);
        if (results == null) {
            results = new NetworkBoundResource<Catalogue, HashMap<String, Object>>(true) {
                // These two fields belong to this resource only. saveCallResult sets them, and
                // onActive of the cache LiveData reads the flag.
                boolean newDataReceived = false;
                Catalogue catalogue = null;

                @Override
                protected void saveCallResult(HashMap<String, Object> result) {
                    // An empty map from the server saves nothing and leaves newDataReceived false,
                    // so the cache path serves the copy already held in memory or in the database.
                    if (result.size() == 0) {
                        removeRequest(catalogueId);
                        return;
                    }

                    // Marks that server data arrived, so the next activation of the cache LiveData
                    // also refreshes the uploaded media counts.
                    newDataReceived = true;
                    // Goes through upsertCatalogueToDb with hasChanges=true, so catalogueMap and
                    // the database are both updated from this result.
                    catalogue = upsertCatalogueToDb(result, false, true);
                    removeRequest(catalogueId);
                }

                @Override
                protected boolean shouldFetch(Catalogue data) {
                    // A forced fetch always goes to the server. Otherwise the server is asked only
                    // when no local catalogue was found: for example, shouldFetchFromServer=false
                    // with a cached catalogue gives false.
                    if (shouldFetchFromServer) {
                        return true;
                    }

                    if (data != null) {
                        return false;
                    }
                    return true;
                }

                @Override
                protected LiveData<Catalogue> loadFromCache() {
                    return new LiveData<Catalogue>() {
                        @Override
                        protected void onActive() {
                            super.onActive();
                            // onActive runs each time the LiveData gains an active observer, so
                            // the choice between the refreshed and the local path is made anew on
                            // every activation.
                            if (newDataReceived) {
                                // Fresh data came from the server, refresh the uploaded media counts before publishing
                                getUploadedPicturesVideosCount(catalogueId).then(new DoneCallback<UploadedDisplayResponseBody>() {
                                    @Override
                                    public void onDone(UploadedDisplayResponseBody uploadedDisplayResponseBody) {
                                        // Reads the catalogue that saveCallResult put into
                                        // catalogueMap. The local variable hides the resource's
                                        // own catalogue field.
                                        Catalogue catalogue = catalogueMap.get(catalogueId);
                                        if (catalogue != null) {
                                            catalogue.setUploadedMediaCount(uploadedDisplayResponseBody);
                                        }
                                        // LiveData.setValue must be called on the main thread, so
                                        // each publish is posted through the main-thread executor.
                                        AppExecutors.getInstance().mainThread().execute(() -> setValue(catalogue));

                                        removeRequest(catalogueId);
                                    }
                                }).fail(new FailCallback<Exception>() {
                                    @Override
                                    public void onFail(Exception e) {
                                        // If the count request fails, the catalogue is still
                                        // published, just without fresh media counts.
                                        AppExecutors.getInstance().mainThread().execute(() -> {
                                            setValue(catalogueMap.get(catalogueId));
                                            removeRequest(catalogueId);
                                        });
                                    }
                                });
                            } else {
                                // Without a forced fetch, the cached request is dropped at once,
                                // so the next getCatalogue call builds a new resource.
                                if (!shouldFetchFromServer) {
                                    removeRequest(catalogueId);
                                }
                                // Memory is checked before the database. A catalogue already in
                                // catalogueMap is published without a database read.
                                if (catalogueMap.get(catalogueId) != null) {
                                    AppExecutors.getInstance().mainThread().execute(() -> setValue(catalogueMap.get(catalogueId)));
                                } else {
                                    catalogueDatabaseOperation.getCatalogueWithProductListMap(catalogueId).then(new DoneCallback<HashMap<String, Object>>() {
                                        @Override
                                        public void onDone(HashMap<String, Object> result) {
                                            // With nothing stored in the database, whatever
                                            // catalogueMap holds is published, which can be null.
                                            if (result == null) {
                                                // When no catalogue in storage yet
                                                AppExecutors.getInstance().mainThread().execute(() -> setValue(catalogueMap.get(catalogueId)));
                                                return;
                                            }

                                            // The database map goes through saveCatalogue, so the
                                            // loaded catalogue also enters catalogueMap for later
                                            // reads.
                                            Catalogue savedCatalogue = saveCatalogue(catalogueId, result);
                                            AppExecutors.getInstance().mainThread().execute(() -> setValue(savedCatalogue));
                                        }
                                    }).fail(new FailCallback<Exception>() {
                                        @Override
                                        public void onFail(Exception e) {
                                            AppExecutors.getInstance().mainThread().execute(() -> setValue(catalogueMap.get(catalogueId)));
                                        }
                                    });
                                }
                            }
                        }
                    };
                }

                @Override
                protected LiveData<ApiResponse<HashMap<String, Object>>> createCall() {
                    // Unlike most methods here, this uses the synchronous getIdToken, because
                    // createCall must return the request LiveData directly.
                    String idToken = FirebaseHelper.getIdToken();
                    // A catalogue not yet in memory sends 0 as its last-updated time. A cached one
                    // sends its own time, which lets the server compare against it.
                    Long lastCatalogueUpdatedTime = 0L;
                    Catalogue existingCatalogue = catalogueMap.get(catalogueId);
                    if (existingCatalogue != null) {
                        lastCatalogueUpdatedTime = existingCatalogue.getLastCatalogueUpdatedTime();
                    }
                    return ApiRetrofit.getInstance().getApiRepository().getCatalogue(idToken, catalogueId, lastCatalogueUpdatedTime);
                }

                @Override
                protected void onFetchFailed() {
                    super.onFetchFailed();
                    removeRequest(catalogueId);
                }
            }.getAsLiveData();

            if (shouldFetchFromServer || catalogueMap.get(catalogueId) == null) {
                // Cache the request only while a server fetch is expected
                cacheRequest(catalogueId, results);
            }
        }

        return results;
    }

    /**
     * Updates memory only when hasChanges is true and result has a String "id". For example,
     * {"id":"c1",...} with hasChanges=true returns the updated catalogue, while a result without
     * an id returns null. The database upsert below runs in every case.
     */
    public Catalogue upsertCatalogueToDb(final HashMap<String, Object> result, boolean shouldCreateCatalogueNodeInFirebase, boolean hasChanges) {
        Catalogue catalogue = null;
        if (hasChanges && result != null && result.get("id") instanceof String) {
            String catalogueId = (String) result.get("id");
            catalogue = saveCatalogue(catalogueId, result);
        }

        // shouldCreateCatalogueNodeInFirebase is only passed through to the database operation.
        catalogueDatabaseOperation.upsertCatalogue(result, shouldCreateCatalogueNodeInFirebase);

        return catalogue;
    }

    /**
     * Saving catalogue in HashMap<String,Catalogue> catalogueMap
     */
    private Catalogue saveCatalogue(String catalogueId, HashMap<String, Object> result) {
        // An existing catalogue object is updated in place, so any holder of that reference sees
        // the new data.
        Catalogue catalogue = catalogueMap.get(catalogueId);

        if (catalogue == null) {
            catalogue = new Catalogue();
            boolean isDraft = catalogue.isDraft();

            // Carry over the live visitor data of the catalogue already held by DataManager
            Catalogue catalogueInStorage = DataManager.getCatalogue(catalogueId);
            if (catalogueInStorage != null) {
                catalogue.setLiveVisitorFromCache(catalogueInStorage);
            }
        } else {
            boolean isDraft = catalogue.isDraft();
        }
        // The tag steps below run only when the catalogue already has tags.
        if (catalogue.getCatalogueTags().size() > 0) {
            HashMap<String, Object> catalogueTagMap = catalogue.getCatalogueTags();

            // Fixing data type from double to long and setting back to result map
            if (result.get("tags") instanceof LinkedTreeMap) {
                HashMap<String, Object> tagMap = new HashMap<>();
                // The casts assume every tag value in the result is itself a LinkedTreeMap of
                // fields.
                for (Map.Entry<String, Object> entry : ((LinkedTreeMap<String, Object>) result.get("tags")).entrySet()) {
                    HashMap<String, Object> eachTag = new HashMap<>();
                    for (Map.Entry<String, Object> tag : ((LinkedTreeMap<String, Object>) entry.getValue()).entrySet()) {
                        if (tag.getValue() instanceof Double) {
                            eachTag.put(tag.getKey(), ((Double) tag.getValue()).longValue());
                        } else {
                            eachTag.put(tag.getKey(), tag.getValue());
                        }
                    }
                    tagMap.put(entry.getKey(), eachTag);
                }
                // Replacing the LinkedTreeMap with a HashMap lets the instanceof HashMap check
                // below pick up the converted tags.
                result.put("tags", tagMap);
            }
            // Fixing data type from double to long and setting back to result map end

            // Keep the product counts already known for each tag
            if (result.get("tags") instanceof HashMap) {
                HashMap<String, Object> catalogueTagResultMap = (HashMap<String, Object>) result.get("tags");
                for (Map.Entry<String, Object> entry : catalogueTagResultMap.entrySet()) {
                    String tagTitle = entry.getKey();
                    HashMap<String, Object> eachTagResultMap = (HashMap<String, Object>) entry.getValue();
                    // The existing tag may be held as a Tag or as a map, and each form keeps its
                    // count differently. For example, if "Red" already has productCount 4, the
                    // result's "Red" entry gets productCount 4. A map count is copied only when it
                    // is an Integer. Tags that appear only in the result keep their own values.
                    if (catalogueTagMap.get(tagTitle) instanceof Tag) {
                        Tag tag = (Tag) catalogueTagMap.get(tagTitle);
                        if (tag != null && tag.getProductCount() != null) {
                            eachTagResultMap.put("productCount", tag.getProductCount());
                        }
                    } else if (catalogueTagMap.get(tagTitle) instanceof HashMap) {
                        HashMap<String, Object> eachTagMap = (HashMap<String, Object>) catalogueTagMap.get(tagTitle);
                        if (eachTagMap != null && eachTagMap.get("productCount") instanceof Integer) {
                            eachTagResultMap.put("productCount", eachTagMap.get("productCount"));
                        }
                    }
                }
            }
        }
        // The merged result is applied to the catalogue, and the catalogue is then stored under
        // its id.
        catalogue.setDataObject(result);
        catalogueMap.put(catalogueId, catalogue);

        return catalogue;
    }

    /**
     * Resolves from memory when possible, otherwise fetches the full catalogue from the server and
     * stores it through upsertCatalogueToDb.
     */
    public Promise<Catalogue, Exception, Void> getCataloguePromise(String catalogueId) {
        Deferred<Catalogue, Exception, Void> deferred = new org.jdeferred.impl.DeferredObject<>();
        Promise<Catalogue, Exception, Void> promise = deferred.promise();

        Catalogue catalogueFromCache = catalogueMap.get(catalogueId);
        // A cached catalogue is used only if it has a non-empty company id. Otherwise the server
        // is asked.
        if (catalogueFromCache != null && !TextUtils.isEmpty(catalogueFromCache.getBelongsToCompanyId())) {
            if (deferred.isPending()) {
                deferred.resolve(catalogueFromCache);
            }
            return promise;
        }

        FirebaseHelper.getToken().then(authToken -> {
            // Passes 0 as the last-updated time, whatever copy is cached, so the server is asked
            // for the whole catalogue.
            Call<HashMap<String, Object>> apiCall = ApiRetrofit.getInstance().getApiRepository().getCatalogueCallback(authToken, catalogueId, 0L);
            apiCall.enqueue(new Callback<HashMap<String, Object>>() {
                @Override
                public void onResponse(Call<HashMap<String, Object>> call, Response<HashMap<String, Object>> response) {
                    if (response.isSuccessful()) {
                        HashMap<String, Object> result = response.body();
                        // A null or empty body is rejected, so a resolved promise always carries
                        // the catalogue built from a non-empty result.
                        if (result != null && result.size() > 0) {
                            Catalogue catalogue = upsertCatalogueToDb(result, false, true);
                            if (deferred.isPending()) {
                                deferred.resolve(catalogue);
                            }
                        } else {
                            if (deferred.isPending()) {
                                deferred.reject(new Exception("Result size is 0"));
                            }
                        }
                    } else {
                        if (deferred.isPending()) {
                            deferred.reject(new Exception("Non success response"));
                        }
                    }
                }

                @Override
                public void onFailure(Call<HashMap<String, Object>> call, Throwable t) {
                    if (deferred.isPending()) {
                        deferred.reject(new Exception(t));
                    }
                }
            });
        });


        return promise;
    }

    /**
     * Fetches the tags of a catalogue and updates the cached catalogue with them
     */
    public LiveData<Resource<Catalogue>> getCatalogueTags(String catalogueId, boolean shouldFetch) {
        // The "tags" prefix keeps this key apart from getCatalogue's key, which is the bare
        // catalogue id.
        String apiUniqueKey = "tags" + catalogueId;
        LiveData<Resource<Catalogue>> result = (LiveData<Resource<Catalogue>>) getRequest(apiUniqueKey);

        if (result == null) {
            NetworkBoundResource<Catalogue, CatalogueTagRes> resource = new NetworkBoundResource<Catalogue, CatalogueTagRes>(true) {
                @Override
                protected void saveCallResult(CatalogueTagRes result) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("id", catalogueId);
                    data.put("tags", result.getTags());

                    // Tags are applied only to a catalogue already in memory. Without one, the
                    // response is not stored anywhere.
                    Catalogue catalogue = catalogueMap.get(catalogueId);
                    if (catalogue != null) {
                        HashMap<String, Object> catalogueTagMap = new HashMap<>();
                        // Each Tag is turned into a map with title, p, t, v and productCount
                        // entries under its original key. This replaces the catalogue's whole tag
                        // map.
                        for (Map.Entry<String, Tag> entry : result.getTags().entrySet()) {
                            HashMap<String, Object> tagHashMap = new HashMap<>();
                            tagHashMap.put("title", entry.getValue().getTitle());
                            tagHashMap.put("p", entry.getValue().getP());
                            tagHashMap.put("t", entry.getValue().getT());
                            tagHashMap.put("v", entry.getValue().getV());
                            tagHashMap.put("productCount", entry.getValue().getProductCount());
                            catalogueTagMap.put(entry.getKey(), tagHashMap);
                        }
                        catalogue.setCatalogueTags(catalogueTagMap);
                        // Stock counts come from the same response, and the stock status tag list
                        // is rebuilt after them.
                        catalogue.setAvailableInventoryCount(result.getInstock(), result.getOutofstock(), result.getInstockCount(), result.getOutofstockCount());
                        catalogue.setStockStatusTagList();
                        catalogueMap.put(catalogueId, catalogue);
                        HashSet<String> catalogueSet = new HashSet<>();
                        catalogueSet.add(catalogueId);
                        // Posts a catalogue-change notice for just this id, so EventBus
                        // subscribers can refresh what they show.
                        EventBus.getDefault().post(new RefreshNotification(RefreshNotification.CATALOGUE_CHANGE, catalogueSet));
                    }

                    removeRequest(apiUniqueKey);
                }

                @Override
                protected boolean shouldFetch(Catalogue data) {
                    if (shouldFetch) {
                        return true;
                    }

                    if (data != null) {
                        return false;
                    }
                    return true;
                }

                @Override
                protected LiveData<Catalogue> loadFromCache() {
                    // With no forced fetch and a catalogue in memory, the cached request is
                    // dropped at once, so a later call can start fresh.
                    if (!shouldFetch && catalogueMap.get(catalogueId) != null) {
                        removeRequest(apiUniqueKey);
                    }
                    return new LiveData<Catalogue>() {
                        @Override
                        protected void onActive() {
                            super.onActive();
                            // Publishes whatever catalogueMap holds on each activation. This may
                            // be null when the catalogue is not cached yet.
                            setValue(catalogueMap.get(catalogueId));
                        }
                    };
                }

                @Override
                protected LiveData<ApiResponse<CatalogueTagRes>> createCall() {
                    // Built the same way as getCatalogue's request: a synchronous id token plus
                    // the cached last-updated time, or 0.
                    String idToken = FirebaseHelper.getIdToken();
                    Long lastCatalogueUpdatedTime = 0L;
                    Catalogue existingCatalogue = catalogueMap.get(catalogueId);
                    if (existingCatalogue != null) {
                        lastCatalogueUpdatedTime = existingCatalogue.getLastCatalogueUpdatedTime();
                    }
                    return ApiRetrofit.getInstance().getApiRepository().getCatalogueTags(idToken, catalogueId, lastCatalogueUpdatedTime);
                }

                @Override
                protected void onFetchFailed() {
                    super.onFetchFailed();
                    removeRequest(apiUniqueKey);
                }
            };
            result = resource.getAsLiveData();

            if (shouldFetch || catalogueMap.get(catalogueId) == null) {
                // Cache the request only while a server fetch is expected
                cacheRequest(apiUniqueKey, result);
            }
        }

        return result;
    }

    /**
     * Adds the product only to a catalogue already in memory. An uncached catalogue is left
     * unchanged.
     */
    public void addProductToCatalogue(Product product) {
        Catalogue catalogue = catalogueMap.get(product.getBelongsToCatalogueId());
        if (catalogue != null) {
            // This stores back the same object that was just read from the map under the same id.
            catalogueMap.put(product.getBelongsToCatalogueId(), catalogue);
            catalogue.addProductWithoutReorder(product);
        }
    }

    /**
     * Only the newest search keeps a live request. Cancelling the previous Retrofit call makes its
     * onFailure fire, so the older promise is rejected rather than left pending.
     */
    public Promise<CatalogueProductSearchResultModel, Exception, Void> searchCatalogueProduct(CatalogueProductSearchModel catalogueProductSearchModel) {
        if (searchCatalogueProductCall != null) {
            searchCatalogueProductCall.cancel();
        }

        Deferred<CatalogueProductSearchResultModel, Exception, Void> deferred = new org.jdeferred.impl.DeferredObject<>();
        Promise<CatalogueProductSearchResultModel, Exception, Void> promise = deferred.promise();

        FirebaseHelper.getToken().then(new DoneCallback<String>() {
            @Override
            public void onDone(String token) {
                // The field is replaced only after the token resolves, so a search started during
                // an earlier token wait can miss that earlier call.
                searchCatalogueProductCall = App.getInstance().getQsApiRetrofitWithoutInterceptor().searchCatalogueProducts(token, catalogueProductSearchModel);
                searchCatalogueProductCall.enqueue(new Callback<CatalogueProductSearchResultModel>() {
                    @Override
                    public void onResponse(Call<CatalogueProductSearchResultModel> call, Response<CatalogueProductSearchResultModel> response) {
                        if (deferred.isPending()) {
                            if (response.isSuccessful() && response.body() != null) {
                                deferred.resolve(response.body());
                            } else {
                                deferred.reject(new Exception("Failed"));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CatalogueProductSearchResultModel> call, Throwable t) {
                        if (deferred.isPending()) {
                            deferred.reject(new Exception(t));
                        }
                    }
                });
            }
        });

        return promise;
    }

    /**
     * Memory lookup only. It returns null when the catalogue has not been loaded.
     */
    public Catalogue getCatalogueFromCache(String catalogueId) {
        return catalogueMap.get(catalogueId);
    }

    /**
     * Stores or replaces the catalogue under its own id.
     */
    public void setCatalogue(Catalogue catalogue) {
        catalogueMap.put(catalogue.getId(), catalogue);
    }

    /**
     * Asks the server for the tags of a set of products. There is no deduplication, so each call
     * sends its own request.
     */
    public Promise<HashMap<String, Object>, Exception, Void> getProductsTag(List<String> productIdList) {
        Deferred<HashMap<String, Object>, Exception, Void> deferred = new org.jdeferred.impl.DeferredObject<>();
        Promise<HashMap<String, Object>, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            }
            return promise;
        }

        FirebaseHelper.getToken().then(token -> {
            BulkProductsTagBody bulkProductsTagBody = new BulkProductsTagBody(productIdList);
            Call<HashMap<String, Object>> call = App.getInstance().getQsApiRetrofitWithoutInterceptor().getProductsTag(token, bulkProductsTagBody);
            call.enqueue(new Callback<HashMap<String, Object>>() {
                @Override
                public void onResponse(Call<HashMap<String, Object>> call, Response<HashMap<String, Object>> response) {
                    if (deferred.isPending()) {
                        if (response.isSuccessful()) {
                            // A successful response resolves with its body, which may be null.
                            deferred.resolve(response.body());
                        } else {
                            deferred.reject(new Exception("Non success response"));
                        }
                    }
                }

                @Override
                public void onFailure(Call<HashMap<String, Object>> call, Throwable t) {
                    if (deferred.isPending()) {
                        deferred.reject(new Exception(t));
                    }
                }
            });
        });

        return promise;
    }

    /**
     * Fetches the uploaded picture and video counts of a catalogue
     */
    public Promise<UploadedDisplayResponseBody, Exception, Void> getUploadedPicturesVideosCount(String catalogueId) {
        // Count requests for one catalogue share a pending promise under this key until the
        // response or a token failure removes it.
        String apiUniqueKey = "uploaded_" + catalogueId;
        Deferred<UploadedDisplayResponseBody, Exception, Void> deferred = new org.jdeferred.impl.DeferredObject<>();
        // Whatever was cached under this key is returned after a cast, without a new request.
        Promise<UploadedDisplayResponseBody, Exception, Void> promise = (Promise<UploadedDisplayResponseBody, Exception, Void>) getRequest(apiUniqueKey);

        if (promise == null) {
            promise = deferred.promise();

            FirebaseHelper.getToken().then(token -> {
                Call<UploadedDisplayResponseBody> call = App.getInstance().getQsApiRetrofitWithoutInterceptor().getUploadedPicturesVideosCount(token, catalogueId);
                call.enqueue(new Callback<UploadedDisplayResponseBody>() {
                    @Override
                    public void onResponse(Call<UploadedDisplayResponseBody> call, Response<UploadedDisplayResponseBody> response) {
                        if (deferred.isPending()) {
                            if (response.isSuccessful()) {
                                deferred.resolve(response.body());
                            } else {
                                deferred.reject(new Exception("Non success response"));
                            }
                        }
                        removeRequest(apiUniqueKey);
                    }

                    @Override
                    public void onFailure(Call<UploadedDisplayResponseBody> call, Throwable t) {
                        if (deferred.isPending()) {
                            deferred.reject(new Exception(t));
                        }
                        removeRequest(apiUniqueKey);
                    }
                });
            }).fail(new FailCallback<Exception>() {
                @Override
                public void onFail(Exception result) {
                    Timber.e(result);
                    if (deferred.isPending()) {
                        deferred.reject(result);
                    }
                    removeRequest(apiUniqueKey);
                }
            });

            // The promise is cached after the token chain is set up. The response callbacks, which
            // remove it, run asynchronously.
            cacheRequest(apiUniqueKey, promise);
        }
        return promise;
    }

    /**
     * Marks the catalogue products as prepared once all pictures are uploaded and all videos processed.
     * Fetches the catalogue first when its media counts are not known yet.
     */
    public void updatePreparedState(Catalogue catalogue) {
        // Nothing is sent for a null catalogue or for one already marked as prepared.
        if (catalogue == null) return;

        if (catalogue.isProductsPrepared()) return;

        // With both counts already known, the check runs now. Otherwise getCataloguePromise
        // supplies the catalogue first, from memory or the server, and the check runs on the
        // catalogue it resolves with.
        if (catalogue.getUploadedPicturesCount() != null && catalogue.getUploadedVideosCount() != null) {
            setProductsPreparedStatus(catalogue);
        } else {
            getCataloguePromise(catalogue.getId()).then(new DoneCallback<Catalogue>() {
                @Override
                public void onDone(Catalogue catalogue) {
                    setProductsPreparedStatus(catalogue);
                }
            });
        }
    }

    /**
     * Sends prepared=true only when every picture is uploaded and every video processed. For
     * example, 10 of 10 pictures and 2 of 2 videos sends it, while 9 of 10 pictures sends nothing.
     * The server's answer is ignored.
     */
    private void setProductsPreparedStatus(Catalogue catalogue) {
        UploadedPicturesMediaCount picturesMediaCount = catalogue.getUploadedPicturesCount();
        UploadedVideosCount videosCount = catalogue.getUploadedVideosCount();
        if (picturesMediaCount != null && videosCount != null) {
            if ((picturesMediaCount.getTotal() == picturesMediaCount.getUploaded()) && (videosCount.getTotal() == videosCount.getProcessed())) {
                FirebaseHelper.getToken().then(new DoneCallback<String>() {
                    @Override
                    public void onDone(String authToken) {
                        CatalogueProductsPreparedBody catalogueProductsPreparedBody = new CatalogueProductsPreparedBody(catalogue.getId(), true);
                        Call call = App.getInstance().getQsApiRetrofitWithoutInterceptor().setCatalogueProductsPrepared(authToken, catalogueProductsPreparedBody);
                        call.enqueue(new Callback() {
                            @Override
                            public void onResponse(Call call, Response response) {

                            }

                            @Override
                            public void onFailure(Call call, Throwable t) {

                            }
                        });
                    }
                });
            }
        }
    }


    public Promise<Boolean, Exception, Void> setHomeLayout(final String catalogueId, final String homeLayoutType) {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        // Writes to catalogue-experiments/<id>/homeLayout in the Firebase Realtime Database. For
        // catalogue "c1" that is catalogue-experiments/c1/homeLayout.
        final String homeLayoutPatch = String.format("catalogue-experiments/%s/homeLayout", catalogueId);
        // An empty or null layout type writes null, and in the Realtime Database writing null
        // removes the value.
        final String identity = TextUtils.isEmpty(homeLayoutType) ? null : homeLayoutType;
        DataManager.getFirebaseRef().child(homeLayoutPatch).setValue(identity)
                .addOnSuccessListener(aVoid -> {
                    if (deferred.isPending()) {
                        deferred.resolve(true);
                    }
                }).addOnFailureListener(e -> {
            if (deferred.isPending()) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    public Promise<CatalogueSearchResponse, Exception, Void> searchCataloguesWithLabels(int page, ArrayList<String> labels, String query) {
        // The key holds the page, labels and query, so only an identical search gets the
        // in-flight promise.
        String apiUniqueKey = "searchCatalogues_" + page + labels.toString() + query;
        Deferred<CatalogueSearchResponse, Exception, Void> deferred = new org.jdeferred.impl.DeferredObject<>();
        Promise<CatalogueSearchResponse, Exception, Void> promise = (Promise<CatalogueSearchResponse, Exception, Void>) getRequest(apiUniqueKey);

        if (promise == null) {
            promise = deferred.promise();
            // Cached before the token fetch, so an identical search made during the wait shares
            // this promise.
            cacheRequest(apiUniqueKey, promise);

            // The page number goes into the body as a string, next to the platform name, the
            // query, a fixed number and the labels.
            CatalogueSearchLabelBody catalogueSearchLabelBody = new CatalogueSearchLabelBody(String.valueOf(page), "android", query, 518, labels);
            FirebaseHelper.getToken().then(token -> {
                // Cancels the previous search call even if its key was different. Its onFailure
                // then rejects its promise and clears its cache key.
                if (catalogueSearchResponseCall != null) {
                    catalogueSearchResponseCall.cancel();
                }
                catalogueSearchResponseCall = App.getInstance().getQsApiRetrofitWithoutInterceptor().searchCataloguesWithLabels(token, catalogueSearchLabelBody);
                catalogueSearchResponseCall.enqueue(new Callback<CatalogueSearchResponse>() {
                    @Override
                    public void onResponse(Call<CatalogueSearchResponse> call, Response<CatalogueSearchResponse> response) {
                        if (deferred.isPending()) {
                            if (response.isSuccessful()) {
                                deferred.resolve(response.body());
                            } else {
                                deferred.reject(new Exception("Non success response"));
                            }
                        }
                        removeRequest(apiUniqueKey);
                    }

                    @Override
                    public void onFailure(Call<CatalogueSearchResponse> call, Throwable t) {
                        if (deferred.isPending()) {
                            deferred.reject(new Exception(t));
                        }
                        removeRequest(apiUniqueKey);
                    }
                });
            }).fail(e -> {
                if (deferred.isPending()) {
                    deferred.reject(e);
                }
                // A token failure rejects the search and clears its key, so the same search can be
                // retried.
                removeRequest(apiUniqueKey);
            });
        }
        return promise;
    }

    public Promise<SortProductModel, Exception, Void> sortCatalogue(String catalogueId, String sortField, String sortOrder) {
        Deferred<SortProductModel, Exception, Void> deferred = new org.jdeferred.impl.DeferredObject<>();
        Promise<SortProductModel, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            }
            return promise;
        }

        // The key hashes the catalogue id hash joined with the sort field and sort order, e.g.
        // 96354, "price" and "asc" give "96354priceasc".
        int uniqueHashKey = (catalogueId.hashCode() + sortField + sortOrder).hashCode();
        String apiUniqueKey = "" + uniqueHashKey;
        // A pending sort with the same catalogue, field and order returns its existing promise.
        if (getRequest(apiUniqueKey) != null) {
            return (Promise<SortProductModel, Exception, Void>) getRequest(apiUniqueKey);
        }
        cacheRequest(apiUniqueKey, promise);

        FirebaseHelper.getToken().then(token -> {
            SortProductBody sortProductBody = new SortProductBody(catalogueId, sortField, sortOrder);
            Call<SortProductModel> call = App.getInstance().getQsApiRetrofitWithoutInterceptor().sortCatalogue(token, sortProductBody);
            call.enqueue(new Callback<SortProductModel>() {
                @Override
                public void onResponse(Call<SortProductModel> call, Response<SortProductModel> response) {
                    if (deferred.isPending()) {
                        if (response.isSuccessful()) {
                            // The body of a successful response may be null and is passed on as
                            // is.
                            deferred.resolve(response.body());
                        } else {
                            deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                        }
                    }
                    removeRequest(apiUniqueKey);
                }

                @Override
                public void onFailure(Call<SortProductModel> call, Throwable t) {
                    if (deferred.isPending()) {
                        deferred.reject(new Exception(t));
                    }
                    removeRequest(apiUniqueKey);
                }
            });
        });
        return promise;
    }

    /**
     * Sends one bulk price change for the products in the body.
     */
    public Promise<Object, Exception, Void> bulkEditPriceIncrementDecrement(final BulkPriceEditBody bulkPriceEditBody) {
        Deferred<Object, Exception, Void> deferred = new org.jdeferred.impl.DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            }
            return promise;
        }

        // The key is the decimal hash of the first product id only, for example "p1".hashCode().
        // The body must hold at least one product id, because an empty list makes get(0) throw.
        int uniqueHashKey = (bulkPriceEditBody.getProductIds().get(0)).hashCode();
        String apiUniqueKey = "" + uniqueHashKey;
        if (getRequest(apiUniqueKey) != null) {
            return (Promise<Object, Exception, Void>) getRequest(apiUniqueKey);
        }

        // Cached before the token fetch, and removed on response, transport failure or token
        // failure.
        cacheRequest(apiUniqueKey, promise);

        FirebaseHelper.getToken().then(new DoneCallback<String>() {
            @Override
            public void onDone(String token) {
                Call<Void> call = App.getInstance().getQsApiRetrofitWithoutInterceptor().bulkEditPriceIncrementDecrement(token, bulkPriceEditBody);
                call.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            if (deferred.isPending()) {
                                // The response type is Void, so the promise always resolves with
                                // null on success.
                                deferred.resolve(response.body());
                            }
                        } else {
                            if (deferred.isPending()) {
                                deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                            }
                        }
                        removeRequest(apiUniqueKey);
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Timber.e(t);
                        if (deferred.isPending()) {
                            deferred.reject(new Exception(t));
                        }
                        removeRequest(apiUniqueKey);
                    }
                });
            }
        }).fail(e -> {
            if (deferred.isPending()) {
                deferred.reject(e);
            }
            removeRequest(apiUniqueKey);
        });

        return promise;
    }

    /**
     * Moves products as described by the request body. A non-success response resolves false
     * rather than rejecting; only a transport failure rejects.
     */
    public Promise<Boolean, Exception, Void> moveProduct(MoveProductRequestBody moveProductRequestBody) {
        Deferred<Boolean, Exception, Void> deferred = new org.jdeferred.impl.DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        FirebaseHelper.getToken().then(token -> {
            ApiRetrofit.getInstance().getApiRepository().moveProducts(token, moveProductRequestBody).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (response.isSuccessful()) {
                        if (deferred.isPending()) {
                            deferred.resolve(true);
                        }
                    } else {
                        if (deferred.isPending()) {
                            deferred.resolve(false);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    if (deferred.isPending()) {
                        deferred.reject(new Exception(t));
                    }
                }
            });
        });


        return promise;
    }

    /**
     * Deletes the catalogue from the local database only. catalogueMap and the server are not
     * touched.
     */
    public void removeCatalogueFromRealm(String catalogueId) {
        catalogueDatabaseOperation.deleteCatalogue(catalogueId);
    }

    /**
     * Fetches the special-offer banner data. A successful response with no body is rejected
     * through ExceptionUtil.getNullResponse, so a resolved promise always has data.
     */
    public Promise<SpecialPlanOfferParentResponseBody, Exception, Void> fetchSpecialOfferBannerData() {
        Deferred<SpecialPlanOfferParentResponseBody, Exception, Void> deferred = new DeferredObject<>();
        Promise<SpecialPlanOfferParentResponseBody, Exception, Void> promise = deferred.promise();

        FirebaseHelper.getToken().then(token -> {
            ApiRetrofit.getInstance().getApiRepository().getSpecialPlanOfferData(token).enqueue(new Callback<SpecialPlanOfferParentResponseBody>() {
                @Override
                public void onResponse(Call<SpecialPlanOfferParentResponseBody> call, Response<SpecialPlanOfferParentResponseBody> response) {
                    if (response.isSuccessful()) {
                        SpecialPlanOfferParentResponseBody specialPlanOfferParentResponseBody = response.body();
                        if (deferred.isPending()) {
                            if (specialPlanOfferParentResponseBody != null) {
                                deferred.resolve(specialPlanOfferParentResponseBody);
                            } else {
                                deferred.reject(ExceptionUtil.getNullResponse());
                            }
                        }
                    } else {
                        if (deferred.isPending()) {
                            deferred.reject(ExceptionUtil.getNotSuccessResponse());
                        }
                    }
                }

                @Override
                public void onFailure(Call<SpecialPlanOfferParentResponseBody> call, Throwable t) {
                    if (deferred.isPending()) {
                        deferred.reject(ExceptionUtil.getException(t));
                    }
                }
            });
        });

        return promise;
    }

    /**
     * Fetches catalogue metadata. A null body counts as a failure, and a token failure is passed
     * on as the rejection.
     */
    public Promise<CatalogueMetaModel, Exception, Void> getMeta(String catalogueId) {
        Deferred<CatalogueMetaModel, Exception, Void> deferred = new DeferredObject<>();
        Promise<CatalogueMetaModel, Exception, Void> promise = deferred.promise();

        FirebaseHelper.getToken().then(token -> {
            Call<CatalogueMetaModel> call = ApiRetrofit.getInstance().getApiRepository().getCatalogueMeta(token, catalogueId);
            call.enqueue(new Callback<CatalogueMetaModel>() {
                @Override
                public void onResponse(Call<CatalogueMetaModel> call, Response<CatalogueMetaModel> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        if (deferred.isPending()) {
                            deferred.resolve(response.body());
                        }
                    } else {
                        if (deferred.isPending()) {
                            deferred.reject(new Exception("Non successful response"));
                        }
                    }
                }

                @Override
                public void onFailure(Call<CatalogueMetaModel> call, Throwable t) {
                    if (deferred.isPending()) {
                        deferred.reject(new Exception(t));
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
     * Returns true at most once for each stored true flag, removing the flag on that read. Later
     * calls, and ids whose flag is false or missing, return false.
     */
    public boolean isNewCatalogue(String catalogueId) {
        if (catalogueCreatedMap.containsKey(catalogueId)) {
            if (catalogueCreatedMap.get(catalogueId) != null && catalogueCreatedMap.get(catalogueId)) {
                catalogueCreatedMap.remove(catalogueId);
                return true;
            }
        }
        return false;
    }
}
