/*
 * Stand-in for com.cyvaren.kmc.ken.engines.gpu.GPUImageHolderImpl, the vendor GPU engine's image
 * holder; not served by any registry (see IGPUImageHolder).
 */
package com.cyvaren.kmc.ken.engines.gpu;

import javax.inject.Inject;

public class GPUImageHolderImpl implements IGPUImageHolder {
    @Inject
    public GPUImageHolderImpl() {
    }
}
