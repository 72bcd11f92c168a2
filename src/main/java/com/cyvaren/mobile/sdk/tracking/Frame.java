package com.cyvaren.mobile.sdk.tracking;

/** A frame handed to a document tracker. */
public interface Frame extends com.cyvaren.mobile.sdk._internal.impl.detection.Frame {
}
