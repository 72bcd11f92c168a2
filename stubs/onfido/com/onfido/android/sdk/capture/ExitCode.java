// Stand-in for the Onfido SDK, not served by the registry. Licensed SDK with its own capture screens:
// the stand-in has neither, so a flow cannot be created and is reported as an error.
package com.onfido.android.sdk.capture;

/** Why the user left the flow; the stand-in's own list. */
public enum ExitCode {
    USER_LEFT_ACTIVITY,
    USER_CONSENT_DENIED,
}
