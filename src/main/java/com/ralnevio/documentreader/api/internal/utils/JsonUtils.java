package com.ralnevio.documentreader.api.internal.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON helpers for building the core's parameters and reading its answers. A put with a null
 * value leaves the key out; a failed put is skipped (org.json only fails on bad numbers).
 */
public abstract class JsonUtils {

    public static void putObject(JSONObject json, String key, Object value) {
        putValue(json, key, value);
    }

    public static void putValue(JSONObject json, String key, Object value) {
        if (json == null || key == null || value == null) return;
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public static void putString(JSONObject json, String key, String value) {
        putValue(json, key, value);
    }

    public static void putBoolean(JSONObject json, String key, boolean value) {
        putValue(json, key, value);
    }

    public static void putIntArray(JSONObject json, String key, int[] values) {
        if (values == null) return;
        JSONArray array = new JSONArray();
        for (int value : values) array.put(value);
        putValue(json, key, array);
    }

    public static void putObjectArray(JSONObject json, String key, Object[] values) {
        if (values == null) return;
        JSONArray array = new JSONArray();
        for (Object value : values) array.put(value);
        putValue(json, key, array);
    }

    /**
     * Text holding a JSON object or array is put as that JSON; any other text is put as a string.
     */
    public static void putJsonOrString(JSONObject json, String key, String value) {
        if (value == null) return;
        Object parsed = value;
        try {
            Object token = new JSONTokener(value).nextValue();
            if (token instanceof JSONObject || token instanceof JSONArray) parsed = token;
        } catch (JSONException ignored) {
        }
        putValue(json, key, parsed);
    }

    /**
     * Null when the key is missing or JSON null.
     */
    public static String getString(JSONObject json, String key) {
        if (json == null || !json.has(key) || json.isNull(key)) return null;
        return json.optString(key);
    }

    /**
     * Null when the key is missing or not a number.
     */
    public static Integer getInteger(JSONObject json, String key) {
        if (json == null || !json.has(key) || json.isNull(key)) return null;
        Object value = json.opt(key);
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            return Integer.valueOf(String.valueOf(value));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Null when the key does not hold an array; entries that are not numbers read as 0.
     */
    public static int[] getIntArray(JSONObject json, String key) {
        JSONArray array = json != null ? json.optJSONArray(key) : null;
        if (array == null) return null;
        int[] values = new int[array.length()];
        for (int i = 0; i < values.length; i++) values[i] = array.optInt(i);
        return values;
    }

    /**
     * An empty array when the key does not hold an array.
     */
    public static String[] getStringArray(JSONObject json, String key) {
        JSONArray array = json != null ? json.optJSONArray(key) : null;
        if (array == null) return new String[0];
        String[] values = new String[array.length()];
        for (int i = 0; i < values.length; i++) values[i] = array.optString(i);
        return values;
    }
}
