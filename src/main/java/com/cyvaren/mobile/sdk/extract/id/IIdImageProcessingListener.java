package com.cyvaren.mobile.sdk.extract.id;

import com.cyvaren.kmc.ken.engines.data.Image;

/** Hears when the front or back image of an ID has been processed. */
public interface IIdImageProcessingListener {
    void onFrontImageProcessed(Image image);

    void onBackImageProcessed(Image image);
}
