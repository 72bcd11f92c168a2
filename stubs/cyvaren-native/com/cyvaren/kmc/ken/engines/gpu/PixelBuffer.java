/*
 * Stand-in for com.cyvaren.kmc.ken.engines.gpu.PixelBuffer, the vendor GPU engine's off-screen EGL
 * surface that a renderer draws into and reads back as a bitmap. The engine ships with the vendor's
 * SDK only and is not served by any registry: making one throws UnsupportedOperationException.
 */
package com.cyvaren.kmc.ken.engines.gpu;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

public class PixelBuffer {
    public PixelBuffer(int width, int height) {
        throw new UnsupportedOperationException("the GPU off-screen surface is not available");
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
    }

    public void drawFrame() {
    }

    public Bitmap getBitmap(int dstMode) {
        return null;
    }

    public void destroy() {
    }
}
