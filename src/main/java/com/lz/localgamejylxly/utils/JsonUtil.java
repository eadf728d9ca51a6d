/*
 * Null-tolerant reads from a JSONObject that return a default instead of throwing.
 */
package com.lz.localgamejylxly.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

    public static int getIntInJson(JSONObject jsonObject, String key, int defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }
        // optInt also converts numeric strings, so "2" gives 2. Text that is not a number gives
        // the default.
        return jsonObject.optInt(key, defaultValue);
    }

    /**
     * 数字也按文本返回
     */
    public static String getStringInJson(JSONObject jsonObject, String key, String defaultValue) {
        // isNull covers both a missing key and JSON null. Without it, optString would return the
        // text "null" for a JSON null.
        if (jsonObject == null || jsonObject.isNull(key)) {
            return defaultValue;
        }
        return jsonObject.optString(key, defaultValue);
    }

    /**
     * 没有时返回null
     */
    public static JSONArray getJSONArrayInJson(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return null;
        }
        return jsonObject.optJSONArray(key);
    }
}
