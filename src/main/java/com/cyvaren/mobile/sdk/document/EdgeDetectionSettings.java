package com.cyvaren.mobile.sdk.document;

import com.cyvaren.mobile.sdk.tracking.DetectionSettings;

/** Which edge detection the document provider uses; the trackers step through the types. */
public class EdgeDetectionSettings implements DetectionSettings {

    /** The edge detection types, in the order the trackers try them. */
    public enum EdgeType {
        DEFAULT,
        LOW_CONTRAST,
        HIGH_CONTRAST;

        /** The next type, wrapping round to the first. */
        public EdgeType next() {
            EdgeType[] all = values();
            return all[(ordinal() + 1) % all.length];
        }
    }

    private EdgeType edgeType = EdgeType.DEFAULT;

    public EdgeType getEdgeType() {
        return edgeType;
    }

    public void setEdgeType(EdgeType edgeType) {
        this.edgeType = edgeType;
    }
}
