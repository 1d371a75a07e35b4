/*
 * Converts between org.json trees and plain Java Maps and Lists. toMap and toList hand each
 * element to fromJSON, which calls back into them for nested objects and arrays, so the walk
 * reaches every depth. toJSON goes the other way by calling itself. All methods are static and
 * keep no state.
 */
package yapl.android.misc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Converts between org.json values and plain Maps and Lists, all the way down. JSON null becomes
 * Java null and back.
 */
public class JsonHelper {

    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Each key comes from keys(), so get finds it. A nested {"a":[1,{}]} becomes a map
            // whose "a" holds a list of 1 and an empty map.
            map.put(key, fromJSON(object.get(key)));
        }
        return map;
    }

    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJSON(array.get(i)));
        }
        return list;
    }

    private static Object fromJSON(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        // A JSON null keeps its key in the map, with a null value.
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }

    /**
     * Maps become JSONObjects and Lists JSONArrays, nested ones included; other values are
     * wrapped as org.json does.
     */
    public static Object toJSON(Object value) throws JSONException {
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys are turned into strings, so Integer 1 becomes "1". A key with the same
                // string form replaces the earlier one.
                object.put(String.valueOf(entry.getKey()), toJSON(entry.getValue()));
            }
            return object;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toJSON(item));
            }
            return array;
        }
        if (value == null) {
            // JSONObject.put with a null value removes the key, so NULL is used to keep it.
            return JSONObject.NULL;
        }
        return JSONObject.wrap(value);
    }
}
