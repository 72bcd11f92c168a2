/*
 * Liveness check status made of an ok flag and a message.
 */
package com.fintech.digitaljourneysdk.base;

public class LivenessCheckMeta {
    public String message;
    public boolean ok;
}
