/*
 * Process-wide singleton of mutable state shared by native hosts and JS modules. The map calls are
 * synchronized; the flag accessors are plain field reads and writes.
 */
package co.lanritra.app.reactmodules;

import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;

/**
 * State shared between the React Native screens that run on the shared React instance (inquiries,
 * contact orders) and their native hosts: the data each screen was opened with, the selection and
 * image-preview modes the JavaScript side reports (they decide who handles the back press), and a
 * request to close the contact-orders screen when it is next resumed.
 */
public class ReactDataHolder {

    private static ReactDataHolder ourInstance;

    /**
     * Holds one entry per screen name; a later put for the same name replaces the earlier data.
     */
    private final HashMap<String, ReadableMap> intentDataMap = new HashMap<>();
    /**
     * Boxed like isUserPreviewingImage, so null means the JS side has reported nothing yet, and
     * callers must null-check before unboxing.
     */
    private Boolean contactOrderSelectionMode;
    private Boolean isUserPreviewingImage;
    /**
     * A primitive, so it starts as false until set.
     */
    private boolean closeReactContactOrdersActivity;

    public static synchronized ReactDataHolder getInstance() {
        if (ourInstance == null) {
            ourInstance = new ReactDataHolder();
        }
        return ourInstance;
    }

    private ReactDataHolder() {
    }

    /**
     * Keeps the data a screen was opened with, under the screen's name, replacing earlier data.
     */
    public synchronized void setIntentDataMap(String name, ReadableMap dataMap) {
        // Stores the map reference as given.
        intentDataMap.put(name, dataMap);
    }

    /**
     * The data the named screen was last opened with, or null.
     */
    public synchronized ReadableMap getIntentData(String name) {
        // Returns null for a name that was never set.
        return intentDataMap.get(name);
    }

    public Boolean getContactOrderSelectionMode() {
        return contactOrderSelectionMode;
    }

    public void setContactOrderSelectionMode(Boolean contactOrderSelectionMode) {
        this.contactOrderSelectionMode = contactOrderSelectionMode;
    }

    public Boolean getIsUserPreviewingImage() {
        return isUserPreviewingImage;
    }

    public void setUserPreviewingImage(Boolean userPreviewingImage) {
        this.isUserPreviewingImage = userPreviewingImage;
    }

    public boolean getCloseReactContactOrdersActivity() {
        return closeReactContactOrdersActivity;
    }

    public void setCloseReactContactOrdersActivity(boolean closeReactContactOrdersActivity) {
        this.closeReactContactOrdersActivity = closeReactContactOrdersActivity;
    }
}
