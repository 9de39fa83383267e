/*
 * Picks the second language in the list and presses continue, in two modes set by the
 * fromOnboarding extra. During onboarding the choice must be stored through LocaleHelper and the
 * screen must finish. CompanyInfoActivity must then open already rendered in that language. From
 * the settings, the next screen is MainCataloguesActivity, started on a new, cleared task.
 */
package co.lanritra.app.modules.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import co.lanritra.app.AppTestCase;
import co.lanritra.app.MainCataloguesActivity;
import co.lanritra.app.R;
import co.lanritra.app.common.LocaleHelper;
import co.lanritra.app.modules.company_info.CompanyInfoActivity;

/** Choosing the app language, during the onboarding (after login) and from the settings. */
public class ChooseAppLanguageActivityTest extends AppTestCase {

    /**
     * Returns the activity after its clicks and looper work have run, so callers inspect only the
     * outcome.
     */
    private static ChooseAppLanguageActivity chooseSecondLanguage(boolean fromOnboarding) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseAppLanguageActivity.class)
                .putExtra("fromOnboarding", fromOnboarding);
        ChooseAppLanguageActivity activity = Robolectric.buildActivity(ChooseAppLanguageActivity.class, intent).setup().get();
        RecyclerView languages = activity.findViewById(R.id.recycler_languages);
        // Measuring and laying out by hand creates the row views; findViewHolderForAdapterPosition
        // returns null for rows that were never laid out.
        languages.measure(0, 0);
        languages.layout(0, 0, 1000, 2000);
        // English, Español, Português
        languages.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.button_continue).performClick();
        // Runs the work the clicks queued on the main looper, so the finish and the next activity
        // start are recorded before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void chosenLanguageIsKeptAndTheNextScreenIsShownInIt() {
        // Onboarding needs a signed-in company, here with INR as its currency.
        signIn("u-lang", "c-lang", Map.of("name", "Asha Textiles", "currencyCode", "INR"));

        ChooseAppLanguageActivity activity = chooseSecondLanguage(true);

        // The onboarding screen must finish itself rather than stay under the next one.
        assertTrue(activity.isFinishing());
        assertEquals("es", LocaleHelper.getLanguage(RuntimeEnvironment.getApplication()));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CompanyInfoActivity.class.getName(), next.getComponent().getClassName());
        Activity companyInfo = Robolectric.buildActivity(CompanyInfoActivity.class, next).create().get();
        // Creating the next activity shows that the stored language is applied to a freshly built
        // screen, not only saved.
        assertEquals("es", companyInfo.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void fromTheSettingsTheAppStartsOverFromHome() {
        // No sign-in here: this path is only checked for where it leads.
        chooseSecondLanguage(false);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainCataloguesActivity.class.getName(), next.getComponent().getClassName());
        // Masks the flags down to the two that matter, so other flags on the intent do not affect
        // the check; both must be set for home to start on a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
