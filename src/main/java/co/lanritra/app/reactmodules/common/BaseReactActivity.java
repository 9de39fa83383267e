/*
 * Abstract ReactActivity base that wraps the base context in the chosen locale and reacts to an
 * unauthenticated-user event.
 */
package co.lanritra.app.reactmodules.common;

import android.content.Context;

import co.lanritra.app.LoginActivity;
import co.lanritra.app.UnauthenticatedUserEvent;
import co.lanritra.app.common.LocaleHelper;

import com.facebook.react.ReactActivity;

/**
 * Base of the full-screen React Native screens: resources follow the app's chosen language, and a
 * screen registered on EventBus is closed and the user sent to login when the session is no longer
 * valid.
 */
public abstract class BaseReactActivity extends ReactActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before the activity's resources are loaded, so the wrapped context decides the
        // language of all its resources.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Closes this screen first, then opens login from it; this activity must register with the
     * EventBus for the event to arrive here.
     */
    public void onEventMainThread(UnauthenticatedUserEvent event) {
        finish();
        LoginActivity.beginActivity(this);
    }
}
