/*
 * Hosts the React Native settings screen and forwards native events to it. The static
 * beginActivity overloads and getPendingIntent build intents whose extras become JS launch
 * options; a launch from a notification also logs an analytics event at creation. On resume the
 * activity emits "android_activity_resumed" and creates, on first use, two LiveData observers
 * bound to the process lifecycle, one for company updates and one for the logo version, which stay
 * until onDestroy removes them. While started, EventBus delivers domain status changes and an
 * unauthenticated-user event, which closes the screen and opens login. onNewIntent passes plan
 * comparison requests to an instance that is already open.
 */
package co.lanritra.app.reactmodules.settings;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.TaskStackBuilder;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ProcessLifecycleOwner;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.Company;
import co.lanritra.app.LoginActivity;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.UnauthenticatedUserEvent;
import co.lanritra.app.common.ConvertMap;
import co.lanritra.app.common.LocaleHelper;
import co.lanritra.app.events.DomainStatusEvent;
import co.lanritra.app.modules.premium.PremiumActivity;
import co.lanritra.app.reactmodules.ReactEmitEvent;
import co.lanritra.app.reactmodules.ReactNotifyUpdates;
import co.lanritra.app.repository.company.CompanyRepository;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class ReactSettingsActivity extends ReactActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {

    /**
     * Created once in onResume and kept so onDestroy can remove exactly this instance.
     */
    private Observer<Company> companyObserver;
    /**
     * Stays null until the self user first resolves in onResume; after that it is reused.
     */
    private Observer<Long> logoVersionObserver;

    @Override
    protected String getMainComponentName() {
        return ReactSettingsActivity.class.getSimpleName();
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected Bundle getLaunchOptions() {
                return getIntent().getExtras();
            }

            @Override
            protected ReactRootView createRootView() {
                ReactRootView reactRootView = new RNGestureHandlerEnabledRootView(ReactSettingsActivity.this);
                // Gesture-handler root view, with the same background color as the navigation bar.
                reactRootView.setBackgroundColor(Color.parseColor("#232933"));
                return reactRootView;
            }
        };
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Sees only the launching intent; intents delivered later go through onNewIntent instead.
        handleIntent(getIntent());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#232933"));
        }
        // True only for launches through the four-argument beginActivity, which always puts
        // closeAndOpen, even when its value is null.
        if (getIntent().hasExtra("closeAndOpen")) {
            getWindow().setStatusBarColor(Color.parseColor("#232933"));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#232933"));
        }
    }

    @Override
    protected void onStop() {
        // Unregistered before super.onStop, matching the register in onStart, so EventBus handlers
        // never run on a stopped screen.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getReactInstanceManager() != null && getReactInstanceManager().getCurrentReactContext() != null) {
            // Sent on every resume that has a ready context, so JS can refresh after returning
            // from another activity.
            ReactEmitEvent.getInstance().sendEvent(getReactInstanceManager().getCurrentReactContext(), "android_activity_resumed");
        }
        // Register once; the observer is bound to the process lifecycle and only removed in onDestroy
        if (companyObserver == null) {
            // Carries no payload, so JS has to reload the company itself. LiveData hands an
            // observer its latest value once it becomes active, so this can fire right after
            // registration.
            companyObserver = company -> {
                if (company != null) {
                    if (getReactInstanceManager() != null && getReactInstanceManager().getCurrentReactContext() != null) {
                        ReactEmitEvent.getInstance().sendEvent(getReactInstanceManager().getCurrentReactContext(), "company_updated");
                    }
                }
            };
            ReactNotifyUpdates.getInstance().getCompanyLiveData().observe(ProcessLifecycleOwner.get(), companyObserver);
        }
        // The user is fetched on every resume, but the observer is built only on the first call,
        // so its companyId is the one seen then.
        App.getSelfUser().then(user -> { addLogoVersionObserver(user.getRepresentingCompanyId()); });
        if (getReactInstanceManager().getCurrentReactContext() != null
                && SharedPreferencesHelper.getInstance().isLanguageUpdated(SharedPreferencesHelper.LANGUAGE_UPDATED.SETTINGS)) {
            ReactEmitEvent.getInstance().sendEvent(getReactInstanceManager().getCurrentReactContext(),
                    "language_updated", new HashMap<String, Object>() {{
                        put("language", LocaleHelper.getLanguage(getApplicationContext()));
                    }});
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both observers are bound to the process lifecycle, not this activity, so they are
        // detached only here.
        ReactNotifyUpdates.getInstance().getCompanyLiveData().removeObserver(companyObserver);
        CompanyRepository.getInstance().getLogoVersion().removeObserver(logoVersionObserver);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Both extras come from the five-argument beginActivity when the activity is already
        // running and receives a new intent.
        final String plansToCompare = intent.getStringExtra("plansToCompare");
        final String currentViewingPlan = intent.getStringExtra("currentViewingPlan");
        // Both values must be non-empty and the React context ready; otherwise the request is
        // dropped without retry.
        if (!TextUtils.isEmpty(plansToCompare) && !TextUtils.isEmpty(currentViewingPlan)) {
            if (getReactInstanceManager() != null && getReactInstanceManager().getCurrentReactContext() != null) {
                ReactEmitEvent.getInstance().sendEvent(getReactInstanceManager().getCurrentReactContext(),
                        "plans_to_compare", new HashMap<String, Object>() {{
                        put("plansToCompare", plansToCompare);
                        put("currentViewingPlan", currentViewingPlan);
                        // May be null when the caller passed none; JS gets null in that case.
                        put("openScreen", intent.getStringExtra("openScreen"));
                    }});
                Analytics.getInstance().sendEvent(PremiumActivity.class.getSimpleName(),
                        "compare_plans", new HashMap<String, Object>() {{
                        }});
            }
        }
    }

    private void handleIntent(Intent intent) {
        // Only getPendingIntent sets this flag, together with the domainDetails bundle that is
        // read next.
        if (intent.getBooleanExtra("comingFromNotification", false)) {
            final Bundle bundle = intent.getBundleExtra("domainDetails");
            Analytics.getInstance().sendEvent(ReactSettingsActivity.class.getSimpleName(),
                    "notification_domain_connected_clicked", new HashMap<String, Object>() {{
                        // The key comes from the map given to getPendingIntent.
                        put("domainName", bundle.get("domainName"));
                    }});
        }
    }

    public void onEventMainThread(final DomainStatusEvent domainStatusEvent) {
        if (getReactInstanceManager() != null && getReactInstanceManager().getCurrentReactContext() != null) {
            // Only the text after the last '/' is sent. For example, "a/b/xyz" gives "xyz", and a
            // value with no slash is sent whole.
            String[] parts = domainStatusEvent.getBase64Domain().split("/");
            ReactEmitEvent.getInstance().sendEvent(getReactInstanceManager().getCurrentReactContext(),
                    "domainStatusChanged", new HashMap<String, Object>() {{
                        put("base64Domain", parts[parts.length - 1]);
                        put("status", domainStatusEvent.getStatus());
                    }});
        }
    }

    public void onEventMainThread(UnauthenticatedUserEvent event) {
        // Closes this screen before starting login, so back navigation does not return to
        // settings.
        finish();
        LoginActivity.beginActivity(this);
    }

    private void addLogoVersionObserver(String companyId) {
        if (logoVersionObserver == null) {
            logoVersionObserver = (Long value) -> {
                // The Long is narrowed with intValue, so 7L becomes 7, and a null value stays null
                // for JS.
                Integer version = null;
                if (value != null) {
                    version = Integer.valueOf(value.intValue());
                }
                final Integer logoVersion = version;
                if (getReactInstanceManager() != null && getReactInstanceManager().getCurrentReactContext() != null) {
                    ReactEmitEvent.getInstance().sendEvent(getReactInstanceManager().getCurrentReactContext(),
                            "logoVersionChanged", new HashMap<String, Object>() {{
                                put("logoVersion", logoVersion);
                                // Captured from the first call only, so every later logo event
                                // carries that id.
                                put("companyId", companyId);
                            }});
                }
            };
            // Bound to the process lifecycle, so it keeps firing while this activity is stopped,
            // until onDestroy removes it.
            CompanyRepository.getInstance().getLogoVersion().observe(ProcessLifecycleOwner.get(), logoVersionObserver);
        }
    }

    public static void beginActivity(Activity activity) {
        Intent intent = new Intent(App.context, ReactSettingsActivity.class);
        if (activity != null) {
            intent.putExtra("CallingActivity", activity.getClass().getName());
            // This overload reads the language from App.context, while the others read it from the
            // calling activity.
            intent.putExtra("language", LocaleHelper.getLanguage(App.context));
            activity.startActivity(intent);
        }
    }

    public static void beginActivity(Activity activity, String openScreen, String plans) {
        Intent intent = new Intent(App.context, ReactSettingsActivity.class);
        if (activity != null) {
            intent.putExtra("CallingActivity", activity.getClass().getName());
            intent.putExtra("openScreen", openScreen);
            intent.putExtra("language", LocaleHelper.getLanguage(activity));
            // plans is optional; when it is null, JS gets no plans prop.
            if (plans != null) {
                intent.putExtra("plans", plans);
            }
            activity.startActivity(intent);
        }
    }

    public static void beginActivity(Activity activity, String openScreen, String plans, String plansToCompare, String currentViewingPlan) {
        Intent intent = new Intent(App.context, ReactSettingsActivity.class);
        if (activity != null) {
            intent.putExtra("CallingActivity", activity.getClass().getName());
            intent.putExtra("openScreen", openScreen);
            intent.putExtra("language", LocaleHelper.getLanguage(activity));
            // The three plan extras are written only when plans is non-null; otherwise
            // plansToCompare and currentViewingPlan are ignored.
            if (plans != null) {
                intent.putExtra("currentViewingPlan", currentViewingPlan);
                intent.putExtra("plans", plans);
                intent.putExtra("plansToCompare", plansToCompare);
            }
            activity.startActivity(intent);
        }
    }

    public static void beginActivity(Activity activity, String openScreen, String domainType, String closeAndOpen) {
        Intent intent = new Intent(App.context, ReactSettingsActivity.class);
        if (activity != null) {
            intent.putExtra("CallingActivity", activity.getClass().getName());
            intent.putExtra("openScreen", openScreen);
            intent.putExtra("language", LocaleHelper.getLanguage(activity));
            intent.putExtra("domainType", domainType);
            // Always written, which turns on the status bar coloring in onCreate.
            intent.putExtra("closeAndOpen", closeAndOpen);
            activity.startActivity(intent);
        }
    }

    /**
     * Used for notifications. FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context,
     * and TaskStackBuilder adds the declared parent activities so Back leads through them. Request
     * code 0 with FLAG_UPDATE_CURRENT means each new pending intent replaces the extras of the
     * previous one.
     */
    public static PendingIntent getPendingIntent(Context context, String openScreen, final HashMap<String, Object> domainDetails) {
        Intent intent = new Intent(context, ReactSettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("CallingActivity", context.getClass().getName());
        intent.putExtra("openScreen", openScreen);
        intent.putExtra("language", LocaleHelper.getLanguage(context));
        // Stored as a bundle under domainDetails, which handleIntent reads for domainName.
        intent.putExtra("domainDetails", ConvertMap.toBundle(domainDetails));
        intent.putExtra("comingFromNotification", true);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(intent);
        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
