// Stand-in for React Native (not runnable on a JVM): one React instance. When built it creates its
// ReactApplicationContext at once and instantiates every package's native modules into it (there is no
// JavaScript bundle to load). It follows the host activity's lifecycle. A back press has no JavaScript to
// consume it, so it goes straight to the resumed host's default handler.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.List;

public class ReactInstanceManager {

    private final ReactApplicationContext reactContext;
    private LifecycleState lifecycleState;
    @Nullable
    private Activity currentActivity;
    @Nullable
    private DefaultHardwareBackBtnHandler defaultBackButtonHandler;

    ReactInstanceManager(Application application, @Nullable Activity currentActivity, List<ReactPackage> packages,
            LifecycleState initialLifecycleState) {
        this.reactContext = new ReactApplicationContext(application);
        this.lifecycleState = initialLifecycleState;
        this.currentActivity = currentActivity;
        if (currentActivity != null) {
            reactContext.onHostResume(currentActivity);
        }
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                reactContext.registerNativeModule(module);
            }
        }
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    @Nullable
    public ReactContext getCurrentReactContext() {
        // Never null here, because the constructor builds the context at once; the real manager
        // returns null until its context has been created in the background from the JavaScript
        // bundle.
        return reactContext;
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonHandler) {
        this.defaultBackButtonHandler = defaultBackButtonHandler;
        this.currentActivity = activity;
        lifecycleState = LifecycleState.RESUMED;
        reactContext.onHostResume(activity);
    }

    public void onHostPause(Activity activity) {
        if (activity != currentActivity) {
            return;
        }
        defaultBackButtonHandler = null;
        lifecycleState = LifecycleState.BEFORE_RESUME;
        reactContext.onHostPause();
    }

    public void onHostDestroy(Activity activity) {
        if (activity != currentActivity) {
            return;
        }
        currentActivity = null;
        lifecycleState = LifecycleState.BEFORE_CREATE;
        reactContext.onHostDestroy();
    }

    public void onBackPressed() {
        DefaultHardwareBackBtnHandler handler = defaultBackButtonHandler;
        if (handler != null) {
            handler.invokeDefaultOnBackPressed();
        }
    }

    /** The stand-in has no developer menu (no packager, no JavaScript to reload): nothing is shown. */
    public void showDevOptionsDialog() {
    }

    /** No module of the stand-in listens for activity results, so there is no one to pass the result to. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
    }
}
