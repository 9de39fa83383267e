/*
 * Checks that each React screen, started from its usual entry point, opens the right activity with
 * the right launch options. The entry points are a static beginActivity, a method on the
 * navigation module, or a notification broadcast. Each started activity should host a
 * ReactRootView named after its simple class name and bound to the app's shared React instance
 * manager. The test builds a table of rows, each holding a launcher, the expected activity class
 * and the expected options. The loop runs each launcher, pops the next started intent, builds that
 * activity from it and compares.
 */
package co.lanritra.app.reactmodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import co.lanritra.app.App;
import co.lanritra.app.AppTestCase;
import co.lanritra.app.common.LocaleHelper;
import co.lanritra.app.modules.notification.NotificationClickListener;
import co.lanritra.app.reactmodules.broadcast.ReactBroadcastActivity;
import co.lanritra.app.reactmodules.inquiries.ReactContactOrdersActivity;
import co.lanritra.app.reactmodules.inquiries.ReactInquiriesActivity;
import co.lanritra.app.reactmodules.inquiries.ReactOrdersActivity;
import co.lanritra.app.reactmodules.paymentdashboard.ReactPaymentDashboardActivity;
import co.lanritra.app.reactmodules.productlibrary.ReactProductLibraryActivity;
import co.lanritra.app.reactmodules.settings.ReactSettingsActivity;

/** Each React screen, opened by its caller, runs its component with the caller's launch options. */
public class ReactScreensLaunchTest extends AppTestCase {

    @Test
    public void eachReactScreenRunsItsComponentWithTheCallersLaunchOptions() {
        Application app = RuntimeEnvironment.getApplication();
        signIn("u-rs", "c-rs", "Asha Textiles");
        // The shared React instance lives as long as the app's process; a test is a new process.
        ReflectionHelpers.setStaticField(GetReactInstanceManager.class, "ourInstance", null);
        // Building the settings screen first starts the React instance, and the next line relies
        // on getCurrentReactContext being non-null; taking the module before this would have no
        // context to ask.
        ReactSettingsActivity settings = Robolectric.buildActivity(ReactSettingsActivity.class).setup().get();
        ReactActivityModule navigation = ((App) app).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getNativeModule(ReactActivityModule.class);
        // Every row started with the settings screen as caller expects this language and
        // CallingActivity set to the settings class name.
        String language = LocaleHelper.getLanguage(app);
        String caller = ReactSettingsActivity.class.getName();
        // Passed unchanged to navigate; the inquiries and contact-orders rows expect exactly these
        // two entries back.
        WritableNativeMap contact = new WritableNativeMap();
        contact.putString("visitorId", "v-9");
        contact.putString("visitorName", "Ravi");

        // Row layout: [0] the launcher Runnable, [1] the expected activity class, [2] the expected
        // options. The map is compared with equals, so one extra or missing key fails the row.
        List<Object[]> rows = new ArrayList<>();
        rows.add(new Object[]{(Runnable) () -> ReactSettingsActivity.beginActivity(settings, "PlansAndBilling", "gold,platinum"),
                ReactSettingsActivity.class, Map.of("openScreen", "PlansAndBilling", "plans", "gold,platinum",
                "language", language, "CallingActivity", caller)});
        // Started through the navigation module rather than with the settings screen, yet it still
        // expects CallingActivity to be the settings class.
        rows.add(new Object[]{(Runnable) () -> navigation.openProductLibrary("DELETE_PRODUCTS"),
                ReactProductLibraryActivity.class, Map.of("mode", "DELETE_PRODUCTS", "openScreen", "ReactProductLibraryActivity",
                "language", language, "CallingActivity", caller)});
        rows.add(new Object[]{(Runnable) () -> ReactOrdersActivity.beginActivity(settings, "cat-7"),
                ReactOrdersActivity.class, Map.of("catalogueId", "cat-7", "language", language, "CallingActivity", caller)});
        // An ArrayList goes in while List.of is expected; List.equals compares elements only, so
        // the two match.
        rows.add(new Object[]{(Runnable) () -> ReactBroadcastActivity.beginActivity(settings, "ChooseGroupScreen",
                new ArrayList<>(List.of("cat-1", "cat-2"))),
                ReactBroadcastActivity.class, Map.of("openScreen", "ChooseGroupScreen", "catalogueIds", List.of("cat-1", "cat-2"),
                "language", language, "CallingActivity", caller)});
        // Started by a broadcast with the application context, so the only expected option is the
        // language, with no CallingActivity.
        rows.add(new Object[]{(Runnable) () -> new NotificationClickListener().onReceive(app,
                new Intent("payment_received").putExtra("notificationId", 4)),
                ReactPaymentDashboardActivity.class, Map.of("language", language)});
        rows.add(new Object[]{(Runnable) () -> navigation.navigate("ReactInquiriesActivity", contact),
                ReactInquiriesActivity.class, Map.of("visitorId", "v-9", "visitorName", "Ravi")});
        rows.add(new Object[]{(Runnable) () -> navigation.navigate("ReactContactOrdersActivity", contact),
                ReactContactOrdersActivity.class, Map.of("visitorId", "v-9", "visitorName", "Ravi")});

        for (Object[] row : rows) {
            ((Runnable) row[0]).run();
            // getNextStartedActivity removes the intent from the queue, so each row reads only its
            // own start. A launcher that started nothing gives null here, and the next line then
            // throws rather than failing an assertion.
            Intent started = shadowOf(app).getNextStartedActivity();
            Class<?> screen = (Class<?>) row[1];
            assertEquals(screen.getName(), started.getComponent().getClassName());
            // Built from the started intent so its extras reach the screen's onCreate.
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), started).setup().get();
            ReactRootView root = rootView(activity.getWindow().getDecorView());
            assertNotNull(screen.getSimpleName(), root);
            assertEquals(screen.getSimpleName(), root.getJSModuleName());
            // assertSame: the root must use the very manager held by the app's host, not a second
            // instance.
            assertSame(((App) app).getReactNativeHost().getReactInstanceManager(), root.getReactInstanceManager());
            assertEquals(screen.getSimpleName(), row[2], launchOptions(activity, root, navigation));
        }
    }

    /** What the component gets: its launch options, or on a shared root view what navigate left for it. */
    private static Map<String, Object> launchOptions(Activity activity, ReactRootView root, ReactActivityModule navigation) {
        // The caller compares this map with Map.of, so it must hold exactly the component's keys.
        Map<String, Object> options = new HashMap<>();
        // For a ReactActivity, the options are the root view's app properties, copied key by key.
        // Bundle.get returns the stored value, so a list stored as catalogueIds compares equal to
        // the expected List.of.
        if (activity instanceof ReactActivity) {
            Bundle props = root.getAppProperties();
            for (String key : props.keySet()) {
                options.put(key, props.get(key));
            }
            return options;
        }
        // Other screens share a root view, so their options are asked of the navigation module by
        // component name. This relies on getIntent resolving the promise before it returns, since
        // getValue is read at once.
        PromiseImpl promise = new PromiseImpl();
        navigation.getIntent(root.getJSModuleName(), promise);
        options.putAll(((ReadableMap) promise.getValue()).toHashMap());
        return options;
    }

    /**
     * Depth-first search in child order; returns the first ReactRootView found, or null when the
     * tree holds none.
     */
    private static ReactRootView rootView(View view) {
        if (view instanceof ReactRootView) {
            return (ReactRootView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ReactRootView found = rootView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
