package com.cyvaren.kmc.ken.engines.data;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;

/** The outcome of glare removal: the glare-free image, or no image and the error. */
public interface IGlareResult {
    ErrorInfo getErrorInfo();

    Image getGlareFreeImage();
}
