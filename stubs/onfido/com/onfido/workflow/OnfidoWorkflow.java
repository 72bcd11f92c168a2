// Stand-in for the Onfido SDK, not served by the registry. Licensed SDK with its own capture screens:
// the stand-in has neither, so a flow cannot be created and is reported as an error.
package com.onfido.workflow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.onfido.android.sdk.capture.ExitCode;

/** The workflow flow's client. */
public final class OnfidoWorkflow {

    public interface ResultListener {
        void onUserCompleted();

        void onUserExited(ExitCode exitCode);

        void onException(WorkflowException exception);
    }

    public static class WorkflowException extends RuntimeException {
        public WorkflowException(String message) {
            super(message);
        }
    }

    private OnfidoWorkflow() {
    }

    public static OnfidoWorkflow create(Context context) {
        return new OnfidoWorkflow();
    }

    public Intent createIntent(WorkflowConfig config) {
        throw new WorkflowException("The Onfido workflow SDK is not available in this build");
    }

    public void handleActivityResult(int resultCode, Intent intent, ResultListener listener) {
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onUserExited(ExitCode.USER_LEFT_ACTIVITY);
        } else {
            listener.onException(new WorkflowException("No workflow result"));
        }
    }
}
