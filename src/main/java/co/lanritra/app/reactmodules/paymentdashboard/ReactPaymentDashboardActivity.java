/*
 * React Native host for the payments dashboard, built on BaseReactActivity so it gets the locale
 * and logout handling. The component name is the class's simple name, every intent extra becomes
 * an initial prop, and the root view supports gestures.
 */
package co.lanritra.app.reactmodules.paymentdashboard;

import android.os.Bundle;

import co.lanritra.app.reactmodules.common.BaseReactActivity;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

/**
 * The React payments dashboard (component "ReactPaymentDashboardActivity"): the payments the
 * company received. Opened from the "payment received" notification with the app's "language".
 */
public class ReactPaymentDashboardActivity extends BaseReactActivity {

    @Override
    protected String getMainComponentName() {
        // Evaluates to "ReactPaymentDashboardActivity", which must match the name the JS component
        // is registered under.
        return ReactPaymentDashboardActivity.class.getSimpleName();
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected Bundle getLaunchOptions() {
                // Hands over all extras, so the "language" extra reaches the JS side as an initial
                // prop.
                return getIntent().getExtras();
            }

            @Override
            protected ReactRootView createRootView() {
                // Gesture-handler components in this screen need this root view to receive
                // touches.
                return new RNGestureHandlerEnabledRootView(ReactPaymentDashboardActivity.this);
            }
        };
    }
}
