/*
 * Converts between JSON text and objects with one shared Gson instance, and turns org.json trees
 * into plain HashMaps and ArrayLists by recursing through toMap, toList and toValue. Parsing is an
 * instance method typed by T, while the other helpers are static.
 */
package co.lanritra.app.common;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON text to and from objects, with Gson, and org.json objects to plain maps.
 */
public class JSON<T> {

    /**
     * Gson instances are thread-safe, so one instance serves all calls.
     */
    private static final Gson gson = new Gson();

    public static String stringify(Object object) {
        return gson.toJson(object);
    }

    public T parse(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /**
     * The object as a map: nested objects become maps and arrays become lists; JSON null becomes
     * null.
     */
    public static HashMap<String, Object> toMap(JSONObject jsonObject) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(jsonObject.get(key)));
        }
        return map;
    }

    private static ArrayList<Object> toList(JSONArray jsonArray) throws JSONException {
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(toValue(jsonArray.get(i)));
        }
        return list;
    }

    /**
     * Handles one value: objects and arrays recurse, JSONObject.NULL becomes Java null, and
     * strings, numbers and booleans pass through as org.json holds them.
     */
    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        // Compared by identity because JSONObject.NULL is a single sentinel; without this check
        // the map would hold the sentinel instead of null.
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}
