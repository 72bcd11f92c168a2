package com.ralnevio.common.utils;

import android.content.Context;
import android.os.Build;

import com.ralnevio.common.config.BaseConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and application facts sent to the core at initialisation.
 */
public abstract class SystemInfoProvider {

    public static JSONObject getSystemInfo(Context context, BaseConfig config) {
        JSONObject json = new JSONObject();
        try {
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("model", Build.MODEL);
            json.put("osVersion", Build.VERSION.SDK_INT);
            json.put("packageName", context != null ? context.getPackageName() : null);
            json.put("apiVersion", config != null ? config.getVersion() : null);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
