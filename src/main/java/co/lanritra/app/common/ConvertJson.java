/*
 * Recursively copies a JSONObject's entries into a new Bundle, choosing the Bundle setter from
 * each value's runtime type. Nested objects become nested Bundles, while arrays are flattened to
 * lists of strings.
 */
package co.lanritra.app.common;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns JSON objects into Bundles (for the analytics SDKs that take Bundles).
 */
public class ConvertJson {

    private ConvertJson() {
    }

    /**
     * Strings, numbers and booleans keep their type; nested objects become Bundles; arrays become
     * lists of strings; JSON null is left out.
     */
    public static Bundle toBundle(JSONObject jsonObject) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.get(key);
            if (value instanceof String) {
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
            } else if (value instanceof JSONObject) {
                // Nested objects recurse, so their depth is bounded only by the call stack.
                bundle.putBundle(key, toBundle((JSONObject) value));
            } else if (value instanceof JSONArray) {
                // Array elements of every type are turned into strings. For example, [1, true,
                // {"a":2}] becomes "1", "true" and {"a":2}, and a JSON null element becomes
                // "null".
                JSONArray array = (JSONArray) value;
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(String.valueOf(array.get(i)));
                }
                bundle.putStringArrayList(key, list);
            } else if (value != null && value != JSONObject.NULL) {
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }
}
