/*
 * Mirrors a map of remote settings from the database into memory. The constructor, run once
 * through the lazily created shared instance, attaches a value listener that replaces the whole
 * map on each change and marks the fetch as done in preferences. Getters read the map and fall
 * back to built-in defaults when a key is missing or holds a value of another type. The listener
 * stays attached for the life of the process; it isn't kept in FirebaseListeners, so removeAll
 * there leaves it in place.
 */
package co.lanritra.app.common;

import androidx.annotation.NonNull;

import co.lanritra.app.App;
import co.lanritra.app.DataManager;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

/**
 * The app's remotely set switches and texts (login screen experiments, referral share text ...),
 * kept in the database under config/remote-config and followed live. Until they arrive, and for
 * any value not set there, the in-app defaults apply.
 */
public class RemoteConfigUtil {

    private static final String REMOTE_CONFIG_NODE = "remote-config";

    private static final String LOGIN_SCREEN_THEME = "login_screen_theme";
    private static final String USER_DASHBOARD = "user_dashboard";
    private static final String DEFAULT_LOGIN_METHOD = "default_login_method";
    private static final String SHOW_POWERED_BY_SETTING = "show_powered_by_setting";
    private static final String TAGLINE = "tagline";
    private static final String SHOW_WHATSAPP_AS_PRIMARY_LOGIN = "show_whatsapp_as_primary_login";
    private static final String CATALOGUE_SHARE_NOTIFICATION_ONGOING = "catalogue_share_notification_ongoing";
    private static final String REFERRAL_SHARE = "referral_share";
    private static final String REFERRAL_SHARE_WITH_JOINING_TIME = "referral_share_with_joining_time";

    /**
     * Placeholders of the referral share texts.
     */
    private static final String REFERRAL_CODE_PLACEHOLDER = "{referral_code}";
    private static final String JOINING_TIME_PLACEHOLDER = "{joining_time}";

    private static RemoteConfigUtil ourInstance;

    /**
     * ConcurrentHashMap, so getters on other threads can read while the listener rewrites it; it
     * rejects null keys and values, which is why entries are checked for null while copying.
     */
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static synchronized RemoteConfigUtil getInstance() {
        if (ourInstance == null) {
            ourInstance = new RemoteConfigUtil();
        }
        return ourInstance;
    }

    private RemoteConfigUtil() {
        DataManager.getFirebaseRef().child("config").child(REMOTE_CONFIG_NODE).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Cleared first, so keys deleted remotely fall back to their defaults.
                values.clear();
                // A missing node or a value that isn't a map leaves the map empty, so every getter
                // returns its default.
                if (dataSnapshot.getValue() instanceof Map) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) dataSnapshot.getValue()).entrySet()) {
                        if (entry.getKey() != null && entry.getValue() != null) {
                            values.put(entry.getKey().toString(), entry.getValue());
                        }
                    }
                }
                // Set after every delivery, even an empty one, so the flag means an answer
                // arrived, not that values exist.
                SharedPreferencesHelper.getInstance().setFirebaseRemoteConfigFetched(true);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // On cancel the last values stay, and the fetched flag isn't set here.
                Timber.e(databaseError.toException());
            }
        });
    }

    private String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        // The type must match exactly: a stored "true" text is not a Boolean, and a Boolean is not
        // a String, so either gives the default.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    /**
     * "light" or "dark".
     */
    public String getLoginScreenTheme() {
        // Any string stored remotely is returned, including one outside those two.
        return getString(LOGIN_SCREEN_THEME, "dark");
    }

    public boolean getUserDashboard() {
        return getBoolean(USER_DASHBOARD, false);
    }

    /**
     * "social", "whatsapp" or "anonymous".
     */
    public String getDefaultLoginMethod() {
        return getString(DEFAULT_LOGIN_METHOD, "social");
    }

    public boolean getShowPoweredBySetting() {
        return getBoolean(SHOW_POWERED_BY_SETTING, false);
    }

    public String getTagline() {
        // The default text is read on each call, so it follows the current language.
        return getString(TAGLINE, App.context.getString(R.string.login_tagline));
    }

    public boolean showWhatsappAsPrimaryLogin() {
        return getBoolean(SHOW_WHATSAPP_AS_PRIMARY_LOGIN, false);
    }

    public boolean getCatalogueShareNotificationOngoing() {
        return getBoolean(CATALOGUE_SHARE_NOTIFICATION_ONGOING, false);
    }

    /**
     * The text shared to invite others, with the user's referral code.
     */
    public String getReferralShare(String referralCode) {
        // A null default tells an unset template apart from a set one.
        String template = getString(REFERRAL_SHARE, null);
        if (template == null) {
            // The code fills two format arguments of the built-in text.
            return App.context.getString(R.string.hey_lanritra_is_a_fast_simple, referralCode, referralCode);
        }
        // Every occurrence of the placeholder is replaced and a null code becomes empty: "Join
        // with {referral_code}" and code XYZ give "Join with XYZ".
        return template.replace(REFERRAL_CODE_PLACEHOLDER, referralCode == null ? "" : referralCode);
    }

    /**
     * The text shared to invite others by a user who joined some time ago (e.g. "3 months"), with
     * the user's referral code.
     */
    public String getReferralShare(String joiningTime, String referralCode) {
        String template = getString(REFERRAL_SHARE_WITH_JOINING_TIME, null);
        if (template == null) {
            // Without the joining-time template, the joining time is dropped and the plain
            // referral text is used.
            return getReferralShare(referralCode);
        }
        // The joining time is filled in before the code: "{joining_time} on it, code
        // {referral_code}" with "3 months" and XYZ gives "3 months on it, code XYZ".
        return template.replace(JOINING_TIME_PLACEHOLDER, joiningTime == null ? "" : joiningTime)
                .replace(REFERRAL_CODE_PLACEHOLDER, referralCode == null ? "" : referralCode);
    }
}
