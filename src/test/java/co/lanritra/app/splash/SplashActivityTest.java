package co.lanritra.app.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import co.lanritra.app.AppTestCase;
import co.lanritra.app.LoginActivity;

/** The launcher, as the README's start command runs it: it prints the screen that it reaches. */
public class SplashActivityTest extends AppTestCase {

    @Test
    public void coldStartWithNobodySignedInOpensLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("Launcher reached: " + next.getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
