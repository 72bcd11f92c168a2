/*
 * Stand-in for com.cyvaren.kmc.ken.engines.gpu.ScaleType, the vendor GPU engine's fitting of the
 * image into the surface, not served by the registry.
 */
package com.cyvaren.kmc.ken.engines.gpu;

public enum ScaleType {
    CENTER_INSIDE, CENTER_CROP
}
