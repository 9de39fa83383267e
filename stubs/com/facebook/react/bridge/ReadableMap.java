// Stand-in for React Native (not runnable on a JVM): a read-only string-keyed map passed between Java and JavaScript.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

import java.util.HashMap;

public interface ReadableMap {
    boolean hasKey(String name);

    boolean isNull(String name);

    @Nullable
    String getString(String name);

    int getInt(String name);

    double getDouble(String name);

    boolean getBoolean(String name);

    @Nullable
    ReadableMap getMap(String name);

    @Nullable
    ReadableArray getArray(String name);

    /** A copy with nested maps as HashMap and nested arrays as ArrayList. */
    HashMap<String, Object> toHashMap();
}
