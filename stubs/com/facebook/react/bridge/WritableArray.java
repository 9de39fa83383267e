// Stand-in for React Native (not runnable on a JVM): a list Java fills to hand to JavaScript.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

public interface WritableArray extends ReadableArray {
    void pushNull();

    void pushBoolean(boolean value);

    void pushDouble(double value);

    void pushInt(int value);

    void pushString(@Nullable String value);

    void pushMap(@Nullable ReadableMap map);

    void pushArray(@Nullable ReadableArray array);
}
