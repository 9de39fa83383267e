/*
 * Turns a React Native ReadableMap into a Java HashMap through its own toHashMap, and back into a
 * WritableMap through ConvertMap. A null input becomes an empty map in both directions.
 */
package co.lanritra.app.common.react;

import co.lanritra.app.common.ConvertMap;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;

/**
 * Turns maps received from React Native into Java maps, and copies them back.
 */
public class ConvertReadable {

    private ConvertReadable() {
    }

    /**
     * The map with nested maps as HashMaps and arrays as lists; empty for null.
     */
    public static HashMap<String, Object> toMap(ReadableMap readableMap) {
        if (readableMap == null) {
            return new HashMap<>();
        }
        // Copied into a new HashMap, so the caller gets a map of that exact type to change.
        return new HashMap<>(readableMap.toHashMap());
    }

    public static WritableMap toWritableMap(ReadableMap readableMap) {
        return ConvertMap.toWritableMap(toMap(readableMap));
    }
}
