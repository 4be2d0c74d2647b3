/*
 * Wraps org.json access so that bad input or absent values give an empty array or a default
 * instead of an exception. Parse failures are logged through LogUtil with the offending text or
 * key. The getters share two private helpers that convert stored values.
 */
package com.sollavex.timer.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeJson {

    public static JSONArray newJsonArray() {
        return new JSONArray();
    }

    public static JSONArray parseJsonArray(String json) {
        // Empty text gives an empty array without logging. Malformed text is logged and also gives
        // an empty array, so callers cannot tell the two cases apart.
        if (TextUtils.isEmpty(json)) {
            return newJsonArray();
        }
        try {
            return new JSONArray(json);
        } catch (Exception ex) {
            LogUtil.logErrorWithMessage("CJSON", "newJSONArray(json):" + json, ex);
            return newJsonArray();
        }
    }

    public static String getString(JSONObject jsonObject, String key) {
        return getStringOrDefault(jsonObject, key, null);
    }

    public static String getStringOrDefault(JSONObject jsonObject, String key,
                                            String defaultValue) {
        // A null object, the JSONObject.NULL sentinel, or an empty key returns the default without
        // a lookup.
        if (jsonObject == null || jsonObject == JSONObject.NULL
                || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        try {
            // A missing key or a JSON null value gives null, not defaultValue; the default comes
            // back only from the guard above or an exception.
            return toStringOrNull(jsonObject.opt(key));
        } catch (Exception ex) {
            LogUtil.logErrorWithMessage("CJSON", "getString(object,key):" + key, ex);
            return defaultValue;
        }
    }

    public static JSONObject getJsonObject(JSONArray array, int index) {
        return getJsonObjectOrDefault(array, index, null);
    }

    public static JSONObject getJsonObjectOrDefault(JSONArray array, int index,
                                                    JSONObject defaultValue) {
        // Negative or out-of-range indexes return the default.
        if (array == null || array == JSONObject.NULL
                || index < 0 || index >= array.length()) {
            return defaultValue;
        }
        try {
            // A String element is parsed as an object, and a JSONObject is returned as is. Other
            // types, such as numbers or arrays, give null rather than the default. A string that
            // is not valid object JSON is logged and gives the default.
            return toJsonObject(array.opt(index));
        } catch (Exception ex) {
            LogUtil.logErrorWithMessage("CJSON", "getJSONObjectByIndex(array,index)", ex);
            return defaultValue;
        }
    }

    /**
     * Non-string values are converted with String.valueOf, e.g. the number 3 becomes "3".
     */
    private static String toStringOrNull(Object value) {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof String) {
            return (String) value;
        }
        if (value != null) {
            return String.valueOf(value);
        }
        return null;
    }

    private static JSONObject toJsonObject(Object valueObject) throws JSONException {
        if (valueObject instanceof String) {
            return new JSONObject((String) valueObject);
        } else if (valueObject instanceof JSONObject) {
            return (JSONObject) valueObject;
        }
        return null;
    }

}
