package com.cyvaren.kmc.ken.engines.data;

/**
 * Which way to turn the camera so the document is square to the frame.
 */
public enum TurnGuidance {
    TURN_CLOCKWISE,
    TURN_OK,
    TURN_COUNTER_CLOCKWISE
}
