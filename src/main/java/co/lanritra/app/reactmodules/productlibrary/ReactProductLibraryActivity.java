/*
 * Hosts the React Native product library screen and keeps it told about the company's remaining
 * product allowance and about language changes. beginActivity packs the caller, mode, screen and
 * language into intent extras, and the delegate hands them to JS as launch options. Between
 * onStart and onStop the activity is registered on EventBus, so company updates reach
 * onEventMainThread. Each resume also fetches the own company. Both paths end in emitCompanyEvent,
 * which sends "products_limit" only when a React context exists.
 */
package co.lanritra.app.reactmodules.productlibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import co.lanritra.app.App;
import co.lanritra.app.Company;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.common.LocaleHelper;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.reactmodules.ReactEmitEvent;
import co.lanritra.app.reactmodules.common.BaseReactActivity;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class ReactProductLibraryActivity extends BaseReactActivity implements DefaultHardwareBackBtnHandler {

    @Override
    protected String getMainComponentName() {
        return ReactProductLibraryActivity.class.getSimpleName();
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected Bundle getLaunchOptions() {
                // Every intent extra becomes an initial prop of the JS component, so the extra
                // keys set in beginActivity form the contract with the JS screen.
                return getIntent().getExtras();
            }

            @Override
            protected ReactRootView createRootView() {
                // A gesture-handler root view is needed for react-native-gesture-handler touches
                // to work. Its background matches the navigation bar color set below.
                ReactRootView reactRootView = new RNGestureHandlerEnabledRootView(ReactProductLibraryActivity.this);
                reactRootView.setBackgroundColor(Color.parseColor("#313C4A"));
                return reactRootView;
            }
        };
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // setNavigationBarColor exists only from API 21 on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#313C4A"));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#313C4A"));
        }
        // Paired with the unregister in onStop, so company events are delivered only while the
        // screen is started and registrations stay balanced across restarts.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The company arrives asynchronously, and a null result is ignored.
        App.getSelfCompany().then(company -> {
            if (company != null) {
                emitCompanyEvent(company);
            }
        });
        // The language event needs both a ready React context and a change flagged for
        // PRODUCT_LIBRARY. If the context is not ready yet, nothing is sent on this resume.
        if (getReactInstanceManager().getCurrentReactContext() != null
                && SharedPreferencesHelper.getInstance().isLanguageUpdated(SharedPreferencesHelper.LANGUAGE_UPDATED.PRODUCT_LIBRARY)) {
            ReactEmitEvent.getInstance().sendEvent(getReactInstanceManager().getCurrentReactContext(),
                    "language_updated", new HashMap<String, Object>() {{
                        put("language", LocaleHelper.getLanguage(getApplicationContext()));
                    }});
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * With greenrobot EventBus this method name means the handler runs on the main thread for
     * every posted Company.
     */
    public void onEventMainThread(final Company company) {
        if (company != null) {
            emitCompanyEvent(company);
        }
    }

    public void emitCompanyEvent(final Company company) {
        // Example: with a limit of 50 and 42 products, productLimitLeft is 8; with 55 products it
        // is -5. isLimitApplicable tells JS whether that number matters at all.
        final boolean isLimitApplicable = FeaturesAccessManager.getInstance().hasLimit(CurrentPlanModel.FEATURES.PRODUCTS.name());
        final int productLimitCount = FeaturesAccessManager.getInstance().getCount(PremiumFeatureName.PRODUCTS.name());
        final int productsCount = company.getProducts().keySet().size();
        // Without a ready context the event is dropped and not retried; the next resume or Company
        // event sends it again.
        if (getReactInstanceManager() != null && getReactInstanceManager().getCurrentReactContext() != null)
            ReactEmitEvent.getInstance().sendEvent(getReactInstanceManager().getCurrentReactContext(),
                    "products_limit", new HashMap<String, Object>() {{
                        put("productLimitLeft", productLimitCount - productsCount);
                        put("isLimitApplicable", isLimitApplicable);
                    }});
    }

    /**
     * Passed to JS as its name string in the "mode" extra.
     */
    public enum Mode {
        ADD_PRODUCTS,
        DELETE_PRODUCTS
    }

    /**
     * Does nothing when activity is null. selectedCatalogueId is added only when it is non-empty,
     * and the result comes back to the caller with request code 1.
     */
    public static void beginActivity(Activity activity, Mode mode, String openScreen, String selectedCatalogueId, String[] preSelectedProducts) {
        Intent intent = new Intent(App.context, ReactProductLibraryActivity.class);
        if (activity != null) {
            intent.putExtra("CallingActivity", activity.getClass().getName());
            intent.putExtra("openScreen", openScreen);
            intent.putExtra("language", LocaleHelper.getLanguage(activity));
            if (!TextUtils.isEmpty(selectedCatalogueId)) {
                intent.putExtra("selectedCatalogueId", selectedCatalogueId);
            }
            intent.putExtra("mode", mode.name());
            activity.startActivityForResult(intent, 1);
        }
    }
}
