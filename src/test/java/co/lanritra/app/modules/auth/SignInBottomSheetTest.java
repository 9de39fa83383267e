/*
 * Checks that an anonymous user who owns a company keeps it after signing in through the sheet's
 * WhatsApp button. The helper seeds the anonymous user and company, sets the server to ask for
 * sign-in at once, installs a WhatsApp package, and opens the home screen until the flag for the
 * sheet is set. It then follows the WhatsApp intent and the login service's intent, reports the
 * code as received, runs the service, and checks the new uid, the moved company and the restart at
 * the splash screen.
 */
package co.lanritra.app.modules.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import co.lanritra.app.App;
import co.lanritra.app.AppTestCase;
import co.lanritra.app.MainCataloguesActivity;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Utility;
import co.lanritra.app.splash.SplashActivity;
import co.lanritra.standin.AuthEndpoints;
import co.lanritra.standin.DatabaseBackend;

/** A user who started anonymously is asked to sign in (BaseActivity's sign-in sheet) and keeps the store. */
public class SignInBottomSheetTest extends AppTestCase {

    /**
     * Captured when the test instance is built, before any change, so the After method can restore
     * the static. Otherwise the zero set in the helper would carry into later tests.
     */
    private final long blockingLoginAfter = AuthEndpoints.blockingLoginAfterMillis;

    @After
    public void restoreServerSetting() {
        AuthEndpoints.blockingLoginAfterMillis = blockingLoginAfter;
    }

    @Test
    public void theAnonymousStoreMovesToTheWhatsAppAccountSignedInFromTheSheet() {
        signInFromTheSheet(false);
    }

    /** The home screen stays stopped while the user is in WhatsApp, as it is on a phone. */
    @Test
    public void theSignInFromWhatsAppIsTakenWhileTheHomeScreenIsStopped() {
        signInFromTheSheet(true);
    }

    private void signInFromTheSheet(boolean stoppedInWhatsApp) {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseAuth.getInstance().signInAnonymously();
        String anonymousUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DatabaseBackend.set("users/" + anonymousUid, Map.of("phone", "+919800000007", "representingCompanyId", "c-anon",
                "companyName", "Meena Crafts", "timestamp_created", 1L));
        DatabaseBackend.set("companies/c-anon", Map.of("id", "c-anon", "name", "Meena Crafts", "currencyCode", "INR",
                "companyRepUserId", anonymousUid));
        // The anonymous Firebase user is recorded as the current user both in App.selfUserId and
        // in the selfUserId preference.
        App.selfUserId = anonymousUid;
        Utility.putSharedPreference("selfUserId", anonymousUid);
        // The server wants the sign-in now; the home screen asks it, and shows the sheet once back.
        AuthEndpoints.blockingLoginAfterMillis = 0;
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // With this package installed, the sheet's WhatsApp button has an app to start. The
        // started intent is later checked for this package name.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);

        ActivityController<MainCataloguesActivity> opened = Robolectric.buildActivity(MainCataloguesActivity.class).setup();
        waitFor(() -> SharedPreferencesHelper.getInstance().getSharedPreferenceBoolean(SharedPreferencesHelper.KEY_SHOW_BLOCKING_LOGIN_DIALOG));
        // The pause and resume replay a return to the home screen after the flag is set. The sheet
        // is read only after that.
        MainCataloguesActivity home = opened.pause().resume().get();
        SignInBottomSheet sheet = home.getSignInBottomSheet();
        assertNotNull(sheet);
        // Runs the posted work that builds the sheet's view, so its button can be found.
        shadowOf(Looper.getMainLooper()).idle();
        sheet.getView().findViewById(R.id.button_sign_in_whatsapp).performClick();

        // The code is saved and WhatsApp opens; the user sends it from their phone and the polling finds the token.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("com.whatsapp", shadowOf(app).getNextStartedActivity().getPackage());
        if (stoppedInWhatsApp) {
            opened.pause().stop();
        }
        // Started services are dequeued in order until the login service's intent comes up.
        // Intents with no component are skipped as well.
        Intent poll = shadowOf(app).getNextStartedService();
        while (poll.getComponent() == null
                || !WhatsAppLoginIntentService.class.getName().equals(poll.getComponent().getClassName())) {
            poll = shadowOf(app).getNextStartedService();  // the home screen's own services come first
        }
        // The code comes from the service's own intent and is reported from a number other than
        // the anonymous user's. That is why the sign-in ends on a different uid.
        assertTrue(AuthEndpoints.whatsAppMessageReceived("+919800000008", poll.getStringExtra("code")));
        // Creates the service and runs one start command for this intent, with start id 1.
        Robolectric.buildService(WhatsAppLoginIntentService.class, poll).create().startCommand(0, 1);

        // The app starts again as the signed-in user, who now holds the store.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A new uid shows the anonymous account was replaced. The two database checks show the
        // company's user link and rep link both point at it.
        assertNotEquals(anonymousUid, uid);
        assertEquals(uid, App.selfUserId);
        assertEquals("c-anon", DatabaseBackend.get("users/" + uid + "/representingCompanyId"));
        assertEquals(uid, DatabaseBackend.get("companies/c-anon/companyRepUserId"));
        assertTrue(home.isFinishing());
    }
}
