/*
 * Keeps one LiveData per company default and one per product, fed by live database listeners, and
 * shows for each product whether tracking is in effect: its own stored flag, otherwise the company
 * default. Asking for a product's LiveData starts its listener and, when needed, the signed-in
 * company's; each company change reposts to the products without their own flag. Company writes go
 * to the database directly, while product writes go through the backend API and update the maps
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
import co.lanritra.app.repository.network.product.ProductTrackInventoryBody;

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
 * Whether the inventory count of products is tracked. The company default is stored at
 * company-experiments/{companyId}/trackInventory, a product's own value at
 * company-product-inventory/{companyId}/{productId}/trackInventory; a product without its own value
 * follows the company (false when the company has none).
 */
public class TrackInventoryManager {

    private static final String KEY = "trackInventory";
    /**
     * The %s placeholders are filled by String.format, the company id first and then the product
     * id.
     */
    private static final String COMPANY_NODE = "company-experiments/%s/" + KEY;
    private static final String PRODUCT_NODE = "company-product-inventory/%s/%s/" + KEY;

    private static TrackInventoryManager ourInstance;

    /**
     * Keyed by company id; an entry can hold null until its listener's first read, since the
     * getter and the company save also create entries.
     */
    private final ConcurrentHashMap<String, MutableLiveData<Boolean>> companyLiveData = new ConcurrentHashMap<>();
    /**
     * Keyed by product id; an entry means the product's listener was started, so it is attached
     * only once.
     */
    private final ConcurrentHashMap<String, MutableLiveData<Boolean>> productLiveData = new ConcurrentHashMap<>();
    /** The product's own value; absent when the product follows the company. */
    private final ConcurrentHashMap<String, Boolean> productValues = new ConcurrentHashMap<>();
    /** Companies whose default is being listened to. */
    private final ConcurrentHashMap<String, Boolean> listenedCompanies = new ConcurrentHashMap<>();

    public static TrackInventoryManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new TrackInventoryManager();
        }
        return ourInstance;
    }

    private TrackInventoryManager() {
    }

    /**
     * The company default, or null until setCompanyTrackInventoryListener has read it.
     */
    public Boolean getCompanyTrackInventory(String companyId) {
        MutableLiveData<Boolean> liveData = companyLiveData.get(companyId);
        // No entry and a not yet loaded entry both give null.
        return liveData != null ? liveData.getValue() : null;
    }

    public LiveData<Boolean> getCompanyTrackInventoryLiveData(String companyId) {
        // Creates the holder if missing but starts no listener.
        return getCompanyMutableLiveData(companyId);
    }

    public void setCompanyTrackInventoryListener(String companyId) {
        MutableLiveData<Boolean> liveData = getCompanyMutableLiveData(companyId);
        // Recorded before attaching so that attachProductListener does not start a second listener
        // for the company; the entry stays even if the listener is later cancelled.
        listenedCompanies.put(companyId, true);
        String path = String.format(COMPANY_NODE, companyId);
        // FirebaseListeners keeps listeners by path, which lets onCancelled remove this one by the
        // same path.
        FirebaseListeners.getInstance().addValueEventListener(path, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Object value = dataSnapshot.getValue();
                // A missing node or a non-boolean value becomes false, so after the first read the
                // company holder is never null.
                liveData.setValue(value instanceof Boolean ? (Boolean) value : false);
                // Runs after the new value is set so that currentCompanyValue already returns it.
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
    public Promise<Boolean, Exception, Void> setCompanyTrackInventory(Boolean value) {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        App.getSelfUser().then(user -> {
            // The path uses the signed-in user's company.
            String path = String.format(COMPANY_NODE, user.getRepresentingCompanyId());
            // Only this leaf is written; a null value deletes the node.
            DataManager.getFirebaseRef().updateChildren(new HashMap<String, Object>() {{
                put(path, value);
            }}).addOnSuccessListener(aVoid -> {
                // A null write is shown as false, matching the listener's default, while the
                // promise resolves with the raw value, which can be null.
                getCompanyMutableLiveData(user.getRepresentingCompanyId()).setValue(value != null && value);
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
     * Whether the product's inventory is tracked: its own value, else the company's. Starts
     * listening to the product the first time it is asked for.
     */
    public LiveData<Boolean> getProductTrackInventoryLiveData(String productId) {
        MutableLiveData<Boolean> liveData = productLiveData.get(productId);
        // The first call creates an empty holder and starts the listener; later calls return the
        // same holder, empty until a product or company value arrives.
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            productLiveData.put(productId, liveData);
            attachProductListener(productId, liveData);
        }
        return liveData;
    }

    public Promise<Boolean, Exception, Void> setProductTrackInventory(String productId, boolean value) {
        // The primitive boolean can never be null, so only the bulk overload can send null, which
        // on success makes the products follow the company.
        return saveProducts(Arrays.asList(productId), value);
    }

    public Promise<Boolean, Exception, Void> setBulkProductTrackInventory(String[] productIds, Boolean value) {
        return saveProducts(Arrays.asList(productIds), value);
    }

    private Promise<Boolean, Exception, Void> saveProducts(List<String> productIds, Boolean value) {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        // Checked before a token is requested, so offline callers fail at once with the
        // no-connection error.
        if (!NetworkManager.isNetworkConnected()) {
            deferred.reject(ExceptionUtil.getNoInternetConnection());
            return promise;
        }

        FirebaseHelper.getToken().then(token -> {
            // Product flags are written through the backend with the auth token, not through the
            // database client; the body gets its own copy of the ids.
            App.getInstance().getQsApiRetrofitWithoutInterceptor()
                    .upsertProductsTrackInventory(token, new ProductTrackInventoryBody(new ArrayList<>(productIds), value))
                    .enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            if (response.isSuccessful()) {
                                // On success every listed product is updated at once, without
                                // waiting for its listener to report the change.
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
                            // Network or parsing failures are logged and reported as the generic
                            // error.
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

    private void attachProductListener(String productId, MutableLiveData<Boolean> liveData) {
        // Waits for the signed-in user because the product path needs the company id.
        App.getSelfUser().then(user -> {
            String companyId = user.getRepresentingCompanyId();
            // Checking listenedCompanies rather than companyLiveData means a holder created by the
            // getter or by a save does not stop the company listener from being started.
            if (!listenedCompanies.containsKey(companyId)) {
                setCompanyTrackInventoryListener(companyId);
            }
            String path = String.format(PRODUCT_NODE, companyId, productId);
            FirebaseListeners.getInstance().addValueEventListener(path, new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Object value = dataSnapshot.getValue();
                    // A missing or non-boolean value is stored as null, which means the product
                    // follows the company.
                    setProductValue(productId, value instanceof Boolean ? (Boolean) value : null);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Timber.e(databaseError.toException());
                    FirebaseListeners.getInstance().removeValueListener(path);
                }
            });
        }).fail(Timber::e);
    }

    private void setProductValue(String productId, Boolean value) {
        // productValues holds only explicit flags, which is how refreshProductsFollowingCompany
        // tells which products follow the company.
        if (value != null) {
            productValues.put(productId, value);
        } else {
            productValues.remove(productId);
        }
        // Products nobody has asked for keep only the map entry; no holder is created here.
        MutableLiveData<Boolean> liveData = productLiveData.get(productId);
        if (liveData != null) {
            // Example: own flag absent with company true loaded posts true; with no company value
            // loaded yet nothing is posted until the company listener reports one.
            Boolean effective = value != null ? value : currentCompanyValue();
            if (effective != null) {
                // postValue can be called from any thread, which matters because this also runs
                // from the Retrofit callback and the user promise.
                liveData.postValue(effective);
            }
        }
    }

    private void refreshProductsFollowingCompany() {
        Boolean companyValue = currentCompanyValue();
        // Nothing is posted until some company value has loaded.
        if (companyValue == null) {
            return;
        }
        for (String productId : productLiveData.keySet()) {
            // Products with their own flag are skipped, so a company change never overrides them.
            if (!productValues.containsKey(productId)) {
                productLiveData.get(productId).postValue(companyValue);
            }
        }
    }

    /**
     * Returns null while no company holder has a value yet.
     */
    private Boolean currentCompanyValue() {
        // Only the signed-in company is ever listened to, so a loaded value is its value.
        for (MutableLiveData<Boolean> liveData : companyLiveData.values()) {
            if (liveData.getValue() != null) {
                return liveData.getValue();
            }
        }
        return null;
    }

    /**
     * Creates an empty holder on first use, so reads, the listener and the company save share one
     * LiveData.
     */
    private MutableLiveData<Boolean> getCompanyMutableLiveData(String companyId) {
        MutableLiveData<Boolean> liveData = companyLiveData.get(companyId);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            companyLiveData.put(companyId, liveData);
        }
        return liveData;
    }
}
