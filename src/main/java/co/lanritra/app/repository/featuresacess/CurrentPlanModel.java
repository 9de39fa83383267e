/*
 * Read-only view over the plan map. The constructor pulls out the features map once. hasAccess,
 * hasLimit and getCount look a feature up there, while the other getters read top-level keys
 * through three typed helpers. Each helper checks the value's type and returns a default when the
 * key is missing or holds another type, so an empty or oddly typed map still yields answers
 * instead of cast errors.
 */
package co.lanritra.app.repository.featuresacess;

import java.util.HashMap;
import java.util.Map;

/**
 * The company's current plan, as answered by GET v3/company/plan-features (and saved as JSON so it
 * can be rebuilt offline). The map has the shape:
 * <pre>
 * {
 *   "planType": "FREE" | "...",
 *   "features": { "PRODUCTS": { "feature": "PRODUCTS", "options": { "limit": true, "count": 100 } }, ... },
 *   "onTrial": false, "canStartTrial": true, "trialPlanType": "...", "trialDuration": 7,
 *   "isResellerPlan": false, "expiryTimestamp": 0, "purchaseExpired": false,
 *   "expiredPlanDisplayString": "...", "showBlockingChooser": false, "showDowngradeToFree": false,
 *   "orderLimitReached": false, "currentPaymentMode": "IN_APP_SUBSCRIPTION",
 *   "currentPaymentDevice": "android", "currentInAppProductId": "...",
 *   "currentInAppProductStoreSku": "...", "currentPurchaseToken": "..."
 * }
 * </pre>
 * A feature is available only when the plan lists it under "features"; a feature that is listed
 * with "limit" true is capped at "count". Nothing here grants a feature the plan does not list.
 */
public class CurrentPlanModel {

    /**
     * Plan feature names as the server keys them under "features".
     */
    public enum FEATURES {
        CATALOGUES,
        PRODUCTS,
        SHARE,
        SHARE_VIA_BROCHURE,
        RESELL,
        INVENTORY_MANAGEMENT,
        PRIVATE_NOTES,
        PAYMENTS,
        PRODUCT_SEARCH,
        PRODUCT_TAGS,
        QR_CODE,
        REQUEST_VISITOR_IDENTITY,
        ENABLE_OTP_VERIFICATION,
        SMART_VISITOR_FILTERS,
        PRODUCT_POPULARITY,
        DISCOUNT,
        PRIVACY_MODULE,
        MINIMUM_ORDER_QUANTITY,
        CATALOGUE_LABELS,
        PRODUCT_VIDEO
    }

    private final Map<String, Object> plan;
    private final Map<String, Object> features;

    /**
     * A null plan becomes an empty map, and a features entry that is missing or not a map becomes
     * an empty one, so every feature check then reports no access.
     */
    public CurrentPlanModel(HashMap plan) {
        this.plan = plan != null ? plan : new HashMap<>();
        Object featureMap = this.plan.get("features");
        this.features = featureMap instanceof Map ? (Map<String, Object>) featureMap : new HashMap<>();
    }

    public String getCurrentPlan() {
        // Returns null, not an empty string, when the plan has no planType.
        return getString("planType", null);
    }

    /**
     * True only when the plan lists the feature.
     */
    public boolean hasAccess(String featureName) {
        // A feature must map to an object; a listed feature whose value is true or a number still
        // counts as not available.
        return features.get(featureName) instanceof Map;
    }

    /**
     * True when the plan caps the feature at a count.
     */
    public boolean hasLimit(String featureName) {
        // A missing feature or missing options both give an empty options map, so the limit reads
        // as false.
        Object limit = getOptions(featureName).get("limit");
        return limit instanceof Boolean && (Boolean) limit;
    }

    /**
     * The cap of a limited feature; null when the plan gives none.
     */
    public Long getCount(String featureName) {
        Object count = getOptions(featureName).get("count");
        // Any Number is accepted and truncated to a long; for example, a parsed 100.0 gives 100
        // and 7.9 gives 7.
        return count instanceof Number ? ((Number) count).longValue() : null;
    }

    public boolean onTrial() {
        return getBoolean("onTrial");
    }

    public boolean canStartTrial() {
        return getBoolean("canStartTrial");
    }

    public String getTrialPlanType() {
        return getString("trialPlanType", "");
    }

    public Long getTrialDuration() {
        // Null when the key is missing or does not hold a number.
        return getLong("trialDuration");
    }

    public boolean isResellerPlan() {
        return getBoolean("isResellerPlan");
    }

    public Long getExpiryTimestamp() {
        // Null when the plan has no numeric expiryTimestamp; 0 is returned as 0.
        return getLong("expiryTimestamp");
    }

    public boolean isPurchaseExpired() {
        return getBoolean("purchaseExpired");
    }

    public String getExpiredPlanDisplayString() {
        // Falls back to the word premium when the server gives no display string.
        return getString("expiredPlanDisplayString", "premium");
    }

    public boolean showBlockingChooser() {
        return getBoolean("showBlockingChooser");
    }

    public boolean showDowngradeToFree() {
        return getBoolean("showDowngradeToFree");
    }

    public boolean isOrderLimitReached() {
        return getBoolean("orderLimitReached");
    }

    public String getCurrentPaymentMode() {
        return getString("currentPaymentMode", "");
    }

    public String getCurrentPaymentDevice() {
        return getString("currentPaymentDevice", "");
    }

    public String getCurrentInAppProductId() {
        return getString("currentInAppProductId", "");
    }

    public String getCurrentInAppProductStoreSku() {
        return getString("currentInAppProductStoreSku", "");
    }

    public String getCurrentPurchaseToken() {
        return getString("currentPurchaseToken", "");
    }

    private Map<String, Object> getOptions(String featureName) {
        Object feature = features.get(featureName);
        if (feature instanceof Map) {
            Object options = ((Map<String, Object>) feature).get("options");
            if (options instanceof Map) {
                return (Map<String, Object>) options;
            }
        }
        // A fresh empty map each time, so nothing a caller does to it affects later lookups.
        return new HashMap<>();
    }

    private boolean getBoolean(String key) {
        Object value = plan.get(key);
        // Only a real Boolean true counts; the string "true" reads as false.
        return value instanceof Boolean && (Boolean) value;
    }

    private Long getLong(String key) {
        Object value = plan.get(key);
        return value instanceof Number ? ((Number) value).longValue() : null;
    }

    private String getString(String key, String fallback) {
        Object value = plan.get(key);
        return value instanceof String ? (String) value : fallback;
    }
}
