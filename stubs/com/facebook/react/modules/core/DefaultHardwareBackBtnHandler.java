// Stand-in for React Native (not runnable on a JVM): the host's fallback for a back press that JavaScript does not handle.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
