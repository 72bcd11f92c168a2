package com.cyvaren.kmc.ken.engines.data;

/**
 * Which way to move the camera sideways so the document is centred.
 */
public enum HorizontalGuidance {
    HORIZONTAL_MOVE_LEFT,
    HORIZONTAL_MOVE_OK,
    HORIZONTAL_MOVE_RIGHT
}
