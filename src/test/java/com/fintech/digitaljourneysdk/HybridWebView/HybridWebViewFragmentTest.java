package com.fintech.digitaljourneysdk.HybridWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.fintech.digitaljourneysdk.Liveness.ILivenessCheckService;
import com.fintech.digitaljourneysdk.Liveness.LivenessFragment;
import com.fintech.digitaljourneysdk.Liveness.LivenessParams;
import com.fintech.digitaljourneysdk.Onfido.OnfidoFragment;
import com.fintech.digitaljourneysdk.Onfido.OnfidoParams;
import com.fintech.digitaljourneysdk.R;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HybridWebViewFragmentTest {

    private static final String PAGE = "https://productorigination.example/onboarding-mb";

    private final RecordingService service = new RecordingService();
    private AppCompatActivity activity;
    private HybridWebViewFragment fragment;
    private WebView webView;

    static class RecordingService extends HybridWebViewServiceImpl {
        String exitEvent;
        String exitUrl;
        String idCheckEnd;

        @Override
        public void onExitWebJourneyByEvent(String result) {
            exitEvent = result;
        }

        @Override
        public void onExitWebJourneyByUrl(String newUrl) {
            exitUrl = newUrl;
        }

        @Override
        public void OnIdCheckFlowEnded(boolean manual, String folderUid, String message) {
            idCheckEnd = manual + "|" + folderUid + "|" + message;
        }
    }

    @Before
    public void openJourney() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HybridWebViewParams params = new HybridWebViewParams();
        params.url = PAGE;
        params.urlMethodForExit = "endWebSessionWithResult";
        params.event = service;
        fragment = new HybridWebViewFragment();
        fragment.setParams(params);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        webView = fragment.getView().findViewById(R.id.webview);
    }

    private ShadowWebView shadowWebView() {
        return shadowOf(webView);
    }

    private WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void loadsThePageInjectsTheBridgeAndAnswersAMessage() {
        assertEquals(PAGE, shadowWebView().getLastLoadedUrl());

        shadowWebView().getWebViewClient().onPageFinished(webView, PAGE);
        assertTrue(shadowWebView().getLastEvaluatedJavascript().contains("nativeBridgeCallbacks: nativeBridgeCallbacks"));

        OtherNativeBridgeInterface other = (OtherNativeBridgeInterface) shadowWebView().getJavascriptInterface("OtherNativeBridgeInterface");
        other.postMessage("{\"id\":\"7\",\"type\":\"GetBundleId\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("window.nativeBridge.ios.nativeBridgeCallbacks({id: '7', status: 'success', keepAlive: true, args: { status: 'success', bundleId: '"
                + activity.getPackageName() + "' }})", shadowWebView().getLastEvaluatedJavascript());
    }

    @Test
    public void exitUrlIsStoppedAndReportedWhileOtherUrlsLoad() {
        assertFalse(shadowWebView().getWebViewClient().shouldOverrideUrlLoading(webView, request(PAGE + "/step2")));
        assertNull(service.exitUrl);
        String exit = PAGE + "/endWebSessionWithResult?statusCode=0";
        assertTrue(shadowWebView().getWebViewClient().shouldOverrideUrlLoading(webView, request(exit)));
        assertEquals(exit, service.exitUrl);
    }

    @Test
    public void sessionFinishMessageEndsTheJourney() {
        SessionNativeBridgeInterface session = (SessionNativeBridgeInterface) shadowWebView().getJavascriptInterface("SessionNativeBridgeInterface");
        session.postMessage("{\"id\":\"3\",\"type\":\"FinishSessionWithResult\",\"result\":\"done\"}");
        assertEquals("done", service.exitEvent);
    }

    @Test
    public void downloadedFileNameCannotLeaveThePdfFolder() {
        OtherNativeBridgeInterface other = (OtherNativeBridgeInterface) shadowWebView().getJavascriptInterface("OtherNativeBridgeInterface");
        other.postMessage("{\"id\":\"8\",\"type\":\"DownloadFile\",\"fileName\":\"../evil.pdf\",\"fileContent\":\"JVBERi0=\"}");
        assertFalse(new File(activity.getFilesDir(), "evil.pdf").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadedFileWithoutExtensionIsSavedAndShared() {
        OtherNativeBridgeInterface other = (OtherNativeBridgeInterface) shadowWebView().getJavascriptInterface("OtherNativeBridgeInterface");
        other.postMessage("{\"id\":\"9\",\"type\":\"DownloadFile\",\"fileName\":\"statement\",\"fileContent\":\"JVBERi0=\"}");
        assertTrue(new File(activity.getFilesDir(), "pdfs/statement").exists());
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void linkThatNoAppOpensLeavesTheJourneyOpen() {
        shadowOf(activity.getApplication()).checkActivities(true);
        OtherNativeBridgeInterface other = (OtherNativeBridgeInterface) shadowWebView().getJavascriptInterface("OtherNativeBridgeInterface");
        other.postMessage("{\"id\":\"10\",\"type\":\"OpenUrl\",\"url\":\"https://productorigination.example/terms.pdf\"}");
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void videoCallFinishWithoutACallKeepsThePageShown() {
        VideocallNativeBridgeInterface videocall = (VideocallNativeBridgeInterface) shadowWebView().getJavascriptInterface("VideocallNativeBridgeInterface");
        videocall.postMessage("{\"id\":\"6\",\"type\":\"VideoCallFinish\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void failedIdCheckActivationTellsThePageAndShowsItAgain() {
        IDNowNativeBridgeInterface idNow = (IDNowNativeBridgeInterface) shadowWebView().getJavascriptInterface("IDNowNativeBridgeInterface");
        idNow.postMessage("{\"id\":\"5\",\"type\":\"IDNowStart\",\"sdkToken\":\"not-a-licence\",\"isAdr\":\"true\",\"adrFolderId\":\"folder-1\"}");
        for (int i = 0; i < 50 && service.idCheckEnd == null; i++) {
            ShadowLooper.idleMainLooper();
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        }
        assertTrue(service.idCheckEnd, service.idCheckEnd.startsWith("false|folder-1|"));
        assertTrue(shadowWebView().getLastEvaluatedJavascript().contains("status: 'failure'"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.webViewFragmentHolder).getVisibility());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aLivenessStepComesBackWhenItsScreenIsRecreated() {
        LivenessParams params = new LivenessParams();
        params.event = new ILivenessCheckService() {
            @Override public void livenessInit(boolean result) { }
            @Override public void livenessReady(String faceScan, String auditTrail, String lowQualityAuditTrail) { }
            @Override public void livenessStatus(int status) { }
        };
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction().add(new LivenessFragment(params), "liveness").commitNow();
        screen.recreate();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag("liveness") instanceof LivenessFragment);
    }

    @Test
    public void anOnfidoStepComesBackWhenItsScreenIsRecreated() {
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        OnfidoFragment onfido = new OnfidoFragment(new OnfidoParams("token", "run-1", "en"), "8", webView);
        screen.get().getSupportFragmentManager().beginTransaction().add(onfido, "onfido").commitNow();
        screen.recreate();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag("onfido") instanceof OnfidoFragment);
    }
}
