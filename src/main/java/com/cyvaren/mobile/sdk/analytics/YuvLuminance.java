/*
 * Averages perceived brightness over a frame laid out as a width*height luma plane followed by
 * interleaved V,U pairs at half resolution both ways, as in NV21. Each pixel is converted to RGB
 * with clamping to 0–255 and then weighted 0.299, 0.587 and 0.114. The sum is divided by
 * width*height, so the buffer must also hold the chroma bytes after the luma plane.
 */
package com.cyvaren.mobile.sdk.analytics;

import com.cyvaren.mobile.sdk.luminance.LuminanceCalculator;

/**
 * This luminance calculator implementation is only suitable for streams of frames in the YUV colorspace.
 * Calculations use the BT.601 YUV-to-RGB conversion coefficients.
 */
public class YuvLuminance implements LuminanceCalculator {
    @Override
    public int calculateLuminance(byte[] imageData, int width, int height) {
        int frameSize = width * height;
        float y, u, v, r, g, b;
        double totalLuminance = 0;
        for (int j = 0, yp = 0; j < height; j++) {
            // Each chroma row serves two luma rows, and i rounded down to even picks the pair
            // shared by two columns; j=5 and i=7 read chroma row 2 at offset 6.
            int uvp = frameSize + (j >> 1) * width;
            for (int i = 0; i < width; i++, yp++) {
                y = (0xff & ((int) imageData[yp]));
                int chroma = uvp + (i & 0xfffffffe);
                v = (0xff & ((int) imageData[chroma]));
                u = (0xff & ((int) imageData[chroma + 1]));

                u = u - 128;
                v = v - 128;

                if (y < 16)
                    y = 16;
                y = (y - 16) * 1.164f;

                r = y + 1.596f * v;
                g = y - 0.813f * v - 0.391f * u;
                b = y + 2.018f * u;

                if (r < 0.0f)
                    r = 0.0f;
                if (r > 255.0f)
                    r = 255.0f;
                if (g < 0.0f)
                    g = 0.0f;
                if (g > 255.0f)
                    g = 255.0f;
                if (b < 0.0f)
                    b = 0.0f;
                if (b > 255.0f)
                    b = 255.0f;

                totalLuminance += (0.299 * r + 0.587 * g + 0.114 * b);
            }
        }

        return (int) (totalLuminance / frameSize);
    }
}
