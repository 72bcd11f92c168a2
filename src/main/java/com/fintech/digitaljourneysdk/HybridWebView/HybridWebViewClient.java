/*
 * Forwards WebView navigation, load and error callbacks to the params' event object and logs them.
 * It blocks navigation to any URL that contains the configured exit text. After each finished page
 * it runs the bundled bridge script from the raw resources, unless the fragment has turned that
 * off.
 */
package com.fintech.digitaljourneysdk.HybridWebView;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fintech.digitaljourneysdk.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class HybridWebViewClient extends WebViewClient {

    private static final String RESULT_MESSAGE_QUERY_PARAM = "message";
    private static final String RESULT_STATUS_CODE_QUERY_PARAM = "statusCode";
    private static final String RESULT_METHOD = "endWebSessionWithResult";
    private final HybridWebViewParams mParams;

    /**
     * The fragment's stopHybridContext sets this to false; once it is false, each later page
     * finish skips the bridge script.
     */
    public boolean injectHybridScript = true;

    public HybridWebViewClient(HybridWebViewParams params) {
        this.mParams = params;
    }


    /**
     * The request-based overload is reported for errors on any resource of the page, not only the
     * main frame.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError error) {
        super.onReceivedError(view, req, error);
        mParams.event.onReceivedError(view, req, error);
        Log.d("hybrid_tag", "onReceivedError " + error.toString());
    }

    /**
     * The older, deprecated overload is used by earlier platform versions and reports main-frame
     * errors.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        mParams.event.onReceivedError(view, errorCode, description, failingUrl);
        Log.d("hybrid_tag", "onReceivedError " + description);
    }

    /**
     * mParams.urlMethodForExit must be non-null, because String.contains throws on null. Matching
     * is a plain substring test: with exit text "done", a URL ending in "/done?ok=1" matches and
     * is reported through onExitWebJourneyByUrl.
     */
    private boolean onPageUrlChanged(WebView view, String url) {
        mParams.event.onPageUrlChanged(url);
        if (url.contains(mParams.urlMethodForExit)) {
            mParams.event.onExitWebJourneyByUrl(url);
            Log.d("hybrid_tag", "onExitWebJourneyByUrl, matched method: " + mParams.urlMethodForExit + ", for url: " + url);
            // Returning true makes shouldOverrideUrlLoading cancel the WebView's own load of that
            // URL.
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mParams.event.onPageFinished(url);
        Log.d("hybrid_tag", "onPageFinished " + url);
        if (!this.injectHybridScript) {
            return;
        }
        // The script is copied one byte at a time into memory and decoded as UTF-8, and it runs
        // again after every page that finishes loading.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (BufferedInputStream in = new BufferedInputStream(view.getResources().openRawResource(R.raw.bridge))) {
            int i;
            while ((i = in.read()) != -1) {
                out.write((byte) i);
            }
            // The script's result value is only logged.
            view.evaluateJavascript(out.toString("UTF-8"), new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    Log.d("output", s);
                }
            });
        } catch (IOException e) {
            // A read failure leaves the page without the bridge script.
            e.printStackTrace();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mParams.event.onPageStarted(view, url, favicon);
        Log.d("hybrid_tag", "onPageStarted " + url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        mParams.event.onReceivedSslError(view, handler, error);
        Log.d("hybrid_tag", "onReceivedSslError " + error.toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        Log.d("hybrid_tag", "shouldOverrideUrlLoading" + url);
        // Every navigation is first reported through onPageUrlChanged, whether or not it is then
        // blocked.
        return this.onPageUrlChanged(view, url);
    }
}
