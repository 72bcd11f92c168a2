package com.cyvaren.kmc.ken.engines.data;

/**
 * Which way to move the camera up or down so the document is centred.
 */
public enum VerticalGuidance {
    VERTICAL_MOVE_UP,
    VERTICAL_MOVE_OK,
    VERTICAL_MOVE_DOWN
}
