package com.fintech.digitaljourneysdk.HybridWebView;

import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.FragmentTransaction;

import com.fintech.digitaljourneysdk.Liveness.ILivenessCheckService;
import com.fintech.digitaljourneysdk.Liveness.LivenessFragment;
import com.fintech.digitaljourneysdk.Liveness.LivenessParams;
import com.fintech.digitaljourneysdk.R;
import com.fintech.digitaljourneysdk.base.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interface for calling the Liveness service from JavaScript
 */
public class LivenessNativeBridgeInterface implements ILivenessCheckService {
    private final WebView mWebView;
    private final HybridWebViewFragment mFragment;
    private LivenessFragment sdkFragment;
    private String sessionId;
    private String livenessSessionToken;
    private LivenessParams livenessParams;

    /**
     *
     * @param mFragment WebViewFragment of the hybridWebView
     */
    public LivenessNativeBridgeInterface(HybridWebViewFragment mFragment, WebView mWebView) {
        this.mFragment = mFragment;
        this.mWebView = mWebView;
    }

    /**
     * Enum with the possible commands that can be given from JavaScript using this bridge
     */
    enum LivenessMessageType {
        LivenessStart,
        LivenessResubmission,
        LivenessFinish
    }

    /**
     * Turns a string into a JavaScript literal: null gives null, numeric text becomes a number,
     * and anything else becomes a quoted string. For example, "42" gives 42, "007" gives 7 and
     * "1.50" gives 1.5, while "NaN" is rejected as a JSON number and comes out quoted.
     */
    private static String toJsValue(String value) {
        if (value == null) {
            return "null";
        }
        try {
            return JSONObject.numberToString(Double.valueOf(value));
        } catch (NumberFormatException | JSONException e) {
            return JSONObject.quote(value);
        }
    }

    /**
     * Removal touches the fragment manager and views, so it runs on the UI thread. sdkFragment is
     * cleared only when that runnable runs.
     */
    private void removeFragment(){
        mFragment.getActivity().runOnUiThread(() -> {
            Utils.removeFragment(mFragment, sdkFragment);
            sdkFragment = null;
            mFragment.getView().findViewById(R.id.webview).setVisibility(View.VISIBLE);
        });
    }

    /**
     * Does nothing without a fragment, before a LivenessStart or after the liveness check ended.
     * livenessOk is called before removeFragment because the posted removal clears the reference.
     */
    private void handleLivenessEnd() {
        Log.d("hybrid_liveness", "handle liveness end");
        if (sdkFragment == null) return;
        sdkFragment.livenessOk();

        removeFragment();

        mFragment.getEvent().onLivenessEnd(true);
    }

    private void handleLivenessResubmission() {
        Log.d("hybrid_liveness", "handle liveness resubmission");
        sdkFragment.livenessRetry();
    }


    /**
     * onLivenessStart fires on the bridge thread before the fragment exists. The fragment is built
     * later on the UI thread.
     */
    private void handleLivenessStart(final JSONObject options) {
        Log.d("hybrid_liveness", "handle liveness start");
        mFragment.getEvent().onLivenessStart();
        mFragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Receive keys from the options object
                initFragment(options);
            }
        });
    }

    /**
     * Method to start the liveness fragment from the mFragment
     * @param object object containing data used to configure the params for the liveness service
     */
    public void initFragment(JSONObject object) {
        // Set session token
        livenessSessionToken = Utils.getJSONString(object,"sessionToken","");

        // Configure liveness keys
        livenessParams = new LivenessParams();
        livenessParams.event = LivenessNativeBridgeInterface.this;
        livenessParams.deviceKeyIdentifier = Utils.getJSONString(object,"deviceIdentifierKey","");
        livenessParams.encryptionKey = Utils.getJSONString(object,"publicFaceMapEncryptionKey","");
        livenessParams.productionKeyText = Utils.getJSONString(object,"productionKey","");


        // Set theme from webview side JSON, for now just set fullscreen
        String fullscreenTheme = Utils.getJSONString(object,"Pseudo-Fullscreen","");
        // The theme is only overridden when the key is present and non-empty; otherwise
        // LivenessParams keeps its own default.
        if (!"".equals(fullscreenTheme))
            livenessParams.customizationTheme = fullscreenTheme;

        // preConfigureLiveness sees the fragment after its params are set but before the fragment
        // transaction below.
        sdkFragment = new LivenessFragment(livenessParams);
        mFragment.getEvent().preConfigureLiveness(sdkFragment);

        // transaction
        FragmentTransaction trans = mFragment.getActivity().getSupportFragmentManager().beginTransaction();
        trans.add(R.id.webViewFragmentHolder, sdkFragment);
        trans.commit();

        // Swap between webView and Native Fragment
        mFragment.getView().findViewById(R.id.webViewFragmentHolder).setVisibility(View.VISIBLE);
        // The webview is hidden rather than removed, so the page and its bridge state stay alive
        // for the callbacks.
        mFragment.getView().findViewById(R.id.webview).setVisibility(View.INVISIBLE);

    }

    @Override
    public void livenessInit(boolean success) {
        Log.d("hybrid_liveness", "handle liveness init, success = "+success);
        mFragment.getEvent().onLivenessInitAfterLicense(success);
        // startLiveness runs whatever success is; the flag only reaches the host event. The token
        // is the sessionToken from the start message, or empty if it was absent.
        sdkFragment.startLiveness(livenessSessionToken);
    }

    @Override
    public void livenessReady(String faceScan, String auditTrailImage, String lowQualityAuditTrailImage) {
        Log.d("hybrid_liveness", "handle liveness ready, received faceScan of size "+faceScan.length());

        // The three images are placed inside single quotes without escaping, so after
        // assureBase64NoWrap they must hold no quote or line break.
        String callbackResponse = "window.nativeBridge.ios.nativeBridgeCallbacks({id: "
                + toJsValue(sessionId) +
                ", status: 'success', keepAlive: true, args: "
                + "{lowQualityAuditTrailImage:'" + Utils.assureBase64NoWrap(lowQualityAuditTrailImage)
                + "', faceScan: '" + Utils.assureBase64NoWrap(faceScan)
                + "', auditTrailImage:'" + Utils.assureBase64NoWrap(auditTrailImage)
                + "' }})";

        mWebView.evaluateJavascript(callbackResponse, s -> Log.d("hybrid_liveness", s));
    }

    @Override
    public void livenessStatus(int statusCode) {
        Log.d("hybrid_liveness", "handle liveness status: "+statusCode);
        mFragment.getEvent().onLivenessStatus(statusCode);
        // The SDK is cancelled and the web side told before the fragment is removed and the host
        // gets onLivenessEnd(false). statusCode is sent as a string, so 3 becomes '3'.
        sdkFragment.livenessCancel();

        String callbackResponse = "window.nativeBridge.ios.nativeBridgeCallbacks({id: "
                + toJsValue(sessionId) +
                ", status: 'fail', keepAlive: true, args: "
                + "{statusCode:'" + statusCode
                + "'}})";


        mWebView.evaluateJavascript(callbackResponse,s -> Log.d("hybrid_liveness", s));

        removeFragment();

        mFragment.getEvent().onLivenessEnd(false);
    }

    /**
     * This is called from the web part of the workflow, to launch using the native sdk.
     * @param messageJson Sent from the js caller
     */
    @JavascriptInterface
    public void postMessage(String messageJson) {
        try {
            // The payload has to be JSON formatted, more precisely it needs a property
            // called 'type' which specifies the current action
            JSONObject jo = new JSONObject(messageJson);
            String id = jo.getString("id"); // Sent back with the callbacks to the web side
            String type = jo.getString("type");

            // Only LivenessStart records the id; resubmission and finish reuse it for later
            // callbacks.
            if (type.equals(LivenessMessageType.LivenessStart.toString())) {
                this.sessionId = id;
                handleLivenessStart(jo);
            } else if (type.equals(LivenessMessageType.LivenessResubmission.toString())) {
                handleLivenessResubmission();
            } else if (type.equals(LivenessMessageType.LivenessFinish.toString())) {
                handleLivenessEnd();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
