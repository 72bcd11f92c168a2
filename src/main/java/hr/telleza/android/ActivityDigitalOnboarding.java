/*
 * Hosts a web-based onboarding journey inside a fragment and acts as that fragment's event
 * receiver. onCreate hides the action bar, swallows back presses, builds HybridWebViewParams (URL
 * from the "OnboardingLink" extra or a fixed fallback, exit method name, and this activity as the
 * event target), then hands them to showHybridWebView. That method reuses a fragment already
 * registered under the "HYBRID_FRAGMENT" tag or adds a new one to the fragmentHolder container.
 * The journey ends through onExitWebJourneyByEvent, which opens the resolved personalize screen
 * and finishes this activity.
 */
package hr.telleza.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg;
import com.welnolin.idcheckio.sdk.interfaces.result.ips.OnboardingResultCallback;
import com.fintech.digitaljourneysdk.HybridWebView.HybridWebViewFragment;
import com.fintech.digitaljourneysdk.HybridWebView.HybridWebViewParams;
import com.fintech.digitaljourneysdk.HybridWebView.IHybridWebViewService;
import com.fintech.digitaljourneysdk.Liveness.LivenessFragment;
import com.fintech.digitaljourneysdk.Onfido.OnfidoJourneyConfig;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.ClassMapper;

import java.util.Map;

public class ActivityDigitalOnboarding extends AppCompatActivity implements IHybridWebViewService,
    OnboardingResultCallback {

  /**
   * Set only when this activity creates the fragment itself; if a fragment with the tag already
   * exists, it is updated in place and this field is left unassigned, so it can stay null after
   * the activity is recreated.
   */
  private HybridWebViewFragment hybridFragment;
  /**
   * Assigned in showHybridWebView, so it is null until onCreate has reached that call.
   */
  private FragmentManager fragmentManager;

  @Override
  public void permissionsDenied(Map<String, Boolean> arg0) {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_digital_onboarding);

    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }

    // The callback is created enabled, so system back presses reach it instead of the default
    // handling and never close the activity.
    getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
          // Back presses are consumed without any action
        }
    });

    // Hybrid WebView setup
    HybridWebViewParams webViewParams = new HybridWebViewParams();

      // Checking the extras first avoids calling containsKey on a null bundle; if the key holds a
      // non-String value, getStringExtra returns null and the URL ends up null.
      if (getIntent() != null && getIntent().getExtras() != null
          && getIntent().getExtras().containsKey("OnboardingLink")) {
          webViewParams.url = getIntent().getStringExtra("OnboardingLink");
      } else {
        // Fallback used when the launching intent carries no onboarding link.
        webViewParams.url = "https://productorigination.example/onboarding-mb";

      }

      webViewParams.urlMethodForExit = "endWebSessionWithResult";
    // Registers this activity as the event target, which is why it implements
    // IHybridWebViewService and receives the page and exit callbacks below.
    webViewParams.event = this;

    String sessionId = null;
    String language = null;
    Uri uri = getIntent().getData();
    if (uri != null) {
      sessionId = uri.getQueryParameter("sessionId");
      language = uri.getQueryParameter("culture");
    }

    // The params object must be fully populated before this call, because the same instance is
    // passed to setParams.
    showHybridWebView(webViewParams);
  }

  /**
   * Looks the fragment up by tag before creating one, so recreating the activity does not stack a
   * second fragment on top of the one the FragmentManager restores. Either way, the latest params
   * are applied.
   */
  private void showHybridWebView(HybridWebViewParams params) {
    //check if it exists, else create
    fragmentManager = getSupportFragmentManager();
    Fragment hybridWebViewFragment = fragmentManager.findFragmentByTag("HYBRID_FRAGMENT");
    if (hybridWebViewFragment == null) {
      hybridFragment = new HybridWebViewFragment();
      hybridFragment.setParams(params);

      FragmentTransaction transaction = fragmentManager.beginTransaction();

      transaction.add(R.id.fragmentHolder, hybridFragment, "HYBRID_FRAGMENT");
      // commit only schedules the transaction, so the fragment is attached after onCreate returns,
      // not immediately.
      transaction.commit();
    } else {
      ((HybridWebViewFragment) hybridWebViewFragment).setParams(params);
    }
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {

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
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

  }

  @Override
  public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

  }

  @Override
  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

  }

  @Override
  public void onExitWebJourneyByUrl(String value) {

  }

  @Override
  public void OnIdCheckFlowEnded(boolean success, String errorTitle, String errorMessage) {

  }

  @Override
  public void onVideoCallStart() {

  }

  @Override
  public void onVideoCallEnd() {

  }

  @Override
  public void onVideoCallStatus(int i) {

  }

  @Override
  public void preConfigureLiveness(LivenessFragment livenessFragment) {

  }

  @Override
  public void preConfigureOnfidoStatic(OnfidoJourneyConfig onfidoJourneyConfig) {

  }

  @Override
  public void preConfigureOnfidoWorkflow(OnfidoJourneyConfig onfidoJourneyConfig) {

  }

  /**
   * Changes settings through targetWebView.getSettings(); the other parameters are left untouched.
   */
  @Override
  public void configureWebView(WebView targetWebView, WebViewClient baseWebViewClient,
      WebSettings webSettings, WebChromeClient baseWebChromeClient) {

    //allow passive http content (images, media) in https pages, block active http content
    targetWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
  }

  /**
   * Starts the activity class returned by ClassMapper for ActivityPersonalize.
   * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of it in the back
   * stack. This activity is then finished, so the journey cannot be returned to.
   */
  @Override
  public void onExitWebJourneyByEvent(String obj) {
    Intent intent = new Intent(ActivityDigitalOnboarding.this,
        ClassMapper.getInstance().resolve(ActivityPersonalize.class));
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();

  }

  @Override
  public void onOcrStart() {

  }

  @Override
  public void onOcrCustomizeButton(Button button) {

  }

  @Override
  public void onConfigureIDLaunchStep(Button button, TextView textView) {

  }

  @Override
  public void onConfigureIDLivenessLaunchStep(Button button, TextView textView) {

  }

  @Override
  public void onOcrPhotoReady(Bitmap bitmap) {

  }

  @Override
  public void onOcrPhotoProcessed(Bitmap bitmap) {

  }

  @Override
  public void onOcrEnd() {

  }

  @Override
  public void onLivenessStart() {

  }

  @Override
  public void onLivenessInitAfterLicense(boolean b) {

  }

  @Override
  public void onLivenessStatus(int i) {

  }

  @Override
  public void onLivenessEnd(boolean b) {

  }

  @Override
  public void onSessionFailure(ErrorMsg errorMsg) {

  }

  @Override
  public void onSessionSuccess() {

  }

  @Override
  public Boolean hasWorkflowConfiguration() {
    return null;
  }


}
