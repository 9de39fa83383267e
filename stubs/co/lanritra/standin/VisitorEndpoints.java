// Stand-in for the backend's catalogue visitor endpoints (not served here): the first page of a
// catalogue's visitors and their count (GET v1/showcase-visitor-meta/initial-meta), bringing the
// catalogue's visitor records up to date (POST v1/showcase-visitor-meta/populate-updated-meta),
// marking opens read (POST v1/showcase-visitor-meta/read/catalogue-opens), product popularity and
// the people interested in a product (GET v1/product-analytics/interest, .../interested-people),
// and the onboarding's simulated visitor (POST v1/showcase/simulate-visitor), who opens the
// catalogue link, looks at its first products and stays on the page for a minute, written the
// way the backend records a real visit. They work on the in-memory database tree, on the nodes
// the app's listeners read: visitors/{visitor}, showcase-visitor-open/{showcase}/{visitor}/{open}
// (with last_open_timestamp, last_open_id and the showcase's last_visitor_timestamp),
// showcase-visitor-events/{showcase}/{visitor}/{event}, showcase-visitor-seen/{showcase}/{visitor}/
// {product}, online-showcase-visitors/{showcase}/{visitor}/{open},
// company-catalogue-visitors-meta/{company}/{catalogue}/{visitor} {status, lastOpenTimestamp,
// phone, showcaseIds, domainTags} and the visitor counts in company-catalogue-timestamps. A
// catalogue's showcases are those whose catalogueId holds it; products/{id} gives a product's
// name and picture, domainMap/{slug} the showcase of a link.
package co.lanritra.standin;

import co.lanritra.standin.ApiServer.Reply;
import co.lanritra.standin.ApiServer.Request;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class VisitorEndpoints {

    /** The first page of visitors; with fewer visitors than this the app knows it has them all. */
    private static final int INITIAL_META_PAGE = 100;
    private static final int INTEREST_TOP = 20;
    private static final int PEOPLE_PAGE = 20;
    private static final int SIMULATED_PRODUCTS = 3;
    private static final long SIMULATED_PRODUCT_VIEW_SECONDS = 8;
    private static final long SIMULATED_STAY_SECONDS = 60;

    private static final ScheduledExecutorService LEAVE = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "standin-simulated-visitor");
        t.setDaemon(true);
        return t;
    });

    private VisitorEndpoints() {
    }

    public static void register(ApiServer server) {
        // The visitor-meta and product-analytics calls carry no ID token; they name the catalogue.
        server.route("GET", "v1/showcase-visitor-meta/initial-meta", VisitorEndpoints::initialMeta, false);
        server.route("POST", "v1/showcase-visitor-meta/populate-updated-meta", VisitorEndpoints::populateUpdatedMeta, false);
        server.route("POST", "v1/showcase-visitor-meta/read/catalogue-opens", VisitorEndpoints::readCatalogueOpens, false);
        server.route("GET", "v1/product-analytics/interest", VisitorEndpoints::interest, false);
        server.route("GET", "v1/product-analytics/interested-people", VisitorEndpoints::interestedPeople, false);
        server.route("POST", "v1/showcase/simulate-visitor", VisitorEndpoints::simulateVisitor);
    }

    // ---- visitor records ----

    /** GET ?catalogueId&noData: the newest visitors (none when noData is "true") and the count. */
    private static Reply initialMeta(Request req) {
        String catalogueId = req.query.get("catalogueId");
        String companyId = companyOfCatalogue(catalogueId);
        if (companyId == null) {
            return Reply.error(404, "Catalogue not found");
        }
        Map<String, Object> metas = populate(companyId, catalogueId);
        List<Map<String, Object>> visitors = new ArrayList<>();
        if (!"true".equals(req.query.get("noData"))) {
            for (Map.Entry<String, Object> e : metas.entrySet()) {
                Map<String, Object> visitor = new LinkedHashMap<>(map(e.getValue()));
                visitor.put("visitorId", e.getKey());
                visitors.add(visitor);
            }
            visitors.sort(Comparator.comparingLong((Map<String, Object> v) -> number(v.get("lastOpenTimestamp"))).reversed());
            if (visitors.size() > INITIAL_META_PAGE) {
                visitors = new ArrayList<>(visitors.subList(0, INITIAL_META_PAGE));
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("visitors", visitors);
        reply.put("count", (long) metas.size());
        return Reply.ok(reply);
    }

    /** POST {catalogueId}: rewrites the catalogue's visitor records from the visits. */
    private static Reply populateUpdatedMeta(Request req) {
        String catalogueId = str(map(req.bodyValue()).get("catalogueId"));
        String companyId = companyOfCatalogue(catalogueId);
        if (companyId == null) {
            return Reply.error(404, "Catalogue not found");
        }
        Map<String, Object> metas = populate(companyId, catalogueId);
        return Reply.ok(Map.of("visitors", (long) metas.size()));
    }

    /** POST {catalogueId, opens: [{showcaseId, visitorId, openId}]}: marks the opens read. */
    private static Reply readCatalogueOpens(Request req) {
        Map<String, Object> body = map(req.bodyValue());
        Map<String, Object> updates = new HashMap<>();
        for (Object o : list(body.get("opens"))) {
            Map<String, Object> open = map(o);
            String path = "showcase-visitor-open/" + str(open.get("showcaseId")) + "/" + str(open.get("visitorId")) + "/" + str(open.get("openId"));
            if (open.get("showcaseId") != null && open.get("visitorId") != null && open.get("openId") != null
                    && DatabaseBackend.get(path) != null) {
                updates.put(path + "/read", true);
            }
        }
        if (!updates.isEmpty()) {
            DatabaseBackend.update("", updates);
        }
        String catalogueId = str(body.get("catalogueId"));
        String companyId = companyOfCatalogue(catalogueId);
        if (companyId != null) {
            populate(companyId, catalogueId);
        }
        return Reply.ok(Map.of("read", (long) updates.size()));
    }

    /**
     * Each visitor of the catalogue's showcases, as company-catalogue-visitors-meta holds them:
     * the newest open, the showcases opened, the phone, what the link's page asked of them, and
     * how likely they are to buy (hot, warm, cold) from how much of the catalogue they saw and
     * for how long. Writes the records that changed and the catalogue's visitor counts.
     */
    private static synchronized Map<String, Object> populate(String companyId, String catalogueId) {
        int productCount = map(DatabaseBackend.get("catalogues/" + catalogueId + "/productList")).size();
        Map<String, Map<String, Object>> computed = new LinkedHashMap<>();
        Map<String, Long> viewTimes = new HashMap<>();
        Map<String, Set<String>> seen = new HashMap<>();
        long lastOpen = 0;
        Set<String> unread = new HashSet<>();
        for (String showcaseId : showcasesOfCatalogue(catalogueId)) {
            for (Map.Entry<String, Object> v : map(DatabaseBackend.get("showcase-visitor-open/" + showcaseId)).entrySet()) {
                if (!(v.getValue() instanceof Map)) {
                    continue; // last_visitor_timestamp
                }
                String visitorId = v.getKey();
                Map<String, Object> meta = computed.computeIfAbsent(visitorId, k -> new LinkedHashMap<>());
                List<Object> showcaseIds = new ArrayList<>(list(meta.get("showcaseIds")));
                showcaseIds.add(showcaseId);
                meta.put("showcaseIds", showcaseIds);
                Map<String, Object> domainTags = map(meta.get("domainTags"));
                long visitorLastOpen = number(meta.get("lastOpenTimestamp"));
                for (Map.Entry<String, Object> o : map(v.getValue()).entrySet()) {
                    if (!(o.getValue() instanceof Map)) {
                        continue; // last_open_timestamp, last_open_id
                    }
                    Map<String, Object> open = map(o.getValue());
                    visitorLastOpen = Math.max(visitorLastOpen, number(open.get("timestamp_created")));
                    viewTimes.merge(visitorId, Math.round(decimal(open.get("total_view_time"))), Long::sum);
                    if (Boolean.FALSE.equals(open.get("read"))) {
                        unread.add(visitorId);
                    }
                    domainTags.putAll(map(open.get("domainTag")));
                }
                visitorLastOpen = Math.max(visitorLastOpen, number(map(v.getValue()).get("last_open_timestamp")));
                meta.put("lastOpenTimestamp", visitorLastOpen);
                if (!domainTags.isEmpty()) {
                    meta.put("domainTags", domainTags);
                }
                seen.computeIfAbsent(visitorId, k -> new HashSet<>())
                        .addAll(map(DatabaseBackend.get("showcase-visitor-seen/" + showcaseId + "/" + visitorId)).keySet());
                lastOpen = Math.max(lastOpen, visitorLastOpen);
            }
        }
        Map<String, Object> updates = new HashMap<>();
        String base = "company-catalogue-visitors-meta/" + companyId + "/" + catalogueId + "/";
        for (Map.Entry<String, Map<String, Object>> e : computed.entrySet()) {
            String visitorId = e.getKey();
            Map<String, Object> meta = e.getValue();
            String phone = str(DatabaseBackend.get("visitors/" + visitorId + "/phone"));
            Map<String, Object> domainTags = map(meta.get("domainTags"));
            if (phone == null && domainTags.get("qs_phone_number") != null) {
                phone = "+" + string(domainTags.get("qs_phone_country")) + string(domainTags.get("qs_phone_number"));
            }
            if (phone != null) {
                meta.put("phone", phone);
            }
            double seenShare = productCount == 0 ? 0 : seen.getOrDefault(visitorId, Set.of()).size() / (double) productCount;
            long viewTime = viewTimes.getOrDefault(visitorId, 0L);
            meta.put("status", seenShare >= 0.5 || viewTime >= 120 ? "hot" : seenShare >= 0.2 || viewTime >= 30 ? "warm" : "cold");
            if (!DatabaseBackend.toNode(meta).equals(DatabaseBackend.node(base + visitorId))) {
                updates.put(base + visitorId, meta);
            }
        }
        if (!computed.isEmpty()) {
            String timestamps = "company-catalogue-timestamps/" + companyId + "/" + catalogueId + "/";
            updates.put(timestamps + "visitors", (long) computed.size());
            updates.put(timestamps + "unreadVisitors", (long) unread.size());
            updates.put(timestamps + "lastOpenTimestamp", lastOpen);
            DatabaseBackend.update("", updates);
        }
        return new LinkedHashMap<>(computed);
    }

    // ---- product analytics ----

    /** GET ?catalogueId&more: the catalogue's products, the most viewed first (all when more=true). */
    private static Reply interest(Request req) {
        String catalogueId = req.query.get("catalogueId");
        if (companyOfCatalogue(catalogueId) == null) {
            return Reply.error(404, "Catalogue not found");
        }
        Map<String, Map<String, Double>> viewers = viewersByProduct(catalogueId);
        Map<String, Object> productList = map(DatabaseBackend.get("catalogues/" + catalogueId + "/productList"));
        List<String> productIds = new ArrayList<>(productList.keySet());
        productIds.sort(Comparator.comparingInt((String id) -> viewers.getOrDefault(id, Map.of()).size()).reversed()
                .thenComparingLong(id -> number(productList.get(id))));
        boolean more = "true".equals(req.query.get("more"));
        List<Map<String, Object>> products = new ArrayList<>();
        for (String productId : productIds) {
            if (!more && products.size() == INTEREST_TOP) {
                break;
            }
            Map<String, Object> product = map(DatabaseBackend.get("products/" + productId));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("productId", productId);
            row.put("title", string(product.get("name")));
            row.put("pictureUrl", str(product.get("pictureUrl")));
            row.put("totalPeopleViewed", viewers.getOrDefault(productId, Map.of()).size());
            products.add(row);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("products", products);
        reply.put("hasMore", products.size() < productIds.size());
        return Reply.ok(reply);
    }

    /**
     * GET ?catalogueId&productId&lastViewTime&lastPhone: the people who looked at the product, the
     * longest viewers first (then by phone), a page after the given person.
     */
    private static Reply interestedPeople(Request req) {
        String catalogueId = req.query.get("catalogueId");
        String productId = req.query.get("productId");
        if (companyOfCatalogue(catalogueId) == null || productId == null) {
            return Reply.error(404, "Catalogue not found");
        }
        List<Map<String, Object>> people = new ArrayList<>();
        for (Map.Entry<String, Double> e : viewersByProduct(catalogueId).getOrDefault(productId, Map.of()).entrySet()) {
            Map<String, Object> visitor = map(DatabaseBackend.get("visitors/" + e.getKey()));
            Map<String, Object> person = new LinkedHashMap<>();
            person.put("visitorId", e.getKey());
            person.put("name", str(visitor.get("name")));
            person.put("phone", str(visitor.get("phone")));
            person.put("viewTime", e.getValue());
            people.add(person);
        }
        Comparator<Map<String, Object>> order = Comparator.comparingDouble((Map<String, Object> p) -> -decimal(p.get("viewTime")))
                .thenComparing(p -> string(p.get("phone")));
        people.sort(order);
        if (req.query.get("lastViewTime") != null) {
            Map<String, Object> cursor = new HashMap<>();
            cursor.put("viewTime", Double.parseDouble(req.query.get("lastViewTime")));
            cursor.put("phone", req.query.get("lastPhone"));
            people.removeIf(p -> order.compare(p, cursor) <= 0);
        }
        boolean hasMore = people.size() > PEOPLE_PAGE;
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("people", hasMore ? new ArrayList<>(people.subList(0, PEOPLE_PAGE)) : people);
        reply.put("hasMore", hasMore);
        return Reply.ok(reply);
    }

    /**
     * Product id -> visitor id -> seconds spent on the product, over the catalogue's showcases: a
     * product seen without a recorded view counts with 0 seconds.
     */
    private static Map<String, Map<String, Double>> viewersByProduct(String catalogueId) {
        Map<String, Map<String, Double>> viewers = new HashMap<>();
        for (String showcaseId : showcasesOfCatalogue(catalogueId)) {
            for (Map.Entry<String, Object> v : map(DatabaseBackend.get("showcase-visitor-seen/" + showcaseId)).entrySet()) {
                for (String productId : map(v.getValue()).keySet()) {
                    viewers.computeIfAbsent(productId, k -> new HashMap<>()).putIfAbsent(v.getKey(), 0.0);
                }
            }
            for (Map.Entry<String, Object> v : map(DatabaseBackend.get("showcase-visitor-events/" + showcaseId)).entrySet()) {
                for (Object e : map(v.getValue()).values()) {
                    Map<String, Object> event = map(e);
                    Map<String, Object> detail = map(event.get("detail"));
                    if ("viewing_now_product".equals(event.get("event_type")) && detail.get("productId") != null) {
                        viewers.computeIfAbsent(str(detail.get("productId")), k -> new HashMap<>())
                                .merge(v.getKey(), decimal(detail.get("viewing_since")), Double::sum);
                    }
                }
            }
        }
        return viewers;
    }

    // ---- simulated visitor ----

    /**
     * POST {slug}: a demo visitor opens the link with this slug now, looks at the catalogue's first
     * products and stays on the page for a minute.
     */
    private static Reply simulateVisitor(Request req) {
        String slug = str(map(req.bodyValue()).get("slug"));
        String showcaseId = slug == null || slug.isEmpty() ? null : str(DatabaseBackend.get("domainMap/" + slug));
        Map<String, Object> showcase = showcaseId == null ? Map.of() : map(DatabaseBackend.get("showcases/" + showcaseId));
        List<String> catalogueIds = new ArrayList<>(map(showcase.get("catalogueId")).keySet());
        if (catalogueIds.isEmpty()) {
            return Reply.error(404, "No catalogue link with this slug");
        }
        String catalogueId = catalogueIds.get(0);
        String companyId = companyOfCatalogue(catalogueId);
        if (companyId == null || !companyId.equals(str(DatabaseBackend.get("users/" + req.uid + "/representingCompanyId")))) {
            return Reply.error(403, "Not the company's catalogue");
        }

        Map<String, Object> productList = map(DatabaseBackend.get("catalogues/" + catalogueId + "/productList"));
        List<String> productIds = new ArrayList<>(productList.keySet());
        productIds.sort(Comparator.comparingLong(id -> number(productList.get(id))));
        if (productIds.size() > SIMULATED_PRODUCTS) {
            productIds = productIds.subList(0, SIMULATED_PRODUCTS);
        }

        long now = System.currentTimeMillis();
        long viewSeconds = 2 + productIds.size() * SIMULATED_PRODUCT_VIEW_SECONDS;
        long opened = now - viewSeconds * 1000;
        String visitorId = DatabaseBackend.push("visitors");
        String openId = DatabaseBackend.push("showcase-visitor-open");
        String visitorPath = showcaseId + "/" + visitorId;

        Map<String, Object> updates = new HashMap<>();
        Map<String, Object> visitor = new LinkedHashMap<>();
        visitor.put("id", visitorId);
        visitor.put("name", "Demo visitor");
        visitor.put("simulatedVisitor", true);
        visitor.put("timestamp_created", opened);
        updates.put("visitors/" + visitorId, visitor);

        Map<String, Object> open = new LinkedHashMap<>();
        open.put("timestamp_created", opened);
        open.put("total_view_time", viewSeconds);
        open.put("read", false);
        updates.put("showcase-visitor-open/" + visitorPath + "/" + openId, open);
        updates.put("showcase-visitor-open/" + visitorPath + "/last_open_timestamp", opened);
        updates.put("showcase-visitor-open/" + visitorPath + "/last_open_id", openId);
        updates.put("showcase-visitor-open/" + showcaseId + "/last_visitor_timestamp", opened);

        putEvent(updates, showcaseId, catalogueId, companyId, visitorId, openId, "opened", opened, detail(opened));
        Map<String, Object> viewing = detail(now);
        viewing.put("viewing_since", viewSeconds);
        putEvent(updates, showcaseId, catalogueId, companyId, visitorId, openId, "viewing_now", opened, viewing);
        long viewStart = opened + 2000;
        for (String productId : productIds) {
            long viewEnd = viewStart + SIMULATED_PRODUCT_VIEW_SECONDS * 1000;
            Map<String, Object> productDetail = detail(viewEnd);
            productDetail.put("productId", productId);
            productDetail.put("viewing_since", SIMULATED_PRODUCT_VIEW_SECONDS);
            putEvent(updates, showcaseId, catalogueId, companyId, visitorId, openId, "viewing_now_product", viewStart, productDetail);
            updates.put("showcase-visitor-seen/" + visitorPath + "/" + productId, viewStart);
            viewStart = viewEnd;
        }
        updates.put("online-showcase-visitors/" + visitorPath + "/" + openId, true);
        DatabaseBackend.update("", updates);
        populate(companyId, catalogueId);

        LEAVE.schedule(() -> {
            Map<String, Object> leave = new HashMap<>();
            leave.put("online-showcase-visitors/" + visitorPath, null);
            leave.put("showcase-visitor-open/" + visitorPath + "/" + openId + "/total_view_time", viewSeconds + SIMULATED_STAY_SECONDS);
            DatabaseBackend.update("", leave);
            populate(companyId, catalogueId);
        }, SIMULATED_STAY_SECONDS, TimeUnit.SECONDS);

        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("visitorId", visitorId);
        reply.put("showcaseId", showcaseId);
        return Reply.ok(reply);
    }

    private static Map<String, Object> detail(long latestTimestamp) {
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("latest_timestamp", latestTimestamp);
        return detail;
    }

    private static void putEvent(Map<String, Object> updates, String showcaseId, String catalogueId, String companyId,
                                 String visitorId, String openId, String type, long timestamp, Map<String, Object> detail) {
        String eventId = DatabaseBackend.push("showcase-visitor-events");
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("id", eventId);
        event.put("event_type", type);
        event.put("showcaseId", showcaseId);
        event.put("catalogueId", catalogueId);
        event.put("companyId", companyId);
        event.put("visitorId", visitorId);
        event.put("open_event_id", openId);
        event.put("timestamp_created", timestamp);
        event.put("detail", detail);
        updates.put("showcase-visitor-events/" + showcaseId + "/" + visitorId + "/" + eventId, event);
    }

    // ---- helpers ----

    private static String companyOfCatalogue(String catalogueId) {
        return catalogueId == null || catalogueId.isEmpty() ? null : str(DatabaseBackend.get("catalogues/" + catalogueId + "/belongsToCompanyId"));
    }

    /** The showcases (catalogue links) showing the catalogue. */
    private static List<String> showcasesOfCatalogue(String catalogueId) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Object> e : map(DatabaseBackend.get("showcases")).entrySet()) {
            if (map(map(e.getValue()).get("catalogueId")).containsKey(catalogueId)) {
                ids.add(e.getKey());
            }
        }
        return ids;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map ? new LinkedHashMap<>((Map<String, Object>) value) : new LinkedHashMap<>();
    }

    private static List<Object> list(Object value) {
        if (value instanceof List) {
            return new ArrayList<>((List<?>) value);
        }
        if (value instanceof Map) {
            return new ArrayList<>(((Map<?, ?>) value).values());
        }
        return new ArrayList<>();
    }

    private static long number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    private static double decimal(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    private static String str(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    private static String string(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
