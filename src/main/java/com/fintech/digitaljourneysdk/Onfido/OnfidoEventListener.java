/*
 * Callback that signals a capture flow has reported its outcome.
 */
package com.fintech.digitaljourneysdk.Onfido;

public interface OnfidoEventListener {
    void onResult();
}
