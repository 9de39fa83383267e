// Stand-in for the app backend's endpoints behind the React Native screens and the older inquiry
// list (not served here): the screen-open tracking of the orders screen, the rate-us prompt (its
// trigger values and the user's answer) and the deletion of inquiries. They work on the in-memory
// database tree: the tracked opens go to company-screen-open/<companyId>/<SCREEN>, the rate-us
// answer to users/<uid>/rated-us, the trigger values are read from config/rateus-trigger-values,
// and a deleted inquiry leaves inquiries/<id> and company-inquiry/<companyId>/<id>, which the
// app's listeners read.
package co.lanritra.standin;

import co.lanritra.standin.ApiServer.Reply;
import co.lanritra.standin.ApiServer.Request;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReactEndpoints {

    /** Days of use in a row and visitor views before the rate-us prompt, unless config says otherwise. */
    private static final long DEFAULT_OPEN_STRIKE = 3;
    private static final long DEFAULT_ACTIVITY_OPEN = 5;

    private ReactEndpoints() {
    }

    public static void register(ApiServer server) {
        server.route("POST", "v1/company/track-screen-open", ReactEndpoints::trackScreenOpen);
        server.route("GET", "v1/rateus/trigger-values", ReactEndpoints::getRatingTriggerValues);
        server.route("POST", "v1/rateus", ReactEndpoints::rateUs);
        server.route("POST", "v1/inquiry/delete", ReactEndpoints::deleteInquiries);
    }

    private static Reply trackScreenOpen(Request req) {
        String screenName = string(body(req).get("screenName"));
        if (screenName.isEmpty()) {
            return Reply.error(400, "screenName is required");
        }
        String companyId = companyId(req);
        if (companyId.isEmpty()) {
            return Reply.error(404, "No company for this user");
        }
        DatabaseBackend.set("company-screen-open/" + companyId + "/" + screenName, System.currentTimeMillis());
        return Reply.ok(null);
    }

    private static Reply getRatingTriggerValues(Request req) {
        Map<String, Object> config = map(DatabaseBackend.get("config/rateus-trigger-values"));
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("openStrike", number(config.get("openStrike"), DEFAULT_OPEN_STRIKE));
        values.put("activityOpen", number(config.get("activityOpen"), DEFAULT_ACTIVITY_OPEN));
        return Reply.ok(values);
    }

    private static Reply rateUs(Request req) {
        Object rated = body(req).get("rated");
        if (!(rated instanceof Boolean)) {
            return Reply.error(400, "rated is required");
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("rated", rated);
        answer.put("timestamp", System.currentTimeMillis());
        DatabaseBackend.set("users/" + req.uid + "/rated-us", answer);
        return Reply.ok(Map.of());
    }

    /** Deletes the caller's company's inquiries among the ids given; others are left alone. */
    private static Reply deleteInquiries(Request req) {
        if (!(body(req).get("inquiryIds") instanceof List<?> ids)) {
            return Reply.error(400, "inquiryIds is required");
        }
        String companyId = companyId(req);
        if (companyId.isEmpty()) {
            return Reply.error(404, "No company for this user");
        }
        Map<String, Object> removals = new HashMap<>();
        for (Object id : ids) {
            String inquiryId = string(id);
            if (!inquiryId.isEmpty() && DatabaseBackend.get("company-inquiry/" + companyId + "/" + inquiryId) != null) {
                removals.put("inquiries/" + inquiryId, null);
                removals.put("company-inquiry/" + companyId + "/" + inquiryId, null);
            }
        }
        if (!removals.isEmpty()) {
            DatabaseBackend.update("", removals);
        }
        return Reply.ok(Map.of("deleted", removals.size() / 2));
    }

    private static String companyId(Request req) {
        return string(DatabaseBackend.get("users/" + req.uid + "/representingCompanyId"));
    }

    private static Map<String, Object> body(Request req) {
        return map(req.bodyValue());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new HashMap<>();
    }

    private static long number(Object value, long fallback) {
        return value instanceof Number n ? n.longValue() : fallback;
    }

    private static String string(Object value) {
        return value instanceof String s ? s : "";
    }
}
