package com.cyvaren.mobile.sdk.capture;

import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;

/** Where the document lies in a preview frame; null bounds when none was found. */
public interface FrameInfo {
    BoundingTetragon getBounds();
}
