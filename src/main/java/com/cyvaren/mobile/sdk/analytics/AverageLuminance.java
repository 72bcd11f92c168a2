package com.cyvaren.mobile.sdk.analytics;

import com.cyvaren.mobile.sdk.luminance.LuminanceCalculator;

import javax.inject.Inject;

/**
 * This luminance calculator implementation is only suitable for streams of frames in the YUV colorspace
 */
public class AverageLuminance implements LuminanceCalculator {
    @Inject
    public AverageLuminance() {
    }

    /**
     * Averages only the first width*height bytes, the luma plane; chroma is ignored. A zero-sized
     * frame throws ArithmeticException from the long division.
     */
    @Override
    public int calculateLuminance(byte[] imageData, int width, int height) {
        long totalLuminance = 0;
        int frameSize = width * height;
        for (int i = 0; i < frameSize; i++) {
            int value = 0x000000FF & imageData[i];
            totalLuminance += value;
        }

        return (int) (totalLuminance / frameSize);
    }
}
