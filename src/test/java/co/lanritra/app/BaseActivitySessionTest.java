/*
 * Checks the session handling that the home screen inherits from BaseActivity. Each test seeds
 * user and company records in DatabaseBackend, signs in, builds MainCataloguesActivity through
 * Robolectric, and waits for the result: another screen started, the home screen finishing, a
 * dialog, a toast, or records written back. The @Before method gives every test a signed-in user
 * whose company has a currency and clears DeviceManager's per-process device check. Tests that
 * need another user seed and sign in that user themselves.
 */
package co.lanritra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import co.lanritra.app.common.RemoteConfigUtil;
import co.lanritra.app.modules.company_info.CompanyInfoActivity;
import co.lanritra.app.modules.freemium.DialogMultipleDevicesNotAllowed;
import co.lanritra.app.repository.premium.DeviceManager;
import co.lanritra.app.repository.premium.model.DeviceAccessModel;
import co.lanritra.standin.DatabaseBackend;

/** What every screen (BaseActivity) does for the session, seen on the home screen. */
public class BaseActivitySessionTest extends AppTestCase {

    /**
     * Used to read started activities through its shadow and to resolve expected strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedInUserWithCompany() {
        DatabaseBackend.set("users/u-base", Map.of("firstName", "Asha", "phone", "+919800000005", "representingCompanyId", "c-base"));
        DatabaseBackend.set("companies/c-base", Map.of("id", "c-base", "name", "Asha Textiles", "currencyCode", "INR"));
        signIn("u-base");
        // The device check is kept for the process; the last test's user must not leak into this one.
        DeviceManager.getInstance().reset();
    }

    @Test
    public void aCompanyWithoutCurrencyIsSentToCompanySetup() {
        // Another company: DataManager keeps the companies it loaded for the process.
        DatabaseBackend.set("users/u-nocurrency", Map.of("firstName", "Ravi", "phone", "+919800000009", "representingCompanyId", "c-nocurrency"));
        DatabaseBackend.set("companies/c-nocurrency", Map.of("id", "c-nocurrency", "name", "Ravi Sarees"));
        signIn("u-nocurrency");

        // setup() takes the activity through create, start and resume, where the session checks
        // begin.
        MainCataloguesActivity home = Robolectric.buildActivity(MainCataloguesActivity.class).setup().get();

        // peek leaves the started intent in place; the next line takes it to check its target.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(CompanyInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aUserWhoseRecordNamesNoCompanyIsSentToLogin() {
        DatabaseBackend.set("users/u-nocompany", Map.of("firstName", "Ravi", "phone", "+919800000010"));
        signIn("u-nocompany");
        // As at launch, the remote config is in before the home screen opens.
        RemoteConfigUtil.getInstance();
        shadowOf(Looper.getMainLooper()).idle();

        MainCataloguesActivity home = Robolectric.buildActivity(MainCataloguesActivity.class).setup().get();

        waitFor(home::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBannedUsersScreenCloses() {
        // Sets the banned flag on the signed-in user's own record.
        DatabaseBackend.set("users/u-base/banned", true);

        MainCataloguesActivity home = Robolectric.buildActivity(MainCataloguesActivity.class).setup().get();

        waitFor(home::isFinishing);
    }

    @Test
    public void aPrintedQrCodeLinkIsLinkedToTheCompany() {
        // Opens the home screen with a VIEW intent carrying a QR code link, as if a printed code
        // were scanned.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://lanritra.co/linkQr/QR-7781"));
        Robolectric.buildActivity(MainCataloguesActivity.class, link).setup();

        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepts the dialog that asks whether to link the code.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> app.getString(R.string.qr_code_successfully_linked_to_your_company).equals(ShadowToast.getTextOfLatestToast()));
        // The code from the link's last path segment is stored under the company's QR meta.
        assertEquals("QR-7781", DatabaseBackend.get("companies-qr-meta/c-base/code_id"));
        Object qrShowcase = DatabaseBackend.get("companies-qr-meta/c-base/qr_showcase_id");
        // The linking also creates a showcase, whose id is stored beside the code; that showcase
        // must name the company as its sender.
        assertEquals("c-base", DatabaseBackend.get("group-catalogue-showcases/" + qrShowcase + "/sentByCompanyId"));
    }

    @Test
    public void anAccountInUseOnAnotherDeviceIsBlockedUntilTakenOverHere() throws Exception {
        // The account's other device asked first, so it is the active one.
        assertEquals("ALLOWED", otherPhoneAccess());

        MainCataloguesActivity home = Robolectric.buildActivity(MainCataloguesActivity.class).setup().get();
        // The blocking dialog is added with the empty tag through the framework fragment manager.
        waitFor(() -> home.getFragmentManager().findFragmentByTag("") instanceof DialogMultipleDevicesNotAllowed);
        DialogMultipleDevicesNotAllowed blocked = (DialogMultipleDevicesNotAllowed) home.getFragmentManager().findFragmentByTag("");
        assertEquals(app.getString(R.string.this_account_is_in_use_on_another_device),
                ((TextView) blocked.getView().findViewById(R.id.text_title)).getText().toString());

        // Takes the account over on this device: the dialog goes away, the other phone is now told
        // SWITCH, and the home screen stays open.
        blocked.getView().findViewById(R.id.button_positive).performClick();
        waitFor(() -> home.getFragmentManager().findFragmentByTag("") == null);
        assertEquals("SWITCH", otherPhoneAccess());
        assertFalse(home.isFinishing());
    }

    @Test
    public void theUnansweredQuestionsAreAskedAtMostOnceADay() {
        SharedPreferencesHelper preferences = SharedPreferencesHelper.getInstance();
        // Turns on the question flow and saves one question with no option selected, so it counts
        // as unanswered.
        preferences.putSharedPreference("config/onboardingQnA", true);
        preferences.saveOnboardingQnA("[{\"questionId\":\"q1\",\"question\":\"What do you sell?\",\"optionsSelected\":[]}]");

        Robolectric.buildActivity(MainCataloguesActivity.class).setup();
        // The first launch asks, raising the count from 0 to 1.
        assertEquals(1, preferences.getQuestionAnswerAskCount());

        // Asked twice more on other days, the last time today
        preferences.incrementQuestionAnswerAskCount();
        preferences.incrementQuestionAnswerAskCount();
        preferences.setLastTimeQuestionAnswerAsked();
        Robolectric.buildActivity(MainCataloguesActivity.class).setup();
        // With the count at 3 (1 plus 2 increments) and the last ask dated today, this launch does
        // not ask, so the count stays 3.
        assertEquals(3, preferences.getQuestionAnswerAskCount());
    }

    /** What the server answers the account's other phone. */
    private static String otherPhoneAccess() throws Exception {
        String token = FirebaseAuth.getInstance().getCurrentUser().getIdToken(false).getResult().getToken();
        // Calls the same device-access endpoint the app uses, but as a device with id
        // "other-phone", and runs it synchronously.
        DeviceAccessModel access = App.getInstance().getQsApiRetrofitWithoutInterceptor()
                .getDeviceAccess(token, "android", 518, "other-phone", "android", Build.VERSION.RELEASE).execute().body();
        return access.getStatus();
    }
}
