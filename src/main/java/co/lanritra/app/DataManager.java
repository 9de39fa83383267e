/*
 * Holds the app's session-wide in-memory caches and reads and writes the Firebase Realtime
 * Database for products, companies, users, visitors, catalogues, showcases, orders, inquiries,
 * link slugs and remote config flags. Many getters share one pattern: a static method returns the
 * cached jdeferred promise for a key if there is one. Otherwise it creates a Deferred, stores its
 * promise, attaches a Firebase listener and settles the promise on the first snapshot; later
 * snapshots update cached model objects in place and announce changes on EventBus. Orders,
 * inquiries and selected products are also kept in Realm, and heavier snapshot handling moves to
 * AsyncTask or App handlers. The static block creates the caches, and reset replaces them, nulls
 * the single promises and wipes Realm, preferences and other repositories, so getters whose
 * promise it clears start a fresh load afterwards.
 */
package co.lanritra.app;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import co.lanritra.app.RealmModels.RealmInquiry;
import co.lanritra.app.RealmModels.RealmOrder;
import co.lanritra.app.RealmModels.RealmSelectedProduct;
import co.lanritra.app.common.FirebaseListeners;
import co.lanritra.app.common.IntercomHelper;
import co.lanritra.app.common.NumberFormatter;
import co.lanritra.app.common.ShareTemplate;
import co.lanritra.app.common.config.paid.PaidCompaniesConfig;
import co.lanritra.app.common.config.resell.ResellCatalogueConfig;
import co.lanritra.app.modules.cataloguedetails.CatalogueSortMetaEvent;
import co.lanritra.app.modules.productinterest.interestedpeople.ProductAnalyticsCache;
import co.lanritra.app.network.Resource;
import co.lanritra.app.repository.broadcast.BroadcastManager;
import co.lanritra.app.repository.catalogue.CatalogueManager;
import co.lanritra.app.repository.catalogue.CatalogueMetadataManager;
import co.lanritra.app.repository.cataloguesettings.EnablePdfDownloadManager;
import co.lanritra.app.repository.cataloguesettings.EnableProductImageDownloadManager;
import co.lanritra.app.repository.company.CompanyRepository;
import co.lanritra.app.repository.companymeta.CompanyMetaRepository;
import co.lanritra.app.repository.languageselection.CatalogueLanguageRepository;
import co.lanritra.app.repository.network.ApiConstants;
import co.lanritra.app.repository.network.product.ProductManager;
import co.lanritra.app.repository.onboarding.OnboardingManager;
import co.lanritra.app.repository.premium.DeviceManager;
import co.lanritra.app.repository.premium.PremiumSkuRepository;
import co.lanritra.app.repository.product.CustomFieldManager;
import co.lanritra.app.repository.productextradetails.ProductExtraDataManager;
import co.lanritra.app.repository.rating.RatingManager;
import co.lanritra.app.repository.visitors.CatalogueVisitorDataRepository;
import co.lanritra.app.repository.visitors.CompanyCatalogueVisitorsMeta;

import com.amazonaws.services.securitytoken.model.Credentials;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import de.greenrobot.event.EventBus;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.io.File;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDoneCallback;
import org.jdeferred.android.AndroidExecutionScope;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.impl.DeferredObject;
import org.jdeferred.multiple.MultipleResults;
import org.jdeferred.multiple.OneResult;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

import timber.log.Timber;

/**
 * Exposed as a singleton instance, yet nearly all state and methods are static, so callers may use
 * either DataManager.getInstance() or the class directly; the instance holds no fields of its own.
 */
public class DataManager {

    /**
     * Created eagerly when the class loads, before the static block below runs, since it appears
     * earlier in the text.
     */
    private static final DataManager instance = new DataManager();

    public static DataManager getInstance() {
        return instance;
    }

    /**
     * The name of the company the signed-in user represents, or null before it has loaded.
     */
    public String getSelfCompanyDisplayName() {
        return selfCompany == null ? null : selfCompany.getName();
    }

    /**
     * Handler on the looper of a background HandlerThread named event, started once in the static
     * block; anything posted to it runs off the main thread in post order.
     */
    static Handler eventHandler;
    /**
     * Shared size for the LruCache limits and the initial capacity of productCache. With
     * LruCache's default sizeOf of one per entry, it caps the number of entries, not bytes.
     */
    static int cacheSize;

    static {
        // baseUrl is set once, from App.environment, when the class loads. It stays empty for
        // any status the switch does not list.
        baseUrl = "";
        // App.environment picks the image base URL: DEV uses a fixed relative value, while STAGING
        // and PROD both use the S3 base URL plus a trailing slash.
        switch (App.environment) {
            case DEV:
                baseUrl = "image";
                break;
            case STAGING:
                baseUrl = ApiConstants.getS3BaseUrl() + "/";
                break;
            case PROD:
                baseUrl = ApiConstants.getS3BaseUrl() + "/";
                break;
            default:
                break;
        }
        // The thread must be started before getLooper, which waits for a started thread's looper;
        // starting it here makes eventHandler usable as soon as the class has loaded.
        final HandlerThread handlerThread = new HandlerThread("event");
        handlerThread.start();
        eventHandler = new Handler(handlerThread.getLooper());

        // 2 * 1024 * 1024 = 2,097,152. For the LruCache fields this is an entry-count limit; for
        // productCache it is only an initial capacity hint, and that map grows as needed.
        cacheSize = 2 * 1024 * 1024;
        // These assignments target static fields declared further down. Java allows a simple
        // assignment before the declaration, and because those declarations have no initializers
        // the values set here remain; giving one of them an initializer later would overwrite what
        // this block sets.
        catalogueCache = new ConcurrentHashMap<>();
        productCache = new ConcurrentHashMap<>(cacheSize);
        userCache = new LruCache<>(cacheSize);
        cataloguePromiseCache = new ConcurrentHashMap<>();
        catalogueWithLimitedProductCache = new ConcurrentHashMap<>();
        cataloguePhoneBlockedPromiseCache = new ConcurrentHashMap<>();
        cataloguePhoneNumberBlockedPromiseCache = new ConcurrentHashMap<>();
        showcaseCache = new ConcurrentHashMap<>();
        groupCatalogueShowcaseCache = new ConcurrentHashMap<>();
        orderCache = new ConcurrentHashMap<>();
        visitorCache = new ConcurrentHashMap<>();
        orderPromiseCache = new ConcurrentHashMap<>();
        showcasePromiseCache = new ConcurrentHashMap<>();
        groupCatalogueShowcasePromiseCache = new ConcurrentHashMap<>();
        productPromiseCache = new ConcurrentHashMap<>();
        eventPromiseCache = new ConcurrentHashMap<>();
        userPromiseCache = new ConcurrentHashMap<>();
        visitorPromiseCache = new ConcurrentHashMap<>();
        inquiryPromiseCache = new ConcurrentHashMap<>();
        showcaseEventsFetchedCache = new ConcurrentHashMap<>();
        eventsForOpenIdCache = new ConcurrentHashMap<>();
        catalogueSortMetaCache = new ConcurrentHashMap<>();
        catalogueSortMetaHaspMapCache = new ConcurrentHashMap<>();
        showcaseEventCache = new LruCache<>(cacheSize);
        companyCache = new LruCache<>(cacheSize);
        // The maps from here on are plain HashMaps without concurrency support, unlike the
        // ConcurrentHashMaps above.
        customerCache = new HashMap<>();
        customerUserCache = new HashMap<>();
        companyPromiseMap = new HashMap<>();
        publishQRCache = new HashMap<>();
        referralProgramCache = new HashMap<>();
        paymentProductsDetailMap = new HashMap<>();
        currencyExchangeMap = new HashMap<>();
        enableHelpDeskCache = new HashMap<>();
        enableProductTagsCache = new HashMap<>();
        resellCatalogueCache = new HashMap<>();
        fetchAllProductsCache = new ConcurrentHashMap<>();
        // Starts empty; getCompanyCatalogueTimestamps and its child listener fill and update it.
        catalogueTimeStampCacheMap = new CatalogueTimeStampCacheMap();
        multipleCatalogueShowcasePromiseCache = new ConcurrentHashMap<>();

    }

    static SettingsData settingsData;
    public static CompanyAccountInfo companyAccountInfo;
    static String baseUrl;
    /**
     * Product objects keyed by product id, shared by getProductForId, setProduct, getProduct and
     * removeProduct. Entries are updated in place, so anyone holding a Product sees new data.
     */
    public static ConcurrentHashMap<String, Product> productCache;
    static LruCache<String, Company> companyCache;
    /**
     * Catalogues keyed by id, filled by the catalogue observer. getCatalogues resolves with this
     * live map, so holders of that result see later additions and removals.
     */
    public static ConcurrentHashMap<String, Catalogue> catalogueCache;
    static LruCache<String, User> userCache;
    static ConcurrentHashMap<String, Promise<Catalogue, Exception, Void>> cataloguePromiseCache;
    /**
     * One promise per catalogue under the key "catalogue_" + id. getCatalogueForId reuses it, and
     * dropping the entry makes the next call start a fresh fetch.
     */
    static ConcurrentHashMap<String, Promise<Catalogue, Exception, Void>> catalogueWithLimitedProductCache;
    /**
     * Blocked-phone promises per catalogue id, consulted by getBlockedPhonesForCatalogueId.
     */
    static ConcurrentHashMap<String, Promise<Set<String>, Exception, Void>> cataloguePhoneBlockedPromiseCache;
    /**
     * Marks catalogueId + phone keys whose blocked flag observeIsVisitorBlocker is already
     * watching, so each key gets one listener.
     */
    static ConcurrentHashMap<String, Boolean> cataloguePhoneNumberBlockedPromiseCache;
    static ConcurrentHashMap<String, Showcase> showcaseCache;
    static ConcurrentHashMap<String, Showcase> groupCatalogueShowcaseCache;
    /**
     * Catalogue ids for which a full product fetch has been requested. getCatalogueForId uses it
     * so that only the first full request discards the limited promise.
     */
    public static ConcurrentHashMap<String, Boolean> fetchAllProductsCache;
    static ConcurrentHashMap<String, RealmOrder> orderCache;
    static ConcurrentHashMap<String, Visitor> visitorCache;
    /**
     * Order promises keyed by "order" + id.
     */
    static ConcurrentHashMap<String, Promise<String, Exception, Void>> orderPromiseCache;
    static ConcurrentHashMap<String, Promise<Showcase, Exception, Void>> showcasePromiseCache;
    static Promise<ShowcaseHash, Exception, Void> showcaseHashPromise;
    static ShowcaseHash showcaseHash;
    static ConcurrentHashMap<String, Promise<Showcase, Exception, Void>> groupCatalogueShowcasePromiseCache;
    /**
     * Product promises keyed by "product_" + id.
     */
    static ConcurrentHashMap<String, Promise<Product, Exception, Void>> productPromiseCache;
    static ConcurrentHashMap<String, Promise<ShowcaseEvent, Exception, Void>> eventPromiseCache;
    static LruCache<String, ShowcaseEvent> showcaseEventCache;
    static ConcurrentHashMap<String, Promise<User, Exception, Void>> userPromiseCache;
    static ConcurrentHashMap<String, Promise<Visitor, Exception, Void>> visitorPromiseCache;
    static ConcurrentHashMap<String, Promise<String, Exception, Void>> inquiryPromiseCache;
    static ConcurrentHashMap<String, Boolean> showcaseEventsFetchedCache;
    static ConcurrentHashMap<String, Promise<ShowcaseEvent, Exception, Void>> eventsForOpenIdCache;
    /**
     * Latest CatalogueSortMeta per catalogue id, written by getCatalogueSortMetaForId on each
     * snapshot.
     */
    public static ConcurrentHashMap<String, CatalogueSortMeta> catalogueSortMetaHaspMapCache;
    public static CatalogueTimeStampCacheMap catalogueTimeStampCacheMap;
    /**
     * Group-link promises keyed by the caller's hash in createMultipleCatalogueLink.
     */
    static ConcurrentHashMap<String, Promise> multipleCatalogueShowcasePromiseCache;
    static HashMap<String, Company> customerCache;
    static HashMap<String, User> customerUserCache;
    /**
     * Company promises keyed by company id, used by getCompanyForId.
     */
    static HashMap<String, Promise> companyPromiseMap;
    static HashMap<String, Boolean> publishQRCache;
    static HashMap<String, Boolean> referralProgramCache;
    static HashMap<String, ArrayList<String>> paymentProductsDetailMap;
    /**
     * Exchange-rate entries merged in from the exchange-rates node by getCurrencyValue.
     */
    static HashMap<String, Object> currencyExchangeMap;
    static HashMap<String, Boolean> enableHelpDeskCache;
    static HashMap<String, Boolean> enableProductTagsCache;
    static HashMap<String, Object> resellCatalogueCache;
    private static Promise resellShareVideoTextPromise;
    private static Promise resellVideoIdPromise;
    /**
     * Set from the config/ami-banner flag by startListeningForBanner.
     */
    static boolean shouldShowBanner;
    static Promise customersPromise;
    public static Promise generateQRPromise;
    static Promise<ConcurrentHashMap<String, RealmOrder>, Exception, Void> ordersPromise;
    static Promise paidPlanPromise;
    static Promise productsPromise;
    /**
     * Last fetched temporary S3 credentials and the promise that produced them. getS3credentials
     * reuses that promise until the credentials' expiration has passed.
     */
    static Credentials s3Credentials;
    static Promise<Credentials, Exception, Void> s3CredentialsPromise;
    /**
     * One-time guards so addListenerToOrders, addListenerToInquiries and startListeningForBanner
     * attach their listeners once per process; reset does not clear these three.
     */
    static boolean order_listener_added = false;
    static boolean inquiry_listener_added = false;
    static boolean startedListeningForBanner = false;

    public static void setShouldShowBanner(boolean shouldShowBanner) {
        DataManager.shouldShowBanner = shouldShowBanner;
    }

    /**
     * Clears session state. Every cache map is replaced with a fresh one rather than cleared, so
     * code still holding an old map keeps its old contents. Single promises are nulled so their
     * getters start a new fetch, and local storage and the other repositories are reset too.
     */
    public static void reset(String message) {
        userCache = new LruCache<>(cacheSize);
        productCache = new ConcurrentHashMap<>(cacheSize);
        catalogueCache = new ConcurrentHashMap<>();
        cataloguePromiseCache = new ConcurrentHashMap<>();
        catalogueWithLimitedProductCache = new ConcurrentHashMap<>();
        fetchAllProductsCache = new ConcurrentHashMap<>();
        showcaseCache = new ConcurrentHashMap<>();
        groupCatalogueShowcaseCache = new ConcurrentHashMap<>();
        orderCache = new ConcurrentHashMap<>();
        visitorCache = new ConcurrentHashMap<>();
        showcasePromiseCache = new ConcurrentHashMap<>();
        groupCatalogueShowcasePromiseCache = new ConcurrentHashMap<>();
        productPromiseCache = new ConcurrentHashMap<>();
        eventPromiseCache = new ConcurrentHashMap<>();
        userPromiseCache = new ConcurrentHashMap<>();
        visitorPromiseCache = new ConcurrentHashMap<>();
        inquiryPromiseCache = new ConcurrentHashMap<>();
        multipleCatalogueShowcasePromiseCache = new ConcurrentHashMap<>();
        showcaseEventsFetchedCache = new ConcurrentHashMap<>();
        eventsForOpenIdCache = new ConcurrentHashMap<>();
        showcaseEventCache = new LruCache<>(cacheSize);
        companyCache = new LruCache<>(cacheSize);
        customerCache = new HashMap<>();
        customerUserCache = new HashMap<>();
        orderPromiseCache = new ConcurrentHashMap<>();
        orderCache = new ConcurrentHashMap<>();
        // A getter that tests its promise for null will start a new Firebase fetch on its next
        // call once the promise is nulled here.
        qrCodeMetaCache = null;
        qrCodeMetaPromise = null;
        s3Credentials = null;
        s3CredentialsPromise = null;
        catalogueTimeStampPromise = null;
        catalogueTimeStampCacheMap = new CatalogueTimeStampCacheMap();
        paymentProductsDetailMap = new HashMap<>();
        generateQRPromise = null;
        referralProgramPromise = null;
        currencyExchangePromiseCache = null;
        resellCatalogueCache = new HashMap<>();
        publishQRPromise = null;
        qrConfigData = null;
        enableHelpDeskPromise = null;
        publishQRCache = new HashMap<>();
        referralProgramCache = new HashMap<>();
        enableHelpDeskCache = new HashMap<>();
        enableProductTagsCache = new HashMap<>();
        companyNotifyPaymentPromise = null;
        paymentReminderPromise = null;
        paymentPlanPromise = null;
        paidPlanPromise = null;
        qrConfigPromise = null;
        resellOptionPromise = null;
        enableProductTagsPromise = null;
        customersPromise = null;
        productsPromise = null;
        showcasesPromise = null;
        cataloguesPromise = null;
        ordersPromise = null;
        showcaseHashPromise = null;
        showcaseHash = null;
        companyAccountInfo = null;
        // removeAllChangeListeners drops the change listeners on this thread's default Realm
        // before the asynchronous transaction deletes every Realm object. deleteAll runs on
        // Realm's background thread, so local data can still be present briefly after reset
        // returns.
        final Realm realm = Realm.getDefaultInstance();
        realm.removeAllChangeListeners();
        realm.executeTransactionAsync(bgRealm -> {
            bgRealm.deleteAll();
        });
        // Nulling App's self promises makes the next App.getSelfUser or getSelfCompany call load
        // them again; most methods here wait on those before touching company data.
        App.selfUserPromise = null;
        App.selfCompanyPromise = null;
        // remove locally stored variables
        App.selfUserId = null;

        // Clearing these flags lets fetchOrders and fetchInquiries attach their company listeners
        // again for the next session.
        orders_fetched = false;
        inquiries_fetched = false;

        // Removes session-scoped preference keys one by one; keys not listed here survive reset.
        SharedPreferencesHelper.getInstance().removeSharedPreference("plan_detail");
        SharedPreferencesHelper.getInstance().removeSharedPreference("uuid");
        SharedPreferencesHelper.getInstance().removeSharedPreference("close_congratulations");

        SharedPreferencesHelper.getInstance().removeSharedPreference("share_link_v2");
        SharedPreferencesHelper.getInstance().removeSharedPreference("identity_exists");
        SharedPreferencesHelper.getInstance().removeSharedPreference("currency_value");
        SharedPreferencesHelper.getInstance().removeSharedPreference("last_referral_seen");
        SharedPreferencesHelper.getInstance().removeSharedPreference("invited_by");
        SharedPreferencesHelper.getInstance().removeSharedPreference("activity_call_phone_auth");

        //Get premium dialog shown key
        SharedPreferencesHelper.getInstance().removeSharedPreference("get_premium_triggered");
        SharedPreferencesHelper.getInstance().removeSharedPreference("reward_point");
        SharedPreferencesHelper.getInstance().removeSharedPreference("amount_earned_formatted");
        SharedPreferencesHelper.getInstance().removeSharedPreference("resell_enabled");
        SharedPreferencesHelper.getInstance().removeSharedPreference("publish_qr_code");
        SharedPreferencesHelper.getInstance().removeSharedPreference("populate_meta_config");
        SharedPreferencesHelper.getInstance().removeSharedPreference("populate_meta_call_failed");
        SharedPreferencesHelper.getInstance().removeSharedPreference("advance_visitor_analytics");
        SharedPreferencesHelper.getInstance().removeSharedPreference("enable_product_tags");
        SharedPreferencesHelper.getInstance().removeSharedPreference("enable_help_desk_support");
        SharedPreferencesHelper.getInstance().removeSharedPreference("populate_company_meta_call_time");
        SharedPreferencesHelper.getInstance().removeSharedPreference("resell_explanation_video");
        SharedPreferencesHelper.getInstance().removeSharedPreference("resell_video_share_text");
        SharedPreferencesHelper.getInstance().removeSharedPreference("diwali_offer_seen");
        SharedPreferencesHelper.getInstance().removeSharedPreference("black_friday_offer_seen");
        SharedPreferencesHelper.getInstance().removeSharedPreference("PREMIUM_OR_TRIAL_USED");
        SharedPreferencesHelper.getInstance().removeSharedPreference("SET_EXPIRY_DATE");
        SharedPreferencesHelper.getInstance().removeSharedPreference("MANDATORY_COUNTRY");
        SharedPreferencesHelper.getInstance().removeSharedPreference("COMPANY_IP_LOCATION");
        SharedPreferencesHelper.getInstance().removeSharedPreference("blocked_app_usage");
        SharedPreferencesHelper.getInstance().removeSharedPreference("set_extended_trial");
        SharedPreferencesHelper.getInstance().removeSharedPreference("set_extended_trial_time");
        SharedPreferencesHelper.getInstance().removeSharedPreference("privacy_settings_active");
        SharedPreferencesHelper.getInstance().removeSharedPreference("APP_OPEN_COUNT");
        SharedPreferencesHelper.getInstance().removeSharedPreference("APPS_FLYER_ID_SAVED");
        SharedPreferencesHelper.getInstance().removeSharedPreference("ONBOARDING_COMPLETED");
        SharedPreferencesHelper.getInstance().removeSharedPreference("REFERRAL_CODE");
        SharedPreferencesHelper.getInstance().removeSharedPreference("REFERRAL_DIALOG_SHOWN");
        SharedPreferencesHelper.getInstance().removeSharedPreference("ONBOARDING_DATA");
        SharedPreferencesHelper.getInstance().removeSharedPreference("FIREBASE_REMOTE_CONFIG_FETCHED");
        SharedPreferencesHelper.getInstance().removeSharedPreference("COMPANY_NAME");
        SharedPreferencesHelper.getInstance().removeSharedPreference("KEY_USER_DOMAIN");
        SharedPreferencesHelper.getInstance().removeSharedPreference("EXPERIMENT_TAGLINE");
        SharedPreferencesHelper.getInstance().removeSharedPreference("EXPERIMENT_THEME");
        SharedPreferencesHelper.getInstance().removeSharedPreference("SHOW_WHATSAPP_AS_PRIMARY_LOGIN");
        SharedPreferencesHelper.getInstance().removeSharedPreference("SHOW_POWERED_BY_SETTING");
        SharedPreferencesHelper.getInstance().removeSharedPreference("DEFAULT_LOGIN");
        SharedPreferencesHelper.getInstance().removeSharedPreference("SHOW_BLOCKING_LOGIN_DIALOG");
        SharedPreferencesHelper.getInstance().removeSharedPreference("KEY_HOT_COMPANY");
        SharedPreferencesHelper.getInstance().removeSharedPreference("KEY_FETCHED_ANALYTICS_EVENT");
        SharedPreferencesHelper.getInstance().removeSharedPreference("KEY_SPECIAL_OFFER");
        SharedPreferencesHelper.getInstance().removeSharedPreference("logged_account_created_event");
        SharedPreferencesHelper.getInstance().removeSharedPreference("total_pinned_catalogues");
        SharedPreferencesHelper.getInstance().removeSharedPreference("BLOCKING_PRODUCT_DEMO");
        // The payment plan flag is reset through its setter instead of being removed.
        SharedPreferencesHelper.getInstance().setPaymentPlanReceived(false);

        SharedPreferencesHelper.getInstance().clearAllPopulate();

        // Listeners registered through FirebaseListeners, such as the catalogue timestamp_updated
        // listeners from attachCatalogueListener, are handed to removeAll here.
        FirebaseListeners.getInstance().removeAll();
        CompanyCatalogueVisitorsMeta.getInstance().clearAll();
        CatalogueVisitorDataRepository.getInstance().clearAll();
        CompanyMetaRepository.getInstance().logout();
        PaidCompaniesConfig.getInstance().logout();
        ResellCatalogueConfig.getInstance().logout();
        ProductAnalyticsCache.getInstance().logout();
        BroadcastManager.getInstance().logout();
        EnablePdfDownloadManager.getInstance().clear();
        EnableProductImageDownloadManager.getInstance().clear();
        // Resets the logo upload status on the in-memory company to -1 when a company is loaded;
        // selfCompany itself stays assigned.
        if (selfCompany != null) selfCompany.setLogoUploadStatus(-1);

        PremiumSkuRepository.getInstance().logout();
        CatalogueLanguageRepository.getInstance().removeLanguage();
        ShareTemplate.reset();

        DeviceManager.getInstance().reset();
        RatingManager.getInstance().logout();
        OnboardingManager.getInstance().logout();
        CompanyRepository.getInstance().logout();
        IntercomHelper.getInstance().logout();

        Analytics.getInstance().logout();
    }

    /**
     * Cache-only lookup that never fetches. It returns null for an empty or null id and for a
     * product not yet loaded.
     */
    public static Product getProduct(String id) {
        Product toReturn = null;

        if (!TextUtils.isEmpty(id) && productCache.get(id) != null) {
            toReturn = productCache.get(id);
        }

        return toReturn;
    }

    /**
     * Removes only the in-memory entry; Realm and Firebase copies are untouched. The id must not
     * be null, since ConcurrentHashMap.get throws on a null key.
     */
    public static void removeProduct(String id) {
        if (productCache.get(id) != null) {
            productCache.remove(id);
        }
    }

    /**
     * Cache-only lookup that returns null for a catalogue not loaded through getCatalogueForId.
     * The id must not be null, since ConcurrentHashMap.get throws on a null key.
     */
    public static Catalogue getCatalogue(String id) {
        Catalogue toReturn = null;

        if (catalogueCache.get(id) != null) {
            toReturn = catalogueCache.get(id);
        }

        return toReturn;
    }

    /**
     * Cache-only lookup over showcaseCache, with the same non-null id requirement.
     */
    public static Showcase getShowcase(String id) {
        Showcase toReturn = null;

        if (showcaseCache.get(id) != null) {
            toReturn = showcaseCache.get(id);
        }

        return toReturn;
    }

    /**
     * Root database reference, created lazily by getFirebaseRef and reused for every path in this
     * class.
     */
    static DatabaseReference dataRef;

    /**
     * Signed-in user and company objects, assigned outside this class. createNewProductWithPromise
     * reads them directly and needs both set.
     */
    public static User self;
    public static Company selfCompany;

    /**
     * Creates the root reference on first use and keeps it in dataRef. Every path in this class is
     * built from this root by child().
     */
    public static DatabaseReference getFirebaseRef() {
        if (dataRef == null) {
            dataRef = FirebaseDatabase.getInstance().getReference();
        }
        return dataRef;
    }

    public static DatabaseReference getCompanyRef() {
        return getFirebaseRef().child("companies");
    }

    public static DatabaseReference getCataloguesRef() {
        return getFirebaseRef().child("catalogues");
    }

    /**
     * Never returns null. When no user is loaded it creates a User with fixed sample name and
     * contact fields and stores it in self, so later calls return that same object until self is
     * replaced.
     */
    public static User getSelf() {
        if (self == null) {
            User u = new User();
            u.setFirstName("Sample");
            u.setLastName("User");
            u.setEmail("sample.user@mail.example");
            u.setPhone("+1-555-010-0199");
            self = u;
        }

        return self;
    }

    public static Company getSelfCompany() {
        return selfCompany;
    }

    /**
     * Returns one shared promise per product id. The listener stays attached after the first
     * snapshot, so every later server change refreshes the cached Product and posts
     * PRODUCT_CHANGE; only the first snapshot settles the promise.
     */
    public synchronized static Promise<Product, Exception, Void> getProductForId(final String id) {
        if (productPromiseCache.get("product_" + id) != null) {
            return productPromiseCache.get("product_" + id);
        }

        final DeferredObject<Product, Exception, Void> deferred = new DeferredObject<>();
        Promise<Product, Exception, Void> promise = deferred.promise();

        // The promise is cached before the listener is attached, so a concurrent call for the same
        // id, waiting on this synchronized method, gets this same promise.
        productPromiseCache.put("product_" + id, promise);

        getFirebaseRef().child("products").child(id).addValueEventListener(new ValueEventListener() {

            // Keeps a handle to the listener so the AsyncTask below, where this refers to the
            // task, can detach it.
            ValueEventListener self = this;

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each snapshot is processed on an AsyncTask. execute uses the serial executor, so
                // the tasks for successive snapshots run one after another in arrival order, off
                // the main thread.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        if (dataSnapshot.getValue() != null) {
                            // Persists the raw snapshot through ProductManager before the
                            // in-memory Product is touched.
                            ProductManager.getInstance().upsertProductToDb((HashMap<String, Object>)dataSnapshot.getValue(), false);
                            Product p;
                            // Reuses the cached Product when present and swaps its dataObject, so
                            // existing references see the new data; updateTagsMap rebuilds the tag
                            // data derived from that map.
                            if (productCache.get(id) != null) {
                                p = productCache.get(id);
                                p.dataObject = (HashMap<String, Object>) dataSnapshot.getValue();
                                p.updateTagsMap();
                            } else {
                                p = new Product((HashMap<String, Object>) dataSnapshot.getValue());
                            }
                            // Stores the Base64-decoded variants under decoded_variants in the
                            // product's map, where mergeVariantsIntoDescription reads them later.
                            p.dataObject.put("decoded_variants", Utility.decodeFromBase64(p.getEncodedVariants()));
                            // Picture choice: with no default picture id, the first URL from
                            // getPictureUrls is used. With a default id and no picture URL yet,
                            // pictures[defaultId].url is used, or a fixed error image URL when
                            // that url is empty. Example: default p1, pictures {p1: {url: u1}}, no
                            // pictureUrl gives u1. An existing picture URL is kept.
                            if (TextUtils.isEmpty(p.getDefaultPictureId())) {
                                for (String url : p.getPictureUrls()) {
                                    p.setPictureUrl(url);
                                    break;
                                }
                            } else {

                                if (TextUtils.isEmpty(p.getPictureUrl())) {
                                    final HashMap<String, Object> pictures = p.getPictures();
                                    if (pictures != null && !TextUtils.isEmpty(p.getDefaultPictureId())) {
                                        final HashMap<String, Object> defaultPicture = (HashMap<String, Object>) pictures.get(p.getDefaultPictureId());
                                        if (defaultPicture != null) {
                                            String url = (String) defaultPicture.get("url");
                                            if (!TextUtils.isEmpty(url)) {
                                                p.setPictureUrl(url);

                                            } else {
                                                p.setPictureUrl("https://assets.example/error.png");
                                            }
                                        }
                                    }

                                }
                            }
                            // Cached under the id read from the snapshot's data, which is expected
                            // to match the requested id.
                            productCache.put(p.getId(), p);
                            p.mergeVariantsIntoDescription();

                            // Adds the product to its owning catalogue only when that catalogue is
                            // already cached; addProductWithoutReorder leaves the catalogue's
                            // current order alone.
                            if (!TextUtils.isEmpty(p.getBelongsToCatalogueId())) {
                                Catalogue c = getCatalogue(p.getBelongsToCatalogueId());
                                if (c != null) {
                                    c.addProductWithoutReorder(p);
                                }
                            }

                            // Only the first snapshot settles the promise; later snapshots only
                            // refresh state and notify.
                            if (deferred.isPending()) {
                                deferred.resolve(p);
                            }

                            // The refresh event carries the ids of the company's catalogues that
                            // contain this product, so screens can update just those. It is
                            // skipped while selfCompany is not loaded.
                            if (selfCompany != null) {
                                RefreshNotification refreshNotification = new RefreshNotification(RefreshNotification.PRODUCT_CHANGE, selfCompany.getCatalogueIdsForProduct(p));
                                refreshNotification.setProduct_id(p.getId());
                                EventBus.getDefault().post(refreshNotification);
                            }
                        } else {
                            // A missing product resolves null, detaches the listener and drops the
                            // cached promise, so the next call for this id starts a new read.
                            if (deferred.isPending()) {
                                deferred.resolve(null);
                            }

                            getFirebaseRef().child("products").child(id).removeEventListener(self);
                            productPromiseCache.remove("product_" + id);
                        }

                        return null;
                    }
                }.execute();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read resolves null instead of rejecting, and also detaches the
                // listener and drops the cached promise.
                deferred.resolve(null);
                getFirebaseRef().child("products").child(id).removeEventListener(self);
                productPromiseCache.remove("product_" + id);
                if (databaseError != null) {
                    ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                }
            }
        });

        return promise;
    }

    /**
     * Shared promise per company id in companyPromiseMap, with the listener kept attached. Each
     * snapshot replaces the cached Company's data; a missing node or a cancel resolves null and
     * removes both the listener and the cached promise.
     */
    public synchronized static Promise getCompanyForId(final String id) {
        if (companyPromiseMap.get(id) != null) {
            return companyPromiseMap.get(id);
        }
        final Deferred deferred = new DeferredObject();
        companyPromiseMap.put(id, deferred.promise());

        getFirebaseRef().child("companies").child(id).addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    Company c = companyCache.get(id);
                    if (c == null) {
                        c = new Company();
                    }
                    // Copies the snapshot map into a ConcurrentHashMap, so the company's data can
                    // be changed later without touching the snapshot's map.
                    c.dataObject = new ConcurrentHashMap<>((Map<? extends String, ?>) dataSnapshot.getValue());
                    // Keyed by the id found in the data through getId, rather than by the
                    // requested id.
                    companyCache.put(c.getId(), c);
                    if (deferred.isPending()) {
                        deferred.resolve(c);
                    }
                } else {
                    if (deferred.isPending()) {
                        deferred.resolve(null);
                    }
                    companyPromiseMap.remove(id);
                    getFirebaseRef().child("companies").child(id).removeEventListener(this);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                if (deferred.isPending()) {
                    deferred.resolve(null);
                }
                companyPromiseMap.remove(id);
                getFirebaseRef().child("companies").child(id).removeEventListener(this);
                if (databaseError != null) {
                    ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                }
            }
        });

        return companyPromiseMap.get(id);
    }

    /**
     * Single read of users/id. It resolves a new User built from the snapshot, or rejects when the
     * node is empty. The promise stays in userPromiseCache after either outcome, so later calls
     * for the id get that settled promise until reset.
     */
    public synchronized static Promise<User, Exception, Void> getUserForId(final String id) {
        if (userPromiseCache.get(id) != null) {
            return userPromiseCache.get(id);
        }
        final Deferred deferred = new DeferredObject();
        final Promise promise = deferred.promise();
        userPromiseCache.put(id, promise);
        // Only the synchronous listener setup is inside try; errors inside the callbacks are not
        // caught here.
        try {

            getFirebaseRef().child("users").child(id).addListenerForSingleValueEvent(new ValueEventListener() {

                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                        User u = new User((HashMap<String, Object>) dataSnapshot.getValue());

                        deferred.resolve(u);

                    } else {
                        deferred.reject(new RuntimeException("Can't load user for id " + id));
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    if (databaseError != null) {
                        ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                    }
                }
            });

        } catch (Exception e) {
            deferred.reject(new RuntimeException("Cant load user for " + id));
            ErrorHandler.getInstance().sendErrorReport(e);
            ErrorHandler.getInstance().sendErrorReport("Cant load user for " + id);
        }

        return promise;
    }

    /**
     * Watches visitors/id continuously. Each snapshot updates or creates the cached Visitor and
     * posts a VisitorEvent; only the first settles the promise.
     */
    public synchronized static Promise<Visitor, Exception, Void> getVisitorForId(final String id) {
        if (visitorPromiseCache.get(id) != null) {
            return visitorPromiseCache.get(id);
        }
        final Deferred deferred = new DeferredObject();
        final Promise promise = deferred.promise();
        visitorPromiseCache.put(id, promise);
        getFirebaseRef().child("visitors").child(id).addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {


                // Captures the snapshot's reference and the listener before the AsyncTask, so the
                // listener can later be removed from that exact reference.
                final DatabaseReference databaseReference = dataSnapshot.getRef();

                final ValueEventListener self = this;
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {

                        if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                            Visitor c = visitorCache.get(id);
                            if (c == null) {
                                c = new Visitor((HashMap<String, Object>) dataSnapshot.getValue());
                            } else {
                                c.setDataObject((HashMap<String, Object>) dataSnapshot.getValue());
                            }

                            visitorCache.put(c.getId(), c);
                            if (deferred.isPending()) {
                                deferred.resolve(c);

                            }
                            EventBus.getDefault().post(new VisitorEvent(c));
                        } else {

                            // A null snapshot while the promise is pending resolves null and keeps
                            // the listener attached; a null after the promise has settled detaches
                            // the listener and drops the cached promise.
                            if (deferred.isPending()) {
                                deferred.resolve(null);

                            } else {
                                visitorPromiseCache.remove(id);
                                databaseReference.removeEventListener(self);
                            }

                        }
                        return null;
                    }
                }.execute();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                if (databaseError != null) {
                    ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                }
            }
        });

        return promise;
    }

    /**
     * Single shared promise for the company's catalogue timestamp map. reset and failed loads null
     * it so a later call reloads.
     */
    static Promise<CatalogueTimeStampCacheMap, Exception, Void> catalogueTimeStampPromise;


    /**
     * Loads company-catalogue-timestamps for the signed-in company once and keeps only entries
     * whose ids are in the company's catalogues map. It publishes the result, then switches to a
     * child listener for incremental updates.
     */
    public synchronized static Promise getCompanyCatalogueTimestamps() {
        if (catalogueTimeStampPromise != null) {
            return catalogueTimeStampPromise;
        }
        final Deferred deferred = new DeferredObject();
        catalogueTimeStampPromise = deferred.promise();

        // AndroidExecutionScope.UI makes onDone run on the main thread.
        App.getSelfCompany().then(new AndroidDoneCallback<Company>() {
            @Override
            public void onDone(Company company) {
                if (company != null) {
                    getFirebaseRef().child("company-catalogue-timestamps").child(company.getId()).addValueEventListener(new ValueEventListener() {

                        ValueEventListener self = this;

                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // Reuses the existing timestamp map object when there is one, so
                            // holders of catalogueTimeStampCacheMap keep pointing at the updated
                            // object.
                            CatalogueTimeStampCacheMap timeStampCacheMap = catalogueTimeStampCacheMap;
                            HashMap<String, HashMap<String, Object>> data = (HashMap<String, HashMap<String, Object>>) dataSnapshot.getValue();
                            if (timeStampCacheMap == null) {
                                timeStampCacheMap = new CatalogueTimeStampCacheMap(data);
                            }
                            timeStampCacheMap.setDataObject(data);
                            catalogueTimeStampCacheMap = timeStampCacheMap;

                            // Filter example: the snapshot has c1, c2 and c3, and the company's
                            // catalogues map holds c1 and c3. The filtered map keeps c1 and c3,
                            // and c2 drops out of the cache.
                            HashMap<String, Object> filteredTimeStampMap = new HashMap<>();

                            if (data != null) {
                                Iterator<String> iterator = data.keySet().iterator();
                                // The company's catalogues map must not be null here, since
                                // containsKey is called on it.
                                HashMap<String, Boolean> catalogues = company.getCatalogues();
                                while (iterator.hasNext()) {

                                    String key = iterator.next();
                                    if (catalogues.containsKey(key)) {
                                        filteredTimeStampMap.put(key, catalogueTimeStampCacheMap.getCatalogueMeta(key));
                                    }
                                }

                                // The filtered map replaces the full snapshot, then each remaining
                                // entry is registered again through addCatalogue.
                                catalogueTimeStampCacheMap.setDataObject(filteredTimeStampMap);
                                HashMap<String, Object> finalData = catalogueTimeStampCacheMap.getCatalogueTimestampCacheMap();

                                for (String key : finalData.keySet()) {
                                    catalogueTimeStampCacheMap.addCatalogue(key, (HashMap<String, Object>) finalData.get(key));
                                }
                            }
                            if (deferred.isPending()) {
                                deferred.resolve(catalogueTimeStampCacheMap);

                            }
                            // Posts the map object itself on EventBus, so subscribers receive the
                            // filtered cache.
                            EventBus.getDefault().post(catalogueTimeStampCacheMap);

                            // The value listener is removed after its first snapshot and replaced
                            // by a child listener, which reports per-catalogue adds, changes and
                            // removals instead of resending the whole node.
                            getFirebaseRef().child("company-catalogue-timestamps").child(company.getId()).removeEventListener(self);
                            addChildEventListenerToCatalogueTimeStamp();    //  Add new event subscriber
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            // Clearing the shared promise lets a later call retry after a
                            // cancelled read.
                            catalogueTimeStampPromise = null;
                            if (deferred.isPending()) {
                                deferred.reject(databaseError.toException());
                            }
                        }
                    });
                } else {
                    catalogueTimeStampPromise = null;
                    if (deferred.isPending()) {
                        // Rejects with a String rather than an Exception when the company is null.
                        deferred.reject("No company");
                    }
                }

            }

            @Override
            public AndroidExecutionScope getExecutionScope() {
                return AndroidExecutionScope.UI;
            }
        });

        return catalogueTimeStampPromise;
    }

    /**
     * Firebase first reports every existing child through onChildAdded. The containsCatalogue
     * check skips entries the initial read already loaded, so only new catalogues are saved to the
     * database, added to the cache and posted as ADDED.
     */
    private static void addChildEventListenerToCatalogueTimeStamp() {
        App.getSelfCompany().done(company -> getFirebaseRef().child("company-catalogue-timestamps").child(company.getId()).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                String catalogueId = dataSnapshot.getKey();

                // Timestamp entries for catalogues the company object does not list are ignored.
                if (company.containsCatalogue(catalogueId)) {
                    if (!catalogueTimeStampCacheMap.containsCatalogue(catalogueId)) {
                        Timber.d("Timber: " + catalogueId + " -- " + dataSnapshot.getValue());
                        CatalogueMetadataManager.INSTANCE.saveCatalogueMetaToDatabase(catalogueId, (HashMap<String, Object>) dataSnapshot.getValue());
                        catalogueTimeStampCacheMap.addCatalogue(catalogueId, (HashMap<String, Object>) dataSnapshot.getValue());
                        EventBus.getDefault().post(new CatalogueRefreshEvent(dataSnapshot.getKey(), CatalogueRefreshEvent.Type.ADDED));
                    }
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                // Changes with a null value are ignored; the rest update the stored metadata and
                // the cache entry, then post CHANGED.
                if (dataSnapshot.getValue() != null) {
                    CatalogueMetadataManager.INSTANCE.updateCatalogueMetaToDatabase(dataSnapshot.getKey(), (HashMap<String, Object>) dataSnapshot.getValue());
                    catalogueTimeStampCacheMap.changeCatalogue(dataSnapshot.getKey(), (HashMap<String, Object>) dataSnapshot.getValue());
                    EventBus.getDefault().post(new CatalogueRefreshEvent(dataSnapshot.getKey(), CatalogueRefreshEvent.Type.CHANGED));
                }
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                // Removals delete the metadata row and the cache entry and post REMOVED, without
                // checking the company's catalogue list.
                CatalogueMetadataManager.INSTANCE.deleteCatalogueMetaFromDatabase(dataSnapshot.getKey());
                catalogueTimeStampCacheMap.removeCatalogue(dataSnapshot.getKey());
                EventBus.getDefault().post(new CatalogueRefreshEvent(dataSnapshot.getKey(), CatalogueRefreshEvent.Type.REMOVED));
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        }));
    }

    /**
     * Forgets a deleted catalogue in this session's cache.
     */
    public static void deleteCatalogue(String catalogueId) {
        catalogueCache.remove(catalogueId);
    }

    /**
     * Deletes one catalogue's timestamp entry for the signed-in company. The promise never
     * rejects: it resolves true on success, and false on a database error, which is also reported.
     */
    public static Promise deleteCatalogueTimeStamp(String catalogueId) {
        final Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();
        App.getSelfCompany().then(new AndroidDoneCallback<Company>() {
            @Override
            public void onDone(Company company) {
                getFirebaseRef().child("company-catalogue-timestamps").child(company.getId()).child(catalogueId).removeValue(new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        if (databaseError != null) {
                            ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                            deferred.resolve(false);
                        } else {
                            deferred.resolve(true);
                        }
                    }
                });
            }

            @Override
            public AndroidExecutionScope getExecutionScope() {
                return AndroidExecutionScope.UI;
            }
        });

        return promise;
    }

    /**
     * Deletes several timestamp entries with one multi-path updateChildren call. Each path maps to
     * null, which deletes that child, and all paths go to the server as a single write. Empty ids
     * are skipped, and results resolve true or false as in the single-entry method.
     */
    public static Promise deleteMultipleCatalogueTimeStamp(Set<String> catalogueIds) {
        final Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();
        Map<String, Object> multipleUpdate = new HashMap<>();
        App.getSelfCompany().then(new AndroidDoneCallback<Company>() {
            @Override
            public void onDone(Company company) {

                if (company == null || TextUtils.isEmpty(company.getId())) {
                    return;
                }

                for (String catalogue : catalogueIds) {

                    if (!TextUtils.isEmpty(catalogue)) {

                        // Example path: company-catalogue-timestamps/co1/cat9 for company co1 and
                        // catalogue cat9.
                        String path = "company-catalogue-timestamps" + "/" + company.getId() + "/" + catalogue;
                        multipleUpdate.put(path, null);
                    }
                }

                getFirebaseRef().updateChildren(multipleUpdate, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        if (databaseError != null) {
                            ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                            if (deferred.isPending()) {
                                deferred.resolve(false);
                            }
                        } else {
                            if (deferred.isPending()) {
                                deferred.resolve(true);
                            }
                        }
                    }
                });

            }

            @Override
            public AndroidExecutionScope getExecutionScope() {
                return AndroidExecutionScope.UI;
            }
        });

        return promise;
    }

    /**
     * Single shared promise returned by getCatalogues; reset nulls it.
     */
    static Promise cataloguesPromise;

    /**
     * Resolves as soon as the user and company are known, with the live catalogueCache map, then
     * keeps that map current through a child listener on companies/companyId/catalogues. Adds and
     * changes go through getCatalogueForId before their event is posted, so subscribers find the
     * catalogue already cached.
     */
    public synchronized static Promise getCatalogues() {
        if (cataloguesPromise != null) {
            return cataloguesPromise;
        }
        final Deferred deferred = new DeferredObject();
        cataloguesPromise = deferred.promise();

        DefaultDeferredManager defaultDeferredManager = new DefaultDeferredManager();

        // when() waits for both promises; result 0 is the user and result 1 the company, in
        // argument order.
        defaultDeferredManager.when(App.getSelfUser(), App.getSelfCompany()).done(multipleResults -> {

            final User u = (User) multipleResults.get(0).getResult();
            final Company company = (Company) multipleResults.get(1).getResult();

            // Resolving before the listener is attached hands back the cache as it stands;
            // catalogues arrive afterwards as onChildAdded fires for each existing and new child.
            deferred.resolve(catalogueCache);

            getFirebaseRef().child("companies").child(company.getId()).child("catalogues").addChildEventListener(new ChildEventListener() {

                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    String catalogueId = dataSnapshot.getKey();
                    // For an id whose promise is already cached, getCatalogueForId returns that
                    // same promise, so done may run at once with the earlier result.
                    getCatalogueForId(catalogueId, false).done(o -> {
                        EventBus.getDefault().post(new CataloguesNotification(catalogueId, CataloguesNotification.Type.ADDED));
                    });
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    String catalogueId = dataSnapshot.getKey();
                    getCatalogueForId(catalogueId, false).done(o -> {
                        EventBus.getDefault().post(new CataloguesNotification(catalogueId, CataloguesNotification.Type.CHANGED));
                    });
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    String catalogueId = dataSnapshot.getKey();
                    // Removes the catalogue from the in-memory cache and from the company object;
                    // other caches keyed by this id are left unchanged.
                    catalogueCache.remove(catalogueId);
                    company.removeCatalogue(catalogueId);
                    EventBus.getDefault().post(new CataloguesNotification(catalogueId, CataloguesNotification.Type.REMOVED));
                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    if (databaseError != null) {
                        ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                    }
                }
            });
        });

        return cataloguesPromise;
    }

    /**
     * Promise per catalogue id for fetchShowcaseIdsForCatalogue, so each catalogue's showcase
     * index is watched by one listener.
     */
    static HashMap<String, Promise> catalogueIdsFetchedPromises = new HashMap<>();

    /**
     * Loads the showcase index from company-catalogue-showcase/companyId/catalogueId, fetches each
     * entry that has a slug and marks the one named by default_showcase as the catalogue's
     * showcase. The listener stays attached, so later index changes repeat this and post
     * CatalogueShowcasesValueEvent again, while the promise settles once.
     */
    public synchronized static Promise fetchShowcaseIdsForCatalogue(final Catalogue catalogue) {

        final String catalogueId = catalogue.getId();
        if (catalogueIdsFetchedPromises.get(catalogueId) != null) {
            return catalogueIdsFetchedPromises.get(catalogueId);
        }
        final Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();
        catalogueIdsFetchedPromises.put(catalogueId, promise);
        App.getSelfCompany().done(company -> {

            if (company != null) {

                getFirebaseRef().child("company-catalogue-showcase")
                        .child(company.getId())
                        .child(catalogueId)
                        .addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                Set<String> showcaseIdSet = new HashSet<>();

                                HashMap<String, Object> showcaseIds = (HashMap<String, Object>) dataSnapshot.getValue();

                                if (showcaseIds == null) return;
                                // default_showcase is a plain value stored beside the showcase
                                // entries, so it is read and removed before the remaining keys are
                                // treated as showcase ids.
                                final String default_showcaseId = (String) showcaseIds.get("default_showcase");
                                showcaseIds.remove("default_showcase");
                                showcaseIdSet.addAll(showcaseIds.keySet());

                                ArrayList<Promise> promises = new ArrayList<>();

                                for (String showcaseId : showcaseIdSet) {
                                    // Only entries whose value map holds a slug key are fetched.
                                    // Both calls use showcasePromiseCache for the same id, so the
                                    // second returns the promise created by the first and each
                                    // showcase appears twice in the combined results.
                                    if (((HashMap<String, Object>) showcaseIds.get(showcaseId)).containsKey("slug")) {
                                        promises.add(getShowcaseForId(showcaseId, true));
                                        promises.add(getShowcaseForId(showcaseId));
                                    }
                                }

                                DefaultDeferredManager deferredManager = new DefaultDeferredManager();
                                // when() settles after every showcase promise, and each result is
                                // compared with the default showcase id.
                                deferredManager.when(promises.toArray(new Promise[promises.size()])).then(new DoneCallback<MultipleResults>() {
                                    @Override
                                    public void onDone(MultipleResults multipleResults) {
                                        for (OneResult result : multipleResults) {
                                            Showcase showcase = (Showcase) result.getResult();
                                            if (showcase == null) {
                                                return;
                                            } else if (showcase.getId().equals(default_showcaseId)) {
                                                catalogue.setCatalogueShowcase(showcase);
                                            }
                                        }

                                        if (deferred.isPending()) {
                                            deferred.resolve(true);
                                        }
                                        // Posted on every index snapshot once the results are
                                        // handled, so screens can refresh the catalogue's showcase
                                        // list.
                                        EventBus.getDefault().post(new CatalogueShowcasesValueEvent(catalogueId));

                                    }
                                });
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                Timber.e(databaseError.toException());
                            }
                        });
            }
        });

        return promise;

    }

    /**
     * Expires and removes a showcase. It sets the expiry in the past, removes the showcase from
     * the company, unlinks it from its catalogues, copies it and its events to trash, frees its
     * domainMap slug and deletes the showcase node. The promise resolves null once local steps and
     * writes are issued; the events copy and final delete finish later.
     */
    public synchronized static Promise deleteShowcaseForId(final String showcaseId) {
        final Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();
        Promise getShowcase = getShowcaseForId(showcaseId);
        Promise getCompany = App.getSelfCompany();

        final DefaultDeferredManager defaultDefaultDeferredManager = new DefaultDeferredManager();

        defaultDefaultDeferredManager.when(getShowcase, getCompany).then(multipleResults -> {

            Showcase showcase = (Showcase) multipleResults.get(0).getResult();
            Company company = (Company) multipleResults.get(1).getResult();

            if (showcase != null) {
                // Setting MINUTE to -1 on a lenient Calendar rolls back to minute 59 of the
                // previous hour, so 14:30 becomes 13:59 and the saved expiry is already in the
                // past.
                Calendar now = Calendar.getInstance();
                now.set(Calendar.MINUTE, -1);
                showcase.setExpiryTimestampAndSave(now.getTimeInMillis());
            }
            company.deleteShowcaseAndSave(showcaseId);
            // When the showcase could not be loaded, only its cache entry is removed; the trash
            // copy, slug release and events step are skipped.
            if (showcase == null) {
                showcaseCache.remove(showcaseId);
                deferred.resolve(null);
                return;
            }
            for (Catalogue c : showcase.getCatalogues()) {
                c.removeShowcase(showcase);
            }
            // ServerValue.TIMESTAMP is replaced by the server's own time when the trash copy is
            // written.
            showcase.getDataObject().put("timestamp_deleted", ServerValue.TIMESTAMP);
            getFirebaseRef().child("trash/showcases").child(showcaseId).setValue(showcase.getDataObject());

            String catalogueSlug = showcase.getCatalogueSlugPart();
            String companySlug = showcase.getCompanySlugPart();
            String randomSlug = showcase.getRandomSlugPart();

            // The domainMap entry sits at companySlug/catalogueSlug/randomSlug and is cleared only
            // when all three parts are present, since a shorter path would point at a broader
            // node.
            if (randomSlug != null && !randomSlug.isEmpty() && companySlug != null && !companySlug.isEmpty() && catalogueSlug != null && !catalogueSlug.isEmpty()) {
                getFirebaseRef().child("domainMap").child(companySlug + "/" + catalogueSlug + "/" + randomSlug).setValue(null);
            }

            final DatabaseReference eventsRef = getFirebaseRef().child("events").child(showcase.getId());

            // Events are read once, copied to trash/events when present, then removed. The
            // showcase node is deleted in both the data and cancel paths, after the events step.
            eventsRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot != null) {
                        HashMap<String, Object> map = (HashMap<String, Object>) dataSnapshot.getValue();
                        if (map != null) {
                            getFirebaseRef().child("trash/events").child(showcase.getId()).setValue(map);
                        }
                        eventsRef.removeValue();
                    }

                    getFirebaseRef().child("showcases").child(showcaseId).setValue(null);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    getFirebaseRef().child("showcases").child(showcaseId).setValue(null);
                    if (databaseError != null) {
                        ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                    }

                }
            });
            showcaseCache.remove(showcaseId);
            deferred.resolve(null);

        }).fail(result -> {
            deferred.reject(result);
            ErrorHandler.getInstance().sendErrorReport(result.getReject().toString());
        });

        return promise;
    }

    /**
     * Assigns a push key if the product has no id. It then runs only the writes that are needed:
     * custom fields, private notes with supplier details and core fields. The promise resolves with
     * the id only after all of them succeed.
     */
    public synchronized static Promise<String, Exception, Void> saveProduct(final Product product) {
        final Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();
        // push() creates a unique key on the client without writing anything, so the product has
        // an id before any write below uses it.
        if (product.getId() == null || product.getId().isEmpty()) {
            final String productId = getFirebaseRef().child("products").push().getKey();
            product.setId(productId);
        }
        List<Promise> promises = new ArrayList<>();
        if (product.getCustomFieldBodyParent() != null) {
            final Promise customFiledPromise = CustomFieldManager.INSTANCE.setProductCustomField(product.getCustomFieldBodyParent());
            promises.add(customFiledPromise);
        }
        // setProductExtraData is started but not added to promises, so the returned promise does
        // not wait for it.
        if (product.getExtraDataChanged()) {
            final Promise privateNotesPromise = ProductExtraDataManager.getInstance().setPrivateNotes(product.getId(), product.getPrivateNotes());
            promises.add(privateNotesPromise);
            ProductExtraDataManager.getInstance().setProductExtraData(product.getId(), product.getPrivateNotes(), product.getSupplierDetails());
        }
        if (product.hasChanged()) {
            HashMap<String, Object> productObject = new HashMap<>();
            // returnNullForEmptyString maps empty text to null, so empty fields are sent as null.
            productObject.put("name", Utility.returnNullForEmptyString(product.getName()));
            productObject.put("sku", Utility.returnNullForEmptyString(product.getSku()));
            productObject.put("description", Utility.returnNullForEmptyString(product.getDescription()));
            productObject.put("pictureUrl", Utility.returnNullForEmptyString(product.getPictureUrl()));
            productObject.put("localPictureUrl", Utility.returnNullForEmptyString(product.getLocalPictureUrl()));
            productObject.put("inheritedFromProductId", Utility.returnNullForEmptyString(product.getInheritedFrom()));
            productObject.put("prepared", product.isPrepared());
            // Prices are kept as text in the model and parsed to Float here. A non-null value that
            // is not a number throws NumberFormatException before the product update starts.
            productObject.put("price", product.getPrice() == null ? null : Float.parseFloat(product.getPrice()));
            productObject.put("discounted_price", product.getDiscountedPrice() == null ? null : Float.parseFloat(product.getDiscountedPrice()));
            productObject.put("isSet", product.isSet());
            productObject.put("setName", Utility.returnNullForEmptyString(product.getSetName()));
            productObject.put("setQuantity", product.getSetQuantity());

            // An empty weight is sent as null; otherwise NumberFormatter converts the text to a
            // Double.
            if (TextUtils.isEmpty(product.getWeight())) {
                productObject.put("weight", null);
            } else {
                productObject.put("weight", NumberFormatter.toDouble(product.getWeight()));
            }
            final Promise productPromise = ProductManager.getInstance().updateProduct(product.getId(), productObject);
            promises.add(productPromise);
        }

        final DefaultDeferredManager defaultDeferredManager = new DefaultDeferredManager();

        // Settles once every started write succeeds, or when any one fails. The changed flag is
        // cleared only on success, so a failed save leaves the product marked as changed for the
        // next attempt.
        defaultDeferredManager.when(promises.toArray(new Promise[0]))
                .done(result -> {
                    product.setChanged(false);
                    if (deferred.isPending()) {
                        deferred.resolve(product.getId());
                    }
                })
                .fail( result -> {
                    Timber.e((Exception) result.getReject());
                    if (deferred.isPending()) {
                        // The caller receives a generic localized error; the underlying failure is
                        // only logged.
                        deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                    }

                });
        return promise;
    }

    /**
     * Deletes the given orders from the company's order index in one multi-path update and removes
     * each from Realm. Resolves true right after the update is sent, without waiting for the
     * server.
     */
    public synchronized static Promise deleteOrdersForId(Set<String> selectedOrders) {
        final Deferred deferred = new DeferredObject<>();
        Promise promise = deferred.promise();

        final Map<String, Object> deleteOrdersMap = new HashMap<>();
        App.getSelfCompany().then(new AndroidDoneCallback<Company>() {
            @Override
            public void onDone(Company company) {
                if (company != null) {
                    for (String primaryKey : selectedOrders) {

                        if (!TextUtils.isEmpty(primaryKey)) {
                            // Each key becomes company-order/companyId/orderKey mapped to null;
                            // deleteOrderFromRealm runs for each order on the main handler.
                            String path = "company-order/" + company.getId() + "/" + primaryKey;
                            deleteOrdersMap.put(path, null);
                            DataManager.deleteOrderFromRealm(primaryKey);
                        }
                    }

                    if (deleteOrdersMap.keySet().size() == 0) {
                        return;
                    }


                    getFirebaseRef().updateChildren(deleteOrdersMap);

                    deferred.resolve(true);
                }
            }

            @Override
            public AndroidExecutionScope getExecutionScope() {
                return AndroidExecutionScope.UI;
            }
        });
        return promise;
    }

    /**
     * For each selected-product key, finds its Realm row and picks the server delete. A row with
     * an inquiry id deletes that inquiry's company-inquiry entry; otherwise the product is deleted
     * from its order's selectedProducts. All server deletes go in one multi-path update; on
     * success the inquiry ids go to the delete-inquiries API and the promise resolves true, on
     * failure it rejects with the DatabaseError.
     */
    public synchronized static Promise deleteSelectedProducts(Set<String> selectedProductPrimaryKeys) {
        final Deferred deferred = new DeferredObject<>();
        Promise promise = deferred.promise();

        final List<String> inquiryIds = new ArrayList<>();

        final Map<String, Object> deleteInquiriesMap = new HashMap<>();
        App.getSelfCompany().then(new AndroidDoneCallback<Company>() {
            @Override
            public void onDone(Company company) {
                if (company != null) {
                    // Iterates over a sorted copy of the caller's set, so changes the caller makes
                    // to that set do not disturb this loop.
                    ConcurrentSkipListSet<String> concurrentSkipListSet = new ConcurrentSkipListSet<>(selectedProductPrimaryKeys);
                    for (String primaryKey : concurrentSkipListSet) {

                        if (TextUtils.isEmpty(primaryKey)) {
                            return;
                        }

                        // The lookup uses the default Realm on the main thread, and each key must
                        // match a stored row, since its fields are read without a null check.
                        RealmSelectedProduct realmSelectedProduct = Realm.getDefaultInstance().where(RealmSelectedProduct.class).equalTo("primaryKey", primaryKey).findFirst();
                        if (TextUtils.isEmpty(realmSelectedProduct.getInquiryId())) {
                            String orderId = realmSelectedProduct.getOrderId();
                            if (TextUtils.isEmpty(orderId)) {
                                return;
                            }

                            // this is a product belonging to an order
                            if (realmSelectedProduct.getProduct() == null) {
                                return;
                            }
                            String productId = realmSelectedProduct.getProduct().getId();
                            if (TextUtils.isEmpty(productId)) {
                                return;
                            }

                            // delete that product from the order
                            final String pathForOrder = "orders" + "/" + orderId + "/selectedProducts/" + productId;
                            deleteInquiriesMap.put(pathForOrder, null);


                        } else {
                            // this is a product belonging to an inquiry
                            if (realmSelectedProduct.getInquiryId() != null) {
                                inquiryIds.add(realmSelectedProduct.getInquiryId());
                            }
                            String path = "company-inquiry/" + company.getId() + "/" + realmSelectedProduct.getInquiryId();
                            deleteInquiriesMap.put(path, null);

                        }

                        // Local deletion is queued for every processed key before the server
                        // update is sent.
                        DataManager.deleteSelectedProductFromRealm(primaryKey);
                    }

                    if (deleteInquiriesMap.keySet().size() == 0) {
                        return;
                    }


                    getFirebaseRef().updateChildren(deleteInquiriesMap, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            if (databaseError == null) {

                                DataManager.deleteInquiries(inquiryIds);
                                deferred.resolve(true);
                            } else {
                                deferred.reject(databaseError);
                            }
                        }
                    });


                }
            }

            @Override
            public AndroidExecutionScope getExecutionScope() {
                return AndroidExecutionScope.UI;
            }
        });
        return promise;
    }

    /**
     * Watches catalogue-phone-blocked/catalogueId, whose keys are the blocked phone entries. The
     * first snapshot resolves with those keys, or with an empty set for an empty node. Every
     * snapshot rewrites the cached catalogue's blockedPhones and posts VISITOR_CHANGE.
     */
    public synchronized static Promise<Set<String>, Exception, Void> getBlockedPhonesForCatalogueId(String catalogueId) {
        if (cataloguePhoneBlockedPromiseCache.get(catalogueId) != null) {
            return cataloguePhoneBlockedPromiseCache.get(catalogueId);
        }
        final Deferred deferred = new DeferredObject<Set<String>, Exception, Void>();
        Promise promise = deferred.promise();
        getFirebaseRef().child("catalogue-phone-blocked").child(catalogueId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    HashMap<String, Object> map = (HashMap<String, Object>) dataSnapshot.getValue();
                    Set<String> phoneKeys = new HashSet<>(map.keySet());
                    if (deferred.isPending()) {
                        deferred.resolve(phoneKeys);
                    }
                    cataloguePhoneBlockedPromiseCache.remove(catalogueId);
                    Catalogue c = getCatalogue(catalogueId);
                    if (c != null) {
                        // clear then addAll replaces the contents while keeping the same set
                        // object the catalogue holds.
                        c.blockedPhones.clear();
                        c.blockedPhones.addAll(phoneKeys);
                    }
                } else {
                    if (deferred.isPending()) {
                        deferred.resolve(new HashSet<String>());
                    }
                    Catalogue c = getCatalogue(catalogueId);
                    if (c != null) {
                        c.blockedPhones.clear();
                    }
                }

                RefreshNotification refreshNotification = new RefreshNotification(RefreshNotification.VISITOR_CHANGE, null);
                EventBus.getDefault().post(refreshNotification);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read resolves an empty set instead of rejecting.
                cataloguePhoneBlockedPromiseCache.remove(catalogueId);
                if (deferred.isPending()) {
                    deferred.resolve(new HashSet<String>());
                }
            }
        });
        return promise;
    }

    /**
     * Builds the LiveData observer that turns a CatalogueManager resource into the catalogue
     * promise result. On data it caches the catalogue, posts CATALOGUE_CHANGE, resolves, starts
     * the showcase fetch and unregisters itself. On ERROR it shows a toast, drops the cached
     * promise and rejects.
     */
    private static Observer<Resource<Catalogue>> getCatalogueObserver(final Deferred deferred, final String id) {
        return new Observer<Resource<Catalogue>>() {
            @Override
            public void onChanged(@Nullable Resource<Catalogue> catalogueResource) {
                if (catalogueResource != null && catalogueResource.getData() != null) {

                    // Data without an owning company id is ignored, and the observer stays
                    // registered for the next emission.
                    if (TextUtils.isEmpty(catalogueResource.getData().getBelongsToCompanyId())) {
                        return;
                    }

                    Catalogue c = catalogueResource.getData();
                    catalogueCache.put(c.getId(), c);
                    HashSet<String> catalogueIds = new HashSet<>();
                    catalogueIds.add(c.getId());

                    RefreshNotification refreshNotification = new RefreshNotification(RefreshNotification.CATALOGUE_CHANGE, catalogueIds);
                    EventBus.getDefault().post(refreshNotification);

                    if (deferred.isPending()) {
                        deferred.resolve(c);
                    }

                    // The showcase fetch starts after the catalogue is cached, because that method
                    // attaches showcases to this catalogue object.
                    fetchShowcaseIdsForCatalogue(c);
                    CatalogueManager.getInstance().getCatalogue(id, true).removeObserver(this);         // remove the observer once we got our result
                } else if (catalogueResource != null && catalogueResource.getStatus() == Resource.Status.ERROR) {
                    Utility.showToast(App.getInstance().getString(R.string.something_went_wrong));
                    // The two-argument remove deletes the entry only while it still maps to this
                    // deferred's promise, so a newer promise stored for the same id is kept.
                    catalogueWithLimitedProductCache.remove("catalogue_" + id, deferred.promise());
                    if (deferred.isPending()) {
                        deferred.reject(new RuntimeException("Can't load catalogue " + id));
                    }
                    CatalogueManager.getInstance().getCatalogue(id, true).removeObserver(this);         // remove the observer if there's some error
                }
            }
        };
    }

    /**
     * Keeps one timestamp_updated listener per catalogue, registered through FirebaseListeners
     * under its path. The first observer reads the catalogue from CatalogueManager, and each
     * non-null timestamp triggers another read through a new observer. A null timestamp means the
     * catalogue is gone: it is removed from Realm and the caches, and REMOVED is posted.
     */
    private static void attachCatalogueListener(String id, boolean fetchAllProducts, Deferred deferred) {
        final String path = "catalogues/" + id + "/timestamp_updated";
        // Removing any listener already registered under this path keeps repeated calls from
        // stacking listeners on the same node.
        FirebaseListeners.getInstance().removeValueListener(path);
        // attach a new listener
        final Observer<Resource<Catalogue>> observer = getCatalogueObserver(deferred, id);
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (dataSnapshot.getValue() != null) {
                    // A fresh observer is made per change because each one unregisters itself
                    // after its first result. After the first, the deferred is already settled, so
                    // later observers only refresh the cache and post events.
                    final Observer<Resource<Catalogue>> observer = getCatalogueObserver(deferred, id);
                    CatalogueManager.getInstance().getCatalogue(id, true).observeForever(observer);
                } else {
                    if (deferred.isPending()) {
                        deferred.resolve(null);
                    }

                    // also delete the catalogue from realm and everywhere else
                    CatalogueManager.getInstance().removeCatalogueFromRealm(id);
                    catalogueWithLimitedProductCache.remove("catalogue_" + id);
                    fetchAllProductsCache.remove(id);
                    catalogueWithLimitedProductCache.remove("catalogue_" + id);
                    catalogueTimeStampCacheMap.removeCatalogue(id);
                    EventBus.getDefault().post(new CatalogueRefreshEvent(id, CatalogueRefreshEvent.Type.REMOVED));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                if (deferred.isPending()) {
                    deferred.reject(databaseError.toException());
                }
                FirebaseListeners.getInstance().removeValueListener(path);
                Timber.e(databaseError.toException());
            }
        };

        // Observation starts before the Firebase listener is added, so the catalogue can resolve
        // from CatalogueManager before the first timestamp snapshot arrives.
        CatalogueManager.getInstance().getCatalogue(id, false).observeForever(observer);
        FirebaseListeners.getInstance().addValueEventListener(path, valueEventListener);
    }

    /**
     * Returns one promise per catalogue id. The first request with fetchAllProducts marks the id
     * and discards any promise from an earlier limited request, so a new fetch starts. Trace:
     * (id,false) stores promise A; (id,true) marks the id, drops A and stores B; a later (id,true)
     * or (id,false) returns B.
     */
    public synchronized static Promise<Catalogue, Exception, Void> getCatalogueForId(final String id, final boolean fetchAllProducts) {
        if (fetchAllProducts) { //Determine if it has been already fetched
            if (fetchAllProductsCache.get(id) == null) { // It has not been fetched already
                fetchAllProductsCache.put(id, true); // mark it as fetched
                catalogueWithLimitedProductCache.remove("catalogue_" + id); // remove the limited promise
            }
        }

        if (catalogueWithLimitedProductCache.get("catalogue_" + id) != null) {
            return catalogueWithLimitedProductCache.get("catalogue_" + id);
        }

        final Deferred deferred = new DeferredObject<>();
        Promise promise = deferred.promise();

        catalogueWithLimitedProductCache.put("catalogue_" + id, promise);

        attachCatalogueListener(id, fetchAllProducts, deferred);

        return promise;
    }

    /**
     * SecureRandom shared by the slug helpers below.
     */
    private static final SecureRandom slugRandom = new SecureRandom();

    /**
     * Picks one of 36 characters, a to z and 0 to 9, each equally likely.
     */
    public static char getRandomChar() {

        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        int random = slugRandom.nextInt(chars.length());

        return chars.charAt(random);
    }

    /**
     * Three characters give 36^3 = 46,656 possible slugs; a slug already taken is handled by the
     * transaction retry in setShowcaseSlug.
     */
    public synchronized static String getRandomString() {
        return "" + getRandomChar() + getRandomChar() + getRandomChar(); //  decides limit of randomisation
    }

    /**
     * Four characters give 36^4 = 1,679,616 possible values.
     */
    public synchronized static String getRandomStringForDomainMap() {
        return "" + getRandomChar() + getRandomChar() + getRandomChar() + getRandomChar();
    }

    /**
     * Claims domainMap/companySlug/catalogueSlug/randomSlug for the showcase with a transaction
     * that writes only into an empty node, then saves the slug parts and calls back. Any result
     * other than an error-free commit reposts the call on the background handler with a new
     * three-character slug, so retries go on until one is free. With no catalogues it returns
     * without writing or calling back.
     */
    public synchronized static void setShowcaseSlug(final Company company, final Catalogue catalogue, final Showcase showcase, final String randomSlug, final GenericCallback callback) {
        final String companySlug = Slug.makeSlug(company.getName());
        // draft stays as the catalogue slug only when building a slug from the catalogue title
        // throws.
        String catalogueSlug = "draft";

        if (showcase.getCatalogues().size() == 0) {
            return;
        }

        try {
            catalogueSlug = Slug.makeSlug(catalogue.getTitle());
        } catch (Exception e) {
            ErrorHandler.getInstance().sendErrorReport(e);
        }

        final String finalCatalogueSlug = catalogueSlug;

        getFirebaseRef().child("domainMap").child(companySlug + "/" + finalCatalogueSlug).child(randomSlug).runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {

                // May run more than once against the current server value. It succeeds only when
                // nothing is stored yet, so an existing mapping is never overwritten.
                if (mutableData.getValue() == null) {
                    mutableData.setValue(showcase.getId());
                    return Transaction.success(mutableData);
                }

                return null;

            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                if (databaseError == null && committed) {
                    showcase.setSlugAndSave(randomSlug, companySlug, finalCatalogueSlug);
                    if (callback != null) {
                        // The catalogue's refresh-meta flag is cleared only when a callback is
                        // passed.
                        catalogue.setShouldRefreshMeta(false);
                        callback.done();
                    }
                } else {
                    App.backgroundHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setShowcaseSlug(company, catalogue, showcase, getRandomString(), callback);
                        }
                    });
                }
            }
        });

    }

    /**
     * Writes the showcase under a new key from getValidNewKey, then claims a slug for it, and the
     * promise settles only after the slug is claimed. The company is linked to the showcase inside
     * the slug callback even when the initial write reported an error; in that case the promise
     * rejects.
     */
    public synchronized static Promise<Showcase, Exception, Void> createNewShowcase(final Company company, final Catalogue catalogue, final Showcase showcase) {
        final Deferred<Showcase, Exception, Void> deferred = new DeferredObject<>();
        Promise<Showcase, Exception, Void> promise = deferred.promise();
        String showcaseId = getValidNewKey();
        final DatabaseReference ref = getFirebaseRef().child("showcases").child(showcaseId);

        // ref.getKey() equals showcaseId here, since the reference was built from it.
        showcase.setId(ref.getKey());
        showcase.setShowcaseName(showcase.getShowcaseName());
        ref.setValue(showcase.getDataObject(), new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(final DatabaseError databaseError, DatabaseReference databaseReference) {
                DataManager.setShowcaseSlug(company, catalogue, showcase, DataManager.getRandomString(), new GenericCallback() {
                    @Override
                    public void done() {
                        company.addShowcaseAndSave(ref.getKey());
                        if (databaseError == null) {
                            deferred.resolve(showcase);
                        } else {
                            deferred.reject(new RuntimeException("CREAE NEW SHOWCASE ON SERVER FAILED"));
                            ErrorHandler.getInstance().sendErrorReport(new RuntimeException("CREAE NEW SHOWCASE ON SERVER FAILED"));
                        }
                    }
                });

            }
        });

        return promise;
    }

    /**
     * Tracks live viewers from online-showcase-visitors/showcaseId. Each child is one visitor,
     * keyed by visitor id, holding a map whose keys are open ids. Adds and removes update counts
     * and live lists on the showcase and, when cached, on its first catalogue, then post refresh
     * and viewing events.
     */
    static void kickOffVisitorCountForShowcase(final Showcase showcase) {
        // Uses the first catalogue only; the showcase must have at least one, or get(0) throws.
        final Catalogue catalogue = showcase.getCatalogues().get(0);
        final String showcaseId = showcase.getId();
        getFirebaseRef().child("online-showcase-visitors").child(showcase.getId()).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                // The catalogue is looked up when each event fires, so counts go to whichever copy
                // CatalogueManager holds then, and are skipped when it holds none.
                Catalogue c = CatalogueManager.getInstance().getCatalogueFromCache(catalogue.getId());

                showcase.incrementViewingCount();
                showcase.addLiveVisitor(dataSnapshot.getKey());
                HashMap<String, String> openIds = (HashMap<String, String>) dataSnapshot.getValue();
                for (String openId : openIds.keySet()) {
                    showcase.addLiveOpen(openId);
                }
                if (c != null) {
                    c.incrementViewingCount();
                    c.addLiveVisitor(showcaseId, dataSnapshot.getKey());
                    for (String openId : openIds.keySet()) {
                        c.addLiveOpen(showcaseId, openId);
                    }
                }

                EventBus.getDefault().post(new ShowcasesRefreshEvent(ShowcasesRefreshEvent.Type.CHANGED, showcase.getId()));
                EventBus.getDefault().post(new StartedViewingEvent(catalogue.getId(), dataSnapshot.getKey(), showcase.getId()));

            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                Catalogue c = CatalogueManager.getInstance().getCatalogueFromCache(catalogue.getId());
                // Removing the list's own elements from it empties it; the snapshot's open ids are
                // then added back, so the list matches the changed child.
                showcase.getLiveOpenList().removeAll(showcase.getLiveOpenList());
                HashMap<String, String> openIds = (HashMap<String, String>) dataSnapshot.getValue();
                for (String openId : openIds.keySet()) {
                    showcase.addLiveOpen(openId);
                }
                if (c != null) {
                    c.getLiveOpenList(showcaseId).removeAll(showcase.getLiveOpenList());
                    for (String openId : openIds.keySet()) {
                        c.addLiveOpen(showcaseId, openId);
                    }
                }
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

                Catalogue c = CatalogueManager.getInstance().getCatalogueFromCache(catalogue.getId());

                showcase.decrementViewingNowCount();
                showcase.removeLiveVisitor(dataSnapshot.getKey());
                HashMap<String, String> openIds = (HashMap<String, String>) dataSnapshot.getValue();
                for (String openId : openIds.keySet()) {
                    showcase.removeLiveOpen(openId);
                }
                if (c != null) {
                    c.decrementViewingNowCount();
                    c.removeLiveVisitor(showcaseId, dataSnapshot.getKey());
                    for (String openId : openIds.keySet()) {
                        c.removeLiveOpen(showcaseId, openId);
                    }
                }
                EventBus.getDefault().post(new ShowcasesRefreshEvent(ShowcasesRefreshEvent.Type.CHANGED, showcase.getId()));
                EventBus.getDefault().post(new StoppedViewingEvent(catalogue.getId(), dataSnapshot.getKey(), showcase.getId()));
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                if (databaseError != null) {
                    ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                }
            }
        });
    }


    /**
     * Single read of current-android-version. A Long value is stored as text in the versionCode
     * preference and resolves the promise; any other value, an exception or a cancel resolves 0,
     * so 0 means no known version.
     */
    public synchronized static Promise<Long, Exception, Void> getLatestVersion() {
        final Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();

        getFirebaseRef().child("current-android-version").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    if (dataSnapshot.getValue() != null && dataSnapshot.getValue() instanceof Long) {
                        Utility.putSharedPreference("versionCode", "" + (Long) dataSnapshot.getValue());
                        deferred.resolve((Long) dataSnapshot.getValue());

                    } else {
                        deferred.resolve(0l);
                    }

                } catch (Exception e) {
                    deferred.resolve(0l);
                    ErrorHandler.getInstance().sendErrorReport(e);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                deferred.resolve(0l);
                if (databaseError != null) {
                    ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                }
            }
        });

        return promise;
    }

    /**
     * Same as the two-argument form with forceFetch false.
     */
    public synchronized static Promise<Showcase, Exception, Void> getShowcaseForId(final String id) {
        return getShowcaseForId(id, false);
    }

    /**
     * Shared, long-lived promise per showcase id. The first valid snapshot loads the sending
     * company, the user and every linked catalogue, and checks that the signed-in user sent the
     * showcase. It then links the showcase to its catalogue, starts live visitor counting and
     * resolves. Later snapshots repeat the loading and post SHOWCASE_CHANGE.
     */
    public synchronized static Promise<Showcase, Exception, Void> getShowcaseForId(final String id, final boolean forceFetch) {

        if (showcasePromiseCache.get(id) != null) {
            return showcasePromiseCache.get(id);
        }

        final Deferred deferred = new DeferredObject<>();
        Promise promise = deferred.promise();

        showcasePromiseCache.put(id, promise);

        getFirebaseRef().child("showcases").child(id).addValueEventListener(new ValueEventListener() {

            ValueEventListener self = this;

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // A deleted or missing showcase resolves null, detaches the listener, drops the
                // cached promise and posts SHOWCASE_NOT_FOUND with an empty id set.
                if (dataSnapshot.getValue() == null) {

                    getFirebaseRef().child("showcases").child(id).removeEventListener(this);
                    showcasePromiseCache.remove(id);
                    if (deferred.isPending()) {
                        deferred.resolve(null);
                    }
                    RefreshNotification refreshNotification = new RefreshNotification(RefreshNotification.SHOWCASE_NOT_FOUND, new HashSet<String>());
                    EventBus.getDefault().post(refreshNotification);

                    return;
                }

                // Reuses the cached Showcase object so holders of it see the updated data.
                Showcase s = showcaseCache.get(id);
                if (s == null) {
                    s = new Showcase();
                }
                s.setDataObject((HashMap<String, Object>) dataSnapshot.getValue());

                if (TextUtils.isEmpty(s.getSentByUserId())) { // we got some showcase with nothing in it, return
                    return;
                }
                // Showcases sent by another user reject with Unauthorized. App.selfUserId must be
                // set, or every showcase counts as sent by someone else.
                if (!s.getSentByUserId().equals(App.selfUserId)) {
                    if (deferred.isPending()) {
                        deferred.reject(new RuntimeException("Unauthorized"));
                    }
                    return;
                }
                // Promise order is fixed: index 0 company, index 1 user, then one catalogue per
                // catalogue id in keySet order. With catalogue ids c1 and c2 the results are
                // company, user, c1, c2, and c1 is read at index 2.
                List<Promise> promises = new ArrayList<>();

                final Promise<Company, Exception, Void> companyForId = getCompanyForId(s.getSentByCompanyId());
                final Promise<User, Exception, Void> userForId = getUserForId(s.getSentByUserId());

                promises.add(companyForId);
                promises.add(userForId);

                for (String cId : s.getCatalogueId().keySet()) {
                    final Promise<Catalogue, Exception, Void> catalogueForId = getCatalogueForId(cId, false);
                    promises.add(catalogueForId);
                }

                final Showcase showcase = s;

                DefaultDeferredManager deferredManager = new DefaultDeferredManager();

                // BACKGROUND scope runs onDone off the main thread.
                deferredManager.when(promises.toArray(new Promise[promises.size()])).then(new AndroidDoneCallback<MultipleResults>() {
                    @Override
                    public AndroidExecutionScope getExecutionScope() {
                        return AndroidExecutionScope.BACKGROUND;
                    }

                    @Override
                    public void onDone(MultipleResults multipleResults) {

                        // get company and user
                        Company com = (Company) multipleResults.get(0).getResult();
                        User u = (User) multipleResults.get(1).getResult();

                        // Walks the catalogue results by count with the same offset of 2; null
                        // results for missing catalogues are skipped.
                        for (int g = 0; g < showcase.getCatalogueId().keySet().size(); g++) {
                            Catalogue c = (Catalogue) multipleResults.get(g + 2).getResult();
                            if (c != null) {
                                showcase.addCatalogue(c);
                            }
                        }

                        if (com != null && u != null) {

                            // set the company and user
                            showcase.setSentByCompany(com);
                            showcase.setSentByUser(u);

                            showcaseCache.put(showcase.getId(), showcase);
                            // Exactly one catalogue links the showcase to it; several are only
                            // logged; none ends the load as not found.
                            if (showcase.getCatalogues().size() == 1) {
                                for (Catalogue c : showcase.getCatalogues()) {
                                    c.addShowcase(showcase);
                                }
                            } else if (showcase.getCatalogues().size() > 1) {
                                Timber.d(showcase.getCatalogues().size() + "");
                            } else {
                                if (deferred.isPending()) {
                                    deferred.resolve(null);
                                }

                                getFirebaseRef().child("showcases").child(id).removeEventListener(self);
                                showcasePromiseCache.remove(id);
                                RefreshNotification refreshNotification = new RefreshNotification(RefreshNotification.SHOWCASE_NOT_FOUND, new HashSet<String>());
                                EventBus.getDefault().post(refreshNotification);
                                return;
                            }

                            // Visitor counting starts only on the first successful load, since
                            // later snapshots find the deferred already settled.
                            if (deferred.isPending()) {
                                kickOffVisitorCountForShowcase(showcase);
                                deferred.resolve(showcase);
                            }

                            HashSet<String> catalogueIds = new HashSet<>();
                            catalogueIds.addAll(showcase.getCatalogueId().keySet());
                            RefreshNotification refreshNotification = new RefreshNotification(RefreshNotification.SHOWCASE_CHANGE, catalogueIds);
                            EventBus.getDefault().post(refreshNotification);

                            return;
                        }

                        // Reached when the company or the user result is null.
                        deferred.resolve(null);
                    }
                }, result -> {
                    // Any failing dependency resolves null, detaches the listener and drops the
                    // cached promise.
                    Log.d("ERROR", result.getReject().toString());
                    if (deferred.isPending()) {
                        deferred.resolve(null);
                    }
                    showcasePromiseCache.remove(id);
                    getFirebaseRef().child("showcases").child(id).removeEventListener(self);
                    ErrorHandler.getInstance().sendErrorReport(result.getReject().toString());
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Timber.d("%s%s", databaseError.toString(), id);
                ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
            }
        });
        return promise;
    }

    /**
     * Group-link form of getShowcaseForId that reads group-catalogue-showcases/id and caches in
     * groupCatalogueShowcaseCache, without visitor counting. A showcase with no loaded catalogues
     * still resolves when isQRCodeShowcase is true, and ends as not found otherwise.
     */
    public synchronized static Promise<Showcase, Exception, Void> getGroupCatalogueShowcaseForId(final String id, final boolean isQRCodeShowcase) {

        if (groupCatalogueShowcasePromiseCache.get(id) != null) {
            return groupCatalogueShowcasePromiseCache.get(id);
        }

        final Deferred deferred = new DeferredObject<>();
        Promise promise = deferred.promise();

        groupCatalogueShowcasePromiseCache.put(id, promise);

        getFirebaseRef().child("group-catalogue-showcases").child(id).addValueEventListener(new ValueEventListener() {

            ValueEventListener self = this;

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (dataSnapshot.getValue() == null) {
                    getFirebaseRef().child("group-catalogue-showcases").child(id).removeEventListener(this);
                    groupCatalogueShowcasePromiseCache.remove(id);
                    if (deferred.isPending()) {
                        deferred.resolve(null);
                    }
                    return;
                }

                Showcase s = groupCatalogueShowcaseCache.get(id);
                if (s == null) {
                    s = new Showcase();
                }
                s.setDataObject((HashMap<String, Object>) dataSnapshot.getValue());
                // The stored sender id must be present, since equals is called on it.
                if (!s.getSentByUserId().equals(App.selfUserId)) {
                    deferred.reject(new RuntimeException("Unauthorized"));
                    return;
                }
                List<Promise> promises = new ArrayList<>();

                final Promise<Company, Exception, Void> companyForId = getCompanyForId(s.getSentByCompanyId());
                final Promise<User, Exception, Void> userForId = getUserForId(s.getSentByUserId());

                promises.add(companyForId);
                promises.add(userForId);

                for (String cId : s.getCatalogueId().keySet()) {
                    final Promise<Catalogue, Exception, Void> catalogueForId = getCatalogueForId(cId, false);
                    promises.add(catalogueForId);
                }

                final Showcase showcase = s;

                DefaultDeferredManager deferredManager = new DefaultDeferredManager();

                deferredManager.when(promises.toArray(new Promise[promises.size()])).then(new AndroidDoneCallback<MultipleResults>() {
                    @Override
                    public AndroidExecutionScope getExecutionScope() {
                        return AndroidExecutionScope.BACKGROUND;
                    }

                    @Override
                    public void onDone(MultipleResults multipleResults) {

                        // get company and user
                        Company com = (Company) multipleResults.get(0).getResult();
                        User u = (User) multipleResults.get(1).getResult();

                        for (int g = 0; g < showcase.getCatalogueId().keySet().size(); g++) {
                            Catalogue c = (Catalogue) multipleResults.get(g + 2).getResult();
                            if (c != null) {
                                showcase.addCatalogue(c);
                            }
                        }

                        if (com != null && u != null) {

                            // set the company and user
                            showcase.setSentByCompany(com);
                            showcase.setSentByUser(u);

                            groupCatalogueShowcaseCache.put(showcase.getId(), showcase);
                            if (showcase.getCatalogues().size() == 1) {
                                for (Catalogue c : showcase.getCatalogues()) {
                                    c.addShowcase(showcase);
                                }
                            } else if (showcase.getCatalogues().size() > 1) {
                                Timber.d(showcase.getCatalogues().size() + "");
                            } else {
                                if (!isQRCodeShowcase) {
                                    if (deferred.isPending()) {
                                        deferred.resolve(null);
                                    }
                                    getFirebaseRef().child("group-catalogue-showcases").child(id).removeEventListener(self);
                                    groupCatalogueShowcasePromiseCache.remove(id);
                                    return;
                                } else {
                                    Timber.d("Grouped showcase for QRCode");
                                }
                            }

                            if (deferred.isPending()) {
                                deferred.resolve(showcase);
                            }

                            HashSet<String> catalogueIds = new HashSet<>();
                            catalogueIds.addAll(showcase.getCatalogueId().keySet());
                            RefreshNotification refreshNotification = new RefreshNotification(RefreshNotification.SHOWCASE_CHANGE, catalogueIds);
                            EventBus.getDefault().post(refreshNotification);
                            return;

                        }

                        deferred.resolve(null);
                    }
                }, result -> {
                    if (deferred.isPending()) {
                        deferred.resolve(null);
                    }
                    getFirebaseRef().child("group-catalogue-showcases").child(id).removeEventListener(self);
                    groupCatalogueShowcasePromiseCache.remove(id);
                    ErrorHandler.getInstance().sendErrorReport(result.getReject().toString());
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
            }
        });
        return promise;
    }

    /**
     * Single shared promise returned by getShowcases; reset nulls it.
     */
    static Promise showcasesPromise;

    /**
     * Resolves right away with the live showcaseCache, then keeps it current from
     * companies/companyId/showcases. Each added id is loaded through getShowcaseForId and
     * announced as ADDED on the main thread; each removed id is announced as REMOVED and dropped
     * from the cache.
     */
    public synchronized static Promise getShowcases() {
        if (showcasesPromise != null) {
            return showcasesPromise;
        }
        final Deferred deferred = new DeferredObject();
        showcasesPromise = deferred.promise();


        App.getSelfCompany().then(company -> {
            getFirebaseRef().child("companies").child(company.getId()).child("showcases").addChildEventListener(new ChildEventListener() {

                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    String showcaseId = dataSnapshot.getKey();
                    getShowcaseForId(showcaseId).done(new AndroidDoneCallback<Showcase>() {
                        @Override
                        public AndroidExecutionScope getExecutionScope() {
                            return AndroidExecutionScope.UI;
                        }

                        @Override
                        public void onDone(Showcase showcase) {
                            if (showcase != null) {
                                EventBus.getDefault().post(new ShowcasesRefreshEvent(ShowcasesRefreshEvent.Type.ADDED, showcase.getId()));

                            }
                        }
                    });
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    // EventBus delivers in the posting thread by default, so subscribers handling
                    // REMOVED can still find the showcase in the cache, which is cleared
                    // afterwards.
                    String showcaseId = dataSnapshot.getKey();
                    EventBus.getDefault().post(new ShowcasesRefreshEvent(ShowcasesRefreshEvent.Type.REMOVED, showcaseId));
                    showcaseCache.remove(showcaseId);
                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    if (databaseError != null) {
                        ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                    }
                }
            });

            deferred.resolve(showcaseCache);
        }, fail -> {
            deferred.reject(fail);
            ErrorHandler.getInstance().sendErrorReport(fail);
        });

        return showcasesPromise;
    }

    /**
     * Largest stored RealmOrder timestamp, or 0 when no orders are stored.
     */
    public static long getLastOrderDate() {
        Number lastOrderTime = Realm.getDefaultInstance().where(RealmOrder.class).max("timestamp");
        if (lastOrderTime != null) {
            return lastOrderTime.longValue();
        }
        return 0;
    }

    /**
     * Guard so fetchOrders attaches its listener once per session; reset clears it.
     */
    static boolean orders_fetched = false;

    /**
     * Attaches a child listener on company-order/companyId ordered by timestamp_updated, starting
     * at the newest local order timestamp, so only entries at or after it are delivered. Example:
     * a newest local value of 1700 loads entries with timestamp_updated of 1700 and above; with no
     * local orders it starts at 0.
     */
    public synchronized static void fetchOrders() {
        if (orders_fetched) {
            return;
        }
        // Set before the company lookup, so a second call made while the lookup is pending returns
        // early.
        orders_fetched = true;
        App.getSelfCompany().then(company -> {
            getFirebaseRef().child("company-order")
                    .child(company.getId())
                    .orderByChild("timestamp_updated")
                    .startAt(getLastOrderDate())
                    .addChildEventListener
                            (new ChildEventListener() {
                                @Override
                                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                                    // Every added child, including each existing entry at attach
                                    // time, is loaded through the cached order promise.
                                    getOrderForId(dataSnapshot.getKey());
                                }

                                @Override
                                public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                                    Timber.tag("ORDER CHANGED").d("TRUE");
                                }

                                @Override
                                public void onChildRemoved(DataSnapshot dataSnapshot) {
                                    Timber.tag("ORDER REMOVED").d("TRUE");
                                }

                                @Override
                                public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                                    Timber.tag("ORDER MOVED").d("TRUE");
                                    // A moved child, reported when a timestamp_updated change
                                    // reorders it, is requested again through getOrderForId, which
                                    // returns the cached promise when there is one.
                                    getOrderForId(dataSnapshot.getKey());
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                                }
                            });
        }).fail(e -> {
            Timber.tag("FAIL").d(e.getMessage());
            ErrorHandler.getInstance().sendErrorReport(e);
        });
    }

    /**
     * Stores orders/id in Realm and the order cache on a background AsyncTask. The first stored
     * snapshot posts CREATED, resolves with the id and detaches the listener. A missing order
     * resolves null and deletes the order's selected products from Realm.
     */
    public synchronized static Promise<String, Exception, Void> getOrderForId(final String id) {
        if (orderPromiseCache.get("order" + id) != null) {
            return orderPromiseCache.get("order" + id);
        }

        final Deferred deferred = new DeferredObject();
        final Promise promise = deferred.promise();
        orderPromiseCache.put("order" + id, promise);
        getFirebaseRef().child("orders").child(id).addValueEventListener(new ValueEventListener() {

            final ValueEventListener self = this;

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        if (dataSnapshot.getValue() == null) {
                            if (deferred.isPending()) {
                                deferred.resolve(null);
                            }
                            orderPromiseCache.remove(id);
                            // findAllAsync with a change listener waits until the query has loaded
                            // before each selected product is deleted.
                            Realm.getDefaultInstance().where(RealmSelectedProduct.class)
                                    .equalTo("orderId", id)
                                    .findAllAsync().addChangeListener((realmResults, orderedCollectionChangeSet) -> {
                                for (RealmSelectedProduct realmSelectedProduct : realmResults) {
                                    deleteSelectedProductFromRealm(realmSelectedProduct.getPrimaryKey());
                                }
                            });
                            getFirebaseRef().child("orders").child(id).removeEventListener(self);
                            return null;
                        }
                        try {
                            RealmOrder order;
                            Realm realm = Realm.getDefaultInstance();
                            // When the order already exists in Realm, that stored copy is written
                            // back and the snapshot is not mapped into a new object.
                            order = realm.where(RealmOrder.class).equalTo("id", id).findFirst();

                            if (order == null) {
                                // Firebase maps the snapshot straight into RealmOrder, and
                                // postInit and setValues prepare it before it is copied into
                                // Realm.
                                order = dataSnapshot.getValue(RealmOrder.class);
                                if (order == null) {
                                    return null;
                                }
                                order.postInit();
                                order.setValues();
                            }
                            // copyToRealmOrUpdate inserts or replaces by primary key, so storing
                            // the same order twice does not duplicate it.
                            realm.beginTransaction();
                            realm.copyToRealmOrUpdate(order);
                            realm.commitTransaction();
                            orderCache.put(id, order);
                            if (deferred.isPending()) {
                                OrderEvent orderEvent = new OrderEvent(id, OrderEvent.Type.CREATED);
                                EventBus.getDefault().post(orderEvent);
                                deferred.resolve(id);
                                getFirebaseRef().child("orders").child(id).removeEventListener(self);
                            } else {
                                OrderEvent orderEvent = new OrderEvent(order.getId(), OrderEvent.Type.UPDATED);
                                EventBus.getDefault().post(orderEvent);

                            }
                        } catch (Exception e) {
                            // Fallback for snapshots the Firebase mapper cannot convert: the raw
                            // map is turned into JSON, parsed with Gson into RealmOrder and stored
                            // the same way.
                            ErrorHandler.getInstance().sendErrorReport(e);
                            Gson gson = new Gson();
                            RealmOrder order = null;
                            HashMap<String, Object> orderDataObject;
                            try {
                                orderDataObject = (HashMap<String, Object>) dataSnapshot.getValue();

                            } catch (Exception ex) {
                                if (deferred.isPending()) {
                                    deferred.resolve(null);
                                }
                                orderPromiseCache.remove(id);
                                getFirebaseRef().child("orders").child(id).removeEventListener(self);
                                return null;
                            }
                            String jsonOrder = gson.toJson(orderDataObject);
                            if (jsonOrder != null) {
                                order = gson.fromJson(jsonOrder, RealmOrder.class);
                                order.postInit();
                                order.setValues();
                                Realm realm = Realm.getDefaultInstance();
                                realm.beginTransaction();
                                realm.copyToRealmOrUpdate(order);
                                realm.commitTransaction();
                                orderCache.put(id, order);
                                if (deferred.isPending()) {
                                    OrderEvent orderEvent = new OrderEvent(id, OrderEvent.Type.CREATED);
                                    EventBus.getDefault().post(orderEvent);
                                    deferred.resolve(id);
                                    getFirebaseRef().child("orders").child(id).removeEventListener(self);
                                } else {
                                    OrderEvent orderEvent = new OrderEvent(order.getId(), OrderEvent.Type.UPDATED);
                                    EventBus.getDefault().post(orderEvent);
                                }

                            }
                        }

                        return null;
                    }
                }.execute();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read resolves with the id, not null.
                deferred.resolve(id);
                if (databaseError != null) {
                    ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                }
            }
        });
        return promise;
    }

    /**
     * Wrapper around createNewProductWithPromise that discards the promise.
     */
    public synchronized static void createNewProduct(final Product p, final Catalogue c) {
        createNewProductWithPromise(p, c);
    }

    /**
     * Stamps the product with the signed-in company and user ids, saves it and registers it on the
     * company as a top-level product or as a child of its parent. The promise resolves with the
     * saved id, or an empty string when the save yields none. DataManager.self and selfCompany
     * must be set first, and getParent must not return null.
     */
    public synchronized static Promise createNewProductWithPromise(final Product p, final Catalogue c) {
        final Deferred deferred = new DeferredObject<>();
        Promise promise = deferred.promise();
        User u = DataManager.self;
        Company sc = DataManager.selfCompany;

        p.setBelongsToCompanyId(sc.getId());
        p.setBelongsToUserId(u.getId());

        // The company registration below uses p.getId() right after save() returns.
        Promise<String, Exception, Void> productPromise = p.save();
        if (p.getParent().isEmpty()) {
            sc.addProductAndSave(p.getId());
        } else {
            sc.addProductChildAndSave(p.getParent(), p.getId());
        }

        DefaultDeferredManager defaultDeferredManager = new DefaultDeferredManager();
        defaultDeferredManager.when(productPromise).then(result -> {
            if (result != null && !result.isEmpty()) {
                deferred.resolve(result);
            } else {
                deferred.resolve("");
            }
        });
        return promise;
    }

    /**
     * Generates push keys until one does not end in '-'. Example: a key ending in '-' is discarded
     * and another is made; a key ending in 'x' is returned. push() only creates the key on the
     * client and writes nothing.
     */
    public static String getValidNewKey() {
        char saved = '-';
        String key = "";

        while (saved == '-') {
            key = getFirebaseRef().push().getKey();
            saved = key.toCharArray()[key.length() - 1];
        }

        return key;
    }

    /**
     * Watches inquiries/id and handles each snapshot on App.inquiryHandler: it is mapped to
     * RealmInquiry, stored in Realm and announced as CREATED on the first snapshot, which resolves
     * with the id, or as UPDATED afterwards. A missing inquiry deletes its selected products
     * locally, detaches the listener and drops the cached promise.
     */
    public synchronized static Promise<String, Exception, Void> getInquiryForId(final String id) {
        if (inquiryPromiseCache.get(id) != null) {
            return inquiryPromiseCache.get(id);
        }
        final Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();
        inquiryPromiseCache.put(id, promise);
        getFirebaseRef().child("inquiries").child(id).addValueEventListener(new ValueEventListener() {

            ValueEventListener self = this;

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (dataSnapshot.getValue() != null) {
                    App.inquiryHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            RealmInquiry realmInquiry;
                            Realm realm = Realm.getDefaultInstance();
                            try {
                                // Tries Firebase's direct mapping first.
                                realmInquiry = dataSnapshot.getValue(RealmInquiry.class);
                            } catch (Exception e) {
                                ErrorHandler.getInstance().sendErrorReport(e);

                                Gson gson = new Gson();
                                HashMap<String, Object> inquiryDataObject = (HashMap<String, Object>) dataSnapshot.getValue();
                                HashMap<String, Object> product = (HashMap<String, Object>) inquiryDataObject.get("product");
                                // The Gson fallback adjusts two shapes: a text product price
                                // becomes 0, and a catalogue_id map is reduced to its first key.
                                // Example: catalogue_id {c1: true} becomes c1.
                                if (product != null && product.get("price") instanceof String) {
                                    product.remove("price");
                                    product.put("price", 0);
                                }

                                if (inquiryDataObject.get("catalogue_id") instanceof Map) {
                                    Map<String, Boolean> catalogueIdMap = (Map<String, Boolean>) inquiryDataObject.get("catalogue_id");
                                    inquiryDataObject.put("catalogue_id", catalogueIdMap.keySet().toArray()[0]);
                                }

                                // toJsonTree and then toJson give a JSON string that Gson parses
                                // back into RealmInquiry.
                                String jsonInquiry = gson.toJson(gson.toJsonTree(inquiryDataObject));
                                realmInquiry = gson.fromJson(jsonInquiry, RealmInquiry.class);
                            }
                            if (realmInquiry == null) {
                                deferred.resolve(null);
                                return;
                            }
                            realmInquiry.postInit();
                            realm.beginTransaction();
                            realm.copyToRealmOrUpdate(realmInquiry);
                            realm.commitTransaction();


                            if (deferred.isPending()) {
                                InquiryEvent inquiryEvent = new InquiryEvent(id, realmInquiry.getCatalogue_id(), InquiryEvent.Type.CREATED);
                                EventBus.getDefault().post(inquiryEvent);
                                deferred.resolve(id);
                            } else {

                                InquiryEvent inquiryEvent = new InquiryEvent(realmInquiry.getId(), realmInquiry.getCatalogue_id(), InquiryEvent.Type.UPDATED);
                                EventBus.getDefault().post(inquiryEvent);

                            }

                        }
                    });
                } else {
                    Realm realm = Realm.getDefaultInstance();
                    inquiryPromiseCache.remove(id);

                    // This branch runs on the Firebase callback thread and uses that thread's
                    // default Realm; each selected-product deletion posts a DELETED inquiry event
                    // when it finishes.
                    final RealmResults<RealmSelectedProduct> realmResults = realm.where(RealmSelectedProduct.class).equalTo("inquiryId", id).findAll();
                    for (RealmSelectedProduct realmSelectedProduct : realmResults) {

                        deleteSelectedProductFromRealm(realmSelectedProduct.getPrimaryKey())
                                .then(o -> {
                                    EventBus.getDefault().post(new InquiryEvent(id, "", InquiryEvent.Type.DELETED));
                                });
                    }

                    getFirebaseRef().child("inquiries").child(id).removeEventListener(self);
                    inquiryPromiseCache.remove(id);

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                inquiryPromiseCache.remove(id);
                if (databaseError != null) {
                    ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                }
            }
        });

        return inquiryPromiseCache.get(id);
    }

    /**
     * Largest stored inquiry timestamp_updated, or 0 when none are stored.
     */
    public static long getLastInquiryDate() {
        Number lastOrderTime = Realm.getDefaultInstance().where(RealmInquiry.class).max("timestamp_updated");
        if (lastOrderTime != null) {
            return lastOrderTime.longValue();
        }
        return 0;
    }

    static boolean inquiries_fetched = false;

    /**
     * Same once-per-session pattern as fetchOrders, for company-inquiry/companyId ordered by
     * timestamp_updated from the newest local inquiry; each added child is loaded through
     * getInquiryForId.
     */
    public synchronized static void fetchInquiries() {
        if (inquiries_fetched) {
            return;
        }
        inquiries_fetched = true;
        App.getSelfCompany().then(new DoneCallback<Company>() {
            @Override
            public void onDone(Company company) {
                getFirebaseRef().child("company-inquiry").child(company.getId()).orderByChild("timestamp_updated").startAt(getLastInquiryDate()).addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        getInquiryForId(dataSnapshot.getKey());
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                        Timber.d("Changed");
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                        Timber.d("Moved");
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Timber.d("Cancelled");
                        if (databaseError != null) {
                            ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                        }
                    }
                });
            }
        });

    }

    /**
     * Updates the read flag in Realm at once on the caller's thread, then writes the read flags
     * under the inquiry and the company's inquiry index in one multi-path update. The inquiry must
     * exist in Realm, since setRead is called on the lookup result directly.
     */
    public static void setInquiryRead(final String id, boolean isRead) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmInquiry realmInquiry = realm.where(RealmInquiry.class).equalTo("id", id).findFirst();
        realmInquiry.setRead(isRead);
        realm.commitTransaction();


        App.getSelfCompany().then(new DoneCallback<Company>() {
            @Override
            public void onDone(Company company) {

                Map<String, Object> updates = new HashMap<>();
                updates.put("/inquiries/" + id + "/read", true);
                updates.put("/company-inquiry/" + company.getId() + "/" + id + "/read", true);

                getFirebaseRef().updateChildren(updates, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        if (databaseError != null) {
                            Timber.tag("ERROR").d(databaseError.toString());
                        }
                    }
                });
            }
        });
    }


    /**
     * Returns the cached promise while a request is in flight or the stored credentials have not
     * expired, and otherwise starts a new request. It waits for a signed-in Firebase user,
     * force-refreshes that user's ID token, sends it as the idToken query parameter of a GET to
     * the temporary-credentials endpoint, and builds AWS Credentials from the response fields.
     */
    public synchronized static Promise<Credentials, Exception, Void> getS3credentials() {
        if (s3CredentialsPromise != null) {
            Calendar c = Calendar.getInstance();
            Date now = c.getTime();

            // s3Credentials is null while the first request is in flight, so the pending promise
            // is shared. Once credentials exist, a passed Expiration falls through and requests
            // new ones.
            if (s3Credentials != null) {
                if (now.before(s3Credentials.getExpiration())) {
                    return s3CredentialsPromise;
                }
            } else {
                return s3CredentialsPromise;
            }
        }

        final Deferred<Credentials, Exception, Void> deferred = new DeferredObject<>();
        s3CredentialsPromise = deferred.promise();

        // An AuthStateListener is called once on registration with the current state and again on
        // each change; it removes itself once a user is present, so the request is sent once.
        FirebaseAuth.getInstance().addAuthStateListener(new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();

                if (firebaseUser != null) {

                    firebaseAuth.removeAuthStateListener(this);

                    // getIdToken(true) forces a refresh from the server instead of using a cached
                    // token.
                    firebaseUser.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                        @Override
                        public void onComplete(@NonNull Task<GetTokenResult> task) {
                            if (task.isSuccessful()) {

                                String idToken = task.getResult().getToken();
                                // make network requests
                                String url = ApiConstants.getS3TemporaryCredentials() + "?idToken=" + idToken;
                                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                                        url, null,
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                try {
                                                    if (deferred.isPending()) {
                                                        Credentials credentials = new Credentials();
                                                        String expirationDate = null;

                                                        try {
                                                            expirationDate = response.getString("Expiration");

                                                            String awsAccessKeyId = response.getString("AccessKeyId");
                                                            String awsSecretAccessKey = response.getString("SecretAccessKey");
                                                            String awsSessionToken = response.getString("SessionToken");

                                                            credentials.setAccessKeyId(awsAccessKeyId);
                                                            credentials.setSecretAccessKey(awsSecretAccessKey);
                                                            credentials.setSessionToken(awsSessionToken);

                                                            // Expiration is parsed in UTC with the pattern
                                                            // yyyy-MM-dd'T'HH:mm:ss.SSS'Z'; a value that does
                                                            // not match raises ParseException and leaves the
                                                            // expiration unset.
                                                            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                                                            sf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                            Date parsedDate = null;
                                                            try {
                                                                parsedDate = sf.parse(expirationDate);
                                                                credentials.setExpiration(parsedDate);
                                                            } catch (ParseException e) {
                                                                Timber.e(e);
                                                            }

                                                        } catch (JSONException e) {
                                                            ErrorHandler.getInstance().sendErrorReport(e);
                                                        }

                                                        // The credentials are stored and resolved even when
                                                        // a JSON field was missing; they then hold only the
                                                        // fields read before the exception.
                                                        s3Credentials = credentials;
                                                        deferred.resolve(credentials);
                                                    }

                                                } catch (Exception e) {
                                                    s3CredentialsPromise = null;
                                                    Timber.e(e);
                                                }
                                            }
                                        }, new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // A network error clears the cached promise so the next
                                        // call tries again.
                                        s3CredentialsPromise = null;
                                        if (deferred.isPending()) {
                                            deferred.reject(error);
                                        }
                                        Timber.e(error);
                                    }
                                });

                                // Response caching is off, so each request fetches fresh
                                // credentials.
                                jsonObjReq.setShouldCache(false);

                                // Adding request to request queue
                                RequestQueueSingleton.getInstance(App.context).addToRequestQueue(jsonObjReq);

                            } else {
                                s3CredentialsPromise = null;
                                Exception e = task.getException();
                                Timber.e(e);
                                if (deferred.isPending()) {
                                    deferred.reject(e);
                                }
                            }
                        }
                    });

                } else {
                    // With no signed-in user the promise resolves null and is cleared so a later
                    // call can try again.
                    Timber.e(new Exception("firebase user is null"));
                    s3CredentialsPromise = null;
                    if (deferred.isPending()) {
                        deferred.resolve(null);
                    }
                }
            }
        });


        return s3CredentialsPromise;
    }

    /**
     * Deletes the files directly inside the external cache's temp pictures folder, on the
     * background handler; File.delete does not remove a subdirectory that still has files.
     */
    public static void cleanTempFiles() {

        App.backgroundHandler.post(() -> {
            File file = new File(App.context.getExternalCacheDir() + "/lanritra-temp-pics");
            if (file.exists() && file.isDirectory()) {
                for (File child : file.listFiles()) {
                    if (child != null) {
                        child.delete();
                    }
                }
            }
        });
    }

    /**
     * Runs on the main handler. It removes the order's inquiries, visitor (unless another order or
     * inquiry still uses it) and selected products from Realm, and asks the server to delete those
     * inquiries.
     */
    public synchronized static void deleteOrderFromRealm(final String orderId) {
        Timber.tag("DEBUG DELETE").d("DELETE ORDER" + orderId);
        // The transaction is posted to the main handler and runs later on that thread with its
        // default Realm, so this method returns before anything is deleted.
        App.mainHander.post(() -> Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                List<String> inquiryIds = new ArrayList<>();
                RealmResults<RealmInquiry> realmInquiries = realm.where(RealmInquiry.class).equalTo("order_id", orderId).findAll();
                for (RealmInquiry realmInquiry : realmInquiries) {
                    // Inquiries that are no longer valid skip the visitor and product deletion but
                    // are still included in deleteAllFromRealm below.
                    if (RealmObject.isValid(realmInquiry)) {
                        realmInquiry.deleteVisitorAndProduct();
                        if (realmInquiry.getId() != null) {
                            inquiryIds.add(realmInquiry.getId());
                        }
                    }
                    Timber.tag("DEBUG DELETE").d("DELETE INQUIRY" + realmInquiry.getId());
                }
                deleteInquiries(inquiryIds);
                realmInquiries.deleteAllFromRealm();
                RealmOrder realmOrder = realm.where(RealmOrder.class).equalTo("id", orderId).findFirst();
                if (realmOrder == null) {
                    return;
                }
                // The visitor is deleted only when no inquiry refers to it and no other order
                // does. Example: visitor v1 on orders o1 and o2; deleting o1 keeps v1, because o2
                // still counts.
                if (realmOrder.getVisitor() != null
                        && realm.where(RealmInquiry.class).equalTo("visitor.id", realmOrder.getVisitor().getId()).count() == 0
                        && realm.where(RealmOrder.class).equalTo("visitor.id", realmOrder.getVisitor().getId()).notEqualTo("id", orderId).count() == 0) {
                    Timber.tag("DEBUG DELETE").d("DELETE VISITOR" + realmOrder.getVisitor().getId());
                    realmOrder.getVisitor().deleteLocation();
                    RealmObject.deleteFromRealm(realmOrder.getVisitor());
                }
                if (realmOrder.getRealmSelectedProducts() != null) {
                    for (RealmSelectedProduct realmSelectedProduct : realmOrder.getRealmSelectedProducts()) {
                        // Each selected product is removed by a further main-handler post that
                        // runs after this transaction; an InquiryEvent DELETED is posted as each
                        // finishes.
                        deleteSelectedProductFromRealm(realmSelectedProduct.getPrimaryKey()).then(o -> {
                            EventBus.getDefault().post(new InquiryEvent("", "", InquiryEvent.Type.DELETED));
                        });
                    }
                }
                // The order row is deleted last, after its visitor and selected products have been
                // read from it.
                RealmObject.deleteFromRealm(realmOrder);
                EventBus.getDefault().post(new OrderDeleteEvent(orderId));
            }
        }));
    }

    /**
     * Sends the inquiry ids to the delete-inquiries API with the current user's ID token, and only
     * logs the outcome. An empty list returns without a request, and a signed-in Firebase user is
     * required.
     */
    private static void deleteInquiries(final List<String> inquiryIds) {
        if (inquiryIds != null && inquiryIds.isEmpty()) {
            return;
        }
        final RetrofitInterface service = RetrofitBuilder.getRetrofitInstanceForAPI().create(RetrofitInterface.class);
        // getIdToken(false) reuses the cached token while it is still valid.
        FirebaseAuth.getInstance().getCurrentUser().getIdToken(false).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(@NonNull Task<GetTokenResult> task) {
                String idToken = task.getResult().getToken();
                DeleteInquiry deleteInquiry = new DeleteInquiry();
                deleteInquiry.setInquiryIds(inquiryIds);
                service.deleteInquiries(idToken, deleteInquiry).enqueue(new retrofit2.Callback<HashMap>() {
                    @Override
                    public void onResponse(Call<HashMap> call, retrofit2.Response<HashMap> response) {
                        Timber.tag("Delete Inquiry").d("delete successful");
                    }

                    @Override
                    public void onFailure(Call<HashMap> call, Throwable t) {
                        ErrorHandler.getInstance().sendErrorReport(t.getMessage());
                        Timber.e(t);
                    }
                });
            }
        });
    }

    /**
     * Posts a main-thread transaction that deletes the selected product's line items, its inquiry
     * with that inquiry's visitor and product when it has one, its product and the row itself,
     * then posts InquiryDeletedEvent and UpdateInquiryUI. The promise resolves true whenever the
     * transaction runs, including when the row is missing and an exception is reported.
     */
    public synchronized static Promise deleteSelectedProductFromRealm(final String selectedProductPrimaryKey) {
        Timber.tag("DEBUG DELETE").d("DELETE SELECTED PRODUCT PRIMARY KEY" + selectedProductPrimaryKey);
        final Deferred deferred = new DeferredObject();
        App.mainHander.post(() -> Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                try {
                    RealmSelectedProduct realmSelectedProduct = realm.where(RealmSelectedProduct.class).equalTo("primaryKey", selectedProductPrimaryKey).findFirst();
                    realmSelectedProduct.getRealmLineItems().deleteAllFromRealm();
                    String inquiryId = realmSelectedProduct.getInquiryId();
                    if (!TextUtils.isEmpty(inquiryId)) {
                        RealmInquiry realmInquiry = Realm.getDefaultInstance().where(RealmInquiry.class).equalTo("id", inquiryId).findFirst();
                        if (realmInquiry != null) {
                            realmInquiry.deleteVisitorAndProduct();
                            RealmObject.deleteFromRealm(realmInquiry);
                        }
                    }
                    realmSelectedProduct.deleteProduct();
                    RealmObject.deleteFromRealm(realmSelectedProduct);
                    EventBus.getDefault().post(new InquiryDeletedEvent(selectedProductPrimaryKey));
                    EventBus.getDefault().post(new UpdateInquiryUI());
                } catch (Exception e) {
                    ErrorHandler.getInstance().sendErrorReport(e);
                    Log.d("Exception", e.toString());
                    Log.d("Exception", e.toString());
                }
                deferred.resolve(true);
            }
        }));
        return deferred.promise();
    }

    /**
     * For every order stored in Realm at call time, watches orders/orderId/id. When that value
     * disappears the order has been deleted on the server, so the local order is deleted and the
     * listener removed. Orders stored after this call are not watched by it.
     */
    public synchronized static void addListenerToOrders() {
        if (order_listener_added) {
            return;
        }
        order_listener_added = true;
        for (RealmOrder realmOrder : Realm.getDefaultInstance().where(RealmOrder.class).findAll()) {
            if (realmOrder != null && realmOrder.getId() != null) {
                final String orderId = realmOrder.getId();
                getFirebaseRef().child("orders").child(orderId).child("id").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() == null) {
                            deleteOrderFromRealm(orderId);
                            getFirebaseRef().child("orders").child(orderId).child("id").removeEventListener(this);
                            orderPromiseCache.remove(orderId);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        if (databaseError != null) {
                            ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                        }
                    }
                });
            }
        }
    }

    /**
     * Inquiry form of addListenerToOrders: when inquiries/inquiryId/id disappears, the inquiry's
     * selected products are deleted locally. This listener stays attached afterwards.
     */
    public synchronized static void addListenerToInquiries() {
        if (inquiry_listener_added) {
            return;
        }
        inquiry_listener_added = true;
        for (RealmInquiry realmInquiry : Realm.getDefaultInstance().where(RealmInquiry.class).findAll()) {
            if (realmInquiry != null && realmInquiry.getId() != null) {
                final String inquiryId = realmInquiry.getId();
                getFirebaseRef().child("inquiries").child(realmInquiry.getId()).child("id").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() == null) {
                            inquiryPromiseCache.remove(inquiryId);
                            final RealmResults<RealmSelectedProduct> realmResults = Realm.getDefaultInstance().where(RealmSelectedProduct.class).equalTo("inquiryId", inquiryId).findAll();
                            for (RealmSelectedProduct realmSelectedProduct : realmResults) {
                                deleteSelectedProductFromRealm(realmSelectedProduct.getPrimaryKey());
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        if (databaseError != null) {
                            ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                        }
                    }
                });
            }
        }
    }

    /**
     * Watches config/ami-banner, where a missing or non-Boolean value counts as false. Every
     * change updates shouldShowBanner and posts AMIBannerEvent.
     */
    public synchronized static void startListeningForBanner() {
        if (startedListeningForBanner) {
            return;
        }
        startedListeningForBanner = true;
        getFirebaseRef().child("config").child("ami-banner").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                setShouldShowBanner(dataSnapshot.getValue() != null && dataSnapshot.getValue() instanceof Boolean
                        ? (Boolean) dataSnapshot.getValue() : false);
                EventBus.getDefault().post(new AMIBannerEvent());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                if (databaseError != null) {
                    ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                }
            }
        });
    }

    /**
     * Single shared promise for getPaymentNotifyCompanies; reset and cancelled reads null it.
     */
    static Promise companyNotifyPaymentPromise;

    /**
     * Watches payment-notify-companies/companyId. Each snapshot refreshes the shared
     * companyAccountInfo, saves its expiry date in preferences and asks CompanyRepository to
     * refresh the plan banner. The first resolves with the snapshot key, the company id. The
     * promise is shared regardless of companyId, so a call for another company gets the first
     * one's promise.
     */
    public static Promise getPaymentNotifyCompanies(String companyId) {
        if (companyNotifyPaymentPromise != null) {
            return companyNotifyPaymentPromise;
        }
        final Deferred deferred = new DeferredObject();
        companyNotifyPaymentPromise = deferred.promise();

        getFirebaseRef().child("payment-notify-companies").child(companyId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                CompanyAccountInfo companyAccountInfo = DataManager.companyAccountInfo;
                if (companyAccountInfo == null) {
                    // A null snapshot still creates the info object when none exists, passing the
                    // null map to its constructor; an existing object keeps its previous data.
                    companyAccountInfo = new CompanyAccountInfo((HashMap<String, Object>) dataSnapshot.getValue());
                }

                if (dataSnapshot.getValue() != null) {
                    companyAccountInfo.dataObject = (HashMap<String, Object>) dataSnapshot.getValue();
                }
                DataManager.companyAccountInfo = companyAccountInfo;
                SharedPreferencesHelper.getInstance().setExpiryTime(DataManager.companyAccountInfo.getExpiryDate());
                CompanyRepository.getInstance().fetchPlanBanner(true);

                if (deferred.isPending()) {
                    deferred.resolve(dataSnapshot.getKey());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                DataManager.companyNotifyPaymentPromise = null;
                if (deferred.isPending()) {
                    deferred.reject(databaseError.toException());
                }
            }
        });
        return companyNotifyPaymentPromise;
    }

    /**
     * Writes one feedback record under a new push key in android-user-feedback, stamped with the
     * server's creation time; name, company name and phone are included only when non-empty. After
     * a successful write, a thank-you toast appears only for ratings below 4, so 3.5 shows it and
     * 4 does not.
     */
    public static void saveFeedback(String feedback, float rating, String companyId, String userId, String userName, String companyName, String phoneNo) {
        String feedbackId = getFirebaseRef().push().getKey();
        HashMap<String, Object> data = new HashMap<>();
        data.put("id", feedbackId);
        data.put("company_id", companyId);
        data.put("user_id", userId);
        data.put("timestamp_created", ServerValue.TIMESTAMP);
        data.put("feedback", feedback);
        data.put("rating", rating);
        if (!TextUtils.isEmpty(userName)) {
            data.put("user_name", userName);
        }
        if (!TextUtils.isEmpty(companyName)) {
            data.put("company_name", companyName);
        }
        if (!TextUtils.isEmpty(phoneNo)) {
            data.put("phone_no", phoneNo);
        }
        getFirebaseRef().child("android-user-feedback").child(feedbackId).setValue(data, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError == null) {
                    if (rating < 4) {
                        Utility.showToast(App.context.getString(R.string.thank_you_for_your_feedback));
                    }
                }
            }
        });
    }

    /**
     * Builds one group-link showcase for several catalogues, shared by hash. Once the user and
     * company are known it fills a GROUP showcase with the catalogue ids and cached catalogues,
     * creates it, reloads it through getGroupCatalogueShowcaseForId, then hands the result to the
     * callback and resolves. A failed creation shows a toast, calls back with null, rejects and
     * drops the hash entry so the hash can be tried again.
     */
    public static Promise createMultipleCatalogueLink(String hash, Set<String> catalogues, boolean isQRCodeShowcase, Callback<Showcase> callback) {
        if (multipleCatalogueShowcasePromiseCache.get(hash) != null) {
            return multipleCatalogueShowcasePromiseCache.get(hash);
        }

        final Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();
        multipleCatalogueShowcasePromiseCache.put(hash, promise);

        Promise getUser = App.getSelfUser();
        Promise getCompany = App.getSelfCompany();

        final DefaultDeferredManager defaultDeferredManager = new DefaultDeferredManager();

        defaultDeferredManager.when(getUser, getCompany).then(multipleResults -> {

            User u = (User) multipleResults.get(0).getResult();
            Company c = (Company) multipleResults.get(1).getResult();

            final Showcase showcase = new Showcase();
            // create a new showcase
            for (String id : catalogues) {
                if (!TextUtils.isEmpty(id)) {
                    showcase.addCatalogueId(id);
                    showcase.addCatalogue(getCatalogue(id));
                }
            }

            showcase.setSentByUserId(u.getId());
            showcase.setSentByCompanyId(c.getId());
            // Fixed settings for each group link: the label Catalogue Link, no name, a creation
            // time from the device clock, and identity verification and image downloads turned
            // off.
            showcase.setSentToGroupName("Catalogue Link");
            showcase.setShowcaseType(Showcase.SHOWCASE_TYPE.GROUP);
            showcase.setShowcaseName(null);
            showcase.setTimestamp_created(System.currentTimeMillis());
            showcase.setIdentityVerification(false);
            showcase.setImageDownloadAllowed(false);

            createNewShowcaseForMultipleCatalogue(hash, c, showcase).then(new DoneCallback<Showcase>() {
                @Override
                public void onDone(Showcase result) {
                    getGroupCatalogueShowcaseForId(showcase.getId(), isQRCodeShowcase).then(new DoneCallback<Showcase>() {
                        @Override
                        public void onDone(Showcase groupShowcase) {

                            if (callback != null) {
                                callback.done(groupShowcase);
                            }

                            if (deferred.isPending()) {
                                deferred.resolve(groupShowcase);
                            }
                        }
                    });
                }
            }).fail(new FailCallback<Exception>() {
                @Override
                public void onFail(Exception result) {
                    Utility.showToast(App.context.getString(R.string.failed_to_create_new_link));
                    result.printStackTrace();
                    if (callback != null)
                        callback.done(null);

                    if (deferred.isPending()) {
                        deferred.reject(null);
                    }

                    multipleCatalogueShowcasePromiseCache.remove(hash);

                    ErrorHandler.getInstance().sendErrorReport(result);
                }
            });
        });

        return multipleCatalogueShowcasePromiseCache.get(hash);
    }

    /**
     * Writes the group showcase under group-catalogue-showcases with a new key, claims a slug in
     * domainMapGroup, links it to the company and, when a hash is given, records the hash against
     * the showcase id under group-showcase-hash. The promise settles after the slug is claimed and
     * rejects if the initial write failed.
     */
    public synchronized static Promise<Showcase, Exception, Void> createNewShowcaseForMultipleCatalogue(final String hash, final Company company, final Showcase showcase) {
        final Deferred<Showcase, Exception, Void> deferred = new DeferredObject<>();
        Promise<Showcase, Exception, Void> promise = deferred.promise();
        String showcaseId = getValidNewKey();
        final DatabaseReference ref = getFirebaseRef().child("group-catalogue-showcases").child(showcaseId);

        showcase.setId(ref.getKey());
        showcase.setShowcaseName(showcase.getShowcaseName());
        ref.setValue(showcase.getDataObject(), new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(final DatabaseError databaseError, DatabaseReference databaseReference) {
                DataManager.setShowcaseSlug(company, showcase, DataManager.getRandomString(), new GenericCallback() {
                    @Override
                    public void done() {
                        company.addGroupCatalogueShowcaseAndSave(ref.getKey());
                        if (!TextUtils.isEmpty(hash)) {
                            setShowcaseHash(hash, company.getId(), ref.getKey()).then(new AndroidDoneCallback() {
                                @Override
                                public void onDone(Object result) {
                                    if (result instanceof Boolean) {
                                        Timber.d("Saved hash: " + result);
                                    }
                                }

                                @Override
                                public AndroidExecutionScope getExecutionScope() {
                                    return AndroidExecutionScope.UI;
                                }
                            });
                        }
                        if (databaseError == null) {
                            deferred.resolve(showcase);
                        } else {
                            deferred.reject(new RuntimeException("CREAE NEW SHOWCASE ON SERVER FAILED"));
                            ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                        }
                    }
                });

            }
        });

        return promise;
    }

    /**
     * Group-link slug claim under domainMapGroup/companySlug/randomSlug, with no catalogue part;
     * it retries with a new slug on the background handler until a transaction commits without
     * error.
     */
    public synchronized static void setShowcaseSlug(final Company company, final Showcase showcase, final String randomSlug, final GenericCallback callback) {
        final String companySlug = Slug.makeSlug(company.getName());

        getFirebaseRef().child("domainMapGroup").child(companySlug).child(randomSlug).runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {

                if (mutableData.getValue() == null) {
                    mutableData.setValue(showcase.getId());
                    return Transaction.success(mutableData);
                }

                return null;

            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                if (databaseError == null && committed) {
                    showcase.setSlugAndSave(randomSlug, companySlug);
                    if (callback != null) {
                        callback.done();
                    }
                } else {
                    App.backgroundHandler.post(() -> setShowcaseSlug(company, showcase, getRandomString(), callback));
                }
            }
        });
    }

    /**
     * Maps the hash to the showcase id at group-showcase-hash/companyId/hash. On error it rejects
     * with false, and the pending check then stops the following resolve; on success it resolves
     * true.
     */
    public synchronized static Promise setShowcaseHash(final String hash, final String companyId, final String showcaseId) {
        final Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();

        getFirebaseRef().child("group-showcase-hash").child(companyId).child(hash).setValue(showcaseId, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null && deferred.isPending()) {
                    deferred.reject(false);
                    ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                }
                if (deferred.isPending()) {
                    deferred.resolve(true);
                }
            }
        });

        return promise;
    }

    /**
     * Writes the device info map to company-uuid/companyId/deviceUuid, with the same reject-false
     * or resolve-true outcome as setShowcaseHash.
     */
    public synchronized static Promise setDeviceInfo(final String companyId, final String deviceUuid, final HashMap<String, Object> info) {
        final Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();

        getFirebaseRef().child("company-uuid").child(companyId).child(deviceUuid).setValue(info, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null && deferred.isPending()) {
                    deferred.reject(false);
                    ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                }
                if (deferred.isPending()) {
                    deferred.resolve(true);
                }
            }
        });

        return promise;
    }

    /**
     * Writes three linked entries in one multi-path update:
     * domainMap/company/catalogueType/randomSlug pointing to the showcase key, domainMapTags at
     * the same path with phone, country and customer name, and a reverse entry under the signed-in
     * company, showcase key and encoded phone that points back to
     * company/catalogueType/randomSlug. Resolves true on success and null on error.
     */
    public synchronized static Promise setDomainMapTags(final String company, final String catalogueType, final String randomSlug, final String countryCode, final String phoneNumber, final String customerName, final String multipleCatalogueShowcasePushKey) {
        final Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();

        App.getSelfCompany().then(new DoneCallback<Company>() {
            @Override
            public void onDone(final Company selfCompany) {
                Map<String, Object> updates = new HashMap<>();
                DomainTag domainTags = new DomainTag();
                domainTags.setQs_phone_number(phoneNumber);
                domainTags.setShowcaseId(multipleCatalogueShowcasePushKey);
                domainTags.setQs_phone_country(countryCode);
                domainTags.setQs_customer_name(customerName);

                // The reverse entry is keyed by the country code joined to the phone number before
                // encoding, so getReverseDomainMapTag must be given the same pair to find it.
                String encodedPhoneNumber = Utility.encode(countryCode + phoneNumber);

                // Make domain map
                updates.put("domainMap" + "/" + company + "/" + catalogueType + "/" + randomSlug, multipleCatalogueShowcasePushKey);

                // Make domain tags
                updates.put("domainMapTags" + "/" + company + "/" + catalogueType + "/" + randomSlug, domainTags);

                // Make reverse domain map --- table pushKey/encodedPhoneNumber/domainMapPathToThisPath
                updates.put("reverseDomainMapTags" + "/" + selfCompany.getId() + "/" + multipleCatalogueShowcasePushKey + "/" + encodedPhoneNumber, company + "/" + catalogueType + "/" + randomSlug);

                getFirebaseRef().updateChildren(updates, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference reference) {
                        if (databaseError != null) {
                            ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                            if (deferred.isPending()) {
                                deferred.resolve(null);
                            }
                        } else {
                            if (deferred.isPending()) {
                                deferred.resolve(true);
                            }
                        }
                    }
                });
            }
        });
        return promise;
    }

    /**
     * Reads the current customer name once, then overwrites it at
     * domainMapTags/path/qs_customer_name. Resolves true on success, and false on a write error or
     * a cancel with an error.
     */
    public synchronized static Promise setDomainTagCustomerName(final String path, final String customerName) {
        final Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();
        getFirebaseRef().child("domainMapTags").child(path).child("qs_customer_name").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String, Object> updatePath = new HashMap<>();
                String name = "domainMapTags/" + path + "/qs_customer_name";
                updatePath.put(name, customerName);

                getFirebaseRef().updateChildren(updatePath, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        if (databaseError != null) {
                            ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                            if (deferred.isPending()) {
                                deferred.resolve(false);
                            }
                        } else {
                            if (deferred.isPending()) {
                                deferred.resolve(true);
                            }
                        }

                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (databaseError != null) {
                    ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                    if (deferred.isPending()) {
                        deferred.resolve(false);
                    }
                } else {
                    if (deferred.isPending()) {
                        deferred.resolve(true);
                    }
                }
            }
        });
        return promise;
    }

    /**
     * Looks up the domainMap path stored for a showcase key and phone, resolving with that path or
     * with null when absent. The listener stays attached, but only the first value settles the
     * promise.
     */
    public synchronized static Promise getReverseDomainMapTag(final String pushKey, final String countryCode, final String phone) {
        final Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();
        App.getSelfCompany().then(new DoneCallback<Company>() {
            @Override
            public void onDone(Company selfCompany) {
                String encodePhone = Utility.encode(countryCode + phone);
                getFirebaseRef().child("reverseDomainMapTags").child(selfCompany.getId()).child(pushKey).child(encodePhone).addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                            if (deferred.isPending()) {
                                deferred.resolve(dataSnapshot.getValue());
                            }
                        } else {
                            if (deferred.isPending()) {
                                deferred.resolve(null);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        if (databaseError != null) {
                            ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                        } else {
                            if (deferred.isPending()) {
                                deferred.resolve(null);
                            }
                        }
                    }
                });
            }
        });
        return promise;
    }

    /**
     * qrCodeMetaCache holds the company's QR metadata from companies-qr-meta, kept current by
     * getQRShowcaseMeta.
     */
    static Promise qrCodeMetaPromise;
    public static QRCodeMeta qrCodeMetaCache;

    /**
     * Writes companies-qr-meta/companyId/qr_showcase_id and resolves true or false; it never
     * rejects.
     */
    public static Promise setCompanyQRMeta(String qrShowcaseId) {
        final Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();
        App.getSelfCompany().then(new DoneCallback<Company>() {
            @Override
            public void onDone(Company company) {
                if (company != null) {
                    Map<String, Object> updatePath = new HashMap<>();
                    String path = "companies-qr-meta/" + company.getId() + "/qr_showcase_id";
                    updatePath.put(path, qrShowcaseId);
                    getFirebaseRef().updateChildren(updatePath, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            if (databaseError != null) {
                                ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                                if (deferred.isPending()) {
                                    deferred.resolve(false);
                                }
                            } else {
                                if (deferred.isPending()) {
                                    deferred.resolve(true);
                                }
                            }
                        }
                    });
                }
            }
        });

        return promise;
    }

    /**
     * Shared promise that watches companies-qr-meta/companyId. Each value updates qrCodeMetaCache
     * in place and posts PublishQR; a missing node clears the cache and the shared promise and
     * resolves null.
     */
    public static Promise getQRShowcaseMeta() {
        if (qrCodeMetaPromise != null) {
            return qrCodeMetaPromise;
        }
        final Deferred deferred = new DeferredObject();
        qrCodeMetaPromise = deferred.promise();
        App.getSelfCompany().then(dataResult -> {
            if (dataResult != null) {
                getFirebaseRef().child("companies-qr-meta").child(dataResult.getId()).addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                            QRCodeMeta qrCodeMeta = qrCodeMetaCache;
                            if (qrCodeMeta == null) {
                                qrCodeMeta = new QRCodeMeta((HashMap<String, Object>) dataSnapshot.getValue());
                            }
                            qrCodeMeta.dataObject = (HashMap<String, Object>) dataSnapshot.getValue();
                            qrCodeMetaCache = qrCodeMeta;
                            EventBus.getDefault().post(new PublishQR());
                            if (deferred.isPending()) {
                                deferred.resolve(qrCodeMeta);
                            }
                        } else {
                            qrCodeMetaCache = null;
                            qrCodeMetaPromise = null;
                            if (deferred.isPending()) {
                                deferred.resolve(null);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        qrCodeMetaPromise = null;
                        if (deferred.isPending()) {
                            deferred.reject(new RuntimeException("can't get QR Code meta"));
                        }
                        if (databaseError != null) {
                            ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                        }
                    }
                });
            }
        });
        return qrCodeMetaPromise;
    }

    static Promise publishQRPromise;

    /**
     * Watches config/publish-qr, where a non-Boolean value counts as false. Each change caches the
     * flag, copies it into the publish_qr_code preference and posts PublishQR. The promise
     * resolves with the raw snapshot value, which may be null.
     */
    public static Promise getPublishQRConfig() {
        if (publishQRPromise != null) {
            return publishQRPromise;
        }

        final Deferred deferred = new DeferredObject();
        publishQRPromise = deferred.promise();

        getFirebaseRef().child("config").child("publish-qr").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null && dataSnapshot.getValue() instanceof Boolean) {
                    publishQRCache.put(dataSnapshot.getKey(), (Boolean) dataSnapshot.getValue());
                } else {
                    publishQRCache.put(dataSnapshot.getKey(), false);
                }

                // The cache is keyed by the snapshot key and read back right after being set, so
                // get never returns null here.
                SharedPreferencesHelper.getInstance().putSharedPreference("publish_qr_code", publishQRCache.get(dataSnapshot.getKey()).booleanValue());
                EventBus.getDefault().post(new PublishQR());

                if (deferred.isPending()) {
                    deferred.resolve(dataSnapshot.getValue());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                publishQRPromise = null;
                if (deferred.isPending()) {
                    deferred.reject(databaseError.toException());
                }
                if (databaseError != null) {
                    ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                }
            }
        });

        return publishQRPromise;
    }

    /**
     * Group-link form of setDomainMapTags, writing domainMapGroup, domainMapGroupTags and
     * reverseDomainMapGroupTags entries for company/randomSlug in one multi-path update.
     */
    public synchronized static Promise setDomainMapGroupTags(final String company, final String randomSlug, final String countryCode, final String phoneNumber, final String customerName, final String pushKeyToGroupTag) {
        final Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();
        App.getSelfCompany().then(new DoneCallback<Company>() {
            @Override
            public void onDone(final Company selfCompany) {
                Map<String, Object> updates = new HashMap<>();
                DomainTag domainTags = new DomainTag();
                domainTags.setQs_phone_number(phoneNumber);
                domainTags.setShowcaseId(pushKeyToGroupTag);
                domainTags.setQs_phone_country(countryCode);
                domainTags.setQs_customer_name(customerName);

                String encodedPhoneNumber = Utility.encode(countryCode + phoneNumber);

                // Make domain map
                updates.put("domainMapGroup" + "/" + company + "/" + randomSlug, pushKeyToGroupTag);

                // Make domain tags
                updates.put("domainMapGroupTags" + "/" + company + "/" + randomSlug, domainTags);

                // Make reverse domain map --- table pushKey/encodedPhoneNumber/domainMapPathToThisPath
                updates.put("reverseDomainMapGroupTags" + "/" + selfCompany.getId() + "/" + pushKeyToGroupTag + "/" + encodedPhoneNumber, company + "/" + randomSlug);

                getFirebaseRef().updateChildren(updates, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference reference) {
                        if (databaseError != null) {
                            ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                            if (deferred.isPending()) {
                                deferred.resolve(null);
                            }
                        } else {
                            if (deferred.isPending()) {
                                deferred.resolve(true);
                            }
                        }
                    }
                });
            }
        });

        return promise;
    }

    /**
     * Group-link form of getReverseDomainMapTag that reads reverseDomainMapGroupTags.
     */
    public synchronized static Promise getReverseDomainMapGroupTag(final String pushKey, final String countryCode, final String phone) {
        final Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();
        App.getSelfCompany().then(new DoneCallback<Company>() {
            @Override
            public void onDone(Company selfCompany) {
                String encodePhone = Utility.encode(countryCode + phone);
                getFirebaseRef().child("reverseDomainMapGroupTags").child(selfCompany.getId()).child(pushKey).child(encodePhone).addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                            if (deferred.isPending()) {
                                deferred.resolve(dataSnapshot.getValue());
                            }
                        } else {
                            if (deferred.isPending()) {
                                deferred.resolve(null);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        if (databaseError != null) {
                            ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                        } else {
                            if (deferred.isPending()) {
                                deferred.resolve(null);
                            }
                        }
                    }
                });
            }
        });
        return promise;
    }

    /**
     * Group-link form of setDomainTagCustomerName under domainMapGroupTags.
     */
    public synchronized static Promise setDomainGroupTagCustomerName(final String path, final String customerName) {
        final Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();
        getFirebaseRef().child("domainMapGroupTags").child(path).child("qs_customer_name").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String, Object> updates = new HashMap<>();
                String name = "domainMapGroupTags/" + path + "/qs_customer_name";
                updates.put(name, customerName);

                getFirebaseRef().updateChildren(updates, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        if (databaseError != null) {
                            ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                            if (deferred.isPending()) {
                                deferred.resolve(false);
                            }
                        } else {
                            if (deferred.isPending()) {
                                deferred.resolve(true);
                            }
                        }

                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (databaseError != null) {
                    ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                    if (deferred.isPending()) {
                        deferred.resolve(false);
                    }
                } else {
                    if (deferred.isPending()) {
                        deferred.resolve(true);
                    }
                }
            }
        });
        return promise;
    }

    /**
     * Watches paid-companies-meta/companyId. A value is processed into PaidPlanMeta and stored as
     * paid status, and the self company is requested again so company data reloads. A missing node
     * calls DeviceManager postStore(false) and resolves null. A cancel stores unpaid status and
     * clears the shared promise.
     */
    public synchronized static Promise getPaidPlanDetail(String companyId) {
        if (paidPlanPromise != null) {
            return paidPlanPromise;
        }
        final Deferred deferred = new DeferredObject();
        paidPlanPromise = deferred.promise();
        getFirebaseRef().child("paid-companies-meta").child(companyId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    PaidPlanMeta paidPlanMeta = PaidPlanHelper.getInstance().createPaidMetaClass().process(dataSnapshot.getValue());
                    SharedPreferencesHelper.getInstance().setPaidPlanStatus(paidPlanMeta, true);
                    // Clearing the cached self-company promise before asking again starts a fresh
                    // company load.
                    App.selfCompanyPromise = null;
                    App.getSelfCompany();
                    if (deferred.isPending()) {
                        deferred.resolve(dataSnapshot.getValue());
                    }
                } else {
                    DeviceManager.getInstance().postStore(false);
                    if (deferred.isPending()) {
                        deferred.resolve(null);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                SharedPreferencesHelper.getInstance().setPaidPlanStatus(null, false);
                paidPlanPromise = null;
                if (deferred.isPending()) {
                    deferred.reject(databaseError.toException());
                }
                if (databaseError != null) {
                    ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                }
            }
        });

        return paidPlanPromise;
    }

    /**
     * Last qr-config data, updated in place by getQRConfig.
     */
    static QRConfigData qrConfigData;

    /**
     * Watches qr-config. Each value updates qrConfigData, resolves the promise the first time and
     * posts the config object on EventBus; a missing node rejects.
     */
    public static Promise getQRConfig() {
        if (qrConfigPromise != null) {
            return qrConfigPromise;
        }

        final Deferred deferred = new DeferredObject();
        qrConfigPromise = deferred.promise();

        getFirebaseRef().child("qr-config").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    QRConfigData qrConfigDataCache = qrConfigData;
                    if (qrConfigDataCache == null) {
                        qrConfigDataCache = new QRConfigData((HashMap<String, Object>) dataSnapshot.getValue());
                    }
                    qrConfigDataCache.dataObject = ((HashMap<String, Object>) dataSnapshot.getValue());
                    qrConfigData = qrConfigDataCache;
                    if (deferred.isPending()) {
                        deferred.resolve(qrConfigDataCache);
                    }
                    EventBus.getDefault().post(qrConfigDataCache);
                } else {
                    qrCodeMetaPromise = null;
                    if (deferred.isPending()) {
                        deferred.reject(new RuntimeException("Can't get qr-config"));
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                qrCodeMetaPromise = null;
                if (databaseError != null) {
                    ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                }
            }
        });
        return qrConfigPromise;
    }

    static Promise qrConfigPromise;
    static Promise referralProgramPromise;


    /**
     * Watches config/android-referral-program, where a non-Boolean value counts as false. Each
     * change copies the flag into the enable_referral_program preference and posts
     * ReferralListener.
     */
    public static Promise getReferralProgramConfig() {

        if (referralProgramPromise != null) {
            return referralProgramPromise;
        }

        final Deferred deferred = new DeferredObject();
        referralProgramPromise = deferred.promise();

        getFirebaseRef().child("config").child("android-referral-program").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null && dataSnapshot.getValue() instanceof Boolean) {
                    referralProgramCache.put(dataSnapshot.getKey(), (Boolean) dataSnapshot.getValue());
                } else {
                    referralProgramCache.put(dataSnapshot.getKey(), false);
                }

                SharedPreferencesHelper.getInstance().putSharedPreference("enable_referral_program", referralProgramCache.get(dataSnapshot.getKey()).booleanValue());
                EventBus.getDefault().post(new ReferralListener());
                if (deferred.isPending()) {
                    deferred.resolve(dataSnapshot.getValue());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                referralProgramPromise = null;
                if (deferred.isPending()) {
                    deferred.reject(databaseError.toException());
                }
                if (databaseError != null) {
                    ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                }

            }
        });
        return referralProgramPromise;
    }

    /**
     * Returns nothing: it watches config/search_debounce_time and stores each value in
     * preferences. The value is cast to Long, so the node must hold a whole number or be empty.
     */
    public static void getSearchDebounceTime() {

         getFirebaseRef().child("config").child("search_debounce_time").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Long interval = (Long) dataSnapshot.getValue();
                SharedPreferencesHelper.getInstance().setSearchDebounceTime(interval);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) { }
        });
    }

    static Promise currencyExchangePromiseCache;

    /**
     * Shared promise watching exchange-rates. Each value is merged into currencyExchangeMap with
     * putAll, so keys absent from a newer snapshot keep their old values; a missing node clears
     * the map and resolves null. A cancel with an error clears the map and the shared promise,
     * then resolves false.
     */
    public static Promise getCurrencyValue() {
        if (currencyExchangePromiseCache != null) {
            return currencyExchangePromiseCache;
        }
        final Deferred deferred = new DeferredObject();
        currencyExchangePromiseCache = deferred.promise();
        getFirebaseRef().child("exchange-rates").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    currencyExchangeMap.putAll((HashMap<String, Object>) dataSnapshot.getValue());
                    if (deferred.isPending()) {
                        deferred.resolve(dataSnapshot.getValue());
                    }
                } else {
                    currencyExchangeMap.clear();
                    if (deferred.isPending()) {
                        deferred.resolve(null);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (databaseError != null) {
                    currencyExchangeMap.clear();
                    currencyExchangePromiseCache = null;
                    ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                }
                if (deferred.isPending()) {
                    deferred.resolve(false);
                }
            }
        });
        return currencyExchangePromiseCache;
    }

    /**
     * Single read of duplicated-catalogues/companyId/catalogueId that resolves the raw value, or
     * null when absent or on a cancel.
     */
    public static Promise getDuplicateCatalogueDetail(String companyId, String catalogueId) {
        final Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();
        getFirebaseRef().child("duplicated-catalogues").child(companyId).child(catalogueId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    if (deferred.isPending()) {
                        deferred.resolve(dataSnapshot.getValue());
                    }
                } else {
                    if (deferred.isPending()) {
                        deferred.resolve(null);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (databaseError != null) {
                    ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                    Timber.e(databaseError.getMessage());
                }
                if (deferred.isPending()) {
                    deferred.resolve(null);
                }
            }
        });
        return promise;
    }

    /**
     * Resell form of setDomainMapTags: the tag holds only the showcase key and a resell marker,
     * and the reverse entry is keyed by the encoded marker text where a phone number would go.
     */
    public synchronized static Promise setDomainMapTagsForResell(final String company, final String catalogueType, final String randomSlug, final String multipleCatalogueShowcasePushKey) {
        final Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();
        App.getSelfCompany().then(new DoneCallback<Company>() {
            @Override
            public void onDone(final Company selfCompany) {
                Map<String, Object> updates = new HashMap<>();
                DomainTag domainTags = new DomainTag();
                domainTags.setShowcaseId(multipleCatalogueShowcasePushKey);
                domainTags.setResell_catalogue("resell_catalogue");

                String encodedPhoneNumber = Utility.encode("resell_catalogue");

                // Make domain map
                updates.put("domainMap" + "/" + company + "/" + catalogueType + "/" + randomSlug, multipleCatalogueShowcasePushKey);

                // Make domain tags
                updates.put("domainMapTags" + "/" + company + "/" + catalogueType + "/" + randomSlug, domainTags);

                // Make reverse domain map --- table pushKey/encodedPhoneNumber/domainMapPathToThisPath
                updates.put("reverseDomainMapTags" + "/" + selfCompany.getId() + "/" + multipleCatalogueShowcasePushKey + "/" + encodedPhoneNumber, company + "/" + catalogueType + "/" + randomSlug);

                getFirebaseRef().updateChildren(updates, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference reference) {
                        if (databaseError != null) {
                            ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                            if (deferred.isPending()) {
                                deferred.resolve(null);
                            }
                        } else {
                            if (deferred.isPending()) {
                                deferred.resolve(true);
                            }
                        }
                    }
                });
            }
        });
        return promise;
    }

    /**
     * Finds the resell domainMap path for a showcase key through the reverse entry keyed by the
     * encoded resell marker, resolving with the path or null.
     */
    public synchronized static Promise getReverseDomainMapTagForResell(final String pushKey) {
        final Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();
        App.getSelfCompany().then(selfCompany -> {
            String encodedPhone = Utility.encode("resell_catalogue");
            getFirebaseRef().child("reverseDomainMapTags").child(selfCompany.getId()).child(pushKey).child(encodedPhone).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                        if (deferred.isPending()) {
                            deferred.resolve(dataSnapshot.getValue());
                        }
                    } else {
                        if (deferred.isPending()) {
                            deferred.resolve(null);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    if (databaseError != null) {
                        ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                        if (deferred.isPending()) {
                            deferred.resolve(null);
                        }
                    } else {
                        if (deferred.isPending()) {
                            deferred.resolve(null);
                        }
                    }
                }
            });
        });

        return promise;
    }

    /**
     * Single read of domainMap/domainMapPath that resolves the stored showcase id, or null.
     */
    public static Promise getShowCaseIdFromDomainMap(String domainMapPath) {
        final Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();
        getFirebaseRef().child("domainMap").child(domainMapPath).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    deferred.resolve(dataSnapshot.getValue());
                } else {
                    if (deferred.isPending()) {
                        deferred.resolve(null);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (databaseError != null) {
                    Timber.e(databaseError.getMessage());
                    ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                }
                if (deferred.isPending()) {
                    deferred.resolve(null);
                }
            }
        });
        return promise;
    }

    /**
     * Single read of showcases/showcaseId/catalogueId that resolves its raw value, or null when
     * absent or on a cancel.
     */
    public static Promise getCatalogueIdFromShowcaseId(String showcaseId) {
        final Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();
        getFirebaseRef().child("showcases").child(showcaseId).child("catalogueId").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    if (deferred.isPending()) {
                        deferred.resolve(dataSnapshot.getValue());
                    }
                } else {
                    if (deferred.isPending()) {
                        deferred.resolve(null);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (databaseError != null) {
                    Timber.e(databaseError.getMessage());
                    ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                }
                if (deferred.isPending()) {
                    deferred.resolve(null);
                }
            }
        });
        return promise;
    }

    /**
     * Loads a catalogue straight from catalogues/catalogueId with its products in descending order
     * value, caching the built Catalogue in resellCatalogueCache. A cached non-null entry is
     * returned at once; a missing catalogue resolves null and is not cached.
     */
    public static Promise getResellCatalogueFromId(String catalogueId) {
        final Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();
        if (resellCatalogueCache.containsKey(catalogueId)) {
            if (resellCatalogueCache.get(catalogueId) != null) {
                if (deferred.isPending()) {
                    deferred.resolve(resellCatalogueCache.get(catalogueId));
                }
                return promise;
            }
        }
        getFirebaseRef().child("catalogues").child(catalogueId).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    final Catalogue finalCatalogue = new Catalogue();
                    finalCatalogue.setDataObject((HashMap<String, Object>) dataSnapshot.getValue());

                    // Copies the product list map, whose values are ordering numbers keyed by
                    // product id.
                    final HashMap<String, Object> productOrdering = new HashMap<String, Object>(finalCatalogue.getProductList());

                    ArrayList<String> orderedProducts = new ArrayList<>(productOrdering.keySet());

                    // Sorts ids by ordering value ascending, then reverses. Example: a=3, b=10,
                    // c=7 sorts to a, c, b and reverses to b, c, a. A parse failure leaves the
                    // unparsed side or sides of that comparison at 0.
                    Collections.sort(orderedProducts, new Comparator<String>() {
                        @Override
                        public int compare(String o1, String o2) {
                            long num1 = 0;
                            long num2 = 0;
                            try {
                                num1 = Long.parseLong("" + productOrdering.get(o1));
                                num2 = Long.parseLong("" + productOrdering.get(o2));
                            } catch (Exception e) {
                                e.printStackTrace();
                                ErrorHandler.getInstance().sendErrorReport(e);
                            }

                            if (num1 < num2) {
                                return -1;
                            } else if (num1 > num2) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    Collections.reverse(orderedProducts);
                    ArrayList<Promise> productPromises = new ArrayList<>();
                    for (String productId : orderedProducts) {
                        // getProductForId also starts live product listeners, which keep updating
                        // productCache after this catalogue is built.
                        productPromises.add(getProductForId(productId));
                    }

                    DefaultDeferredManager multiplePromise = new DefaultDeferredManager();
                    multiplePromise.when(productPromises.toArray(new Promise[productPromises.size()])).then(new DoneCallback<MultipleResults>() {
                        @Override
                        public void onDone(MultipleResults multipleResults) {
                            Log.d("MULTIPLE RESULTS", "" + multipleResults.size());
                            // clearLocalProducts empties the catalogue's product objects before
                            // the results are added in sorted order; results that are not a
                            // Product, such as null for a deleted product, are skipped.
                            finalCatalogue.clearLocalProducts();
                            for (int g = 0; g < finalCatalogue.getProductList().keySet().size(); g++) {
                                try {
                                    if (multipleResults.get(g).getResult() instanceof Product) {
                                        Product productResult = (Product) multipleResults.get(g).getResult();
                                        finalCatalogue.addProduct(productResult);
                                    }
                                } catch (Exception e) {
                                    Log.d("EXCEPTION", e.toString());
                                    ErrorHandler.getInstance().sendErrorReport(e);
                                }

                            }

                            if (deferred.isPending()) {
                                resellCatalogueCache.put(catalogueId, finalCatalogue);
                                deferred.resolve(finalCatalogue);
                            }
                        }
                    });
                } else {
                    if (deferred.isPending()) {
                        deferred.resolve(null);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (databaseError != null) {
                    Timber.e(databaseError.getMessage());
                    ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                }
                if (deferred.isPending()) {
                    deferred.resolve(null);
                }
            }
        });
        return promise;
    }

    /**
     * Single read of companies/companyId/name. A non-empty string resolves as is; a missing, empty
     * or non-string value resolves an empty string; a cancel resolves null.
     */
    public static Promise getCompanyNameFromId(String companyId) {
        final Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();
        getFirebaseRef().child("companies").child(companyId).child("name").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null && dataSnapshot.getValue() instanceof String && !TextUtils.isEmpty((String) dataSnapshot.getValue())) {
                    if (deferred.isPending()) {
                        deferred.resolve(dataSnapshot.getValue());
                    }
                } else {
                    if (deferred.isPending()) {
                        deferred.resolve("");
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (databaseError != null) {
                    Timber.e(databaseError.getMessage());
                    ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                }
                if (deferred.isPending()) {
                    deferred.resolve(null);
                }
            }
        });
        return promise;
    }

    /**
     * Same as getCompanyNameFromId, for the company's currencyCode.
     */
    public static Promise getCompanyCurrencyFromId(String companyId) {
        final Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();
        getFirebaseRef().child("companies").child(companyId).child("currencyCode").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null && dataSnapshot.getValue() instanceof String && !TextUtils.isEmpty((String) dataSnapshot.getValue())) {
                    if (deferred.isPending()) {
                        deferred.resolve(dataSnapshot.getValue());
                    }
                } else {
                    if (deferred.isPending()) {
                        deferred.resolve("");
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (databaseError != null) {
                    Timber.e(databaseError.getMessage());
                    ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                }
                if (deferred.isPending()) {
                    deferred.resolve(null);
                }
            }
        });
        return promise;
    }

    static Promise enableHelpDeskPromise;

    /**
     * Watches the help desk flag under config, where a non-Boolean value counts as false; each
     * change is copied into the enable_help_desk_support preference and posted as
     * EnableHelpDeskSupport.
     */
    public static Promise enableHelpDeskSupport() {

        if (enableHelpDeskPromise != null) {
            return enableHelpDeskPromise;
        }

        final Deferred deferred = new DeferredObject();
        enableHelpDeskPromise = deferred.promise();

        getFirebaseRef().child("config").child("zendesk").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null && dataSnapshot.getValue() instanceof Boolean) {
                    enableHelpDeskCache.put(dataSnapshot.getKey(), (Boolean) dataSnapshot.getValue());
                } else {
                    enableHelpDeskCache.put(dataSnapshot.getKey(), false);
                }

                SharedPreferencesHelper.getInstance().putSharedPreference("enable_help_desk_support", enableHelpDeskCache.get(dataSnapshot.getKey()).booleanValue());
                EventBus.getDefault().post(new EnableHelpDeskSupport());
                if (deferred.isPending()) {
                    deferred.resolve(dataSnapshot.getValue());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                enableHelpDeskPromise = null;
                if (deferred.isPending()) {
                    deferred.reject(databaseError.toException());
                }
                if (databaseError != null) {
                    ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                }
            }
        });
        return enableHelpDeskPromise;
    }

    static Promise enableProductTagsPromise;

    /**
     * Watches config/enable-product-tags with the same Boolean handling, copied into the
     * enable_product_tags preference and posted as EnableProductTags.
     */
    public static Promise enableProductTags() {

        if (enableProductTagsPromise != null) {
            return enableProductTagsPromise;
        }

        final Deferred deferred = new DeferredObject();
        enableProductTagsPromise = deferred.promise();

        getFirebaseRef().child("config").child("enable-product-tags").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null && dataSnapshot.getValue() instanceof Boolean) {
                    enableProductTagsCache.put(dataSnapshot.getKey(), (Boolean) dataSnapshot.getValue());
                } else {
                    enableProductTagsCache.put(dataSnapshot.getKey(), false);
                }

                SharedPreferencesHelper.getInstance().putSharedPreference("enable_product_tags", enableProductTagsCache.get(dataSnapshot.getKey()).booleanValue());
                EventBus.getDefault().post(new EnableProductTags());
                if (deferred.isPending()) {
                    deferred.resolve(dataSnapshot.getValue());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                enableProductTagsPromise = null;
                if (deferred.isPending()) {
                    deferred.reject(databaseError.toException());
                }
                if (databaseError != null) {
                    ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                }
            }
        });
        return enableProductTagsPromise;
    }

    static Promise resellOptionPromise;

    /**
     * Watches config/resell_explanation_video. String values are saved to the preference of the
     * same name, and the first value of any type resolves the promise.
     */
    public static Promise resellVideoId() {

        if (resellVideoIdPromise != null) {
            return resellVideoIdPromise;
        }

        final Deferred deferred = new DeferredObject();
        resellVideoIdPromise = deferred.promise();

        getFirebaseRef().child("config").child("resell_explanation_video").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null && dataSnapshot.getValue() instanceof String) {
                    SharedPreferencesHelper.getInstance().putSharedPreference("resell_explanation_video", (String) dataSnapshot.getValue());
                }
                if (deferred.isPending()) {
                    deferred.resolve(dataSnapshot.getValue());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                resellVideoIdPromise = null;
                if (deferred.isPending()) {
                    deferred.reject(databaseError.toException());
                }
                if (databaseError != null) {
                    Timber.e(databaseError.toException());
                }
            }
        });
        return resellVideoIdPromise;
    }

    /**
     * Same as resellVideoId, for config/resell_video_share_text and its preference.
     */
    public static Promise resellShareVideoText() {

        if (resellShareVideoTextPromise != null) {
            return resellShareVideoTextPromise;
        }

        final Deferred deferred = new DeferredObject();
        resellShareVideoTextPromise = deferred.promise();

        getFirebaseRef().child("config").child("resell_video_share_text").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null && dataSnapshot.getValue() instanceof String) {
                    SharedPreferencesHelper.getInstance().putSharedPreference("resell_video_share_text", (String) dataSnapshot.getValue());
                }
                if (deferred.isPending()) {
                    deferred.resolve(dataSnapshot.getValue());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                resellVideoIdPromise = null;
                if (deferred.isPending()) {
                    deferred.reject(databaseError.toException());
                }
                if (databaseError != null) {
                    Timber.e(databaseError.toException());
                }
            }
        });
        return resellShareVideoTextPromise;
    }

    static Promise paymentReminderPromise;
    static Promise paymentPlanPromise;
    /**
     * Sort metadata promises per catalogue id, used by getCatalogueSortMetaForId.
     */
    static ConcurrentHashMap<String, Promise<CatalogueSortMeta, Exception, Void>> catalogueSortMetaCache;

    /**
     * Watches company-catalogue-timestamps/companyId/catalogueId and converts each value to
     * CatalogueSortMeta by a Gson round trip from map to JSON tree to object. Each value updates
     * catalogueSortMetaHaspMapCache and posts CHANGED; only the first settles the promise, with
     * null for a missing node or a failed conversion.
     */
    public static Promise<CatalogueSortMeta, Exception, Void> getCatalogueSortMetaForId(final String companyId, final String catalogueId) {

        if (catalogueSortMetaCache.get(catalogueId) != null) {
            return catalogueSortMetaCache.get(catalogueId);
        }

        final Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();

        catalogueSortMetaCache.put(catalogueId, promise);

        getFirebaseRef().child("company-catalogue-timestamps")
                .child(companyId)
                .child(catalogueId)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        if (dataSnapshot.getValue() == null) {
                            if (deferred.isPending()) {
                                deferred.resolve(null);
                            }
                        } else {
                            try {
                                CatalogueSortMeta sortMeta;
                                Gson gson = new Gson();
                                JsonElement root = gson.toJsonTree(dataSnapshot.getValue());
                                sortMeta = gson.fromJson(root, CatalogueSortMeta.class);
                                if (deferred.isPending()) {
                                    deferred.resolve(sortMeta);
                                }
                                catalogueSortMetaHaspMapCache.put(catalogueId, sortMeta);
                                EventBus.getDefault().post(new CatalogueSortMetaEvent(sortMeta, CatalogueSortMetaEvent.Type.CHANGED));
                            } catch (Exception e) {
                                ErrorHandler.getInstance().sendErrorReport(e);
                                if (deferred.isPending()) {
                                    deferred.resolve(null);
                                }
                            }

                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Timber.e(databaseError.toException());
                        if (deferred.isPending()) {
                            deferred.reject(databaseError.toException());
                        }
                    }
                });
        return catalogueSortMetaCache.get(catalogueId);
    }

    /**
     * Upserts a product from raw data: a cached Product gets the new map, otherwise a new one is
     * built. It is cached by the id inside the data, and its tag data is rebuilt after caching.
     */
    public static void setProduct(String id, HashMap<String, Object> data) {
        Product p = productCache.get(id);
        if (p != null) {
            p.dataObject = data;
        } else {
            p = new Product(data);
        }
        productCache.put(p.getId(), p);
        p.updateTagsMap();
    }

    /**
     * Watches one phone under catalogue-phone-blocked/catalogueId and keeps the cached catalogue's
     * blockedPhones in step: true adds the phone, while false or any other value removes it. The
     * key is catalogueId followed by phone, so c1 and +155 give c1+155, and a key already set
     * skips repeat calls. Every change posts VISITOR_CHANGE.
     */
    public static void observeIsVisitorBlocker(final String catalogueId, final String phone) {
        String key = catalogueId + phone;
        Boolean alreadySet = cataloguePhoneNumberBlockedPromiseCache.get(key);
        if (alreadySet != null && alreadySet) {
            return;
        }
        cataloguePhoneNumberBlockedPromiseCache.put(key, true);

        getFirebaseRef().child("catalogue-phone-blocked").child(catalogueId).child(phone).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                boolean blocked = false;
                Catalogue c = getCatalogue(catalogueId);
                if (dataSnapshot.getValue() instanceof Boolean) {
                    blocked = (boolean) dataSnapshot.getValue();
                    if (c != null && blocked) {
                        c.blockedPhones.add(phone);
                    } else if (c != null) {
                        c.blockedPhones.remove(phone);
                    }
                } else {
                    if (c != null) {
                        c.blockedPhones.remove(phone);
                    }
                }

                RefreshNotification refreshNotification = new RefreshNotification(RefreshNotification.VISITOR_CHANGE, null);
                EventBus.getDefault().post(refreshNotification);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancel clears the whole map, so every key, not only this one, can attach a new
                // listener on its next call.
                cataloguePhoneNumberBlockedPromiseCache.clear();

            }
        });

    }
}
