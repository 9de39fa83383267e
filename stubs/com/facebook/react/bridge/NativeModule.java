// Stand-in for React Native (not runnable on a JVM): a Java module exposed to JavaScript under its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
