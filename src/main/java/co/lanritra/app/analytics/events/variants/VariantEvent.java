/*
 * Sends the product-variant analytics events, each with one id property and the calling activity's
 * simple class name as the event's source.
 */
package co.lanritra.app.analytics.events.variants;

import android.app.Activity;

import co.lanritra.app.Analytics;

import java.util.HashMap;

/**
 * Analytics events of product variants.
 */
public class VariantEvent {

    private VariantEvent() {
    }

    public static void createVariantOptionClicked(Activity activity, String productId) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("product_id", productId);
        Analytics.getInstance().sendEvent(from(activity), "create_variant_option_clicked", props);
    }

    public static void setDefaultVariantClicked(Activity activity, String variantId) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("variant_id", variantId);
        Analytics.getInstance().sendEvent(from(activity), "set_default_variant_clicked", props);
    }

    /**
     * Without an activity the source is an empty string, so the event is still sent, only without
     * a screen name.
     */
    private static String from(Activity activity) {
        return activity == null ? "" : activity.getClass().getSimpleName();
    }
}
