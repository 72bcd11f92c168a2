/*
 * Stand-in for Huawei Scan Kit (com.huawei.hms:scan), not served by the registry. No HMS Core
 * stands behind it, so there is no scanner screen: the request answers an error code and no result
 * arrives.
 */
package com.huawei.hms.hmsscankit;

import android.app.Activity;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {
    public static final int SUCCESS = 0;
    public static final int ERROR_NO_CAMERA_PERMISSION = 1;

    /** Nothing can be scanned here, so nothing is started; the caller receives no result. */
    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        return ERROR_NO_CAMERA_PERMISSION;
    }
}
