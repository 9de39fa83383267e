/*
 * Keeps an in-memory cache of per-product extra data (private notes and supplier details) for the
 * signed-in user's representing company, fills it from Firebase realtime listeners, and writes
 * changes back either through a REST upsert call or through Firebase multi-path updates. Reads go
 * through getProductExtraDataPromise, which caches one promise per product and attaches a
 * listener; the listener fills productExtraDataMap, pushes the data to ProductManager and settles
 * that promise on its first event. Write methods return jdeferred promises guarded by isPending,
 * so each settles at most once. The REST-based writes share in-flight requests through
 * cacheApiCall.
 */
package co.lanritra.app.repository.productextradetails;

import co.lanritra.app.App;
import co.lanritra.app.DataManager;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.R;
import co.lanritra.app.User;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.common.FirebaseListeners;
import co.lanritra.app.models.productextradetails.ProductExtraData;
import co.lanritra.app.repository.network.product.ProductManager;
import co.lanritra.app.repository.network.product.ProductPrivateNotesBody;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jdeferred.Deferred;
import org.jdeferred.DeferredManager;
import org.jdeferred.DonePipe;
import org.jdeferred.Promise;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ProductExtraDataManager {
    /**
     * Created lazily by getInstance; its constructor also creates the three maps.
     */
    private static ProductExtraDataManager ourInstance;

    /**
     * Product id to its latest extra data, filled by the Firebase listener and patched by
     * setPrivateNotes and setProductExtraData. It is static, and the constructor assigns a new map
     * each time it runs.
     */
    static ConcurrentHashMap<String, ProductExtraData> productExtraDataMap;
    /**
     * Product id to the promise of its first read request. Entries are not removed anywhere in
     * this class, so later calls for the same id get the same promise even after it has settled.
     */
    private static ConcurrentHashMap<String, Promise<ProductExtraData, Exception, Void>> productExtraDataPromiseMap;
    /**
     * Dedupe key to the promise of an in-flight REST write. Each key is removed when its request
     * responds, fails, or its token lookup fails.
     */
    ConcurrentHashMap<String, Promise<Object, Exception, Void>> cacheApiCall;

    public static ProductExtraDataManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new ProductExtraDataManager();
        }
        return ourInstance;
    }

    private ProductExtraDataManager() {
        productExtraDataPromiseMap = new ConcurrentHashMap<>();
        productExtraDataMap = new ConcurrentHashMap<>();

        cacheApiCall = new ConcurrentHashMap<>();

    }

    /**
     * Does not block. On a cache miss it starts the Firebase read and returns null for now; the
     * value shows up in the map once the listener fires. Repeated misses do not add listeners,
     * because the promise map already holds an entry for the id.
     */
    public ProductExtraData getProductExtraData(String productId) {
        if (productExtraDataMap.get(productId) == null) {
            getProductExtraDataPromise(productId);
        }

        return productExtraDataMap.get(productId);
    }

    /**
     * Makes the deferred and caches its promise before any async work, so a second call made while
     * the user lookup is pending gets this same promise instead of attaching a second listener.
     * The promise settles from the listener at product-extra-details/<companyId>/<productId>.
     */
    public Promise<ProductExtraData, Exception, Void> getProductExtraDataPromise(final String productId) {
        if (productExtraDataPromiseMap.get(productId) != null) {
            return productExtraDataPromiseMap.get(productId);
        }

        Deferred<ProductExtraData, Exception, Void> deferred = new DeferredObject<>();
        Promise<ProductExtraData, Exception, Void> promise = deferred.promise();
        productExtraDataPromiseMap.put(productId, promise);

        App.getSelfUser()
                .then((DonePipe<User, Object, Object, Object>) user -> {
                    // The pipe wraps the company id in an already-resolved promise, so the next
                    // then receives the id itself as its done value.
                    Deferred<Object, Object, Object> companyIdDeferred = new DeferredObject<>();
                    Promise<Object, Object, Object> companyIdPromise = companyIdDeferred.promise();

                    if (companyIdDeferred.isPending()) {
                        companyIdDeferred.resolve(user.getRepresentingCompanyId());
                    }

                    return companyIdPromise;
                })
                .then(companyId -> {
                    // If the company id is not a String, for example null, no listener is attached
                    // and the returned promise stays pending.
                    if (companyId instanceof String) {
                        final String path = String.format("product-extra-details/%s/%s", companyId, productId);
                        FirebaseListeners.getInstance().addValueEventListener(path, getValueEventListener(path, productId, deferred));
                    }
                });

        return productExtraDataPromiseMap.get(productId);

    }

    /**
     * The listener fires on every change at the path, not only once. Each event refreshes the
     * cache and ProductManager, but only the first event settles the deferred.
     */
    private ValueEventListener getValueEventListener(String path, String productId, final Deferred<ProductExtraData, Exception, Void> deferred) {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // A map value updates an existing cached object in place rather than replacing it,
                // so callers holding the earlier object see the change.
                if (snapshot.getValue() instanceof HashMap) {
                    HashMap<String, Object> extraData = (HashMap<String, Object>) snapshot.getValue();

                    ProductExtraData productExtraData = productExtraDataMap.get(productId);

                    if (productExtraData == null) {
                        productExtraData = new ProductExtraData(extraData);
                        productExtraDataMap.put(productId, productExtraData);
                    } else {
                        productExtraData.setDataObject(extraData);
                    }

                } else {
                    // Any non-map value, including a missing node whose value is null, replaces
                    // the entry with an empty ProductExtraData.
                    ProductExtraData productExtraData = new ProductExtraData();
                    productExtraDataMap.put(productId, productExtraData);
                }


                // Runs on every event, so ProductManager also receives later remote changes.
                ProductManager.getInstance().setExtraDataToProduct(productId, productExtraDataMap.get(productId));

                if (deferred.isPending()) {
                    deferred.resolve(productExtraDataMap.get(productId));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancellation only rejects if no data event has settled the deferred first.
                if (deferred.isPending()) {
                    deferred.reject(databaseError.toException());
                }
            }
        };
    }

    /**
     * Offline calls reject at once and are not cached. Online calls for the same product and notes
     * share one request until it completes.
     */
    public Promise<Object, Exception, Void> setPrivateNotes(final String productId, final String privateNotes) {
        Deferred<Object, Exception, Void> deferred = new DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            }
            return promise;
        }

        // Firebase keys hold no "/", so the key names both the product and the notes.
        final String key = productId + "/" + privateNotes;
        // Example: a call for "p1" with notes "hello" while an earlier identical call is still
        // running gets the earlier promise for key "p1/hello". The deferred made above for this
        // call is then never used.
        if (cacheApiCall.get(key) != null) {
            return cacheApiCall.get(key);
        }

        // Registered before the token request, so a repeat call made during the token lookup is
        // also deduplicated.
        cacheApiCall.put(key, promise);

        final List<String> productIds = new ArrayList<>();
        productIds.add(productId);

        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor()
                    .upsertProductPrivateNotes(token, new ProductPrivateNotesBody(productIds, privateNotes))
                    .enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            // Removed on every response, successful or not, so a later identical
                            // call sends a fresh request.
                            cacheApiCall.remove(key);

                            if (!response.isSuccessful()) {
                                Timber.e(new Exception(response.message()));
                                if (deferred.isPending()) {
                                    deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                                }
                                return;
                            }

                            // On success it waits for the product's read promise, starting the
                            // Firebase listener if needed, before patching the cache, so the new
                            // notes land on the object the listener manages. The caller's promise
                            // resolves with "" only once that read resolves with a non-null value.
                            getInstance()
                                    .getProductExtraDataPromise(productId)
                                    .then(extraData -> {
                                        if (extraData != null) {
                                            if (productExtraDataMap.get(productId) != null) {
                                                productExtraDataMap.get(productId).setPrivateNotes(privateNotes);
                                            } else {
                                                // Fallback entry holding only privateNotes, used
                                                // when the map has no object for the product.
                                                ProductExtraData productExtraData = new ProductExtraData(new HashMap<String, Object>() {{
                                                    put("privateNotes", privateNotes);
                                                }});

                                                productExtraDataMap.put(productId, productExtraData);
                                            }

                                            if (deferred.isPending()) {
                                                deferred.resolve("");
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            // Transport errors are logged with the original throwable, but the
                            // caller only gets the generic message.
                            cacheApiCall.remove(key);

                            Timber.e(t);
                            if (deferred.isPending()) {
                                deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                            }
                        }
                    });
        }).fail(e -> {
            // A token failure also clears the key; otherwise every later identical call would get
            // this rejected promise.
            cacheApiCall.remove(key);

            if (deferred.isPending()) {
                deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
            }
        });

        return promise;

    }

    /**
     * Returns nothing, so callers cannot observe the outcome. It updates the cached object first,
     * then writes both fields in one multi-path updateChildren call. If the product has no cached
     * entry, nothing changes, either locally or in Firebase.
     */
    public void setProductExtraData(String productId, String privateNotes, String supplierDetails) {
        App.getSelfUser()
                .then(user -> {
                    String representingCompanyId = user.getRepresentingCompanyId();

                    final String privateNotesPath = String.format("product-extra-details/%s/%s/privateNotes",
                            representingCompanyId, productId);
                    final String supplierDetailsPath = String.format("product-extra-details/%s/%s/supplierDetails",
                            representingCompanyId, productId);

                    ProductExtraData productExtraData = productExtraDataMap.get(productId);
                    if (productExtraData != null) {
                        productExtraData.setPrivateNotes(privateNotes);
                        productExtraData.setSupplierDetails(supplierDetails);

                        // Keys are full paths from the root reference, so one updateChildren call
                        // writes both leaves together.
                        Map<String, Object> dataMap = new HashMap<String, Object>() {{
                            put(privateNotesPath, privateNotes);
                            put(supplierDetailsPath, supplierDetails);
                        }};

                        DataManager.getFirebaseRef()
                                .updateChildren(dataMap)
                                .addOnSuccessListener(aVoid -> Timber.d("saved extra data"))
                                .addOnFailureListener(Timber::e);
                    }
                });

    }

    /**
     * Bulk form of the REST upsert: all ids go in one request, and the local cache is not updated.
     * On success it resolves with "".
     */
    public Promise<Object, Exception, Void> setBulkPrivateNotes(String[] productId, String privateNotes) {
        final Deferred<Object, Exception, Void> deferred = new DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));
            }
        }

        // The dedupe key is the content hash of the id array and the notes, so two calls with the
        // same ids in the same order and the same notes share one in-flight request. Different
        // arrays whose hashes collide would also share a request.
        final String key = Arrays.hashCode(productId) + "/" + privateNotes;
        if (cacheApiCall.get(key) != null) {
            return cacheApiCall.get(key);
        }

        cacheApiCall.put(key, promise);

        // Copies the array into a list for the request body; null ids are passed through
        // unchanged.
        final List<String> productIds = new ArrayList<>(Arrays.asList(productId));

        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor()
                    .upsertProductPrivateNotes(token, new ProductPrivateNotesBody(productIds, privateNotes))
                    .enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            cacheApiCall.remove(key);
                            if (!response.isSuccessful()) {
                                Timber.e(new Exception(response.message()));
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
                        public void onFailure(Call<Object> call, Throwable t) {
                            cacheApiCall.remove(key);

                            Timber.e(t);
                            if (deferred.isPending()) {
                                deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                            }
                        }
                    });
        }).fail(e -> {
            cacheApiCall.remove(key);

            if (deferred.isPending()) {
                deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
            }
        });


        return promise;
    }

    /**
     * Builds one multi-path update setting privateNotes for each non-null id, then settles the
     * promise from the task's completion. Example: company "c" and ids ["a", null] give the single
     * entry "product-extra-details/c/a/privateNotes".
     */
    private Promise<String, Exception, Void> getPrivateNotePromise(final String representingCompanyId, final String[] productIds, final String privateNotes) {
        Map<String, Object> dataMap = new HashMap<>();
        for (String productId : productIds) {
            if (productId != null) {
                final String privateNotesPath = String.format("product-extra-details/%s/%s/privateNotes",
                        representingCompanyId, productId);
                dataMap.put(privateNotesPath, privateNotes);
            }
        }

        Deferred<String, Exception, Void> deferred = new DeferredObject<>();
        Promise<String, Exception, Void> promise = deferred.promise();

        DataManager.getFirebaseRef()
                .updateChildren(dataMap)
                .addOnCompleteListener(task -> {
                    // A completed task with no exception counts as success.
                    if (task.getException() == null) {
                        if (deferred.isPending()) {
                            deferred.resolve("");
                        }
                    } else {
                        if (deferred.isPending()) {
                            deferred.reject(task.getException());
                        }
                    }
                });

        return promise;
    }

    /**
     * Same as the private-notes writer but for supplierDetails; the null padding added by chunking
     * in setBulkSupplierDetails is skipped here.
     */
    private Promise<String, Exception, Void> getSupplierDetailsPromise(final String representingCompanyId, final String[] productIds, final String supplierDetails) {
        Map<String, Object> dataMap = new HashMap<>();
        for (String productId : productIds) {
            if (productId != null) {
                final String supplierDetailsPath = String.format("product-extra-details/%s/%s/supplierDetails",
                        representingCompanyId, productId);
                dataMap.put(supplierDetailsPath, supplierDetails);
            }
        }

        Deferred<String, Exception, Void> deferred = new DeferredObject<>();
        Promise<String, Exception, Void> promise = deferred.promise();

        DataManager.getFirebaseRef()
                .updateChildren(dataMap)
                .addOnCompleteListener(task -> {
                    if (task.getException() == null) {
                        if (deferred.isPending()) {
                            deferred.resolve("");
                        }
                    } else {
                        if (deferred.isPending()) {
                            deferred.reject(task.getException());
                        }
                    }
                });

        return promise;

    }

    /**
     * Looks up the representing company, writes each chunk with its own Firebase update, and
     * combines the chunk promises. The result settles from that combined promise.
     */
    public Promise<Object, Exception, Void> setBulkSupplierDetails(String[] productIds, String supplierDetails) {
        Deferred<Object, Exception, Void> deferred = new DeferredObject<>();
        Promise<Object, Exception, Void> promise = deferred.promise();

        App.getSelfUser()
                .then(user -> {

                    String representingCompanyId = user.getRepresentingCompanyId();

                    // Writes are split into chunks of 100 products; the last chunk is padded with nulls, which are skipped
                    int length = 100;
                    int idx = 0;
                    List<Promise<String, Exception, Void>> promises = new ArrayList<>();

                    DeferredManager defManager = new DefaultDeferredManager();

                    // Example: 250 ids give ranges [0,100), [100,200) and [200,300); the last copy
                    // holds 50 ids and 50 nulls. An empty array gives no chunks.
                    while (idx < productIds.length) {
                        int endIdx = idx + length;
                        Promise<String, Exception, Void> chunkPromise = getSupplierDetailsPromise(representingCompanyId, Arrays.copyOfRange(productIds, idx, endIdx), supplierDetails);
                        promises.add(chunkPromise);

                        idx = endIdx;
                    }

                    // Resolves only when every chunk write succeeds. If any chunk rejects, the
                    // returned promise is rejected.
                    defManager.when(promises.toArray(new Promise[promises.size()]))
                            .then(resultArray -> {
                                Timber.d("bulk supplier details saved");
                                if (deferred.isPending()) {
                                    deferred.resolve("");
                                }
                            })
                            .fail(result -> {
                                if (deferred.isPending()) {
                                    // The chunk's own exception is neither logged nor passed on;
                                    // the caller only sees the generic message.
                                    deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                                }
                            });

                });

        return promise;
    }


}
