/*
 * Keeps one LiveData per company default and one per product, fed by live database listeners, and
 * shows for each product the option in effect: its own value when stored, otherwise the company
 * default. Asking for a product's LiveData starts its listener and, when needed, the signed-in
 * company's; a company change then reposts to every product without its own value. Company writes
 * go straight to the database, while product writes go through the backend API and update the maps
 * only after a successful response.
 */
package co.lanritra.app.repository.inventory;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import co.lanritra.app.App;
import co.lanritra.app.DataManager;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.common.ExceptionUtil;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.common.FirebaseListeners;
import co.lanritra.app.repository.network.product.ProductAutoReduceQuantityBody;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * When the inventory count of products is reduced on its own: "VISITOR" (as soon as a visitor
 * places an order) or "COMPANY" (when the company confirms it). The company default is stored at
 * company-experiments/{companyId}/autoReduceInventory, a product's own value at
 * company-product-inventory/{companyId}/{productId}/autoReduceInventory; a product without its own
 * value follows the company ("COMPANY" when the company has none).
 */
public class AutoReduceInventoryManager {

    private static final String KEY = "autoReduceInventory";
    /** Inventory is reduced when the company confirms the order, unless the company chose "VISITOR". */
    private static final String DEFAULT_OPTION = "COMPANY";
    /**
     * The %s placeholders are filled by String.format, the company id first and then the product
     * id.
     */
    private static final String COMPANY_NODE = "company-experiments/%s/" + KEY;
    private static final String PRODUCT_NODE = "company-product-inventory/%s/%s/" + KEY;

    private static AutoReduceInventoryManager ourInstance;

    /**
     * Keyed by company id; an entry can exist with a null value before its listener's first read,
     * because the LiveData getter and the company save create entries too.
     */
    private final ConcurrentHashMap<String, MutableLiveData<String>> companyLiveData = new ConcurrentHashMap<>();
    /**
     * Keyed by product id; an entry means the product's listener was started, which is how
     * getProductAutoReduceInventoryLiveData avoids attaching twice.
     */
    private final ConcurrentHashMap<String, MutableLiveData<String>> productLiveData = new ConcurrentHashMap<>();
    /** The product's own value; absent when the product follows the company. */
    private final ConcurrentHashMap<String, String> productValues = new ConcurrentHashMap<>();

    public static AutoReduceInventoryManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new AutoReduceInventoryManager();
        }
        return ourInstance;
    }

    private AutoReduceInventoryManager() {
    }

    /**
     * The company default, or null until setCompanyAutoReduceInventoryListener has read it.
     */
    public String getCompanyAutoReduceInventory(String companyId) {
        MutableLiveData<String> liveData = companyLiveData.get(companyId);
        // No entry and a not yet loaded entry both give null.
        return liveData != null ? liveData.getValue() : null;
    }

    public LiveData<String> getCompanyAutoReduceInventoryLiveData(String companyId) {
        // Creates the holder if missing but starts no listener, so it stays empty until
        // setCompanyAutoReduceInventoryListener or a company save fills it.
        return getCompanyMutableLiveData(companyId);
    }

    public void setCompanyAutoReduceInventoryListener(String companyId) {
        MutableLiveData<String> liveData = getCompanyMutableLiveData(companyId);
        String path = String.format(COMPANY_NODE, companyId);
        // FirebaseListeners keeps listeners by path, which lets onCancelled remove this one by the
        // same path.
        FirebaseListeners.getInstance().addValueEventListener(path, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Object value = dataSnapshot.getValue();
                // A missing node or a non-string value becomes "COMPANY", so after the first read
                // the company holder is never null.
                liveData.setValue(value instanceof String ? (String) value : DEFAULT_OPTION);
                // Runs after the company value is set so that currentCompanyValue already returns
                // the new value.
                refreshProductsFollowingCompany();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Timber.e(databaseError.toException());
                // After a failure no further reads arrive, and the holder keeps its last value.
                FirebaseListeners.getInstance().removeValueListener(path);
            }
        });
    }

    /**
     * Writes the company default for the signed-in user's company.
     */
    public Promise<String, Exception, Void> setCompanyAutoReduceInventory(String value) {
        Deferred<String, Exception, Void> deferred = new DeferredObject<>();
        Promise<String, Exception, Void> promise = deferred.promise();

        App.getSelfUser().then(user -> {
            // The path is built from the signed-in user's company, not from a caller-supplied id.
            String path = String.format(COMPANY_NODE, user.getRepresentingCompanyId());
            // updateChildren with a multi-segment key writes only that leaf and leaves the other
            // keys under company-experiments as they are; a null value deletes the node.
            DataManager.getFirebaseRef().updateChildren(new HashMap<String, Object>() {{
                put(path, value);
            }}).addOnSuccessListener(aVoid -> {
                // Mirrors the listener, so a null write is shown as "COMPANY"; the promise still
                // resolves with the raw value, which can be null.
                getCompanyMutableLiveData(user.getRepresentingCompanyId()).setValue(value != null ? value : DEFAULT_OPTION);
                if (deferred.isPending()) {
                    deferred.resolve(value);
                }
            }).addOnFailureListener(e -> {
                Timber.e(e);
                if (deferred.isPending()) {
                    // The database error is logged, and the caller gets the generic error in its
                    // place.
                    deferred.reject(ExceptionUtil.getSomethingWentWrong());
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
     * When the product's inventory is reduced: its own value, else the company's. Starts
     * listening to the product the first time it is asked for.
     */
    public LiveData<String> getProductAutoReduceInventoryLiveData(String productId) {
        MutableLiveData<String> liveData = productLiveData.get(productId);
        // The first call creates an empty holder and starts the listener; later calls return the
        // same holder, which stays empty until the product value or company value arrives.
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            productLiveData.put(productId, liveData);
            attachProductListener(productId, liveData);
        }
        return liveData;
    }

    public Promise<String, Exception, Void> setProductAutoReduceInventory(String productId, String value) {
        // Wrapping the id in a one-element list lets single and bulk saves share saveProducts.
        return saveProducts(Arrays.asList(productId), value);
    }

    public Promise<String, Exception, Void> setBulkProductAutoReduceInventory(String[] productIds, String value) {
        return saveProducts(Arrays.asList(productIds), value);
    }

    private Promise<String, Exception, Void> saveProducts(List<String> productIds, String value) {
        Deferred<String, Exception, Void> deferred = new DeferredObject<>();
        Promise<String, Exception, Void> promise = deferred.promise();

        // Checked before a token is requested, so offline callers fail at once with the
        // no-connection error.
        if (!NetworkManager.isNetworkConnected()) {
            deferred.reject(ExceptionUtil.getNoInternetConnection());
            return promise;
        }

        FirebaseHelper.getToken().then(token -> {
            // Product values are written through the backend with the auth token, not through the
            // database client; the body gets its own copy of the ids.
            App.getInstance().getQsApiRetrofitWithoutInterceptor()
                    .upsertProductAutoReduceQuantity(token, new ProductAutoReduceQuantityBody(new ArrayList<>(productIds), value))
                    .enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            if (response.isSuccessful()) {
                                // On success each product's cached value and LiveData are updated
                                // at once, without waiting for its listener; a null value makes
                                // those products follow the company again.
                                for (String productId : productIds) {
                                    setProductValue(productId, value);
                                }
                                if (deferred.isPending()) {
                                    deferred.resolve(value);
                                }
                            } else {
                                // A response outside the 2xx range is logged with its status
                                // message, and the caller gets the generic error.
                                Timber.e(new Exception(response.message()));
                                if (deferred.isPending()) {
                                    deferred.reject(ExceptionUtil.getSomethingWentWrong());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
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

    private void attachProductListener(String productId, MutableLiveData<String> liveData) {
        // Waits for the signed-in user because the product path needs the company id.
        App.getSelfUser().then(user -> {
            String companyId = user.getRepresentingCompanyId();
            // Starts the company listener only when no company holder exists yet.
            if (companyLiveData.get(companyId) == null) {
                setCompanyAutoReduceInventoryListener(companyId);
            }
            String path = String.format(PRODUCT_NODE, companyId, productId);
            FirebaseListeners.getInstance().addValueEventListener(path, new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Object value = dataSnapshot.getValue();
                    // A missing or non-string value is stored as null, which means the product
                    // follows the company.
                    setProductValue(productId, value instanceof String ? (String) value : null);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Timber.e(databaseError.toException());
                    FirebaseListeners.getInstance().removeValueListener(path);
                }
            });
        }).fail(Timber::e);
    }

    private void setProductValue(String productId, String value) {
        // productValues holds only explicit product values, which is how
        // refreshProductsFollowingCompany tells which products follow the company.
        if (value != null) {
            productValues.put(productId, value);
        } else {
            productValues.remove(productId);
        }
        // Products nobody has asked for, such as ones saved in bulk, get only the map entry; no
        // holder is created here.
        MutableLiveData<String> liveData = productLiveData.get(productId);
        if (liveData != null) {
            // Example: value null with company "VISITOR" loaded posts "VISITOR"; if the company
            // has not loaded yet nothing is posted, and refreshProductsFollowingCompany fills it
            // in later.
            String effective = value != null ? value : currentCompanyValue();
            if (effective != null) {
                // postValue can be called from any thread, which matters because this also runs
                // from the Retrofit callback and the user promise.
                liveData.postValue(effective);
            }
        }
    }

    private void refreshProductsFollowingCompany() {
        String companyValue = currentCompanyValue();
        // Nothing is posted until some company value has loaded.
        if (companyValue == null) {
            return;
        }
        for (String productId : productLiveData.keySet()) {
            if (!productValues.containsKey(productId)) {
                // Products with their own value are skipped, so a company change never overrides
                // them.
                productLiveData.get(productId).postValue(companyValue);
            }
        }
    }

    /**
     * Returns null while no company holder has a value yet.
     */
    private String currentCompanyValue() {
        // Only the signed-in company is ever listened to, so a loaded value is its value.
        for (MutableLiveData<String> liveData : companyLiveData.values()) {
            if (liveData.getValue() != null) {
                return liveData.getValue();
            }
        }
        return null;
    }

    /**
     * Creates an empty holder on first use, so reads, the listener and the company save all update
     * the same LiveData.
     */
    private MutableLiveData<String> getCompanyMutableLiveData(String companyId) {
        MutableLiveData<String> liveData = companyLiveData.get(companyId);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            companyLiveData.put(companyId, liveData);
        }
        return liveData;
    }
}
