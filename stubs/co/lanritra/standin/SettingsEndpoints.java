// Stand-in for the backend's catalogue settings endpoints (not served here): a catalogue's settings
// as the settings pages read and change them (GET and PUT v1/catalogue/settings), its experiments
// such as bulk ordering (GET v1/catalogue/experiment/{key}, POST v1/catalogue/experiments), its
// out-of-stock defaults (POST v1/catalogue/out-of-stock-visibility,
// v1/catalogue/allow-order-on-out-of-stock), its first product as cover (GET, POST and DELETE
// v1/experiment/first-product-cover/{id}) and the contact groups that decide who may open it
// (GET v1/contact-group/catalogue, v1/contact-group/catalogue/add-list).
// They work on the nodes the app and the other stand-ins read: a setting lives where the rest of the
// app keeps it, whether read or changed through the settings: visitors, identity and OTP on the
// catalogue's link (company-catalogue-showcase default_showcase, showcases/<id> timestamp_expired,
// requestIdentity, verifyOTP), the PDF download in catalogue-experiments/<catalogue>/
// pdfDownloadFromWeb over company-experiments/<company>/pdfDownloadFromWeb (as
// EnablePdfDownloadManager), the others in catalogue-experiments/<catalogue>/<key> (homeLayout,
// action-button-id, bulkOrderingView, showOutOfStockProduct, allowOrdersOnOutOfStock,
// firstProductAsCover ...); and GroupEndpoints' contact-groups/<company>/<group>,
// entity-filters/CATALOGUE/<catalogue>/<group> and entity-access-levels/CATALOGUE/<catalogue>.
package co.lanritra.standin;

import co.lanritra.standin.ApiServer.Reply;
import co.lanritra.standin.ApiServer.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SettingsEndpoints {

    private SettingsEndpoints() {
    }

    public static void register(ApiServer server) {
        server.route("GET", "v1/catalogue/settings", SettingsEndpoints::getSettings);
        server.route("PUT", "v1/catalogue/settings", SettingsEndpoints::updateSettings);
        server.route("GET", "v1/catalogue/experiment/{key}", SettingsEndpoints::getExperiment);
        server.route("POST", "v1/catalogue/experiments", SettingsEndpoints::setExperiment);
        server.route("POST", "v1/catalogue/out-of-stock-visibility", req -> setCatalogueExperiment(req, "showOutOfStockProduct"));
        server.route("POST", "v1/catalogue/allow-order-on-out-of-stock", req -> setCatalogueExperiment(req, "allowOrdersOnOutOfStock"));
        server.route("GET", "v1/experiment/first-product-cover/{id}", SettingsEndpoints::getFirstProductAsCover);
        server.route("POST", "v1/experiment/first-product-cover/{id}", req -> setFirstProductAsCover(req, true));
        server.route("DELETE", "v1/experiment/first-product-cover/{id}", req -> setFirstProductAsCover(req, null));
        server.route("GET", "v1/contact-group/catalogue", SettingsEndpoints::catalogueGroup);
        server.route("GET", "v1/contact-group/catalogue/add-list", SettingsEndpoints::catalogueAddList);
    }

    // ---- settings and experiments ----

    /**
     * GET v1/catalogue/settings?catalogueId: {experiments: {catalogueId, visitorsEnabled,
     * visitorIdentity, otpVerification, pdfDownload {finalValue, managedBy, companySettingsValue},
     * homeLayout, action-button-id}}: visitors (the link not expired), identity and OTP from the
     * catalogue's link, the PDF download from the catalogue or else the company.
     */
    private static Reply getSettings(Request req) {
        String catalogueId = req.query.get("catalogueId");
        if (!owns(req.uid, catalogueId)) {
            return Reply.error(403, "Not your catalogue");
        }
        String companyId = companyOf(req.uid);
        Map<String, Object> experiments = map(DatabaseBackend.get("catalogue-experiments/" + catalogueId));
        Map<String, Object> showcase = map(DatabaseBackend.get("showcases/" + showcaseOf(companyId, catalogueId)));

        Object expiry = showcase.get("timestamp_expired");
        boolean live = !(expiry instanceof Number) || ((Number) expiry).longValue() > System.currentTimeMillis();

        Object cataloguePdf = experiments.get("pdfDownloadFromWeb");
        boolean companyPdf = Boolean.TRUE.equals(DatabaseBackend.get("company-experiments/" + companyId + "/pdfDownloadFromWeb"));
        Map<String, Object> pdfDownload = new LinkedHashMap<>();
        pdfDownload.put("finalValue", cataloguePdf instanceof Boolean ? cataloguePdf : companyPdf);
        pdfDownload.put("managedBy", cataloguePdf instanceof Boolean ? "CATALOGUE" : "COMPANY");
        pdfDownload.put("companySettingsValue", companyPdf);

        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("catalogueId", catalogueId);
        reply.put("visitorsEnabled", live);
        reply.put("visitorIdentity", Boolean.TRUE.equals(showcase.get("requestIdentity")));
        reply.put("otpVerification", Boolean.TRUE.equals(showcase.get("verifyOTP")));
        reply.put("pdfDownload", pdfDownload);
        reply.put("homeLayout", experiments.get("homeLayout"));
        reply.put("action-button-id", experiments.get("action-button-id"));
        return Reply.ok(Map.of("experiments", reply));
    }

    /**
     * PUT v1/catalogue/settings {catalogueId, changes}: each change goes where GET reads it:
     * visitorsEnabled expires (false) or revives (true) the catalogue's link, visitorIdentity and
     * otpVerification set its requestIdentity and verifyOTP, pdfDownload the catalogue's
     * pdfDownloadFromWeb (null: the company's applies), any other key catalogue-experiments.
     */
    private static Reply updateSettings(Request req) {
        Map<String, Object> body = map(req.bodyValue());
        String catalogueId = str(body.get("catalogueId"));
        if (!owns(req.uid, catalogueId)) {
            return Reply.error(403, "Not your catalogue");
        }
        String showcaseId = showcaseOf(companyOf(req.uid), catalogueId);
        Map<String, Object> updates = new HashMap<>();
        for (Map.Entry<String, Object> change : map(body.get("changes")).entrySet()) {
            String key = change.getKey();
            Object value = change.getValue();
            if (LINK_SETTINGS.containsKey(key) && showcaseId.isEmpty()) {
                return Reply.error(409, "The catalogue has no link yet");
            }
            if ("action-button-id".equals(key) && value != null && !CatalogueEndpoints.isActionButton(value)) {
                return Reply.error(400, "Unknown action button " + value);
            }
            if ("visitorsEnabled".equals(key)) {
                updates.put("showcases/" + showcaseId + "/timestamp_expired",
                        Boolean.FALSE.equals(value) ? (Object) System.currentTimeMillis() : null);
            } else if (LINK_SETTINGS.containsKey(key)) {
                updates.put("showcases/" + showcaseId + "/" + LINK_SETTINGS.get(key), value);
            } else if ("pdfDownload".equals(key)) {
                updates.put("catalogue-experiments/" + catalogueId + "/pdfDownloadFromWeb", value);
            } else {
                updates.put("catalogue-experiments/" + catalogueId + "/" + key, value);
            }
        }
        DatabaseBackend.update("/", updates);
        return Reply.ok(null);
    }

    /** The settings kept on the catalogue's link, by the name the settings give them. */
    private static final Map<String, String> LINK_SETTINGS = Map.of(
            "visitorsEnabled", "timestamp_expired",
            "visitorIdentity", "requestIdentity",
            "otpVerification", "verifyOTP");

    /** The catalogue's link (its default showcase), or "" when it has none. */
    private static String showcaseOf(String companyId, String catalogueId) {
        return str(DatabaseBackend.get("company-catalogue-showcase/" + companyId + "/" + catalogueId + "/default_showcase"));
    }

    /**
     * GET v1/catalogue/experiment/{key}?catalogueId: {catalogueValue, companyValue}, each null when
     * not set there. A view list such as bulkOrderingView ("SIZES", or "" for none) is answered as
     * a map of its views, e.g. {"SIZES": true}.
     */
    private static Reply getExperiment(Request req) {
        String catalogueId = req.query.get("catalogueId");
        if (!owns(req.uid, catalogueId)) {
            return Reply.error(403, "Not your catalogue");
        }
        String key = req.params.get("key");
        Map<String, Object> reply = new HashMap<>();
        reply.put("catalogueValue", experimentValue(DatabaseBackend.get("catalogue-experiments/" + catalogueId + "/" + key)));
        reply.put("companyValue", experimentValue(DatabaseBackend.get("company-experiments/" + companyOf(req.uid) + "/" + key)));
        return Reply.ok(reply);
    }

    /** POST v1/catalogue/experiments {catalogueId, key, value}: a null value removes the catalogue's own value. */
    private static Reply setExperiment(Request req) {
        Map<String, Object> body = map(req.bodyValue());
        String catalogueId = str(body.get("catalogueId"));
        String key = str(body.get("key"));
        if (key.isEmpty() || key.contains("/")) {
            return Reply.error(400, "A key is needed");
        }
        if (!owns(req.uid, catalogueId)) {
            return Reply.error(403, "Not your catalogue");
        }
        DatabaseBackend.set("catalogue-experiments/" + catalogueId + "/" + key, body.get("value"));
        return Reply.ok(Map.of());
    }

    /** POST {catalogueId, value} for one catalogue-level setting; a null value falls back to the company's. */
    private static Reply setCatalogueExperiment(Request req, String key) {
        Map<String, Object> body = map(req.bodyValue());
        String catalogueId = str(body.get("catalogueId"));
        if (!owns(req.uid, catalogueId)) {
            return Reply.error(403, "Not your catalogue");
        }
        Object value = body.get("value");
        if (value != null && !(value instanceof Boolean)) {
            return Reply.error(400, "value must be true, false or null");
        }
        DatabaseBackend.set("catalogue-experiments/" + catalogueId + "/" + key, value);
        return Reply.ok(Map.of());
    }

    /** GET v1/experiment/first-product-cover/{id}: {firstProductAsCover}. */
    private static Reply getFirstProductAsCover(Request req) {
        String catalogueId = req.params.get("id");
        if (!owns(req.uid, catalogueId)) {
            return Reply.error(403, "Not your catalogue");
        }
        return Reply.ok(Map.of("firstProductAsCover",
                Boolean.TRUE.equals(DatabaseBackend.get("catalogue-experiments/" + catalogueId + "/firstProductAsCover"))));
    }

    /** POST (true) or DELETE (null) v1/experiment/first-product-cover/{id}. */
    private static Reply setFirstProductAsCover(Request req, Boolean value) {
        String catalogueId = req.params.get("id");
        if (!owns(req.uid, catalogueId)) {
            return Reply.error(403, "Not your catalogue");
        }
        DatabaseBackend.set("catalogue-experiments/" + catalogueId + "/firstProductAsCover", value);
        return Reply.ok(Map.of("firstProductAsCover", value != null));
    }

    // ---- who may open the catalogue ----

    /**
     * GET v1/contact-group/catalogue?catalogueId: {catalogueGroup: {id, name, memberCount}}, the
     * catalogue's own group of allowed (PRIVATE) or blocked (SEMI_PRIVATE) contacts, made (named
     * after the catalogue) the first time it is asked for; null while the catalogue is public.
     */
    private static Reply catalogueGroup(Request req) {
        String catalogueId = req.query.get("catalogueId");
        if (!owns(req.uid, catalogueId)) {
            return Reply.error(403, "Not your catalogue");
        }
        String companyId = companyOf(req.uid);
        String accessType = accessTypeOf(catalogueId);
        Map<String, Object> reply = new HashMap<>();
        if (accessType == null) {
            reply.put("catalogueGroup", null);
            return Reply.ok(reply);
        }
        synchronized (SettingsEndpoints.class) {
            Map<String, Object> filters = map(DatabaseBackend.get("entity-filters/CATALOGUE/" + catalogueId));
            Map<String, Object> group = null;
            for (Map.Entry<String, Object> entry : map(DatabaseBackend.get("contact-groups/" + companyId)).entrySet()) {
                Map<String, Object> candidate = map(entry.getValue());
                if ("CATALOGUE".equals(candidate.get("entityType")) && catalogueId.equals(candidate.get("entityId"))
                        && accessType.equals(filters.get(entry.getKey()))) {
                    group = candidate;
                    break;
                }
            }
            if (group == null) {
                String groupId = DatabaseBackend.push("contact-groups/" + companyId);
                String name = str(DatabaseBackend.get("catalogues/" + catalogueId + "/title"));
                group = new LinkedHashMap<>();
                group.put("id", groupId);
                group.put("name", name.isEmpty() ? "Catalogue" : name);
                group.put("iconName", name.isEmpty() ? "C" : name.substring(0, 1).toUpperCase());
                group.put("iconColor", "#000000");
                group.put("entityType", "CATALOGUE");
                group.put("entityId", catalogueId);
                group.put("timestamp_created", System.currentTimeMillis());
                Map<String, Object> updates = new HashMap<>();
                updates.put("contact-groups/" + companyId + "/" + groupId, group);
                updates.put("entity-filters/CATALOGUE/" + catalogueId + "/" + groupId, accessType);
                DatabaseBackend.update("/", updates);
            }
            reply.put("catalogueGroup", summary(group, false));
        }
        return Reply.ok(reply);
    }

    /**
     * GET v1/contact-group/catalogue/add-list?catalogueId: {groups: [{id, name, memberCount,
     * isAdded}]}, the company's groups (not the catalogues' own ones), each marked added when it
     * allows (PRIVATE) or blocks (SEMI_PRIVATE) contacts on this catalogue.
     */
    private static Reply catalogueAddList(Request req) {
        String catalogueId = req.query.get("catalogueId");
        if (!owns(req.uid, catalogueId)) {
            return Reply.error(403, "Not your catalogue");
        }
        String accessType = accessTypeOf(catalogueId);
        Map<String, Object> filters = map(DatabaseBackend.get("entity-filters/CATALOGUE/" + catalogueId));
        List<Object> groups = new ArrayList<>();
        for (Map.Entry<String, Object> entry : map(DatabaseBackend.get("contact-groups/" + companyOf(req.uid))).entrySet()) {
            Map<String, Object> group = map(entry.getValue());
            if (!"CATALOGUE".equals(group.get("entityType"))) {
                groups.add(summary(group, accessType != null && accessType.equals(filters.get(entry.getKey()))));
            }
        }
        return Reply.ok(Map.of("groups", groups));
    }

    // ---- helpers ----

    /** WHITELIST for a private catalogue, BLACKLIST for a semi-private one, null for a public one. */
    private static String accessTypeOf(String catalogueId) {
        Object level = map(DatabaseBackend.get("entity-access-levels/CATALOGUE/" + catalogueId)).get("accessLevel");
        return "PRIVATE".equals(level) ? "WHITELIST" : "SEMI_PRIVATE".equals(level) ? "BLACKLIST" : null;
    }

    private static Map<String, Object> summary(Map<String, Object> group, boolean added) {
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("id", group.get("id"));
        summary.put("name", group.get("name"));
        summary.put("iconName", group.get("iconName"));
        summary.put("iconColor", group.get("iconColor"));
        summary.put("memberCount", map(group.get("members")).size());
        summary.put("isAdded", added);
        return summary;
    }

    private static Object experimentValue(Object value) {
        if (!(value instanceof String)) {
            return value;
        }
        Map<String, Object> views = new LinkedHashMap<>();
        for (String view : ((String) value).split(",")) {
            if (!view.trim().isEmpty()) {
                views.put(view.trim(), true);
            }
        }
        return views;
    }

    private static Object orElse(Object value, Object fallback) {
        return value != null ? value : fallback;
    }

    private static boolean owns(String uid, String catalogueId) {
        String companyId = companyOf(uid);
        return companyId != null && catalogueId != null
                && companyId.equals(DatabaseBackend.get("catalogues/" + catalogueId + "/belongsToCompanyId"));
    }

    private static String companyOf(String uid) {
        return uid == null ? null : str(DatabaseBackend.get("users/" + uid + "/representingCompanyId"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new HashMap<>();
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
