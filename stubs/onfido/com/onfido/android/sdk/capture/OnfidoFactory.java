// Stand-in for the Onfido SDK, not served by the registry. Licensed SDK with its own capture screens:
// the stand-in has neither, so a flow cannot be created and is reported as an error.
package com.onfido.android.sdk.capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.onfido.android.sdk.capture.errors.OnfidoException;

public final class OnfidoFactory {
    private final Onfido client;

    private OnfidoFactory(Context context) {
        client = new Onfido() {
            @Override
            public Intent createIntent(OnfidoConfig config) {
                throw new OnfidoException("The Onfido capture SDK is not available in this build");
            }

            @Override
            public void handleActivityResult(int resultCode, Intent intent, OnfidoResultListener listener) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    listener.userExited(ExitCode.USER_LEFT_ACTIVITY);
                } else {
                    listener.onError(new OnfidoException("No Onfido result"));
                }
            }
        };
    }

    public static OnfidoFactory create(Context context) {
        return new OnfidoFactory(context);
    }

    public Onfido getClient() {
        return client;
    }
}
