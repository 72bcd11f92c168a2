/*
 * Stand-in for com.cyvaren.kmc.ken.engines.gpu.IGPUImageRenderer, the vendor GPU engine's renderer
 * of preview frames (an OpenGL ES renderer fed NV21 frames). The engine ships with the vendor's SDK
 * only and is not served by any registry; this is its interface.
 */
package com.cyvaren.kmc.ken.engines.gpu;

import android.opengl.GLSurfaceView;

public interface IGPUImageRenderer extends GLSurfaceView.Renderer {
    void onPreviewFrame(byte[] data, int width, int height);

    void setRotation(Rotation rotation);

    void setScaleType(ScaleType scaleType);

    /** Frees the renderer's GL textures and shader programs. */
    void destroy();
}
