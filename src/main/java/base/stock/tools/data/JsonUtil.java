/*
 * Small helpers for reading optional strings from Gson and org.json objects and for converting
 * JSONObject to and from text without throwing.
 */
package base.stock.tools.data;

import com.google.gson.JsonObject;

import org.json.JSONObject;

public class JsonUtil {

    public static String optString(JsonObject json, String name) {
        return optString(json, name, "");
    }

    public static String optString(JsonObject json, String name, String defaultVal) {
        // The member must be present, because JsonObject.get returns null for an absent name. Only
        // an explicit JSON null maps to the default.
        return json.get(name).isJsonNull() ? defaultVal : json.get(name).getAsString();
    }

    public static String optString(JSONObject json, String name) {
        return optString(json, name, null);
    }

    public static String optString(JSONObject json, String name, String defaultVal) {
        // JSONObject.isNull is true both for a missing key and for JSON null, so either case
        // yields defaultVal.
        return json.isNull(name) ? defaultVal : json.optString(name, defaultVal);
    }

    public static JSONObject parseString(String json) {
        try {
            // Null input, or text that JSONObject cannot parse, both give null instead of an
            // exception.
            return json != null ? new JSONObject(json) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String toString(JSONObject json) {
        return json != null ? json.toString() : null;
    }
}
