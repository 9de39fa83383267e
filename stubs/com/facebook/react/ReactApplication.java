// Stand-in for React Native (not runnable on a JVM): an Application that owns the app's ReactNativeHost.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
