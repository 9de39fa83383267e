/*
 * Calls the native modules the React settings and inquiries screens use, on the app's current
 * React context, and checks what they resolve and what they write into DatabaseBackend. resolved
 * runs one call with a fresh promise, waits until it settles and fails the test on a rejection, so
 * most checks read as plain values. Settings calls are checked as round trips, a setter then its
 * getter, and the stored path is read directly. Inquiry replies are checked by the WhatsApp share
 * intent they start or by their rejection. openInquiriesScreen clears the shared React instance
 * manager first, so the inquiries screen builds its own.
 */
package co.lanritra.app.reactmodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;


import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.function.Consumer;

import co.lanritra.app.App;
import co.lanritra.app.AppTestCase;
import co.lanritra.app.reactmodules.filesystem.ReactFileSystemModule;
import co.lanritra.app.reactmodules.inquiries.ReactInquiriesActivity;
import co.lanritra.app.reactmodules.premium.ReactPremiumModule;
import co.lanritra.app.reactmodules.settings.ReactSettingsActivity;
import co.lanritra.standin.DatabaseBackend;

/** The native calls the settings screen's JavaScript makes, against the stand-in hosts. */
public class ReactNativeModulesTest extends AppTestCase {

    @Test
    public void settingsCallsResolveWithTheCompanyUserAndTheSettingsTheyStore() {
        Application app = RuntimeEnvironment.getApplication();
        signIn("u-m", "c-m", "Asha Textiles");
        // The process lifecycle the settings observers follow, as the manifest's provider starts it
        // in the app (Robolectric creates no provider by itself).
        startProcessLifecycle();
        Robolectric.buildActivity(ReactSettingsActivity.class).setup();
        ReactCompanyModule company = module(ReactCompanyModule.class);

        ReadableMap user = (ReadableMap) resolved(company::getUser);
        assertEquals("Asha Rao", user.getString("name"));
        assertEquals("+919800000001", user.getString("phone"));
        assertEquals("c-m", user.getString("representingCompanyId"));
        ReadableMap stored = (ReadableMap) resolved(company::getCompany);
        assertEquals("c-m", stored.getString("id"));
        assertEquals("Asha Textiles", stored.getString("name"));
        assertEquals("INR", stored.getString("currencyCode"));

        // Each setter resolves true, stores its value under the company, and the matching getter
        // reads it back.
        assertEquals(true, resolved(p -> company.setCompanyEnablePdfDownload(true, p)));
        assertEquals(true, DatabaseBackend.get("company-experiments/c-m/pdfDownloadFromWeb"));
        assertEquals(true, resolved(company::getCompanyEnablePdfDownload));
        assertEquals(true, resolved(p -> company.setCompanyTrackInventory(true, p)));
        assertEquals(true, resolved(company::trackCompanyInventorySelector));
        // The {catalogueName} placeholder is stored as written, not filled in.
        assertEquals(true, resolved(p -> company.setSharingTextTemplate("New designs in {catalogueName}", "", p)));
        assertEquals("New designs in {catalogueName}", DatabaseBackend.get("custom-share-text/c-m/shareTemplate"));
        assertEquals("New designs in {catalogueName}", resolved(p -> company.fetchSharingTextTemplate("", p)));

        // The play store stand-in holds no purchase for this company.
        assertEquals(false, resolved(module(ReactPremiumModule.class)::isPaidCompany));
        // Cache file paths resolve under the external cache directory, joined with the relative
        // path given.
        assertEquals(app.getExternalCacheDir().getAbsolutePath() + "/pdf/catalogue.pdf",
                resolved(p -> module(ReactFileSystemModule.class).getCacheFilePath("pdf/catalogue.pdf", p)));
    }

    @Test
    public void ratingAndFeedbackAreSavedForTheUsersCompany() {
        signIn("u-rt", "c-rt", "Asha Textiles");
        Robolectric.buildActivity(ReactSettingsActivity.class).setup();
        ReactCompanyModule company = module(ReactCompanyModule.class);

        assertEquals(true, resolved(p -> company.sendRatingAndFeedback(3, "Sharing is slow", p)));
        // The promise resolves before the feedback is written, so the check waits for the record.
        waitFor(() -> DatabaseBackend.get("android-user-feedback") != null);

        // Feedback is stored under a generated key, so the single record is taken as the first
        // value.
        Map<?, ?> feedback = (Map<?, ?>) ((Map<?, ?>) DatabaseBackend.get("android-user-feedback")).values().iterator().next();
        assertEquals("Sharing is slow", feedback.get("feedback"));
        // The rating is read through Number, so the check holds whatever integer type the backend
        // keeps.
        assertEquals(3, ((Number) feedback.get("rating")).intValue());
        assertEquals("c-rt", feedback.get("company_id"));
        assertEquals("u-rt", feedback.get("user_id"));
        assertEquals("Asha Rao", feedback.get("user_name"));
        assertEquals(3, resolved(company::getRating));
    }

    @Test
    public void restoringASubscriptionTheStoreDoesNotHoldIsRejected() {
        signIn("u-m", "c-m", "Asha Textiles");
        Robolectric.buildActivity(ReactSettingsActivity.class).setup();

        PromiseImpl promise = new PromiseImpl();
        module(ReactCompanyModule.class).restoreSubscription(promise);
        waitFor(promise::isSettled);

        // With no owned purchase the restore rejects with a fixed message.
        assertTrue(promise.isRejected());
        assertEquals("No subscription found", promise.getMessage());
    }

    @Test
    public void anInquiryIsAnsweredInTheVisitorsWhatsAppChatWithThePicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn("u-ri", "c-ri", "Asha Textiles");
        openInquiriesScreen();
        File picture = new File(app.getCacheDir(), "saree.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 200 by 200 JPEG on disk, so the reply has a loadable picture to attach.
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // What the inquiries screen's JavaScript passes for a visitor who isn't a contact yet.
        WritableNativeMap inquiry = new WritableNativeMap();
        inquiry.putString("productUrl", Uri.fromFile(picture).toString());
        inquiry.putString("title", "Banarasi saree");
        inquiry.putString("price", "1200");
        inquiry.putString("inquiryText", "Is it in red?");
        // The number is passed without a plus, and the share's jid is built from it.
        inquiry.putString("visitorPhone", "919876543210");
        inquiry.putString("visitorName", "Ravi");

        PromiseImpl promise = new PromiseImpl();
        module(ReactActivityModule.class).replyInquiry(inquiry, promise);
        // The share waits 2 s for the new contact to be seen.
        waitFor(10_000, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)), promise::isSettled);

        assertTrue(promise.getMessage(), promise.isResolved());
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("919876543210@s.whatsapp.net", sent.getStringExtra("jid"));
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must decode as an image, so the picture was really copied into a
        // readable location.
        assertNotNull(BitmapFactory.decodeStream(app.getContentResolver().openInputStream(image)));
    }

    @Test
    public void aReplyWhosePictureCannotBeLoadedIsRejected() {
        Application app = RuntimeEnvironment.getApplication();
        signIn("u-ri", "c-ri", "Asha Textiles");
        openInquiriesScreen();
        WritableNativeMap inquiry = new WritableNativeMap();
        // Points at a file that was never written, so loading the picture fails.
        inquiry.putString("productUrl", Uri.fromFile(new File(app.getCacheDir(), "gone.jpg")).toString());
        inquiry.putString("visitorPhone", "919876543210");

        PromiseImpl promise = new PromiseImpl();
        module(ReactActivityModule.class).replyInquiry(inquiry, promise);
        waitFor(10_000, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)), promise::isSettled);

        assertTrue(promise.isRejected());
        assertEquals("Failed to download image from the url", promise.getMessage());
        // A failed load starts no share.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The React inquiries screen, on this test's React instance (the shared one lives as long as the app's process). */
    private static void openInquiriesScreen() {
        // Must run before buildActivity so the activity builds a new instance manager.
        ReflectionHelpers.setStaticField(GetReactInstanceManager.class, "ourInstance", null);
        Robolectric.buildActivity(ReactInquiriesActivity.class).setup();
    }

    /**
     * Takes the module from the React context current in the app's host, so a React activity must
     * be set up first.
     */
    private static <T extends NativeModule> T module(Class<T> type) {
        return ((App) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getNativeModule(type);
    }

    /**
     * Fails the test with the rejection message if the call rejects, and otherwise returns the
     * resolved value.
     */
    private static Object resolved(Consumer<Promise> call) {
        PromiseImpl promise = new PromiseImpl();
        call.accept(promise);
        waitFor(promise::isSettled);
        assertTrue(promise.getMessage(), promise.isResolved());
        return promise.getValue();
    }
}
