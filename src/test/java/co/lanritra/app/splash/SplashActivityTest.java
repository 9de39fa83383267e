/*
 * Launches the splash activity under Robolectric and checks which screen it opens next, depending
 * on who is signed in. The first test starts with nobody signed in and expects the intro tour,
 * printing the class it reached. The second seeds a user whose representingCompanyId points at a
 * company record, signs that user in, and expects the catalogue home screen. It then builds that
 * screen from the captured intent and checks that, once the self company resolves, the screen
 * neither finishes nor starts another activity. Finally it checks that the device's stored uuid is
 * written under company-uuid for that company.
 */
package co.lanritra.app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import co.lanritra.app.App;
import co.lanritra.app.AppTestCase;
import co.lanritra.app.IntroActivity;
import co.lanritra.app.MainCataloguesActivity;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.standin.DatabaseBackend;

/** The launcher, as the README's start command runs it: it prints the screen that it reaches. */
public class SplashActivityTest extends AppTestCase {

    @Test
    public void coldStartWithNobodySignedInOpensTheIntroTour() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // peekNextStartedActivity leaves the intent queued, so the wait does not use it up and
        // getNextStartedActivity below can still take it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("Launcher reached: " + next.getComponent().getClassName());
        // Only class names are compared, because the started intent carries a ComponentName rather
        // than a class.
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void startWithSignedInUserAndCompanyOpensHomeAndStaysThere() {
        // representingCompanyId "c-home" ties this user to the company record written on the next
        // line.
        DatabaseBackend.set("users/u-home", Map.of("firstName", "Asha", "phone", "+919800000001",
                "representingCompanyId", "c-home"));
        DatabaseBackend.set("companies/c-home", Map.of("id", "c-home", "name", "Asha Textiles", "currencyCode", "INR"));
        signIn("u-home");

        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Taking the intent here empties the queue, so the null check near the end only sees
        // activities started by the home screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainCataloguesActivity.class.getName(), next.getComponent().getClassName());

        // The home screen's session checks find the company complete: nothing sends the user on.
        MainCataloguesActivity home = Robolectric.buildActivity(MainCataloguesActivity.class, next).setup().get();
        waitFor(() -> App.getSelfCompany().isResolved());
        // Posted main-thread work, such as a redirect queued after the company resolved, runs here
        // before isFinishing and the started-activity queue are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        Intent sentOn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNull("sent on to " + sentOn, sentOn);

        // The device is recorded under the company, with the uuid its picked pictures are uploaded by.
        waitFor(() -> DatabaseBackend.get("company-uuid/c-home") != null);
        // The uuid becomes a key under company-uuid/c-home, so the record for this device must
        // store companyId "c-home".
        String uuid = SharedPreferencesHelper.getInstance().getSharedPreference("uuid");
        assertEquals("c-home", DatabaseBackend.get("company-uuid/c-home/" + uuid + "/companyId"));
    }
}
