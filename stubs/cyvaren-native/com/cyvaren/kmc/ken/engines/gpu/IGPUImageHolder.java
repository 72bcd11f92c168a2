/*
 * Stand-in for com.cyvaren.kmc.ken.engines.gpu.IGPUImageHolder, the holder of the vendor GPU
 * engine's working image, shared by the GPU strategies of one activity; not served by any registry.
 */
package com.cyvaren.kmc.ken.engines.gpu;

public interface IGPUImageHolder {
}
