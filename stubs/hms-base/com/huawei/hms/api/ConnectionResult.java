/*
 * Stand-in for ConnectionResult (Huawei HMS Core base, com.huawei.hms:base), not served by the
 * registry. Only the status codes the app compares against.
 */
package com.huawei.hms.api;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
