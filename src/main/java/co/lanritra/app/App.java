/*
 * Process-wide state and services. onCreate fills the static context, instance and restored
 * selfUserId that the static getters rely on, so none of them may be used before the application
 * is created. A main-thread handler and four background handlers, each on its own started
 * HandlerThread, exist from class load. The three API clients are built lazily once per process
 * under the instance lock, and all of them deliver callbacks on the main thread. The signed-in
 * user, company and settings are loaded from the Firebase database and shared as memoised
 * jdeferred promises; failures clear the memo so the next call retries, and logout resets the
 * session.
 */
package co.lanritra.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import co.lanritra.app.repository.network.QsApiRepository;
import co.lanritra.app.repository.network.QsPaymentRepository;

import com.facebook.FacebookSdk;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import de.greenrobot.event.EventBus;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Application: holds the process-wide context and handlers, the signed-in user and company
 * (as memoised promises), and the retrofit clients of the app's REST APIs.
 *
 * The API hosts are settings: the Java system properties "lanritra.api.url" (the app API),
 * "lanritra.payments.url" (the payments API) and "lanritra.web.url" /
 * "lanritra.web.multiple.url" (the catalogue website links are built on) override the production
 * hosts, so tests and the start command can point them at a local server.
 */
public class App extends Application implements ReactApplication {

    public enum ENVIRONMENTS {
        DEV,
        STAGING,
        PROD
    }

    public static final ENVIRONMENTS ENV = ENVIRONMENTS.PROD;
    public static final ENVIRONMENTS environment = ENV;

    private static final String PRODUCTION_API_URL = "https://api.lanritra.co/";
    private static final String PRODUCTION_PAYMENTS_URL = "https://payments.lanritra.co/";
    private static final String PRODUCTION_WEB_URL = "https://lanritra.co/";
    /**
     * 100 MiB, that is 104,857,600 bytes; once the video cache holds more, the least recently used
     * entries are evicted.
     */
    private static final long VIDEO_CACHE_BYTES = 100L * 1024 * 1024;

    private static App instance;
    public static Context context;
    public static Application application;

    /**
     * Posts to the UI thread; it is also the callback executor of every retrofit client, so API
     * callbacks run there.
     */
    public static final Handler mainHander = new Handler(Looper.getMainLooper());
    /**
     * Each handler gets its own thread, started during class initialisation, so work on different
     * handlers runs concurrently but stays in posting order within one handler.
     */
    public static final Handler eventHandler = newBackgroundHandler("app-event");
    public static final Handler backgroundHandler = newBackgroundHandler("app-background");
    public static final Handler onlineCountHandler = newBackgroundHandler("app-online-count");
    public static final Handler inquiryHandler = newBackgroundHandler("app-inquiry");

    /**
     * Restored from shared preferences in onCreate when empty; getSelfUser reads it to choose the
     * users node, and a later change of value makes an older user listener detach itself.
     */
    public static String selfUserId;
    /**
     * Null until the first getSelfUser call made while someone is signed in; set back to null when
     * that load is cancelled.
     */
    public static Promise<User, Exception, Void> selfUserPromise;
    public static Promise<Company, Exception, Void> selfCompanyPromise;
    static Promise<SettingsData, Exception, Void> settingsDataPromise;
    public static boolean isBanned;
    public static boolean updateStatsNeeded;

    public SimpleCache simpleCache;

    private QsApiRepository qsApiRetrofitWithoutInterceptor;
    private QsApiRepository qsApiRepository;
    private QsPaymentRepository qsPaymentRepository;

    /**
     * The host the React Native screens use: developer support is off, the JS entry module is
     * index, and only AppReactPackage's native modules are registered.
     */
    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            List<ReactPackage> packages = new ArrayList<>();
            packages.add(new co.lanritra.app.reactmodules.AppReactPackage());
            return packages;
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    private static Handler newBackgroundHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        // The thread must be started before getLooper, which waits until the thread has prepared
        // its looper.
        thread.start();
        return new Handler(thread.getLooper());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // These static fields are set before anything else so that later code in the process can
        // reach the application through them.
        instance = this;
        application = this;
        context = getApplicationContext();

        // Realm must be initialised before any Realm instance is opened.
        Realm.init(this);
        // The SDK's own init provider is not merged into this build's manifest.
        FacebookSdk.sdkInitialize(context);
        // A cache directory may be used by only one SimpleCache instance at a time; creating it
        // only here, once per process, keeps that rule.
        simpleCache = new SimpleCache(new File(getCacheDir(), "video-cache"),
                new LeastRecentlyUsedCacheEvictor(VIDEO_CACHE_BYTES),
                new StandaloneDatabaseProvider(this));

        // A value already set in this process wins over the stored one; otherwise the stored id is
        // restored, so getSelfUser still works after a restart.
        if (TextUtils.isEmpty(selfUserId)) {
            selfUserId = Utility.getSharedPreference("selfUserId");
        }
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    /**
     * Rounds to the nearest pixel: 8 dp at density 2.625 gives 21 px.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private static String setting(String property, String productionValue) {
        String value = System.getProperty(property);
        if (TextUtils.isEmpty(value)) {
            value = productionValue;
        }
        return value.endsWith("/") ? value : value + "/";
    }

    public static String getApiBaseUrl() {
        return setting("lanritra.api.url", PRODUCTION_API_URL);
    }

    public static String getPaymentsBaseUrl() {
        return setting("lanritra.payments.url", PRODUCTION_PAYMENTS_URL);
    }

    /**
     * The website base of a single-catalogue link: base + company/catalogue/random.
     */
    public static String getBaseUrl() {
        return setting("lanritra.web.url", PRODUCTION_WEB_URL);
    }

    /**
     * The website base of a multiple-catalogue link: base + company/random.
     */
    public static String getBaseUrlForMultipleCatalogue() {
        // Without its own property this follows getBaseUrl, including any override of
        // lanritra.web.url.
        return setting("lanritra.web.multiple.url", getBaseUrl());
    }

    private static Retrofit buildRetrofit(String baseUrl, OkHttpClient client) {
        // The callback executor posts each retrofit callback to the main thread, so callers can
        // touch views directly; Gson maps request and response bodies to the model classes.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(App.mainHander::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * The app API without any interceptor: callers pass the Firebase ID token themselves, and an
     * unauthorised answer is left to them.
     */
    public synchronized QsApiRepository getQsApiRetrofitWithoutInterceptor() {
        // The method is synchronized on the App instance, so two threads asking at once get one
        // shared client.
        if (qsApiRetrofitWithoutInterceptor == null) {
            qsApiRetrofitWithoutInterceptor = buildRetrofit(getApiBaseUrl(), new OkHttpClient.Builder().build())
                    .create(QsApiRepository.class);
        }
        return qsApiRetrofitWithoutInterceptor;
    }

    /**
     * The app API with the session interceptor: a 401 answer means the session is no longer
     * valid, so UnauthenticatedUserEvent is posted and the open screens send the user to login.
     */
    public synchronized QsApiRepository getQsApiRepository() {
        if (qsApiRepository == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Response response = chain.proceed(chain.request());
                        // This runs on OkHttp's thread for every call through this client. The
                        // response is still returned unchanged, so the caller's callback also sees
                        // the 401 after the event is posted.
                        if (response.code() == 401) {
                            EventBus.getDefault().post(new UnauthenticatedUserEvent());
                        }
                        return response;
                    })
                    .build();
            qsApiRepository = buildRetrofit(getApiBaseUrl(), client).create(QsApiRepository.class);
        }
        return qsApiRepository;
    }

    public synchronized QsPaymentRepository getQsPaymentRepository() {
        if (qsPaymentRepository == null) {
            qsPaymentRepository = buildRetrofit(getPaymentsBaseUrl(), new OkHttpClient.Builder().build())
                    .create(QsPaymentRepository.class);
        }
        return qsPaymentRepository;
    }

    /**
     * The signed-in user, from users/{selfUserId}. Memoised; the listener stays attached so
     * DataManager.self follows later changes. Resolves null when the user node does not exist,
     * and rejects (without memoising) when nobody is signed in.
     */
    public static synchronized Promise<User, Exception, Void> getSelfUser() {
        // A memo exists only after a load started while someone was signed in; from then on every
        // caller, getSelfCompany included, shares the same load.
        if (selfUserPromise != null) {
            return selfUserPromise;
        }
        final Deferred<User, Exception, Void> deferred = new DeferredObject<>();
        final Promise<User, Exception, Void> promise = deferred.promise();
        // Nobody is signed in: the rejected promise is not memoised, so a call made after sign-in
        // starts a real load.
        if (TextUtils.isEmpty(selfUserId)) {
            deferred.reject(new IllegalStateException("No user is signed in"));
            return promise;
        }
        // The promise is memoised before the listener is attached, so a concurrent caller waits on
        // the same load. userId is captured so the listener can tell when the signed-in user has
        // changed.
        selfUserPromise = promise;
        final String userId = selfUserId;
        // addValueEventListener keeps firing on every later change of the node: only the first
        // event settles the promise, and later ones refresh DataManager.self and isBanned.
        DataManager.getFirebaseRef().child("users").child(userId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (!userId.equals(selfUserId)) {
                    // A different user signed in since; this listener is stale.
                    dataSnapshot.getRef().removeEventListener(this);
                    return;
                }
                User user = null;
                // A missing node gives a null value, so user stays null, DataManager.self is left
                // as it was, and a first event like this resolves null.
                if (dataSnapshot.getValue() instanceof HashMap) {
                    HashMap<String, Object> data = (HashMap<String, Object>) dataSnapshot.getValue();
                    // The node's key is the user's id.
                    data.put("id", userId);
                    user = new User(data);
                    // Only a stored true bans the user; a missing or false value clears isBanned
                    // on each update.
                    isBanned = Boolean.TRUE.equals(data.get("banned"));
                    DataManager.self = user;
                }
                // A Deferred can be settled only once, and this callback runs on every change.
                if (deferred.isPending()) {
                    deferred.resolve(user);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                synchronized (App.class) {
                    // Forgets the memo only if it is still this load's promise, so a newer load is
                    // not dropped; the next getSelfUser then attaches a fresh listener.
                    if (selfUserPromise == promise) {
                        selfUserPromise = null;
                    }
                }
                if (deferred.isPending()) {
                    deferred.reject(databaseError.toException());
                }
                ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
            }
        });
        return promise;
    }

    /**
     * The company the signed-in user represents, from companies/{representingCompanyId}.
     * Memoised; rejects (and forgets the memo) when there is no user, no company id or no
     * company.
     */
    public static synchronized Promise<Company, Exception, Void> getSelfCompany() {
        if (selfCompanyPromise != null) {
            return selfCompanyPromise;
        }
        final Deferred<Company, Exception, Void> deferred = new DeferredObject<>();
        final Promise<Company, Exception, Void> promise = deferred.promise();
        // Memoised before loading so concurrent callers share one load; every failure path goes
        // through failSelfCompany, which clears the memo again.
        selfCompanyPromise = promise;
        // Chains on the user promise, which resolves once, so this method does not follow a later
        // change of the user's company id.
        getSelfUser().then(user -> {
            if (user == null || TextUtils.isEmpty(user.getRepresentingCompanyId())) {
                failSelfCompany(deferred, promise, new IllegalStateException("The user has no company"));
                return;
            }
            // The result is cast to Company, so getCompanyForId must resolve with a Company or
            // with null.
            DataManager.getCompanyForId(user.getRepresentingCompanyId()).then(result -> {
                if (result == null) {
                    failSelfCompany(deferred, promise, new IllegalStateException("Can't load company " + user.getRepresentingCompanyId()));
                    return;
                }
                DataManager.selfCompany = (Company) result;
                if (deferred.isPending()) {
                    deferred.resolve((Company) result);
                }
            });
        }).fail(e -> failSelfCompany(deferred, promise, e));
        return promise;
    }

    /**
     * Every failure takes the same two steps: clear the memo only when it still points at this
     * promise, then reject once.
     */
    private static void failSelfCompany(Deferred<Company, Exception, Void> deferred, Promise<Company, Exception, Void> promise, Exception e) {
        synchronized (App.class) {
            if (selfCompanyPromise == promise) {
                selfCompanyPromise = null;
            }
        }
        if (deferred.isPending()) {
            deferred.reject(e);
        }
    }

    /**
     * The support contacts, from config/settings. Memoised; rejects when the node is missing.
     */
    public static synchronized Promise<SettingsData, Exception, Void> getSettingsData() {
        if (settingsDataPromise != null) {
            return settingsDataPromise;
        }
        final Deferred<SettingsData, Exception, Void> deferred = new DeferredObject<>();
        final Promise<SettingsData, Exception, Void> promise = deferred.promise();
        // Memoised before the read so concurrent callers share it. A success stays memoised for
        // the rest of the process, while a failure is forgotten so the next call reads again.
        settingsDataPromise = promise;
        // addListenerForSingleValueEvent reads the node once and detaches, so later edits of
        // config/settings are not seen through this promise.
        DataManager.getFirebaseRef().child("config").child("settings").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() instanceof HashMap) {
                    SettingsData settingsData = new SettingsData((HashMap<String, Object>) dataSnapshot.getValue());
                    DataManager.settingsData = settingsData;
                    deferred.resolve(settingsData);
                } else {
                    // Forgotten before rejecting, so a fail callback that calls getSettingsData
                    // again starts a new read.
                    forgetSettingsData(promise);
                    deferred.reject(new IllegalStateException("No settings data"));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                forgetSettingsData(promise);
                deferred.reject(databaseError.toException());
            }
        });
        return promise;
    }

    /**
     * Static synchronized, so it takes the same App.class lock as getSettingsData.
     */
    private static synchronized void forgetSettingsData(Promise<SettingsData, Exception, Void> promise) {
        if (settingsDataPromise == promise) {
            settingsDataPromise = null;
        }
    }

    /**
     * Signs out of Firebase and clears the session (caches, Realm, preferences, the signed-in
     * ids). Tells the callback whether it worked.
     */
    public static void logout(Callback<Boolean> callback) {
        // The steps run in this order; if signing out or the reset throws, the later steps are
        // skipped, the error is reported and the callback gets false.
        try {
            FirebaseAuth.getInstance().signOut();
            DataManager.reset("logout");
            SharedPreferencesHelper.getInstance().removeSharedPreference("selfUserId");
            // Cleared so that the old user's ban does not carry over to the next sign-in.
            isBanned = false;
            callback.done(true);
        } catch (Exception e) {
            ErrorHandler.getInstance().sendErrorReport(e);
            callback.done(false);
        }
    }
}
