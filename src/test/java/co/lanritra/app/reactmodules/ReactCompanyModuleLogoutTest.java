/*
 * Checks that ReactCompanyModule.logout, taken from the settings screen's React context, ends the
 * session completely: the Firebase user, App.selfUserId and the stored selfUserId preference are
 * all cleared. It then restarts at SplashActivity with the task cleared, and running the splash on
 * that intent leads to IntroActivity because no one is signed in.
 */
package co.lanritra.app.reactmodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.react.bridge.PromiseImpl;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import co.lanritra.app.App;
import co.lanritra.app.AppTestCase;
import co.lanritra.app.IntroActivity;
import co.lanritra.app.Utility;
import co.lanritra.app.reactmodules.settings.ReactSettingsActivity;
import co.lanritra.app.splash.SplashActivity;
import co.lanritra.standin.DatabaseBackend;

/** Logging out from the settings screen (its JavaScript calls ReactCompany.logout). */
public class ReactCompanyModuleLogoutTest extends AppTestCase {

    @Test
    public void logoutEndsTheSessionAndRestartsTheAppSignedOut() {
        Application app = RuntimeEnvironment.getApplication();
        // The user record carries the company link, and both records exist before signIn, which is
        // given only the user id.
        DatabaseBackend.set("users/u-out", Map.of("firstName", "Asha", "phone", "+919800000004", "representingCompanyId", "c-out"));
        DatabaseBackend.set("companies/c-out", Map.of("id", "c-out", "name", "Asha Textiles", "currencyCode", "INR"));
        signIn("u-out");
        // Setting up the settings activity is what starts the React context the module is taken
        // from, so it must come first.
        Robolectric.buildActivity(ReactSettingsActivity.class).setup();
        ReactCompanyModule module = ((App) app).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getNativeModule(ReactCompanyModule.class);

        PromiseImpl promise = new PromiseImpl();
        module.logout(promise);
        // logout settles asynchronously, so the checks wait for the promise.
        waitFor(promise::isSettled);

        // A rejection's message becomes the failure text.
        assertTrue(promise.getMessage(), promise.isResolved());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(App.selfUserId);
        assertTrue(TextUtils.isEmpty(Utility.getSharedPreference("selfUserId")));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK drops the screens of the signed-out session.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        Robolectric.buildActivity(SplashActivity.class, restart).setup();
        // The splash decides where to go asynchronously, so the wait is for its next started
        // activity.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(IntroActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
