/*
 * Envelope pairing token info with an action request, serialized to JSON.
 */
package com.fintech.digitaljourneysdk.base;

public class BaseActionRequest {
    public ApiInfo ApiInfo;
    public Request Request;
}
