/*
 * Holds in-flight requests by key in a thread-safe map, so repositories on any thread can look a
 * request up, store it and drop it.
 */
package co.lanritra.app.common;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the repositories that share in-flight requests. A request (a LiveData or a Promise) is
 * kept under a key while it runs, so a second caller with the same key gets the running request
 * instead of starting a new one. The subclass removes the key when the request settles.
 */
public class ApiRequestManager {

    /**
     * Values are untyped, so callers cast what getRequest returns back to the type they stored.
     */
    private final ConcurrentHashMap<String, Object> requestCache = new ConcurrentHashMap<>();

    public Object getRequest(String key) {
        return requestCache.get(key);
    }

    public void cacheRequest(String key, Object request) {
        // put replaces any request already held under the key.
        requestCache.put(key, request);
    }

    public void removeRequest(String key) {
        requestCache.remove(key);
    }
}
