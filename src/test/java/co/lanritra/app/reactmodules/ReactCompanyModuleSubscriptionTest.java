/*
 * Checks the subscription calls of ReactCompanyModule against PlayStoreStandIn, which lists one
 * yearly subscription and an owned purchase of it. isSubscriptionActive must report the ownership,
 * and restoreSubscription must record the purchase under the company and set the company's plan
 * type. PlayStoreStandIn is cleared before anything is added, so only these entries exist, and the
 * settings activity is set up before the module lookup so a React context is there.
 */
package co.lanritra.app.reactmodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStoreStandIn;
import com.facebook.react.bridge.PromiseImpl;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import co.lanritra.app.App;
import co.lanritra.app.AppTestCase;
import co.lanritra.app.DataManager;
import co.lanritra.app.reactmodules.settings.ReactSettingsActivity;
import co.lanritra.standin.DatabaseBackend;

/** Plans and billing (React) asks for the user's Play subscription and restores it. */
public class ReactCompanyModuleSubscriptionTest extends AppTestCase {

    @Test
    public void aSubscriptionOwnedOnPlayIsFoundAndRestoredToTheCompany() throws JSONException {
        DataManager.reset("test");
        signIn("u-k3r", "c-k3r", "Asha Textiles");
        PlayStoreStandIn.clear();
        PlayStoreStandIn.addSkuDetails("{\"productId\":\"lite_yearly\",\"type\":\"subs\",\"price\":\"₹1,999.00\",\"price_currency_code\":\"INR\"}");
        String owned = "{\"orderId\":\"GPA.0002\",\"productId\":\"lite_yearly\",\"purchaseToken\":\"tok-k3r\",\"autoRenewing\":true}";
        PlayStoreStandIn.addOwnedPurchase(BillingClient.SkuType.SUBS, owned, "sig");
        Robolectric.buildActivity(ReactSettingsActivity.class).setup();
        ReactCompanyModule module = ((App) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getNativeModule(ReactCompanyModule.class);

        PromiseImpl active = new PromiseImpl();
        // Resolves 1 when a subscription is owned on Play.
        module.isSubscriptionActive(active);
        waitFor(active::isSettled);
        assertEquals(1, active.getValue());

        // Play's purchase flow for the subscription hands the one owned back.
        PlayStoreStandIn.setPurchase(owned, "sig");
        PromiseImpl restored = new PromiseImpl();
        // The restore runs the purchase flow, which hands back the purchase set above.
        module.restoreSubscription(restored);
        waitFor(restored::isSettled);

        assertTrue(restored.getMessage(), restored.isResolved());
        Map<?, ?> records = (Map<?, ?>) DatabaseBackend.get("subscription-purchases/c-k3r");
        // Purchases are stored under a generated key, so the one record is taken as the first
        // value.
        Map<?, ?> record = (Map<?, ?>) records.values().iterator().next();
        assertEquals("tok-k3r", record.get("purchaseToken"));
        // pastPurchase true marks the record as restored rather than newly bought.
        assertEquals(true, record.get("pastPurchase"));
        // Restoring also sets the company's plan type.
        assertEquals("LITE", DatabaseBackend.get("paid-companies-meta/c-k3r/planType"));
    }
}
