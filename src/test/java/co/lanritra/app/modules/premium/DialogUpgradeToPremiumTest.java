/*
 * Checks the upgrade dialogs a free company sees when a React screen calls into native modules.
 * Setup signs in and opens ReactSettingsActivity, so a React context and its native modules exist.
 * It then waits for FeaturesAccessManager to load the plan, because both gates depend on it. The
 * tests call a module method, poll buttons() until the dialog has drawn its buttons, and compare
 * their texts and targets. dialog(), buttons() and texts() read the framework dialog fragment that
 * the screen is showing.
 */
package co.lanritra.app.modules.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import co.lanritra.app.App;
import co.lanritra.app.AppTestCase;
import co.lanritra.app.DataManager;
import co.lanritra.app.R;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.reactmodules.ReactCompanyModule;
import co.lanritra.app.reactmodules.premium.ReactPremiumModule;
import co.lanritra.app.reactmodules.settings.ReactSettingsActivity;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;

/**
 * A free company meets its plan's gates on a React screen: a feature its plan lacks
 * (ReactPremium.showPremiumDialog) and a limit it reached (ReactCompany.showLimitingDialog).
 */
public class DialogUpgradeToPremiumTest extends AppTestCase {

    /**
     * Robolectric's application; the tests read started intents from it because the dialogs start
     * activities through it rather than through the screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity screen;

    @Before
    public void freeCompanyOnAReactScreen() {
        DataManager.reset("test");
        signIn("u-k2", "c-k2", "Asha Textiles");
        // Starts the process lifecycle before the React screen is created. The setup runs this
        // before building the activity, so the order is kept.
        startProcessLifecycle();
        screen = Robolectric.buildActivity(ReactSettingsActivity.class).setup().get();
        // A one-element array lets the lambda below set a flag, because a captured local variable
        // must be effectively final.
        boolean[] loaded = {false};
        FeaturesAccessManager.getInstance().refreshCache().then(plan -> {
            loaded[0] = true;
        });
        // Waits until the plan is cached; otherwise isFeatureAllowed and the dialogs would run
        // with no plan data.
        waitFor(() -> loaded[0]);
    }

    @Test
    public void aFeatureOutsideThePlanOffersEachHigherPlan() {
        ReactPremiumModule premium = module(ReactPremiumModule.class);
        PromiseImpl allowed = new PromiseImpl();
        premium.isFeatureAllowed("RESELL", allowed);
        // PromiseImpl here is a plain object that records the value the module resolves, so the
        // answer can be read back synchronously.
        assertFalse((Boolean) allowed.getValue());

        // The bridge passes the feature as its enum ordinal, not its name.
        premium.showPremiumDialog(PremiumFeatureName.RESELL.ordinal());
        waitFor(() -> buttons().size() == 3);
        // Higher plans are listed from the top plan down.
        assertEquals(List.of("Upgrade to Platinum", "Upgrade to Premium", "Upgrade to Lite"), texts(buttons()));

        // Index 1 is the second button, "Upgrade to Premium", so the started screen must carry
        // PLAN_TYPE "PREMIUM".
        buttons().get(1).findViewById(R.id.linear_button).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("PREMIUM", next.getStringExtra("PLAN_TYPE"));
    }

    @Test
    public void theProductLimitOffersDeletingProductsOrAHigherPlan() {
        module(ReactCompanyModule.class).showLimitingDialog("PRODUCTS");
        // Four buttons: the delete-products action followed by the same three plan buttons.
        waitFor(() -> buttons().size() == 4);

        DialogFeatureLimitReached dialog = (DialogFeatureLimitReached) dialog();
        assertEquals("100 products limit reached",
                ((TextView) dialog.getView().findViewById(R.id.text_feature_limit_reached)).getText().toString());
        assertEquals(List.of(app.getString(R.string.delete_products), "Upgrade to Platinum", "Upgrade to Premium", "Upgrade to Lite"),
                texts(buttons()));
    }

    private <T extends NativeModule> T module(Class<T> type) {
        // Looks up the module instance in the React context created by the screen opened in setup.
        return ((App) app).getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getNativeModule(type);
    }

    private DialogFragment dialog() {
        // Uses the framework fragment manager, not the support one, because the dialogs are
        // android.app.DialogFragment instances. The result is null until a dialog is added.
        return screen.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).map(f -> (DialogFragment) f).findFirst().orElse(null);
    }

    /** The dialog's plan buttons. */
    private List<View> buttons() {
        List<View> buttons = new ArrayList<>();
        DialogFragment dialog = dialog();
        // Returns an empty list while the dialog or its view is not there yet, so waitFor can poll
        // on the list's size without a null check.
        if (dialog != null && dialog.getView() != null) {
            ViewGroup container = dialog.getView().findViewById(R.id.linear_button_container);
            for (int i = 0; i < container.getChildCount(); i++) {
                buttons.add(container.getChildAt(i));
            }
        }
        return buttons;
    }

    private static List<String> texts(List<View> buttons) {
        List<String> texts = new ArrayList<>();
        for (View button : buttons) {
            // Each plan button holds its label in text_button_text.
            texts.add(((TextView) button.findViewById(R.id.text_button_text)).getText().toString());
        }
        return texts;
    }
}
