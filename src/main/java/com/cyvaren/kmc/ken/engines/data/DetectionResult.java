package com.cyvaren.kmc.ken.engines.data;

/**
 * What a detector found in a frame: the document's corners and the guidance that brings it into
 * the target frame.
 */
public abstract class DetectionResult {
    public abstract BoundingTetragon getBounds();

    public abstract HorizontalGuidance getHorizontalMovementGuidance();

    public abstract VerticalGuidance getVerticalMovementGuidance();

    public abstract TurnGuidance getTurnGuidance();

    public abstract ZoomGuidance getZoomGuidance();

    public abstract OrientationGuidance getOrientationGuidance();
}
