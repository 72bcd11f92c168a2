/*
 * Contract for turning an Image into a ProcessResult, with a destroy call to tear the processor
 * down.
 */
package com.cyvaren.mobile.sdk.imaging;

import com.cyvaren.kmc.ken.engines.data.Image;

public interface ImageProcessor2 {
    ProcessResult process(Image image);

    void destroy();
}
