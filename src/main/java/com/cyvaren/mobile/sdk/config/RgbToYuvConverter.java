package com.cyvaren.mobile.sdk.config;

import com.cyvaren.mobile.sdk.annotations.PixelConverter;

/**
 * Converts packed RGB ints to one byte plane of luma followed by interleaved chroma pairs.
 */
public class RgbToYuvConverter implements PixelConverter
{
    @Override
    public byte[] convertPixels(int[] pixels, int width, int height)
    {
        int numPixels = width * height;
        // Output holds full-size luma plus one chroma pair per 2x2 block, with partial blocks at
        // odd edges counted whole. For example, a 4x2 image
        // gives 8 luma bytes and 4 chroma bytes, 12 in all.
        byte[] yuv = new byte[numPixels + 2 * ((width + 1) / 2) * ((height + 1) / 2)];
        int y_index = 0;

        // chroma follows the luma plane, interleaved as V then U
        int uv_index = numPixels;

        int pixel_index = 0;
        for (int j = 0; j < height; j++)
        {
            for (int i = 0; i < width; i++)
            {
                // The alpha byte is masked off and ignored.
                int r = (pixels[pixel_index] & 0xff0000) >> 16;
                int g = (pixels[pixel_index] & 0xff00) >> 8;
                int b = (pixels[pixel_index] & 0xff);
                // The coefficients are fixed-point values scaled by 256, and the +128 rounds
                // before the shift. For example, white (255,255,255) gives (220*255+128)>>8 = 219,
                // plus 16 = 235.
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                int u = ((-38 * r + -74 * g + 112 * b + 128) >> 8) + 128;
                int v = ((112 * r + -94 * g + -18 * b + 128) >> 8) + 128;
                // Clamp before the narrowing cast, because a cast alone would wrap values outside
                // 0..255.
                yuv[y_index++] = (byte) ((y < 0) ? 0 : ((y > 255) ? 255 : y));
                // Chroma is sampled only on even rows at even pixel indices.
                if (j % 2 == 0 && pixel_index % 2 == 0)
                {
                    yuv[uv_index++] = (byte) ((v < 0) ? 0 : ((v > 255) ? 255 : v));
                    yuv[uv_index++] = (byte) ((u < 0) ? 0 : ((u > 255) ? 255 : u));
                }
                pixel_index++;
            }
        }
        return yuv;
    }
}
