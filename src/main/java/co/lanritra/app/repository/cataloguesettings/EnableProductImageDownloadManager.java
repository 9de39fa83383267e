/*
 * Reads and writes a boolean flag at a company node and at a catalogue node of the Firebase
 * realtime database, and reports which level supplies the effective value. Each public call
 * returns a jdeferred promise of a model that pairs the value with COMPANY or CATALOGUE. Writes
 * and reads share refMap, a cache keyed by path, so a value written or fetched once is served
 * again without a database read. A catalogue value, when present, takes precedence over the
 * company value. A value missing at both levels resolves as false.
 */
package co.lanritra.app.repository.cataloguesettings;

import androidx.lifecycle.MutableLiveData;

import co.lanritra.app.DataManager;
import co.lanritra.app.common.FirebaseListeners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

import javax.annotation.Nonnull;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.impl.DeferredObject;

public class EnableProductImageDownloadManager {

    /**
     * Held until clear() drops it. getInstance is synchronized, so two first callers cannot build
     * two separate instances.
     */
    private static EnableProductImageDownloadManager ourInstance;

    private HashMap<String, MutableLiveData<EnableProductImageDownloadModel>> productImageDownloadMutableLiveData = new HashMap<>();
    /**
     * Cache keyed by full database path. A key mapped to null means the node was read or written
     * as holding no boolean. An absent key means nothing is known yet, and the getters treat these
     * two cases differently.
     */
    private HashMap<String, Boolean> refMap = new HashMap<>();

    public static synchronized EnableProductImageDownloadManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new EnableProductImageDownloadManager();
        }
        return ourInstance;
    }

    /**
     * Writes the company flag. Only after the database confirms the write does it cache the value
     * and resolve with a COMPANY model. A failed write rejects with the task's exception and
     * leaves refMap unchanged.
     */
    public Promise<EnableProductImageDownloadModel, Exception, Void> setCompanyEnableProductImageDownloadPromise(@Nonnull String companyId, @Nonnull Boolean enabledProductDownload) {
        Deferred<EnableProductImageDownloadModel, Exception, Void> deferred = new DeferredObject<>();
        Promise<EnableProductImageDownloadModel, Exception, Void> promise = deferred.promise();

        // For companyId "c1" this builds "company-experiments/c1/enableProductDownload", the same
        // key the getters build, so the cache entry written below is the one they look up.
        String enableProductImageDownloadPath = String.format("company-experiments/%s/enableProductDownload", companyId);

        DataManager.getFirebaseRef().child(enableProductImageDownloadPath).setValue(enabledProductDownload)
                .addOnSuccessListener(aVoid -> {
                    refMap.put(enableProductImageDownloadPath, enabledProductDownload);
                    // The pending check keeps the deferred from being settled more than once.
                    if (deferred.isPending()) {
                        deferred.resolve(new EnableProductImageDownloadModel(Type.COMPANY, enabledProductDownload));
                    }
                })
                .addOnFailureListener(e -> {
                    if (deferred.isPending()) {
                        deferred.reject(e);
                    }
                });

        return promise;
    }

    /**
     * Writes the catalogue flag, where passing null clears it. On success the catalogue path is
     * cached even when the value is null, so later getters see the catalogue as known to be
     * absent.
     */
    public Promise<EnableProductImageDownloadModel, Exception, Void> setCatalogueEnableProductImageDownloadPromise(@Nonnull String companyId, @Nonnull String catalogueId, Boolean enabledProductDownload) {
        Deferred<EnableProductImageDownloadModel, Exception, Void> deferred = new DeferredObject<>();
        Promise<EnableProductImageDownloadModel, Exception, Void> promise = deferred.promise();

        String enabledProductDownloadPath = String.format("catalogue-experiments/%s/enableProductDownload", catalogueId);
        String enableProductImageDownloadPath = String.format("company-experiments/%s/enableProductDownload", companyId);

        DataManager.getFirebaseRef().child(enabledProductDownloadPath).setValue(enabledProductDownload)
                .addOnSuccessListener(aVoid -> {
                    refMap.put(enabledProductDownloadPath, enabledProductDownload);
                    if (enabledProductDownload == null) {
                        // Catalogue value cleared, so the company value applies
                        fetchBooleanPromise(enableProductImageDownloadPath)
                                .then(companyEnableProductImageDownload -> {
                                    if (deferred.isPending()) {
                                        // A company node that is missing or not a boolean resolves
                                        // as false, the same default the getters use.
                                        deferred.resolve(new EnableProductImageDownloadModel(Type.COMPANY, companyEnableProductImageDownload != null ? companyEnableProductImageDownload : false));
                                    }
                                });
                    } else {
                        EnableProductImageDownloadModel enableProductImageDownloadModel = new EnableProductImageDownloadModel(Type.CATALOGUE, enabledProductDownload);
                        if (deferred.isPending()) {
                            deferred.resolve(enableProductImageDownloadModel);
                        }
                    }
                })
                .addOnFailureListener(e -> {
                    if (deferred.isPending()) {
                        deferred.reject(e);
                    }
                });

        return promise;
    }

    /**
     * Serves a cached company value when the path is known and maps a cached null to false.
     * Otherwise it reads the path once through fetchBooleanPromise.
     */
    public Promise<EnableProductImageDownloadModel, Exception, Void> getCompanyEnableProductImageDownloadPromise(@Nonnull String companyId) {
        Deferred<EnableProductImageDownloadModel, Exception, Void> deferred = new DeferredObject<>();
        Promise<EnableProductImageDownloadModel, Exception, Void> promise = deferred.promise();

        String enableProductImageDownloadPath = String.format("company-experiments/%s/enableProductDownload", companyId);

        // Uses containsKey rather than a null check on get, because a cached null is a valid
        // answer meaning no stored value.
        if (refMap.containsKey(enableProductImageDownloadPath)) {
            boolean enableProductImageDownload = refMap.get(enableProductImageDownloadPath) != null ? refMap.get(enableProductImageDownloadPath) : false;
            deferred.resolve(new EnableProductImageDownloadModel(Type.COMPANY, enableProductImageDownload));
            return promise;
        }

        fetchBooleanPromise(enableProductImageDownloadPath).then(enabledProductImageDownload -> {
            if (enabledProductImageDownload == null) enabledProductImageDownload = false;
            if (deferred.isPending()) {
                deferred.resolve(new EnableProductImageDownloadModel(Type.COMPANY, enabledProductImageDownload));
            }
        });

        return promise;
    }

    /**
     * Resolves the effective flag for a catalogue in three stages. First it checks for a cached
     * catalogue boolean. Next it uses the cached company value when the catalogue is cached as
     * absent. Otherwise it reads both paths together.
     */
    public Promise<EnableProductImageDownloadModel, Exception, Void> getCatalogueEnableProductImageDownloadPromise(@Nonnull String companyId, @Nonnull String catalogueId) {
        Deferred<EnableProductImageDownloadModel, Exception, Void> deferred = new DeferredObject<>();
        Promise<EnableProductImageDownloadModel, Exception, Void> promise = deferred.promise();
        String enableProductImageDownloadPath = String.format("company-experiments/%s/enableProductDownload", companyId);
        String enabledProductImageDownloadPath = String.format("catalogue-experiments/%s/enableProductDownload", catalogueId);

        // This shortcut needs the company path cached and a non-null catalogue entry. For example,
        // with company cached true and catalogue cached false, it resolves CATALOGUE false without
        // any read.
        if (refMap.containsKey(enableProductImageDownloadPath) && refMap.get(enabledProductImageDownloadPath) != null) {
            deferred.resolve(new EnableProductImageDownloadModel(Type.CATALOGUE, refMap.get(enabledProductImageDownloadPath)));
            return promise;
        }

        // With the company value cached and the catalogue value cached as absent, this returns the
        // company value without reading the catalogue node.
        if (refMap.containsKey(enableProductImageDownloadPath) && refMap.containsKey(enabledProductImageDownloadPath)) {
            // A company path cached as null still resolves as false here.
            boolean enableProductImageDownload = refMap.get(enableProductImageDownloadPath) != null ? refMap.get(enableProductImageDownloadPath) : false;
            deferred.resolve(new EnableProductImageDownloadModel(Type.COMPANY, enableProductImageDownload));
            return promise;
        }

        DefaultDeferredManager defaultDeferredManager = new DefaultDeferredManager();
        // Both fetches start at once, and the manager waits for both. Either fetch may be served
        // from refMap, so only paths that are not cached reach the database.
        defaultDeferredManager.when(fetchBooleanPromise(enableProductImageDownloadPath), fetchBooleanPromise(enabledProductImageDownloadPath))
                .then(results -> {
                    // Results come back in the order the promises were passed to when: index 0 is
                    // the company value and index 1 is the catalogue value.
                    Boolean companyEnableProductImageDownload = (Boolean) results.get(0).getResult();
                    Boolean catalogueEnableProductImageDownload = (Boolean) results.get(1).getResult();
                    // Catalogue value wins, then company value, then disabled
                    EnableProductImageDownloadModel enableProductImageDownloadModel;
                    // Example: catalogue null and company true yields COMPANY true, while
                    // catalogue false and company true yields CATALOGUE false.
                    if (catalogueEnableProductImageDownload != null) {
                        enableProductImageDownloadModel = new EnableProductImageDownloadModel(Type.CATALOGUE, catalogueEnableProductImageDownload);
                    } else if (companyEnableProductImageDownload != null) {
                        enableProductImageDownloadModel = new EnableProductImageDownloadModel(Type.COMPANY, companyEnableProductImageDownload);
                    } else {
                        enableProductImageDownloadModel = new EnableProductImageDownloadModel(Type.COMPANY, false);
                    }
                    if (deferred.isPending()) {
                        deferred.resolve(enableProductImageDownloadModel);
                    }
                })
                .fail(oneReject -> {
                    if (deferred.isPending()) {
                        deferred.reject(new Exception("Something went wrong"));
                    }
                });

        return promise;
    }

    /**
     * Resolves with the boolean stored at a path, or null when the node is missing or holds
     * another type. A cache hit resolves at once. Otherwise a value listener is registered through
     * FirebaseListeners. Each onDataChange delivery refreshes refMap, but only the first one
     * settles the promise.
     */
    private Promise<Boolean, Exception, Void> fetchBooleanPromise(@Nonnull String valueRef) {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        if (refMap.containsKey(valueRef)) {
            if (deferred.isPending()) {
                deferred.resolve(refMap.get(valueRef));
            }
            return promise;
        }

        FirebaseListeners.getInstance().addValueEventListener(valueRef, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The instanceof test turns both a missing node, whose getValue is null, and any
                // non-boolean value into null.
                Boolean enableProductImageDownload = snapshot.getValue() instanceof Boolean ? (Boolean) snapshot.getValue() : null;
                add(valueRef, enableProductImageDownload);

                if (deferred.isPending()) {
                    // Resolves with the filtered value, so a non-boolean stored value yields null.
                    deferred.resolve(enableProductImageDownload);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Dropping the entry makes the next call for this path go to the database instead
                // of reusing a cached entry.
                remove(valueRef);

                if (deferred.isPending()) {
                    deferred.reject(error.toException());
                }
            }
        });

        return promise;
    }

    private void add(@Nonnull String ref, Boolean value) {
        refMap.put(ref, value);
    }

    private void remove(@Nonnull String ref) {
        refMap.remove(ref);
    }

    /**
     * Only the static reference is dropped. The next getInstance builds a new manager with an
     * empty refMap, while callers still holding this instance keep its cache.
     */
    public void clear() {
        ourInstance = null;
    }

    /**
     * Declared as an inner, non-static class, so each model is tied to the manager that created
     * it. The type field tells which level supplied the value.
     */
    public class EnableProductImageDownloadModel {
        private Type type;
        private Boolean value;

        public EnableProductImageDownloadModel(Type type, Boolean value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public void setType(Type type) {
            this.type = type;
        }

        public Boolean getValue() {
            return value;
        }

        public void setValue(Boolean value) {
            this.value = value;
        }
    }

    public enum Type {
        COMPANY,
        CATALOGUE
    }
}
