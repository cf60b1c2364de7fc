/*
 * Walks a JSON tree recursively. convertObject and convertArray each rebuild their container and
 * pass every member through convertValue, which recurses into nested objects and arrays and
 * returns any other value as it is.
 */
package helpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Copies chart JSON for the chart page, leaving out the members whose value is null so that the
 * page's defaults apply to them.
 */
public final class JsonConverter {

    private JsonConverter() {
    }

    public static JSONObject convertObject(JSONObject source) throws JSONException {
        JSONObject result = new JSONObject();
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = source.get(key);
            // Only object members are filtered. JSONObject.NULL inside an array is kept so indexes
            // don't shift: [1, null, 2] stays three items long.
            if (value != JSONObject.NULL) {
                result.put(key, convertValue(value));
            }
        }
        return result;
    }

    public static JSONArray convertArray(JSONArray source) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < source.length(); i++) {
            result.put(convertValue(source.get(i)));
        }
        return result;
    }

    private static Object convertValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return convertObject((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return convertArray((JSONArray) value);
        }
        return value;
    }
}
