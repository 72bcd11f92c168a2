package com.cyvaren.kmc.kui.uicontrols;

import com.cyvaren.kmc.ken.engines.data.Image;

/**
 * The images of one capture; the primary image is the document picture.
 */
public interface IImagesCaptured {
    Image getPrimaryImage();
}
