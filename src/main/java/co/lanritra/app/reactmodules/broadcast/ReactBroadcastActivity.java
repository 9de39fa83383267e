/*
 * Full-screen React Native host whose component name is the class's simple name. Every intent
 * extra becomes an initial prop, and root views support gestures. beginActivity builds that intent
 * with the caller's class name, the screen to open, the catalogue ids and the current language,
 * then starts it from the caller's context.
 */
package co.lanritra.app.reactmodules.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import co.lanritra.app.App;
import co.lanritra.app.common.LocaleHelper;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import java.util.ArrayList;

/**
 * The React broadcast screens (component "ReactBroadcastActivity"): broadcasting catalogues to
 * customer groups, opened on the screen named by the "openScreen" extra with the catalogues in
 * "catalogueIds".
 */
public class ReactBroadcastActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        // Evaluates to "ReactBroadcastActivity", which must equal the name under which the JS
        // component is registered.
        return ReactBroadcastActivity.class.getSimpleName();
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected Bundle getLaunchOptions() {
                // Passes all extras, so "CallingActivity", "openScreen", "catalogueIds" and
                // "language" all reach the JS component as initial props.
                return getIntent().getExtras();
            }

            @Override
            protected ReactRootView createRootView() {
                // The gesture-handler root view is needed for gesture-handler components in this
                // screen to receive touches.
                return new RNGestureHandlerEnabledRootView(ReactBroadcastActivity.this);
            }
        };
    }

    public static void beginActivity(Context context, String openScreen, ArrayList<String> catalogueIds) {
        // The intent is built on App.context but started with the caller's context.
        Intent intent = new Intent(App.context, ReactBroadcastActivity.class);
        // Sends the caller's full class name, for example co.lanritra.app.SomeActivity, so the JS
        // side knows which screen opened it.
        intent.putExtra("CallingActivity", context.getClass().getName());
        intent.putExtra("openScreen", openScreen);
        intent.putStringArrayListExtra("catalogueIds", catalogueIds);
        // Reads the language from the caller's context at launch time.
        intent.putExtra("language", LocaleHelper.getLanguage(context));
        context.startActivity(intent);
    }
}
