/*
 * Opens the company profile as the login's onboarding does, types the brand, phone and referral
 * code, taps save, and checks the stored fields, the latest toast and the activity started next.
 * Each test signs in with a company whose name is empty. open waits for the brand row, which shows
 * only then, before fillIn touches it. Finishing the activity marks a completed save. A refused
 * save leaves the stored name empty, starts nothing and keeps the save icon visible.
 */
package co.lanritra.app.modules.company_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import co.lanritra.app.AppTestCase;
import co.lanritra.app.LoginActivity;
import co.lanritra.app.MainCataloguesActivity;
import co.lanritra.app.R;
import co.lanritra.app.modules.onboarding.segmentation.QuestionAnswerActivity;
import co.lanritra.standin.DatabaseBackend;

/** A new user's company profile, as the login opens it during the onboarding. */
public class CompanyInfoActivityTest extends AppTestCase {

    private CompanyInfoActivity open() {
        // Naming LoginActivity as the caller gives the onboarding path; WhatsAppUpdatesTest opens
        // the same screen as the settings screen does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyInfoActivity.class)
                .putExtra("CallingActivity", LoginActivity.class.getName());
        CompanyInfoActivity activity = Robolectric.buildActivity(CompanyInfoActivity.class, intent).setup().get();
        // The brand name row shows once the company without a name has loaded.
        waitFor(() -> activity.findViewById(R.id.ll_brand_name).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static void fillIn(CompanyInfoActivity activity, String brandName, String phone, String referralCode) {
        // All three fields are set on every call, so a second call in one test replaces every
        // value typed before.
        activity.<android.widget.EditText>findViewById(R.id.tv_brand_name).setText(brandName);
        activity.<android.widget.EditText>findViewById(R.id.edt_phone_number).setText(phone);
        activity.<android.widget.EditText>findViewById(R.id.et_referral_code).setText(referralCode);
        activity.findViewById(R.id.iv_save).performClick();
    }

    private static Intent nextStarted() {
        // Each call takes the next queued intent from the application, so a second call returns a
        // later one, or null when nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void savedProfileIsStoredAndOpensHome() {
        signIn("u-ci", "c-ci", Map.of("name", "", "currencyCode", "INR"));
        CompanyInfoActivity activity = open();

        // The trailing space is trimmed on save, so "Asha Textiles " is stored as "Asha Textiles".
        fillIn(activity, "Asha Textiles ", "+919876543210", "");
        waitFor(activity::isFinishing);

        assertEquals("Asha Textiles", DatabaseBackend.get("companies/c-ci/name"));
        assertEquals("+919876543210", DatabaseBackend.get("users/u-ci/phone"));
        assertEquals(MainCataloguesActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withTheQuestionnaireOnAnUnansweredOneOpensNext() {
        signIn("u-ciq", "c-ciq", Map.of("name", "", "currencyCode", "INR"));
        // With the questionnaire flag on, a finished save opens the questionnaire instead of home.
        DatabaseBackend.set("config/onboardingQnA", true);
        CompanyInfoActivity activity = open();

        fillIn(activity, "Ravi Jewels", "+919876543210", "");
        waitFor(activity::isFinishing);

        assertEquals(QuestionAnswerActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void emptyCompanyNameIsAskedForAndNothingIsSaved() {
        signIn("u-ce", "c-ce", Map.of("name", "", "currencyCode", "INR"));
        CompanyInfoActivity activity = open();

        // A name of only spaces counts as empty.
        fillIn(activity, "  ", "+919876543210", "");
        // Nothing here is waited on, so the main looper is run until idle to let the toast post.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.please_enter_branch_name), ShadowToast.getTextOfLatestToast());
        assertEquals("", DatabaseBackend.get("companies/c-ce/name"));
        assertNull(nextStarted());
    }

    @Test
    public void refusedSavesShowTheirMessageAndOfferSaveAgain() {
        signIn("u-cr", "c-cr", Map.of("name", "", "currencyCode", "INR"));
        CompanyInfoActivity activity = open();

        // A number that is no phone number is refused before anything is sent.
        fillIn(activity, "Asha Textiles", "+9112", "");
        waitFor(() -> activity.getString(R.string.please_enter_valid_phone_number).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_save).getVisibility());

        // A referral code the server does not know is refused, and the profile is not saved.
        fillIn(activity, "Asha Textiles", "+919876543210", "NOSUCHCODE");
        waitFor(() -> activity.getString(R.string.invalid_referral_code).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_invalid_referral_code).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_save).getVisibility());
        assertEquals("", DatabaseBackend.get("companies/c-cr/name"));
        assertNull(nextStarted());
    }
}
