// Stand-in for React Native (not runnable on a JVM): factory for the map/list-backed bridge containers.
package com.facebook.react.bridge;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }
}
