/*
 * Hosts the journey WebView: it sets up web settings, cookies, the two client objects and seven
 * named JavaScript bridge objects, then loads the start URL. setParams must be called before the
 * view is created, because onViewCreated reads the URL and the event object from it. Page
 * permission requests are checked against a fixed list of runtime permissions; when any permission
 * is missing, the request is held until the system permission dialog answers. File-chooser results
 * return to the page through the chrome client's pending callback and mCapturedImageURI, and both
 * result launchers are registered in onCreate, as the activity-result API requires registration
 * before the fragment starts.
 */
package com.fintech.digitaljourneysdk.HybridWebView;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fintech.digitaljourneysdk.R;

import java.util.ArrayList;
import java.util.Map;

public class HybridWebViewFragment extends Fragment {
    private WebView myWebView;
    private HybridWebViewParams mOptions;
    private IHybridWebViewService mEvent;
    private HybridWebChromeClient webChromeClient;
    private HybridWebViewClient webViewClient;
    private ActivityResultLauncher launcher;
    /**
     * Page permission requests waiting for the system dialog; all of them are granted or denied
     * together when it answers.
     */
    private ArrayList<PermissionRequest> permRequestsPending;
    /**
     * Runtime permissions that a page request needs; the list is filled in onCreate.
     */
    private ArrayList<String> permissions = new ArrayList<>();
    public ActivityResultLauncher launcherFileChooser;

    /**
     * Where the camera writes its photo; the chrome client sets it each time a chooser opens.
     */
    public Uri mCapturedImageURI;

    /**
     * If any permission in the list is still missing, the whole list goes to the system dialog,
     * whatever resources the page asked for. Otherwise every resource the page asked for is
     * granted on the UI thread.
     */
    public void delegateChromePermissionRequest(PermissionRequest request) {
        Boolean chromePermisionGranted = isPermissionGranted();
        if (!chromePermisionGranted) {
            String[] finalPermissions = new String[permissions.size()];
            askPermissions(permissions.toArray(finalPermissions), request);
        } else {
            getActivity().runOnUiThread(() -> {
                        Log.d("hybrid_tag", "onPermissionGranted " + request.getResources().length);
                        request.grant(request.getResources());
                    }
            );
        }
    }

    public static final int FILECHOOSER_RESULTCODE = 1717;

    /**
     * True only if every permission in the list is granted; an empty list gives true.
     */
    private Boolean isPermissionGranted() {
        final boolean[] permisionGranted = {true};
        for (int i = 0; i < permissions.size(); i++) {
            if (ContextCompat.checkSelfPermission(getContext(), permissions.get(i)) != PackageManager.PERMISSION_GRANTED) {
                permisionGranted[0] = false;
            }
        }
        return permisionGranted[0];
    }


    private void askPermissions(String[] i, PermissionRequest request) {
        // The request is queued before launching so the result callback can find it.
        permRequestsPending.add(request);
        launcher.launch(i);
    }

    /**
     * Without an event from setParams, each call returns a new default service object.
     */
    public IHybridWebViewService getEvent() {
        if (mEvent != null)
            return mEvent;

        Log.d("hybrid_tag", "no event is setup, use setParams");
        return new HybridWebViewServiceImpl();
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        permRequestsPending = new ArrayList<>();
        permissions.add(permission.CAMERA);
        permissions.add(permission.RECORD_AUDIO);
        permissions.add(permission.MODIFY_AUDIO_SETTINGS);
        // Storage permissions are requested only below API 33.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissions.add(permission.READ_EXTERNAL_STORAGE);
            permissions.add(permission.WRITE_EXTERNAL_STORAGE);
        }

        launcher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // Any permission answered false denies every pending request; an empty
                        // result map leaves the flag true, so pending requests are granted.
                        boolean allPermissionsGranted = true;
                        for (int index = 0; index < result.keySet().size(); index++) {
                            if (Boolean.FALSE.equals(result.get(result.keySet().toArray()[index]))) {
                                allPermissionsGranted = false;
                            }
                        }

                        for (int index = 0; index < permRequestsPending.size(); index++) {
                            if (allPermissionsGranted) {
                                permRequestsPending.get(index).grant(permRequestsPending.get(index).getResources());
                            } else {
                                permRequestsPending.get(index).deny();
                            }
                        }

                        // The list is cleared after answering, so a later dialog result does not
                        // answer the same requests twice.
                        permRequestsPending.clear();
                        // The event gets the full permission-to-result map, and only on denial.
                        if (allPermissionsGranted == false && mEvent != null) {
                            mEvent.permissionsDenied(result);
                        }
                    }
                }
        );


        launcherFileChooser = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // A cancelled or failed chooser answers the page with null, so the page's file
                // request ends.
                if (result.getResultCode() != Activity.RESULT_OK) {
                    if (webChromeClient.mUploadMessage != null) {
                        webChromeClient.mUploadMessage.onReceiveValue(null);
                    }
                    webChromeClient.mUploadMessage = null;
                }

                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (webChromeClient.mUploadMessage == null) {
                        return;
                    }
                    // When the result has no data, it is taken to be the camera photo and the
                    // MediaStore URI created before launch is returned; otherwise parseResult
                    // extracts the picked file URIs.
                    webChromeClient.mUploadMessage.onReceiveValue(
                            result.getData() == null
                                    ? new Uri[]{mCapturedImageURI}
                                    : WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), result.getData())
                    );
                    webChromeClient.mUploadMessage = null;
                }
            }
        });
        // super.onCreate runs after registration, which is allowed because registration only has
        // to happen before the fragment reaches STARTED.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_hybrid_webview, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView exists only after onViewCreated, so a save before then is skipped.
        if (myWebView != null) {
            myWebView.saveState(outState);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myWebView = getView().findViewById(R.id.webview);
        WebSettings settings = myWebView.getSettings();
        // JavaScript must be on for the injected bridge script and the named bridge objects to
        // work.
        settings.setJavaScriptEnabled(true);
        // Lets page media start without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(false);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        CookieManager cm = CookieManager.getInstance();
        // Third-party cookies are accepted for this WebView, and cookies in general are accepted
        // through the process-wide cookie manager.
        cm.setAcceptThirdPartyCookies(myWebView, true);
        cm.setAcceptCookie(true);

        settings.setDisplayZoomControls(false);


        // Both clients read the same mOptions, so its event object receives all of their
        // callbacks.
        webViewClient = new HybridWebViewClient(mOptions);
        webChromeClient = new HybridWebChromeClient(mOptions, this);
        myWebView.setWebViewClient(webViewClient);
        myWebView.setWebChromeClient(webChromeClient);

        // Attempt to enable console outputs if app is in debugmode
        if ((0 != (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Each bridge object is exposed to page scripts as a window property under the given name;
        // all but the session bridge receive this fragment and the WebView.
        OCRNativeBridgeInterface ocrInterface = new OCRNativeBridgeInterface(this, myWebView);
        myWebView.addJavascriptInterface(ocrInterface, "OCRNativeBridgeInterface");

        LivenessNativeBridgeInterface liveness = new LivenessNativeBridgeInterface(this, myWebView);
        myWebView.addJavascriptInterface(liveness, "LivenessNativeBridgeInterface");

        VideocallNativeBridgeInterface videocall = new VideocallNativeBridgeInterface(this, myWebView);
        myWebView.addJavascriptInterface(videocall, "VideocallNativeBridgeInterface");

        // getEvent supplies a default service when no event was set.
        SessionNativeBridgeInterface session = new SessionNativeBridgeInterface(this.getEvent());
        myWebView.addJavascriptInterface(session, "SessionNativeBridgeInterface");

        OnfidoNativeBridgeInterface onfidoInterface = new OnfidoNativeBridgeInterface(this, myWebView);
        myWebView.addJavascriptInterface(onfidoInterface, "OnfidoNativeBridgeInterface");

        OtherNativeBridgeInterface otherNativeBridgeInterface = new OtherNativeBridgeInterface(this,myWebView);
        myWebView.addJavascriptInterface(otherNativeBridgeInterface, "OtherNativeBridgeInterface");

        IDNowNativeBridgeInterface idNowNativeBridgeInterface = new IDNowNativeBridgeInterface(this,myWebView);
        myWebView.addJavascriptInterface(idNowNativeBridgeInterface, "IDNowNativeBridgeInterface");

        // The host's configureWebView runs after all defaults are set and before the first load,
        // so its changes override those defaults.
        if (mEvent != null) {
            mEvent.configureWebView(myWebView, webViewClient, settings, webChromeClient);
        }
        // mOptions must be set by setParams before this point, or this line throws.
        myWebView.loadUrl(mOptions.url);
    }


    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // This runs after onViewCreated, so the saved state is applied after the start URL has
        // already been requested.
        if (myWebView != null && savedInstanceState != null) {
            myWebView.restoreState(savedInstanceState);
        }
    }

    public void setParams(HybridWebViewParams options) {
        mOptions = options;
        // The event is also kept apart for the permission-denied report, configureWebView and
        // getEvent.
        mEvent = options.event;
    }

    public void stopHybridContext(WebView view) {
        // Clears window.nativeBridge in the current page and turns off reinjection, so later page
        // finishes do not run the bridge script again.
        view.evaluateJavascript("window.nativeBridge = null;", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Log.d("output", s);
            }
        });

        this.webViewClient.injectHybridScript = false;
    }
}
