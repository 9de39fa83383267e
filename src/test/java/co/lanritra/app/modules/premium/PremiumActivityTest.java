/*
 * Tests PremiumActivity from a plan's "view plan" on the plans-and-billing screen through to a
 * purchase. Setup resets data, signs in an unpaid company and registers four subscription SKUs
 * with prices in PlayStoreStandIn. openFromPlansAndBilling() goes through
 * ReactCompanyModule.goToPremiumActivity, so the screen starts from the same intent the React
 * screen builds. Tests wait on the data-binding flags for prices or Play errors before tapping.
 * They then check the prices shown, purchase acknowledgement, the paid-companies-meta record, and
 * the fallback to plans and billing.
 */
package co.lanritra.app.modules.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.android.billingclient.api.PlayStoreStandIn;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import co.lanritra.app.App;
import co.lanritra.app.AppTestCase;
import co.lanritra.app.DataManager;
import co.lanritra.app.R;
import co.lanritra.app.databinding.ActivityPremiumBinding;
import co.lanritra.app.reactmodules.ReactCompanyModule;
import co.lanritra.app.reactmodules.settings.ReactSettingsActivity;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;
import co.lanritra.standin.DatabaseBackend;

/**
 * The purchase screen of a plan (PremiumActivity), opened from plans and billing: the plan's
 * features from the API stand-in, its subscriptions priced and sold by the Play stand-in.
 */
public class PremiumActivityTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void unpaidCompanyAndPlayProducts() throws JSONException {
        // Clears data left by earlier tests, so an assertNull on paid-companies-meta in a later
        // test holds.
        DataManager.reset("test");
        signIn("u-k1", "c-k1", "Asha Textiles");
        // Removes SKUs and purchases registered by earlier tests before adding this test's four
        // subscriptions.
        PlayStoreStandIn.clear();
        sku("premium_yearly", "₹4,999.00");
        sku("premium_half_yearly", "₹2,999.00");
        sku("premium_quarterly", "₹1,799.00");
        sku("premium_monthly", "₹699.00");
    }

    @Test
    public void thePlansFeaturesAndPlayPricesAreShown() {
        PremiumActivity screen = openFromPlansAndBilling("PREMIUM");
        ActivityPremiumBinding binding = binding(screen);

        // The price texts are only filled in after the SKU details come back, and this flag marks
        // that point.
        waitFor(() -> binding.getPriceLoaded().get());
        assertEquals("Premium", binding.textPricing.getText().toString());
        assertEquals(22, binding.recyclerPremiumFeature.getAdapter().getItemCount());
        // The yearly subscription is the one selected when the screen opens, so its price and "1
        // year" validity are shown first.
        assertEquals("₹4,999.00", binding.textShowPrice.getText().toString());
        assertEquals("1 year", binding.textValidity.getText().toString());

        screen.findViewById(R.id.linear_monthly_plan).performClick();
        assertEquals("₹699.00", binding.textShowPrice.getText().toString());
        // The monthly plan shows the buy-now label on the start-trial card.
        assertEquals(app.getString(R.string.buy_now), binding.textStartTrial.getText().toString());
    }

    @Test
    public void aSubscriptionBoughtOnPlayIsAcknowledgedAndActivatesThePlan() throws JSONException {
        PremiumActivity screen = openFromPlansAndBilling("PREMIUM");
        waitFor(() -> binding(screen).getPriceLoaded().get());
        // The purchase is registered before the tap, so buying returns it at once as purchaseState
        // 0 with the token "tok-k3".
        PlayStoreStandIn.setPurchase(purchase("premium_yearly", "tok-k3", 0), "sig");

        screen.findViewById(R.id.card_start_trial).performClick();

        // Finishing is the last step after the purchase is acknowledged and recorded, so waiting
        // for it covers both.
        waitFor(screen::isFinishing);
        assertEquals(app.getString(R.string.your_plan_is_active), ShadowToast.getTextOfLatestToast());
        assertTrue(PlayStoreStandIn.ownedPurchase("tok-k3").isAcknowledged());
        assertEquals("PREMIUM", DatabaseBackend.get("paid-companies-meta/c-k1/planType"));
        assertEquals("premium_yearly", DatabaseBackend.get("paid-companies-meta/c-k1/sku"));
        // The plan is read again from the server once the purchase is recorded.
        waitFor(() -> FeaturesAccessManager.getInstance().isFeatureAllowed("RESELL"));
    }

    @Test
    public void aPurchaseCancelledOrStillPendingLeavesTheCompanyUnpaid() throws JSONException {
        PremiumActivity screen = openFromPlansAndBilling("PREMIUM");
        waitFor(() -> binding(screen).getPriceLoaded().get());

        // No purchase is registered yet, so this first tap must leave the screen open.
        screen.findViewById(R.id.card_start_trial).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());

        // Paid for later (purchaseState 4): neither acknowledged nor taken by the server yet.
        PlayStoreStandIn.setPurchase(purchase("premium_yearly", "tok-pending", 4), "sig");
        screen.findViewById(R.id.card_start_trial).performClick();
        waitFor(() -> app.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(screen.isFinishing());
        assertFalse(PlayStoreStandIn.ownedPurchase("tok-pending").isAcknowledged());
        assertNull(DatabaseBackend.get("paid-companies-meta/c-k1"));
        assertNull(DatabaseBackend.get("subscription-purchases/c-k1"));
    }

    @Test
    public void aPlanPlayDoesNotSellIsBoughtThroughPlansAndBilling() {
        // Setup registered SKUs; clearing them again means Play offers nothing for this plan,
        // which raises the Play-error flag waited on below.
        PlayStoreStandIn.clear();
        PremiumActivity screen = openFromPlansAndBilling("LITE");
        waitFor(() -> binding(screen).getGooglePlayError().get());
        assertEquals("Lite", binding(screen).textPricing.getText().toString());

        View upgrade = screen.findViewById(R.id.card_play_error_upgrade_now);
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        upgrade.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ReactSettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("PlansAndBillingScreen", next.getStringExtra("openScreen"));
    }

    /** The plans-and-billing screen's "view plan" (its JavaScript calls ReactCompany.goToPremiumActivity). */
    private PremiumActivity openFromPlansAndBilling(String planType) {
        // The React screen must exist before the module is looked up, because the module comes
        // from its React context.
        Robolectric.buildActivity(ReactSettingsActivity.class).setup();
        ReactCompanyModule module = ((App) app).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getNativeModule(ReactCompanyModule.class);
        // false is passed as the second argument, as the plans-and-billing screen does when it
        // opens a plan.
        module.goToPremiumActivity(planType, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The activity is built from the intent the module started, so its extras are exactly
        // those the module set.
        return Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
    }

    private static ActivityPremiumBinding binding(PremiumActivity screen) {
        // Data binding inflates the layout into the content view's first child; findBinding
        // recovers the binding object from that view.
        return DataBindingUtil.findBinding(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
    }

    /** A subscription as Play reports it once bought: auto-renewing, not yet acknowledged. */
    private static String purchase(String sku, String token, int purchaseState) {
        // purchaseState is written as a bare number and everything else is fixed, so only the SKU,
        // the token and the state vary between tests.
        return "{\"orderId\":\"GPA.0001\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token
                + "\",\"purchaseState\":" + purchaseState + ",\"autoRenewing\":true,\"acknowledged\":false}";
    }

    private static void sku(String sku, String price) throws JSONException {
        // Every SKU is a subscription ("subs") priced in INR; the price string is shown as it is
        // given.
        PlayStoreStandIn.addSkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"subs\",\"price\":\"" + price
                + "\",\"price_currency_code\":\"INR\"}");
    }
}
