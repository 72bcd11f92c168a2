/*
 * Stand-in for com.cyvaren.kmc.ken.engines.gpu.Rotation, the vendor GPU engine's turn of the preview
 * texture, not served by the registry.
 */
package com.cyvaren.kmc.ken.engines.gpu;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
