// Stand-in for React Native's WritableNativeMap (whose storage is native code, not loadable on a JVM):
// the same API backed by a java.util.LinkedHashMap. Values keep the Java type they were put with.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public class WritableNativeMap implements WritableMap {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public WritableNativeMap() {
    }

    private Object value(String name) {
        if (!values.containsKey(name)) {
            throw new NoSuchElementException("No such key: " + name);
        }
        return values.get(name);
    }

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        return value(name) == null;
    }

    @Override
    public String getString(String name) {
        return (String) value(name);
    }

    @Override
    public int getInt(String name) {
        return ((Number) value(name)).intValue();
    }

    @Override
    public double getDouble(String name) {
        return ((Number) value(name)).doubleValue();
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) value(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) value(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) value(name);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        // Integers stay Integer in the copy; the real map hands every number back as a Double.
        HashMap<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            result.put(entry.getKey(), WritableNativeArray.toPlain(entry.getValue()));
        }
        return result;
    }

    @Override
    public void putNull(String key) {
        values.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public void putString(String key, @Nullable String value) {
        values.put(key, value);
    }

    @Override
    public void putMap(String key, @Nullable ReadableMap value) {
        // Any ReadableMap is stored as given; the real map accepts only a WritableNativeMap or
        // null and rejects other maps.
        values.put(key, value);
    }

    @Override
    public void putArray(String key, @Nullable ReadableArray value) {
        values.put(key, value);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof WritableNativeMap && values.equals(((WritableNativeMap) other).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
