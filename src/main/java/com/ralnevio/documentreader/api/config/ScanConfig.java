/*
 * Scan configuration that adds an int mode and a cameraLocked flag to the name and images kept by
 * ScanConfigBase. Because the constructor is private, instances come from Builder, whose build
 * hands its fields to that constructor.
 */
package com.ralnevio.documentreader.api.config;

import android.graphics.Bitmap;

import com.ralnevio.documentreader.api.params.ApiParams;

public class ScanConfig extends ScanConfigBase {

    private final int mode;

    /**
     * True locks the capture screen to its camera; null counts as unlocked.
     */
    public Boolean cameraLocked;

    private ScanConfig(String name, int mode, ApiParams params, Bitmap frontImage, Bitmap backImage) {
        super(name, params, frontImage, backImage);

        this.mode = mode;
    }

    @Override
    public ApiParams getParams() {
        super.getParams();
        return null;
    }

    public int getMode() {
        return mode;
    }

    public static final class Builder {

        private final String name;

        /**
         * Starts at -1, and build copies whatever value it holds into the new config's mode.
         */
        private int mode = -1;

        private Bitmap frontImage;

        private Bitmap backImage;

        public Builder(String name) {
            this.name = name;
        }

        public ScanConfig build() {
            return new ScanConfig(name, mode, null, frontImage, backImage);
        }

    }
}
