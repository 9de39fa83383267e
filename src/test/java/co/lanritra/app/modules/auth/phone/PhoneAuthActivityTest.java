/*
 * Drives PhoneAuthActivity for a signed-in user whose record already holds a phone number. The
 * helper opens it as if from company setup and waits until AuthBackend has recorded a code sent to
 * that number. One test types that code and expects the number linked and home started. The other
 * types a wrong code, then the right one for a number another account holds, and expects both
 * snackbar messages with nothing linked or started.
 */
package co.lanritra.app.modules.auth.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import co.lanritra.app.AppTestCase;
import co.lanritra.app.MainCataloguesActivity;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.standin.AuthBackend;
import co.lanritra.standin.DatabaseBackend;

/** Verifying the user's phone number by SMS code, after company setup (which sets "main" as the next screen). */
public class PhoneAuthActivityTest extends AppTestCase {

    private static final String PHONE = "+919800000003";

    @Before
    public void signedInUserWithAPhoneNumber() {
        DatabaseBackend.set("users/u-phone", Map.of("firstName", "Asha", "phone", PHONE, "representingCompanyId", "c-phone"));
        DatabaseBackend.set("companies/c-phone", Map.of("id", "c-phone", "name", "Asha Textiles", "currencyCode", "INR"));
        signIn("u-phone");
        // The first test expects MainCataloguesActivity to start after verification with this
        // value set.
        SharedPreferencesHelper.getInstance().setActivityToCallAfterPhoneAuth("main");
    }

    private PhoneAuthActivity openAndWaitForSms() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneAuthActivity.class)
                .putExtra("CallingActivity", "CompanyInfoActivity");
        PhoneAuthActivity activity = Robolectric.buildActivity(PhoneAuthActivity.class, intent).setup().get();
        waitFor(() -> AuthBackend.lastCodeSentTo(PHONE) != null);
        // Lets callbacks posted after the code was sent run before the test types.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts of the snackbars shown in the view tree. */
    private static List<String> snackbarTexts(View view) {
        List<String> texts = new ArrayList<>();
        // Matching on the Material snackbar_text id collects only snackbar messages, not other
        // text views.
        if (view instanceof TextView && view.getId() == com.google.android.material.R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Walks depth-first through every child, so a snackbar anywhere under the given root
            // is found.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(snackbarTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void theCodeFromTheSmsVerifiesTheNumberAndOpensHome() {
        PhoneAuthActivity activity = openAndWaitForSms();

        ((EditText) activity.findViewById(R.id.edit_otp)).setText(AuthBackend.lastCodeSentTo(PHONE));

        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(MainCataloguesActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Read from AuthBackend's record for u-phone, which shows the number was linked to this
        // account.
        assertEquals(PHONE, AuthBackend.user("u-phone").phone());
    }

    @Test
    public void aWrongCodeAndANumberOfAnotherAccountAreRefused() {
        // Another account holding the same number is what makes the second, correct code fail with
        // the linked-account message.
        AuthBackend.putUser(new AuthBackend.User("u-other", PHONE, null, false));
        PhoneAuthActivity activity = openAndWaitForSms();
        EditText otp = activity.findViewById(R.id.edit_otp);
        View content = activity.findViewById(android.R.id.content);
        String code = AuthBackend.lastCodeSentTo(PHONE);

        // Picks a six-digit code different from the one sent: 000000, unless that was the real
        // code, then 111111.
        otp.setText(code.equals("000000") ? "111111" : "000000");
        waitFor(() -> snackbarTexts(content).contains("Entered OTP is invalid."));

        otp.setText(code);
        waitFor(() -> snackbarTexts(content).contains("This number is linked with someones else account"));
        // Neither attempt may link the number or move on to another screen.
        assertNull(AuthBackend.user("u-phone").phone());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
