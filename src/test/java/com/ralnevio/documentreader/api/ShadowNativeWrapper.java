package com.ralnevio.documentreader.api;

import android.content.Context;

import com.ralnevio.core.NativeWrapper;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for the native recognition core behind NativeWrapper (its library cannot be had):
 * the library "loads", the database description is answered with the file's address and hash,
 * and every licence is refused (status 1).
 */
@Implements(NativeWrapper.class)
public class ShadowNativeWrapper {
    static int lastCommand;

    @Implementation
    protected boolean init() {
        return true;
    }

    @Implementation
    protected static String process(Context appContext, int command, byte[] data, String params) {
        lastCommand = command;
        try {
            if (command == 12109) {
                JSONObject description = new JSONObject(params);
                return new JSONObject().put("url", description.optString("url")).put("hash_sha", description.optString("hash")).toString();
            }
            if (command == LicenseInitTask.COMMAND_INIT) {
                return new JSONObject().put("licenseStatus", 1).put("message", "License is not valid").toString();
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }
}
