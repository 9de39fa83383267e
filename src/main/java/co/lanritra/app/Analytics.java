/*
 * Sends user identity, user properties and events from one lazily created singleton to Mixpanel,
 * Amplitude, Firebase Analytics, Facebook app events, AppsFlyer, WebEngage and Intercom. Both
 * sendEvent overloads and the timed-event methods first run setSuperProps. That method waits for
 * the current company and user, runs identify, pushes the property set to every SDK, and only then
 * lets the event go out. identify keeps one static promise, so the Firebase read and the Mixpanel
 * alias step are shared by every caller until logout clears it. logout also drops the singleton,
 * so the next getInstance builds fresh SDK handles, while the raw and SE methods skip the property
 * refresh and log straight away.
 */
package co.lanritra.app;

import android.os.Bundle;
import android.text.TextUtils;

import co.lanritra.app.common.ConvertJson;
import co.lanritra.app.common.LocaleHelper;
import co.lanritra.app.common.RemoteConfigUtil;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;
import co.lanritra.app.repository.languageselection.CatalogueLanguageRepository;

import com.amplitude.api.Amplitude;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.webengage.sdk.android.Channel;
import com.webengage.sdk.android.UserProfile;
import com.webengage.sdk.android.WebEngage;

import io.intercom.android.sdk.Intercom;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Holds the SDK handles for the session. The constructor reads App.context, App.application and
 * App.ENV, so those must be set before the first getInstance call.
 */
public class Analytics {
    public static final String MIXPANEL_TOKEN_TEST = "YOUR_MIXPANEL_TEST_TOKEN";
    public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    public static final String AMPLITUDE_TOKEN = "YOUR_AMPLITUDE_API_KEY";

    /**
     * Set by getInstance and set back to null by logout, which is what makes the next getInstance
     * call build a new instance.
     */
    static Analytics analytics;
    MixpanelAPI mixpanel;
    FirebaseAnalytics firebaseAnalytics;
    AppEventsLogger facebookLogger;
    /**
     * Static, so it outlives an instance. logout clears it along with the singleton so a new
     * session identifies again.
     */
    static Promise identifiedPromise;


    private final com.webengage.sdk.android.Analytics weAnalytics;
    private final com.webengage.sdk.android.User weUser;
    /**
     * Per instance and false after construction. setSuperProps calls WebEngage login while it is
     * false and sets it true only at the end of a full pass, so the login repeats on each call
     * until one pass reaches that point.
     */
    private boolean weLoggedIn;

    public Analytics() {
        weAnalytics = WebEngage.get().analytics();
        weLoggedIn = false;

        // The production environment gets the live Mixpanel project and every other environment
        // gets the test project.
        String token = (App.ENV == App.ENVIRONMENTS.PROD) ? MIXPANEL_TOKEN : MIXPANEL_TOKEN_TEST;
        mixpanel = MixpanelAPI.getInstance(App.context, token);
        // Foreground tracking is tied to the Application object, so Amplitude sees app open and
        // close without extra calls here.
        Amplitude.getInstance().initialize(App.context, AMPLITUDE_TOKEN).enableForegroundTracking(App.application);

        firebaseAnalytics = FirebaseAnalytics.getInstance(App.context);
        facebookLogger = AppEventsLogger.newLogger(App.context);
        weUser = WebEngage.get().user();
    }

    /**
     * Synchronized so two threads asking at once cannot construct two instances and initialise the
     * SDKs twice.
     */
    public synchronized static Analytics getInstance() {
        if (analytics == null) {
            analytics = new Analytics();
        }
        return analytics;
    }

    /**
     * Resolves only from inside the nested company, user and identify callbacks, so a caller waits
     * until all three have completed. It resolves true after a full push, and also when there is
     * no user, and false when anything in the push throws. No caller in this class looks at the
     * value. identify's own result is ignored here, so properties are pushed even when
     * identification resolved false.
     */
    public Promise setSuperProps() {
        Deferred deferred = new DeferredObject<>();
        App.getSelfCompany().then(new DoneCallback<Company>() {
            @Override
            public void onDone(Company company) {
                String domain = company.getDomain();
                // Only an upload status of exactly 1 counts as a logo being set. Any other status
                // leaves logo_set false, and that false is never sent anywhere.
                boolean logo_set = company.getLogoUploadStatus() == 1;
                App.getSelfUser().then(user -> {
                    // WebEngage login happens before identify, so the WebEngage user is keyed by
                    // the user id even when the Mixpanel identification is still pending.
                    if (user != null && !weLoggedIn) {
                        weUser.login(user.getId());
                    }
                    identify().then(result -> {
                        try {
                            if (user != null) {

                                // Read after identify has run, so AppsFlyer gets whatever distinct
                                // id Mixpanel holds at that point.
                                AppsFlyerLib.getInstance().setCustomerUserId(getMixpanelDistinctId());

                                SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance();
                                String tagline = sharedPreferencesHelper.getSharedPreferenceString("EXPERIMENT_TAGLINE");
                                String loginTheme = sharedPreferencesHelper.getSharedPreferenceString("EXPERIMENT_THEME");
                                String defaultLogin = SharedPreferencesHelper.getInstance().getSharedPreference("DEFAULT_LOGIN");
                                // Presence is checked separately from the value because the
                                // boolean getter cannot tell a stored false from a missing key.
                                // The WhatsApp experiment property is sent only when the key was
                                // actually stored.
                                boolean showWhatsAppAsLoginExists = sharedPreferencesHelper.contains("SHOW_WHATSAPP_AS_PRIMARY_LOGIN");
                                boolean showWhatsAppAsPrimaryLogin = sharedPreferencesHelper.getSharedPreferenceBoolean("SHOW_WHATSAPP_AS_PRIMARY_LOGIN");
                                // Here only presence matters. The powered-by property is taken
                                // from remote config and sent only while this key is absent.
                                boolean poweredBySetting = sharedPreferencesHelper.contains("SHOW_POWERED_BY_SETTING");

                                // super props
                                HashMap<String, Object> props = new HashMap<>();
                                // This map becomes both Mixpanel people properties and Mixpanel
                                // super properties, so every later Mixpanel event from this
                                // instance carries these keys.
                                props.put("user_id", user.getId());
                                props.put("company_id", company.getId());
                                props.put("user_name", user.getFullName());
                                props.put("company_name", company.getName());
                                // Counts are the number of keys in each company map, so a company
                                // whose products map holds 3 entries reports 3.
                                props.put("products", company.getProducts().keySet().size());
                                props.put("catalogues", company.getCatalogues().keySet().size());
                                props.put("showcases", company.getShowcases().keySet().size());
                                props.put("orders", company.getOrders().keySet().size());

                                firebaseAnalytics.setUserId(user.getId());
                                firebaseAnalytics.setUserProperty("company_id", company.getId());
                                firebaseAnalytics.setUserProperty("user_name", user.getFullName());
                                firebaseAnalytics.setUserProperty("company_name", company.getName());
                                firebaseAnalytics.setUserProperty("phone", user.getPhone());
                                firebaseAnalytics.setUserProperty("name", user.getFullName());
                                firebaseAnalytics.setUserProperty("email", user.getEmail());
                                // Firebase user properties accept only strings, which is why
                                // non-string values throughout are concatenated with an empty
                                // string or passed through String.valueOf.
                                firebaseAnalytics.setUserProperty("show_user_dashboard", RemoteConfigUtil.getInstance().getUserDashboard() + "");

                                //Experiment
                                firebaseAnalytics.setUserProperty("experiment_login_screen", loginTheme);
                                firebaseAnalytics.setUserProperty("experiment_tagline", tagline);

                                // The currency lookup is wrapped on its own so a failure there is
                                // logged and the rest of the property push still runs.
                                try {
                                    if (!TextUtils.isEmpty(company.getCurrency().getCurrencyCode())) {
                                        props.put("currency", company.getCurrency().getCurrencyCode());
                                        firebaseAnalytics.setUserProperty("currency", company.getCurrency().getCurrencyCode());
                                    }
                                } catch (Exception e) {
                                    Timber.e(e);
                                }

                                // The JSON copy is taken at this point, so later additions to
                                // props are not in it. Every property meant for Amplitude and
                                // Facebook after this line is added to propsJson directly.
                                JSONObject propsJson = new JSONObject(props);

                                // people props
                                mixpanel.getPeople().setMap(props);
                                // Mixpanel's reserved $-prefixed keys are used so these values
                                // fill its built-in profile fields.
                                mixpanel.getPeople().set("$phone", user.getPhone());
                                mixpanel.getPeople().set("$name", user.getFullName());
                                mixpanel.getPeople().set("$email", user.getEmail());
                                // The same category map is read again further down for Firebase,
                                // where each value is cast to Boolean.
                                mixpanel.getPeople().setMap(Utility.getSelectedUserCategoryList(company.getCategories()));
                                // Super properties are attached by Mixpanel to every subsequent
                                // tracked event until sendResetEvent calls reset.
                                mixpanel.registerSuperPropertiesMap(props);

                                //UTM params
                                if (!TextUtils.isEmpty(SharedPreferencesHelper.getInstance().getSharedPreference("utm_source"))) {
                                    // setOnce keeps the first value a profile received, so later
                                    // campaign values never overwrite it in Mixpanel. Firebase,
                                    // further down, is overwritten on every pass.
                                    mixpanel.getPeople().setOnce("utm_source", SharedPreferencesHelper.getInstance().getSharedPreference("utm_source"));
                                }
                                if (!TextUtils.isEmpty(SharedPreferencesHelper.getInstance().getSharedPreference("utm_medium"))) {
                                    mixpanel.getPeople().setOnce("utm_medium", SharedPreferencesHelper.getInstance().getSharedPreference("utm_medium"));
                                }
                                if (!TextUtils.isEmpty(SharedPreferencesHelper.getInstance().getSharedPreference("utm_campaign"))) {
                                    mixpanel.getPeople().setOnce("utm_campaign", SharedPreferencesHelper.getInstance().getSharedPreference("utm_campaign"));
                                }
                                if (!TextUtils.isEmpty(SharedPreferencesHelper.getInstance().getSharedPreference("utm_content"))) {
                                    mixpanel.getPeople().setOnce("utm_content", SharedPreferencesHelper.getInstance().getSharedPreference("utm_content"));
                                }
                                if (!TextUtils.isEmpty(SharedPreferencesHelper.getInstance().getSharedPreference("utm_term"))) {
                                    mixpanel.getPeople().setOnce("utm_term", SharedPreferencesHelper.getInstance().getSharedPreference("utm_term"));
                                }
                                mixpanel.getPeople().set("isReseller", FeaturesAccessManager.getInstance().isReseller());
                                mixpanel.getPeople().set("app_language", LocaleHelper.getLanguage(App.context));
                                mixpanel.getPeople().set("show_user_dashboard", RemoteConfigUtil.getInstance().getUserDashboard());
                                mixpanel.getPeople().set("experiment_login_screen_theme", loginTheme);
                                mixpanel.getPeople().set("experiment_tagline", tagline);

                                // Sent to Firebase, Mixpanel and the JSON copy only when the
                                // preference key exists, so users never assigned to the experiment
                                // carry no value.
                                if (showWhatsAppAsLoginExists) {
                                    firebaseAnalytics.setUserProperty("experiment_show_whatsapp", showWhatsAppAsPrimaryLogin + "");
                                    mixpanel.getPeople().set("experiment_show_whatsapp_as_primary_login", showWhatsAppAsPrimaryLogin);
                                    propsJson.put("experiment_show_whatsapp_as_primary_login", showWhatsAppAsPrimaryLogin);
                                }

                                // When the preference key is absent, remote config supplies the
                                // flag. Once the key is stored, nothing is sent for this
                                // experiment.
                                if (!poweredBySetting) {
                                    boolean showPoweredBySetting = RemoteConfigUtil.getInstance().getShowPoweredBySetting();

                                    firebaseAnalytics.setUserProperty("experiment_show_powered", showPoweredBySetting + "");
                                    mixpanel.getPeople().set("experiment_show_powered_by_setting", showPoweredBySetting);
                                    propsJson.put("experiment_show_powered_by_setting", showPoweredBySetting);
                                }

                                // An empty or missing default-login value sends nothing rather
                                // than an empty string.
                                if (!TextUtils.isEmpty(defaultLogin)) {
                                    firebaseAnalytics.setUserProperty("experiment_default_login", defaultLogin);
                                    mixpanel.getPeople().set("experiment_default_login", defaultLogin);
                                    propsJson.put("experiment_default_login", defaultLogin);
                                }

                                // The blocked-usage value is fetched again for each SDK rather
                                // than held in a local, so each call reads the helper afresh.
                                if (SharedPreferencesHelper.getInstance().getBlockedAppUsageProperty() != null) {
                                    mixpanel.getPeople().set("blocked_app_usage", SharedPreferencesHelper.getInstance().getBlockedAppUsageProperty());
                                    propsJson.put("blocked_app_usage", SharedPreferencesHelper.getInstance().getBlockedAppUsageProperty());
                                    firebaseAnalytics.setUserProperty("blocked_app_usage", String.valueOf(SharedPreferencesHelper.getInstance().getBlockedAppUsageProperty()));
                                }

                                mixpanel.getPeople().set("custom_domain", domain);
                                propsJson.put("custom_domain", domain);
                                propsJson.put("show_user_dashboard", RemoteConfigUtil.getInstance().getUserDashboard());
                                propsJson.put("experiment_login_screen_theme", loginTheme);
                                propsJson.put("experiment_tagline", tagline);

                                // Only a true value is sent, so a profile that once had logo_set
                                // true keeps it even if the status later changes.
                                if (logo_set) {
                                    mixpanel.getPeople().set("logo_set", logo_set);
                                    propsJson.put("logo_set", logo_set);
                                }

                                if (!TextUtils.isEmpty(CatalogueLanguageRepository.getInstance().getLanguage())) {
                                    mixpanel.getPeople().set("catalogue_language", CatalogueLanguageRepository.getInstance().getLanguage());
                                }

                                if (SharedPreferencesHelper.getInstance().isDiwaliOfferSeen()) {
                                    mixpanel.getPeople().set("diwali_offer_seen", true);
                                    firebaseAnalytics.setUserProperty("diwali_offer_seen", String.valueOf(SharedPreferencesHelper.getInstance().isDiwaliOfferSeen()));
                                    propsJson.put("diwali_offer_seen", true);
                                }

                                // Without a signed-in Firebase user, is_anonymous is left unset
                                // rather than sent as false.
                                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                                if (currentUser != null) {
                                    boolean isAnonymous = currentUser.isAnonymous();
                                    mixpanel.getPeople().set("is_anonymous", isAnonymous);
                                    firebaseAnalytics.setUserProperty("is_anonymous", String.valueOf(isAnonymous));
                                    propsJson.put("is_anonymous", isAnonymous);
                                }

                                // The end date is the stored start time plus
                                // Utility.getDaysInMilliSec(14), so both dates come from the same
                                // timestamp and the same formatter. Nothing is sent when the start
                                // time is null.
                                if (SharedPreferencesHelper.getInstance().getAllowSettingAutoTrialPropertyDate()) {
                                    Long extendedTrialTime = SharedPreferencesHelper.getInstance().getExtendedTrialTime();
                                    if (extendedTrialTime != null) {
                                        String startDate = Utility.getIOSDate(extendedTrialTime);
                                        String endDate = Utility.getIOSDate(extendedTrialTime + Utility.getDaysInMilliSec(14));
                                        mixpanel.getPeople().set("AUTO_TRIAL_START_DATE", startDate);
                                        mixpanel.getPeople().set("AUTO_TRIAL_END_DATE", endDate);

                                        propsJson.put("AUTO_TRIAL_START_DATE", startDate);
                                        propsJson.put("AUTO_TRIAL_END_DATE", endDate);

                                        firebaseAnalytics.setUserProperty("AUTO_TRIAL_START_DATE", startDate);
                                        firebaseAnalytics.setUserProperty("AUTO_TRIAL_END_DATE", endDate);
                                    }
                                }

                                // These repeat the Mixpanel counts as strings, because the
                                // Firebase user property setter takes strings.
                                firebaseAnalytics.setUserProperty("products", company.getProducts().keySet().size() + "");
                                firebaseAnalytics.setUserProperty("catalogues", company.getCatalogues().keySet().size() + "");
                                firebaseAnalytics.setUserProperty("showcases", company.getShowcases().keySet().size() + "");
                                firebaseAnalytics.setUserProperty("orders", company.getOrders().keySet().size() + "");
                                firebaseAnalytics.setUserProperty("app_language", LocaleHelper.getLanguage(App.context));
                                firebaseAnalytics.setUserProperty("custom_domain", domain);
                                if (logo_set) {
                                    firebaseAnalytics.setUserProperty("logo_set", String.valueOf(logo_set));
                                }

                                if (!TextUtils.isEmpty(CatalogueLanguageRepository.getInstance().getLanguage())) {
                                    firebaseAnalytics.setUserProperty("catalogue_language", CatalogueLanguageRepository.getInstance().getLanguage());
                                }

                                // Each selected category becomes its own Firebase user property
                                // named by its key, with the value "true" or "false".
                                HashMap<String, Object> categoryMap = (HashMap<String, Object>) Utility.getSelectedUserCategoryList(company.getCategories());
                                for (String key : categoryMap.keySet()) {
                                    Boolean boolValue = (Boolean) categoryMap.get(key);
                                    firebaseAnalytics.setUserProperty(key, boolValue + "");
                                }

                                // Unlike the Mixpanel setOnce calls above, these are written
                                // unconditionally, so an empty or missing preference is pushed
                                // too.
                                firebaseAnalytics.setUserProperty("utm_source", SharedPreferencesHelper.getInstance().getSharedPreference("utm_source"));
                                firebaseAnalytics.setUserProperty("utm_medium", SharedPreferencesHelper.getInstance().getSharedPreference("utm_medium"));
                                firebaseAnalytics.setUserProperty("utm_campaign", SharedPreferencesHelper.getInstance().getSharedPreference("utm_campaign"));
                                firebaseAnalytics.setUserProperty("utm_content", SharedPreferencesHelper.getInstance().getSharedPreference("utm_content"));
                                firebaseAnalytics.setUserProperty("utm_term", SharedPreferencesHelper.getInstance().getSharedPreference("utm_term"));

                                // Added directly to the JSON copy, since it was taken before these
                                // values existed in props.
                                propsJson.put("phone", user.getPhone());
                                propsJson.put("name", user.getFullName());
                                propsJson.put("email", user.getEmail());
                                propsJson.put("app_language", LocaleHelper.getLanguage(App.context));
                                propsJson.put("isReseller", FeaturesAccessManager.getInstance().isReseller());
                                if (!TextUtils.isEmpty(CatalogueLanguageRepository.getInstance().getLanguage())) {
                                    propsJson.put("catalogue_language", CatalogueLanguageRepository.getInstance().getLanguage());
                                }
                                // Amplitude and Facebook receive the same JSON set. Facebook's
                                // copy goes through ConvertJson.toBundle, and the callback only
                                // logs completion.
                                Amplitude.getInstance().setUserProperties(propsJson);
                                AppEventsLogger.updateUserProperties(ConvertJson.toBundle(propsJson), response -> Timber.d("user properties updated"));

                                // Only name, email, phone and company go into the WebEngage
                                // profile fields. Everything else goes in as custom attributes
                                // below.
                                weUser.setUserProfile(
                                        new UserProfile.Builder()
                                                .setFirstName(user.getFullName())
                                                .setEmail(user.getEmail())
                                                .setPhoneNumber(user.getPhone())
                                                .setCompany(company.getName())
                                                .build()
                                );

                                // Built by getUserProperties from fresh reads, not from props or
                                // propsJson.
                                Map<String, Object> attributes = getUserProperties(user, company);
                                weUser.setAttributes(attributes);

                                // The WhatsApp opt-in is sent once per instance, together with the
                                // flag that stops the login call above from repeating.
                                if (!weLoggedIn) {
                                    weUser.setOptIn(Channel.WHATSAPP, true);
                                    weLoggedIn = true;
                                }
                            }

                            // Reached both after a full push and when the user is null, so a
                            // missing user still lets waiting events go out.
                            deferred.resolve(true);
                        } catch (Exception e) {
                            Timber.e(e);
                            // Any exception in the push lands here, and the properties set before
                            // the failing call stay set in their SDKs.
                            deferred.resolve(false);
                        }
                    });
                });
            }
        });
        return deferred.promise();
    }

    /**
     * Builds the WebEngage attribute map from the same sources setSuperProps reads. Some keys are
     * written twice, and the later write wins: 5 products go in first as the integer 5 and end as
     * the string "5". The same happens to the other three counts.
     */
    private Map<String,Object> getUserProperties(User user, Company company) {
        int logoUploadStatus = company.getLogoUploadStatus();
        boolean logoSet = logoUploadStatus == 1;
        String domain = company.getDomain();

        SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance();
        String tagline = sharedPreferencesHelper.getSharedPreferenceString("EXPERIMENT_TAGLINE");
        String loginTheme = sharedPreferencesHelper.getSharedPreferenceString("EXPERIMENT_THEME");
        String defaultLogin = SharedPreferencesHelper.getInstance().getSharedPreference("DEFAULT_LOGIN");
        boolean showWhatsAppAsLoginExists = sharedPreferencesHelper.contains("SHOW_WHATSAPP_AS_PRIMARY_LOGIN");
        boolean showWhatsAppAsPrimaryLogin = sharedPreferencesHelper.getSharedPreferenceBoolean("SHOW_WHATSAPP_AS_PRIMARY_LOGIN");
        boolean poweredBySetting = sharedPreferencesHelper.contains("SHOW_POWERED_BY_SETTING");

        Map<String,Object> attributes = new HashMap<>();
        attributes.put("user_id", user.getId());
        attributes.put("company_id", company.getId());
        attributes.put("products", company.getProducts().keySet().size());
        attributes.put("catalogues", company.getCatalogues().keySet().size());
        attributes.put("showcases", company.getShowcases().keySet().size());
        attributes.put("orders", company.getOrders().keySet().size());
        attributes.put("app_language", LocaleHelper.getLanguage(App.context));
        attributes.put("isReseller", FeaturesAccessManager.getInstance().isReseller());
        // account_email is included only when the user has a non-empty value.
        if (!TextUtils.isEmpty(user.getAccountEmail())) {
            attributes.put("account_email", user.getAccountEmail());
        }
        if (!TextUtils.isEmpty(CatalogueLanguageRepository.getInstance().getLanguage())) {
            attributes.put("catalogue_language", CatalogueLanguageRepository.getInstance().getLanguage());
        }

        //UTM params
        attributes.put("utm_source", SharedPreferencesHelper.getInstance().getSharedPreference("utm_source"));
        // Campaign values are put without an emptiness check, so missing ones can appear as null
        // attribute values.
        attributes.put("utm_medium", SharedPreferencesHelper.getInstance().getSharedPreference("utm_medium"));
        attributes.put("utm_campaign", SharedPreferencesHelper.getInstance().getSharedPreference("utm_campaign"));
        attributes.put("utm_content", SharedPreferencesHelper.getInstance().getSharedPreference("utm_content"));
        attributes.put("utm_term", SharedPreferencesHelper.getInstance().getSharedPreference("utm_term"));

        // Categories go in as Boolean attributes under their own keys, so a category key equal to
        // an earlier key would replace it.
        HashMap<String, Object> categoryMap = (HashMap<String, Object>) Utility.getSelectedUserCategoryList(company.getCategories());
        for (String key : categoryMap.keySet()) {
            Boolean boolValue = (Boolean) categoryMap.get(key);
            attributes.put(key,boolValue );
        }

        // These replace the integer counts stored above with their string forms.
        attributes.put("products", company.getProducts().keySet().size() + "");
        attributes.put("catalogues", company.getCatalogues().keySet().size() + "");
        attributes.put("showcases", company.getShowcases().keySet().size() + "");
        attributes.put("orders", company.getOrders().keySet().size() + "");
        attributes.put("app_language", LocaleHelper.getLanguage(App.context));
        attributes.put("custom_domain", domain);
        if (logoSet) {
            firebaseAnalytics.setUserProperty("logo_set", String.valueOf(logoSet));
        }

        // is_anonymous is left out when no Firebase user is signed in.
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            boolean isAnonymous = currentUser.isAnonymous();
            attributes.put("is_anonymous", isAnonymous);
        }

        attributes.put("isReseller", FeaturesAccessManager.getInstance().isReseller());
        attributes.put("show_user_dashboard", RemoteConfigUtil.getInstance().getUserDashboard());
        attributes.put("experiment_login_screen_theme", loginTheme);
        attributes.put("experiment_tagline", tagline);

        if (showWhatsAppAsLoginExists) {
            attributes.put("experiment_show_whatsapp_as_primary_login", showWhatsAppAsPrimaryLogin);
        }

        // This uses the same rule as setSuperProps: the remote config value is used only while the
        // preference key is absent.
        if (!poweredBySetting) {
            boolean showPoweredBySetting = RemoteConfigUtil.getInstance().getShowPoweredBySetting();
            attributes.put("experiment_show_powered_by_setting", showPoweredBySetting);
        }

        if (!TextUtils.isEmpty(defaultLogin)) {
            attributes.put("experiment_default_login", defaultLogin);
        }

        if (SharedPreferencesHelper.getInstance().getBlockedAppUsageProperty() != null) {
            attributes.put("blocked_app_usage", SharedPreferencesHelper.getInstance().getBlockedAppUsageProperty());
        }
        // Returns a new map on each call, so setSuperProps owns the result it hands to WebEngage.
        return attributes;
    }

    /**
     * Returns one shared promise for all callers, so the Firebase read and any alias step run at
     * most once per login session. The cached promise is cleared when no user id is available, when
     * the Firebase read is cancelled, or on logout, so the next call starts a fresh identification.
     */
    public synchronized Promise identify() {
        // A cached promise is returned whether it is still pending or already resolved, so later
        // callers attach to the same outcome.
        if (identifiedPromise != null) {
            return identifiedPromise;
        }
        Deferred deferred = new DeferredObject<>();
        // Stored before any asynchronous work starts, so calls that arrive while the user load or
        // the Firebase read is pending get this same promise.
        identifiedPromise = deferred.promise();

        App.getSelfUser().then(new DoneCallback<User>() {
            @Override
            public void onDone(User user) {
                // With no user or an empty id, nothing can be identified, so the promise resolves
                // false and the cache is cleared for a later retry.
                if (user != null && !TextUtils.isEmpty(user.getId())) {
                    // A value listener fires with the current value first. Removing it at the
                    // start of the callback below makes this a one-shot read.
                    DataManager.getFirebaseRef().child("analytics/identified").child(user.getId()).child("mixpanel").addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            DataManager.getFirebaseRef().child("analytics/identified").child(user.getId()).child("mixpanel").removeEventListener(this);
                            try {
                                // The alias runs unless the stored flag is exactly Boolean true. A
                                // missing value or a string "true" both lead to an alias. The flag
                                // is then written as true, so later sessions only identify.
                                if (!(dataSnapshot.getValue() != null && dataSnapshot.getValue() instanceof Boolean && (Boolean) dataSnapshot.getValue())) {
                                    mixpanel.alias(user.getId(), null);
                                    DataManager.getFirebaseRef().child("analytics/identified").child(user.getId()).child("mixpanel").setValue(true);
                                }
                                // Identify runs on every path, including after an alias, so
                                // Mixpanel events and people updates, and Amplitude, are keyed by
                                // the user id.
                                mixpanel.identify(user.getId());
                                mixpanel.getPeople().identify(user.getId());
                                Amplitude.getInstance().setUserId(user.getId());
                            } catch (Exception e) {
                                Timber.e(e);
                            }
                            // Resolves true even when the block above threw and was logged, so a
                            // failed alias or identify still counts as identified and stays
                            // cached.
                            deferred.resolve(true);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            if (databaseError != null) {
                                ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                            }
                            // Clearing the cache lets the next call retry the read instead of
                            // reusing a promise that resolved false.
                            identifiedPromise = null;
                            deferred.resolve(false);
                        }
                    });
                } else {
                    // The promise resolves before the cache is cleared. A call made after this
                    // returns starts over, and on success the cache is kept until logout.
                    deferred.resolve(false);
                    identifiedPromise = null;
                }
            }
        });
        return deferred.promise();
    }

    /**
     * Waits for setProps to finish pushing, so the event reaches each SDK after the user
     * properties. The caller's map is changed in place: isPaid and from are added to it.
     */
    public void sendEvent(String from, String event, HashMap<String, Object> props) {
        setSuperProps().then(new DoneCallback() {
            @Override
            public void onDone(Object o) {
                try {
                    if (props != null) {
                        props.put("isPaid", FeaturesAccessManager.getInstance().isPaidForAnalytics());
                    }
                    // from goes into the map so every SDK below receives it. Firebase also gets it
                    // set again on the bundle.
                    props.put("from", from);
                    mixpanel.trackMap(event, props);

                    // Amplitude
                    JSONObject eventProps = new JSONObject();
                    // Firebase gets the map before the JSON copy is made, and it gets a normalised
                    // event name.
                    sendEventToFirebase(from, event, props);
                    // Each entry is copied on its own. A key that JSONObject rejects, such as a
                    // NaN or infinite double, is logged and left out instead of failing the whole
                    // event.
                    for (String key : props.keySet()) {
                        Object value = props.get(key);
                        try {
                            eventProps.put(key, value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Amplitude and Facebook receive the JSON copy, while AppsFlyer, WebEngage and
                    // Intercom take the map directly.
                    Amplitude.getInstance().logEvent(event, eventProps);
                    logFacebookEvent(event, eventProps);
                    AppsFlyerLib.getInstance().logEvent(App.context, event, props);
                    weAnalytics.track(event, props);
                    Intercom.client().logEvent(event, props);
                } catch (Exception e) {
                    // A throw from any SDK call is reported, and the SDK calls after it are
                    // skipped for this event.
                    ErrorHandler.getInstance().sendErrorReport(e);
                }
            }
        });

    }

    /**
     * A conversion failure is logged and the Facebook event is dropped. The other SDKs are not
     * affected.
     */
    private void logFacebookEvent(String event, JSONObject eventProps) {
        try {
            facebookLogger.logEvent(event, ConvertJson.toBundle(eventProps));
        } catch (JSONException e) {
            Timber.e(e);
        }
    }

    /**
     * Firebase event names are normalised: "Catalogue Shared" becomes "catalogue_shared". The from
     * value is put on the bundle after conversion, so it overrides any from already in the map.
     */
    private void sendEventToFirebase(String from, String event, HashMap<String, Object> props) {
        Bundle bundle = convertMapToBundle(props);
        bundle.putString("from", from);

        String eventName = event.replace(" ", "_").toLowerCase();
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Copies only value types the Bundle can hold. A list's type is judged by its first element,
     * so ["a","b"] becomes a string list, [1,2] an integer list, and an empty list or a list of
     * other objects is dropped. Null values and any other types are skipped as well. Because the
     * return is in finally, a partly filled bundle is returned even after an error has been
     * reported.
     */
    public Bundle convertMapToBundle(HashMap<String, Object> map) {
        Bundle bundle = new Bundle();
        try {
            for (String key : map.keySet()) {
                Object value = map.get(key);
                if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof ArrayList) {
                    if (((ArrayList<Object>) value).size() != 0) {
                        Object item = ((ArrayList<Object>) value).get(0);
                        if (item instanceof String) {
                            bundle.putStringArrayList(key, (ArrayList<String>) value);
                        } else if (item instanceof Integer) {
                            bundle.putIntegerArrayList(key, (ArrayList<Integer>) value);
                        }
                    }
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(key, (Double) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                } else if (value instanceof Float) {
                    bundle.putFloat(key, (Float) value);
                }
            }
        } catch (Exception e) {
            ErrorHandler.getInstance().sendErrorReport(e);
        } finally {
            return bundle;
        }
    }

    /**
     * The no-props form sends isPaid to Mixpanel only. The other SDKs get the bare event name, and
     * AppsFlyer gets an empty map.
     */
    public void sendEvent(String event) {
        setSuperProps().then(result -> {
            try {
                HashMap<String, Object> props = new HashMap<>();
                props.put("isPaid", FeaturesAccessManager.getInstance().isPaidForAnalytics());
                mixpanel.track(event, new JSONObject(props));
                Amplitude.getInstance().logEvent(event);
                facebookLogger.logEvent(event);
                AppsFlyerLib.getInstance().logEvent(App.context, event, new HashMap<>());
                Intercom.client().logEvent(event);
                weAnalytics.track(event);
            } catch (Exception e) {
                Timber.e(e);
            }
        });
    }

    /**
     * Skips setSuperProps, so it can run before a user or company is loaded. It also adds from to
     * the caller's map, passes the event name to Firebase without normalising it, and does not
     * reach Facebook, AppsFlyer or Intercom.
     */
    public void sendRawEvents(String from, String event, HashMap<String, Object> props) {
        // Mixpanel
        props.put("from", from);
        mixpanel.trackMap(event, props);

        // Amplitude
        JSONObject eventProps = new JSONObject();
        for (String key : props.keySet()) {
            Object value = props.get(key);
            try {
                eventProps.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Amplitude.getInstance().logEvent(event, eventProps);

        //Firebase
        Bundle bundle = convertMapToBundle(props);
        firebaseAnalytics.logEvent(event, bundle);

        // WebEngage
        weAnalytics.track(event,props);
    }

    /**
     * Screen timing uses the same Mixpanel timed-event mechanism under the screen name.
     */
    public void startScreenTimer(String screenName) {
        startTimedEvent(screenName);
    }

    public void endScreenTimer(String screenName) {
        endTimedEvent(screenName);
    }

    /**
     * Mixpanel starts a timer for this name, and the next track with the same name carries the
     * elapsed duration. Each call waits on its own setSuperProps run before acting.
     */
    public void startTimedEvent(String timeEvent) {
        setSuperProps().then(new DoneCallback() {
            @Override
            public void onDone(Object o) {
                mixpanel.timeEvent(timeEvent);
            }
        });
    }

    /**
     * Tracking an event with the same name as an earlier timeEvent is what closes the timer and
     * attaches the duration.
     */
    public void endTimedEvent(String timeEvent) {
        setSuperProps().then(new DoneCallback() {
            @Override
            public void onDone(Object o) {
                mixpanel.track(timeEvent);
            }
        });
    }

    /**
     * The raw pair acts at once, without waiting for a property push, so the recorded duration is
     * not delayed by that work.
     */
    public void rawStartTimedEvent(String timeEvent) {
        mixpanel.timeEvent(timeEvent);
    }

    public void rawEndTimedEvent(String timeEvent) {
        mixpanel.track(timeEvent);
    }

    /**
     * Only Mixpanel and WebEngage receive the logout event.
     */
    public void sendLogoutEvent() {
        mixpanel.track("logout");
        weAnalytics.track("logout");
    }

    /**
     * Mixpanel reset drops the distinct id and super properties. Amplitude gets a null user id and
     * a new device id, so the next user on this device is not linked to this one.
     */
    public void sendResetEvent() {
        mixpanel.reset();
        Amplitude.getInstance().setUserId(null);
        Amplitude.getInstance().regenerateDeviceId();
        weUser.logout();
    }

    public String getMixpanelDistinctId() {
        return mixpanel.getDistinctId();
    }

    /**
     * The work runs only after a final setSuperProps pass, so the ordering inside matters. The
     * logout event is tracked and flushed before the reset so it is sent under the outgoing
     * identity. Clearing the static promise and the singleton makes the next getInstance call
     * build new SDK handles and identify again.
     */
    public void logout() {
        setSuperProps().then(new DoneCallback() {
            @Override
            public void onDone(Object o) {
                identifiedPromise = null;
                weUser.logout();
                sendLogoutEvent();
                flush();
                sendResetEvent();
                AppEventsLogger.clearUserID();
                AppEventsLogger.clearUserData();
                AppsFlyerLib.getInstance().stop(true, App.context);
                analytics = null;
            }
        });
    }

    /**
     * Forces queued Mixpanel data to be sent now instead of waiting for the SDK's own schedule.
     */
    public void flush() {
        mixpanel.flush();
    }

    /**
     * Each entry becomes a Mixpanel people property, and the same map becomes WebEngage
     * attributes, without any property refresh first.
     */
    public void setPeopleProperty(HashMap<String, Object> props) {
        //mixpanel
        for (Map.Entry<String, Object> entry : props.entrySet()) {
            mixpanel.getPeople().set(entry.getKey(), entry.getValue());
        }

        //webengage
        if (props != null) {
            weUser.setAttributes(props);
        }
    }

    public void startTrialSE(String content_id) {
        facebookLogger.logEvent("");
    }

    /**
     * This and the other SE methods log straight to Facebook and WebEngage without running
     * setSuperProps.
     */
    public void catalogueCreatedSE() {
        facebookLogger.logEvent("fb_mobile_level_achieved");
        weAnalytics.track("onboarding_catalogue_created");
    }

    /**
     * The stored flag makes this fire once per install. It is set before the events are sent, so a
     * failure part way through is not retried. The Firebase user id is set before the event so the
     * event is tied to uid.
     */
    public void accountCreatedSE(String uid, String provider) {
        if (!SharedPreferencesHelper.getInstance().getSharedPreferenceBoolean("logged_account_created_event")) {
            SharedPreferencesHelper.getInstance().putSharedPreference("logged_account_created_event", true);
            facebookLogger.logEvent("SubmitApplication");
            firebaseAnalytics.setUserId(uid);
            sendEventToFirebase(AbstractAuthProvider.class.getSimpleName(), "account_created", new HashMap<String, Object>() {{
                put("provider", provider);
            }});
            weAnalytics.track("account_created",new HashMap<String, Object>() {{
                put("provider", provider);
            }});
        }
    }

    /**
     * amount is passed as the event's value to sum. The order id and currency go in the Facebook
     * parameter keys.
     */
    public void subscribeSE(String orderId, String currencyCode, double amount) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_order_id", orderId);
        bundle.putString("fb_currency", currencyCode);

        facebookLogger.logEvent("Subscribe", amount, bundle);
    }

    /**
     * Uses Facebook's dedicated purchase call, which takes the amount and currency directly.
     */
    public void purchasedSE(Currency currency, BigDecimal payAmount) {
        facebookLogger.logPurchase(payAmount, currency);
    }

    public void registeredForDemo() {
        facebookLogger.logEvent("Schedule");
        weAnalytics.track("registered_for_demo");
    }

    /**
     * The caller's id is sent as the content type parameter of a Facebook content-view event.
     */
    public void catalogueSharedSE(String content_id) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_content_type", content_id);
        facebookLogger.logEvent("fb_mobile_content_view", bundle);
        weAnalytics.track("onboarding_catalogue_shared");
    }

    public void companyProfileCreatedSE() {
        facebookLogger.logEvent("fb_mobile_complete_registration");
        weAnalytics.track("company_profile_created");
    }

}
