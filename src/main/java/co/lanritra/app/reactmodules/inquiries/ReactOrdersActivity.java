/*
 * Runs the orders screen as a React activity whose delegate builds its own gesture-handler root
 * view and passes the launching intent's extras to JavaScript as launch options. onCreate records
 * a screen-open event, and onResume sends JavaScript a language_updated event when a
 * shared-preferences flag reports a product-library language change. The activity is registered
 * with EventBus only between onStart and onStop. Static helpers build intents carrying
 * catalogueId, language and route data for launches from an activity, a notification context or a
 * PendingIntent.
 */
package co.lanritra.app.reactmodules.inquiries;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.TaskStackBuilder;

import co.lanritra.app.App;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.common.ConvertMap;
import co.lanritra.app.common.LocaleHelper;
import co.lanritra.app.reactmodules.ReactEmitEvent;
import co.lanritra.app.reactmodules.common.BaseReactActivity;
import co.lanritra.app.repository.company.CompanyRepository;
import co.lanritra.app.repository.network.company.TrackScreenBody;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class ReactOrdersActivity extends BaseReactActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {

    private final int OVERLAY_PERMISSION_REQ_CODE = 1;

    private PermissionListener mPermissionListener;

    @Override
    protected String getMainComponentName() {
        // The registered JavaScript component must carry exactly this class's simple name.
        return ReactOrdersActivity.class.getSimpleName();
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {

            @Nullable
            @Override
            protected Bundle getLaunchOptions() {
                // Extras such as catalogueId, language, CallingActivity or notification route data
                // reach JavaScript as initial props; null when the intent has no extras.
                return ReactOrdersActivity.this.getIntent().getExtras();
            }

            @Override
            protected ReactRootView createRootView() {
                // The gesture-handler root view lets react-native-gesture-handler receive touches
                // in this screen.
                return new RNGestureHandlerEnabledRootView(ReactOrdersActivity.this);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every create, including recreation after a configuration change.
        CompanyRepository.getInstance().trackScreenOpen(TrackScreenBody.SCREEN_NAME.ORDERS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while the React context does not exist yet, since the event would have no
        // receiver.
        if (getReactInstanceManager().getCurrentReactContext() != null) {
            if(SharedPreferencesHelper.getInstance().isLanguageUpdated(SharedPreferencesHelper.LANGUAGE_UPDATED.PRODUCT_LIBRARY))
            {
                ReactEmitEvent.getInstance().sendEvent(getReactInstanceManager().getCurrentReactContext(), "language_updated", new HashMap<String, Object>(){{
                    put("language", LocaleHelper.getLanguage(getApplicationContext()));
                }});
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop delivers EventBus events only while
        // the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            }
        }
    }

    /**
     * catalogueId and language become launch options for JavaScript; nothing is started when
     * sourceActivity is null.
     */
    public static void beginActivity(Activity sourceActivity, String catalogueId) {
        Intent intent = new Intent(App.context, ReactOrdersActivity.class);
        intent.putExtra("catalogueId", catalogueId);
        intent.putExtra("language", LocaleHelper.getLanguage(sourceActivity));
        if(sourceActivity!=null) {
            intent.putExtra("CallingActivity", sourceActivity.getClass().getName());
            sourceActivity.startActivity(intent);
        }
    }

    public static void beginActivityFromNotification(Context sourceContext) {
        Intent intent = new Intent(App.context, ReactOrdersActivity.class);
        intent.putExtra("language", LocaleHelper.getLanguage(sourceContext));
        // NEW_TASK lets a non-activity context, such as one handling a notification, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sourceContext.startActivity(intent);
    }

    /**
     * Route data is converted to extras via ConvertMap.toBundle so it reaches JavaScript as launch
     * options; the intent is wrapped with its manifest parent stack in a one-shot PendingIntent
     * with request code 99, and FLAG_UPDATE_CURRENT replaces the extras of an existing one with
     * that code.
     */
    public static PendingIntent getPendingIntent(HashMap<String, Object> routeData) {
        Intent intent = new Intent(App.context, ReactOrdersActivity.class);
        intent.putExtras(ConvertMap.toBundle(routeData));
        intent.putExtra("language", LocaleHelper.getLanguage(App.context));
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(App.context);
        taskStackBuilder.addParentStack(ReactOrdersActivity.class);
        taskStackBuilder.addNextIntent(intent);
        return taskStackBuilder.getPendingIntent(99, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Keeps React's listener and calls the framework overload available from API 23; the
        // answer returns through onRequestPermissionsResult.
        this.mPermissionListener = listener;
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        // The listener is cleared only after it reports the result as handled; a new request
        // before that replaces it.
        if (mPermissionListener != null && mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            mPermissionListener = null;
        }
    }
}
