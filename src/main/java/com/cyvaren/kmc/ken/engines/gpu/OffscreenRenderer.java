/*
 * Renders camera frames off-screen through a PixelBuffer and hands the result back as a Bitmap.
 * The constructor fails unless the device reports OpenGL ES 2.0 support. renderFrame creates the
 * buffer on first use, attaches the renderer, feeds it the frame and then draws. getBitmap needs
 * an earlier renderFrame, and release drops the buffer so the next frame builds a new one.
 */
package com.cyvaren.kmc.ken.engines.gpu;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

class OffscreenRenderer {

    private PixelBuffer pixelBuffer;

    private boolean supportsOpenGLES2(Context c) {
        int glEsVersion = ((ActivityManager)c.getSystemService( Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo().reqGlEsVersion;
        return glEsVersion >= 0x20000;
    }

    public Bitmap getBitmap(int dstMode) {
        return pixelBuffer.getBitmap(dstMode);
    }

    public void renderFrame(byte[] iva, int width, int height, IGPUImageRenderer renderer) {

        // The buffer takes the size of the first frame, and later calls reuse it whatever size
        // they pass.
        if ( pixelBuffer == null) {
            pixelBuffer = new PixelBuffer( width, height);
        }
        pixelBuffer.setRenderer( renderer);
        renderer.onPreviewFrame( iva, width, height);
        pixelBuffer.drawFrame();
    }

    public final void release() {
        if ( pixelBuffer != null) {
            pixelBuffer.destroy();
            pixelBuffer = null;
        }
    }

    public OffscreenRenderer(Context context) {
        if (!supportsOpenGLES2(context)) {
            throw new IllegalStateException( "OpenGL ES 2.0 is not supported on this phone.");
        }
    }
}
