package com.fintech.digitaljourneysdk.HybridWebView;

import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fintech.digitaljourneysdk.IDCheck.IDCheckCaptureFragment;
import com.fintech.digitaljourneysdk.IDCheck.IDCheckFragment;
import com.fintech.digitaljourneysdk.IDCheck.IDCheckParams;
import com.fintech.digitaljourneysdk.IDCheck.IIDCheckService;
import com.fintech.digitaljourneysdk.R;
import com.fintech.digitaljourneysdk.base.Utils;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interface for calling the IDCheck service from JavaScript
 */
public class IDNowNativeBridgeInterface implements IIDCheckService {
    private final WebView mWebView;
    private final HybridWebViewFragment mFragment;
    /**
     * Holds the id of the last IDNowStart message and is echoed in the end callback. A later start
     * overwrites it, and before any start it is null.
     */
    private String idSessionID;
    private Fragment idFragment;

    /**
     * @param mFragment WebViewFragment of the hybridWebView
     */
    IDNowNativeBridgeInterface(HybridWebViewFragment mFragment, WebView mWebView) {
        this.mFragment = mFragment;
        this.mWebView = mWebView;
    }

    /**
     * Enum with the possible commands that can be given from JavaScript using this bridge
     */
    enum IDNowMessageType {
        IDNowStart,
    }

    /**
     * postMessage runs on the WebView's JavaScript bridge thread, not the main thread, so the
     * fragment setup is posted to the UI thread.
     */
    private void handleIdStart(final JSONObject options) {
        Log.i("hybrid_idnow", "handle idnow start");

        mFragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initFragment(options);
            }
        });
    }

    // TODO - This init is very similar to ocr init, should probably
    // refactor both with another class encapsulating all fragment initialization
    // based on jsonObject
    private void initFragment(JSONObject object){
        IDCheckParams params = new IDCheckParams();

        params.token = Utils.getJSONString(object,"sdkToken","");
        // Whether this is an ADR or an ID check is passed on to the IDCheck Service.
        params.isAdr = Objects.equals(Utils.getJSONString(object, "isAdr", "false"), "true");
        // adrFolderId stays null when the key is absent, whereas the token falls back to an empty
        // string.
        params.adrFolderId = Utils.getJSONString(object, "adrFolderId", null);
        params.event = IDNowNativeBridgeInterface.this;

        // An ADR start runs the SDK's onboarding for the given folder; otherwise the ID document
        // capture, then the liveness capture, run in a new online session.
        if (params.isAdr) {
            IDCheckFragment onboardingFragment = new IDCheckFragment();
            onboardingFragment.setParams(params);
            idFragment = onboardingFragment;
        } else {
            IDCheckCaptureFragment captureFragment = new IDCheckCaptureFragment();
            captureFragment.setParams(params, mFragment.getActivity().getSupportFragmentManager());
            idFragment = captureFragment;
        }

        // transaction
        FragmentTransaction trans = mFragment.getActivity().getSupportFragmentManager().beginTransaction();
        trans.add(R.id.webViewFragmentHolder,idFragment);
        trans.commit();

        // Swap between webView and Native Fragment
        mFragment.getView().findViewById(R.id.webViewFragmentHolder).setVisibility(View.VISIBLE);
        // The webview is hidden, not removed, so its page and bridge state survive while the
        // native flow runs. flowIdEnded makes it visible again.
        mFragment.getView().findViewById(R.id.webview).setVisibility(View.INVISIBLE);
    }

    /**
     * This is called from the web part of the workflow, to launch using the native sdk.
     * @param messageJson Sent from the js caller
     */
    @JavascriptInterface
    public void postMessage(String messageJson) {
        Log.i("hybrid_idnow", "received native message related to idnow (starting probably)");
        try {
            // The payload has to be JSON formatted, more precisely it needs a property
            // called 'type' which specifies the current action
            JSONObject jo = new JSONObject(messageJson);
            String id = jo.getString("id"); // Sent back with the callback when the action is finished
            String scopeType = jo.getString("type");

            // Any other type is ignored. A payload without "id" or "type" throws JSONException,
            // which is only logged.
            if (scopeType.equals(IDNowMessageType.IDNowStart.toString())) {
                idSessionID = id;
                handleIdStart(jo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void configureIDLaunchStep(Button launchButton, TextView sessionText) {
        mFragment.getEvent().onConfigureIDLaunchStep(launchButton, sessionText);
    }

    @Override
    public void configureIDLivenessLaunchStep(Button launchButton, TextView sessionText) {
        mFragment.getEvent().onConfigureIDLivenessLaunchStep(launchButton, sessionText);
    }

    @Override
    public void flowIdEnded(boolean success, String status, String folderUid) {
        String sessionID = this.idSessionID;
        // The session id and folderUid go through String.valueOf, so a null becomes the quoted
        // text "null". Single quotes are stripped from status before it is quoted.
        String callbackResponse = "window.nativeBridge.ios.nativeBridgeCallbacks({id: "
                + JSONObject.quote(String.valueOf(sessionID)) +
                ", status: '" + (success ? "success" : "failure") +
                "', keepAlive: true, args: { folderUid: "
                + JSONObject.quote(String.valueOf(folderUid))
                + ", message: " + JSONObject.quote(status.replace("'",""))
                + " }})";

        mWebView.evaluateJavascript(callbackResponse, s -> Log.d("hybrid_ocr",s));
        mFragment.getEvent().OnIdCheckFlowEnded(success, folderUid, status);

        // A detached fragment has no activity. The JavaScript callback above is still sent, but
        // the native fragment is left in place.
        if (mFragment.getActivity() == null){
            return;
        }
        // Fragment will reside in the webViewFragmentHolder frame, but close it from the UI thread
        mFragment.getActivity().runOnUiThread(()-> {
            Utils.removeFragment(mFragment, idFragment);
            idFragment = null;
            mFragment.getView().findViewById(R.id.webview).setVisibility(View.VISIBLE);
        });
    }
}
