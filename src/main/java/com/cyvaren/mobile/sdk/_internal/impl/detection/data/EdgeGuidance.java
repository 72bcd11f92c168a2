package com.cyvaren.mobile.sdk._internal.impl.detection.data;

/** Which edges of the document the fixed-aspect-ratio detector found in the frame. */
public class EdgeGuidance {
}
