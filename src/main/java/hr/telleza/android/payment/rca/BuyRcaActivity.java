/*
 * Hosts a web page in a WebView and returns the page's JSON result to the calling activity. The
 * result can arrive in two ways: as the text of a JavaScript alert, or as a window message that a
 * listener injected at each page start forwards to the "Android" bridge's notify method. Both
 * paths accept data only while the WebView is on an https page of the same host as
 * RCA_WEBVIEW_URL. They parse the data with Gson into RcaResponse, set RESULT_OK with it under
 * KEY_RCA_RESPONSE, and finish.
 */
package hr.telleza.android.payment.rca;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;

import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.BaseActionBarActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AppUtils;

import java.util.Objects;

public class BuyRcaActivity extends BaseActionBarActivity {

    /**
     * Extra key under which the parsed RcaResponse is returned with RESULT_OK.
     */
    public static final String KEY_RCA_RESPONSE = "rca_transaction_id";
    private static final String TAG1 = "Mgd";
    /**
     * Token appended as the last path segment of the page URL that loadWebView loads.
     */
    static final String SECRET_TOKEN_1 = "RCA_PROD_TOKEN_PLACEHOLDER";
    static final String SECRET_TOKEN = "RCA_UAT_TOKEN_PLACEHOLDER";

    private static final String UAT_RCA_WEBVIEW_URL = "https://www.vinietaoxigen.ro/ro/rca-iframe/" + SECRET_TOKEN;
    private static final String RCA_WEBVIEW_URL = "https://www.roviniete.ro/ro/rca-iframe/" + SECRET_TOKEN_1;

    private static final String BASE_URL_PROD = "https://www.roviniete.ro/ro/";
    private static final String BASE_URL_UAT = "https://www.vinietaoxigen.ro/ro/";

    private SessionPreferences storeUtils;
    private String language;
    private ProgressBar progressBar;
    private WebView webView;
    private String strIgnore;

    /**
     * Picks the production or UAT base URL from the isProd session flag.
     */
    private String getBaseUrl() {
        return storeUtils.isProd() ? BASE_URL_PROD : BASE_URL_UAT;
    }

    /**
     * A null URL is rejected. Otherwise the scheme must be https and the host must match the
     * loaded page's host, both compared ignoring case; the path is not checked. For example, an
     * http URL on the same host returns false.
     */
    private static boolean isRcaPage(String url) {
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        String rcaHost = Uri.parse(RCA_WEBVIEW_URL).getHost();
        return "https".equalsIgnoreCase(page.getScheme()) && rcaHost != null && rcaHost.equalsIgnoreCase(page.getHost());
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void loadWebView() {
        // All settings and both clients are applied on the UI thread before loadUrl, so the bridge
        // named "Android" exists when the injected script calls it.
        runOnUiThread(() -> {
            webView.setWebViewClient(new RcaClient(progressBar));
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDatabaseEnabled(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    // Alerts from any other page are confirmed and otherwise ignored.
                    if (!isRcaPage(view.getUrl())) {
                        result.confirm();
                        return true;
                    }
                    try {
                        Gson gson = new Gson();
                        // Malformed JSON throws inside the try. The error is logged, the alert is
                        // still confirmed, and the activity stays open.
                        RcaResponse r = gson.fromJson(message, RcaResponse.class);
                        setResult(RESULT_OK, new Intent().putExtra(KEY_RCA_RESPONSE, r));
                        finish();

                    } catch (Exception e) {
                        Log.d(TAG1, "onJsAlert: " + e.getMessage());
                        strIgnore = e.getMessage();
                    }

                    result.confirm();
                    return true;
                }
            });

            webView.loadUrl(RCA_WEBVIEW_URL);
        });
    }

    @Override
    public ActionBarConfiguration getActionBarConfiguration() {
        return null;
    }

    /**
     * Called before setContentView. It throws if the activity has no support action bar, and
     * installs a custom title view whose back button calls onBackPressed.
     */
    private void setActionBar() {
        setTitle("");
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        View v = getLayoutInflater().inflate(R.layout.toolbar_with_menu_title, null);
        getSupportActionBar().setCustomView(v);

        ImageView icon = v.findViewById(R.id.icon);
        Button backButton = v.findViewById(R.id.backButton);

        getSupportActionBar().setElevation(0);
        icon.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);

        TextView titleText = v.findViewById(R.id.title);
        titleText.setText(R.string.submenu_rca);

        backButton.setOnClickListener(v1 -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The secure flag is applied first, before any content is set.
        AppUtils.applySecureFlag(this);
        setActionBar();
        setContentView(R.layout.activity_buy_rca);

        // The language is stored as "ro" when the session language is "ro", and as "en" otherwise.
        storeUtils = new SessionPreferences(getBaseContext());
        if (storeUtils.getLanguage().equals("ro")) {
            language = "ro";
        } else {
            language = "en";
        }

        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView_rca);

        loadWebView();
    }

    private static class RcaClient extends WebViewClient {
        private ProgressBar progressBar;

        public RcaClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        /**
         * Hides the progress bar when a page finishes loading.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        /**
         * Injects a message listener at each page start. It drops messages whose origin is not
         * https on the page's host, and passes the rest to Android.notify as a JSON string.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            String rcaOrigin = "https://" + Uri.parse(RCA_WEBVIEW_URL).getHost();
            view.evaluateJavascript("window.addEventListener('message', function(event) {" +
                    "   if (event.origin !== '" + rcaOrigin + "') { return; }" +
                    "   console.log('Received message:', event.data);" +
                    "   Android.notify(JSON.stringify(event.data));" +
                    "});", null);
        }
    }

    public static class JavaScriptInterface {
        private BuyRcaActivity activity;

        public JavaScriptInterface(BuyRcaActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void notify(String message) {
            activity.runOnUiThread(() -> {
                // The same host check as for alerts is repeated against the WebView's current page
                // before the data is accepted.
                if (!isRcaPage(activity.webView.getUrl())) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    RcaResponse r = gson.fromJson(message, RcaResponse.class);
                    activity.setResult(RESULT_OK, new Intent().putExtra(KEY_RCA_RESPONSE, r));
                    activity.finish();
                } catch (Exception e) {
                    Log.e(TAG1, "Error processing payment data from WebView", e);
                }
            });
        }
    }
}
