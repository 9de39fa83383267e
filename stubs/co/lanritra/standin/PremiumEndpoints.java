// Stand-in for the app backend's plan and billing endpoints (not served here): the plans on sale
// (v7/payment-plan), the company's plan and its features (v3/company/plan-features), trials
// (v2/purchase/trial, v1/purchase/extend-trial, v2/company/show-extend-trial), the move to the free
// plan (v1/purchase/downgrade-free), the functions host's subsPurchased (a Play subscription bought
// in the app: its token is checked with the Play stand-in, acknowledged there and recorded), the
// plan specialist (v1/payment-plan/chat-with-specialist, v1/payment-plan/request-callback) and the
// company's referral code (v1/referral/code). The company's plan is kept where the app reads it:
// paid-companies-meta/<companyId> (planType, isTrial/onTrial, startTime, expiryTime in ms, payment
// mode and device, sku, purchaseToken; none on the free plan), payment-notify-companies/<companyId>
// (expiry_date, notify_expiry) and companies-trial-extended/<companyId>/trialStartTime.
package co.lanritra.standin;

import co.lanritra.standin.ApiServer.Reply;
import co.lanritra.standin.ApiServer.Request;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PlayStoreStandIn;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PremiumEndpoints {

    /** Length of a trial, and of a trial extension (MandatoryPremiumManager counts 14 days from its start). */
    public static final int TRIAL_DAYS = 14;

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final String FREE = "FREE";
    private static final String REFERRAL_CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private PremiumEndpoints() {
    }

    public static void register(ApiServer server) {
        server.route("GET", "v7/payment-plan", PremiumEndpoints::paymentPlan);
        server.route("GET", "v3/company/plan-features", PremiumEndpoints::planFeatures);
        server.route("POST", "v2/purchase/trial", PremiumEndpoints::startTrial);
        server.route("POST", "v1/purchase/extend-trial", PremiumEndpoints::extendTrial);
        server.route("GET", "v2/company/show-extend-trial", PremiumEndpoints::showExtendTrial);
        server.route("POST", "v1/purchase/downgrade-free", PremiumEndpoints::downgradeFree);
        // The functions host (RetrofitBuilder.getRetrofitInstance); the ID token is the body's "token".
        server.route("POST", "subsPurchased", PremiumEndpoints::subsPurchased, false);
        server.route("GET", "v1/payment-plan/chat-with-specialist", PremiumEndpoints::chatWithSpecialist);
        server.route("POST", "v1/payment-plan/request-callback", PremiumEndpoints::requestCallback);
        server.route("GET", "v1/referral/code", PremiumEndpoints::referralCode);
    }

    // ---- the plans ----

    /**
     * The plans, highest first, ending with the free plan: config/payment-plans, or the built-in
     * set. A plan: planType, displayName, features (feature + options {limit, count}), and for a
     * paid plan the Play subscriptions it is sold as: products (name, sku, durationDays; longest
     * first) and introductoryProduct.
     */
    static List<Map<String, Object>> catalogue() {
        Object configured = DatabaseBackend.get("config/payment-plans");
        List<Map<String, Object>> plans = new ArrayList<>();
        Iterable<?> items = configured instanceof List ? (List<?>) configured
                : configured instanceof Map ? ((Map<?, ?>) configured).values() : defaultCatalogue();
        for (Object item : items) {
            if (map(item) != null) {
                plans.add(map(item));
            }
        }
        return plans;
    }

    private static List<Map<String, Object>> paidPlans() {
        List<Map<String, Object>> paid = new ArrayList<>();
        for (Map<String, Object> plan : catalogue()) {
            if (!FREE.equals(plan.get("planType"))) {
                paid.add(plan);
            }
        }
        return paid;
    }

    private static Map<String, Object> plan(String planType) {
        for (Map<String, Object> plan : catalogue()) {
            if (string(plan.get("planType")).equals(planType)) {
                return plan;
            }
        }
        return null;
    }

    /** GET v7/payment-plan: the paid plans, and whether the company may still start a trial. */
    private static Reply paymentPlan(Request request) {
        String companyId = companyOf(request.uid);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("plans", paidPlans());
        answer.put("eligibleForTrial", canStartTrial(companyId));
        answer.put("showPoweredBySetting", activePlan(companyId) != null);
        return Reply.ok(answer);
    }

    /**
     * GET v3/company/plan-features: the company's current plan (the free plan when it has none or
     * it ran out) with that plan's features, as CurrentPlanModel reads it.
     */
    private static Reply planFeatures(Request request) {
        String companyId = companyOf(request.uid);
        Map<String, Object> meta = map(DatabaseBackend.get("paid-companies-meta/" + companyId));
        Map<String, Object> active = activePlan(companyId);
        String planType = active != null ? string(active.get("planType")) : FREE;
        boolean expired = meta != null && active == null;

        Map<String, Object> features = new LinkedHashMap<>();
        Map<String, Object> plan = plan(planType);
        for (Object item : plan != null ? list(plan.get("features")) : List.of()) {
            Map<String, Object> feature = map(item);
            if (feature != null) {
                features.put(string(feature.get("feature")), feature);
            }
        }

        List<Map<String, Object>> paid = paidPlans();
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("planType", planType);
        answer.put("features", features);
        answer.put("onTrial", active != null && isTrial(active));
        answer.put("canStartTrial", canStartTrial(companyId));
        answer.put("trialPlanType", paid.isEmpty() ? "" : string(paid.get(0).get("planType")));
        answer.put("trialDuration", TRIAL_DAYS);
        answer.put("isResellerPlan", false);
        if (meta != null) {
            answer.put("expiryTimestamp", meta.get("expiryTime"));
            Map<String, Object> expiredPlan = plan(string(meta.get("planType")));
            answer.put("expiredPlanDisplayString", expiredPlan != null ? string(expiredPlan.get("displayName")) : string(meta.get("planType")));
        }
        // A plan that ran out blocks the app until the company renews or moves to the free plan.
        answer.put("purchaseExpired", expired);
        answer.put("showBlockingChooser", expired);
        answer.put("showDowngradeToFree", expired);
        answer.put("orderLimitReached", false);
        Map<String, Object> current = active != null ? active : new HashMap<>();
        answer.put("currentPaymentMode", string(current.get("paymentMode")));
        answer.put("currentPaymentDevice", string(current.get("paymentDevice")));
        answer.put("currentInAppProductId", string(current.get("sku")));
        answer.put("currentInAppProductStoreSku", string(current.get("sku")));
        answer.put("currentPurchaseToken", string(current.get("purchaseToken")));
        return Reply.ok(answer);
    }

    // ---- trials and the free plan ----

    /** POST v2/purchase/trial {planId}: a trial of that paid plan, once per company. */
    private static Reply startTrial(Request request) {
        String companyId = companyOf(request.uid);
        if (companyId.isEmpty()) {
            return Reply.error(400, "The user has no company");
        }
        String planType = string(bodyMap(request).get("planId"));
        Map<String, Object> plan = plan(planType);
        if (plan == null || FREE.equals(planType)) {
            return Reply.error(400, "Unknown plan " + planType);
        }
        synchronized (PremiumEndpoints.class) {
            if (!canStartTrial(companyId)) {
                return Reply.error(400, "The company has already used its trial");
            }
            long now = System.currentTimeMillis();
            Map<String, Object> meta = new LinkedHashMap<>();
            meta.put("planType", planType);
            meta.put("isTrial", true);
            meta.put("onTrial", true);
            meta.put("startTime", now);
            meta.put("expiryTime", now + TRIAL_DAYS * DAY);
            Map<String, Object> updates = new HashMap<>();
            updates.put("trial-started-companies/" + companyId, now);
            updates.put("paid-companies-meta/" + companyId, meta);
            updates.put("payment-notify-companies/" + companyId, notify(now + TRIAL_DAYS * DAY));
            DatabaseBackend.update("", updates);
        }
        return Reply.ok(null);
    }

    /** POST v1/purchase/extend-trial: a company on a trial gets a new one from now, once. */
    private static Reply extendTrial(Request request) {
        String companyId = companyOf(request.uid);
        synchronized (PremiumEndpoints.class) {
            if (!canExtendTrial(companyId)) {
                return Reply.error(400, "The trial can't be extended");
            }
            long now = System.currentTimeMillis();
            long expiry = now + TRIAL_DAYS * DAY;
            Map<String, Object> updates = new HashMap<>();
            updates.put("companies-trial-extended/" + companyId + "/trialStartTime", now);
            updates.put("paid-companies-meta/" + companyId + "/expiryTime", expiry);
            updates.put("payment-notify-companies/" + companyId, notify(expiry));
            DatabaseBackend.update("", updates);
            return Reply.ok(Map.of("success", true, "expiryTime", expiry));
        }
    }

    /** GET v2/company/show-extend-trial: whether the company can start or extend a trial. */
    private static Reply showExtendTrial(Request request) {
        String companyId = companyOf(request.uid);
        return Reply.ok(Map.of("isEligible", canStartTrial(companyId) || canExtendTrial(companyId)));
    }

    /** POST v1/purchase/downgrade-free: the company leaves its (run out) plan for the free one. */
    private static Reply downgradeFree(Request request) {
        String companyId = companyOf(request.uid);
        if (companyId.isEmpty()) {
            return Reply.error(400, "The user has no company");
        }
        Map<String, Object> updates = new HashMap<>();
        updates.put("paid-companies-meta/" + companyId, null);
        updates.put("payment-notify-companies/" + companyId, null);
        DatabaseBackend.update("", updates);
        return Reply.ok(null);
    }

    // ---- Play subscriptions ----

    /**
     * POST subsPurchased {companyId, token, purchaseToken, sku, pastPurchase}: the purchase must be
     * one the Play stand-in holds, for that sku, paid, and bought by a member of the company. It is
     * acknowledged with Play, recorded under subscription-purchases/<companyId>, and the company
     * gets the sku's plan until purchaseTime + the subscription's days. A purchase sent again (a
     * restore) is not recorded twice.
     */
    private static Reply subsPurchased(Request request) {
        Map<String, Object> body = bodyMap(request);
        String uid = AuthBackend.verifyIdToken(string(body.get("token")));
        if (uid == null) {
            return Reply.error(401, "Missing or invalid ID token");
        }
        String companyId = string(body.get("companyId"));
        if (companyId.isEmpty() || !companyId.equals(companyOf(uid))) {
            return Reply.error(403, "The user does not represent this company");
        }
        String purchaseToken = string(body.get("purchaseToken"));
        String sku = string(body.get("sku"));
        Purchase purchase = purchaseToken.isEmpty() ? null : PlayStoreStandIn.ownedPurchase(purchaseToken);
        if (purchase == null || !purchase.getSku().equals(sku)) {
            return Reply.error(400, "INVALID_PURCHASE");
        }
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return Reply.error(400, "PURCHASE_PENDING");
        }
        Map<String, Object> plan = null;
        Map<String, Object> product = null;
        for (Map<String, Object> candidate : paidPlans()) {
            List<Object> products = new ArrayList<>(list(candidate.get("products")));
            products.add(candidate.get("introductoryProduct"));
            for (Object item : products) {
                if (map(item) != null && sku.equals(map(item).get("sku"))) {
                    plan = candidate;
                    product = map(item);
                }
            }
        }
        if (plan == null) {
            return Reply.error(400, "UNKNOWN_SKU");
        }
        if (!purchase.isAcknowledged()) {
            PlayStoreStandIn.acknowledge(purchaseToken);
        }

        long purchaseTime = purchaseTime(purchase);
        long expiry = purchaseTime + number(product.get("durationDays")) * DAY;
        String planType = string(plan.get("planType"));
        synchronized (PremiumEndpoints.class) {
            Map<String, Object> updates = new HashMap<>();
            if (!recorded(companyId, purchaseToken)) {
                Map<String, Object> record = new LinkedHashMap<>();
                record.put("purchaseToken", purchaseToken);
                record.put("sku", sku);
                record.put("orderId", purchase.getOrderId());
                record.put("planType", planType);
                record.put("purchaseTime", purchaseTime);
                record.put("pastPurchase", Boolean.TRUE.equals(body.get("pastPurchase")));
                record.put("acknowledged", true);
                record.put("uid", uid);
                record.put("recordedAt", System.currentTimeMillis());
                updates.put("subscription-purchases/" + companyId + "/" + DatabaseBackend.push("subscription-purchases/" + companyId), record);
            }
            Map<String, Object> meta = new LinkedHashMap<>();
            meta.put("planType", planType);
            meta.put("isTrial", false);
            meta.put("onTrial", false);
            meta.put("startTime", purchaseTime);
            meta.put("expiryTime", expiry);
            meta.put("paymentMode", "IN_APP_SUBSCRIPTION");
            meta.put("paymentDevice", "android");
            meta.put("sku", sku);
            meta.put("purchaseToken", purchaseToken);
            updates.put("paid-companies-meta/" + companyId, meta);
            updates.put("payment-notify-companies/" + companyId, notify(expiry));
            DatabaseBackend.update("", updates);
        }
        return Reply.ok(Map.of("success", true, "planType", planType, "expiryTime", expiry));
    }

    private static boolean recorded(String companyId, String purchaseToken) {
        Map<String, Object> purchases = map(DatabaseBackend.get("subscription-purchases/" + companyId));
        if (purchases != null) {
            for (Object record : purchases.values()) {
                if (map(record) != null && purchaseToken.equals(map(record).get("purchaseToken"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static long purchaseTime(Purchase purchase) {
        try {
            long time = new org.json.JSONObject(purchase.getOriginalJson()).optLong("purchaseTime", 0);
            return time > 0 ? time : System.currentTimeMillis();
        } catch (org.json.JSONException e) {
            return System.currentTimeMillis();
        }
    }

    // ---- plan specialist ----

    /**
     * GET v1/payment-plan/chat-with-specialist: the specialist banner of config/chat-with-specialist,
     * with the specialist's number when one is asked for; no banner without a number.
     */
    private static Reply chatWithSpecialist(Request request) {
        Map<String, Object> config = map(DatabaseBackend.get("config/chat-with-specialist"));
        Map<String, Object> answer = new LinkedHashMap<>(config != null ? config : Map.of());
        String specialistMobile = string(request.query.get("specialistMobile"));
        if (!specialistMobile.isEmpty()) {
            answer.put("supportNumber", specialistMobile);
        }
        answer.put("showBanner", !string(answer.get("supportNumber")).isEmpty());
        return Reply.ok(answer);
    }

    /** POST v1/payment-plan/request-callback: the company asks a plan specialist to call back. */
    private static Reply requestCallback(Request request) {
        String companyId = companyOf(request.uid);
        if (companyId.isEmpty()) {
            return Reply.error(400, "The user has no company");
        }
        Map<String, Object> callback = new LinkedHashMap<>();
        callback.put("uid", request.uid);
        callback.put("requestedAt", System.currentTimeMillis());
        DatabaseBackend.set("callback-requests/" + companyId + "/" + DatabaseBackend.push("callback-requests/" + companyId), callback);
        return Reply.ok(null);
    }

    // ---- referral ----

    /**
     * GET v1/referral/code: the company's referral code, made on first ask
     * (company-referral-code/<companyId>, and referral-codes/<code> = the company, which
     * v1/referral/referred-by reads).
     */
    private static Reply referralCode(Request request) {
        String companyId = companyOf(request.uid);
        if (companyId.isEmpty()) {
            return Reply.error(400, "The user has no company");
        }
        synchronized (PremiumEndpoints.class) {
            String code = string(DatabaseBackend.get("company-referral-code/" + companyId));
            if (code.isEmpty()) {
                do {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < 6; i++) {
                        sb.append(REFERRAL_CODE_CHARS.charAt(RANDOM.nextInt(REFERRAL_CODE_CHARS.length())));
                    }
                    code = sb.toString();
                } while (DatabaseBackend.get("referral-codes/" + code) != null);
                Map<String, Object> updates = new HashMap<>();
                updates.put("referral-codes/" + code, companyId);
                updates.put("company-referral-code/" + companyId, code);
                DatabaseBackend.update("", updates);
            }
            return Reply.ok(Map.of("referralCode", code));
        }
    }

    // ---- the company's plan ----

    /** The company's paid plan or trial while it runs, else null. */
    private static Map<String, Object> activePlan(String companyId) {
        Map<String, Object> meta = map(DatabaseBackend.get("paid-companies-meta/" + companyId));
        if (meta == null || FREE.equals(meta.get("planType")) || number(meta.get("expiryTime")) <= System.currentTimeMillis()) {
            return null;
        }
        return meta;
    }

    private static boolean isTrial(Map<String, Object> meta) {
        return Boolean.TRUE.equals(meta.get("isTrial"));
    }

    private static boolean canStartTrial(String companyId) {
        return !companyId.isEmpty()
                && DatabaseBackend.get("trial-started-companies/" + companyId) == null
                && DatabaseBackend.get("paid-companies-meta/" + companyId) == null;
    }

    private static boolean canExtendTrial(String companyId) {
        Map<String, Object> meta = map(DatabaseBackend.get("paid-companies-meta/" + companyId));
        return meta != null && isTrial(meta) && DatabaseBackend.get("companies-trial-extended/" + companyId) == null;
    }

    private static Map<String, Object> notify(long expiry) {
        Map<String, Object> notify = new LinkedHashMap<>();
        notify.put("expiry_date", expiry);
        notify.put("notify_expiry", false);
        return notify;
    }

    // ---- the built-in plans ----

    private static List<Map<String, Object>> defaultCatalogue() {
        List<Object> free = Arrays.asList(limited("CATALOGUES", 5), limited("PRODUCTS", 100), limited("ORDERS", 20),
                feature("VISITORS"), feature("SHARE"), limited("DEVICE", 1));
        List<Object> lite = Arrays.asList(limited("CATALOGUES", 50), limited("PRODUCTS", 1000), feature("ORDERS"),
                feature("VISITORS"), feature("SHARE"), feature("SHARE_VIA_BROCHURE"), feature("PRODUCT_SEARCH"),
                feature("PRODUCT_TAGS"), feature("QR_CODE"), feature("DISCOUNT"), feature("PRIVATE_NOTES"),
                feature("INVENTORY_MANAGEMENT"), limited("DEVICE", 1));
        List<Object> premium = new ArrayList<>(Arrays.asList(feature("CATALOGUES"), feature("PRODUCTS"), feature("ORDERS"),
                feature("VISITORS"), feature("SHARE"), feature("SHARE_VIA_BROCHURE"), feature("PRODUCT_SEARCH"),
                feature("PRODUCT_TAGS"), feature("QR_CODE"), feature("DISCOUNT"), feature("PRIVATE_NOTES"),
                feature("INVENTORY_MANAGEMENT"), feature("RESELL"), feature("PAYMENTS"), feature("REQUEST_VISITOR_IDENTITY"),
                feature("ENABLE_OTP_VERIFICATION"), feature("SMART_VISITOR_FILTERS"), feature("PRODUCT_POPULARITY"),
                feature("MINIMUM_ORDER_QUANTITY"), feature("CATALOGUE_LABELS"), feature("PRODUCT_VIDEO")));
        List<Object> platinum = new ArrayList<>(premium);
        platinum.addAll(Arrays.asList(feature("PRIVACY_MODULE"), feature("BULK_ORDERING"), feature("SET_WISE_ORDERING"),
                feature("CUSTOM_FIELDS"), limited("DEVICE", 5)));
        premium.add(limited("DEVICE", 2));

        return Arrays.asList(
                paidPlan("PLATINUM", "Platinum", platinum),
                paidPlan("PREMIUM", "Premium", premium),
                paidPlan("LITE", "Lite", lite),
                planOf(FREE, "Free", free));
    }

    private static Map<String, Object> paidPlan(String planType, String displayName, List<Object> features) {
        Map<String, Object> plan = planOf(planType, displayName, features);
        String prefix = planType.toLowerCase();
        plan.put("products", Arrays.asList(
                product("1 year", prefix + "_yearly", 365),
                product("6 months", prefix + "_half_yearly", 182),
                product("3 months", prefix + "_quarterly", 91)));
        plan.put("introductoryProduct", product("1 month", prefix + "_monthly", 30));
        return plan;
    }

    private static Map<String, Object> planOf(String planType, String displayName, List<Object> features) {
        Map<String, Object> plan = new LinkedHashMap<>();
        plan.put("planType", planType);
        plan.put("displayName", displayName);
        plan.put("features", features);
        return plan;
    }

    private static Map<String, Object> product(String name, String sku, int durationDays) {
        Map<String, Object> product = new LinkedHashMap<>();
        product.put("name", name);
        product.put("sku", sku);
        product.put("durationDays", durationDays);
        return product;
    }

    private static Map<String, Object> feature(String name) {
        return Map.of("feature", name, "options", Map.of("limit", false));
    }

    private static Map<String, Object> limited(String name, int count) {
        return Map.of("feature", name, "options", Map.of("limit", true, "count", count));
    }

    // ---- helpers ----

    private static String companyOf(String uid) {
        return uid == null ? "" : string(DatabaseBackend.get("users/" + uid + "/representingCompanyId"));
    }

    private static Map<String, Object> bodyMap(Request request) {
        Map<String, Object> body = map(request.bodyValue());
        return body != null ? body : new HashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    private static List<?> list(Object value) {
        if (value instanceof List) {
            return (List<?>) value;
        }
        if (value instanceof Map) {
            return new ArrayList<>(((Map<?, ?>) value).values());
        }
        return List.of();
    }

    private static long number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    private static String string(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
