/*
 * Response holder with a success flag and a plain string response.
 */
package com.fintech.digitaljourneysdk.base;

public class LivenessActionResponse {
    public boolean IsSuccess;
    public String Response;
}
