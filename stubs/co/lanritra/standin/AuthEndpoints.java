// Stand-in for the app backend's sign-in and session endpoints (not served here): v1/auth/login,
// the WhatsApp sign-in code (v1/auth/whatsapp/code, /verify, and the WhatsApp message that confirms a
// code), v1/auth/truecaller, v1/auth/anonymous/link, v1/company/blocking-login, the device limit
// (v2/device/access, v1/device/switch) and the QR service's linkQrCodeToCompany (a printed QR code
// opened as a /linkQr/{code} link). Accounts live in AuthBackend; a new user gets users/<uid> and a
// store companies/<id> in the in-memory database, the way App.getSelfUser and
// DataManager.getCompanyForId read them.
package co.lanritra.standin;

import co.lanritra.standin.ApiServer.Reply;
import co.lanritra.standin.ApiServer.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class AuthEndpoints {

    /** The business WhatsApp number users send their sign-in code to. */
    public static final String WHATSAPP_NUMBER = "+15550100000";

    /** Age after which an anonymous user is asked to sign in (v1/company/blocking-login). */
    public static volatile long blockingLoginAfterMillis = 7L * 24 * 60 * 60 * 1000;

    /** Device switches allowed per company within a day. */
    static final int SWITCHES_PER_DAY = 3;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** Sign-in code -> uid of the WhatsApp user who sent it, or "" while nobody has. */
    private static final Map<String, String> whatsAppCodes = new HashMap<>();
    /** Company id -> the device now using the account. */
    private static final Map<String, String> activeDevices = new HashMap<>();
    /** Company id -> times of its device switches in the last day, oldest first. */
    private static final Map<String, Deque<Long>> switches = new HashMap<>();
    /** Printed QR code id -> the company it is linked to. */
    private static final Map<String, String> linkedQrCodes = new HashMap<>();

    private AuthEndpoints() {
    }

    public static void register(ApiServer server) {
        server.route("POST", "v1/auth/login", AuthEndpoints::login);
        server.route("POST", "v1/auth/whatsapp/code", AuthEndpoints::saveWhatsAppCode, false);
        server.route("POST", "v1/auth/whatsapp/verify", AuthEndpoints::verifyWhatsAppCode, false);
        server.route("POST", "v1/auth/truecaller", AuthEndpoints::trueCaller, false);
        server.route("POST", "v1/auth/anonymous/link", AuthEndpoints::linkAnonymous);
        server.route("GET", "v1/company/blocking-login", AuthEndpoints::blockingLogin);
        server.route("GET", "v2/device/access", AuthEndpoints::deviceAccess);
        server.route("POST", "v1/device/switch", AuthEndpoints::switchDevice);
        // The QR service (RetrofitBuilder.getRetrofitInstanceForQRCode); the ID token is in the body.
        server.route("POST", "linkQrCodeToCompany", AuthEndpoints::linkQrCode);
    }

    /** Forgets codes and devices (with DatabaseBackend.clear and AuthBackend.clear between tests). */
    public static synchronized void clear() {
        whatsAppCodes.clear();
        activeDevices.clear();
        switches.clear();
        linkedQrCodes.clear();
    }

    // ---- sign-in ----

    /**
     * The caller (its ID token) signs in: a user new to the app gets its user record and a store
     * named companyName. An anonymous account's store is carried over by v1/auth/anonymous/link.
     */
    private static Reply login(Request request) {
        Map<String, Object> body = bodyMap(request);
        String uid = request.uid;
        AuthBackend.User account = AuthBackend.user(uid);
        String email = string(body.get("email"));
        if (account.email() == null && !email.isEmpty()) {
            account = new AuthBackend.User(uid, account.phone(), email, account.anonymous());
            AuthBackend.putUser(account);
        }

        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("userId", uid);
        synchronized (AuthEndpoints.class) {
            Map<String, Object> user = map(DatabaseBackend.get("users/" + uid));
            if (user != null && !string(user.get("representingCompanyId")).isEmpty()) {
                reply.put("companyId", user.get("representingCompanyId"));
                reply.put("newUser", false);
                return Reply.ok(reply);
            }
            String companyName = string(body.get("companyName"));
            String companyId = createCompany(uid, companyName);
            Map<String, Object> update = new HashMap<>();
            if (!string(body.get("name")).isEmpty()) {
                update.put("name", string(body.get("name")));
            }
            if (!email.isEmpty()) {
                update.put("email", email);
                update.put("accountEmail", email);
            }
            if (account.phone() != null) {
                update.put("phone", account.phone());
                update.put("phoneVerified", true);
            }
            update.put("companyName", companyName);
            update.put("representingCompanyId", companyId);
            if (user == null || user.get("timestamp_created") == null) {
                update.put("timestamp_created", System.currentTimeMillis());
            }
            DatabaseBackend.update("users/" + uid, update);
            reply.put("companyId", companyId);
            reply.put("newUser", user == null);
        }
        return Reply.ok(reply);
    }

    private static String createCompany(String uid, String name) {
        String companyId = DatabaseBackend.push("companies");
        Map<String, Object> company = new HashMap<>();
        company.put("id", companyId);
        company.put("name", name);
        company.put("companyRepUserId", uid);
        company.put("timestamp_created", System.currentTimeMillis());
        DatabaseBackend.set("companies/" + companyId, company);
        return companyId;
    }

    /** Registers a sign-in code; the user then sends it on WhatsApp to WHATSAPP_NUMBER. */
    private static Reply saveWhatsAppCode(Request request) {
        String code = string(bodyMap(request).get("code"));
        if (code.isEmpty()) {
            return Reply.error(400, "code is required");
        }
        synchronized (AuthEndpoints.class) {
            whatsAppCodes.put(code, "");
        }
        return Reply.ok(Map.of("whatsappNumber", WHATSAPP_NUMBER));
    }

    /**
     * CODE_NOT_FOUND for an unknown (or already used) code, PENDING until the WhatsApp message
     * with it arrived, then SUCCESS with a custom token for the sender; a code signs in once.
     */
    private static Reply verifyWhatsAppCode(Request request) {
        String code = string(bodyMap(request).get("code"));
        String uid;
        synchronized (AuthEndpoints.class) {
            uid = whatsAppCodes.get(code);
            if (uid == null) {
                return Reply.ok(Map.of("status", "CODE_NOT_FOUND"));
            }
            if (uid.isEmpty()) {
                return Reply.ok(Map.of("status", "PENDING"));
            }
            whatsAppCodes.remove(code);
        }
        return Reply.ok(Map.of("status", "SUCCESS", "token", AuthBackend.createCustomToken(uid)));
    }

    /**
     * Stands in for WhatsApp delivering the user's sign-in message: the code, sent from this phone
     * number. The number's account (new if needed) is the one the code signs in. False for a code
     * that was never registered.
     */
    public static boolean whatsAppMessageReceived(String fromPhone, String code) {
        synchronized (AuthEndpoints.class) {
            if (!whatsAppCodes.containsKey(code)) {
                return false;
            }
            whatsAppCodes.put(code, accountForPhone(fromPhone));
        }
        return true;
    }

    /**
     * The profile Truecaller shared. Its signature can't be checked against Truecaller here, so a
     * profile with a phone number, payload and signature is taken as verified.
     */
    private static Reply trueCaller(Request request) {
        Map<String, Object> body = bodyMap(request);
        String phone = string(body.get("phoneNumber"));
        if (phone.isEmpty() || string(body.get("payload")).isEmpty() || string(body.get("signature")).isEmpty()) {
            return Reply.error(400, "A signed Truecaller profile is required");
        }
        String uid;
        synchronized (AuthEndpoints.class) {
            uid = accountForPhone(phone);
        }
        return Reply.ok(Map.of("status", "SUCCESS", "token", AuthBackend.createCustomToken(uid)));
    }

    private static String accountForPhone(String phone) {
        String uid = AuthBackend.uidForPhone(phone);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            AuthBackend.putUser(new AuthBackend.User(uid, phone, null, false));
        }
        return uid;
    }

    /**
     * Called by the account just signed in to, with the ID token of the anonymous account used
     * before: that account's store becomes the caller's, unless the caller already has a store of
     * its own with catalogues (then it keeps it). The empty store the sign-in made is removed.
     */
    private static Reply linkAnonymous(Request request) {
        String anonymousUid = AuthBackend.verifyIdToken(string(bodyMap(request).get("anonymousIdToken")));
        AuthBackend.User anonymous = AuthBackend.user(anonymousUid);
        if (anonymous == null || !anonymous.anonymous()) {
            return Reply.error(400, "anonymousIdToken must belong to an anonymous account");
        }
        String uid = request.uid;
        if (uid.equals(anonymousUid)) {
            return Reply.error(400, "The account is still the anonymous one");
        }
        String storeId;
        synchronized (AuthEndpoints.class) {
            Map<String, Object> anonymousUser = map(DatabaseBackend.get("users/" + anonymousUid));
            storeId = anonymousUser == null ? "" : string(anonymousUser.get("representingCompanyId"));
            if (storeId.isEmpty()) {
                return Reply.ok(Map.of("linked", false));
            }
            Map<String, Object> user = map(DatabaseBackend.get("users/" + uid));
            String ownStoreId = user == null ? "" : string(user.get("representingCompanyId"));
            if (!ownStoreId.isEmpty() && !ownStoreId.equals(storeId)) {
                if (DatabaseBackend.get("companies/" + ownStoreId + "/catalogues") != null) {
                    return Reply.ok(Map.of("linked", false));
                }
                DatabaseBackend.set("companies/" + ownStoreId, null);
            }
            Map<String, Object> update = new HashMap<>();
            update.put("representingCompanyId", storeId);
            update.put("companyName", anonymousUser.get("companyName"));
            if (user == null || user.get("timestamp_created") == null) {
                update.put("timestamp_created", System.currentTimeMillis());
            }
            DatabaseBackend.update("users/" + uid, update);
            DatabaseBackend.set("companies/" + storeId + "/companyRepUserId", uid);
            DatabaseBackend.set("users/" + anonymousUid + "/representingCompanyId", null);
        }
        return Reply.ok(Map.of("linked", true, "companyId", storeId));
    }

    /** An anonymous user is asked to sign in once the account is blockingLoginAfterMillis old. */
    private static Reply blockingLogin(Request request) {
        AuthBackend.User account = AuthBackend.user(request.uid);
        Object created = DatabaseBackend.get("users/" + request.uid + "/timestamp_created");
        boolean show = account.anonymous() && created instanceof Number
                && System.currentTimeMillis() - ((Number) created).longValue() >= blockingLoginAfterMillis;
        return Reply.ok(Map.of("showBlockingLogin", show));
    }

    // ---- device limit: one device uses a company's account at a time ----

    /**
     * ALLOWED for the company's active device (the first one to ask becomes it); another device
     * gets SWITCH, or BLOCKED / MULTIPLE_SWITCH with the time of the next possible switch once the
     * company switched SWITCHES_PER_DAY times within a day.
     */
    private static Reply deviceAccess(Request request) {
        String deviceId = request.query.get("deviceId");
        if (deviceId == null || deviceId.isEmpty()) {
            return Reply.error(400, "deviceId is required");
        }
        String companyId = companyOf(request.uid);
        if (companyId.isEmpty()) {
            return Reply.ok(Map.of("status", "ALLOWED"));
        }
        synchronized (AuthEndpoints.class) {
            String active = activeDevices.putIfAbsent(companyId, deviceId);
            if (active == null || active.equals(deviceId)) {
                return Reply.ok(Map.of("status", "ALLOWED"));
            }
            Deque<Long> recent = recentSwitches(companyId);
            if (recent.size() >= SWITCHES_PER_DAY) {
                String nextSwitch = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH)
                        .format(new Date(recent.peekFirst() + DAY_MILLIS));
                return Reply.ok(Map.of("status", "BLOCKED", "reason", "MULTIPLE_SWITCH", "nextSwitch", nextSwitch));
            }
            return Reply.ok(Map.of("status", "SWITCH"));
        }
    }

    /** The device in the body takes over the company's account. */
    private static Reply switchDevice(Request request) {
        String deviceId = string(bodyMap(request).get("deviceId"));
        if (deviceId.isEmpty()) {
            return Reply.error(400, "deviceId is required");
        }
        String companyId = companyOf(request.uid);
        if (companyId.isEmpty()) {
            return Reply.error(400, "The user has no company");
        }
        synchronized (AuthEndpoints.class) {
            if (deviceId.equals(activeDevices.get(companyId))) {
                return Reply.ok(Map.of("status", "ALLOWED"));
            }
            Deque<Long> recent = recentSwitches(companyId);
            if (recent.size() >= SWITCHES_PER_DAY) {
                return Reply.error(403, "Too many device switches today");
            }
            recent.addLast(System.currentTimeMillis());
            activeDevices.put(companyId, deviceId);
        }
        return Reply.ok(Map.of("status", "ALLOWED"));
    }

    private static Deque<Long> recentSwitches(String companyId) {
        Deque<Long> recent = switches.computeIfAbsent(companyId, c -> new ArrayDeque<>());
        long dayAgo = System.currentTimeMillis() - DAY_MILLIS;
        while (!recent.isEmpty() && recent.peekFirst() < dayAgo) {
            recent.removeFirst();
        }
        return recent;
    }

    // ---- printed QR codes ----

    /**
     * Links the printed code to the caller's company: companies-qr-meta/<company>/code_id, which
     * DataManager.getQRShowcaseMeta follows. A code already linked to another company is refused.
     */
    private static Reply linkQrCode(Request request) {
        String codeId = string(bodyMap(request).get("codeId"));
        if (codeId.isEmpty()) {
            return Reply.error(400, "codeId is required");
        }
        String companyId = companyOf(request.uid);
        if (companyId.isEmpty()) {
            return Reply.error(400, "The user has no company");
        }
        synchronized (AuthEndpoints.class) {
            String owner = linkedQrCodes.putIfAbsent(codeId, companyId);
            if (owner != null && !owner.equals(companyId)) {
                return Reply.error(409, "The QR code is linked to another company");
            }
            DatabaseBackend.set("companies-qr-meta/" + companyId + "/code_id", codeId);
        }
        return Reply.ok(Map.of("qr_id", codeId));
    }

    // ---- helpers ----

    private static String companyOf(String uid) {
        return string(DatabaseBackend.get("users/" + uid + "/representingCompanyId"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> bodyMap(Request request) {
        Object body = request.bodyValue();
        return body instanceof Map ? (Map<String, Object>) body : new HashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    private static String string(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
