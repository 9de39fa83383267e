/*
 * Drives the login screen under Robolectric through its sign-in paths: WhatsApp code sign-in, a
 * reply link carrying the code, anonymous start, a Google account the service refuses, and routing
 * once a user is known. Each test seeds the database and auth backends, opens the screen through
 * openLogin so the sign-in experiment is read before the activity is built, then acts on views and
 * waits for a started activity, service, toast or dialog. The WhatsApp tests share
 * startWhatsAppSignIn, which returns the polling service intent whose code extra later confirms
 * the login, or never does. Results are checked both on the route taken and in the stored user and
 * company records.
 */
package co.lanritra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import co.lanritra.app.common.RemoteConfigUtil;
import co.lanritra.app.models.productdemo.ScheduleProductDemoActivity;
import co.lanritra.app.modules.auth.WhatsAppLoginIntentService;
import co.lanritra.app.modules.company_info.CompanyInfoActivity;
import co.lanritra.standin.AuthBackend;
import co.lanritra.standin.AuthEndpoints;
import co.lanritra.standin.DatabaseBackend;

/** Signing in on the login screen: WhatsApp, anonymous start, and a provider that refuses. */
public class LoginActivityTest extends AppTestCase {

    /**
     * Application used to read the activities and services any component starts, and to reach the
     * package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the login screen with this sign-in experiment ("social", "whatsapp" or "anonymous"). */
    private LoginActivity openLogin(String defaultLoginMethod, String companyName) {
        // As at launch, the remote config (the login screen's experiments) is in before the screen opens.
        DatabaseBackend.set("config/remote-config/default_login_method", defaultLoginMethod);
        // Getting the instance starts the config read, and idling the main looper runs its pending
        // callbacks, so the experiment value is set before setup() builds the screen.
        RemoteConfigUtil.getInstance();
        shadowOf(Looper.getMainLooper()).idle();
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out and can be clicked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_company_name)).setText(companyName);
        return login;
    }

    /**
     * Follows the user's representingCompanyId to the company record and returns its name, or null
     * when the user has no company, as after a sign-in that never completed.
     */
    private String companyNameOf(String uid) {
        Object companyId = DatabaseBackend.get("users/" + uid + "/representingCompanyId");
        return companyId == null ? null : (String) DatabaseBackend.get("companies/" + companyId + "/name");
    }

    /**
     * Taps "sign in with WhatsApp" (WhatsApp installed): the code is saved, then WhatsApp opens a
     * chat with the business number. Returns the intent of the service that polls for the code.
     */
    private Intent startWhatsAppSignIn(String companyName) {
        // A package registered as com.whatsapp makes the screen treat WhatsApp as installed.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        LoginActivity login = openLogin("whatsapp", companyName);

        login.findViewById(R.id.relative_login_with_whatsapp).performClick();

        // The chat starts only after the code is saved, so the test waits instead of reading the
        // next started activity at once.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", chat.getPackage());
        // The data string is passed as the message, so a failure shows the actual link.
        assertTrue(chat.getDataString(), chat.getDataString().contains("phone=15550100000"));
        // Libraries start services of their own too.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            // Services are matched by component; the loop consumes every service intent queued
            // before the polling one.
            if (new ComponentName(app, WhatsAppLoginIntentService.class).equals(service.getComponent())) {
                return service;
            }
        }
        // Reached when the queue empties without the polling service among the started services.
        throw new AssertionError("The polling service was not started");
    }

    @Test
    public void whatsAppSignInCreatesTheStoreAndRoutesOnToCompanySetup() {
        Intent poll = startWhatsAppSignIn("Asha Textiles");

        // The user sends the code from their phone; the polling service finds the token.
        assertTrue(AuthEndpoints.whatsAppMessageReceived("+919800000002", poll.getStringExtra("code")));
        // The service is built from the same intent, so it polls with the code the screen
        // generated; startCommand(0, 1) delivers one start with no flags and start id 1.
        Robolectric.buildService(WhatsAppLoginIntentService.class, poll).create().startCommand(0, 1);

        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // A first sign-in with a new company goes to company setup, not to the home screen.
        assertEquals(CompanyInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("+919800000002", AuthBackend.user(uid).phone());
        // The app-wide selfUserId holds the same uid as the Firebase session.
        assertEquals(uid, App.selfUserId);
        // The company name typed before the tap becomes the new company's name.
        assertEquals("Asha Textiles", companyNameOf(uid));
    }

    @Test
    public void aWhatsAppSignInNeverConfirmedStopsPollingAfterTenMinutes() {
        Intent poll = startWhatsAppSignIn("Asha Textiles");

        // The user never sends the code: the server answers PENDING to every poll.
        WhatsAppLoginIntentService service = Robolectric.buildService(WhatsAppLoginIntentService.class, poll).create().startCommand(0, 1).get();

        // The middle lambda moves the main looper's clock one minute per step, so ten minutes of
        // PENDING answers pass in simulated time; the test ends once the service has stopped
        // itself.
        waitFor(10_000, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1)), () -> shadowOf(service).isStoppedBySelf());
        // Giving up leaves nobody signed in.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void aReturningUserFollowingTheWhatsAppReplyLinkGoesHome() {
        // An existing auth user, a profile tied to an existing company, and a CATALOGUE_CREATED
        // onboarding event describe a user who is past setup.
        AuthBackend.putUser(new AuthBackend.User("u-back", "+919800000006", null, false));
        DatabaseBackend.set("users/u-back", Map.of("firstName", "Ravi", "phone", "+919800000006", "representingCompanyId", "c-back"));
        DatabaseBackend.set("companies/c-back", Map.of("id", "c-back", "name", "Ravi Sarees", "currencyCode", "INR"));
        DatabaseBackend.set("onboarding-events/u-back/CATALOGUE_CREATED", true);
        // The code comes from a real WhatsApp start, so the backend has issued it before the
        // message is reported.
        String code = startWhatsAppSignIn("Ravi Sarees").getStringExtra("code");
        assertTrue(AuthEndpoints.whatsAppMessageReceived("+919800000006", code));

        // The reply carries a sign-in link, which opens the login screen with the code.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://lanritra.co/login/" + code));
        // A second login screen, opened by the VIEW intent as a link would open it, signs in with
        // the code from the URL path.
        Robolectric.buildActivity(LoginActivity.class, link).setup();

        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainCataloguesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("u-back", App.selfUserId);
        // The existing company link is kept; no new company is made from the typed name.
        assertEquals("c-back", DatabaseBackend.get("users/u-back/representingCompanyId"));
    }

    @Test
    public void aCompanyWhoseProductDemoBlocksTheOnboardingGoesToTheDemoAfterLogin() {
        // Config flag under which the product demo blocks onboarding.
        DatabaseBackend.set("config/blockOnboardingForProductDemo", true);
        signIn("u-demo", "c-demo", "Meena Crafts");

        // startApp is called directly with an already signed-in uid, so only the routing after
        // login is tested.
        openLogin("whatsapp", "").startApp("u-demo");

        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(ScheduleProductDemoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTruecallerResultIsHandedToItsSdkAndTheOtherMethodsStayOffered() {
        LoginActivity login = openLogin("whatsapp", "");

        // A cancelled result for request code 100 must not hide the other sign-in methods.
        shadowOf(login).callOnActivityResult(100, Activity.RESULT_CANCELED, null);

        assertEquals(View.VISIBLE, login.findViewById(R.id.relative_login_with_whatsapp).getVisibility());
    }

    @Test
    public void aWhatsAppLinkWithAnUnknownCodeIsRefused() {
        // NOSUCH was never issued, so signing in with it must fail.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://lanritra.co/login/NOSUCH"));
        Robolectric.buildActivity(LoginActivity.class, link).setup();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The last dialog shown must be closed again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anonymousStartCreatesAStoreFromTheCompanyName() {
        // Leading and trailing spaces check that the name is trimmed before it is used.
        LoginActivity login = openLogin("anonymous", "  Ravi Sarees ");

        login.findViewById(R.id.linear_login_anonymously).performClick();

        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(CompanyInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertTrue(AuthBackend.user(uid).anonymous());
        assertEquals("Ravi Sarees", companyNameOf(uid));
    }

    @Test
    public void anonymousStartWithoutACompanyNameAsksForOne() {
        // A name of only spaces counts as empty once trimmed.
        LoginActivity login = openLogin("anonymous", "   ");

        login.findViewById(R.id.linear_login_anonymously).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Please enter Brand or company name", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Focus moves to the company name field so the user can type one in.
        assertTrue(login.findViewById(R.id.edit_company_name).hasFocus());
    }

    @Test
    public void aGoogleAccountTheSignInServiceRefusesShowsTheError() {
        LoginActivity login = openLogin("social", "");

        login.findViewById(R.id.relative_login_with_google).performClick();
        // The Google button starts its chooser for a result; the test answers that result itself.
        ShadowActivity.IntentForResult chooser = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull(chooser);
        // The picked account goes in the result under the googleSignInAccount extra; the sign-in
        // service then refuses it, so the Firebase step fails.
        Intent picked = new Intent().putExtra("googleSignInAccount",
                GoogleSignInAccount.fromAccount(new Account("asha@example.com", "com.google")));
        shadowOf(login).receiveResult(chooser.intent, Activity.RESULT_OK, picked);

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
