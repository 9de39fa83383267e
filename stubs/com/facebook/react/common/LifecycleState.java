// Stand-in for React Native (not runnable on a JVM): the host lifecycle state the instance manager tracks.
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}
