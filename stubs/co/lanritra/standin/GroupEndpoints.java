// Stand-in for the backend's contact-group, privacy and reseller-channel endpoints (not served
// here): the company's contact groups and their members (v1/contact-group, /global, /members),
// allowing or blocking groups for the company or a catalogue (POST and DELETE v1/entity-filter),
// access levels (v1/entity-filter/access-level) and the company-wide privacy summary
// (V1/entity-filter/global-privacy-settings), and the reseller channel: its members
// (v1/connect/resell-group/members), pending join requests (v1/connect/channel-request/pending,
// /accept, /deny) and the catalogues offered to resellers (GET and DELETE v1/connect/catalogues;
// publishing is CatalogueEndpoints'). They keep their data in the database tree:
// contact-groups/<companyId>/<groupId> {id, name, description, iconName, iconColor, entityType,
// entityId, timestamp_created, members {<memberId>: {id, name, phone, email}}},
// entity-filters/<entityType>/<entityId>/<groupId> = "WHITELIST" | "BLACKLIST",
// entity-access-levels/<entityType>/<entityId> {accessLevel: PUBLIC (DEFAULT for a catalogue) |
// SEMI_PRIVATE | PRIVATE},
// connect-channel-requests/<companyId>/<channelCompanyId> {channelId, channelCompanyId,
// companyName, userName, phones, emails} and connect-resell-group/<companyId>/members/<memberId>;
// they read catalogues, companies/<id>/catalogues and connect-published-catalogues.
package co.lanritra.standin;

import co.lanritra.standin.ApiServer.Reply;
import co.lanritra.standin.ApiServer.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Serves company contact groups, their members, allow/block filters, access levels and
 * reseller-channel requests over a key-path database. Most handlers first turn the caller's uid
 * into a company id through users/<uid>/representingCompanyId, and refuse the request when there
 * is none. Reads go through map(), which copies a node into a key-sorted TreeMap, so a missing
 * node reads as empty. Most writes gather several paths into one map and send it as a single
 * update at the root. Access-level replies count the members of the groups whose filter matches
 * the entity's level.
 */
public final class GroupEndpoints {

    /** Icon colours given to new groups in turn. */
    static final String[] ICON_COLORS = {
            "#449C77", "#3F6FF5", "#F5A623", "#9B51E0", "#EB5757", "#2D9CDB", "#27AE60", "#F2994A"
    };

    private GroupEndpoints() {
    }

    public static void register(ApiServer server) {
        server.route("GET", "v1/contact-group/global", GroupEndpoints::globalGroups);
        server.route("POST", "v1/contact-group", GroupEndpoints::createGroup);
        server.route("DELETE", "v1/contact-group", GroupEndpoints::deleteGroups);
        server.route("GET", "v1/contact-group/members", GroupEndpoints::groupMembers);
        server.route("POST", "v1/contact-group/members", GroupEndpoints::addMembers);
        server.route("DELETE", "v1/contact-group/members", GroupEndpoints::removeMembers);
        server.route("POST", "v1/entity-filter", GroupEndpoints::addFilter);
        server.route("DELETE", "v1/entity-filter", GroupEndpoints::removeFilter);
        server.route("GET", "V1/entity-filter/global-privacy-settings", GroupEndpoints::globalPrivacy);
        server.route("GET", "v1/entity-filter/access-level", GroupEndpoints::getAccessLevel);
        server.route("POST", "v1/entity-filter/access-level", GroupEndpoints::setAccessLevel);
        server.route("GET", "v1/connect/resell-group/members", GroupEndpoints::resellerMembers);
        server.route("GET", "v1/connect/channel-request/pending", GroupEndpoints::pendingRequests);
        server.route("POST", "v1/connect/channel-request/accept", GroupEndpoints::acceptRequest);
        server.route("POST", "v1/connect/channel-request/deny", GroupEndpoints::denyRequest);
        server.route("GET", "v1/connect/catalogues", GroupEndpoints::connectCatalogues);
        server.route("DELETE", "v1/connect/catalogues", GroupEndpoints::deleteConnectCatalogues);
    }

    // ---- groups ----

    /**
     * GET v1/contact-group/global?listType: the company's groups allowed ("WHITELIST") or blocked
     * ("BLACKLIST") for the company, or all its customer groups ("CUSTOMER"), each with its access
     * type for the company.
     */
    private static Reply globalGroups(Request req) {
        String companyId = companyOf(req.uid);
        if (companyId == null) {
            return Reply.error(403, "No company");
        }
        String listType = req.query.get("listType");
        Map<String, Object> filters = map(DatabaseBackend.get("entity-filters/COMPANY/" + companyId));
        List<Object> groups = new ArrayList<>();
        for (Map.Entry<String, Object> entry : map(DatabaseBackend.get("contact-groups/" + companyId)).entrySet()) {
            String accessType = str(filters.get(entry.getKey()));
            if ("CUSTOMER".equals(listType) || (listType != null && listType.equals(accessType))) {
                groups.add(groupSummary(map(entry.getValue()), accessType));
            }
        }
        return Reply.ok(Map.of("groups", groups));
    }

    /** POST v1/contact-group {name, entityType, entityId, description, contacts}: the new group. */
    private static Reply createGroup(Request req) {
        String companyId = companyOf(req.uid);
        if (companyId == null) {
            return Reply.error(403, "No company");
        }
        Map<String, Object> body = map(req.bodyValue());
        String name = str(body.get("name"));
        if (name == null || name.trim().isEmpty()) {
            return Reply.error(400, "A group needs a name");
        }
        synchronized (GroupEndpoints.class) {
            String groupId = DatabaseBackend.push("contact-groups/" + companyId);
            int count = map(DatabaseBackend.get("contact-groups/" + companyId)).size();
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("id", groupId);
            group.put("name", name.trim());
            group.put("description", body.get("description"));
            group.put("iconName", name.trim().substring(0, 1).toUpperCase(Locale.ROOT));
            group.put("iconColor", ICON_COLORS[count % ICON_COLORS.length]);
            group.put("entityType", body.get("entityType"));
            group.put("entityId", body.get("entityId"));
            group.put("timestamp_created", System.currentTimeMillis());
            group.put("members", newMembers(map(body.get("contacts"))));
            DatabaseBackend.set("contact-groups/" + companyId + "/" + groupId, group);
            Map<String, Object> reply = groupSummary(map(DatabaseBackend.get("contact-groups/" + companyId + "/" + groupId)), null);
            reply.remove("accessType");
            return Reply.ok(reply);
        }
    }

    /** DELETE v1/contact-group {groupIds}: deletes the company's groups and their filters. */
    private static Reply deleteGroups(Request req) {
        String companyId = companyOf(req.uid);
        if (companyId == null) {
            return Reply.error(403, "No company");
        }
        Map<String, Object> updates = new HashMap<>();
        for (String groupId : strings(map(req.bodyValue()).get("groupIds"))) {
            if (DatabaseBackend.get("contact-groups/" + companyId + "/" + groupId) == null) {
                continue;
            }
            updates.put("contact-groups/" + companyId + "/" + groupId, null);
            for (Map.Entry<String, Object> type : map(DatabaseBackend.get("entity-filters")).entrySet()) {
                for (Map.Entry<String, Object> entity : map(type.getValue()).entrySet()) {
                    if (map(entity.getValue()).containsKey(groupId)) {
                        updates.put("entity-filters/" + type.getKey() + "/" + entity.getKey() + "/" + groupId, null);
                    }
                }
            }
        }
        if (updates.isEmpty()) {
            return Reply.error(404, "Group not found");
        }
        DatabaseBackend.update("/", updates);
        return Reply.ok(Map.of());
    }

    // ---- members ----

    /** GET v1/contact-group/members?groupId: the group's members, oldest first. */
    private static Reply groupMembers(Request req) {
        String companyId = companyOf(req.uid);
        Map<String, Object> group = map(DatabaseBackend.get("contact-groups/" + companyId + "/" + req.query.get("groupId")));
        if (companyId == null || group.isEmpty()) {
            return Reply.error(404, "Group not found");
        }
        return Reply.ok(Map.of("members", new ArrayList<>(map(group.get("members")).values())));
    }

    /** POST v1/contact-group/members {groupId, contacts}: adds the contacts; answers the new members. */
    private static Reply addMembers(Request req) {
        String companyId = companyOf(req.uid);
        Map<String, Object> body = map(req.bodyValue());
        String path = "contact-groups/" + companyId + "/" + str(body.get("groupId"));
        if (companyId == null || DatabaseBackend.get(path) == null) {
            return Reply.error(404, "Group not found");
        }
        Map<String, Object> added = newMembers(map(body.get("contacts")));
        Map<String, Object> updates = new HashMap<>();
        for (Map.Entry<String, Object> member : added.entrySet()) {
            updates.put(path + "/members/" + member.getKey(), member.getValue());
        }
        DatabaseBackend.update("/", updates);
        return Reply.ok(Map.of("members", new ArrayList<>(added.values())));
    }

    /** DELETE v1/contact-group/members {memberIds}: removes the members from the company's groups and reseller channel. */
    private static Reply removeMembers(Request req) {
        String companyId = companyOf(req.uid);
        if (companyId == null) {
            return Reply.error(403, "No company");
        }
        List<String> memberIds = strings(map(req.bodyValue()).get("memberIds"));
        Map<String, Object> updates = new HashMap<>();
        for (Map.Entry<String, Object> group : map(DatabaseBackend.get("contact-groups/" + companyId)).entrySet()) {
            Map<String, Object> members = map(map(group.getValue()).get("members"));
            for (String memberId : memberIds) {
                if (members.containsKey(memberId)) {
                    updates.put("contact-groups/" + companyId + "/" + group.getKey() + "/members/" + memberId, null);
                }
            }
        }
        Map<String, Object> resellers = map(DatabaseBackend.get("connect-resell-group/" + companyId + "/members"));
        for (String memberId : memberIds) {
            if (resellers.containsKey(memberId)) {
                updates.put("connect-resell-group/" + companyId + "/members/" + memberId, null);
            }
        }
        if (updates.isEmpty()) {
            return Reply.error(404, "Member not found");
        }
        DatabaseBackend.update("/", updates);
        return Reply.ok(Map.of());
    }

    // ---- filters and access levels ----

    /**
     * POST v1/entity-filter: {entityType, entityId, accessType, groupIds} allows ("WHITELIST") or
     * blocks ("BLACKLIST") the groups for the entity; {groupId, entityType, entityIds} links one
     * group to each entity, as allowed or blocked by the entity's access level.
     */
    private static Reply addFilter(Request req) {
        String companyId = companyOf(req.uid);
        if (companyId == null) {
            return Reply.error(403, "No company");
        }
        Map<String, Object> body = map(req.bodyValue());
        String entityType = str(body.get("entityType"));
        Map<String, Object> updates = new HashMap<>();
        if (body.containsKey("groupIds")) {
            String accessType = str(body.get("accessType"));
            if (!"WHITELIST".equals(accessType) && !"BLACKLIST".equals(accessType)) {
                return Reply.error(400, "accessType must be WHITELIST or BLACKLIST");
            }
            for (String groupId : ownGroups(companyId, strings(body.get("groupIds")))) {
                updates.put("entity-filters/" + entityType + "/" + str(body.get("entityId")) + "/" + groupId, accessType);
            }
        } else {
            String groupId = str(body.get("groupId"));
            if (ownGroups(companyId, List.of(String.valueOf(groupId))).isEmpty()) {
                return Reply.error(404, "Group not found");
            }
            for (String entityId : strings(body.get("entityIds"))) {
                String level = str(map(DatabaseBackend.get("entity-access-levels/" + entityType + "/" + entityId)).get("accessLevel"));
                updates.put("entity-filters/" + entityType + "/" + entityId + "/" + groupId,
                        "SEMI_PRIVATE".equals(level) ? "BLACKLIST" : "WHITELIST");
            }
        }
        if (updates.isEmpty()) {
            return Reply.error(404, "Group not found");
        }
        DatabaseBackend.update("/", updates);
        return Reply.ok(Map.of());
    }

    /**
     * DELETE v1/entity-filter: {entityType, entityId, groupIds} unlinks the groups from the
     * entity; {groupId, entityType, entityIds} unlinks the group from each entity.
     */
    private static Reply removeFilter(Request req) {
        if (companyOf(req.uid) == null) {
            return Reply.error(403, "No company");
        }
        Map<String, Object> body = map(req.bodyValue());
        String entityType = str(body.get("entityType"));
        Map<String, Object> updates = new HashMap<>();
        if (body.containsKey("groupIds")) {
            for (String groupId : strings(body.get("groupIds"))) {
                updates.put("entity-filters/" + entityType + "/" + str(body.get("entityId")) + "/" + groupId, null);
            }
        } else {
            for (String entityId : strings(body.get("entityIds"))) {
                updates.put("entity-filters/" + entityType + "/" + entityId + "/" + str(body.get("groupId")), null);
            }
        }
        DatabaseBackend.update("/", updates);
        return Reply.ok(Map.of());
    }

    /** GET V1/entity-filter/global-privacy-settings: the company's access level and group counts. */
    private static Reply globalPrivacy(Request req) {
        String companyId = companyOf(req.uid);
        if (companyId == null) {
            return Reply.error(403, "No company");
        }
        Map<String, Object> groups = map(DatabaseBackend.get("contact-groups/" + companyId));
        int allowed = 0;
        int blocked = 0;
        for (Map.Entry<String, Object> filter : map(DatabaseBackend.get("entity-filters/COMPANY/" + companyId)).entrySet()) {
            if (!groups.containsKey(filter.getKey())) {
                continue;
            }
            if ("WHITELIST".equals(filter.getValue())) allowed++;
            if ("BLACKLIST".equals(filter.getValue())) blocked++;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("accessLevel", accessLevelOf("COMPANY", companyId));
        reply.put("allowedGroupCount", allowed);
        reply.put("blockedGroupCount", blocked);
        reply.put("customerGroupCount", groups.size());
        return Reply.ok(reply);
    }

    /** GET v1/entity-filter/access-level?entityType&entityId. */
    private static Reply getAccessLevel(Request req) {
        return Reply.ok(accessLevelReply(req.query.get("entityType"), req.query.get("entityId")));
    }

    /**
     * POST v1/entity-filter/access-level {entityType, entityId, accessLevel}: a company is PUBLIC,
     * SEMI_PRIVATE or PRIVATE; a catalogue is DEFAULT (open to anyone with its link), SEMI_PRIVATE
     * or PRIVATE.
     */
    private static Reply setAccessLevel(Request req) {
        Map<String, Object> body = map(req.bodyValue());
        String entityType = str(body.get("entityType"));
        String entityId = str(body.get("entityId"));
        String accessLevel = str(body.get("accessLevel"));
        String open = publicLevel(entityType);
        if (!List.of(open, "SEMI_PRIVATE", "PRIVATE").contains(accessLevel)) {
            return Reply.error(400, "accessLevel must be " + open + ", SEMI_PRIVATE or PRIVATE");
        }
        String companyId = companyOf(req.uid);
        boolean own = "COMPANY".equals(entityType) ? entityId != null && entityId.equals(companyId)
                : companyId != null && companyId.equals(DatabaseBackend.get("catalogues/" + entityId + "/belongsToCompanyId"));
        if (!own) {
            return Reply.error(403, "Not your " + String.valueOf(entityType).toLowerCase(Locale.ROOT));
        }
        DatabaseBackend.set("entity-access-levels/" + entityType + "/" + entityId,
                Map.of("accessLevel", accessLevel, "timestamp_updated", System.currentTimeMillis()));
        return Reply.ok(accessLevelReply(entityType, entityId));
    }

    // ---- reseller channel ----

    /** GET v1/connect/resell-group/members: the companies that joined the reseller channel. */
    private static Reply resellerMembers(Request req) {
        String companyId = companyOf(req.uid);
        if (companyId == null) {
            return Reply.error(403, "No company");
        }
        return Reply.ok(Map.of("members", new ArrayList<>(map(DatabaseBackend.get("connect-resell-group/" + companyId + "/members")).values())));
    }

    /** GET v1/connect/channel-request/pending: the requests to join the channel. */
    private static Reply pendingRequests(Request req) {
        String companyId = companyOf(req.uid);
        if (companyId == null) {
            return Reply.error(403, "No company");
        }
        return Reply.ok(Map.of("requests", new ArrayList<>(map(DatabaseBackend.get("connect-channel-requests/" + companyId)).values())));
    }

    /** POST v1/connect/channel-request/accept {channelCompanyId, channelId}: the requester joins the reseller group. */
    private static Reply acceptRequest(Request req) {
        String companyId = companyOf(req.uid);
        String channelCompanyId = str(map(req.bodyValue()).get("channelCompanyId"));
        String path = "connect-channel-requests/" + companyId + "/" + channelCompanyId;
        Map<String, Object> request = map(DatabaseBackend.get(path));
        if (companyId == null || request.isEmpty()) {
            return Reply.error(404, "Request not found");
        }
        String memberId = DatabaseBackend.push("connect-resell-group/" + companyId + "/members");
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("id", memberId);
        member.put("name", request.get("companyName"));
        member.put("phone", first(request.get("phones")));
        member.put("email", first(request.get("emails")));
        member.put("channelCompanyId", channelCompanyId);
        Map<String, Object> updates = new HashMap<>();
        updates.put("connect-resell-group/" + companyId + "/members/" + memberId, member);
        updates.put(path, null);
        DatabaseBackend.update("/", updates);
        return Reply.ok(Map.of());
    }

    /** POST v1/connect/channel-request/deny {channelCompanyId}: drops the request. */
    private static Reply denyRequest(Request req) {
        String companyId = companyOf(req.uid);
        String path = "connect-channel-requests/" + companyId + "/" + str(map(req.bodyValue()).get("channelCompanyId"));
        if (companyId == null || DatabaseBackend.get(path) == null) {
            return Reply.error(404, "Request not found");
        }
        DatabaseBackend.set(path, null);
        return Reply.ok(Map.of());
    }

    /** GET v1/connect/catalogues: the company's catalogues, each with whether and when it was offered to the resellers. */
    private static Reply connectCatalogues(Request req) {
        String companyId = companyOf(req.uid);
        if (companyId == null) {
            return Reply.error(403, "No company");
        }
        Map<String, Object> published = map(DatabaseBackend.get("connect-published-catalogues/" + companyId));
        List<Object> catalogues = new ArrayList<>();
        for (String catalogueId : map(DatabaseBackend.get("companies/" + companyId + "/catalogues")).keySet()) {
            Map<String, Object> catalogue = map(DatabaseBackend.get("catalogues/" + catalogueId));
            if (catalogue.isEmpty()) {
                continue;
            }
            int productCount = map(catalogue.get("productList")).size();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", catalogueId);
            item.put("title", catalogue.get("title"));
            item.put("productCount", productCount + (productCount == 1 ? " product" : " products"));
            Map<String, Object> publication = map(published.get(catalogueId));
            item.put("published", !publication.isEmpty());
            if (publication.get("timestamp_published") instanceof Number) {
                item.put("publishedAt", isoDate(((Number) publication.get("timestamp_published")).longValue()));
            }
            catalogues.add(item);
        }
        return Reply.ok(Map.of("catalogues", catalogues));
    }

    /** DELETE v1/connect/catalogues {catalogueIds}: stops offering the (deleted) catalogues to the resellers. */
    private static Reply deleteConnectCatalogues(Request req) {
        String companyId = companyOf(req.uid);
        if (companyId == null) {
            return Reply.error(403, "No company");
        }
        Map<String, Object> updates = new HashMap<>();
        for (String catalogueId : strings(map(req.bodyValue()).get("catalogueIds"))) {
            updates.put("connect-published-catalogues/" + companyId + "/" + catalogueId, null);
        }
        DatabaseBackend.update("/", updates);
        return Reply.ok(Map.of());
    }

    // ---- helpers ----

    private static Map<String, Object> groupSummary(Map<String, Object> group, String accessType) {
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("id", group.get("id"));
        summary.put("name", group.get("name"));
        summary.put("iconName", group.get("iconName"));
        summary.put("iconColor", group.get("iconColor"));
        summary.put("memberCount", map(group.get("members")).size());
        summary.put("accessType", accessType);
        return summary;
    }

    /** Members with new ids for the contacts ({key: {name, phone, email}}), keyed by id. */
    private static Map<String, Object> newMembers(Map<String, Object> contacts) {
        Map<String, Object> members = new LinkedHashMap<>();
        for (Object value : contacts.values()) {
            Map<String, Object> contact = map(value);
            String memberId = DatabaseBackend.push("contact-group-members");
            Map<String, Object> member = new LinkedHashMap<>();
            member.put("id", memberId);
            member.put("name", contact.get("name"));
            member.put("phone", contact.get("phone"));
            member.put("email", contact.get("email"));
            members.put(memberId, member);
        }
        return members;
    }

    private static List<String> ownGroups(String companyId, List<String> groupIds) {
        List<String> own = new ArrayList<>();
        for (String groupId : groupIds) {
            if (DatabaseBackend.get("contact-groups/" + companyId + "/" + groupId) != null) {
                own.add(groupId);
            }
        }
        return own;
    }

    private static String accessLevelOf(String entityType, String entityId) {
        Object level = map(DatabaseBackend.get("entity-access-levels/" + entityType + "/" + entityId)).get("accessLevel");
        return level == null ? publicLevel(entityType) : level.toString();
    }

    /** The level open to anyone: DEFAULT for a catalogue (as the catalogue's settings send it), PUBLIC otherwise. */
    private static String publicLevel(String entityType) {
        return "CATALOGUE".equals(entityType) ? "DEFAULT" : "PUBLIC";
    }

    /**
     * The entity's access level with the number of contacts it lets in (PRIVATE: the members of
     * its allowed groups) or keeps out (SEMI_PRIVATE: the members of its blocked groups).
     */
    private static Map<String, Object> accessLevelReply(String entityType, String entityId) {
        String accessLevel = accessLevelOf(entityType, entityId);
        String companyId = "COMPANY".equals(entityType) ? entityId : str(DatabaseBackend.get("catalogues/" + entityId + "/belongsToCompanyId"));
        String counted = "PRIVATE".equals(accessLevel) ? "WHITELIST" : "SEMI_PRIVATE".equals(accessLevel) ? "BLACKLIST" : null;
        int memberCount = 0;
        if (counted != null && companyId != null) {
            for (Map.Entry<String, Object> filter : map(DatabaseBackend.get("entity-filters/" + entityType + "/" + entityId)).entrySet()) {
                if (counted.equals(filter.getValue())) {
                    memberCount += map(DatabaseBackend.get("contact-groups/" + companyId + "/" + filter.getKey() + "/members")).size();
                }
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("accessLevel", accessLevel);
        reply.put("memberCount", memberCount);
        return reply;
    }

    private static String isoDate(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timestamp));
    }

    private static Object first(Object values) {
        List<Object> list = list(values);
        return list.isEmpty() ? null : list.get(0);
    }

    private static String companyOf(String uid) {
        return uid == null ? null : str(DatabaseBackend.get("users/" + uid + "/representingCompanyId"));
    }

    /** The node's children ordered by key, so pushed ids come in the order they were made. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? new TreeMap<>((Map<String, Object>) o) : new TreeMap<>();
    }

    private static List<Object> list(Object o) {
        if (o instanceof List) {
            return new ArrayList<>((List<?>) o);
        }
        if (o instanceof Map) {
            return new ArrayList<>(((Map<?, ?>) o).values());
        }
        return new ArrayList<>();
    }

    private static List<String> strings(Object o) {
        List<String> strings = new ArrayList<>();
        for (Object item : list(o)) {
            if (item != null) {
                strings.add(String.valueOf(item));
            }
        }
        return strings;
    }

    private static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }
}
