// Stand-in for React Native (not runnable on a JVM): a read-only list passed between Java and JavaScript.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public interface ReadableArray {
    int size();

    boolean isNull(int index);

    @Nullable
    String getString(int index);

    int getInt(int index);

    double getDouble(int index);

    boolean getBoolean(int index);

    @Nullable
    ReadableMap getMap(int index);

    @Nullable
    ReadableArray getArray(int index);

    /** A copy with nested maps as HashMap and nested arrays as ArrayList. */
    ArrayList<Object> toArrayList();
}
