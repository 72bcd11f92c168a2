/*
 * Lists the callbacks a host supplies to HybridWebViewFragment. They cover page loading and error
 * events, leaving the web journey, Onfido and liveness preconfiguration, and the start, status and
 * end events of the liveness, video call, OCR and ID check native steps. The bridge classes call
 * these methods on the object returned by mFragment.getEvent() from their JavaScript and SDK
 * callbacks, and HybridWebViewServiceImpl gives each one an empty body.
 */
package com.fintech.digitaljourneysdk.HybridWebView;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.fintech.digitaljourneysdk.Liveness.LivenessFragment;
import com.fintech.digitaljourneysdk.Onfido.OnfidoJourneyConfig;

import java.util.Map;

/**
 * The interface contains call-back functions that can be implemented to give additional
 * processing capabilities inside workflows using {@link HybridWebViewFragment} as base
 */
public interface IHybridWebViewService {

    void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

    /**
     * The ID check bridge passes the check's success flag as manual and its status text as
     * message.
     */
    void OnIdCheckFlowEnded(boolean manual, String folderUid, String message);

    void configureWebView(WebView view, WebViewClient webClient, WebSettings settings, WebChromeClient wccEx);

    /**
     * Nullable Boolean; the base implementation returns null.
     */
    Boolean hasWorkflowConfiguration();
    void preConfigureOnfidoWorkflow(OnfidoJourneyConfig onfidoJourneyId);
    void preConfigureOnfidoStatic(OnfidoJourneyConfig onfidoJourneyId);
    void onExitWebJourneyByEvent(String currentUrl);
    void onExitWebJourneyByUrl(String newUrl);
    void onPageStarted(WebView view, String url, Bitmap icon);
    void onPageFinished(String url);
    void onPageUrlChanged(String url);
    void onProgressChanged(int newProgress);
    void onLivenessStart();
    void preConfigureLiveness(LivenessFragment sdkFragment);
    /**
     * Receives the liveness bridge's init result; the bridge then starts the session with the
     * LivenessStart token whether or not the license was valid.
     */
    void onLivenessInitAfterLicense(boolean isLicenseValid);
    void onLivenessEnd(boolean livenessEnd);
    void onLivenessStatus(int liveness);
    void onVideoCallStart();
    void onVideoCallStatus(int disconnectCode);
    void onVideoCallEnd();
    void onOcrStart();
    void onOcrCustomizeButton(Button btnTakePhoto);
    void onOcrPhotoProcessed(Bitmap bmp);
    void onOcrPhotoReady(Bitmap bmp);
    void onOcrEnd();
    void permissionsDenied(Map<String, Boolean> deniedPermissions);
    void onConfigureIDLaunchStep(Button launchButton, TextView sessionText);
    void onConfigureIDLivenessLaunchStep(Button launchButton, TextView sessionText);
}
