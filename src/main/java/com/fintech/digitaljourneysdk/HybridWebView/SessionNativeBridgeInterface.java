/*
 * Receives JSON messages from page JavaScript. On a FinishSessionWithResult message, it passes the
 * "result" string, or "" when absent, to the service's onExitWebJourneyByEvent. Other types are
 * ignored. A missing id or type makes getString throw, and the catch only logs the error.
 */
package com.fintech.digitaljourneysdk.HybridWebView;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.fintech.digitaljourneysdk.base.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionNativeBridgeInterface {
    private final IHybridWebViewService mEvent;

    enum SessionMessageType {
        FinishSessionWithResult,
    }

    public SessionNativeBridgeInterface(IHybridWebViewService event) {
        mEvent = event;
    }

    @JavascriptInterface
    public void postMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            String id = json.getString("id");
            String type = json.getString("type");
            if (type.equals(SessionMessageType.FinishSessionWithResult.toString())) {
                String result = Utils.getJSONString(json, "result", "");
                // The call runs on the JavaScript bridge thread rather than the UI thread, so an
                // implementation that touches views must switch threads itself.
                mEvent.onExitWebJourneyByEvent(result);
                Log.d("hybrid_tag", "onExitWebJourneyByEvent " + result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
