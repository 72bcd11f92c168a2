// Stand-in for the Onfido SDK, not served by the registry. Licensed SDK with its own capture screens:
// the stand-in has neither, so a flow cannot be created and is reported as an error.
package com.onfido.android.sdk.capture;

public enum OnfidoTheme {
    LIGHT,
    DARK,
    AUTOMATIC,
}
