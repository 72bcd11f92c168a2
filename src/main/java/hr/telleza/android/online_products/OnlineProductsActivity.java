/*
 * Hosts a WebView that shows a products page, building its address from the launching intent, the
 * session's client id and the current night mode, and routes the page's link loads.
 * shouldOverrideUrlLoading splits link loads by kind. Base64 data URLs are decoded, written to a
 * private file and handed to a PDF viewer, and PDF links go to outside apps. Other links get a
 * background HEAD request that chooses between an outside viewer and loading in place. Camera and
 * microphone requests from the page are handled by PermissionChromeClient, which parks a pending
 * request here for onRequestPermissionsResult or onResume to finish. Image picks for the page's
 * file input come back through onActivityResult.
 */
package hr.telleza.android.online_products;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.BaseActionBarActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.Base64;
import hr.telleza.android.utils.RecurringSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OnlineProductsActivity extends BaseActionBarActivity {

    /**
     * Request code for the image chooser that PermissionChromeClient.onShowFileChooser starts,
     * matched again in onActivityResult.
     */
    static final int REQUEST_SELECT_IMAGE = 1;
    /**
     * Request code PermissionChromeClient passes to requestPermissions; onRequestPermissionsResult
     * returns early for any other code.
     */
    static final int PERMISSION_REQUEST_CODE = 1001;

    private ProgressBar progressBar;
    private WebView webView;
    private String accessUrl;
    private String accessToken;
    private String clientId;
    private String productId;

    /**
     * Last data URL handed to openPdfFile; the same URL arriving again is ignored until a delayed
     * task clears this field two seconds later.
     */
    private String lastDataUrl;
    private short state;
    /**
     * WebView permission request waiting on a system prompt or a settings change; it is answered
     * once and cleared, or replayed from onResume.
     */
    private PermissionRequest pendingPermissionRequest;

    /**
     * These static accessors let DataUrlTapListener and PermissionChromeClient, in the same
     * package, reach the activity's private state.
     */
    static WebView getWebView(OnlineProductsActivity activity) {
        return activity.webView;
    }

    static void setPendingPermissionRequest(OnlineProductsActivity activity, PermissionRequest request) {
        activity.pendingPermissionRequest = request;
    }

    static void handleDataUrl(OnlineProductsActivity activity, String url) {
        activity.handleDataUrl(url);
    }

    @Override

    public ActionBarConfiguration getActionBarConfiguration() {
        // Toolbar with the screen title and a back icon whose click is forwarded to onBackPressed.
        return new ActionBarConfiguration(R.layout.toolbar_with_text, getString(R.string.title_products_and_services), R.drawable.abs__ic_ab_back_holo_dark, this::onBackClicked);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.applySecureFlag(this);
        setContentView(R.layout.activity_online_products);

        progressBar = findViewById(R.id.onlineProductsProgressBar);
        webView = findViewById(R.id.onlineProductsWebView);
        lastDataUrl = "";
        state = 0;

        // Client id comes from the shared session and is later appended to the page URL in
        // setupWebView.
        clientId = RecurringSession.getInstance().getClientId();

        // The page is loaded only when the intent carries extras; without them the WebView stays
        // empty.
        if (getIntent().getExtras() != null) {
            accessUrl = getIntent().getExtras().getString("ACCESS_URL");
            accessToken = getIntent().getExtras().getString("ACCESS_TOKEN");
            productId = getIntent().getExtras().getString("productId");

            loadWebView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }

        // A single refusal denies the whole pending request; on success grant hands back every
        // resource the page asked for.
        boolean allGranted = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }

        if (pendingPermissionRequest != null) {
            if (allGranted) {
                pendingPermissionRequest.grant(pendingPermissionRequest.getResources());
            } else {
                pendingPermissionRequest.deny();
            }
            // Clearing the field makes a later onResume skip the replay for a request that has
            // already been answered.
            pendingPermissionRequest = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A recreated activity has no callback to answer.
        if (requestCode == REQUEST_SELECT_IMAGE && fileChooserCallback != null) {
            // The picked content URI comes from the result intent's data string; a missing intent
            // or data gives null, which reaches the page as a cancelled pick.
            Uri result = intent == null || intent.getDataString() == null ? null : Uri.parse(intent.getDataString());
            if (resultCode == Activity.RESULT_OK && result != null) {
                fileChooserCallback.onReceiveValue(new Uri[]{result});
            } else {
                fileChooserCallback.onReceiveValue(null);
            }
        }
    }

    /**
     * Callback of the page's file input, stored by PermissionChromeClient.onShowFileChooser before
     * the chooser starts.
     */
    public ValueCallback fileChooserCallback;

    @Override
    protected void onResume() {
        super.onResume();

        boolean cameraGranted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        boolean audioGranted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;

        // Replay a pending WebView permission request once both permissions are granted
        if (cameraGranted && audioGranted && pendingPermissionRequest != null) {
            // The chrome client checks the permissions again and grants, so the page gets its
            // answer after the user comes back from settings. Both permissions must be held here
            // even when the request asked for only one.
            if (webView != null && webView.getWebChromeClient() != null) {
                webView.getWebChromeClient().onPermissionRequest(pendingPermissionRequest);
            }
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void openPdfFile(byte[] pdfFile) {
        // The file name is fixed inside the app files directory, so each new document overwrites
        // the previous one.
        File pdfTempFile = writeFile(this, "Deschide_documentul.pdf", pdfFile);
        if (pdfTempFile == null) {
            Toast.makeText(this, R.string.technical_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // FileProvider needs a provider registered with the package name as authority; the content
        // URI plus the read grant flag lets the viewer app open this private file.
        Uri uriPath = FileProvider.getUriForFile(
            this,
            getApplicationContext()
                .getPackageName(),
            pdfTempFile
        );
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriPath, "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If no installed app handles PDFs, a short message is shown instead.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "Niciun vizualizator PDF nu este instalat.", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadWebView() {
        // setupWebView touches views, so it is posted to the UI thread.
        runOnUiThread(this::setupWebView);
    }

    private void setupWebView() {
        webView.setWebViewClient(new PageWebViewClient(progressBar));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Remote inspection of web content is turned on only for debuggable builds.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // The listener reads the WebView's hit test on each confirmed tap; the touch handler below
        // feeds it every event.
        final GestureDetector gestureDetector = new GestureDetector(this, new DataUrlTapListener(this));

        // Detect taps on data-URL links without consuming the touch event
        webView.setOnTouchListener(
            (view, event) -> {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        );


        webView.setWebChromeClient(new PermissionChromeClient(this));

        // accessUrl must already hold a query string because parameters are appended with "&". For
        // example "…/p?x=1" with token T and client C becomes "…/p?x=1&t=T&cid=C&channel=MB", and
        // "&darkMode=true" or "&darkMode=false" is added below.
        String url = accessUrl + String.format("&t=%s&cid=%s&channel=MB", accessToken, clientId);

        // The night bits of uiMode are masked out; only UI_MODE_NIGHT_YES counts as dark, so an
        // undefined night mode sends false.
        int currentNightMode = getResources().getConfiguration().uiMode
            & Configuration.UI_MODE_NIGHT_MASK;
        boolean isDarkMode = currentNightMode == Configuration.UI_MODE_NIGHT_YES;

        url += "&darkMode=" + isDarkMode;

        webView.loadUrl(url);
    }

    /**
     * Tries to open the remote PDF in an installed app; when none can handle it, the URL is
     * encoded and passed to an online document viewer instead.
     */
    private void openPdf(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            String googleDocsUrl = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(url);
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleDocsUrl));
            startActivity(viewIntent);
        }
    }

    /**
     * Hides the progress bar when a page finishes and decides for each link whether the WebView,
     * an outside app or the HEAD check handles it.
     */
    public class PageWebViewClient extends WebViewClient {
        private ProgressBar progressBar;

        public PageWebViewClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        /**
         * The three error callbacks only pass on to the default handling.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Checks run in order and the first match wins; for example a data URL ending in
            // ".pdf" is still decoded rather than sent to the online viewer.
            String url = request.getUrl().toString();

            if (url.startsWith("data:application/octet-stream;base64,")) {
                handleDataUrl(url);
                return true;
            }

            // Asks for the microphone if it is missing, but returns false so the WebView loads the
            // page at once without waiting. The answer comes back with code 1, for which
            // onRequestPermissionsResult returns early.
            if(url.contains("/customaction/")){
                if(ContextCompat.checkSelfPermission(OnlineProductsActivity.this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(OnlineProductsActivity.this, new String[]{ android.Manifest.permission.RECORD_AUDIO }, 1);
                }
                return false;
            }

            // Only URLs that literally end in ".pdf" match; a PDF link followed by a query string
            // falls through to the HEAD check.
            if (url.endsWith(".pdf")) {
                String googleDocsUrl = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleDocsUrl));
                startActivity(intent);
                return true;
            }

            // This one exact address is opened outside the app by whatever handles the link.
            if(url.equals("https://www.cec.ro/informare-privind-prelucrarea-datelor-cu-caracter-personal")){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            // Returning true stops navigation for now; openUrl loads the URL later if it is not a
            // PDF.
            openUrl(view, url);
            return true;
        }

    }


    private void openUrl(WebView view, String url) {
        checkUrlInBackground(view, url);
    }

    /**
     * Android does not allow network calls on the main thread, so the HEAD check runs on a new
     * thread and posts its outcome back with runOnUiThread.
     */
    private void checkUrlInBackground(WebView view, String url) {
        new Thread(() -> checkUrlContentType(url, view)).start();
    }

    // Issues a HEAD request to decide whether the URL points to a PDF
    private void checkUrlContentType(String url, WebView view) {
        // Connect and read each time out after 5000 ms; any IOException, a timeout included, falls
        // back to loading the URL in the WebView.
        try {
            URL urlToCheck = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlToCheck.openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();

            String contentType = connection.getContentType();
            connection.disconnect();

            // The header must equal "application/pdf", ignoring case; a value with parameters such
            // as "application/pdf; charset=binary" takes the loadUrl branch.
            if (contentType != null && contentType.equalsIgnoreCase("application/pdf")) {
                runOnUiThread(() -> openPdf(url));
            } else {
                runOnUiThread(() -> {
                    view.loadUrl(url);
                });
            }
        } catch (IOException e) {
            Log.e("OnlineProductsActivity", "PDF check failed for url: " + url, e);
            runOnUiThread(() -> {
                view.loadUrl(url);
            });
        }
    }

    /**
     * Both the tap listener and shouldOverrideUrlLoading call this, so one tap can arrive twice;
     * lastDataUrl drops the second copy.
     */
    private void handleDataUrl(String url) {
        if (url != null && url.contains("base64,")) {
            if (!url.equals(lastDataUrl)) {
                lastDataUrl = url;

                // The payload is the text after the first "base64,"; for example
                // "data:application/octet-stream;base64,AAAA" gives "AAAA". Any text after a
                // second "base64," is dropped by the split.
                String base64 = url.split("base64,")[1];
                byte[] pdfFile = Base64.decode(base64);

                // The decoded bytes are always treated as a PDF, whatever they hold.
                openPdfFile(pdfFile);

                // Ignore the same data URL for a short time to avoid opening it twice
                new Handler(Looper.getMainLooper()).postDelayed(() -> lastDataUrl = null, 2000);
            }
        } else {
            // A URL without "base64," shows a generic error; the tap listener can send one,
            // because it checks only the prefix.
            Toast.makeText(
                this,
                R.string.technical_error,
                Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Makes sure the files directory exists, then creates or truncates the named file in it and
     * writes every byte. Returns null if creating or writing throws IOException.
     */
    private static File writeFile(Context context, String name, byte[] file) {
        File file1 = new File(context.getFilesDir() + "/");
        if (!file1.exists()) file1.mkdirs();
        file1 = new File(context.getFilesDir(), name);
        try {
            // exists is checked first because createNewFile returns false for a file that is
            // already there, and an existing file is simply reused.
            if (!file1.exists() && !file1.createNewFile()) {
                throw new IOException("Cant able to create file");
            }

            // try-with-resources closes the stream even when the write fails.
            try (OutputStream os = new FileOutputStream(file1)) {
                os.write(file);
            }
        } catch (IOException e) {
            Log.d("OnlineProductsActivity", "createFile: IOException");
            file1 = null;
        }
        return file1;
    }
}
