/*
 * Converts string-keyed maps two ways: into a Bundle for intent extras, and into React Native
 * bridge maps and arrays. Both walk the entries once, choose a setter from each value's runtime
 * type and recurse into nested maps, and the bridge path also recurses into lists. A null map
 * yields an empty container rather than an error.
 */
package co.lanritra.app.common;

import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Turns maps into Bundles (intent extras) and into React Native maps.
 */
public class ConvertMap {

    private ConvertMap() {
    }

    /**
     * Strings, numbers and booleans keep their type; nested maps become Bundles; other
     * serializable values are put as they are.
     */
    public static Bundle toBundle(Map<String, ?> map) {
        Bundle bundle = new Bundle();
        if (map == null) {
            return bundle;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                // A null value is kept as a key holding a null string, so the key is still present
                // on the receiving side.
                bundle.putString(key, null);
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof Float) {
                bundle.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Map) {
                bundle.putBundle(key, toBundle(castMap(value)));
            } else if (value instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) value);
            } else {
                // Anything else is stored as its toString text.
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }

    /**
     * Numbers become JS numbers (ints stay ints); nested maps and lists are converted too.
     */
    public static WritableMap toWritableMap(Map<String, ?> map) {
        WritableMap writableMap = Arguments.createMap();
        if (map == null) {
            return writableMap;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                // Nulls become explicit JS nulls, unlike the Bundle path, which stores a null
                // string.
                writableMap.putNull(key);
            } else if (value instanceof String) {
                writableMap.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                writableMap.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                writableMap.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                writableMap.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Map) {
                writableMap.putMap(key, toWritableMap(castMap(value)));
            } else if (value instanceof List) {
                // Lists become bridge arrays through toWritableArray, which applies the same rules
                // to each element.
                writableMap.putArray(key, toWritableArray((List<?>) value));
            } else {
                writableMap.putString(key, value.toString());
            }
        }
        return writableMap;
    }

    /**
     * Mirrors toWritableMap for list elements, so maps and lists can nest inside each other in
     * either order and to any depth.
     */
    private static WritableArray toWritableArray(List<?> list) {
        WritableArray array = Arguments.createArray();
        for (Object value : list) {
            if (value == null) {
                array.pushNull();
            } else if (value instanceof String) {
                array.pushString((String) value);
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                array.pushInt((Integer) value);
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else if (value instanceof Map) {
                array.pushMap(toWritableMap(castMap(value)));
            } else if (value instanceof List) {
                array.pushArray(toWritableArray((List<?>) value));
            } else {
                array.pushString(value.toString());
            }
        }
        return array;
    }

    /**
     * Called only after an instanceof Map check. The cast does not check the key type, so the keys
     * are assumed to be Strings.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, ?> castMap(Object value) {
        return (Map<String, ?>) value;
    }
}
