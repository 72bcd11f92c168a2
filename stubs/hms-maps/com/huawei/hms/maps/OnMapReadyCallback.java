/* Stand-in for Huawei Map Kit (com.huawei.hms:maps), not served by the registry. */
package com.huawei.hms.maps;

public interface OnMapReadyCallback {
    void onMapReady(HuaweiMap map);
}
