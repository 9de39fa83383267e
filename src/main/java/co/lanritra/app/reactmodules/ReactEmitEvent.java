/*
 * Singleton that sends named events with an optional payload through RCTDeviceEventEmitter. Both
 * sendEvent overloads go through emit.
 */
package co.lanritra.app.reactmodules;

import co.lanritra.app.common.ConvertMap;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;

/**
 * Sends events to the JavaScript side of React Native screens.
 */
public class ReactEmitEvent {

    private static ReactEmitEvent ourInstance;

    public static synchronized ReactEmitEvent getInstance() {
        if (ourInstance == null) {
            ourInstance = new ReactEmitEvent();
        }
        return ourInstance;
    }

    private ReactEmitEvent() {
    }

    public void sendEvent(ReactContext reactContext, String eventName) {
        // Sends the event with a null payload.
        emit(reactContext, eventName, null);
    }

    public void sendEvent(ReactContext reactContext, String eventName, HashMap<String, Object> params) {
        // A null map gives a null payload; otherwise ConvertMap turns the HashMap into a
        // WritableMap.
        emit(reactContext, eventName, params == null ? null : ConvertMap.toWritableMap(params));
    }

    /**
     * Nothing is sent while React Native has no context yet.
     */
    private static void emit(ReactContext reactContext, String eventName, Object data) {
        if (reactContext == null) {
            return;
        }
        // Looks up the JS module on every call, so the context passed in at the moment decides
        // where the event goes.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
    }
}
