/*
 * Typed reads from a JSONObject that never throw, all through one generic check on the raw value's
 * class.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

// Each getter answers the default when the key is absent or of another type.
public class JsonUtil {

    /**
     * No coercion happens: reading {"n":"5"} with getInt gives the default, because the value is a
     * String, not an Integer.
     */
    private static <T> T get(JSONObject json, String key, Class<T> type, T defaultValue) {
        Object value = json.opt(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        return get(json, key, Integer.class, defaultValue);
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        return get(json, key, String.class, defaultValue);
    }

    public static JSONArray getArray(JSONObject json, String key, JSONArray defaultValue) {
        return get(json, key, JSONArray.class, defaultValue);
    }

    public static JSONObject getObject(JSONObject json, String key, JSONObject defaultValue) {
        return get(json, key, JSONObject.class, defaultValue);
    }
}
