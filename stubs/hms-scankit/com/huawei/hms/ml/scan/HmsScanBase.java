/* Stand-in for Huawei Scan Kit (com.huawei.hms:scan), not served by the registry. */
package com.huawei.hms.ml.scan;

public class HmsScanBase {
    public static final int CODE128_SCAN_TYPE = 64;
}
