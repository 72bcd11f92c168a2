/*
 * Runs one Onfido capture flow for a WebView page. onCreate picks the classic client when a static
 * OnfidoConfig was set, and the workflow client otherwise. It launches that client's intent
 * through an activity-result launcher and sends the result to the matching listener adapter. Every
 * outcome, including a failure during setup, goes through processOnfidoEvent, which calls back
 * into the page, logs, and then notifies the optional OnfidoEventListener. The config setters and
 * the listener must be applied before onCreate runs, because it reads them only once.
 */
package com.fintech.digitaljourneysdk.Onfido;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.onfido.android.sdk.capture.ExitCode;
import com.onfido.android.sdk.capture.Onfido;
import com.onfido.android.sdk.capture.OnfidoConfig;
import com.onfido.android.sdk.capture.OnfidoFactory;
import com.onfido.android.sdk.capture.OnfidoTheme;
import com.onfido.android.sdk.capture.errors.OnfidoException;
import com.onfido.android.sdk.capture.internal.util.annotation.InternalOnfidoApi;
import com.onfido.android.sdk.capture.upload.Captures;
import com.onfido.workflow.OnfidoWorkflow;
import com.onfido.workflow.WorkflowConfig;

import java.util.Locale;

/**
 * Starts one Onfido capture flow in onCreate and reports its outcome to the WebView through a
 * JavaScript callback. The framework recreates it without params and WebView (they cannot be kept
 * in a Bundle), and then it stays idle.
 */
public class OnfidoFragment extends Fragment implements OnfidoJourneyConfig {

  private OnfidoParams onfidoParams;

  /**
   * Optional; when null, the workflow path builds its config from onfidoParams instead.
   */
  private WorkflowConfig onfidoWorkflowConfiguration;

  /**
   * When non-null, onCreate uses the classic Onfido client instead of the workflow client.
   */
  private OnfidoConfig onfidoConfig;

  private OnfidoEventListener onfidoEventListener;

  /**
   * Inserted unquoted as the callback id, so it appears in the script exactly as given, e.g. 7
   * yields {id: 7, ...}.
   */
  private String onfidoSessionId;

  private final WebView mWebView;

  /**
   * onCreate creates only one of onfidoWorkflow and onfido, chosen by whether onfidoConfig is set.
   */
  private OnfidoWorkflow onfidoWorkflow;

  public OnfidoFragment() {
    // All nulls, so onCreate skips the flow and processOnfidoEvent must never run on this
    // instance.
    this(null, null, null);
  }

  public OnfidoFragment(OnfidoParams onfidoParams, String onfidoSessionId, WebView webView) {
    this.onfidoParams = onfidoParams;
    this.onfidoSessionId = onfidoSessionId;
    mWebView = webView;
  }

  private Onfido onfido;

  /**
   * Called by both listener adapters; it only forwards to the instance method.
   */
  static void dispatchOnfidoEvent(OnfidoFragment ref, OnfidoStatus onfidoStatus, String fromWhere,
      ExitCode exitCode, Captures captures, Exception exception) {
    ref.processOnfidoEvent(onfidoStatus, fromWhere, exitCode, captures, exception);
  }

  /**
   * Line breaks are dropped because a string literal cannot span lines. Backslashes are escaped
   * before quotes so the added escapes are not doubled, e.g. it's becomes it\'s. A null message
   * leaves only the prefix.
   */
  private String evaluateOnfidoException(Exception exception) {
    String message = exception.getMessage();
    // The text ends up inside a single-quoted JavaScript string literal
    return "Unexpected error. " + (message == null ? "" : message
        .replace("\n", "")
        .replace("\r", "")
        .trim()
        .replace("\\", "\\\\")
        .replace("'", "\\'"));
  }

  @InternalOnfidoApi
  private WorkflowConfig getDefaultOnfidoConfig() {
    // A null or empty locale falls back to the "sq" language tag; the theme is always light.
    return new WorkflowConfig.Builder(onfidoParams.sdkToken, onfidoParams.workflowRunId).withLocale(
            Locale.forLanguageTag(onfidoParams.locale == null || onfidoParams.locale.isEmpty() ? "sq"
                : onfidoParams.locale))
        .withTheme(OnfidoTheme.LIGHT)
        .build();
  }

  /**
   * Runs after the script is queued, not after it completes, since evaluateJavascript is
   * asynchronous; with no listener set, only the WebView learns the outcome.
   */
  private void handleOnfidoEnd() {
    if (this.onfidoEventListener != null) {
      this.onfidoEventListener.onResult();
    }
  }

  /**
   * On completion the classic client passes captures, so document IDs can reach the page.
   */
  private Onfido.OnfidoResultListener onfidoResultListener(ActivityResult result) {
    return new Onfido.OnfidoResultListener() {
      @Override
      public void userCompleted(Captures captures) {
        OnfidoFragment.dispatchOnfidoEvent(OnfidoFragment.this, OnfidoStatus.SUCCESS,
            "onfido onException:",
            null, captures, null);
      }

      @Override
      public void userExited(ExitCode exitCode) {
        OnfidoFragment.dispatchOnfidoEvent(OnfidoFragment.this, OnfidoStatus.CANCELED,
            "onfido onUserExited:",
            exitCode, null, null);
      }

      @Override
      public void onError(OnfidoException e) {
        OnfidoFragment.dispatchOnfidoEvent(OnfidoFragment.this, OnfidoStatus.ERROR,
            "onfido onException:",
            null, null, e);
      }
    };
  }

  /**
   * Workflow completion has no captures, so a workflow success sends no document IDs.
   */
  private OnfidoWorkflow.ResultListener onfidoWorkflowResultHandler(ActivityResult result) {
    return new OnfidoWorkflow.ResultListener() {

      @Override
      public void onUserCompleted() {
        OnfidoFragment.dispatchOnfidoEvent(OnfidoFragment.this, OnfidoStatus.SUCCESS,
            "onfido workflow onException:",
            null, null, null);
      }

      @Override
      public void onUserExited(ExitCode exitCode) {
        OnfidoFragment.dispatchOnfidoEvent(OnfidoFragment.this, OnfidoStatus.CANCELED,
            "onfido workflow onUserExited:", exitCode, null, null);
      }

      @Override
      public void onException(OnfidoWorkflow.WorkflowException e) {
        OnfidoFragment.dispatchOnfidoEvent(OnfidoFragment.this, OnfidoStatus.ERROR,
            "onfido workflow onException:", null, null, e);
      }
    };
  }

  private void processOnfidoEvent(OnfidoStatus onfidoStatus, String message, ExitCode exitCode,
      Captures captures, Exception exception) {
    // Any null along the chain yields no ID, and the matching key is then left out of the script.
    String documentFrontId = captures != null && captures.getDocument() != null
        && captures.getDocument().getFront() != null ? captures.getDocument()
        .getFront()
        .getId() : null;
    String documentBackId = captures != null && captures.getDocument() != null
        && captures.getDocument().getBack() != null ? captures.getDocument()
        .getBack()
        .getId() : null;
    String errorMessage = exception != null ? evaluateOnfidoException(exception) : null;
    // The outer status is 'failure' for CANCELED and ERROR and 'success' otherwise, while
    // args.status is the lower-case enum name. For example, SUCCESS with front ID f1, no back ID
    // and session ID 7 gives window.nativeBridge.ios.nativeBridgeCallbacks({id: 7, status:
    // 'success', keepAlive: true, args: { status:'success', documentFrontId: 'f1'}}). errorReason
    // is added only for ERROR, and cancellationReason, an unquoted ExitCode ordinal, only for
    // CANCELED.
    String script =
        "window.nativeBridge.ios.nativeBridgeCallbacks({id: " + onfidoSessionId + ", status: '"
            + (onfidoStatus == OnfidoStatus.CANCELED || onfidoStatus == OnfidoStatus.ERROR
            ?
            "failure" : "success") + "', keepAlive: true, args: { status:'"
            + onfidoStatus
            + "'" + (documentFrontId != null ?
            ", documentFrontId: '" + documentFrontId + "'" : "") + (documentBackId != null ?
            ", documentBackId: '" + documentBackId + "'" : "") + (onfidoStatus
            == OnfidoStatus.ERROR ?
            ", errorReason: '" + errorMessage + "'" : "") + (onfidoStatus == OnfidoStatus.CANCELED
            ?
            ", cancellationReason: " + exitCode.ordinal() : "") + "}})";

    // The page's return value is only logged and does not affect the flow.
    mWebView.evaluateJavascript(script,
        onfidoScriptResult -> Log.d("hybrid_onfido", onfidoScriptResult));

    // The caller's label serves as the log tag.
    if (onfidoStatus == OnfidoStatus.SUCCESS) {
      Log.d(message == null ? "onfido onUserCompleted:" : message,
          captures != null ? captures.toString() : "");
    } else if (onfidoStatus == OnfidoStatus.CANCELED) {
      Log.d(message == null ? "onfido onUserExited:" : message, exitCode.toString());
    } else if (onfidoStatus == OnfidoStatus.ERROR) {
      Log.d(message == null ? "onfido onException:" : message, exception.toString());
    } else {
      Log.d(message == null ? "onfido:" : message, "message");
    }
    handleOnfidoEnd();
  }

  @Override
  public OnfidoParams getOnfidoParams() {
    return this.onfidoParams;
  }

  @Override
  @InternalOnfidoApi
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // After framework recreation there are no params and no WebView, so nothing is launched.
    if (onfidoParams == null) {
      super.onCreate(savedInstanceState);
      return;
    }
    try {

      // The static config must be set before this point to select the classic client.
      if (onfidoConfig != null) {
        this.onfido = OnfidoFactory.create(getContext()).getClient();
      } else {
        this.onfidoWorkflow = OnfidoWorkflow.create(getContext());
      }

      // The callback must match the client chosen above, since each client parses only its own
      // result intent.
      ActivityResultCallback<ActivityResult> resultCallback =
          onfido != null ? result -> onfido.handleActivityResult(result.getResultCode(),
              result.getData(), onfidoResultListener(result)) : result ->
              onfidoWorkflow.handleActivityResult(result.getResultCode(), result.getData(),
                  onfidoWorkflowResultHandler(result));

      // An explicit workflow config takes precedence over the one built from onfidoParams.
      Intent onfidoFlowIntent =
          onfido != null ? onfido.createIntent(onfidoConfig) : onfidoWorkflow.createIntent(
              onfidoWorkflowConfiguration == null ? getDefaultOnfidoConfig()
                  : onfidoWorkflowConfiguration);

      // AndroidX requires registration before the fragment is started, which onCreate satisfies.
      ActivityResultLauncher<Intent> intentLauncher = registerForActivityResult(
          new ActivityResultContracts.StartActivityForResult(), resultCallback);

      intentLauncher.launch(onfidoFlowIntent);
    } catch (Exception ex) {
      // Any setup failure is reported through the same JavaScript path, so the page still gets a
      // failure callback.
      processOnfidoEvent(OnfidoStatus.ERROR, "onfido onCreate exception:", null, null, ex);
    }
    super.onCreate(savedInstanceState);
  }

  @Override
  public void setOnfidoWorkflowConfig(WorkflowConfig onfidoWorkflowConfig) {
    this.onfidoWorkflowConfiguration = onfidoWorkflowConfig;
  }

  @Override
  public void setOnfidoStaticConfig(OnfidoConfig onfidoStaticConfig) {
    this.onfidoConfig = onfidoStaticConfig;

  }

  /**
   * The listener fires once per reported outcome, including a failure inside onCreate, so set it
   * before the fragment is added.
   */
  public void setOnfidoResultEventListener(OnfidoEventListener eventsHandler) {
    this.onfidoEventListener = eventsHandler;
  }

}
