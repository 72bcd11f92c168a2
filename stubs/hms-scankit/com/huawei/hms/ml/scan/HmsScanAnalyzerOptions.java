/* Stand-in for Huawei Scan Kit (com.huawei.hms:scan), not served by the registry. */
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    private final int scanTypes;

    private HmsScanAnalyzerOptions(int scanTypes) {
        this.scanTypes = scanTypes;
    }

    public static class Creator {
        private int scanTypes;

        public Creator setHmsScanTypes(int type, int... others) {
            scanTypes = type;
            for (int t : others) {
                scanTypes |= t;
            }
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(scanTypes);
        }
    }
}
