/*
 * Runs the intro tour on the paused main looper. The activity opens on the catalogue scene, and
 * each call to tapNext moves the test clock so the delayed next button appears, taps it, then
 * moves the clock again so the next scene can arrive. Two taps move from the catalogue scene to
 * the insight scene, and then start the login activity while the intro finishes.
 */
package co.lanritra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** The intro tour: the sample catalogue scene, then the visitor insight scene, then sign-in. */
public class IntroActivityTest extends AppTestCase {

    /** Lets the scene's delayed reveal run, then taps its next button and lets the next scene in. */
    private static void tapNext(IntroActivity activity) {
        // Two seconds of looper time let the delayed reveal run first. Without them the container
        // would still be hidden and the visibility assertion would fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.next_button_container).getVisibility());
        activity.findViewById(R.id.next_button).performClick();
        // One more second lets the fragment swap or the activity start settle before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theTourGoesThroughBothScenesToSignIn() {
        Application app = RuntimeEnvironment.getApplication();
        // The next buttons' arrows pulse forever: frames are drawn only as the test's clock moves.
        ShadowChoreographer.setPaused(true);
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof IntroSceneCatalogueFragment);

        tapNext(activity);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof IntroSceneInsightFragment);

        tapNext(activity);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
