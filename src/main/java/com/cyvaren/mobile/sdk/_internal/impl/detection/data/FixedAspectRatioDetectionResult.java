package com.cyvaren.mobile.sdk._internal.impl.detection.data;

import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;

/** The bounds found by the fixed-aspect-ratio detector and its edge guidance. */
public class FixedAspectRatioDetectionResult {
    private final BoundingTetragon bounds;
    private final EdgeGuidance edgesGuidance;

    public FixedAspectRatioDetectionResult(BoundingTetragon bounds, EdgeGuidance edgesGuidance) {
        this.bounds = bounds;
        this.edgesGuidance = edgesGuidance;
    }

    public BoundingTetragon getBounds() {
        return bounds;
    }

    public EdgeGuidance getEdgesGuidance() {
        return edgesGuidance;
    }
}
