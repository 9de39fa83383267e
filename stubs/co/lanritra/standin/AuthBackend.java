// Stand-in for Firebase Auth's server side (not served here): users, custom tokens, ID tokens and
// SMS verification codes, kept in memory and shared by the auth client stand-in and the stand-in server.
package co.lanritra.standin;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class AuthBackend {

    /** One account. Immutable; changes replace the stored value. */
    public record User(String uid, String phone, String email, boolean anonymous) {
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, String> customTokens = new HashMap<>();
    private static final Map<String, String> idTokens = new HashMap<>();
    // verificationId -> {phone, code}, oldest first
    private static final Map<String, String[]> verifications = new LinkedHashMap<>();
    private static int generation;

    private AuthBackend() {
    }

    /** Creates the user if new (a non-anonymous account) and returns a custom token for it. */
    public static synchronized String createCustomToken(String uid) {
        // Firebase's createCustomToken only signs a token and leaves the account to be created on
        // first sign-in with it, while this stub creates the user at once and returns a random id
        // with no expiry instead of a signed JWT.
        users.computeIfAbsent(uid, u -> new User(u, null, null, false));
        String token = "ct_" + randomId();
        customTokens.put(token, uid);
        return token;
    }

    /** The uid the custom token was issued to, or null for an unknown token. */
    public static synchronized String uidForCustomToken(String token) {
        return token == null ? null : customTokens.get(token);
    }

    /** Creates a new anonymous user and returns its uid. */
    public static synchronized String createAnonymousUser() {
        String uid = randomId();
        users.put(uid, new User(uid, null, null, true));
        return uid;
    }

    /** A new ID token for a known user, or null if there is no such user. */
    public static synchronized String issueIdToken(String uid) {
        if (uid == null || !users.containsKey(uid)) {
            return null;
        }
        String token = "id_" + randomId();
        idTokens.put(token, uid);
        return token;
    }

    /** The uid the ID token was issued to, or null. */
    public static synchronized String verifyIdToken(String idToken) {
        if (idToken == null) {
            return null;
        }
        // Firebase Admin's verifyIdToken throws for an invalid or expired token, while this stub
        // returns null for an unknown token and never expires the tokens it issues.
        String uid = idTokens.get(idToken);
        return uid != null && users.containsKey(uid) ? uid : null;
    }

    public static synchronized User user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    /** Creates or replaces a user (e.g. to set an email or turn an anonymous account into a full one). */
    public static synchronized void putUser(User user) {
        users.put(user.uid(), user);
    }

    /** The uid of the user with this phone number, or null. */
    public static synchronized String uidForPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone())) {
                return u.uid();
            }
        }
        return null;
    }

    /** Records a random 6-digit code for the phone number ("sends the SMS"); returns the verification id. */
    public static synchronized String sendVerificationCode(String phone) {
        String verificationId = "v_" + randomId();
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        verifications.put(verificationId, new String[]{phone, code});
        return verificationId;
    }

    /** The code recorded for a verification id, or null. */
    public static synchronized String codeFor(String verificationId) {
        String[] v = verifications.get(verificationId);
        return v == null ? null : v[1];
    }

    /** The code of the latest SMS sent to this phone number (what the user reads on the phone), or null. */
    public static synchronized String lastCodeSentTo(String phone) {
        String code = null;
        for (String[] v : verifications.values()) {
            if (v[0].equals(phone)) {
                code = v[1];
            }
        }
        return code;
    }

    /** The phone number a verification id was issued for, or null. */
    public static synchronized String phoneFor(String verificationId) {
        String[] v = verifications.get(verificationId);
        return v == null ? null : v[0];
    }

    /**
     * Sets the user's phone number from a verified code. Returns null on success, or the Firebase
     * error code: ERROR_INVALID_VERIFICATION_ID, ERROR_INVALID_VERIFICATION_CODE,
     * ERROR_CREDENTIAL_ALREADY_IN_USE (another user has that number) or ERROR_USER_NOT_FOUND.
     */
    public static synchronized String setPhoneFromCode(String uid, String verificationId, String code) {
        String[] v = verifications.get(verificationId);
        if (v == null) {
            return "ERROR_INVALID_VERIFICATION_ID";
        }
        if (!v[1].equals(code)) {
            return "ERROR_INVALID_VERIFICATION_CODE";
        }
        User u = users.get(uid);
        if (u == null) {
            return "ERROR_USER_NOT_FOUND";
        }
        String owner = uidForPhone(v[0]);
        if (owner != null && !owner.equals(uid)) {
            return "ERROR_CREDENTIAL_ALREADY_IN_USE";
        }
        // A linked phone makes the account a permanent (non-anonymous) one.
        users.put(uid, new User(uid, v[0], u.email(), false));
        return null;
    }

    /** Counts clear() calls, so the client stand-in can drop state left from before the last clear. */
    public static synchronized int generation() {
        return generation;
    }

    public static synchronized void clear() {
        users.clear();
        customTokens.clear();
        idTokens.clear();
        verifications.clear();
        generation++;
    }

    private static String randomId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
