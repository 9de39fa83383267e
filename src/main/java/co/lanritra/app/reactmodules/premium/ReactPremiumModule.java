/*
 * Exposes premium-plan checks to JavaScript over the React Native bridge. Two promise-based calls
 * answer whether the company is paid and whether a named feature is allowed, and a third call
 * opens the upgrade dialog. The constants map gives JS every PremiumFeatureName mapped to its
 * ordinal, and showPremiumDialog expects that same int back.
 */
package co.lanritra.app.reactmodules.premium;

import co.lanritra.app.Utility;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class ReactPremiumModule extends ReactContextBaseJavaModule {

    public ReactPremiumModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // This is the module name JS uses to look up the module, i.e. "ReactPremiumModule", so
        // renaming the class changes the JS-side name.
        return ReactPremiumModule.class.getSimpleName();
    }

    @ReactMethod
    public void isPaidCompany(final Promise promise) {
        promise.resolve(Utility.isPaid());
    }

    @ReactMethod
    public void isFeatureAllowed(String feature, final Promise promise) {
        promise.resolve(FeaturesAccessManager.getInstance().isFeatureAllowed(feature));
    }

    @ReactMethod
    public void showPremiumDialog(int feature) {
        // The int is an ordinal taken from PREMIUM_FEATURE_NAME and is mapped back to the enum
        // before the dialog is built. The dialog is created even when no activity is attached; it
        // is then simply never shown.
        DialogUpgradeToPremium dialog = DialogUpgradeToPremium.newInstance(PremiumFeatureName.valueOf(PremiumFeatureName.get(feature)));
        if (getCurrentActivity() != null) {
            dialog.show(getCurrentActivity().getFragmentManager(), "");
        }
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        HashMap<String, Object> premiumFeaturesName = new HashMap<>();
        for (PremiumFeatureName featureName: PremiumFeatureName.values()) {
            // Ordinals change if enum constants are reordered, so JS has to read them from these
            // constants rather than hard-code them.
            premiumFeaturesName.put(featureName.name(), featureName.ordinal());
        }
        Map<String, Object> constants = new HashMap<>();
        constants.put("PREMIUM_FEATURE_NAME", premiumFeaturesName);
        return constants;
    }
}
