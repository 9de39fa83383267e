// Stand-in for the app backend's endpoints of the home screen and the onboarding (not served here):
// company profile save, questionnaire, product demo, onboarding steps, plan banner and special offer,
// catalogue labels (list, create, rename, delete, reorder, attach, detach), catalogue search and the
// company meta population. They work on the in-memory database tree, writing the nodes the app's
// listeners read (companies/<id>, users/<uid>, company-catalogue-timestamps/<companyId>/...).
package co.lanritra.standin;

import co.lanritra.standin.ApiServer.Reply;
import co.lanritra.standin.ApiServer.Request;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class HomeEndpoints {

    /** Onboarding steps a new user goes through (OnboardingManager.EventType). */
    private static final String[] ONBOARDING_EVENTS = {
            "CATALOGUE_CREATED", "CATALOGUE_PREVIEWED", "CATALOGUE_SHARED",
            "VIEWED_VISITOR_SCREEN", "LIVE_VISITOR_SIMULATED", "VIEWED_LIVE_VISITOR"};

    private static final int SEARCH_PAGE_SIZE = 20;
    private static final long DAY = 24L * 60 * 60 * 1000;
    /** A paid plan shows the renew reminder from this many days before it ends. */
    private static final int REMINDER_DAYS = 7;

    private HomeEndpoints() {
    }

    public static void register(ApiServer server) {
        // Company profile (company info screen).
        server.route("POST", "v1/company/activate", HomeEndpoints::activateCompany);
        server.route("POST", "v1/referral/referred-by", HomeEndpoints::saveReferredBy);
        server.route("POST", "v1/user/campaign-tracking", req -> {
            DatabaseBackend.set("users/" + req.uid + "/campaign-tracking", req.bodyValue());
            return Reply.ok(Map.of());
        });
        server.route("POST", "v1/company/appsflyer-id", req -> {
            DatabaseBackend.set("users/" + req.uid + "/appsflyerId", string(body(req).get("appsflyerId")));
            return Reply.ok(null);
        });
        server.route("GET", "v1/whatsapp/subscribed-status", req ->
                Reply.ok(Map.of("displayStatus", Boolean.TRUE.equals(DatabaseBackend.get("users/" + req.uid + "/whatsappUpdates")))));
        server.route("POST", "v1/whatsapp/subscribe", req -> {
            DatabaseBackend.set("users/" + req.uid + "/whatsappUpdates", true);
            return Reply.ok(Map.of());
        });
        server.route("POST", "v1/whatsapp/unsubscribe", req -> {
            DatabaseBackend.set("users/" + req.uid + "/whatsappUpdates", false);
            return Reply.ok(Map.of());
        });

        // Questionnaire.
        server.route("GET", "v1/company/question-answers", HomeEndpoints::getQuestionAnswers);
        server.route("POST", "v1/company/question-answers", HomeEndpoints::saveQuestionAnswers);

        // Product demo.
        server.route("GET", "v1/company/request-demo", req ->
                Reply.ok(Map.of("status", !Boolean.TRUE.equals(DatabaseBackend.get("company-demo/" + companyId(req) + "/scheduled")))));
        server.route("GET", "v1/config/request-demo-link", req -> {
            String link = string(DatabaseBackend.get("config/requestDemoLink"));
            return link.isEmpty() ? Reply.error(404, "No demo link configured") : Reply.ok(Map.of("link", link));
        }, false);
        server.route("GET", "v1/company/onboarding-product-demo", HomeEndpoints::getOnboardingProductDemo);

        // Onboarding steps.
        server.route("GET", "v1/onboarding", HomeEndpoints::getOnboardingEvents);
        server.route("POST", "v1/onboarding/onboarding-completed-event", req -> {
            String eventType = string(body(req).get("eventType"));
            if (eventType.isEmpty()) {
                return Reply.error(400, "eventType is required");
            }
            onboardingEvents(req.uid);
            DatabaseBackend.set("onboarding-events/" + req.uid + "/" + eventType, true);
            return Reply.ok(Map.of());
        });

        // Home banners.
        server.route("GET", "v1/company/plan-banner", HomeEndpoints::getPlanBanner);
        server.route("GET", "v1/payment-plan/special-offer", req -> {
            Object offer = DatabaseBackend.get("special-offers/" + companyId(req));
            return offer == null ? Reply.error(404, "No special offer") : Reply.ok(Map.of("offer", offer));
        });

        // Home list.
        server.route("GET", "v1/showcase-visitor-meta/populate-company-meta", HomeEndpoints::populateCompanyMeta);
        server.route("POST", "v1/product-library/search-catalogues", HomeEndpoints::searchCatalogues);

        // Catalogue labels.
        server.route("GET", "v1/catalogue-label", req -> Reply.ok(Map.of("labels", labels(companyId(req)))));
        server.route("POST", "v1/catalogue-label", HomeEndpoints::createLabel);
        server.route("PUT", "v1/catalogue-label", HomeEndpoints::editLabel);
        server.route("DELETE", "v1/catalogue-label", HomeEndpoints::deleteLabels);
        server.route("POST", "v1/catalogue-label/reorder", HomeEndpoints::reorderLabels);
        server.route("POST", "v1/catalogue-label/attach", req -> attachLabels(req, true));
        server.route("POST", "v1/catalogue-label/detach", req -> attachLabels(req, false));
    }

    //region Company profile

    /**
     * Saves the brand name and currency on the company and the phone number on the user.
     */
    private static Reply activateCompany(Request req) {
        Map<String, Object> body = body(req);
        String companyId = companyId(req);
        String name = string(body.get("name")).trim();
        String currencyCode = string(body.get("currencyCode"));
        String phone = string(body.get("phone"));
        if (companyId.isEmpty()) {
            return Reply.error(404, "The user has no company");
        }
        if (name.isEmpty()) {
            return reason(400, "INVALID_NAME");
        }
        if (!isValidPhone(phone)) {
            return reason(400, "INVALID_PHONE_NUMBER");
        }
        Map<String, Object> updates = new HashMap<>();
        updates.put("companies/" + companyId + "/name", name);
        if (!currencyCode.isEmpty()) {
            updates.put("companies/" + companyId + "/currencyCode", currencyCode);
        }
        updates.put("users/" + req.uid + "/phone", phone);
        DatabaseBackend.update("", updates);
        return Reply.ok(Map.of("companyId", companyId));
    }

    /**
     * Records who referred the company. A code is a company's referral code
     * (referral-codes/<code> = the referring company id); the company's own code does not count.
     */
    private static Reply saveReferredBy(Request req) {
        String code = string(body(req).get("referredBy")).trim();
        String companyId = companyId(req);
        String referrer = string(DatabaseBackend.get("referral-codes/" + code));
        if (code.isEmpty() || referrer.isEmpty() || referrer.equals(companyId)) {
            return reason(400, "INVALID_REFERRAL_CODE");
        }
        Map<String, Object> updates = new HashMap<>();
        updates.put("companies/" + companyId + "/referredBy", code);
        updates.put("referral-joined/" + referrer + "/" + companyId, System.currentTimeMillis());
        DatabaseBackend.update("", updates);
        return Reply.ok(null);
    }

    //endregion

    //region Questionnaire

    /**
     * The questions (config/onboarding-questions, or the built-in set) with the answers the
     * company chose (company-question-answers/<companyId>/<questionId>).
     */
    private static Reply getQuestionAnswers(Request req) {
        String companyId = companyId(req);
        List<Object> questions = new ArrayList<>();
        for (Object q : list(DatabaseBackend.get("config/onboarding-questions"), defaultQuestions())) {
            Map<String, Object> question = new LinkedHashMap<>(map(q));
            List<String> selected = new ArrayList<>();
            Map<String, Object> otherValues = new HashMap<>();
            for (Object a : list(DatabaseBackend.get("company-question-answers/" + companyId + "/" + string(question.get("questionId")) + "/answers"), List.of())) {
                Map<String, Object> answer = map(a);
                selected.add(string(answer.get("answerId")));
                if (answer.get("otherValue") != null) {
                    otherValues.put(string(answer.get("answerId")), answer.get("otherValue"));
                }
            }
            List<Object> answers = new ArrayList<>();
            for (Object a : list(question.get("answers"), List.of())) {
                Map<String, Object> answer = new LinkedHashMap<>(map(a));
                if (otherValues.containsKey(string(answer.get("answerId")))) {
                    answer.put("otherValue", otherValues.get(string(answer.get("answerId"))));
                }
                answers.add(answer);
            }
            question.put("answers", answers);
            question.put("optionsSelected", selected);
            questions.add(question);
        }
        return Reply.ok(Map.of("data", questions));
    }

    private static Reply saveQuestionAnswers(Request req) {
        String companyId = companyId(req);
        Map<String, Object> updates = new HashMap<>();
        for (Object qa : list(body(req).get("questionAnswers"), List.of())) {
            Map<String, Object> questionAnswer = map(qa);
            String questionId = string(questionAnswer.get("questionId"));
            if (questionId.isEmpty()) {
                return Reply.error(400, "questionId is required");
            }
            Map<String, Object> value = new HashMap<>();
            value.put("answers", list(questionAnswer.get("answers"), List.of()));
            value.put("timestamp", System.currentTimeMillis());
            updates.put("company-question-answers/" + companyId + "/" + questionId, value);
        }
        DatabaseBackend.update("", updates);
        return Reply.ok(Map.of());
    }

    private static List<Object> defaultQuestions() {
        return List.of(
                question("businessType", "What best describes your business?", List.of(
                        answer("manufacturer", "Manufacturer", "RADIO"),
                        answer("wholesaler", "Wholesaler", "RADIO"),
                        answer("retailer", "Retailer", "RADIO"),
                        answer("reseller", "Reseller", "RADIO"))),
                question("productCategories", "What do you sell?", List.of(
                        answer("clothing", "Clothing", "CHECKBOX"),
                        answer("jewellery", "Jewellery", "CHECKBOX"),
                        answer("electronics", "Electronics", "CHECKBOX"),
                        answer("home_decor", "Home decor", "CHECKBOX"),
                        answer("other", "Other", "INPUT"))));
    }

    private static Map<String, Object> question(String id, String text, List<Object> answers) {
        Map<String, Object> question = new LinkedHashMap<>();
        question.put("questionId", id);
        question.put("question", text);
        question.put("answers", answers);
        return question;
    }

    private static Map<String, Object> answer(String id, String text, String type) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("answerId", id);
        answer.put("answer", text);
        answer.put("answerType", type);
        return answer;
    }

    //endregion

    //region Product demo and onboarding steps

    /**
     * The onboarding waits for a product demo when config/blockOnboardingForProductDemo is set
     * and the company has not booked one. Reaching the booking page (existingUrl) books it.
     */
    private static Reply getOnboardingProductDemo(Request req) {
        String companyId = companyId(req);
        String existingUrl = string(req.query.get("existingUrl"));
        if (!existingUrl.isEmpty()) {
            Map<String, Object> updates = new HashMap<>();
            updates.put("company-demo/" + companyId + "/scheduled", true);
            updates.put("company-demo/" + companyId + "/bookingUrl", existingUrl);
            DatabaseBackend.update("", updates);
        }
        boolean required = Boolean.TRUE.equals(DatabaseBackend.get("config/blockOnboardingForProductDemo"));
        boolean scheduled = Boolean.TRUE.equals(DatabaseBackend.get("company-demo/" + companyId + "/scheduled"));
        return Reply.ok(Map.of("isBlocked", required && !scheduled));
    }

    private static Reply getOnboardingEvents(Request req) {
        return Reply.ok(Map.of("events", onboardingEvents(req.uid)));
    }

    /** A user's steps; a user seen for the first time gets every step, none done. */
    private static Map<String, Object> onboardingEvents(String uid) {
        Object stored = DatabaseBackend.get("onboarding-events/" + uid);
        if (stored instanceof Map) {
            return map(stored);
        }
        Map<String, Object> events = new LinkedHashMap<>();
        for (String event : ONBOARDING_EVENTS) {
            events.put(event, false);
        }
        // Empty maps are not stored, so a user's steps always hold at least these six entries.
        DatabaseBackend.set("onboarding-events/" + uid, events);
        return events;
    }

    //endregion

    //region Home banners and list

    /**
     * Built from the company's paid plan (paid-companies-meta/<companyId>: planType, onTrial,
     * expiryTime in milliseconds). A company without one is on the free plan.
     */
    private static Reply getPlanBanner(Request req) {
        Map<String, Object> meta = map(DatabaseBackend.get("paid-companies-meta/" + companyId(req)));
        Map<String, Object> banner = new LinkedHashMap<>();
        String planType = string(meta.get("planType"));
        boolean onTrial = Boolean.TRUE.equals(meta.get("onTrial")) || "true".equalsIgnoreCase(string(meta.get("onTrial")));
        banner.put("planType", planType.isEmpty() ? "FREE" : planType);
        banner.put("isTrial", onTrial);
        boolean expired = false;
        if (meta.get("expiryTime") instanceof Number) {
            long left = ((Number) meta.get("expiryTime")).longValue() - System.currentTimeMillis();
            expired = left <= 0;
            int days = (int) Math.max(0, (left + DAY - 1) / DAY);
            if (!expired && onTrial) {
                banner.put("numberOfDaysRemaining", days);
            } else if (!expired && days <= REMINDER_DAYS) {
                banner.put("numberOfDaysToExpire", days);
            }
        }
        banner.put("expired", expired);
        banner.put("showRenewButton", !onTrial && (expired || banner.containsKey("numberOfDaysToExpire")));
        return Reply.ok(banner);
    }

    /**
     * Makes sure every catalogue of the company has its entry in company-catalogue-timestamps,
     * sorted by when the catalogue last changed.
     */
    private static Reply populateCompanyMeta(Request req) {
        String companyId = companyId(req);
        Map<String, Object> updates = new HashMap<>();
        for (String catalogueId : map(DatabaseBackend.get("companies/" + companyId + "/catalogues")).keySet()) {
            String base = "company-catalogue-timestamps/" + companyId + "/" + catalogueId;
            if (DatabaseBackend.get(base + "/catalogueId") == null) {
                updates.put(base + "/catalogueId", catalogueId);
            }
            if (DatabaseBackend.get(base + "/sortTimestamp") == null) {
                Object updated = DatabaseBackend.get("catalogues/" + catalogueId + "/timestamp_updated");
                updates.put(base + "/sortTimestamp", updated instanceof Number ? updated : System.currentTimeMillis());
            }
        }
        if (!updates.isEmpty()) {
            DatabaseBackend.update("", updates);
        }
        return Reply.ok(Map.of("updated", updates.size()));
    }

    /**
     * The company's catalogues, newest first, 20 a page (page from 1), optionally only those
     * carrying one of catalogueLabelIds and without excludeCatalogueId.
     */
    private static Reply searchCatalogues(Request req) {
        Map<String, Object> body = body(req);
        String companyId = companyId(req);
        int page = Math.max(1, (int) number(body.get("page"), 1));
        String exclude = string(body.get("excludeCatalogueId"));
        List<Object> labelIds = list(body.get("catalogueLabelIds"), List.of());
        Map<String, Object> timestamps = map(DatabaseBackend.get("company-catalogue-timestamps/" + companyId));

        List<Map.Entry<String, Object>> entries = new ArrayList<>(timestamps.entrySet());
        entries.sort((a, b) -> Long.compare(number(map(b.getValue()).get("sortTimestamp"), 0), number(map(a.getValue()).get("sortTimestamp"), 0)));
        List<Object> found = new ArrayList<>();
        for (Map.Entry<String, Object> entry : entries) {
            String catalogueId = entry.getKey();
            Map<String, Object> catalogueLabels = map(map(entry.getValue()).get("catalogueLabels"));
            if (catalogueId.equals(exclude)) {
                continue;
            }
            if (!labelIds.isEmpty() && labelIds.stream().noneMatch(id -> catalogueLabels.containsKey(string(id)))) {
                continue;
            }
            Map<String, Object> catalogue = new LinkedHashMap<>();
            catalogue.put("id", catalogueId);
            catalogue.put("title", string(DatabaseBackend.get("catalogues/" + catalogueId + "/title")));
            found.add(catalogue);
        }
        int from = Math.min(found.size(), (page - 1) * SEARCH_PAGE_SIZE);
        int to = Math.min(found.size(), from + SEARCH_PAGE_SIZE);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("catalogues", found.subList(from, to));
        result.put("page", page);
        result.put("nextPage", to < found.size() ? page + 1 : -1);
        return Reply.ok(result);
    }

    //endregion

    //region Catalogue labels (company-labels/<companyId>/<labelId> = {id, name, position})

    private static List<Object> labels(String companyId) {
        List<Map.Entry<String, Object>> entries = new ArrayList<>(map(DatabaseBackend.get("company-labels/" + companyId)).entrySet());
        entries.sort((a, b) -> Long.compare(number(map(a.getValue()).get("position"), 0), number(map(b.getValue()).get("position"), 0)));
        List<Object> labels = new ArrayList<>();
        for (Map.Entry<String, Object> entry : entries) {
            Map<String, Object> label = new LinkedHashMap<>();
            label.put("id", entry.getKey());
            label.put("name", string(map(entry.getValue()).get("name")));
            labels.add(label);
        }
        return labels;
    }

    private static boolean nameTaken(String companyId, String name, String exceptId) {
        for (Map.Entry<String, Object> entry : map(DatabaseBackend.get("company-labels/" + companyId)).entrySet()) {
            if (!entry.getKey().equals(exceptId) && string(map(entry.getValue()).get("name")).equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private static Reply createLabel(Request req) {
        String companyId = companyId(req);
        String name = string(body(req).get("name")).trim();
        if (name.isEmpty()) {
            return Reply.error(400, "Label name is required");
        }
        if (nameTaken(companyId, name, null)) {
            return Reply.error(400, "A label named " + name + " already exists");
        }
        String labelId = DatabaseBackend.push("company-labels/" + companyId);
        Map<String, Object> label = new LinkedHashMap<>();
        label.put("id", labelId);
        label.put("name", name);
        label.put("position", labels(companyId).size());
        DatabaseBackend.set("company-labels/" + companyId + "/" + labelId, label);
        return Reply.ok(Map.of("label", Map.of("id", labelId, "name", name)));
    }

    private static Reply editLabel(Request req) {
        String companyId = companyId(req);
        Map<String, Object> body = body(req);
        String labelId = string(body.get("id"));
        String name = string(body.get("name")).trim();
        if (DatabaseBackend.get("company-labels/" + companyId + "/" + labelId) == null) {
            return Reply.error(404, "No such label");
        }
        if (name.isEmpty()) {
            return Reply.error(400, "Label name is required");
        }
        if (nameTaken(companyId, name, labelId)) {
            return Reply.error(400, "A label named " + name + " already exists");
        }
        DatabaseBackend.set("company-labels/" + companyId + "/" + labelId + "/name", name);
        return Reply.ok(null);
    }

    /** Deletes the labels and takes them off every catalogue. */
    private static Reply deleteLabels(Request req) {
        String companyId = companyId(req);
        Map<String, Object> updates = new HashMap<>();
        Map<String, Object> timestamps = map(DatabaseBackend.get("company-catalogue-timestamps/" + companyId));
        for (Object id : list(body(req).get("labelIds"), List.of())) {
            String labelId = string(id);
            updates.put("company-labels/" + companyId + "/" + labelId, null);
            for (String catalogueId : timestamps.keySet()) {
                if (map(map(timestamps.get(catalogueId)).get("catalogueLabels")).containsKey(labelId)) {
                    updates.put("company-catalogue-timestamps/" + companyId + "/" + catalogueId + "/catalogueLabels/" + labelId, null);
                }
            }
        }
        DatabaseBackend.update("", updates);
        return Reply.ok(null);
    }

    private static Reply reorderLabels(Request req) {
        String companyId = companyId(req);
        Map<String, Object> updates = new HashMap<>();
        int position = 0;
        for (Object id : list(body(req).get("labelIds"), List.of())) {
            String path = "company-labels/" + companyId + "/" + string(id);
            if (DatabaseBackend.get(path) != null) {
                updates.put(path + "/position", position++);
            }
        }
        DatabaseBackend.update("", updates);
        return Reply.ok(null);
    }

    /** Puts the labels on the catalogues (or takes them off), where the home list reads them. */
    private static Reply attachLabels(Request req, boolean attach) {
        String companyId = companyId(req);
        Map<String, Object> body = body(req);
        Map<String, Object> updates = new HashMap<>();
        for (Object catalogue : list(body.get("catalogueIds"), List.of())) {
            String catalogueId = string(catalogue);
            if (!map(DatabaseBackend.get("companies/" + companyId + "/catalogues")).containsKey(catalogueId)) {
                return Reply.error(404, "No such catalogue: " + catalogueId);
            }
            for (Object label : list(body.get("labelIds"), List.of())) {
                String labelId = string(label);
                if (attach && DatabaseBackend.get("company-labels/" + companyId + "/" + labelId) == null) {
                    return Reply.error(404, "No such label: " + labelId);
                }
                updates.put("company-catalogue-timestamps/" + companyId + "/" + catalogueId + "/catalogueLabels/" + labelId, attach ? Boolean.TRUE : null);
            }
        }
        DatabaseBackend.update("", updates);
        return Reply.ok(null);
    }

    //endregion

    //region Helpers

    private static String companyId(Request req) {
        return string(DatabaseBackend.get("users/" + req.uid + "/representingCompanyId"));
    }

    private static boolean isValidPhone(String phone) {
        try {
            Phonenumber.PhoneNumber number = PhoneNumberUtil.getInstance().parse(phone, "");
            return PhoneNumberUtil.getInstance().isValidNumber(number);
        } catch (NumberParseException e) {
            return false;
        }
    }

    private static Reply reason(int status, String reason) {
        return new Reply(status, Map.of("reason", reason, "message", reason.toLowerCase(Locale.ROOT).replace('_', ' ')));
    }

    private static Map<String, Object> body(Request req) {
        return map(req.bodyValue());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : Map.of();
    }

    /** A list, or the values of a map with integer keys (how the database keeps lists). */
    @SuppressWarnings("unchecked")
    private static List<Object> list(Object value, List<Object> fallback) {
        if (value instanceof List) {
            return (List<Object>) value;
        }
        if (value instanceof Map) {
            return new ArrayList<>(((Map<String, Object>) value).values());
        }
        return fallback;
    }

    private static String string(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static long number(Object value, long fallback) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(string(value));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    //endregion
}
