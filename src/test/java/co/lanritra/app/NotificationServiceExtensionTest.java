/*
 * Builds a OneSignal received-notification event by reflection from a payload shaped like an FCM
 * push, and hands it to the handler OneSignal loads from the manifest. The handler runs on a
 * separate thread that the test joins. The test then checks that NotificationService was started
 * with the custom data map, the title and the body taken from the payload.
 */
package co.lanritra.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;
import java.util.Map;

/** A OneSignal push, handed to the extension the manifest names, as OneSignal's worker hands it. */
public class NotificationServiceExtensionTest extends AppTestCase {

    @Test
    public void aPushStartsNotificationServiceWithItsDataTitleAndBody() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The push as it comes from FCM: OneSignal's data under "custom", its title and its text.
        JSONObject payload = new JSONObject(Map.of("title", "Ravi published", "alert", "New sarees",
                "custom", new JSONObject(Map.of("i", "n-1", "a", Map.of("type", "connect_publish", "catalogueId", "cat-9"))).toString()));
        // The notification, its controller and the event are built through ReflectionHelpers with
        // their exact parameter types. A change in those signatures makes the test fail here,
        // before any assertion.
        Class<?> controllerClass = Class.forName("com.onesignal.OSNotificationController");
        OSNotification notification = ReflectionHelpers.callConstructor(OSNotification.class,
                ClassParameter.from(List.class, null), ClassParameter.from(JSONObject.class, payload), ClassParameter.from(int.class, 0));
        // The two false flags and the current time fill the controller's remaining arguments. None
        // of them is checked by the assertions below.
        Object controller = ReflectionHelpers.callConstructor(controllerClass,
                ClassParameter.from(Context.class, context), ClassParameter.from(OSNotification.class, notification),
                ClassParameter.from(JSONObject.class, payload), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(Long.class, System.currentTimeMillis()));
        OSNotificationReceivedEvent event = ReflectionHelpers.callConstructor(OSNotificationReceivedEvent.class,
                ClassParameter.from(controllerClass, controller),
                ClassParameter.from(OSNotification.class, notification));
        // OneSignal finds its handler in the manifest.
        ReflectionHelpers.callStaticMethod(controllerClass, "setupNotificationServiceExtension", ClassParameter.from(Context.class, context));
        OneSignal.OSRemoteNotificationReceivedHandler handler =
                ReflectionHelpers.getStaticField(OneSignal.class, "remoteNotificationReceivedHandler");

        // On OneSignal's worker thread, where completing the event finishes OneSignal's own work there and then.
        Thread worker = new Thread(() -> handler.remoteNotificationReceived(context, event));
        worker.start();
        // join waits until the handler returns, so any service it starts is already recorded
        // before the checks.
        worker.join();

        Intent started;
        // Started services are read in order, skipping intents without an explicit component,
        // until one with a component is found.
        do {
            // (libraries start services of other apps too)
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started.getComponent() == null);
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        // The data map is the "a" object inside "custom", delivered as a Serializable map. The "i"
        // id is not part of it.
        assertEquals(Map.of("type", "connect_publish", "catalogueId", "cat-9"), started.getSerializableExtra("notification_map"));
        assertEquals("Ravi published", started.getStringExtra("title"));
        assertEquals("New sarees", started.getStringExtra("body"));
    }
}
