/*
 * Process-wide singleton that holds the app's React instance manager and lazily creates two root
 * views. Each view is started once and then reused, so the JS app under it keeps its state between
 * openings. Callers pass an Activity only so the application and its context can be reached.
 */
package co.lanritra.app.reactmodules;

import android.app.Activity;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

/**
 * The React Native instance of the app and the root views of the inquiries and contact-orders
 * screens, kept for the app's lifetime so reopening those screens does not start them again.
 */
public class GetReactInstanceManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static GetReactInstanceManager ourInstance;

    private final ReactInstanceManager reactInstanceManager;
    private ReactRootView inquiriesReactRootView;
    private ReactRootView contactOrderReactRootView;

    /**
     * Synchronized, so two threads calling at the same time build only one instance; later calls
     * ignore their activity argument.
     */
    public static synchronized GetReactInstanceManager getInstance(Activity activity) {
        if (ourInstance == null) {
            ourInstance = new GetReactInstanceManager(activity);
        }
        return ourInstance;
    }

    private GetReactInstanceManager(Activity activity) {
        // The cast throws ClassCastException unless the Application implements ReactApplication.
        reactInstanceManager = ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    public ReactInstanceManager getReactInstance() {
        return reactInstanceManager;
    }

    /**
     * The root view running the "ReactInquiriesActivity" component; made the first time.
     */
    public synchronized ReactRootView getInquiriesReactRootView(Activity activity) {
        if (inquiriesReactRootView == null) {
            // Built on the application context, so the cached view never keeps an activity alive.
            inquiriesReactRootView = new ReactRootView(activity.getApplicationContext());
            // Starts with no initial props; later screens get their data some other way, since
            // this runs only once.
            inquiriesReactRootView.startReactApplication(reactInstanceManager, "ReactInquiriesActivity", null);
        }
        return inquiriesReactRootView;
    }

    /**
     * The root view running the "ReactContactOrdersActivity" component; made the first time.
     */
    public synchronized ReactRootView getContactOrderReactRootView(Activity activity) {
        // Built on the application context, like the inquiries view.
        if (contactOrderReactRootView == null) {
            contactOrderReactRootView = new ReactRootView(activity.getApplicationContext());
            contactOrderReactRootView.startReactApplication(reactInstanceManager, "ReactContactOrdersActivity", null);
        }
        return contactOrderReactRootView;
    }
}
