/*
 * Reads configuration values from the Realtime Database once per call and returns them as
 * jdeferred promises. Text reads and switch reads share the read helper, which turns a
 * single-value event into a ValueCallback. Each caller stores the value in shared preferences
 * before resolving and falls back to that stored copy on failure. Switch reads never reject; a
 * text read rejects only when neither the database nor the preferences hold a string.
 * getCacheBoolean reads the same preference key that getBoolean(path) writes, so it gives the last
 * value without a network call.
 */
package co.lanritra.app.repository.config;

import co.lanritra.app.DataManager;
import co.lanritra.app.SharedPreferencesHelper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import timber.log.Timber;

/**
 * App-wide settings kept in the database under config/ (texts, links, feature switches). Each
 * value read is also kept in preferences under its database URL and path (the app's own database
 * has an empty URL), so the last value is still there when the database cannot be reached.
 */
public class ConfigManager {

    private static final String CONFIG_NODE = "config/";

    private static ConfigManager ourInstance;

    public static ConfigManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new ConfigManager();
        }
        return ourInstance;
    }

    private ConfigManager() {
    }

    /**
     * The text at config/{path}. Rejects when there is none and none was read before.
     */
    public Promise<String, Exception, Void> getString(String path) {
        Deferred<String, Exception, Void> deferred = new DeferredObject<>();
        Promise<String, Exception, Void> promise = deferred.promise();
        // A path such as "terms" gives the key "config/terms", the same shape the switch reads use
        // for config paths.
        String cacheKey = CONFIG_NODE + path;

        read(DataManager.getFirebaseRef().child(CONFIG_NODE + path), new ValueCallback() {
            @Override
            public void onValue(Object value) {
                // A missing node gives a null value, and a number or a map is not a String, so all
                // of these go to the stored copy rather than overwriting it.
                if (value instanceof String) {
                    SharedPreferencesHelper.getInstance().putSharedPreference(cacheKey, (String) value);
                    deferred.resolve((String) value);
                } else {
                    fallback();
                }
            }

            @Override
            public void onError(Exception e) {
                Timber.e(e);
                fallback();
            }

            private void fallback() {
                String cached = SharedPreferencesHelper.getInstance().getSharedPreference(cacheKey);
                if (cached != null) {
                    deferred.resolve(cached);
                } else {
                    deferred.reject(new Exception("No config value for " + path));
                }
            }
        });
        return promise;
    }

    /**
     * The switch at config/{path}; off when it is not set.
     */
    public Promise<Boolean, Exception, Void> getBoolean(String path) {
        // The preference key is config/{path}, the key getCacheBoolean later reads.
        return getBoolean(DataManager.getFirebaseRef().child(CONFIG_NODE + path), CONFIG_NODE + path);
    }

    /**
     * The switch at {path} of the database at databaseUrl; off when it is not set.
     */
    public Promise<Boolean, Exception, Void> getBoolean(String databaseUrl, String path) {
        // The preference key is databaseUrl followed directly by path, so an empty URL with path
        // "config/x" gives the same key that getBoolean("x") uses.
        return getBoolean(FirebaseDatabase.getInstance(databaseUrl).getReference(path), databaseUrl + path);
    }

    /**
     * The switch at config/{path} as last read; off when it was never read.
     */
    public boolean getCacheBoolean(String path) {
        return SharedPreferencesHelper.getInstance().getSharedPreferenceBoolean(CONFIG_NODE + path, false);
    }

    private Promise<Boolean, Exception, Void> getBoolean(DatabaseReference reference, String cacheKey) {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        read(reference, new ValueCallback() {
            @Override
            public void onValue(Object value) {
                // Anything other than a stored true, including a missing node, counts as off.
                boolean result = value instanceof Boolean && (Boolean) value;
                // Stored before resolving, so a then-handler that calls getCacheBoolean already
                // sees this value; an off result also replaces an earlier stored true.
                SharedPreferencesHelper.getInstance().putSharedPreference(cacheKey, result);
                deferred.resolve(result);
            }

            @Override
            public void onError(Exception e) {
                Timber.e(e);
                // Errors resolve with the stored value or false and never reject, so the promises
                // of the switch reads always resolve.
                deferred.resolve(SharedPreferencesHelper.getInstance().getSharedPreferenceBoolean(cacheKey, false));
            }
        });
        return promise;
    }

    /**
     * Listens for a single value event, so the listener is gone after one delivery and later
     * database changes are not seen.
     */
    private void read(DatabaseReference reference, ValueCallback callback) {
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                callback.onValue(dataSnapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                callback.onError(databaseError.toException());
            }
        });
    }

    /**
     * Lets text and switch reads share one listener body while each decides how to treat the value
     * and the error.
     */
    private interface ValueCallback {
        void onValue(Object value);

        void onError(Exception e);
    }
}
