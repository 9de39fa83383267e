/*
 * Keeps a company-wide flag for capturing shipping addresses, plus an optional per-catalogue
 * override, in the Firebase Realtime Database under
 * company-experiments/<id>/captureShippingAddress and
 * catalogue-experiments/<id>/captureShippingAddress. Results come back as jdeferred promises of a
 * model that records which level the value came from. Writes go straight to the database and, once
 * they succeed, update the shared in-memory refMap. Reads consult refMap first and otherwise fall
 * back to fetchBooleanPromise, which registers a listener and fills refMap. A non-null catalogue
 * value wins over the company value, and a missing company value reads as false.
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

public class CaptureShippingAddressManager {

    /**
     * Created lazily by getInstance and set back to null by clear. Every caller of getInstance
     * shares the one refMap held by this instance.
     */
    private static CaptureShippingAddressManager ourInstance;

    /**
     * Tells the caller whether a model's value came from the catalogue override or from the
     * company setting. The false default, used when neither path holds a Boolean, is reported as
     * COMPANY.
     */
    public enum Type {
        COMPANY, CATALOGUE;
    }

    private HashMap<String, MutableLiveData<CaptureShippingAddressModel>> captureShippingAddressMutableLiveData = new HashMap<>();
    /**
     * Cache keyed by full database path. A key holding null means the path was read and held
     * nothing Boolean, or a catalogue override was written as null. The getters treat that
     * differently from a path never read, which is why containsKey and get are checked separately.
     */
    private HashMap<String, Boolean> refMap = new HashMap<>();

    public static synchronized CaptureShippingAddressManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new CaptureShippingAddressManager();
        }
        return ourInstance;
    }

    /**
     * Writes the company flag. Only after the database reports success does it cache the value and
     * resolve with a COMPANY model carrying it. A failed write rejects with the database's
     * exception and leaves refMap untouched.
     */
    public Promise<CaptureShippingAddressModel, Exception, Void> setCompanyCaptureShippingAddressPromise(@Nonnull String companyId, @Nonnull Boolean value) {

        Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();

        String companyRef = String.format("company-experiments/%s/captureShippingAddress", companyId);

        DataManager.getFirebaseRef().child(companyRef).setValue(value)
                .addOnSuccessListener(__ -> {

                    refMap.put(companyRef, value);

                    if (deferred.isPending()) {
                        deferred.resolve(new CaptureShippingAddressModel(Type.COMPANY, value));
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
     * Writing null removes the catalogue override. The cache then records null for the catalogue
     * path, and the promise resolves with the company's effective value instead. For example, a
     * company value of true gives COMPANY/true, and an empty company path gives COMPANY/false. A
     * non-null value resolves as a CATALOGUE model.
     */
    public Promise<CaptureShippingAddressModel, Exception, Void> setCatalogueCaptureShippingAddressPromise(@Nonnull String companyId, @Nonnull String catalogueId, Boolean value) {

        Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();

        String catalogueRef = String.format("catalogue-experiments/%s/captureShippingAddress", catalogueId);
        String companyRef = String.format("company-experiments/%s/captureShippingAddress", companyId);

        DataManager.getFirebaseRef().child(catalogueRef).setValue(value)
                .addOnSuccessListener(aVoid -> {

                    refMap.put(catalogueRef, value);

                    if (value == null) {
                        // Served from refMap when the company path is cached, otherwise read from
                        // the database.
                        fetchBooleanPromise(companyRef).then(companyValue -> {
                            if (deferred.isPending()) {
                                deferred.resolve(new CaptureShippingAddressModel(Type.COMPANY, companyValue != null ? companyValue : false));
                            }
                        });
                    } else {
                        CaptureShippingAddressModel captureShippingAddressModel = new CaptureShippingAddressModel(Type.CATALOGUE, value);
                        if (deferred.isPending()) {
                            deferred.resolve(captureShippingAddressModel);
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
     * Resolves synchronously from the cache when the company path was read or written before,
     * mapping a cached null to false. Otherwise it waits for a database read.
     */
    public Promise<CaptureShippingAddressModel, Exception, Void> getCompanyCaptureShippingAddressPromise(@Nonnull String companyId) {

        Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();

        String companyRef = String.format("company-experiments/%s/captureShippingAddress", companyId);

        if (refMap.containsKey(companyRef)) {
            Boolean value = refMap.get(companyRef) != null ? refMap.get(companyRef) : false;
            deferred.resolve(new CaptureShippingAddressModel(Type.COMPANY, value));
            return promise;
        }

        fetchBooleanPromise(companyRef).then(data -> {

            Boolean value = data != null ? data : false;

            if (deferred.isPending()) {
                deferred.resolve(new CaptureShippingAddressModel(Type.COMPANY, value));
            }
        });

        return promise;
    }

    public Promise<CaptureShippingAddressModel, Exception, Void> getCatalogueCaptureShippingAddressPromise(@Nonnull String companyId, @Nonnull String catalogueId) {

        Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();

        String companyRef = String.format("company-experiments/%s/captureShippingAddress", companyId);
        String catalogueRef = String.format("catalogue-experiments/%s/captureShippingAddress", catalogueId);

        // There are two cached shortcuts. First, a cached non-null override wins. Second, if both
        // paths are cached and the override is null, the company value (or false) is used. Both
        // shortcuts need the company path in refMap; otherwise the fetch branch runs, and it still
        // serves any cached path from refMap.
        if (refMap.containsKey(companyRef) && refMap.get(catalogueRef) != null) {
            deferred.resolve(new CaptureShippingAddressModel(Type.CATALOGUE, refMap.get(catalogueRef)));
            return promise;
        } else if (refMap.containsKey(companyRef) && refMap.containsKey(catalogueRef)) {
            Boolean value = refMap.get(companyRef) != null ? refMap.get(companyRef) : false;
            deferred.resolve(new CaptureShippingAddressModel(Type.COMPANY, value));
            return promise;
        } else {
            // Fetches both paths together. Results keep argument order, so index 0 is the company
            // value and index 1 the catalogue value.
            new DefaultDeferredManager().when(
                    fetchBooleanPromise(companyRef),
                    fetchBooleanPromise(catalogueRef))
                    .then(results -> {

                        Boolean companyValue = (Boolean) results.get(0).getResult();
                        Boolean catalogueValue = (Boolean) results.get(1).getResult();

                        CaptureShippingAddressModel captureShippingAddressModel = null;

                        // Precedence is catalogue, then company, then false. For example,
                        // catalogue null and company true gives COMPANY/true.
                        if (catalogueValue != null) {
                            captureShippingAddressModel = new CaptureShippingAddressModel(Type.CATALOGUE, catalogueValue);
                        } else if (companyValue != null) {
                            captureShippingAddressModel = new CaptureShippingAddressModel(Type.COMPANY, companyValue);
                        } else {
                            captureShippingAddressModel = new CaptureShippingAddressModel(Type.COMPANY, false);
                        }

                        if (deferred.isPending()) {
                            deferred.resolve(captureShippingAddressModel);
                        }
                    })
                    .fail(o -> {
                        if (deferred.isPending()) {
                            deferred.reject(new Exception("Something went wrong"));
                        }
                    });
        }

        return promise;
    }

    /**
     * Resolves at once with the cached value, possibly null, when the path is in refMap. Otherwise
     * it registers a value listener through FirebaseListeners and settles on the first callback.
     */
    private Promise<Boolean, Exception, Void> fetchBooleanPromise(@Nonnull String ref) {

        Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();

        if (refMap.containsKey(ref)) {
            if (deferred.isPending()) {
                deferred.resolve(refMap.get(ref));
            }
        } else {

            FirebaseListeners.getInstance().addValueEventListener(ref, new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // Any non-Boolean value, including an absent node, becomes null, so callers
                    // fall back to the company value or false.
                    Boolean value = dataSnapshot.getValue() instanceof Boolean ? (Boolean) dataSnapshot.getValue() : null;
                    // Stored on every callback, so later changes delivered to this listener
                    // refresh refMap even though the promise settles only once.
                    add(ref, value);

                    if (deferred.isPending()) {
                        // Resolves with the same checked value that was cached above.
                        deferred.resolve(value);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Removing the entry makes the next request for this path read the database
                    // again instead of reusing a cached result.
                    remove(ref);
                    if (deferred.isPending()) {
                        deferred.reject(databaseError.toException());
                    }
                }
            });
        }

        return promise;
    }

    private void add(@Nonnull String ref, Boolean value) {
        refMap.put(ref, value);
    }

    private void remove(@Nonnull String ref) {
        refMap.remove(ref);
    }

    /**
     * Existing references keep this instance and its cache; only later getInstance calls get a new
     * instance with an empty refMap.
     */
    public void clear() {
        ourInstance = null;
    }

    /**
     * Pairs the resolved flag with the level it came from. As an inner class, each model holds a
     * reference to the manager that created it.
     */
    public class CaptureShippingAddressModel {

        private Type type;
        private Boolean value;

        public CaptureShippingAddressModel(Type type, Boolean value) {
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
}
