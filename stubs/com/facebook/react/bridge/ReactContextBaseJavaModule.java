// Stand-in for React Native (not runnable on a JVM): base class of native modules that need the React context.
package com.facebook.react.bridge;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.util.Map;

public abstract class ReactContextBaseJavaModule implements NativeModule {

    @Nullable
    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule() {
        this(null);
    }

    public ReactContextBaseJavaModule(@Nullable ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
    }

    /** Constants exported to JavaScript with the module; none by default. */
    @Nullable
    public Map<String, Object> getConstants() {
        return null;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        // Returns null for a module built without a context; the real class throws there instead.
        return reactApplicationContext;
    }

    /** The activity currently hosting the React instance, or null when none is resumed or it was destroyed. */
    @Nullable
    protected final Activity getCurrentActivity() {
        return reactApplicationContext == null ? null : reactApplicationContext.getCurrentActivity();
    }
}
