/*
 * Package-private base holding a scan's name and front and back images, each set once in the
 * constructor and read back through getters; ScanConfig passes them up through super.
 */
package com.ralnevio.documentreader.api.config;

import android.graphics.Bitmap;

import com.ralnevio.documentreader.api.params.ApiParams;

abstract class ScanConfigBase {

    private final String name;

    private final Bitmap frontImage;

    private final Bitmap backImage;

    protected ScanConfigBase(String name, ApiParams params, Bitmap frontImage, Bitmap backImage) {
        this.name = name;
        this.frontImage = frontImage;
        this.backImage = backImage;
    }

    public Bitmap getBackImage() {
        return backImage;
    }

    public Bitmap getFrontImage() {
        return frontImage;
    }

    public ApiParams getParams() {
        return null;
    }

    public String getName() {
        return name;
    }
}
