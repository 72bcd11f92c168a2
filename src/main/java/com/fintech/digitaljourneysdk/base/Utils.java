/*
 * Static helpers for blank-string checks, fragment removal, base64 re-encoding and JSON reads with
 * a fallback value.
 */
package com.fintech.digitaljourneysdk.base;

import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fintech.digitaljourneysdk.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Whitespace-only strings count as empty because the value is trimmed first.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * Hides the host's webViewFragmentHolder view before removing the fragment; the host needs an
     * attached view and activity.
     */
    public static void removeFragment(Fragment host, Fragment toRemove) {
        host.getView().findViewById(R.id.webViewFragmentHolder).setVisibility(View.GONE);
        host.getActivity().getSupportFragmentManager().beginTransaction().remove(toRemove).commit();
    }

    /**
     * Only text containing a newline is decoded and re-encoded as one unbroken line; other input
     * is returned as is.
     */
    public static String assureBase64NoWrap(String base64){
        if (base64.contains("\n")) {
            byte[] decoded = Base64.decode(base64, Base64.CRLF);
            return Base64.encodeToString(decoded, Base64.NO_WRAP);
        }
        return base64;
    }
    /**
     * Returns defaultValue and logs when getString throws, such as for a missing key.
     */
    public static String getJSONString(JSONObject jsonObject, String stringName,String defaultValue)
    {
        String result = defaultValue;
        try {
            result = jsonObject.getString(stringName);
        }catch (JSONException e) {
            Log.d("hybrid_json", e.toString());
        }
        return result;
    }

    /**
     * Same fallback rule: reading an absent key with default 0 returns 0.
     */
    public static int getJSONInt(JSONObject jsonObject, String stringName, int defaultValue)
    {
        int result = defaultValue;
        try {
            result = jsonObject.getInt(stringName);
        }catch (JSONException e) {
            Log.d("hybrid_json", e.toString());
        }
        return result;
    }
}
