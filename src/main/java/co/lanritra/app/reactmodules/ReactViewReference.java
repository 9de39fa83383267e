/*
 * Singleton map from a screen key to a weakly held container, synchronized on every call.
 */
package co.lanritra.app.reactmodules;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Remembers, per screen, the container a shared React root view was last added to, so the view
 * can be taken out of it before it is added to a new container.
 */
public class ReactViewReference {

    private static ReactViewReference ourInstance;

    /**
     * WeakReference, so this map never keeps a container, or its activity, from being collected.
     */
    private final HashMap<String, WeakReference<CoordinatorLayout>> references = new HashMap<>();

    public static synchronized ReactViewReference getInstance() {
        if (ourInstance == null) {
            ourInstance = new ReactViewReference();
        }
        return ourInstance;
    }

    private ReactViewReference() {
    }

    public synchronized void saveViewReference(String key, CoordinatorLayout container) {
        // Replaces any container saved earlier under the key.
        references.put(key, new WeakReference<>(container));
    }

    /**
     * The container saved for the key, or null when there is none or it is gone.
     */
    public synchronized CoordinatorLayout getViewReference(String key) {
        WeakReference<CoordinatorLayout> reference = references.get(key);
        // reference.get() returns null once the container has been collected, even though the key
        // stays in the map until removeViewReference runs.
        return reference == null ? null : reference.get();
    }

    /**
     * Removes only the map entry; it leaves the view and the container as they are.
     */
    public synchronized void removeViewReference(String key) {
        references.remove(key);
    }
}
