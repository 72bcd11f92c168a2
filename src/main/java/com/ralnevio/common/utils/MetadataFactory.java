package com.ralnevio.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * The metadata sent with a backend session or a processing video: device, application, SDK
 * version and the camera in use. init stores the application's name and version once.
 */
public abstract class MetadataFactory {
    /**
     * The camera the capture screen opened, as text.
     */
    public static String cameraId;
    private static String appName;
    private static String appVersion;

    public static void init(Context context) {
        appName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = null;
        }
    }

    /**
     * Arguments left null fall back to what init and the capture screen stored.
     */
    public static JSONObject create(String camera, String application, String applicationVersion, String sdkVersion, boolean video) {
        JSONObject json = new JSONObject();
        try {
            json.put("device", Build.MANUFACTURER + " " + Build.MODEL);
            json.put("osVersion", Build.VERSION.SDK_INT);
            json.put("app", application != null ? application : appName);
            json.put("appVersion", applicationVersion != null ? applicationVersion : appVersion);
            json.put("sdkVersion", sdkVersion);
            json.put("cameraId", camera != null ? camera : cameraId);
            json.put("video", video);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /**
     * The metadata of a recorded processing video: the common values plus the file's name and
     * size.
     */
    public static JSONObject readMetadata(File videoFile) {
        JSONObject json = create(null, null, null, null, true);
        try {
            json.put("fileName", videoFile.getName());
            json.put("size", videoFile.length());
        } catch (JSONException ignored) {
        }
        return json;
    }
}
