// Stand-in for the Onfido SDK, not served by the registry. Licensed SDK with its own capture screens:
// the stand-in has neither, so a flow cannot be created and is reported as an error.
package com.onfido.android.sdk.capture.internal.util.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks calls into the SDK's internal API. */
@Retention(RetentionPolicy.CLASS)
public @interface InternalOnfidoApi {
}
