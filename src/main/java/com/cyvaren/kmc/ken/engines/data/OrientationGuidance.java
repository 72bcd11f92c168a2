package com.cyvaren.kmc.ken.engines.data;

/**
 * Whether the document lies the other way round from the target frame.
 */
public enum OrientationGuidance {
    ORIENTATION_OK,
    ORIENTATION_CHANGE
}
