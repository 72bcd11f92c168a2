/*
 * Shows a web game in a WebView that fills this fragment's layout. onViewReady sets the sliding
 * menu title and finds the WebView, and configuration and the first load are then posted to the UI
 * thread. The first load carries an extra persId header from RecurringSession. The custom
 * WebViewClient takes over every later navigation and reloads it in the same WebView, adding the
 * header only when the target shares the start page's scheme, host and port. A back press either
 * opens the home screen or pops this fragment, depending on a boolean argument.
 */
package hr.telleza.android.gamification;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.ActionBarFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;

import java.util.HashMap;
import java.util.Map;

public class GamificationFragment extends ActionBarFragment implements BackPressHandler {

    // start page of the game
    private static final String START_PAGE = "https://game.example/";

    // Static, helper
    static Map getExtraParams(GamificationFragment fragment) {

        return fragment.buildParams();
    }

    /**
     * A new map is built on each call, so persId is read from RecurringSession at the moment each
     * page loads.
     */
    private Map buildParams() {

        // extra HTTP headers sent with every page load

        final Map params = new HashMap<>();
        params.put("persId", RecurringSession.getInstance().getPersId());
        return params;
    }

    private void loadInWebView(WebView view, String url) {

        // the extra headers are sent only to the host of the start page
        final Uri start = Uri.parse(START_PAGE);
        final Uri target = Uri.parse(url);
        // Uri.getPort gives -1 when no port is written. A URL that names port 443 explicitly
        // therefore does not match a start page without one, and it loads without the header. A
        // link to a different host also loads plain.
        if (start.getScheme().equalsIgnoreCase(target.getScheme())
                && start.getHost().equalsIgnoreCase(target.getHost())
                && start.getPort() == target.getPort()) {
            view.loadUrl(url, getExtraParams(this));
        } else {
            view.loadUrl(url);
        }
    }

    private WebViewClient createWebViewClient() {

        return new WebViewClient() {

            // Returning true tells the WebView that the app handles the navigation itself, and
            // loadInWebView loads the URL into the same view. This overload serves older API
            // levels and the WebResourceRequest one serves newer levels.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // load the requested page inside the WebView
                loadInWebView(view, url);

                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // load the requested page inside the WebView
                loadInWebView(view, request.getUrl().toString());

                return true;
            }
        };
    }

    private void loadGamificationPage(View view) {

        // start page of the game
        String url = START_PAGE;
        WebView webView = view.findViewById(R.id.webViewGamification);
        loadUrlOnUi(url, webView);

    }

    private void configureWebView(WebView webView, String url) {

        // enable features for displaying web content on screen
        webView.setWebViewClient(createWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The first load always targets the start page, so the header is added here without the
        // host check used in loadInWebView.
        webView.loadUrl(url, buildParams());
    }

    private void loadUrlOnUi(String url, WebView webView) {


        // WebView methods must run on the UI thread. requireActivity throws IllegalStateException
        // if the fragment is not attached when this is called.
        this.requireActivity().runOnUiThread(() -> configureWebView(webView, url));
    }

    private void goBack() {

        boolean openedFromGamification;
        try {
            // A missing arguments bundle or missing key counts as false, which pops the fragment
            // from the back stack. Only an explicit true opens the home screen.
            openedFromGamification = this.getArguments() != null && this.getArguments().getBoolean("gamification");
        } catch (Exception ignored) {
            openedFromGamification = false;
        }

        if (openedFromGamification)
            AppUtils.openHome(this.requireActivity());
        else
            this.getParentFragmentManager().popBackStackImmediate();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.gamification_fragment;
    }

    @Override
    public ActionBarConfiguration getActionBarConfiguration() {
        return null;
    }

    @Override
    protected void onViewReady(View contentView) {
        final BaseSlidingMenuActivity menuActivity = (BaseSlidingMenuActivity) this.requireActivity();
        AppUtils.setSlidingMenuTitle(menuActivity, getString(R.string.play_and_win));
        loadGamificationPage(contentView);
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
