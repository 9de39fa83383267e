/*
 * Reads and writes an order-confirmation message string at a company node and at a catalogue node
 * of the Firebase realtime database, and reports which level supplies the message in effect. Each
 * public call returns a jdeferred promise of a MessageModel that pairs the text with COMPANY or
 * CATALOGUE. Writes and reads share refMap, a cache keyed by path, so a message written or fetched
 * once is served without another read. A catalogue message, when present, takes precedence over
 * the company message, and defaultText fills in when neither level holds a string.
 */
package co.lanritra.app.repository.cataloguesettings;

import androidx.lifecycle.MutableLiveData;

import co.lanritra.app.DataManager;
import co.lanritra.app.common.ExceptionUtil;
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

public class OrderConfirmationCustomMessageManager {

    /**
     * Held until clear() drops it. getInstance is synchronized, so two first callers cannot build
     * two separate instances.
     */
    private static OrderConfirmationCustomMessageManager ourInstance;

    /**
     * The getters and the catalogue setter's fallback substitute this text whenever neither level
     * holds a string.
     */
    private String defaultText = "";
    private HashMap<String, MutableLiveData<MessageModel>> liveDataHashMap = new HashMap<>();
    /**
     * Cache keyed by full database path. A key mapped to null records a node with no string. An
     * absent key means the path has not been read or written yet.
     */
    private HashMap<String, String> refMap = new HashMap<>();

    public static synchronized OrderConfirmationCustomMessageManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new OrderConfirmationCustomMessageManager();
        }
        return ourInstance;
    }

    /**
     * Writes the company message, and only after the write succeeds does it cache the message and
     * resolve with a COMPANY model. A failed write rejects with the task's exception and leaves
     * refMap unchanged.
     */
    public Promise<MessageModel, Exception, Void> setCompanyOrderConfirmationCustomMessagePromise(@Nonnull String companyId, @Nonnull String customMessage) {
        Deferred<MessageModel, Exception, Void> deferred = new DeferredObject<>();
        Promise<MessageModel, Exception, Void> promise = deferred.promise();

        String orderConfirmationRef = String.format("company-experiments/%s/orderConfirmationCustomMessage", companyId);

        DataManager.getFirebaseRef().child(orderConfirmationRef).setValue(customMessage)
                .addOnSuccessListener(aVoid -> {
                    refMap.put(orderConfirmationRef, customMessage);
                    if (deferred.isPending()) {
                        deferred.resolve(new MessageModel(Type.COMPANY, customMessage));
                    }
                })
                .addOnFailureListener(e -> {
                    if (deferred.isPending()) {
                        deferred.reject(e);
                    }
                });

        return promise;
    }

    public Promise<MessageModel, Exception, Void> setCatalogueOrderConfirmationCustomMessagePromise(@Nonnull String companyId, @Nonnull String catalogueId, String customMessage) {
        Deferred<MessageModel, Exception, Void> deferred = new DeferredObject<>();
        Promise<MessageModel, Exception, Void> promise = deferred.promise();

        // For catalogueId "k9" this builds
        // "catalogue-experiments/k9/orderConfirmationCustomMessage", the same key the getters look
        // up in refMap.
        String catalogueOrderConfirmationCustomMessageRef = String.format("catalogue-experiments/%s/orderConfirmationCustomMessage", catalogueId);
        String companyOrderConfirmationCustomMessageRef = String.format("company-experiments/%s/orderConfirmationCustomMessage", companyId);

        DataManager.getFirebaseRef().child(catalogueOrderConfirmationCustomMessageRef).setValue(customMessage)
                .addOnSuccessListener(aVoid -> {
                    // A null message is cached too, marking the catalogue as known to be empty for
                    // later getters.
                    refMap.put(catalogueOrderConfirmationCustomMessageRef, customMessage);
                    if (customMessage == null) {
                        // Catalogue message cleared, so the company message applies
                        fetchStringPromise(companyOrderConfirmationCustomMessageRef)
                                .then(companyCustomMessage -> {
                                    // Falls back to defaultText when the company node is missing
                                    // or holds a non-string.
                                    companyCustomMessage = companyCustomMessage == null ? defaultText : companyCustomMessage;
                                    if (deferred.isPending()) {
                                        deferred.resolve(new MessageModel(Type.COMPANY, companyCustomMessage));
                                    }
                                });
                    } else {
                        MessageModel customMessageModel = new MessageModel(Type.CATALOGUE, customMessage);
                        if (deferred.isPending()) {
                            deferred.resolve(customMessageModel);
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
     * Serves a cached company message when the path is known, with a cached null becoming
     * defaultText. Otherwise it reads the path once through fetchStringPromise.
     */
    public Promise<MessageModel, Exception, Void> getCompanyOrderConfirmationCustomMessagePromise(@Nonnull String companyId) {
        Deferred<MessageModel, Exception, Void> deferred = new DeferredObject<>();
        Promise<MessageModel, Exception, Void> promise = deferred.promise();

        String companyOrderConfirmationCustomMessageRef = String.format("company-experiments/%s/orderConfirmationCustomMessage", companyId);

        // Uses containsKey rather than a null check on get, because a cached null is a valid
        // answer.
        if (refMap.containsKey(companyOrderConfirmationCustomMessageRef)) {
            String companyCustomMessageString = refMap.get(companyOrderConfirmationCustomMessageRef) != null ? refMap.get(companyOrderConfirmationCustomMessageRef) : defaultText;
            deferred.resolve(new MessageModel(Type.COMPANY, companyCustomMessageString));
            return promise;
        }

        fetchStringPromise(companyOrderConfirmationCustomMessageRef).then(companyCustomMessageString -> {
            if (companyCustomMessageString == null) companyCustomMessageString = defaultText;
            if (deferred.isPending()) {
                deferred.resolve(new MessageModel(Type.COMPANY, companyCustomMessageString));
            }
        });

        return promise;
    }

    /**
     * Resolves the message in effect for a catalogue in three stages. First it checks for a cached
     * catalogue string. Next it uses the cached company message when the catalogue is cached as
     * empty. Otherwise it reads both paths together.
     */
    public Promise<MessageModel, Exception, Void> getCatalogueOrderConfirmationCustomMessagePromise(@Nonnull String companyId, @Nonnull String catalogueId) {
        Deferred<MessageModel, Exception, Void> deferred = new DeferredObject<>();
        Promise<MessageModel, Exception, Void> promise = deferred.promise();

        String companyOrderConfirmationCustomMessageRef = String.format("company-experiments/%s/orderConfirmationCustomMessage", companyId);
        String catalogueOrderConfirmationCustomMessageRef = String.format("catalogue-experiments/%s/orderConfirmationCustomMessage", catalogueId);

        // Example: with the company path cached and the catalogue cached as "Thanks", this
        // resolves CATALOGUE "Thanks" without touching the database.
        if (refMap.containsKey(companyOrderConfirmationCustomMessageRef) && refMap.get(catalogueOrderConfirmationCustomMessageRef) != null) {
            deferred.resolve(new MessageModel(Type.CATALOGUE, refMap.get(catalogueOrderConfirmationCustomMessageRef)));
            return promise;
        }

        // With the company message cached and the catalogue node cached as absent, this returns
        // the company message without reading the catalogue node.
        if (refMap.containsKey(companyOrderConfirmationCustomMessageRef) && refMap.containsKey(catalogueOrderConfirmationCustomMessageRef)) {
            String companyCustomMessageString = refMap.get(companyOrderConfirmationCustomMessageRef) != null ? refMap.get(companyOrderConfirmationCustomMessageRef) : defaultText;
            deferred.resolve(new MessageModel(Type.COMPANY, companyCustomMessageString));
            return promise;
        }

        DefaultDeferredManager defaultDeferredManager = new DefaultDeferredManager();
        // Both fetches run together, and the manager waits for both. A fetch already in refMap
        // resolves at once, so only paths that are not cached reach the database.
        defaultDeferredManager.when(fetchStringPromise(companyOrderConfirmationCustomMessageRef), fetchStringPromise(catalogueOrderConfirmationCustomMessageRef))
                .then(results -> {
                    // Index 0 is the company result and index 1 is the catalogue result, matching
                    // the order passed to when.
                    String companyCustomOrderConfirmationCustomMessage = (String) results.get(0).getResult();
                    String catalogueCustomOrderConfirmationCustomMessage = (String) results.get(1).getResult();
                    // Catalogue message wins, then company message, then the default text
                    MessageModel customMessageModel;
                    // Example: catalogue null and company "Hi" yields COMPANY "Hi", while both
                    // null yields COMPANY with defaultText.
                    if (catalogueCustomOrderConfirmationCustomMessage != null) {
                        customMessageModel = new MessageModel(Type.CATALOGUE, catalogueCustomOrderConfirmationCustomMessage);
                    } else if (companyCustomOrderConfirmationCustomMessage != null) {
                        customMessageModel = new MessageModel(Type.COMPANY, companyCustomOrderConfirmationCustomMessage);
                    } else {
                        customMessageModel = new MessageModel(Type.COMPANY, defaultText);
                    }
                    if (deferred.isPending()) {
                        deferred.resolve(customMessageModel);
                    }
                })
                .fail(oneReject -> {
                    if (deferred.isPending()) {
                        deferred.reject(ExceptionUtil.getSomethingWentWrong());
                    }
                });

        return promise;
    }

    /**
     * Resolves with the string stored at a path, or null when the node is missing or holds another
     * type. A cache hit resolves immediately. Otherwise a value listener is registered through
     * FirebaseListeners. Each onDataChange delivery rewrites refMap, and only the first one
     * settles the promise.
     */
    private Promise<String, Exception, Void> fetchStringPromise(@Nonnull String valueRef) {
        Deferred<String, Exception, Void> deferred = new DeferredObject<>();
        Promise<String, Exception, Void> promise = deferred.promise();

        if (refMap.containsKey(valueRef)) {
            if (deferred.isPending()) {
                deferred.resolve(refMap.get(valueRef));
            }
            return promise;
        }

        FirebaseListeners.getInstance().addValueEventListener(valueRef, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The instanceof test maps both a missing node, whose getValue is null, and a
                // non-string value to null before caching.
                String customOrderConfirmationCustomMessage = snapshot.getValue() instanceof String ? (String) snapshot.getValue() : null;
                add(valueRef, customOrderConfirmationCustomMessage);

                if (deferred.isPending()) {
                    // This resolves with the filtered value, so a non-string stored value
                    // resolves as null.
                    deferred.resolve(customOrderConfirmationCustomMessage);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Removing the entry sends the next request for this path back to the database
                // instead of reusing a cached entry.
                remove(valueRef);

                if (deferred.isPending()) {
                    deferred.reject(error.toException());
                }
            }
        });

        return promise;
    }

    private void add(@Nonnull String ref, String value) {
        refMap.put(ref, value);
    }

    private void remove(@Nonnull String ref) {
        refMap.remove(ref);
    }

    /**
     * Only the static reference is cleared. The next getInstance creates a manager with an empty
     * refMap, while callers holding this instance keep its cache.
     */
    public void clear() {
        ourInstance = null;
    }

    /**
     * Declared as an inner, non-static class, so each model belongs to the manager that created
     * it. The type field records whether the text came from the company or the catalogue node.
     */
    public class MessageModel {

        private Type type;
        private String value;

        public MessageModel(Type type, String value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public void setType(Type type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public enum Type {
        COMPANY,
        CATALOGUE
    }
}
