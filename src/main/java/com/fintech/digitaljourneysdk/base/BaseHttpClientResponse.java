/*
 * Callback delivering a result of type T together with a flag.
 */
package com.fintech.digitaljourneysdk.base;

public interface BaseHttpClientResponse<T> {
    void receivedResponse(T returnResponse,
                          boolean shouldRepeatGetToken);
}
