package com.cyvaren.kmc.ken.engines.data;

/**
 * Whether to move closer to or away from the document.
 */
public enum ZoomGuidance {
    ZOOM_IN,
    ZOOM_OK,
    ZOOM_OUT
}
