// Stand-in for React Native (not runnable on a JVM): the view a React application is rendered into. Nothing is
// rendered here (no JavaScript): it stays an empty FrameLayout that records which application it runs.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class ReactRootView extends FrameLayout {

    @Nullable
    private ReactInstanceManager reactInstanceManager;
    @Nullable
    private String jsModuleName;
    @Nullable
    private Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
            @Nullable Bundle initialProperties) {
        this.reactInstanceManager = reactInstanceManager;
        this.jsModuleName = moduleName;
        this.appProperties = initialProperties;
    }

    /**
     * Only forgets the recorded application; the real view also detaches itself from the instance
     * manager and its running JavaScript app.
     */
    public void unmountReactApplication() {
        reactInstanceManager = null;
        jsModuleName = null;
        appProperties = null;
    }

    @Nullable
    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    @Nullable
    public String getJSModuleName() {
        return jsModuleName;
    }

    @Nullable
    public Bundle getAppProperties() {
        return appProperties;
    }
}
