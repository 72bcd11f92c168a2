// Stand-in for the Onfido SDK, not served by the registry. Licensed SDK with its own capture screens:
// the stand-in has neither, so a flow cannot be created and is reported as an error.
package com.onfido.android.sdk.capture;

import android.content.Intent;

import com.onfido.android.sdk.capture.errors.OnfidoException;
import com.onfido.android.sdk.capture.upload.Captures;

/** The classic flow's client. */
public interface Onfido {

    interface OnfidoResultListener {
        void userCompleted(Captures captures);

        void userExited(ExitCode exitCode);

        void onError(OnfidoException exception);
    }

    Intent createIntent(OnfidoConfig config);

    void handleActivityResult(int resultCode, Intent intent, OnfidoResultListener listener);
}
