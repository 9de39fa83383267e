/*
 * Keeps a registry of database listeners, grouped under string keys and shared app-wide through
 * one lazily created instance, so listeners attached from many screens can later be detached by
 * key or all together. Each add method builds a reference under the root from DataManager, records
 * it with its listener in a Registration, and then attaches the listener; getValueListener only
 * records it. Removal takes the matching registrations out of the map while holding its lock and
 * detaches them after releasing it. Several registrations can share one key, and they are all
 * removed together.
 */
package co.lanritra.app.common;

import co.lanritra.app.DataManager;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the database listeners the app attaches, by a key (usually the node path), so they can be
 * detached by that key later, or all at once at logout.
 */
public class FirebaseListeners {

    /**
     * Created on the first getInstance call; the synchronized accessor keeps two threads from
     * creating two registries.
     */
    private static FirebaseListeners ourInstance;

    /**
     * Maps each key to every registration made under it, in the order they were made; guarded by
     * its own monitor rather than the class lock. Listening to the same path twice keeps both
     * entries in the one list.
     */
    private final Map<String, List<Registration>> registrations = new HashMap<>();

    public static synchronized FirebaseListeners getInstance() {
        if (ourInstance == null) {
            ourInstance = new FirebaseListeners();
        }
        return ourInstance;
    }

    private FirebaseListeners() {
    }

    /**
     * Listens to the value of the node at this path, kept under the path.
     */
    public void addValueEventListener(String path, ValueEventListener listener) {
        // Key and path are the same here, so removeValueListener(path) detaches it.
        addValueEventListener(path, path, listener);
    }

    /**
     * Listens to the value of the node at this path, kept under the given key.
     */
    public void addValueEventListener(String key, String path, ValueEventListener listener) {
        DatabaseReference reference = DataManager.getFirebaseRef().child(path);
        // Recorded before attaching, so a removal by key that runs right after this call finds it.
        // The Registration keeps this exact reference, so detach removes the listener from the
        // node it was added to.
        register(key, new Registration(reference, listener, null));
        reference.addValueEventListener(listener);
    }

    /**
     * Listens to the children of the node at this path, kept under the path.
     */
    public void addChildListener(String path, ChildEventListener listener) {
        DatabaseReference reference = DataManager.getFirebaseRef().child(path);
        // Child listeners are always kept under the path itself; no variant takes a separate key.
        register(path, new Registration(reference, null, listener));
        reference.addChildEventListener(listener);
    }

    /**
     * Keeps a listener under the path without attaching it, for callers that attach it to a query
     * of that node themselves, and returns it.
     */
    public ValueEventListener getValueListener(String path, ValueEventListener listener) {
        // Only recorded, not attached here; a later detach calls removeEventListener on this plain
        // node reference built from path.
        register(path, new Registration(DataManager.getFirebaseRef().child(path), listener, null));
        return listener;
    }

    /**
     * Detaches the listeners kept under this key.
     */
    public void removeValueListener(String key) {
        List<Registration> removed;
        synchronized (registrations) {
            // Taking the whole list out under the lock means a second call with the same key finds
            // nothing and detaches nothing twice; an unknown key yields null.
            removed = registrations.remove(key);
        }
        if (removed != null) {
            for (Registration registration : removed) {
                registration.detach();
            }
        }
    }

    /**
     * Detaches every listener kept.
     */
    public void removeAll() {
        // Copied out and cleared under the lock, then detached after it, so the lock is not held
        // during the database calls.
        List<Registration> removed = new ArrayList<>();
        synchronized (registrations) {
            for (List<Registration> list : registrations.values()) {
                removed.addAll(list);
            }
            registrations.clear();
        }
        for (Registration registration : removed) {
            registration.detach();
        }
    }

    /**
     * Creates the key's list on first use and appends; the same listener registered twice is kept
     * twice and detached twice.
     */
    private void register(String key, Registration registration) {
        synchronized (registrations) {
            List<Registration> list = registrations.get(key);
            if (list == null) {
                list = new ArrayList<>();
                registrations.put(key, list);
            }
            list.add(registration);
        }
    }

    /**
     * One listener together with the reference it belongs to; callers here always set exactly one
     * of the two listener fields.
     */
    private static final class Registration {
        private final DatabaseReference reference;
        private final ValueEventListener valueListener;
        private final ChildEventListener childListener;

        Registration(DatabaseReference reference, ValueEventListener valueListener, ChildEventListener childListener) {
            this.reference = reference;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }

        /**
         * The null checks let one type hold either kind of listener.
         */
        void detach() {
            if (valueListener != null) {
                reference.removeEventListener(valueListener);
            }
            if (childListener != null) {
                reference.removeEventListener(childListener);
            }
        }
    }
}
