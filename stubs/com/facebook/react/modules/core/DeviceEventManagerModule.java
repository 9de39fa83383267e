// Stand-in for React Native (not runnable on a JVM): holds the JavaScript device event emitter interface.
// Calls on it are recorded by ReactContext.getJSModule (there is no JavaScript engine to receive them).
package com.facebook.react.modules.core;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {

    private DeviceEventManagerModule() {
    }

    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, @Nullable Object data);
    }
}
