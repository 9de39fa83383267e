/*
 * Hosts the inquiries React Native screen in a coordinator layout, using the root view and
 * instance manager from the shared GetReactInstanceManager singleton. onCreate attaches the view
 * and saves the holding layout in ReactViewReference under the class's simple name; if the view is
 * still attached elsewhere, it is detached from the saved layout and added again. Lifecycle calls
 * are forwarded to the instance manager, and back presses become JavaScript events chosen by an
 * image-preview flag in ReactDataHolder. As a PermissionAwareActivity it keeps one React
 * permission listener between the request and the platform callback.
 */
package co.lanritra.app.reactmodules.inquiries;

import android.annotation.TargetApi;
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
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import java.util.HashMap;

public class ReactInquiriesActivity extends BaseActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {

    /**
     * May arrive still attached to the layout of an earlier instance, because the singleton hands
     * it out again.
     */
    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;
    private final int OVERLAY_PERMISSION_REQ_CODE = 1;
    private Boolean isAdded;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Set by requestPermissions and cleared in onRequestPermissionsResult once it reports the
     * result as handled; a second request before that replaces it.
     */
    private PermissionListener mPermissionListener;

    @Override
    public String getActivityTag() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.react_inquiries_activity);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.root_view);
        mReactRootView = GetReactInstanceManager.getInstance(this).getInquiriesReactRootView(this);
        // A colour resource loaded as a drawable gives the root view a plain background in the
        // activity background colour, seen wherever React content does not cover it.
        mReactRootView.setBackground(App.context.getResources().getDrawable(R.color.activity_bg_color));
        mReactInstanceManager = GetReactInstanceManager.getInstance(this).getReactInstance();
        mReactRootView.setVisibility(View.INVISIBLE);

        try {
            // addView throws if the root view already has a parent, which sends control to the
            // catch block.
            coordinatorLayout.addView(mReactRootView);
            ReactViewReference.getInstance().saveViewReference(ReactInquiriesActivity.class.getSimpleName(), coordinatorLayout);
        } catch(Exception e){
            // The root view may still be attached to a previous container; detach it and retry
            CoordinatorLayout viewRef = ReactViewReference.getInstance().getViewReference(ReactInquiriesActivity.class.getSimpleName());
            if(viewRef != null)
                viewRef.removeView(mReactRootView);
            coordinatorLayout.addView(mReactRootView);
            // This saves the current container.
            ReactViewReference.getInstance().saveViewReference(ReactInquiriesActivity.class.getSimpleName(), coordinatorLayout);
        }

        // Makes the root view visible 200 ms later on the app's main handler.
        App.mainHander.postDelayed(()-> {
            mReactRootView.setVisibility(View.VISIBLE);
        }, 200L);

        // onResume re-adds the root view only while this is false.
        isAdded = true;



    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React calls this when JavaScript leaves the back press unhandled; super skips this
        // class's onBackPressed, so no event is sent again.
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mReactInstanceManager != null) {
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
            // Passing this activity as the back handler lets React call
            // invokeDefaultOnBackPressed.
            mReactInstanceManager.onHostResume(this, this);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The whole teardown is wrapped, so an exception is printed instead of leaving onDestroy.
        try {
            ReactViewReference.getInstance().removeViewReference(ReactInquiriesActivity.class.getSimpleName());
            // Must be read before removeView clears the parent; if a newer instance holds the
            // view, removeView on this layout does nothing and the view stays mounted.
            boolean ownsRootView = mReactRootView != null && mReactRootView.getParent() == coordinatorLayout;
            coordinatorLayout.removeView(mReactRootView);

            if (mReactInstanceManager != null) {
                mReactInstanceManager.onHostDestroy(this);
            }

            if (ownsRootView) {
                // Unmounts only if this instance still held the root view.
                mReactRootView.unmountReactApplication();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onBackPressed() {
        // The flag is a nullable Boolean, and null counts as false.
        boolean shouldNativeHandleBackNavigation = ReactDataHolder.getInstance().getIsUserPreviewingImage()!=null && ReactDataHolder.getInstance().getIsUserPreviewingImage();
        if (shouldNativeHandleBackNavigation) {
            if (mReactInstanceManager != null) {
                // While an image is being previewed, the press only reaches JavaScript as
                // handled_back_navigation and this screen stays open.
                ReactEmitEvent.getInstance().sendEvent(mReactInstanceManager.getCurrentReactContext(), "handled_back_navigation");
            } else {
                super.onBackPressed();
            }

        }
        else{
            if (mReactInstanceManager != null) {
                // React's back handling runs before the hardware_back_press event, which names
                // ReactContactOrdersActivity as the destination.
                mReactInstanceManager.onBackPressed();
                ReactEmitEvent.getInstance().sendEvent(mReactInstanceManager.getCurrentReactContext(), "hardware_back_press", new HashMap<String, Object>() {{
                    put("from", ReactInquiriesActivity.class.getSimpleName());
                    put("to", ReactContactOrdersActivity.class.getSimpleName());
                }});
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens React's developer options dialog when an instance exists.
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * With a caller, starts on top of it with the caller's class name as CallingActivity; with
     * null, starts the manifest parent stack from App.context.
     */
    public static void beginActivity(Activity sourceActivity) {
        // Starts this class.
        Intent intent = new Intent(App.context, ReactInquiriesActivity.class);
        if(sourceActivity!=null) {
            intent.putExtra("CallingActivity", sourceActivity.getClass().getName());
            sourceActivity.startActivity(intent);
        }
        else
        {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(App.context);
            taskStackBuilder.addParentStack(ReactInquiriesActivity.class);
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
        // Every result reaches React, whatever the request code.
        mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Keeps the listener React supplies, then calls the framework overload available from API
        // 23; the answer comes back through onRequestPermissionsResult.
        this.mPermissionListener = listener;
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        // The listener is dropped only when it reports the result as handled; otherwise it is kept
        // for a later result.
        if (mPermissionListener != null && mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            mPermissionListener = null;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}
}
