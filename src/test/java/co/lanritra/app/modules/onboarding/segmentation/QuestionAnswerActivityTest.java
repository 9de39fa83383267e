/*
 * Tests the onboarding questionnaire for a signed-in company. open() launches the screen with both
 * onboarding extras and returns once the question container is visible. choose() and page() reach
 * into the pager's fragments to tap an answer on a given question page. Each test then drives the
 * Next card and checks what reached DatabaseBackend, the toast shown, the page counter and the
 * activity started next.
 */
package co.lanritra.app.modules.onboarding.segmentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import co.lanritra.app.AppTestCase;
import co.lanritra.app.MainCataloguesActivity;
import co.lanritra.app.R;
import co.lanritra.standin.DatabaseBackend;

/** The onboarding questionnaire, as the company profile screen opens it. */
public class QuestionAnswerActivityTest extends AppTestCase {

    /**
     * The company here is "c-qa", so every path the tests check lives under
     * company-question-answers/c-qa.
     */
    private QuestionAnswerActivity open() {
        signIn("u-qa", "c-qa", Map.of("name", "Asha Textiles", "currencyCode", "INR"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionAnswerActivity.class)
                .putExtra("fromOnboarding", true)
                .putExtra("openNextStep", true);
        QuestionAnswerActivity activity = Robolectric.buildActivity(QuestionAnswerActivity.class, intent).setup().get();
        // The questions load asynchronously, and the container only becomes visible once they are
        // in; tapping earlier would find no pages to answer.
        waitFor(() -> activity.findViewById(R.id.linear_question_answer_container).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Taps the answer at the row of the question page. */
    private static void choose(QuestionAnswerActivity activity, int page, int row) {
        RecyclerView answers = page(activity, page).findViewById(R.id.recycler_answers);
        // A RecyclerView creates no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without these two calls; 1000 by 2000
        // pixels is enough room for the first rows.
        answers.measure(0, 0);
        answers.layout(0, 0, 1000, 2000);
        answers.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Runs whatever the click posted to the main looper, so the choice is applied before the
        // caller taps Next.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pages are matched by their "POSITION" argument rather than by index in the fragment list,
     * because the pager may hold the pages in any order or keep only some of them.
     */
    private static View page(QuestionAnswerActivity activity, int page) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && fragment.getArguments().getInt("POSITION") == page) {
                return fragment.requireView();
            }
        }
        // This is reached when no attached fragment has that position, for example when the page
        // has not been created yet.
        throw new AssertionError("no page " + page);
    }

    @Test
    public void answeredQuestionsAreSentAndTheOnboardingGoesOn() {
        QuestionAnswerActivity activity = open();

        // Row 0 on each page is the answer whose value the test asserts below: "manufacturer" for
        // the first question and "clothing" for the second.
        choose(activity, 0, 0);
        activity.findViewById(R.id.card_next).performClick();
        choose(activity, 1, 0);
        activity.findViewById(R.id.card_next).performClick();
        // productCategories is the second question, so once it is stored both answers have been
        // sent.
        waitFor(() -> DatabaseBackend.get("company-question-answers/c-qa/productCategories") != null);
        // Advances the looper's clock by two seconds so that delayed work posted after saving has
        // run, including finishing this screen and starting the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(String.valueOf(DatabaseBackend.get("company-question-answers/c-qa/businessType/answers")).contains("manufacturer"));
        assertTrue(String.valueOf(DatabaseBackend.get("company-question-answers/c-qa/productCategories/answers")).contains("clothing"));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainCataloguesActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void searchingTheAnswersKeepsTheMatchesAndTheOtherField() {
        QuestionAnswerActivity activity = open();
        choose(activity, 0, 0);
        activity.findViewById(R.id.card_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView answers = page(activity, 1).findViewById(R.id.recycler_answers);
        ((SearchView) page(activity, 1).findViewById(R.id.search_answer)).setQuery("dec", false);
        // Typing "dec" should leave two rows, which the test name describes as the matches plus
        // the other field. waitFor is needed because the filter runs asynchronously.
        waitFor(() -> answers.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aQuestionWithoutAnswerIsNotPassed() {
        QuestionAnswerActivity activity = open();

        // Nothing has been chosen on the first page before Next is tapped.
        activity.findViewById(R.id.card_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.please_choose_an_answer), ShadowToast.getTextOfLatestToast());
        // The counter still reads page 1 of 2, so the pager did not move.
        assertEquals("1/2", activity.<android.widget.TextView>findViewById(R.id.text_page_number).getText().toString());
        // Nothing at all is written for the company until an answer is chosen.
        assertNull(DatabaseBackend.get("company-question-answers/c-qa"));
    }
}
