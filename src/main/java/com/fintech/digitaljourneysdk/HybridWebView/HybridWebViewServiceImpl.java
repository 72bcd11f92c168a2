/*
 * Gives every IHybridWebViewService callback an empty body, so a host can extend this class and
 * override only the events it needs. hasWorkflowConfiguration is the one method with a return
 * value, and it answers null. The native bridges call these methods through the host fragment's
 * getEvent() object while a web journey runs its OCR, liveness and ID check steps.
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
 * Base implementation for the {@link IHybridWebViewService}, with empty callbacks that can be
 * overridden in a derived class.
 */
public class HybridWebViewServiceImpl implements IHybridWebViewService {
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }

    /**
     * IDNowNativeBridgeInterface.flowIdEnded calls this after sending the result to the page,
     * passing its success flag as the first argument and the status text as message.
     */
    @Override
    public void OnIdCheckFlowEnded(boolean manual, String folderUid, String message) {
    }

    @Override
    public void configureWebView(WebView view, WebViewClient webClient, WebSettings settings,
                                 WebChromeClient wccEx) {
    }

    /**
     * Answers null rather than false, leaving the Boolean unset; a subclass returns TRUE or FALSE
     * to give a definite answer.
     */
    @Override
    public Boolean hasWorkflowConfiguration() {return null;}

    @Override
    public void preConfigureOnfidoWorkflow(OnfidoJourneyConfig config) {}

    @Override
    public void preConfigureOnfidoStatic(OnfidoJourneyConfig config) {}

    @Override
    public void onExitWebJourneyByEvent(String newUrl) {
    }

    @Override
    public void onExitWebJourneyByUrl(String newUrl) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap icon) {
    }

    @Override
    public void onPageFinished(String url) {
    }

    @Override
    public void onPageUrlChanged(String url) {
    }

    @Override
    public void onProgressChanged(int newProgress) {
    }

    @Override
    public void onLivenessStart() {
    }

    /**
     * The liveness bridge calls this with a newly built LivenessFragment before adding it to the
     * layout, so changes made here are in place before the fragment starts.
     */
    @Override
    public void preConfigureLiveness(LivenessFragment sdkFragment) {
    }

    @Override
    public void onLivenessInitAfterLicense(boolean success) {
    }

    /**
     * The liveness bridge calls this with true after a LivenessFinish message and with false after
     * the SDK reports a failure status.
     */
    @Override
    public void onLivenessEnd(boolean success) {
    }

    @Override
    public void onLivenessStatus(int status) {
    }

    @Override
    public void onVideoCallStart() {
    }

    @Override
    public void onVideoCallStatus(int status) {
    }

    @Override
    public void onVideoCallEnd() {
    }

    @Override
    public void onOcrStart() {
    }

    /**
     * Receives the take-photo button when the OCR fragment asks the bridge to customize it.
     */
    @Override
    public void onOcrCustomizeButton(Button btnTakePhoto) {
    }

    @Override
    public void onOcrPhotoProcessed(Bitmap bmp) {
    }

    @Override
    public void onOcrPhotoReady(Bitmap bmp) {
    }

    @Override
    public void onOcrEnd() {
    }

    @Override
    public void permissionsDenied(Map<String, Boolean> deniedPermissions) {
    }

    @Override
    public void onConfigureIDLaunchStep(Button launchButton, TextView sessionText) {
    }

    @Override
    public void onConfigureIDLivenessLaunchStep(Button launchButton, TextView sessionText) {
    }
}
