/*
 * Base class for Robolectric tests. Before each test it starts a new ApiServer, points the app's
 * URL system properties at it and at the upload buckets, empties the database and auth backends,
 * and resets the app's static state so nothing carries over. After each test it drains the main
 * looper until it has been quiet for a while. The signIn helpers must be called after that setup
 * has run, and the waitFor helpers pump the main looper while background work continues.
 */
package co.lanritra.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.android.billingclient.api.PlayStoreStandIn;
import com.google.firebase.auth.FirebaseAuth;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import co.lanritra.app.common.RemoteConfigUtil;
import co.lanritra.app.repository.catalogue.CatalogueManager;
import co.lanritra.app.repository.company.CompanyRepository;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;
import co.lanritra.app.repository.onboarding.OnboardingManager;

import co.lanritra.standin.ApiServer;
import co.lanritra.standin.AuthBackend;
import co.lanritra.standin.AuthEndpoints;
import co.lanritra.standin.DatabaseBackend;
import co.lanritra.standin.UploadEndpoints;

/**
 * Runs a test under Robolectric with the stand-in hosts: the API server on this machine (the app's
 * base URLs point at it) and empty database and auth backends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Static, and replaced for every test by startStandIns.
     */
    protected static ApiServer server;

    @Before
    public void startStandIns() {
        server = ApiServer.start();
        // These four settings share one base URL, so every API, payments, functions and QR request
        // goes to the same server.
        for (String setting : new String[]{"lanritra.api.url", "lanritra.payments.url", "lanritra.functions.url",
                "lanritra.qr.url"}) {
            System.setProperty(setting, server.baseUrl());
        }
        System.setProperty("lanritra.s3.url", UploadEndpoints.bucketUrl(UploadEndpoints.IMAGES_BUCKET));
        System.setProperty("lanritra.s3.video.url", UploadEndpoints.bucketUrl(UploadEndpoints.VIDEOS_BUCKET));
        System.setProperty("lanritra.video.thumbnail.url", UploadEndpoints.bucketUrl(UploadEndpoints.VIDEOS_OUTPUT_BUCKET));
        // Concatenated directly, so this relies on baseUrl() ending in a slash.
        System.setProperty("lanritra.s3.credentials.url", server.baseUrl() + "v1/upload/temporary-credentials");
        System.setProperty("lanritra.logo.url", UploadEndpoints.bucketUrl(UploadEndpoints.LOGOS_BUCKET));
        DatabaseBackend.clear();
        AuthBackend.clear();
        AuthEndpoints.clear();
        // Clearing these fields makes App load the user and company again, instead of reusing the
        // promises of an earlier test's user.
        App.selfUserId = null;
        App.selfUserPromise = null;
        App.selfCompanyPromise = null;
        // A fresh event bus: the screens of earlier tests are never stopped, so they would still
        // receive the events this test's screens post.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // The remote config follows its database node, whose listener the backend's clear dropped.
        ReflectionHelpers.setStaticField(RemoteConfigUtil.class, "ourInstance", null);
        // So are the companies' listeners, which keep the companies DataManager hands out current.
        ReflectionHelpers.setStaticField(DataManager.class, "companyPromiseMap", new HashMap<String, Object>());
        // The upload credentials an earlier test asked for may never have come back to it.
        ReflectionHelpers.setStaticField(DataManager.class, "s3CredentialsPromise", null);
        // The onboarding steps, plan and catalogues an earlier test's user fetched are not this user's.
        ReflectionHelpers.setStaticField(OnboardingManager.class, "ourInstance", null);
        ReflectionHelpers.setStaticField(FeaturesAccessManager.class, "ourInstance", null);
        ReflectionHelpers.setStaticField(CatalogueManager.class, "ourInstance", null);
        // Its requests in flight are shared until answered, and an earlier test's may never be.
        CompanyRepository.ourInstance = null;
        // Install attribution already received, so no screen starts AppsFlyer: once started, its
        // SDK's background work fails on the JVM and Mixpanel's crash handler ends the test process.
        SharedPreferencesHelper.getInstance().putSharedPreference("CONVERSION_DATA_SUCCESS", true);
        // FileProvider keeps the folders it resolved first, but each test has folders of its own.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // The billing stand-in holds only what this test puts in it.
        PlayStoreStandIn.clear();
    }

    /**
     * Lets the answers still on their way reach this test's screens, until none has come for a
     * moment: one arriving after the test would run while the next test's app is being set up.
     */
    @After
    public void letLateAnswersArrive() throws InterruptedException {
        // A hard limit of 1 s, so a looper that is always busy cannot hold up the suite.
        long end = System.currentTimeMillis() + 1_000;
        long quietSince = System.currentTimeMillis();
        // Stops once 200 ms pass with no pending work, or at the limit. Example: work arriving
        // every 50 ms keeps resetting quietSince, so the loop runs until the 1 s limit.
        while (System.currentTimeMillis() - quietSince < 200 && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                // Runs all work that is due. Any work found resets the quiet window.
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            // The sleep gives background threads time to post their answers to the main looper.
            Thread.sleep(10);
        }
    }

    /**
     * Leaves the app as a finished sign-in does: uid signed in to Firebase (its account made on the
     * auth stand-in) and saved as the app's user.
     */
    protected static void signIn(String uid) {
        // The token comes from AuthBackend, and the sign-in result is not awaited.
        FirebaseAuth.getInstance().signInWithCustomToken(AuthBackend.createCustomToken(uid));
        // Stored both in memory and in preferences, the two places the app reads the user id from.
        App.selfUserId = uid;
        Utility.putSharedPreference("selfUserId", uid);
        // Install attribution already received, so screens don't start AppsFlyer again (a logout
        // clears it; its start needs store-referrer libraries that this build leaves out).
        SharedPreferencesHelper.getInstance().putSharedPreference("CONVERSION_DATA_SUCCESS", true);
    }

    /**
     * Signs a user in, as the login leaves the session (Firebase Auth and App.selfUserId), with the
     * user and the company the user represents stored in the database.
     */
    protected static void signIn(String uid, String companyId, Map<String, Object> company) {
        // The app's singletons keep the last session's data until a logout clears them.
        DataManager.reset("test");
        // Copied so the caller's map, possibly an immutable Map.of, is left untouched, and the id
        // is always stored with the company.
        Map<String, Object> stored = new HashMap<>(company);
        stored.put("id", companyId);
        DatabaseBackend.set("companies/" + companyId, stored);
        // Writes only this one field, so any other user fields set earlier stay as they were.
        DatabaseBackend.set("users/" + uid + "/representingCompanyId", companyId);
        signIn(uid);
    }

    /**
     * Signs a user in as the app finds them after login (the Firebase user and the app session),
     * with a phone and a company that has a name and a currency, which every screen checks.
     */
    protected static void signIn(String uid, String companyId, String companyName) {
        // set replaces the whole user record. The company is merged with update, so fields a test
        // stored earlier survive. Unlike the map variant, this one does not call
        // DataManager.reset.
        DatabaseBackend.set("users/" + uid, Map.of("firstName", "Asha", "lastName", "Rao", "phone", "+919800000001",
                "representingCompanyId", companyId));
        DatabaseBackend.update("companies/" + companyId, Map.of("id", companyId, "name", companyName, "currencyCode", "INR"));
        signIn(uid);
    }

    /**
     * Starts the process lifecycle (ProcessLifecycleOwner) as the manifest's provider does on a
     * device; Robolectric creates no provider at start. Its state is static, so it starts once.
     */
    protected static void startProcessLifecycle() {
        // Guarded because the lifecycle state is static and the provider must be set up only once
        // per process.
        if (!ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "co.lanritra.app.lifecycle-process");
        }
    }

    /** Runs the main looper until the condition holds, while the app's background work goes on. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds by default.
        waitFor(10_000, condition);
    }

    /** As waitFor(condition), for work that waits on its own clock first (e.g. a 7 s poll). */
    protected static void waitFor(long timeoutMillis, BooleanSupplier condition) {
        // Each step runs everything currently due on the main looper.
        waitFor(timeoutMillis, () -> shadowOf(Looper.getMainLooper()).idle(), condition);
    }

    /** Runs step (a turn of the main looper) until the condition holds or the time is up. */
    protected static void waitFor(long timeoutMillis, Runnable step, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // The step runs before the first check, so even a condition that already holds gets
            // one turn of the looper.
            step.run();
            if (condition.getAsBoolean()) {
                return;
            }
            // The time is checked after the condition, so a condition met right at the deadline
            // still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
