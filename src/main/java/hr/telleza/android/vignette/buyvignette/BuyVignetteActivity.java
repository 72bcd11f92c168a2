/*
 * Hosts the vignette purchase form in a WebView and returns the outcome to the caller. onCreate
 * picks ro or en and starts a PlainRequestFragment. Its token result triggers loadForm on the main
 * thread, which sets up the WebView and loads the form with the token and language. The page
 * reports completion either by an alert, handled in BuyVignetteChromeClient, or through
 * ResultBridge. Both paths accept only pages on the form host over https, then set RESULT_OK with
 * the parsed VignetteResponse under vignette_transaction_id and finish.
 */
package hr.telleza.android.vignette.buyvignette;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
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
import hr.telleza.android.vignette.model.VignetteResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TokenStatus2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PlainRequestFragment;

import java.util.Locale;
import java.util.Objects;

public class BuyVignetteActivity extends BaseActionBarActivity implements PlainRequestFragment.PlainResultHandler {

    /**
     * Only pages served from this host over https can deliver a result.
     */
    private static final String FORM_HOST = "services.evignette.com";

    private ProgressBar progressBar;
    private WebView webView;
    private SessionPreferences languageStore;
    private String language;

    /**
     * Package-level access for BuyVignetteChromeClient, which stores the returned authority
     * through it.
     */
    static SessionPreferences getLanguageStore(BuyVignetteActivity activity) {
        return activity.languageStore;
    }

    /**
     * A null result or a null token leaves the form unloaded, with no message.
     */
    @Override
    public void onResult(TokenStatus2 result) {
        if (result != null && result.getToken() != null) {
            showFormOnUiThread(result.getToken());
        }
    }

    @Override
    public ActionBarConfiguration getActionBarConfiguration() {
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.applySecureFlag(this);
        setActionBar();
        setContentView(R.layout.activity_buy_vignette);
        languageStore = new SessionPreferences(getBaseContext());

        String lang = languageStore.getLanguage();

        // Any stored language other than ro falls back to English for the form.
        if (lang.equals("ro")) {
            language = "ro";
        } else {
            language = "en";
        }

        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);
        // The request's result comes back through onResult.
        new PlainRequestFragment().showDialog(getSupportFragmentManager());
    }

    /**
     * WebView has to be used on the main thread, so loading is posted there whatever thread
     * delivers the token.
     */
    private void showFormOnUiThread(String token) {
        runOnUiThread(() -> loadForm(token));
    }

    /**
     * Requires the scheme to be exactly https and the host to equal FORM_HOST; subdomains and
     * plain http fail.
     */
    private static boolean isFormPage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "https".equals(uri.getScheme()) && FORM_HOST.equals(uri.getHost());
    }

    /**
     * The clients and the JavaScript bridge are set before loadUrl so the first page already has
     * them. The URL passes alert as ready_callback, and BuyVignetteChromeClient reads alerts from
     * the form host as results.
     */
    private void loadForm(String token) {
        webView.setWebViewClient(new LoadingWebViewClient(progressBar));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new ResultBridge(this), "readyApi.notify");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new BuyVignetteChromeClient(this));
        webView.loadUrl(String.format(Locale.getDefault(), "https://services.evignette.com/frame/form?token=%s&ready_callback=alert&language=%s", token, language));
    }

    private void setActionBar() {
        setTitle("");
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        View customView = getLayoutInflater().inflate(R.layout.toolbar_with_menu_title, null);
        getSupportActionBar().setCustomView(customView);
        ImageView imageView = customView.findViewById(R.id.icon);
        Button button = customView.findViewById(R.id.backButton);
        getSupportActionBar().setElevation(0);
        imageView.setVisibility(View.GONE);
        button.setVisibility(View.VISIBLE);
        TextView textView = customView.findViewById(R.id.title);
        textView.setText(R.string.payment_vignette);
        button.setOnClickListener(view -> onBackPressed());
    }

    /**
     * Hides the progress bar when any page finishes, including later navigations; nothing here
     * shows it again.
     */
    private static class LoadingWebViewClient extends WebViewClient {

        private ProgressBar progressBar;

        public LoadingWebViewClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * A second result path, exposed to page script under the name passed in loadForm.
     */
    public static class ResultBridge {
        private BuyVignetteActivity activity;

        public ResultBridge(BuyVignetteActivity activity) {
            this.activity = activity;
        }

        /**
         * JavaScript interface calls arrive off the main thread, so the work is posted there. The
         * WebView's current URL is checked because the call itself carries no origin. JSON that
         * Gson cannot map is dropped without finishing.
         */
        @JavascriptInterface
        public void notify(String data) {
            activity.runOnUiThread(() -> {
                if (activity.webView == null || !isFormPage(activity.webView.getUrl())) {
                    return;
                }
                try {
                    VignetteResponse vignetteResponse = new Gson().fromJson(data, VignetteResponse.class);
                    activity.setResult(RESULT_OK, new Intent()
                            .putExtra("vignette_transaction_id", vignetteResponse));
                    activity.finish();
                } catch (Exception e) {
                    // Unparseable payloads are ignored
                }
            });
        }
    }
}
