/*
 * Reads and writes the accept-payments-on-order-confirmation flag at two levels through one shared
 * instance: per catalogue under catalogue-experiments, and per company under company-experiments.
 * The public combined lookup runs both reads together and prefers the catalogue value. It falls
 * back to the company value when the catalogue node holds no Boolean. Each read registers a live
 * database listener through FirebaseListeners that keeps a cached model up to date, so later calls
 * resolve from the cache at once. The two setters each write a single path with updateChildren and
 * report success as true.
 */
package co.lanritra.app.repository.catalogueexperiments;

import co.lanritra.app.DataManager;
import co.lanritra.app.common.FirebaseListeners;
import co.lanritra.app.models.catalogueexperiments.AcceptPaymentsOnOrderConfirmationModel;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.impl.DeferredObject;
import org.jdeferred.multiple.MultipleResults;
import org.jdeferred.multiple.OneReject;

import timber.log.Timber;

public class AcceptPaymentsOnOrderConfirmation {

    /**
     * Shared instance, created on the first getInstance call; either listener's onCancelled clears
     * it, so the next caller gets a new instance with empty caches.
     */
    private static AcceptPaymentsOnOrderConfirmation ourInstance;
    /**
     * Holds one company-level model, filled by the first company read's listener and reused by
     * every later company read.
     */
    private AcceptPaymentsOnOrderConfirmationModel companyAcceptPayment;
    /**
     * Maps a catalogue id to its catalogue-level model; an entry stays only while that catalogue's
     * node holds a Boolean.
     */
    private ConcurrentHashMap<String, AcceptPaymentsOnOrderConfirmationModel> companyAcceptPaymentMap = new ConcurrentHashMap<>();


    /**
     * Builds the single instance lazily on first use; both caches live only as long as that
     * instance does.
     */
    public static AcceptPaymentsOnOrderConfirmation getInstance() {
        if (ourInstance == null) {
            ourInstance = new AcceptPaymentsOnOrderConfirmation();
        }
        return ourInstance;
    }

    /**
     * Waits for both the catalogue read and the company read, then settles once. Example: with the
     * catalogue node true and the company node false, it resolves the catalogue model with value
     * true. With the catalogue node missing, it resolves the company model, whose value is false
     * unless the company node holds a Boolean. A rejection from either read becomes a generic
     * exception, and the database error is not passed on.
     */
    public Promise<AcceptPaymentsOnOrderConfirmationModel, Exception, Void> getCatalogueAcceptPaymentsOnOrderConfirmation(String catalogueId, String companyId) {
        Deferred<AcceptPaymentsOnOrderConfirmationModel, Exception, Void> deferred = new DeferredObject<>();
        Promise<AcceptPaymentsOnOrderConfirmationModel, Exception, Void> promise = deferred.promise();
        DefaultDeferredManager defaultDeferredManager = new DefaultDeferredManager();
        defaultDeferredManager.when(
                getCatalogueAcceptPaymentsOnOrderConfirmation(catalogueId),
                getCompanyAcceptPaymentsOnOrderConfirmation(companyId))
                .then((MultipleResults results) -> {
                    // The catalogue read resolves null when its node is not a Boolean, and that
                    // null is what selects the company fallback here.
                    if (results.get(0).getResult() != null) {
                        if (deferred.isPending()) {
                            deferred.resolve((AcceptPaymentsOnOrderConfirmationModel) results.get(0).getResult());
                        }
                    } else {
                        deferred.resolve((AcceptPaymentsOnOrderConfirmationModel) results.get(1).getResult());
                    }
                }).fail((OneReject e) -> {
            if (deferred.isPending()) {
                deferred.reject(new Exception("Something went wrong"));
            }
        });
        return promise;
    }

    /**
     * Resolves the company-level model and starts a listener on first use. Until the first
     * snapshot arrives the cache is still null, so each call made in the meantime asks
     * FirebaseListeners for another listener on the same path.
     */
    public Promise<AcceptPaymentsOnOrderConfirmationModel, Exception, Void> getCompanyAcceptPaymentsOnOrderConfirmation(String companyId) {
        Deferred<AcceptPaymentsOnOrderConfirmationModel, Exception, Void> deferred = new DeferredObject<>();
        Promise<AcceptPaymentsOnOrderConfirmationModel, Exception, Void> promise = deferred.promise();

        if (companyAcceptPayment == null) {

            FirebaseListeners.getInstance().addValueEventListener(
                    String.format("company-experiments/%s/acceptPaymentsOnOrderConfirmation", companyId),
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            // The same model object is reused and mutated on each snapshot, so
                            // callers holding it from an earlier resolve see the current value.
                            if (companyAcceptPayment == null) {
                                companyAcceptPayment = new AcceptPaymentsOnOrderConfirmationModel();
                            }
                            companyAcceptPayment.setId(companyId);
                            companyAcceptPayment.setType(
                                    AcceptPaymentsOnOrderConfirmationModel.AcceptPaymentsOnOrderConfirmationType.COMPANY);
                            // Anything other than a Boolean, including a missing node, reads as
                            // false at the company level.
                            if (snapshot.getValue() instanceof Boolean) {
                                companyAcceptPayment.setValue((Boolean) snapshot.getValue());
                            } else {
                                companyAcceptPayment.setValue(false);
                            }
                            // Only the first snapshot settles this call's promise; later snapshots
                            // just refresh the cached model.
                            if (deferred.isPending()) {
                                deferred.resolve(companyAcceptPayment);
                            }
                        }

                        // Clearing the singleton means the next getInstance call starts with empty
                        // caches and reads the database again, while this instance keeps its own
                        // cache.
                        @Override
                        public void onCancelled(DatabaseError e) {
                            // The pending promise is rejected here, so a combined lookup
                            // waiting on it completes.
                            ourInstance = null;
                            if (deferred.isPending()) {
                                deferred.reject(e.toException());
                            }
                        }
                    });

        } else {
            // On a cache hit the promise is already resolved when returned, so done callbacks the
            // caller attaches run straight away.
            if (deferred.isPending()) {
                deferred.resolve(companyAcceptPayment);
            }
        }

        return promise;
    }

    /**
     * Writes the catalogue-level flag with updateChildren on the root, keyed by the full path. A
     * null acceptPayments deletes the node, after which catalogue reads resolve null and the
     * combined lookup uses the company value. Resolves true on success; on failure it logs the
     * error and rejects with the database exception.
     */
    public Promise<Boolean, Exception, Void> setAcceptPaymentsOnOrderConfirmation(String catalogueId, Boolean acceptPayments) {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        DataManager.getFirebaseRef()
                .updateChildren(new HashMap<String, Object>() {
                    {
                        put(String.format("catalogue-experiments/%s/acceptPaymentsOnOrderConfirmation", catalogueId),
                                acceptPayments);
                    }
                }).addOnSuccessListener(v -> {
            if (deferred.isPending()) {
                deferred.resolve(true);
            }
        }).addOnFailureListener(e -> {
            Timber.e(e);
            if (deferred.isPending()) {
                deferred.reject(e);
            }
        });
        return promise;
    }

    /**
     * Company-level counterpart of the catalogue setter. The primitive boolean means the company
     * node cannot be deleted through it. It does not touch the cached company model, which changes
     * only through its listener.
     */
    public Promise<Boolean, Exception, Void> setCompanyAcceptPaymentsOnOrderConfirmation(String companyId, boolean acceptPayments) {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        DataManager.getFirebaseRef()
                .updateChildren(new HashMap<String, Object>() {
                    {
                        put(String.format("company-experiments/%s/acceptPaymentsOnOrderConfirmation", companyId),
                                acceptPayments);
                    }
                }).addOnSuccessListener(v -> {
            if (deferred.isPending()) {
                deferred.resolve(true);
            }
        }).addOnFailureListener(e -> {
            Timber.e(e);
            if (deferred.isPending()) {
                deferred.reject(e);
            }
        });
        return promise;
    }

    /**
     * Resolves the catalogue-level model, or null when there is no catalogue setting. A cached
     * entry resolves at once; otherwise a listener is registered and its first snapshot settles
     * the promise.
     */
    private Promise<AcceptPaymentsOnOrderConfirmationModel, Exception, Void> getCatalogueAcceptPaymentsOnOrderConfirmation(String catalogueId) {
        Deferred<AcceptPaymentsOnOrderConfirmationModel, Exception, Void> deferred = new DeferredObject<>();
        Promise<AcceptPaymentsOnOrderConfirmationModel, Exception, Void> promise = deferred.promise();

        // Entries are added only inside onDataChange, so a call made before the first snapshot
        // still takes the listener path.
        if (companyAcceptPaymentMap.get(catalogueId) != null) {
            if (deferred.isPending()) {
                deferred.resolve(companyAcceptPaymentMap.get(catalogueId));
            }
        } else {

            FirebaseListeners.getInstance().addValueEventListener(String.format("catalogue-experiments/%s/acceptPaymentsOnOrderConfirmation", catalogueId),
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {

                            // The entry is created before the type check so that later snapshots
                            // update the same object; the else branch removes it again.
                            AcceptPaymentsOnOrderConfirmationModel model = companyAcceptPaymentMap.get(catalogueId);
                            if (model == null) {
                                model = new AcceptPaymentsOnOrderConfirmationModel();
                                companyAcceptPaymentMap.put(catalogueId, model);
                            }
                            if (snapshot.getValue() instanceof Boolean) {
                                model.setType(AcceptPaymentsOnOrderConfirmationModel.AcceptPaymentsOnOrderConfirmationType.CATALOGUE);
                                model.setId(catalogueId);
                                model.setValue((Boolean) snapshot.getValue());
                            } else {
                                // A missing or non-Boolean node means there is no catalogue
                                // override. The listener is dropped and the entry removed, so the
                                // next read queries the database afresh. Null is resolved so the
                                // combined lookup can fall back to the company value.
                                model = null;
                                FirebaseListeners.getInstance().removeValueListener(
                                        String.format("catalogue-experiments/%s/acceptPaymentsOnOrderConfirmation", catalogueId));
                                companyAcceptPaymentMap.remove(catalogueId);
                            }
                            if (deferred.isPending()) {
                                deferred.resolve(model);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError e) {
                            // Same reset as in the company listener: the next getInstance call
                            // gets a new instance with empty caches.
                            ourInstance = null;
                            if (deferred.isPending()) {
                                deferred.reject(e.toException());
                            }
                        }
                    });
        }

        return promise;
    }
}
