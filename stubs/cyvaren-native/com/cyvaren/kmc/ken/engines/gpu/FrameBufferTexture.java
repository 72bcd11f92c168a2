/*
 * Stand-in for com.cyvaren.kmc.ken.engines.gpu.FrameBufferTexture, the vendor GPU engine's
 * off-screen render target (a framebuffer with an RGBA texture), not served by the registry.
 */
package com.cyvaren.kmc.ken.engines.gpu;

import android.opengl.GLES20;

public class FrameBufferTexture {
    public final int mWidth;
    public final int mHeight;
    public int mFrameBuffer;
    public int mTexture;

    public FrameBufferTexture(int width, int height) {
        mWidth = width;
        mHeight = height;
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        mFrameBuffer = ids[0];
        GLES20.glGenTextures(1, ids, 0);
        mTexture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void destroy() {
        GLES20.glDeleteTextures(1, new int[] {mTexture}, 0);
        GLES20.glDeleteFramebuffers(1, new int[] {mFrameBuffer}, 0);
        mTexture = 0;
        mFrameBuffer = 0;
    }
}
