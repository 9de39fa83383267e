/*
 * Hosts a React Native root view for the contact-orders screen inside a coordinator layout.
 * onCreate takes the root view and the instance manager from the shared GetReactInstanceManager
 * singleton, attaches the view, and records the holding layout in ReactViewReference under the
 * class's simple name so a later instance can detach the view from it. Pause, resume and destroy
 * are forwarded to the instance manager, and onResume can close the screen when a ReactDataHolder
 * flag asks for it. Back presses become events sent to JavaScript, chosen by a selection-mode flag
 * in ReactDataHolder.
 */
package co.lanritra.app.reactmodules.inquiries;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.TaskStackBuilder;

import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.R;
import co.lanritra.app.reactmodules.GetReactInstanceManager;
import co.lanritra.app.reactmodules.ReactDataHolder;
import co.lanritra.app.reactmodules.ReactEmitEvent;
import co.lanritra.app.reactmodules.ReactViewReference;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.HashMap;

public class ReactContactOrdersActivity extends BaseActivity implements DefaultHardwareBackBtnHandler {

    /**
     * Comes from the shared GetReactInstanceManager, so a new instance of this activity may
     * receive a view still attached to an earlier instance's layout.
     */
    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;
    /**
     * Compared in onActivityResult, but every result is still forwarded to React whatever its
     * code.
     */
    private final int OVERLAY_PERMISSION_REQ_CODE = 1;
    /**
     * onResume re-adds the root view only while this is false; onCreate sets it true after
     * attaching the view.
     */
    private Boolean isAdded;
    private CoordinatorLayout coordinatorLayout;



    @Override
    public String getActivityTag() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.react_contact_orders_activity);
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.root_view);
        mReactRootView = GetReactInstanceManager.getInstance(this).getContactOrderReactRootView(this);
        // ReactInquiriesActivity takes its instance from the same getReactInstance call, so both
        // screens drive one shared React instance.
        mReactInstanceManager =  GetReactInstanceManager.getInstance(this).getReactInstance();
        // Stays invisible until the delayed post below shows it.
        mReactRootView.setVisibility(View.INVISIBLE);
        try {
            // addView throws when the root view already has a parent, which sends control to the
            // catch block.
            coordinatorLayout.addView(mReactRootView);
            ReactViewReference.getInstance().saveViewReference(ReactContactOrdersActivity.class.getSimpleName(), coordinatorLayout);
        } catch(Exception e){
            // The root view may still be attached to a previous container; detach it and retry
            CoordinatorLayout viewRef = ReactViewReference.getInstance().getViewReference(ReactContactOrdersActivity.class.getSimpleName());
            if(viewRef != null)
                viewRef.removeView(mReactRootView);
            coordinatorLayout.addView(mReactRootView);
            // This stores the current container, so a later create detaches the view from the
            // layout that holds it.
            ReactViewReference.getInstance().saveViewReference(ReactContactOrdersActivity.class.getSimpleName(), coordinatorLayout);
        }

        // Reveals the root view 200 ms later on the app's main handler; until then it is laid out
        // but not drawn.
        App.mainHander.postDelayed(()-> {
            mReactRootView.setVisibility(View.VISIBLE);
        }, 200L);

        isAdded = true;
        setStatusBarColor(getResources().getColor(R.color.dark_primary));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

        }


    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React calls this when JavaScript does not consume the back press; it goes straight to
        // the platform handling and skips this class's onBackPressed override, so no event is sent
        // again.
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mReactInstanceManager != null) {
            // Paired with onHostResume in onResume, so React tracks this activity as the current
            // host.
            mReactInstanceManager.onHostPause(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mReactInstanceManager != null) {
            if(!isAdded){
                coordinatorLayout.addView(mReactRootView);
                isAdded=true;
            }
            // Passing this activity as the back-button handler lets React call
            // invokeDefaultOnBackPressed later.
            mReactInstanceManager.onHostResume(this, this);

            // Close this screen if requested
            if(ReactDataHolder.getInstance().getCloseReactContactOrdersActivity())
            {
                // Goes through the same event routing as a user press; the flag is cleared
                // afterwards so the next resume does not close the screen again.
                onBackPressed();
                ReactDataHolder.getInstance().setCloseReactContactOrdersActivity(false);
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReactViewReference.getInstance().removeViewReference(ReactContactOrdersActivity.class.getSimpleName());
        // Computed before removeView clears the parent. If a newer instance already holds the
        // view, removeView on this layout does nothing and the view stays mounted.
        boolean ownsRootView = mReactRootView != null && mReactRootView.getParent() == coordinatorLayout;
        coordinatorLayout.removeView(mReactRootView);

        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }

        if (ownsRootView) {
            // Unmounts after onHostDestroy, only if this instance still held the root view. The
            // root view is already removed from the layout above.
            mReactRootView.unmountReactApplication();
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is a nullable Boolean, and null counts as false.
        boolean shouldNativeHandleBackNavigation = ReactDataHolder.getInstance().getContactOrderSelectionMode()!=null && ReactDataHolder.getInstance().getContactOrderSelectionMode();
        if (shouldNativeHandleBackNavigation) {
            if (mReactInstanceManager != null) {
                // In selection mode the press is only reported to JavaScript as
                // handled_back_navigation; React's back handling and the platform never see it.
                ReactEmitEvent.getInstance().sendEvent(mReactInstanceManager.getCurrentReactContext(), "handled_back_navigation");
            } else {
                super.onBackPressed();
            }

        }
        else{
            if (mReactInstanceManager != null) {
                // Outside selection mode JavaScript is told the navigation goes from this screen
                // to ReactOrdersActivity, then React's back handling runs, which may end in
                // invokeDefaultOnBackPressed.
                ReactEmitEvent.getInstance().sendEvent(mReactInstanceManager.getCurrentReactContext(), "hardware_back_press", new HashMap<String, Object>() {{
                    put("from", ReactContactOrdersActivity.class.getSimpleName());
                    put("to", ReactOrdersActivity.class.getSimpleName());
                }});
                mReactInstanceManager.onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens React's developer options dialog when an instance exists; other keys
        // keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * With a caller, starts on top of it and stores the caller's class name as the CallingActivity
     * extra; with null, builds the manifest parent stack from App.context so back navigation has a
     * screen to return to.
     */
    public static void beginActivity(Activity sourceActivity) {
        // Starts this class.
        Intent intent = new Intent(App.context, ReactContactOrdersActivity.class);
        if(sourceActivity!=null) {
            intent.putExtra("CallingActivity", sourceActivity.getClass().getName());
            sourceActivity.startActivity(intent);
        }
        else
        {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(App.context);
            taskStackBuilder.addParentStack(ReactContactOrdersActivity.class);
            taskStackBuilder.addNextIntent(intent);
            taskStackBuilder.startActivities();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    // SYSTEM_ALERT_WINDOW permission not granted...
                }
            }
        }
        // Forwards every result to React, whatever the request code.
        mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}
}
