/*
 * Uses up an account's device-switch allowance by calling the API directly, then starts the home
 * screen and checks that it blocks the device. getDeviceAccess first registers phone-a, and three
 * successful switches then move the account between phone-b and phone-a. Built afterwards,
 * MainCataloguesActivity adds a DialogMultipleDevicesNotAllowed. The dialog is found by type among
 * the activity's fragments, and its title, message, hidden positive button and finishing close
 * button are checked.
 */
package co.lanritra.app.modules.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import co.lanritra.app.App;
import co.lanritra.app.AppTestCase;
import co.lanritra.app.DataManager;
import co.lanritra.app.MainCataloguesActivity;
import co.lanritra.app.R;
import co.lanritra.app.repository.network.QsApiRepository;
import co.lanritra.app.repository.network.freemiumV1.SwitchDeviceBody;

/** An account that switched devices too often today can't be taken over on another one. */
public class DialogMultipleDevicesNotAllowedTest extends AppTestCase {

    @Test
    public void afterTooManySwitchesTheDeviceIsBlockedUntilTheNextSwitch() throws Exception {
        DataManager.reset("test");
        signIn("u-k5", "c-k5", "Asha Textiles");
        // The account's phones took it over from each other three times today.
        String token = FirebaseAuth.getInstance().getCurrentUser().getIdToken(false).getResult().getToken();
        // This client has no interceptor, so the token is passed explicitly on every call below.
        QsApiRepository api = App.getInstance().getQsApiRetrofitWithoutInterceptor();
        // This registers phone-a as the active device before any switch, so the first switch to
        // phone-b is a real change.
        api.getDeviceAccess(token, "android", 518, "phone-a", "android", Build.VERSION.RELEASE).execute();
        for (String phone : new String[]{"phone-b", "phone-a", "phone-b"}) {
            // Each switch must succeed, so the limit is reached through accepted switches rather
            // than refused ones.
            assertTrue(api.switchActiveDevice(token, new SwitchDeviceBody(phone), "android", 518).execute().isSuccessful());
        }

        MainCataloguesActivity home = Robolectric.buildActivity(MainCataloguesActivity.class).setup().get();
        // The dialog is added only after home runs its own access check, so it is polled for.
        waitFor(() -> blocked(home) != null);

        DialogMultipleDevicesNotAllowed blocked = blocked(home);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.device_switch_limit_reached),
                ((TextView) blocked.getView().findViewById(R.id.text_title)).getText().toString());
        // The message is formatted with the dialog's tag, so the test reads the tag instead of
        // computing the expected text itself.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.you_can_switch_devices_again_on, blocked.getTag()),
                ((TextView) blocked.getView().findViewById(R.id.text_message)).getText().toString());
        // Once the limit is reached there is no positive action, so no further switch is offered.
        assertEquals(View.GONE, blocked.getView().findViewById(R.id.button_positive).getVisibility());

        blocked.getView().findViewById(R.id.button_negative).performClick();
        // Closing the dialog leaves the app by finishing the home activity.
        assertTrue(home.isFinishing());
    }

    /**
     * The lookup uses the framework getFragmentManager, not the support one, and returns null
     * until the dialog is added, which is what the poll above waits on.
     */
    private static DialogMultipleDevicesNotAllowed blocked(MainCataloguesActivity home) {
        return (DialogMultipleDevicesNotAllowed) home.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogMultipleDevicesNotAllowed).findFirst().orElse(null);
    }
}
