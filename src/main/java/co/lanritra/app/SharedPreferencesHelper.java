/*
 * Persists app, user, trial, onboarding and feature-flag state as key-value pairs in one private
 * preferences file, reached through a lazily created single instance. Generic put/get overloads
 * for strings, ints, booleans and longs sit beside typed accessors that each fix a key constant
 * and a default. A few accessors build per-item keys by appending an id, source, country code or
 * enum name to a prefix. Structured values such as plans, device access, question lists and failed
 * answers are stored as JSON text and parsed back with Gson on read. Some flags are one-shot:
 * their readers reset them to false after returning true.
 */
package co.lanritra.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import co.lanritra.app.common.DateUtil;
import co.lanritra.app.common.JSON;
import co.lanritra.app.models.company.CompanyIpLocationModel;
import co.lanritra.app.models.onboarding.segmentation.UserInfoQuestion;
import co.lanritra.app.repository.network.company.BlockingProductDemoResponseModel;
import co.lanritra.app.repository.network.company.QuestionAnswerBody;
import co.lanritra.app.repository.premium.model.DeviceAccessModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Singleton wrapper over the one preferences file "co.lanritra.app.data"; every accessor reads or
 * writes that file, so two helpers with the same key string share the same stored value.
 */
public class SharedPreferencesHelper {

    /**
     * Created on the first getInstance call and reused afterwards; the helper holds no other
     * instance state, so every value lives only in the preferences file.
     */
    private static SharedPreferencesHelper mInstance;

    //App related shared preferences
    public static final String CURRENT_TIME = "current_time";
    public static final String CURRENCY_VALUE = "currency_value";
    public static final String CUSTOM_DOMAIN = "custom_domain";
    public static final String UUID = "uuid";
    public static final String QS_ORIGIN_PHONE_NO = "qs_origin_phone_no";

    /**
     * Private keys such as this one are reachable only through the accessors in this class, unlike
     * the public constants that callers can pass to the generic put/get overloads.
     */
    private static final String DEVICE_UNIQUE_ID = "DEVICE_UNIQUE_ID";
    private static final String DEVICE_ACCESS = "DEVICE_ACCESS";
    private static final String PAID_PLAN_META = "PAID_PLAN_META";
    private static final String PAID_PLAN_STATUS = "PAID_PLAN_STATUS";

    //user related shared preferences
    public static final String LAST_REFERRAL_SEEN = "last_referral_seen";
    public static final String INVITED_BY = "invited_by";
    public static final String CLOSE_CONG = "close_congratulations";
    public static final String BRANCH_SHARE_LINK_V1 = "share_link";
    public static final String BRANCH_SHARE_LINK_V2 = "share_link_v2";

    public static final String INTRO_CATALOGUE_DISPLAYED = "intro_catalogue_displayed";
    public static final String INTRO_INSIGHT_DISPLAYED = "intro_insight_displayed";
    public static final String INTRO_SHARE_DISPLAYED = "intro_share_displayed";
    public static final String INTRO_FIRST_SCENE_COMPLETED = "first_scene_completed";
    public static final String INTRO_SECOND_SCENE_COMPLETED = "second_scene_completed";
    public static final String INTRO_THIRD_SCENE_COMPLETED = "third_scene_completed";
    public static final String CATALOGUE_SHARE_TEXT = "whatsapp_share_text";
    public static final String CATALOGUE_SHARE_TEXT_V4 = "whatsapp_share_text_v4";
    public static final String CATALOGUE_SHARE_TEXT_V4_EN_US = "whatsapp_share_text_v4_EN_US";
    public static final String IMAGE_SHARE_TEXT = "image_share_text";
    public static final String LINK_SHARE_TEXT = "link_share_text";
    public static final String AMOUNT_EARNED_FORMATTED = "amount_earned_formatted";

    public static final String IDENTITY_EXISTS = "identity_exists";
    public static final String GET_PREMIUM_TRIGGERED = "get_premium_triggered";

    public static final String IS_TRIAL = "is_trial";
    public static final String ON_TRIAL = "on_trial";
    public static final String TRIAL_DAYS = "trial_days";
    public static final String TRIAL_USED = "trial_used";

    public static final String KEY_CHAT_WITH_SPECIALIST = "KEY_CHAT_WITH_SPECIALIST";
    public static final String KEY_SPECIAL_OFFER = "KEY_SPECIAL_OFFER";

    //Experiment Related
    public static final String KEY_EXPERIMENT_TAGLINE = "EXPERIMENT_TAGLINE";
    public static final String KEY_EXPERIMENT_THEME = "EXPERIMENT_THEME";

    /**
     * Used as a prefix: the catalogue id is appended, giving one flag per catalogue, so id 42 is
     * stored under LOAD_CATALOGUE42.
     */
    private static final String KEY_LOAD_CATALOGUE = "LOAD_CATALOGUE";
    public static final String KEY_HOT_COMPANY = "KEY_HOT_COMPANY";

    public static final String KEY_SHOW_WHATSAPP_AS_PRIMARY_LOGIN = "SHOW_WHATSAPP_AS_PRIMARY_LOGIN";
    public static final String KEY_LOGIN_WITH_WHATSAPP_SERVER_STARTED = "LOGIN_WITH_WHATSAPP_SERVER_STARTED";
    public static final String KEY_WHATSAPP_LOGIN_ERROR = "WHATSAPP_LOGIN_ERROR";
    public static final String KEY_DEFAULT_LOGIN = "DEFAULT_LOGIN";

    public static final String KEY_BLOCKING_PRODUCT_DEMO = "BLOCKING_PRODUCT_DEMO";

    private static final String KEY_REQUEST_DEMO_LINK = "REQUEST_DEMO_LINK";
    private static final String KEY_SHOW_REQUEST_DEMO_BANNER = "SHOW_REQUEST_DEMO_BANNER";
    private static final String KEY_SHOW_REQUEST_DEMO = "SHOW_REQUEST_DEMO";
    public static final String KEY_SHOW_BLOCKING_LOGIN_DIALOG = "SHOW_BLOCKING_LOGIN_DIALOG";

    /**
     * Read with a default of true, so until a value is stored every country counts as blocked and
     * isMandatoryCountry returns true.
     */
    private static final String KEY_ALL_COUNTRIES_BLOCKED = "ALL_COUNTRIES_BLOCKED";
    private static final String KEY_BROADCAST_ALLOWED = "BROADCAST_ALLOWED";

    // Location Key
    public static final String COMPANY_IP_LOCATION = "COMPANY_IP_LOCATION";
    /**
     * Prefix for per-country flags; setMandatoryCountry appends the country code, so code IN is
     * stored under MANDATORY_COUNTRYIN.
     */
    public static final String MANDATORY_COUNTRY = "MANDATORY_COUNTRY";

    // Premium or trial before
    public static final String PREMIUM_OR_TRIAL_USED = "PREMIUM_OR_TRIAL_USED";
    public static final String BLOCKED_APP_USAGE = "blocked_app_usage";
    /**
     * Prefix: setPopulateMetaCallTime appends a source name, so each source keeps its own
     * last-call time.
     */
    public static final String POPULATE_META_CALL_TIME = "populate_meta_call_time";
    /**
     * Does not contain the text populate_meta_call_time or populate_meta_call_failed, so
     * clearAllPopulate leaves this entry in place.
     */
    public static final String POPULATE_COMPANY_META_CALL_TIME = "populate_company_meta_call_time";
    public static final String POPULATE_META_CONFIG = "populate_meta_config";
    /**
     * Prefix for per-source failure flags, built the same way as the call-time keys and also
     * removed by clearAllPopulate.
     */
    public static final String POPULATE_META_CALL_FAILED = "populate_meta_call_failed";
    public static final String ADVANCE_VISITOR_ANALYTICS = "advance_visitor_analytics";

    //logo
    public static final String LOGO_SET = "logo_set";

    //utm
    public static final String UTM_DATA_SAVED = "UTM_DATA_SAVED";
    public static final String UTM_DATA_FETCHED = "UTM_DATA_FETCHED";
    public static final String UTM_SOURCE = "utm_source";
    public static final String UTM_MEDIUM = "utm_medium";
    public static final String UTM_CAMPAIGN = "utm_campaign";
    public static final String UTM_TERM = "utm_term";
    public static final String UTM_CONTENT = "utm_content";

    //auth data
    public static final String KEY_RANDOM_TOKEN = "RANDOM_TOKEN";
    public static final String KEY_USER_DOMAIN = "KEY_USER_DOMAIN";
    public static final String KEY_LOGIN_TOKEN = "LOGIN_TOKEN";
    public static final String KEY_FIREBASE_REMOTE_CONFIG_FETCHED = "FIREBASE_REMOTE_CONFIG_FETCHED";

    //Referral related
    public static final String REFERRAL_CODE = "REFERRAL_CODE";
    public static final String KEY_COMPANY_NAME = "COMPANY_NAME";
    public static final String REFERRAL_CODE_SAVED = "REFERRAL_CODE_SAVED";
    public static final String REFERRAL_URL = "REFERRAL_URL";
    public static final String ENABLE_REFERRAL_PROGRAM = "enable_referral_program";
    private static final String KEY_CURRENT_PLAN = "CURRENT_PLAN";

    public static final String SET_EXPIRY_DATE = "SET_EXPIRY_DATE";
    public static final String SET_EXTENDED_TRIAL = "set_extended_trial";
    public static final String SET_EXTENDED_TRIAL_TIME = "set_extended_trial_time";
    public static final String ALLOW_SETTING_AUTO_TRIAL_DATE_PROPERTY = "allow_setting_auto_trial_date_property";
    public static final String SAVED_PURCHASED_INFO_ON_SERVER = "saved_purchased_info_on_server";
    public static final String KEY_SHOW_POWERED_BY_SETTING = "SHOW_POWERED_BY_SETTING";

    public static final String ONBOARDING_COMPLETED = "onboarding_completed";
    public static final String KEY_USER_INFO_SAVED = "USER_INFO_SAVED";

    // SEGMENTATION
    public static final String KEY_ONBOARDING_COMPLETED = "ONBOARDING_COMPLETED";
    public static final String KEY_ONBOARDING_DATA = "ONBOARDING_DATA";

    public static final String KEY_APPS_FLYER_ID_SAVED = "APPS_FLYER_ID_SAVED";
    private static final String KEY_APP_LANGUAGE_CHANGED = "APP_LANGUAGE_CHANGED";
    public static final String KEY_FETCHED_ANALYTICS_EVENT = "KEY_FETCHED_ANALYTICS_EVENT";
    public static final String KEY_APP_OPEN_COUNT = "APP_OPEN_COUNT";

    /**
     * Same text as REFERRAL_CODE, so both constants address one stored entry.
     */
    public static final String KEY_REFERRAL_CODE = "REFERRAL_CODE";
    public static final String KEY_REFERRAL_DIALOG_SHOWN = "REFERRAL_DIALOG_SHOWN";

    public static final String CONVERSION_DATA_SUCCESS = "CONVERSION_DATA_SUCCESS";
    public static final String CHRISTMAS_OFFER_SEEN = "christmas_offer_seen";
    public static final String DIWALI_OFFER_SEEN = "diwali_offer_seen";

    public static final String PURCHASED_DATA = "purchased_data";
    public static final String SIGNATURE_DATA = "signature_data";
    public static final String PLAN_DETAIL = "plan_detail";
    public static final String SHOW_PAYMENT_DASHBOARD = "SHOW_PAYMENT_DASHBOARD";
    public static final String RESELL_EXPLANATION_VIDEO_ID = "resell_explanation_video";
    public static final String RESELL_VIDEO_SHARE_TEXT = "resell_video_share_text";
    public static final String RESELL_CATALOGUE_SLUG = "resell_catalogue_slug";
    public static final String RESELL_ENABLED = "resell_enabled";
    public static final String RESELLER_GROUP_CREATION_ALLOWED = "reseller_group_creation_allowed";

    public static final String PRODUCT_ANALYTICS_TOOLTIP_SEEN = "product_analytics_tooltip_seen";
    public static final String PUBLISH_QR_CODE = "publish_qr_code";
    public static final String ENABLE_HELP_DESK_SUPPORT = "enable_help_desk_support";

    //Tags
    public static final String ENABLE_PRODUCT_TAGS = "enable_product_tags";
    public static final String SHOW_TAGS_INFO = "show_tags_info";
    public static final String HIDE_CATALOGUE_TAG_INFO = "hide_catalogue_tag_info";
    public static final String HIDE_PRODUCT_TAG_INFO = "hide_product_tag_info";
    public static final String HIDE_CREATE_CATAOGUE_ONBOARDING = "hide_create_catalogue_onboarding";
    public static final String PRODUCT_COUNT_IN_TAGS_FOR_CATALOGUE = "product_count_in_tags_for_catalogue_";

    // Failed Answers And All Questions
    private static final String KEY_FAILED_TO_SUBMIT_QUESTION_ANSWERS = "FAILED_TO_SUBMIT_ANSWERS";
    private static final String KEY_IS_QUESTION_ANSWER_LIST_UPDATE_AVAILABLE = "IS_QUESTION_ANSWER_LIST_UPDATE_AVAILABLE";
    private static final String KEY_LAST_TIMESTAMP_ASKED_FOR_QNA = "LAST_TIMESTAMP_ASKED_FOR_QNA";
    /**
     * Read through getSharedPreferenceInt, whose -1 default marks a count that was never written.
     */
    private static final String KEY_NUMBER_OF_TIMES_ASKED_FOR_QNA = "NUMBER_OF_TIMES_ASKED_FOR_QNA";
    private static final String KEY_ONBOARDING_QNA_STATUS = "ONBOARDING_QNA_STATUS";
    private static final String KEY_ONBOARDING_QNA = "ONBOARDING_QNA";

    //LIVE EVENTS WEBINAR
    private static final String KEY_WEBINAR_NAME = "WEBINAR_NAME";
    private static final String KEY_WEBINAR_TIME = "WEBINAR_TIME";
    private static final String KEY_LIVE_WEBINAR_NOTIFICATION_VISIBILLITY = "LIVE_WEBINAR_NOTIFICATION_VISIBILLITY";
    public void setFirebaseRemoteConfigFetched(boolean fetched){
        putSharedPreference(KEY_FIREBASE_REMOTE_CONFIG_FETCHED,fetched);
    }
    public boolean isFirebaseRemoteConfigFetched(){
        return getSharedPreferenceBoolean(KEY_FIREBASE_REMOTE_CONFIG_FETCHED, false);
    }
    private SharedPreferencesHelper() {

    }

    /**
     * The constructor is private, so this is the only way to obtain a helper; the first call
     * creates it.
     */
    public static SharedPreferencesHelper getInstance() {
        if (mInstance == null)
            mInstance = new SharedPreferencesHelper();
        return mInstance;
    }

    /**
     * Resolves the file through App.context on every call, so that context must be set before any
     * accessor using this overload runs; Android caches the preferences object per file name, so
     * repeated calls do not reread the file.
     */
    private SharedPreferences getSharedPreference() {
        return App.context.getSharedPreferences("co.lanritra.app.data", Context.MODE_PRIVATE);
    }

    /**
     * Opens the same file as the no-argument form, through a context supplied by the caller.
     */
    private SharedPreferences getSharedPreference(Context context) {
        return context.getSharedPreferences("co.lanritra.app.data", Context.MODE_PRIVATE);
    }

    /**
     * Writes with apply, which updates the in-memory copy at once and saves to disk in the
     * background, so a following read in this process already sees the value.
     */
    public void putSharedPreference(String key, String value){
        getSharedPreference().edit().putString(key, value).apply();
    }

    /**
     * Returns the empty string, not null, when the key is missing; same result as
     * getSharedPreferenceString.
     */
    public String getSharedPreference(String key){
        return getSharedPreference().getString(key, "");
    }

    public String getSharedPreferenceString(String key){
        return getSharedPreference().getString(key, "");
    }
    public String getSharedPreferenceString(Context context,String key){
        return getSharedPreference(context).getString(key, "");
    }

    /**
     * Unlike the string and boolean writers, this one uses commit, blocking until the write
     * reaches disk. The value is unboxed, so a null Integer throws NullPointerException. Plain int
     * arguments land here through boxing.
     */
    public void putSharedPreference(String key, Integer value){
        getSharedPreference().edit().putInt(key, value).commit();
    }
    /**
     * -1 stands for a missing key; incrementQuestionAnswerAskCount and getQuestionAnswerAskCount
     * rely on this sentinel.
     */
    public Integer getSharedPreferenceInt(String key){
        return getSharedPreference().getInt(key, -1);
    }

    /**
     * Commits synchronously; clearAllPopulate and removeAllQnAKeys call this once per key, so each
     * removal is its own disk write.
     */
    public void removeSharedPreference(String key) {
        getSharedPreference().edit().remove(key).commit();
    }

    public void putSharedPreference(String key, boolean value){
        getSharedPreference().edit().putBoolean(key, value).apply();
    }

    public boolean getSharedPreferenceBoolean(String key){
        return getSharedPreference().getBoolean(key, false);
    }

    public boolean getSharedPreferenceBoolean(String key, boolean defaultVal){
        return getSharedPreference().getBoolean(key, defaultVal);
    }

    /**
     * The Long is unboxed, so null throws NullPointerException.
     */
    public void putSharedPreferenceLong(String key,Long value){
        getSharedPreference().edit().putLong(key, value).apply();
    }

    /**
     * Returns 0 for a missing key, which callers such as getWebinarTime pass on as the unset
     * value.
     */
    public Long getSharedPreferenceLong(String key) {
        return getSharedPreference().getLong(key, 0L);
    }

    /**
     * Checks presence only, so it is true even when the stored value is false or empty.
     */
    public boolean contains(String key) {
        return getSharedPreference().contains(key);
    }

    public void setCloseCongratulations(boolean closeCongratulations) {
        getSharedPreference().edit().putBoolean(CLOSE_CONG, closeCongratulations).apply();
    }
    public boolean getCloseCongratulations() {
        return getSharedPreference().getBoolean(CLOSE_CONG, false);
    }

    public String getShareLinkV1() {
        return getSharedPreference().getString(BRANCH_SHARE_LINK_V1, "");
    }

    public void setShareLink(String shareLink) {
        getSharedPreference().edit().putString(BRANCH_SHARE_LINK_V2, shareLink).apply();
    }

    public String getShareLink() {
        return getSharedPreference().getString(BRANCH_SHARE_LINK_V2, "");
    }

    public void setIdentityExists(boolean identityExists) {
        getSharedPreference().edit().putBoolean(IDENTITY_EXISTS, identityExists).apply();
    }
    public boolean getIdentityExists() {
        return getSharedPreference().getBoolean(IDENTITY_EXISTS,false);
    }

    /**
     * Defaults to 1.0 when no value has been stored.
     */
    public float getCurrencyValue(){
        return getSharedPreference().getFloat(CURRENCY_VALUE, 1.0f);
    }

    public void setCurrencyValue(float currencyValue){
        getSharedPreference().edit().putFloat(CURRENCY_VALUE, currencyValue).apply();
    }

    /**
     * Returns 0 when no time has been stored.
     */
    public long getLastReferralSeenTime() {
        return getSharedPreference().getLong(LAST_REFERRAL_SEEN, 0);
    }

    /**
     * Parses a timestamp of the form year-month-day, a literal T,
     * hours:minutes:seconds.milliseconds and an ISO zone offset into epoch milliseconds. If
     * parsing fails, the stack trace is printed and the previously stored value is kept.
     */
    public void setLastReferralSeenTime(String time){
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX").parse(time);
            getSharedPreference().edit().putLong(LAST_REFERRAL_SEEN, date.getTime()).apply();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the value as given; the String overload stores epoch milliseconds, so both overloads
     * agree when callers pass that unit.
     */
    public void setLastReferralSeenTime(long time) {
        getSharedPreference().edit().putLong(LAST_REFERRAL_SEEN,time).apply();
    }

    public void setInvitedByName(String name){
        // Keeps only the first name written: once the key exists, later calls leave it unchanged.
        if (!contains(INVITED_BY)) {
            getSharedPreference().edit().putString(INVITED_BY, name).apply();
        }
    }

    /**
     * Returns null rather than an empty string when no inviter has been stored.
     */
    public String getInvitedByName(){
        return getSharedPreference().getString(INVITED_BY, null);
    }

    public static final String ACTIVITY_CALL_PHONE_AUTH = "activity_call_phone_auth";
    public void setActivityToCallAfterPhoneAuth(String activity){
        getSharedPreference().edit().putString(ACTIVITY_CALL_PHONE_AUTH, activity).apply();
    }
    /**
     * Returns null when no activity has been recorded.
     */
    public String getActivityToCallAfterPhoneAuth(){
        return getSharedPreference().getString(ACTIVITY_CALL_PHONE_AUTH, null);
    }

    public void setPremiumTrigger(boolean triggered) {
        getSharedPreference().edit().putBoolean(GET_PREMIUM_TRIGGERED, triggered).apply();
    }
    public boolean getPremiumTrigger() {
        return getSharedPreference().getBoolean(GET_PREMIUM_TRIGGERED, false);
    }

    public static final String REWARD_POINT = "reward_point";
    public void setRewardPoint(int points){
        getSharedPreference().edit().putInt(REWARD_POINT, points).apply();
    }

    /**
     * Returns 0 when no points have been stored.
     */
    public int getRewardPoint(){
        return getSharedPreference().getInt(REWARD_POINT, 0);
    }
    public void setAmountEarnedFormatted(String amount) {
        getSharedPreference().edit().putString(AMOUNT_EARNED_FORMATTED, amount).apply();
    }
    public String getAmountEarnedFormatted() {
        return getSharedPreference().getString(AMOUNT_EARNED_FORMATTED, "");
    }

    /**
     * Presence test that tells a never-set flag apart from one explicitly set to false.
     */
    public boolean isCloseCongratulationsExists() {
        return contains(CLOSE_CONG);
    }

    public final static String SEARCH_DEBOUNCE_TIME = "search_debounce_time";
    public void setSearchDebounceTime(long time){
        getSharedPreference().edit().putLong(SEARCH_DEBOUNCE_TIME, time).apply();
    }
    /**
     * Falls back to 500 when no debounce time has been stored.
     */
    public long getSearchDebounceTime(){
        return getSharedPreference().getLong(SEARCH_DEBOUNCE_TIME, 500);
    }

    public final static String SEARCH_CATALOGUE_ENABLE_FOR_USER = "search_catalogue_enable_for_user";
    public final static String GLOBAL_SEARCH_CATALOGUE_ENABLE = "global_search_catalogue_enable";
    public boolean getSearchCatalogueEnableForUser(){
        return getSharedPreference().getBoolean(SEARCH_CATALOGUE_ENABLE_FOR_USER, false);
    }
    public boolean getGlobalSearchCatalogueEnable(){
        return getSharedPreference().getBoolean(GLOBAL_SEARCH_CATALOGUE_ENABLE, false);
    }

    public void setSearchCatalogueEnableForUser(boolean enableSearch){
        getSharedPreference().edit().putBoolean(SEARCH_CATALOGUE_ENABLE_FOR_USER, enableSearch).apply();
    }
    public void setGlobalSearchCatalogueEnable(boolean enableSearch){
        getSharedPreference().edit().putBoolean(GLOBAL_SEARCH_CATALOGUE_ENABLE, enableSearch).apply();
    }

    // The two product-search keys hold each other's names; the setters/getters below use the stored key values
    public final static String GLOBAL_SEARCH_CATALOGUE_PRODUCT_ENABLE = "search_catalogue_product_enable_for_user";
    public final static String SEARCH_CATALOGUE_PRODUCT_ENABLE_FOR_USER = "global_search_catalogue_product_enable";
    public void setGlobalSearchCatalogueProductEnable(boolean enableSearch){
        getSharedPreference().edit().putBoolean(SEARCH_CATALOGUE_PRODUCT_ENABLE_FOR_USER,enableSearch).apply();
    }
    public boolean getGlobalSearchCatalogueProductEnable(){
        return getSharedPreference().getBoolean(SEARCH_CATALOGUE_PRODUCT_ENABLE_FOR_USER, false);
    }
    public void setSearchCatalogueProductEnableForUser(boolean enableSearch){
        getSharedPreference().edit().putBoolean(GLOBAL_SEARCH_CATALOGUE_PRODUCT_ENABLE,enableSearch).apply();
    }
    public boolean getSearchCatalogueProductEnableForUser(){
        return getSharedPreference().getBoolean(GLOBAL_SEARCH_CATALOGUE_PRODUCT_ENABLE, false);
    }

    public void setPopulateMetaCallTime(String source) {
        // The key is the prefix plus the source, so source home is stored under
        // populate_meta_call_timehome, timestamped with Utility.getCurrentTime.
        getSharedPreference().edit().putLong(POPULATE_META_CALL_TIME + source, Utility.getCurrentTime()).apply();
    }

    /**
     * Returns 0 for a source that has never been recorded.
     */
    public Long getPopulateMetaCallTime(String source) {
        return getSharedPreference().getLong(POPULATE_META_CALL_TIME + source, 0);
    }

    public void setPopulateMetaConfig(Long limitInMinute) {
        // Converts minutes to the stored unit by multiplying by 60: a limit of 10 stores 600, the
        // same as the getter's default. A null argument throws on unboxing.
        limitInMinute = limitInMinute * 60;
        getSharedPreference().edit().putLong(POPULATE_META_CONFIG, limitInMinute).apply();
    }

    /**
     * The default of 600 equals what setPopulateMetaConfig stores for a 10-minute limit.
     */
    public Long getPopulateMetaConfig() {
        return getSharedPreference().getLong(POPULATE_META_CONFIG, 600);
    }

    public void setPopulateMetaCallFailed(String source, boolean isFailed) {
        getSharedPreference().edit().putBoolean(POPULATE_META_CALL_FAILED + source, isFailed).apply();
    }

    public boolean getPopulateMetaCallFailed(String source) {
        return getSharedPreference().getBoolean(POPULATE_META_CALL_FAILED + source, false);
    }

    public void clearAllPopulate() {
        // Walks every stored entry and deletes those whose key contains either per-source prefix,
        // clearing all sources at once. Removals go through the editor rather than the map being
        // iterated.
        for (Map.Entry<String, ?> entry : getSharedPreference().getAll().entrySet()) {
            if (entry.getKey().contains(POPULATE_META_CALL_TIME) || entry.getKey().contains(POPULATE_META_CALL_FAILED)) {
                removeSharedPreference(entry.getKey());
            }
        }
    }

    /**
     * The Boolean is unboxed, so null throws NullPointerException.
     */
    public void setAdvanceVisitorAnalytics(Boolean value) {
        getSharedPreference().edit().putBoolean(ADVANCE_VISITOR_ANALYTICS, value).apply();
    }

    /**
     * Defaults to true, so the feature counts as on until a value is stored.
     */
    public boolean getAdvanceVisitorAnalytics() {
        return getSharedPreference().getBoolean(ADVANCE_VISITOR_ANALYTICS, true);
    }

    public void setPopulateCompanyMetaCallTime() {
        getSharedPreference().edit().putLong(POPULATE_COMPANY_META_CALL_TIME, Utility.getCurrentTime()).apply();

    }

    public void setPopulateCompanyMetaCallTime(Long value) {
        getSharedPreference().edit().putLong(POPULATE_COMPANY_META_CALL_TIME, value).apply();
    }

    /**
     * Returns 0 when no company meta call has been recorded.
     */
    public Long getPopulateCompanyMetaCallTime() {
        return getSharedPreference().getLong(POPULATE_COMPANY_META_CALL_TIME, 0);
    }

    public String getResellExplanationVideoId() {
        // Falls back to a fixed video id when none has been stored.
        return getSharedPreference().getString(RESELL_EXPLANATION_VIDEO_ID, "eBI5oFLDx7g");
    }

    public String getResellVideoShareText() {
        // The fallback text is a watch-page address built from getResellExplanationVideoId, so a
        // stored id changes this default too, while a stored share text overrides both.
        return getSharedPreference().getString(RESELL_VIDEO_SHARE_TEXT, "https://www.youtube.com/watch?v=" + getResellExplanationVideoId());
    }

    public boolean isProductAnalyticsTooltipSeen() {
        return getSharedPreference().getBoolean(PRODUCT_ANALYTICS_TOOLTIP_SEEN, false);
    }

    public void setProductAnalyticsTooltipSeen(Boolean value) {
        getSharedPreference().edit().putBoolean(PRODUCT_ANALYTICS_TOOLTIP_SEEN, value).apply();
    }

    /**
     * Subtracts the stored epoch time (0 if never set) from DateUtil's current epoch time and
     * returns true when the difference is at most 604800, that is 60*60*24*7. Example: stored 1000
     * and now 5000 gives 4000, which returns true. With nothing stored, the difference is the
     * whole current epoch time, far above the limit, so the result is false.
     */
    public boolean isTrailDialogShown() {
        Long shown = getSharedPreference().getLong("trial_dialog_shown", 0);
        long currentDate = DateUtil.getInstance().getEpochTime();
        long epoch = Long.valueOf(currentDate) - shown;
        return epoch <= 60 * 60 * 24 * 7;
    }

    public void setTrialDialogSeen() {
        // Stores the same DateUtil epoch time that isTrailDialogShown later subtracts from.
        getSharedPreference().edit().putLong("trial_dialog_shown", DateUtil.getInstance().getEpochTime()).apply();
    }

    public void setPaymentPlanReceived(boolean value) {
        getSharedPreference().edit().putBoolean("payment_plan_received", value).apply();
    }

    public boolean isPaymentPlanReceived() {
        return getSharedPreference().getBoolean("payment_plan_received", false);
    }

    public void setDiwaliOfferSeen(Boolean value) {
        getSharedPreference().edit().putBoolean(DIWALI_OFFER_SEEN, value).apply();
    }

    public boolean isDiwaliOfferSeen() {
        return getSharedPreference().getBoolean(DIWALI_OFFER_SEEN, false);
    }

    public final static String BLACK_FRIDAY_OFFER_SEEN = "black_friday_offer_seen";
    public boolean isBlackFridayOfferSeen(){
        return getSharedPreference().getBoolean(BLACK_FRIDAY_OFFER_SEEN, false);
    }
    public void setBlackFridayOfferSeen(boolean isBlackFridayOfferSeen){
        getSharedPreference().edit().putBoolean(BLACK_FRIDAY_OFFER_SEEN, isBlackFridayOfferSeen).apply();
    }

    public boolean isChristmasOfferSeen() {
        return getSharedPreference().getBoolean(CHRISTMAS_OFFER_SEEN, false);
    }

    public void setChristmasOfferSeen(boolean show) {
        getSharedPreference().edit().putBoolean(CHRISTMAS_OFFER_SEEN, show).apply();
    }

    public boolean getResellerGroupCreationAllowed() {
        return getSharedPreference().getBoolean(RESELLER_GROUP_CREATION_ALLOWED, false);
    }

    public void setResellerGroupCreationAllowed(boolean value) {
        getSharedPreference().edit().putBoolean(RESELLER_GROUP_CREATION_ALLOWED, value).apply();
    }

    public static final String PRIVACY_SETTINGS_ACTIVE = "privacy_settings_active";
    public void setPrivacySettingsActive(Boolean value){
        getSharedPreference().edit().putBoolean(PRIVACY_SETTINGS_ACTIVE, value).apply();
    }
    public boolean getPrivacySettingsActive(){
        return getSharedPreference().getBoolean(PRIVACY_SETTINGS_ACTIVE, false);
    }


    public void setCompanyIpLocation(String value){
        getSharedPreference().edit().putString(COMPANY_IP_LOCATION, value).apply();
    }
    public String getCompanyIpLocation(){
        return getSharedPreference().getString(COMPANY_IP_LOCATION, null);
    }
    public void setMandatoryCountry(String country, Boolean value) {
        // Ignores null or empty country codes, so no flag is ever stored under the bare prefix.
        if (!TextUtils.isEmpty(country))
            getSharedPreference().edit().putBoolean(MANDATORY_COUNTRY + country, value).apply();
    }

    /**
     * Returns true while all countries are blocked, which is also the result while that flag is
     * unset. Otherwise it parses the stored IP location JSON with Gson and reads the flag for its
     * country code, defaulting to false. With no stored location the answer is false. Example:
     * country code IN with MANDATORY_COUNTRYIN stored as true gives true.
     */
    public Boolean isMandatoryCountry() {
        if (isAllCountriesBlocked()) {
            return true;
        } else {
            // getInstance returns this same object, so this reads the same file as the direct
            // call.
            String companyIpLocation = SharedPreferencesHelper.getInstance().getCompanyIpLocation();
            if (!TextUtils.isEmpty(companyIpLocation)) {
                CompanyIpLocationModel companyIpLocationModel = new Gson().fromJson(companyIpLocation, CompanyIpLocationModel.class);
                return getSharedPreference().getBoolean(MANDATORY_COUNTRY + companyIpLocationModel.getCountryCode(), false);
            } else {
                return false;
            }
        }
    }

    public void setExpiryTime(long expiryTime){
        getSharedPreference().edit().putLong(SET_EXPIRY_DATE, expiryTime).apply();
    }
    public Long getExpiryTime(){
        // Returns null when no expiry has been stored, so callers can tell never-set from any
        // stored time; the -1 default is not reached because presence is checked first.
        return getSharedPreference().contains(SET_EXPIRY_DATE)?getSharedPreference().getLong(SET_EXPIRY_DATE, -1):null;
    }
    public void setPremiumOrTrialUsed(boolean value){
        getSharedPreference().edit().putBoolean(PREMIUM_OR_TRIAL_USED, value).apply();
    }
    public Boolean getPremiumOrTrialUsed(){
        // Null means the flag was never written, as distinct from false.
        return getSharedPreference().contains(PREMIUM_OR_TRIAL_USED)?getSharedPreference().getBoolean(PREMIUM_OR_TRIAL_USED, false):null;
    }
    public void setBlockedAppUsageProperty(boolean value) {
        getSharedPreference().edit().putBoolean(BLOCKED_APP_USAGE, value).apply();
    }
    public Boolean getBlockedAppUsageProperty(){
        // Null means the flag was never written, as distinct from false.
        return getSharedPreference().contains(BLOCKED_APP_USAGE)?getSharedPreference().getBoolean(BLOCKED_APP_USAGE, false):null;
    }
    public void setExtendedTrialStarted(boolean value){
        getSharedPreference().edit().putBoolean(SET_EXTENDED_TRIAL, value).apply();
    }
    public void setExtendedTrialTime(Long value){
        getSharedPreference().edit().putLong(SET_EXTENDED_TRIAL_TIME, value).apply();
    }
    public Long getExtendedTrialTime(){
        // Null when no extended trial time is stored; removeExtendedTrialTime brings back this
        // null state.
        return getSharedPreference().contains(SET_EXTENDED_TRIAL_TIME)?getSharedPreference().getLong(SET_EXTENDED_TRIAL_TIME, -1):null;
    }
    public void removeExtendedTrialTime(){
        // Removes the key only when present, so calling it with nothing stored performs no write.
        if(getSharedPreference().contains(SET_EXTENDED_TRIAL_TIME)){
            getSharedPreference().edit().remove(SET_EXTENDED_TRIAL_TIME).apply();
        }
    }

    public Boolean isExtendedTrialStarted(){
        // Null means the extended trial flag was never written.
        return getSharedPreference().contains(SET_EXTENDED_TRIAL)?getSharedPreference().getBoolean(SET_EXTENDED_TRIAL,false):null;
    }

    public void setCurrentTime(Long value){
        getSharedPreference().edit().putLong(CURRENT_TIME, value).apply();
    }
    public Long getCurrentTime(){
        // Returns -1 when no time has been stored.
        return getSharedPreference().getLong(CURRENT_TIME, -1);
    }
    public void allowSettingAutoTrialPropertyDate(boolean allow){
        getSharedPreference().edit().putBoolean(ALLOW_SETTING_AUTO_TRIAL_DATE_PROPERTY, allow).apply();
    }
    public boolean getAllowSettingAutoTrialPropertyDate(){
        return getSharedPreference().getBoolean(ALLOW_SETTING_AUTO_TRIAL_DATE_PROPERTY, false);
    }
    public void setShowPaymentDashboardIcon(Boolean value) {
        getSharedPreference().edit().putBoolean(SHOW_PAYMENT_DASHBOARD, value).apply();
    }

    public boolean getShowPaymentDashboardIcon() {
        return getSharedPreference().getBoolean(SHOW_PAYMENT_DASHBOARD, false);
    }

    public void setCatalogueCreatedFromLibrary(String catID) {
        // Written with commit, so the flag is on disk before the method returns.
        getSharedPreference().edit().putBoolean(KEY_LOAD_CATALOGUE + catID, true).commit();
    }

    /**
     * One-shot: a true flag is reset to false before true is returned, so only the first call
     * after setCatalogueCreatedFromLibrary sees it. Later calls and unknown ids return false.
     */
    public boolean isNewCatalogueCreatedFromLibrary(String catID) {
        boolean isNew = getSharedPreference().getBoolean(KEY_LOAD_CATALOGUE + catID, false);
        if (isNew) {
            getSharedPreference().edit().putBoolean(KEY_LOAD_CATALOGUE + catID, false).apply();
        }
        return isNew;
    }

    public void saveCurrentPlan(final String plan) {
        // Stores the text as given; getCurrentPlan expects it to be a JSON object.
        getSharedPreference().edit().putString(KEY_CURRENT_PLAN, plan).apply();
    }

    /**
     * Returns null when no plan is stored. Otherwise Gson parses the JSON object into a map of
     * generic values: numbers come back as Double, nested objects as maps and arrays as lists.
     */
    public HashMap<String, Object> getCurrentPlan() {
        HashMap planMap = null;
        final String planString = getSharedPreference().getString(KEY_CURRENT_PLAN, "");
        if (!TextUtils.isEmpty(planString)) {
            planMap = new Gson().fromJson(planString, new TypeToken<HashMap<String, Object>>() {
            }.getType());
        }
        return planMap;
    }

    /**
     * Generates a random UUID on the first call and stores it, so later calls return the same id
     * until the key is removed or app data is cleared. An empty stored string also triggers a new
     * id.
     */
    public String getDeviceUniqueId() {
        String uniqueId = getSharedPreference().getString(DEVICE_UNIQUE_ID, null);
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = java.util.UUID.randomUUID().toString();
            getSharedPreference().edit().putString(DEVICE_UNIQUE_ID, uniqueId).apply();
        }
        return uniqueId;
    }

    public void setDeviceAccesss(DeviceAccessModel model) {
        // Serialises with Gson; getDeviceAccess parses the same JSON back into the model.
        String json = new Gson().toJson(model, DeviceAccessModel.class);
        getSharedPreference().edit().putString(DEVICE_ACCESS, json).apply();
    }

    /**
     * Keeps the company's paid plan as last read, and whether it could be read at all.
     */
    public void setPaidPlanStatus(PaidPlanMeta paidPlanMeta, boolean status) {
        // Meta and status go into one edit and are applied together. A null meta writes a null
        // string, which Android treats as removing PAID_PLAN_META.
        getSharedPreference().edit()
                .putString(PAID_PLAN_META, paidPlanMeta == null ? null : new Gson().toJson(paidPlanMeta))
                .putBoolean(PAID_PLAN_STATUS, status)
                .apply();
    }

    public DeviceAccessModel getDeviceAccess() {
        // Returns null when the key is absent or holds an empty string.
        String json = getSharedPreference().getString(DEVICE_ACCESS, null);
        if (TextUtils.isEmpty(json))
            return null;
        else
            return new Gson().fromJson(json, DeviceAccessModel.class);
    }

    public boolean showRequestDemoHeaderIfInterested() {
        // Defaults to true, while the banner flag below defaults to false.
        return getSharedPreference().getBoolean(KEY_SHOW_REQUEST_DEMO, true);
    }

    public void setShowRequestDemoHeader(boolean show) {
        getSharedPreference().edit().putBoolean(KEY_SHOW_REQUEST_DEMO, show).apply();
    }

    public boolean showRequestDemoBanner() {
        return getSharedPreference().getBoolean(KEY_SHOW_REQUEST_DEMO_BANNER, false);
    }

    public void setShowRequestDemoBanner(boolean show) {
        getSharedPreference().edit().putBoolean(KEY_SHOW_REQUEST_DEMO_BANNER, show).apply();
    }

    public String getRequestDemoLink() {
        return getSharedPreference().getString(KEY_REQUEST_DEMO_LINK, "");
    }

    public void setRequestDemoLink(String requestDemoLink) {
        getSharedPreference().edit().putString(KEY_REQUEST_DEMO_LINK, requestDemoLink).apply();
    }


    public Boolean isAllCountriesBlocked() {
        // Defaults to true; see isMandatoryCountry, which treats this flag as overriding every
        // per-country value.
        return getSharedPreference().getBoolean(KEY_ALL_COUNTRIES_BLOCKED, true);
    }

    public void setIsAllCountriesBlocked(Boolean allCountriesBlocked) {
        getSharedPreference().edit().putBoolean(KEY_ALL_COUNTRIES_BLOCKED, allCountriesBlocked).apply();
    }

    public void setBroadcastAllowed(Boolean value) {
        // Null removes the key instead of storing it, so isBroadcastAllowed falls back to false.
        // The getter never returns null despite its Boolean type.
        if (value == null) {
            getSharedPreference().edit().remove(KEY_BROADCAST_ALLOWED).apply();
        } else {
            getSharedPreference().edit().putBoolean(KEY_BROADCAST_ALLOWED, value).apply();
        }
    }

    public Boolean isBroadcastAllowed() {
        return getSharedPreference().getBoolean(KEY_BROADCAST_ALLOWED, false);
    }


    public void putSharedPreference(Context context,String key, String value){
        getSharedPreference(context).edit().putString(key, value).apply();
    }

    public void setAppLanguageChanged(boolean value){
        // Sets the same value on three per-screen keys, one per LANGUAGE_UPDATED constant, so each
        // screen can consume its own flag independently.
        putSharedPreference(KEY_APP_LANGUAGE_CHANGED+ LANGUAGE_UPDATED.SETTINGS.name(),value);
        putSharedPreference(KEY_APP_LANGUAGE_CHANGED+LANGUAGE_UPDATED.ORDERS.name(),value);
        putSharedPreference(KEY_APP_LANGUAGE_CHANGED+LANGUAGE_UPDATED.PRODUCT_LIBRARY.name(),value);
    }

    // Returns whether the language changed for this screen and consumes the flag
    public boolean isLanguageUpdated(LANGUAGE_UPDATED value){
        // The key is the prefix plus the enum name, so ORDERS reads APP_LANGUAGE_CHANGEDORDERS.
        // Resetting only when the flag is true skips a write on the false path.
        boolean isEnabled=getSharedPreferenceBoolean(KEY_APP_LANGUAGE_CHANGED+value.name());
        if (isEnabled){
            putSharedPreference(KEY_APP_LANGUAGE_CHANGED+value.name(), false);
        }
        return isEnabled;
    }

    /**
     * Constant names form part of stored keys, so renaming one leaves any flag already written
     * under the old name unread.
     */
    public enum LANGUAGE_UPDATED {
        SETTINGS,
        ORDERS,
        PRODUCT_LIBRARY
    }

    public List<UserInfoQuestion> getUserInfoQuestions(){
        // Returns null when no question JSON is stored; otherwise Gson parses it as a list of
        // questions.
        String json = getSharedPreference().getString(KEY_ONBOARDING_QNA, null);
        if(TextUtils.isEmpty(json)){
            return null;
        }
        Type listType = new TypeToken<List<UserInfoQuestion>>() {
        }.getType();
        return new Gson().fromJson(json, listType);

    }

    public void saveOnboardingQnA(String body) {
        // Stores the text as given; getUserInfoQuestions can parse it only if it is a JSON array
        // of questions.
        getSharedPreference().edit().putString(KEY_ONBOARDING_QNA,body).apply();
    }

    public HashMap<String, ArrayList<QuestionAnswerBody.AnswerModel>> getListOfFailedToSubmitAnswers() {
        // Returns null, not an empty map, when nothing is stored.
        String failedQnAJson = getSharedPreference().getString(KEY_FAILED_TO_SUBMIT_QUESTION_ANSWERS, null);
        HashMap<String, ArrayList<QuestionAnswerBody.AnswerModel>> answerList = null;
        if (!TextUtils.isEmpty(failedQnAJson)) {
            Type type = new TypeToken<HashMap<String, ArrayList<QuestionAnswerBody.AnswerModel>>>() {
            }.getType();
            answerList = new Gson().fromJson(failedQnAJson, type);
        }

        return answerList;
    }

    public void failedToSubmitQnA(String questionId, ArrayList<QuestionAnswerBody.AnswerModel> answerList) {
        // Read-modify-write of the whole map: stored entries are parsed with Gson, this question's
        // answers replace any earlier entry for the same id, and the map is written back through
        // JSON.stringify. Example: a stored {q1:[a]} plus q2 gives {q1:[a], q2:[b]}; calling again
        // with q1 replaces only its list.
        String failedQnA = getSharedPreference().getString(KEY_FAILED_TO_SUBMIT_QUESTION_ANSWERS, null);
        HashMap<String, ArrayList<QuestionAnswerBody.AnswerModel>> answerMap = null;
        if (!TextUtils.isEmpty(failedQnA))  {
            Type type = new TypeToken<HashMap<String, ArrayList<QuestionAnswerBody.AnswerModel>>>() {
            }.getType();
            answerMap = new Gson().fromJson(failedQnA, type);
        }
        if (answerMap == null) {
            answerMap = new HashMap<>();
        }
        answerMap.put(questionId, answerList);
        String answerListString = JSON.stringify(answerMap);
        getSharedPreference().edit().putString(KEY_FAILED_TO_SUBMIT_QUESTION_ANSWERS, answerListString).apply();
    }

    public void removeFromFailedAnswerList(QuestionAnswerBody answerBody) {
        // Drops every question id found in the body's answers from the stored map and writes it
        // back, even when none matched. With no stored map, it returns without writing.
        HashMap<String, ArrayList<QuestionAnswerBody.AnswerModel>> answerMap = getListOfFailedToSubmitAnswers();
        if (answerMap == null) {
            return;
        }
        for (int i = 0; i < answerBody.getQuestionAnswers().size(); i++) {
            answerMap.remove(answerBody.getQuestionAnswers().get(i).getQuestionId());
        }
        String answerListString = JSON.stringify(answerMap);
        getSharedPreference().edit().putString(KEY_FAILED_TO_SUBMIT_QUESTION_ANSWERS, answerListString).apply();
    }

    public void setQuestionAnswersUpdateAvailable(boolean updateAvailable) {
        getSharedPreference().edit().putBoolean(KEY_IS_QUESTION_ANSWER_LIST_UPDATE_AVAILABLE, updateAvailable).apply();
    }

    public boolean isQuestionAnswerListUpdated() {
        // Defaults to true, so before any value is stored the list counts as having an update.
        return getSharedPreference().getBoolean(KEY_IS_QUESTION_ANSWER_LIST_UPDATE_AVAILABLE, true);
    }

    public Long getLastTimeQuestionAndAnswerAsked() {
        // Returns 0 when no ask time has been recorded.
        return getSharedPreferenceLong(KEY_LAST_TIMESTAMP_ASKED_FOR_QNA);
    }

    public void setLastTimeQuestionAnswerAsked() {
        // Stores DateUtil's unix time, the value getLastTimeQuestionAndAnswerAsked returns.
        long currentTime = DateUtil.getInstance().getUnixTime();
        putSharedPreferenceLong(KEY_LAST_TIMESTAMP_ASKED_FOR_QNA,currentTime);
    }

    public int getQuestionAnswerAskCount() {
        // Returns -1 when the user has never been asked.
        return getSharedPreferenceInt(KEY_NUMBER_OF_TIMES_ASKED_FOR_QNA);
    }

    public void incrementQuestionAnswerAskCount() {
        // Treats the -1 missing sentinel as zero: the first call stores 1, and a stored 2 becomes
        // 3. The write uses the Integer overload, so the new count is committed synchronously.
        final Integer askCount = getSharedPreferenceInt(KEY_NUMBER_OF_TIMES_ASKED_FOR_QNA);
        int newAskCount = 1;
        if (askCount != -1) newAskCount = askCount + 1;
        putSharedPreference(KEY_NUMBER_OF_TIMES_ASKED_FOR_QNA, newAskCount);
    }

    public void setOnboardingQnAStatus(String onboardingQnAStatus) {
        putSharedPreference(KEY_ONBOARDING_QNA_STATUS, onboardingQnAStatus);
    }
    public String getOnboardingStatus(){
        // Returns the empty string when no status has been stored.
        return getSharedPreferenceString(KEY_ONBOARDING_QNA_STATUS);
    }

    public void removeAllQnAKeys() {
        // Clears the QnA count, timestamp, update flag, failed answers, questions and status. Each
        // removal commits on its own.
        removeSharedPreference(KEY_NUMBER_OF_TIMES_ASKED_FOR_QNA);
        removeSharedPreference(KEY_LAST_TIMESTAMP_ASKED_FOR_QNA);
        removeSharedPreference(KEY_IS_QUESTION_ANSWER_LIST_UPDATE_AVAILABLE);
        removeSharedPreference(KEY_FAILED_TO_SUBMIT_QUESTION_ANSWERS);
        removeSharedPreference(KEY_ONBOARDING_QNA);
        removeSharedPreference(KEY_ONBOARDING_QNA_STATUS);
    }

    public void setWebinarName(String webinarName) {
        putSharedPreference(KEY_WEBINAR_NAME,webinarName);
    }

    public String getWebinarName(){
        // Returns the empty string when no webinar name has been stored.
        return getSharedPreference(KEY_WEBINAR_NAME);
    }

    public void setWebinarTime(long webinarTime){
        putSharedPreferenceLong(KEY_WEBINAR_TIME, webinarTime);
    }

    public long getWebinarTime() {
        // Returns 0 when no webinar time has been stored.
        return  getSharedPreferenceLong(KEY_WEBINAR_TIME);
    }

    public boolean getLiveNotificationVisibility() {
        return getSharedPreferenceBoolean(KEY_LIVE_WEBINAR_NOTIFICATION_VISIBILLITY);
    }

    public void setLiveNotificationVisibility(boolean isVisible) {
        putSharedPreference(KEY_LIVE_WEBINAR_NOTIFICATION_VISIBILLITY,isVisible);
    }
    public void saveShippingWeightUnit(String shippingWeightUnit){
        putSharedPreference("SHIPPING_WEIGHT_UNIT", shippingWeightUnit);
    }
    public String getShippingWeightUnit(){
        // Reads through App.context explicitly; this is the same file and key the setter writes.
        return getSharedPreferenceString(App.context,"SHIPPING_WEIGHT_UNIT");
    }

    public void setCataloguePin(String catalogueId, boolean isPinned) {
        // Stores a per-catalogue flag under PIN plus the id and adjusts a shared counter: pinning
        // adds one, and unpinning subtracts one unless the counter is already 0, so it never goes
        // negative. The stored flag is not checked first, so pinning one id twice adds two.
        putSharedPreference("PIN"+catalogueId, isPinned);
        int currentPinnedCount = getSharedPreference().getInt("total_pinned_catalogues", 0);
        if (isPinned) {
            putSharedPreference("total_pinned_catalogues", currentPinnedCount + 1);
        } else {
            if (currentPinnedCount != 0)
                putSharedPreference("total_pinned_catalogues", currentPinnedCount - 1);
        }
        HashMap<String, Object> currentPinnedCountMap = new HashMap<>();
        currentPinnedCountMap.put("catalogue_pinned_count", currentPinnedCount);
        Analytics.getInstance().setPeopleProperty(currentPinnedCountMap);
    }

    public boolean isCataloguedPined(String catalogueId) {
        // Returns false for a catalogue that was never pinned.
        return getSharedPreferenceBoolean("PIN"+catalogueId, false);
    }

    public String getBlockingProductDemo() {
        // Returns the empty string when no demo model has been stored.
        return getSharedPreference(SharedPreferencesHelper.KEY_BLOCKING_PRODUCT_DEMO);
    }

    public void setBlockingProductDemo(BlockingProductDemoResponseModel responseModel) {
        // Serialised with JSON.stringify; isOnboardingProductDemoBlocked parses it back with the
        // same JSON helper.
        putSharedPreference(KEY_BLOCKING_PRODUCT_DEMO,JSON.stringify(responseModel));
    }
    /**
     * Returns false when no model is stored. A parsing error or any other exception is logged with
     * Timber and also yields false.
     */
    public boolean isOnboardingProductDemoBlocked(){
        boolean isOnboardingBlocked = false;
        try{
            String blockingProductJson = SharedPreferencesHelper.getInstance().getBlockingProductDemo();
            if(!TextUtils.isEmpty(blockingProductJson)){
                BlockingProductDemoResponseModel responseModel = new JSON<BlockingProductDemoResponseModel>().parse(blockingProductJson,BlockingProductDemoResponseModel.class);
                isOnboardingBlocked = responseModel.getIsBlocked();
            }
        }catch (Exception e){
            Timber.e(e);
        }
        return isOnboardingBlocked;
    }
}
