/*
 * Connects page JavaScript to a native video call. postMessage dispatches by type: VideoCallParams
 * stores credentials, VideoCallStart records the message id as sessionId and shows a
 * VideoCallFragment over the hidden WebView, VideoCallFinish stops and removes that fragment, and
 * VideoCallAppSettings opens the app's system settings screen. As the fragment's IVideoService,
 * the class supplies the stored credentials and sends connection, status and permission-denied
 * events to the host's event object and to page callbacks keyed by sessionId. Credentials must
 * arrive through VideoCallParams before the fragment asks for them; otherwise getCredentials
 * returns null.
 */
package com.fintech.digitaljourneysdk.HybridWebView;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.FragmentTransaction;

import com.fintech.digitaljourneysdk.Liveness.LivenessParams;
import com.fintech.digitaljourneysdk.R;
import com.fintech.digitaljourneysdk.VideoCall.IVideoService;
import com.fintech.digitaljourneysdk.VideoCall.VideoCallFragment;
import com.fintech.digitaljourneysdk.VideoCall.VideoConnectionParams;
import com.fintech.digitaljourneysdk.VideoCall.VideoParams;
import com.fintech.digitaljourneysdk.base.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class VideocallNativeBridgeInterface implements IVideoService {
    private final HybridWebViewFragment mFragment;
    private final WebView mWebView;
    /**
     * Non-null only between initFragment and the UI-thread block in handleVideoFinish; that
     * block's null check lets a repeated finish message pass harmlessly.
     */
    private VideoCallFragment sdkFragment;
    private VideoParams videoParams;
    /**
     * Id of the last VideoCallStart message; sessionConnected and permissionDenied use it as the
     * callback id, so their replies go to that start request.
     */
    private String sessionId;
    /**
     * This field and the next three are set only by handleVideoParams, and each keeps its value
     * until the next params message.
     */
    private String videoCallApiKey;
    private String videoCallSessionIdParam;
    private String videoCallToken;
    private String videoCallTokenId;
    private String livenessSessionToken;
    private LivenessParams livenessParams;

    enum VideoMessageType {
        VideoCallStart,
        VideoCallParams,
        VideoCallFinish,
        VideoCallAppSettings
    }

    public VideocallNativeBridgeInterface(HybridWebViewFragment fragment, WebView webView) {
        mFragment = fragment;
        mWebView = webView;
    }

    private void handleVideoStart(JSONObject json) {
        Log.d("hybrid_video", "handle video start");
        // The host is notified on the bridge thread before the fragment is created, because
        // fragment creation is only posted to the UI thread.
        mFragment.getEvent().onVideoCallStart();
        mFragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initFragment(json);
            }
        });
    }

    private void handleVideoFinish() {
        Log.d("hybrid_video", "handle video end");
        // Removal is posted to the UI thread, while onVideoCallEnd below runs at once, which can
        // be before removal and even when no fragment exists.
        mFragment.getActivity().runOnUiThread(() -> {
            if (sdkFragment == null) return;
            sdkFragment.stopVideoCall();
            Utils.removeFragment(mFragment, sdkFragment);
            sdkFragment = null;
            mFragment.getView().findViewById(R.id.webview).setVisibility(View.VISIBLE);
        });
        mFragment.getEvent().onVideoCallEnd();
    }

    private void handleVideoParams(JSONObject json) {
        videoCallApiKey = Utils.getJSONString(json, "videoCallApiKey", "");
        videoCallSessionIdParam = Utils.getJSONString(json, "videoCallSessionId", "");
        videoCallToken = Utils.getJSONString(json, "videoCallToken", "");
        videoCallTokenId = Utils.getJSONString(json, "videoCallTokenId", "");
    }

    private void handleAppSettings() {
        // The "package:" URI opens this app's details page, and FLAG_ACTIVITY_NEW_TASK starts it
        // in its own task.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mFragment.getActivity().getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mFragment.getActivity().startActivity(intent);
    }

    private void initFragment(JSONObject json) {
        // Each missing field falls back to a default: the waiting text, size 36, or white.
        String titleText = Utils.getJSONString(json, "titleText", "Please wait, an operator will pick up your call soon.");
        int fontSize = Utils.getJSONInt(json, "fontSize", 36);
        String fontColorHex = Utils.getJSONString(json, "fontColorHex", "#FFFFFF");
        videoParams = new VideoParams();
        videoParams.event = this;
        videoParams.titleText = titleText;
        videoParams.titleTextFontSize = fontSize;
        try {
            // An unparseable value such as "#GGG" throws IllegalArgumentException and falls back
            // to white, while "#FF0000" parses to opaque red.
            videoParams.titleTextColor = Color.parseColor(fontColorHex);
        } catch (IllegalArgumentException e) {
            videoParams.titleTextColor = Color.WHITE;
        }
        // Padding and corner radius are fixed at 15 and cannot be set from the message.
        videoParams.padding = 15;
        videoParams.cornerRadius = 15;
        sdkFragment = new VideoCallFragment(videoParams);
        FragmentTransaction transaction = mFragment.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.webViewFragmentHolder, sdkFragment);
        transaction.commit();
        mFragment.getView().findViewById(R.id.webViewFragmentHolder).setVisibility(View.VISIBLE);
        // INVISIBLE hides the WebView but keeps its layout; handleVideoFinish makes it visible
        // again.
        mFragment.getView().findViewById(R.id.webview).setVisibility(View.INVISIBLE);
    }

    @Override
    public VideoConnectionParams getCredentials() {
        Log.d("hybrid_video", "handle video try get credentials");
        // Returns null when the API key, session id or token is null or empty. For example, params
        // with videoCallToken "" give null. The token id is not required here.
        if (Utils.isNullOrEmpty(videoCallApiKey) || Utils.isNullOrEmpty(videoCallSessionIdParam) || Utils.isNullOrEmpty(videoCallToken)) return null;
        VideoConnectionParams cp = new VideoConnectionParams();
        cp.apiKey = videoCallApiKey;
        cp.sessionId = videoCallSessionIdParam;
        cp.token = videoCallToken;
        cp.videoStatus = "started";
        Log.d("hybrid_video", "handle video returned credentials");
        Log.d("hybrid_video", "sessionId: " + sessionId);
        return cp;
    }

    @Override
    public void sessionConnected(String connectionId) {
        Log.d("hybrid_video", "handle video session connected " + connectionId);
        // Sends connectionId and the token id from the last params message to the page callback
        // registered by VideoCallStart, with keepAlive so the page keeps that callback.
        mWebView.evaluateJavascript("window.nativeBridge.ios.nativeBridgeCallbacks({id: " + sessionId + ", status: 'success', keepAlive: true, args: {connectionId:'" + connectionId + "', tokenId: '" + videoCallTokenId +"' }})", s -> Log.d("hybrid_video", s));
    }

    @Override
    public void videoStatus(int status) {
        Log.d("hybrid_video", "handle video status code: " + status);
        // The status code is passed on unchanged.
        mFragment.getEvent().onVideoCallStatus(status);
    }

    @Override
    public void permissionDenied() {
        Log.d("hybrid_video", "handle permission denied");
        // The call is torn down first, with removal posted to the UI thread and the end event
        // sent, and then the page gets a failure callback with permissionDenied set.
        handleVideoFinish();
        mWebView.evaluateJavascript("window.nativeBridge.ios.nativeBridgeCallbacks({id: " + sessionId + ", status: 'failure', keepAlive: true, args: {permissionDenied: true }})", s -> Log.d("hybrid_video", s));
    }

    @JavascriptInterface
    public void postMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            String id = json.getString("id");
            String type = json.getString("type");
            // sessionId is set before the start handler runs, so later callbacks use this
            // message's id. Unknown types fall through without effect.
            if (type.equals(VideoMessageType.VideoCallStart.toString())) {
                sessionId = id;
                handleVideoStart(json);
            } else if (type.equals(VideoMessageType.VideoCallParams.toString())) {
                handleVideoParams(json);
            } else if (type.equals(VideoMessageType.VideoCallFinish.toString())) {
                handleVideoFinish();
            } else if (type.equals(VideoMessageType.VideoCallAppSettings.toString())) {
                handleAppSettings();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
