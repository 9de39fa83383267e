/*
 * Checks two values saved under a signed-in user's record once a web-extension screen is open. The
 * attribution id is saved as soon as the screen is set up. The install campaign is saved when the
 * conversion callback receives media source and campaign data. Shared-preference flags link the
 * steps: the campaign is read only after the callback's success flag turns true.
 */
package co.lanritra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import co.lanritra.app.webview.AppExtensionActivity;
import co.lanritra.standin.DatabaseBackend;

/** The install attribution and the AppsFlyer id a screen saves for the signed-in user. */
public class AttributionTest extends AppTestCase {

    @Test
    public void aScreenSavesTheAppsFlyerIdAndTheInstallCampaign() {
        signIn("u-af", "c-af", "Asha Textiles");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppExtensionActivity.class)
                .putExtra(AppExtensionActivity.EXTRA_PATH, "appext/payments");
        // Held as BaseActivity because the conversion callback called below is reachable through
        // that type.
        BaseActivity screen = Robolectric.buildActivity(AppExtensionActivity.class, intent).setup().get();
        waitFor(() -> DatabaseBackend.get("users/u-af/appsflyerId") != null);
        assertNotNull(DatabaseBackend.get("users/u-af/appsflyerId"));

        // AppsFlyer's conversion callback, for an install whose attribution is not saved yet.
        SharedPreferencesHelper.getInstance().putSharedPreference("CONVERSION_DATA_SUCCESS", false);
        screen.onConversionDataSuccess(Map.of("media_source", "facebook", "campaign", "diwali-sale"));
        // The test takes the flag, set to false just above, turning true as the sign that the
        // callback finished saving.
        waitFor(() -> SharedPreferencesHelper.getInstance().getSharedPreferenceBoolean("CONVERSION_DATA_SUCCESS"));

        Map<?, ?> campaign = (Map<?, ?>) DatabaseBackend.get("users/u-af/campaign-tracking");
        assertEquals("facebook", campaign.get("media_source"));
        assertEquals("diwali-sale", campaign.get("campaign"));
        assertTrue(SharedPreferencesHelper.getInstance().getSharedPreferenceBoolean("APPS_FLYER_ID_SAVED"));
    }
}
