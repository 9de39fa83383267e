/*
 * Keeps one shared instance, created on the first getInstance call; logout clears the static
 * reference, so the next getInstance builds a fresh one, while callers still holding the old
 * instance keep using it.
 */
package co.lanritra.app.modules.productinterest.interestedpeople;

/**
 * The product analytics (interest and interested people) kept while the app runs. logout()
 * drops the instance, so the next user starts with nothing cached.
 */
public class ProductAnalyticsCache {

    private static ProductAnalyticsCache ourInstance;

    public static synchronized ProductAnalyticsCache getInstance() {
        if (ourInstance == null) {
            ourInstance = new ProductAnalyticsCache();
        }
        return ourInstance;
    }

    private ProductAnalyticsCache() {
    }

    public void logout() {
        ourInstance = null;
    }
}
