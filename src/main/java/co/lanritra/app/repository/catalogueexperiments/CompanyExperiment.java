/*
 * Base for a per-company experiment value stored at company-experiments/<representing company
 * id>/<key>; subclasses set the key and the default, then call attachListener. The listener copies
 * each snapshot into the cached value and the LiveData, using the default when the node is absent,
 * and its first snapshot settles valuePromise. getValuePromise returns either an already-resolved
 * promise for the cached value or that first-load promise. setValueToDb updates the cache and
 * LiveData only after its write succeeds. Every database path waits on App.getSelfUser to get the
 * company id.
 */
package co.lanritra.app.repository.catalogueexperiments;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import co.lanritra.app.App;
import co.lanritra.app.DataManager;
import co.lanritra.app.User;
import co.lanritra.app.common.FirebaseListeners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public abstract class CompanyExperiment<T> {
    /**
     * Last known value; it stays null until the first snapshot or a successful write, and
     * getValuePromise checks for that.
     */
    T value;
    T defaultValue;
    MutableLiveData<T> valueMutableLiveData = new MutableLiveData<>();
    private String key;
    /**
     * Promise of the first snapshot from attachListener; null before attachListener runs and after
     * a cancelled listener clears it.
     */
    Promise<T, Exception, Void> valuePromise;

    public CompanyExperiment() {
    }

    public T getValue() {
        return value;
    }

    /**
     * Writes with setValue, which replaces the whole node at that path. The promise resolves
     * before the cached value and the LiveData change, so a done callback reading getValue may
     * still see the old value. On failure nothing local changes.
     */
    public Promise<T, Exception, Void> setValueToDb(T value) {
        Deferred<T, Exception, Void> deferred = new DeferredObject<>();
        Promise<T, Exception, Void> promise = deferred.promise();

        App.getSelfUser().then((User user) -> {
            String representingCompanyId = user.getRepresentingCompanyId();
            DataManager.getFirebaseRef()
                    .child(String.format("company-experiments/%s/%s", representingCompanyId, getKey()))
                    .setValue(value).addOnSuccessListener(v -> {
                if (deferred.isPending()) {
                    deferred.resolve(value);
                }
                this.value = value;
                // MutableLiveData.setValue needs the main thread; Firebase task listeners added
                // without an executor run there.
                valueMutableLiveData.setValue(value);
            }).addOnFailureListener(e -> {
                if (deferred.isPending()) {
                    deferred.reject(e);
                }
            });
        });
        return promise;
    }

    private void setValue(T value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * While valuePromise is non-null, only the first call's promise is stored. A later call's
     * deferred still settles, but getValuePromise keeps returning the earlier promise.
     */
    public void attachListener() {
        Deferred<T, Exception, Void> deferred = new DeferredObject<>();
        if (valuePromise == null)
            valuePromise = deferred.promise();

        App.getSelfUser().then((user) -> {
            String path = String.format("company-experiments/%s/%s", user.getRepresentingCompanyId(), getKey());
            FirebaseListeners.getInstance().addValueEventListener(
                    path,
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {

                            if (snapshot.getValue() != null) {
                                // The cast is unchecked, so value takes whatever type the database
                                // returns for the node, for example a Boolean for a true/false
                                // node.
                                value = (T) snapshot.getValue();
                            } else {
                                // Example: for a Boolean experiment with default false, a missing
                                // node sets value to false and posts false to the LiveData.
                                value = defaultValue;
                            }

                            valueMutableLiveData.setValue(value);

                            if (deferred.isPending()) {
                                deferred.resolve(value);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError e) {
                            // Clearing valuePromise lets a later attachListener call store a fresh
                            // promise for the reattached listener.
                            valuePromise = null;
                            FirebaseListeners.getInstance().removeValueListener(path);
                            if (deferred.isPending()) {
                                deferred.reject(e.toException());
                            }
                        }
                    }
            );
        });
    }

    public LiveData<T> getValueMutableLiveData() {
        return valueMutableLiveData;
    }

    /**
     * When value is still null this returns valuePromise itself, which is null unless
     * attachListener has run, so attachListener must come first.
     */
    public Promise<T, Exception, Void> getValuePromise() {
        Deferred<T, Exception, Void> deferred = new DeferredObject<>();
        Promise<T, Exception, Void> promise = deferred.promise();

        if (value != null) {
            if (deferred.isPending()) {
                deferred.resolve(value);
            }
        } else {
            promise = valuePromise;
        }
        return promise;
    }

}
