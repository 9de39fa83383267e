// Stand-in for React Native (not runnable on a JVM): marker for interfaces whose calls go to JavaScript.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
