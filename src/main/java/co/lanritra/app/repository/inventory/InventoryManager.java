/*
 * Keeps inventory counts per product for the company the signed-in user represents. It sends
 * single and bulk count updates to a REST API through Retrofit, and reads counts from the Firebase
 * Realtime Database at company-product-inventory/<companyId>/<productId>/count. Each update first
 * waits for a Firebase token, then enqueues the call and settles a jdeferred promise from the
 * response. A successful single update goes on to saveProductInventoryLocally, which updates the
 * cached count promise, the product's MutableLiveData and the cached Product, and then posts a
 * RefreshNotification on EventBus. The maps are keyed by product id and shared by these paths, and
 * isProductAvailable fills inventoryMap from Firebase the first time a product is asked for.
 */
package co.lanritra.app.repository.inventory;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import co.lanritra.app.App;
import co.lanritra.app.DataManager;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.Product;
import co.lanritra.app.R;
import co.lanritra.app.RefreshNotification;
import co.lanritra.app.Utility;
import co.lanritra.app.common.ExceptionUtil;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.common.FirebaseListeners;
import co.lanritra.app.repository.network.model.BulkInventoryUpdateBody;
import co.lanritra.app.repository.network.model.InventoryUpdateBody;
import co.lanritra.app.repository.network.product.ProductManager;
import co.lanritra.app.repository.productextradetails.ProductInventoryCount;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Reached through getInstance; all state lives in the instance maps below, keyed by product id.
 */
public class InventoryManager {

    /**
     * Promise of the latest bulk update; a repeat call with the same key gets it back while it is
     * pending.
     */
    private Promise<String, Exception, Void> bulkInventoryUpdatePromise;
    // The products and count that bulkInventoryUpdatePromise was made for
    private String bulkInventoryUpdateKey;
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static InventoryManager ourInstance;
    /**
     * Product id to promise of its inventory count. It is filled by isProductAvailable from
     * Firebase, or by saveProductInventoryLocally after a successful update, and no code here
     * removes entries.
     */
    private ConcurrentHashMap<String, Promise<ProductInventoryCount, Exception, Void>> inventoryMap = new ConcurrentHashMap<>();
    //<productId, promise>
    private ConcurrentHashMap<String, Promise<String, Exception, Void>> inventoryUpdatePromise = new ConcurrentHashMap<>();
    /**
     * Latest Retrofit call per product for a single update, kept so that a newer update for the
     * same product can cancel it.
     */
    private ConcurrentHashMap<String, Call<Object>> updateInventoryCallMap = new ConcurrentHashMap<>();

    /**
     * One live data per product, created lazily either by setProductInventoryListener or by
     * saveProductInventoryLocally.
     */
    private ConcurrentHashMap<String, MutableLiveData<ProductInventoryCount>> inventoryMutableLiveData = new ConcurrentHashMap<>();
    //product id vs inventory map
    private ConcurrentHashMap<String, Long> productInventoryMap = new ConcurrentHashMap<>();


    public static InventoryManager getInstance() {
        if (ourInstance == null)
            ourInstance = new InventoryManager();

        return ourInstance;
    }

    /**
     * Makes sure a live data exists for the product and registers a listener
     * on the product's inventory count node.
     */
    public void setProductInventoryListener(String productId) {
        // Reusing the existing live data keeps observers already attached to it, so only the first
        // call for a product creates one.
        MutableLiveData<ProductInventoryCount> mutableLiveData
                = inventoryMutableLiveData.get(productId);
        if (mutableLiveData == null) {
            mutableLiveData = new MutableLiveData<>();
            inventoryMutableLiveData.put(productId, mutableLiveData);

        }

        // The path needs the company the user represents, so the listener is registered only after
        // the self-user promise resolves.
        App.getSelfUser().then(user -> {

            String child = "company-product-inventory/" + user.getRepresentingCompanyId()
                    + "/" + productId + "/count";
            FirebaseListeners.getInstance().addValueEventListener(child, new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The count defaults to 1 when the node is missing or does not hold a Long;
                    // for example, a missing node gives 1.
                    Long inventory = 1L;
                    if (dataSnapshot.getValue() instanceof Long) {
                        inventory = (Long) dataSnapshot.getValue();

                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On cancellation, the listener is removed using the same path string it was
                    // added under.
                    FirebaseListeners.getInstance().removeValueListener(child);
                }
            });

        });
    }

    /**
     * Sends one product's new count. A newer call for the same product cancels the request still
     * in flight, and that request's failure callback then resolves the older promise with an empty
     * string instead of rejecting it.
     */
    public Promise<String, Exception, Void> saveProductInventory(String productId, Long count) {
        Promise<String, Exception, Void> processingPromise
                = inventoryUpdatePromise.get(productId);

        if (processingPromise != null && processingPromise.isPending()) {
            //requested for same productId
            Call<Object> call = updateInventoryCallMap.get(productId);
            // Only a call that is already stored in the map and has been enqueued is cancelled; a
            // request still waiting for its token has no call in the map yet.
            if (call != null && call.isExecuted()) {
                call.cancel();
            }
        }

        Deferred<String, Exception, Void> deferred = new DeferredObject<>();
        // Replaces any earlier promise for this product, so the next call checks this request.
        inventoryUpdatePromise.put(productId, deferred.promise());

        // When offline, the promise is rejected at once and the server is never contacted.
        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(new Exception("Please connect to the internet"));
            }
        } else {
            FirebaseHelper.getToken().then(token -> {
                InventoryUpdateBody inventoryUpdateBody = new InventoryUpdateBody(productId, count);
                Call<Object> call = App.getInstance().getQsApiRetrofitWithoutInterceptor()
                        .updateInventory(token, inventoryUpdateBody);
                // Stored before enqueue so that a later update for this product can find and
                // cancel it.
                updateInventoryCallMap.put(productId, call);
                call.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // Only a successful response updates local state; any other status shows a
                        // toast and rejects.
                        if (response.isSuccessful()) {
                            saveProductInventoryLocally(productId, count);
                            if (deferred.isPending())
                                deferred.resolve("");
                        } else {
                            Utility.showToast(App.context.getString(R.string.something_went_wrong_while_updating_the_product_inventory));
                            if (deferred.isPending())
                                deferred.reject(new Exception());
                        }

                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        // A call cancelled by a newer update counts as done, not as an error.
                        if (call.isCanceled()) {
                            if (deferred.isPending())
                                deferred.resolve("");
                        } else {
                            Timber.e(t);
                            if (deferred.isPending())
                                deferred.reject(new Exception(t));
                            Utility.showToast(App.context.getString(R.string.something_went_wrong_while_setting_inventory));
                        }

                    }
                });
            }).fail(e -> {
                // A token failure rejects with the token's own exception.
                if (deferred.isPending())
                    deferred.reject(e);
            });
        }

        // Read back from the map, which holds the promise made above unless another call for this
        // product has replaced it in the meantime.
        return inventoryUpdatePromise.get(productId);
    }

    /**
     * Sends one count for many products. The dedupe key joins the ids and the count; for example,
     * ids a and b with count 5 give "[a, b]5".
     */
    public Promise saveProductInventory(String[] productIds, Long count) {
        Promise<String, Exception, Void> processingPromise = this.bulkInventoryUpdatePromise;
        String key = Arrays.toString(productIds) + count;
        // A second call for the same ids and count while the first is pending gets the first
        // promise back; another update is sent on its own.
        if (processingPromise != null && processingPromise.isPending() && key.equals(bulkInventoryUpdateKey))
            return processingPromise;

        Deferred<String, Exception, Void> deferred = new DeferredObject<>();
        // Storing the promise and key replaces any earlier bulk update. An earlier update with a
        // different key keeps running, but repeat callers no longer get its promise.
        this.bulkInventoryUpdatePromise = deferred.promise();
        this.bulkInventoryUpdateKey = key;

        if (!NetworkManager.isNetworkConnected()) {
            if (deferred.isPending()) {
                deferred.reject(ExceptionUtil.getNoInternetConnection());
            }
        } else {
            FirebaseHelper.getToken().then(token -> {
                BulkInventoryUpdateBody inventoryUpdateBody = new BulkInventoryUpdateBody(productIds, count);
                Call<Object> call = App.getInstance().getQsApiRetrofitWithoutInterceptor()
                        .bulkInventoryUpdate(token, inventoryUpdateBody);
                call.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // Cached products get the new count on every response, successful or not,
                        // before the status is checked; ids not in the cache are skipped.
                        for (String productId : productIds) {
                            Product product = ProductManager.getInstance().getProductFromCache(productId);
                            if (product != null) {
                                product.setInventory(count);
                            }
                        }


                        if (response.isSuccessful()) {
                            if (deferred.isPending())
                                deferred.resolve("");
                        } else {
                            Utility.showToast(App.context.getString(R.string.something_went_wrong_while_setting_inventory));
                            if (deferred.isPending())
                                deferred.reject(new Exception());
                        }

                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        // A network failure shows a toast and rejects, and cached products keep
                        // their old count.
                        Utility.showToast(App.context.getString(R.string.something_went_wrong_while_updating_bulk_product_inventory));
                        if (deferred.isPending())
                            deferred.reject(new Exception(t));

                    }
                });
            }).fail(e -> {
                        if (deferred.isPending())
                            deferred.reject(e);
                    }
            );
        }

        // Returns the promise stored above for this request.
        return this.bulkInventoryUpdatePromise;
    }

    /**
     * Called only after the server accepts a single update; it brings every local copy of the
     * count in line with the new value.
     */
    private void saveProductInventoryLocally(String productId, Long count) {
        MutableLiveData<ProductInventoryCount> mutableLiveData =
                inventoryMutableLiveData.get(productId);

        if (mutableLiveData == null) {
            mutableLiveData = new MutableLiveData<>();
            inventoryMutableLiveData.put(productId, mutableLiveData);
        }

        Promise<ProductInventoryCount, Exception, Void> productInventoryCountPromise =
                inventoryMap.get(productId);

        // With no cached count, an already-resolved promise is stored, so later isProductAvailable
        // calls get the new count without reading Firebase.
        if (productInventoryCountPromise == null) {
            Deferred<ProductInventoryCount, Exception, Void> deferred = new DeferredObject<>();
            Promise<ProductInventoryCount, Exception, Void> promise = deferred.promise();

            if (deferred.isPending()) {
                ProductInventoryCount productInventoryCount
                        = new ProductInventoryCount(productId, count);
                deferred.resolve(productInventoryCount);
                mutableLiveData.setValue(productInventoryCount);
            }
            inventoryMap.put(productId, promise);
        } else {
            MutableLiveData<ProductInventoryCount> finalMutableLiveData = mutableLiveData;
            // An existing promise has its resolved count object changed in place. If that promise
            // is still waiting on Firebase, this runs when it resolves and overwrites the value
            // read there.
            productInventoryCountPromise.then(productInventory -> {
                productInventory.setCount(count);
                finalMutableLiveData.setValue(productInventory);
            });


        }

        Product product = ProductManager.getInstance().getProductFromCache(productId);

        if (product == null) {
            // The product is not cached, so it is fetched first. The refresh and the entry in
            // productInventoryMap happen only after that fetch returns.
            ProductManager.getInstance().getProductPromise(productId).then(new DoneCallback<Product>() {
                @Override
                public void onDone(Product product) {
                    Product productTemp = ProductManager.getInstance().getProductFromCache(productId);
                    if (product != null) {
                        App.getSelfCompany().then(company -> {
                            productTemp.setInventory(count);
                            // The notification carries the product id and the catalogue ids the
                            // company lists for this product.
                            RefreshNotification refreshNotification = new
                                    RefreshNotification(RefreshNotification.PRODUCT_CHANGE,
                                    company.getCatalogueIdsForProduct(productTemp));
                            refreshNotification.setProduct_id(productTemp.getId());
                            EventBus.getDefault().post(refreshNotification);
                        });


                        // Records the count so that getInventoryStatus reports true for this
                        // product.
                        productInventoryMap.put(productId, count);
                    }
                }
            });
        } else {

            // Setting the inventory and posting the refresh both wait for the self-company
            // promise, while the map entry below is written straight away.
            App.getSelfCompany().then(company -> {
                product.setInventory(count);
                RefreshNotification refreshNotification = new
                        RefreshNotification(RefreshNotification.PRODUCT_CHANGE,
                        company.getCatalogueIdsForProduct(product));
                refreshNotification.setProduct_id(product.getId());
                EventBus.getDefault().post(refreshNotification);
            });

            productInventoryMap.put(productId, count);
        }
    }

    /**
     * True only once a successful single update has passed through this manager for the product,
     * whatever the count is; the maps are not filled from Firebase here.
     */
    public Boolean getInventoryStatus(String productId) {
        return (productInventoryMap.get(productId) != null);
    }

    /**
     * setProductInventoryListener puts the live data into the map synchronously, before its
     * asynchronous part, so the second get below finds it.
     */
    public LiveData<ProductInventoryCount> getProductInventory(String productId) {
        MutableLiveData<ProductInventoryCount> mutableLiveData
                = inventoryMutableLiveData.get(productId);
        if (mutableLiveData == null)
            setProductInventoryListener(productId);

        return inventoryMutableLiveData.get(productId);
    }

    /**
     * The promise is cached before the Firebase read starts, so callers asking about the same
     * product share one read and one result.
     */
    public Promise<ProductInventoryCount, Exception, Void> isProductAvailable(String productId) {
        Promise<ProductInventoryCount, Exception, Void> promise = inventoryMap.get(productId);
        if (promise != null)
            return inventoryMap.get(productId);
        Deferred<ProductInventoryCount, Exception, Void> deferred = new DeferredObject<>();
        promise = deferred.promise();
        inventoryMap.put(productId, promise);

        App.getSelfUser().then(user -> {
            String child = "company-product-inventory/" + user.getRepresentingCompanyId() + "/" + productId + "/count";

            // The listener stays attached after the first value, but only that first value settles
            // the promise, because later resolves are skipped by the isPending check. A non-null
            // value that is not a Long leaves the promise pending.
            DataManager.getFirebaseRef().child(child).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() == null) {
                        // no inventory node means the product counts as available
                        if (deferred.isPending())
                            deferred.resolve(new ProductInventoryCount(productId, 1L));
                    } else if (dataSnapshot.getValue() instanceof Long) {
                        Long count = (Long) dataSnapshot.getValue();

                        if (deferred.isPending())
                            deferred.resolve(new ProductInventoryCount(productId, count));
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Cancellation of the read rejects the promise with the database error turned
                    // into an exception.
                    Timber.e(databaseError.toException());
                    if (deferred.isPending())
                        deferred.reject(databaseError.toException());
                }
            });
        });


        // Returns the promise stored above, which later calls for this product will also receive.
        return inventoryMap.get(productId);
    }

}
