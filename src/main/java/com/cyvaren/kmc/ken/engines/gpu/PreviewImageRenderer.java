/*
 * Turns Y-plane camera preview frames into an edge image on the GPU and measures contrast bounds
 * inside a crop region. onPreviewFrame queues an upload task. onDrawFrame runs that task on the GL
 * thread, builds shaders and framebuffers on demand, downsamples the preview into scaledTexture,
 * runs a Sobel or Laplacian pass into edgeTexture, reads the result back, asks the native library
 * for bounds and can then draw the result to the current surface. updateTransform recomputes the
 * on-screen quad when rotation, scale type, surface size or image width changes. onDrawFrame and
 * destroy are synchronized on the instance, so teardown cannot interleave with a frame.
 */
package com.cyvaren.kmc.ken.engines.gpu;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.os.Build;

import com.cyvaren.kmc.ken.engines.gpu.shaders.GrayScaleAndLaplacianShader;
import com.cyvaren.kmc.ken.engines.gpu.shaders.GraySobelShader;
import com.cyvaren.kmc.ken.engines.gpu.shaders.PassThroughShader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class PreviewImageRenderer implements IGPUImageRenderer {

    /**
     * This is a full-viewport quad in triangle-strip order: bottom-left, bottom-right, top-left,
     * top-right. On-screen drawing uses it, and updateTransform uses it as the base when it
     * shrinks the quad for the non-crop scale type.
     */
    static final float CUBE_VERTICES[] = {
        -1.0f, -1.0f,
        1.0f, -1.0f,
        -1.0f, 1.0f,
        1.0f, 1.0f,
    };

    /**
     * These are the same four corners with the middle two swapped. The offscreen passes always
     * pair them with the rotated-270 texture coordinates, so every offscreen pass uses one
     * orientation.
     */
    static final float FLIPPED_CUBE_VERTICES[] = {
        -1.0f, -1.0f,
        -1.0f, 1.0f,
        1.0f, -1.0f,
        1.0f, 1.0f,
    };

    /**
     * This sentinel marks a texture id that is not generated yet; the upload task compares against
     * the literal -1, which equals it.
     */
    public static final int UNSET = -1;
    /**
     * It is notified after each onSurfaceChanged, so any thread waiting on it wakes once the
     * surface size is stored.
     */
    public final Object surfaceLock = new Object();
    protected OpenGLESContextManager glContextManager;
    protected PassThroughShader passThroughShader;
    protected GraySobelShader graySobelShader;
    protected GrayScaleAndLaplacianShader grayScaleAndLaplacianShader;
    /**
     * These hold the scaled image extent divided by the surface extent, as set by updateTransform.
     * Because the larger fit ratio is chosen, one of them is about 1 and the other is at least
     * about 1.
     */
    protected float scaleX;
    protected float scaleY;

    private final FloatBuffer vertexBuffer;
    private final FloatBuffer flippedVertexBuffer;
    /**
     * updateTransform rewrites textureBuffer; rotated270TextureBuffer is filled once in the
     * constructor and is never changed.
     */
    private final FloatBuffer textureBuffer;
    private final FloatBuffer rotated270TextureBuffer;
    private Rotation rotation;
    /**
     * Only the upload task sets this, to true, so after the first upload every draw re-runs the
     * passes on the latest texture.
     */
    private boolean frameAvailable = false;
    /**
     * This is a staging copy of the Y plane, allocated at width*height bytes from the first frame.
     */
    private ByteBuffer previewBuffer;
    private int imageWidth;
    private int imageHeight;
    private int surfaceWidth;
    private int surfaceHeight;
    private ScaleType scaleType = ScaleType.CENTER_CROP;
    /**
     * scaledTexture and edgeTexture are both allocated once at the scaled image size;
     * resultTexture points at whichever of the two gets drawn.
     */
    private FrameBufferTexture scaledTexture = null;
    private FrameBufferTexture resultTexture = null;
    private FrameBufferTexture edgeTexture = null;
    private int scaledWidth = 0;
    private int scaledHeight = 0;
    /**
     * These readback buffers are allocated on first use at the edge texture size and are reused
     * for every later frame.
     */
    private ByteBuffer rgbaBuffer = null;
    private ByteBuffer grayBuffer = null;

    // Preview frames arrive in Y-plane only format
    // encapsulating in a texture.
    private int previewTextureId = UNSET;

    // Output texture
    private int outputTextureId = UNSET;

    /**
     * These are the bounds from the last processed frame, in full-image pixels. They are null
     * before the first frame and are reset to null at the start of each processed frame.
     */
    private int[] contrastBounds = null;

    /**
     * runOnDraw carries GL work from other threads and is drained at the start of onDrawFrame on
     * the GL thread.
     */
    private final Queue<Runnable> runOnDraw;
    private final Queue<Runnable> runOnPostDraw;

    /**
     * cropRect is in full-image pixels. It must be set before the first processed frame, because
     * computeContrastBounds dereferences it.
     */
    private Rect cropRect;
    private boolean useGrayScaleAndLaplacian;
    private boolean contrastFlag;

    /**
     * A texture coordinate of 0 becomes trans and any other value becomes 1 - trans, which pulls
     * both edges inward. With trans 0.125, 0 becomes 0.125 and 1 becomes 0.875.
     */
    private float flipCoordinate(final float inp, final float trans) {
        return inp != 0.0f ? 1.0f - trans : trans;
    }

    /**
     * Builds GL objects only as their inputs become known. The pass-through shader comes first,
     * the scaled texture once a frame has set the image size, and the edge texture with both edge
     * shaders once the scaled size is non-zero. Each is built only while its field is null, so
     * after destroy the next draw rebuilds them all.
     */
    private void ensureFramebuffers() {
        if (glContextManager == null) {
            glContextManager = new OpenGLESContextManager();
            passThroughShader = new PassThroughShader(glContextManager);
        }

        if (scaledTexture == null && imageHeight != 0 && imageWidth != 0) {
            float scaleFactor = GPUSettings.getSettings().scaleFactor;
            // The scaled size is truncated and then bumped to even. With scale factor 0.5 and an
            // image of 1278x718, 639x359 becomes 640x360.
            scaledWidth  = (int) (scaleFactor * imageWidth);
            if (scaledWidth % 2 != 0) {
                ++scaledWidth;
            }
            scaledHeight = (int) (scaleFactor * imageHeight);
            if (scaledHeight % 2 != 0) {
                ++scaledHeight;
            }
            scaledTexture = new FrameBufferTexture(scaledWidth, scaledHeight);
        }
        if (edgeTexture == null && scaledWidth != 0 && scaledHeight != 0) {
            edgeTexture = new FrameBufferTexture(scaledWidth, scaledHeight);
            // The edge shaders get a new context manager that replaces the field, so they do not
            // share the pass-through shader's instance.
            glContextManager = new OpenGLESContextManager();
            graySobelShader = new GraySobelShader(glContextManager);
            grayScaleAndLaplacianShader = new GrayScaleAndLaplacianShader(glContextManager);
        }
    }

    public int[] getContrastBounds() {
        return contrastBounds;
    }

    public Rotation  getRotation(){
        return rotation;
    }

    /**
     * Renders src into dst's framebuffer with the Sobel shader at an edge strength of 0.5. It
     * leaves dst bound, so the caller restores the previous framebuffer and viewport.
     */
    private void applySobelPass(FrameBufferTexture srcTexture, FrameBufferTexture dstTexture) {
        GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER, dstTexture.mFrameBuffer);
        GLES20.glViewport(0, 0, dstTexture.mWidth, dstTexture.mHeight);

        GraySobelShader shader = graySobelShader;

        GLES20.glUseProgram( shader.getProgram());

        GLES20.glVertexAttribPointer( 0, 2, GLES20.GL_FLOAT, false, 0, flippedVertexBuffer);
        GLES20.glEnableVertexAttribArray( 0);
        GLES20.glVertexAttribPointer( 1, 2, GLES20.GL_FLOAT, false, 0, rotated270TextureBuffer);
        GLES20.glEnableVertexAttribArray( 1);

        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, srcTexture.mTexture);

        // The texel size lets the shader sample neighbours one pixel apart; for a 640-wide source
        // it is 1/640 = 0.0015625.
        float textWidthFactor = 1.0f / srcTexture.mWidth;
        float textHeightFactor = 1.0f / srcTexture.mHeight;
        GLES20.glUniform1f( shader.getTexelWidthUniform(), textWidthFactor);
        GLES20.glUniform1f( shader.getTexelHeightUniform(), textHeightFactor);
        GLES20.glUniform1f( shader.getEdgeStrengthUniform(), 0.5f);

        GLES20.glDrawArrays( GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);
    }

    /**
     * Draws into whatever framebuffer is bound, clearing it to gray first. It uses vertexBuffer
     * and textureBuffer, so it follows the rotation and scale type set by updateTransform.
     */
    private void drawTextureToScreen(final int textId) {
        if (textId == UNSET) {
            return;
        }
        int programId = passThroughShader.getProgram();
        GLES20.glUseProgram( programId);

        GLES20.glClearColor( 0.3f, 0.3f, 0.3f, 1.0f);
        GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glVertexAttribPointer( 0, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray( 0);
        GLES20.glVertexAttribPointer( 1, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray( 1);

        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, textId);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // make sure we don't accidentally have this texture bound elsewhere
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);
    }

    /**
     * The queue lock is held while tasks run, so a thread calling runOnDraw blocks until the queue
     * is drained.
     */
    private void runPendingTasks(final Queue<Runnable> tasks) {
        synchronized (tasks) {
            while (!tasks.isEmpty()) {
                tasks.poll().run();
            }
        }
    }

    /**
     * For 90 and 270 degrees the surface dimensions are swapped so they compare against the image
     * in its own orientation. The larger of the two ratios makes the image cover the surface. For
     * example, with a normal rotation, a 640x480 image on a 1920x1080 surface gives ratios 3 and
     * 2.25. It scales to 1920x1440, with scaleRateX 1 and scaleRateY 1.333. The upload task runs
     * this again when the frame width changes, which replaces values computed before any image
     * size was known.
     */
    private void updateTransform() {
        float scaledWidth = surfaceWidth;
        float scaledHeight = surfaceHeight;

        if (this.rotation == Rotation.ROTATION_270 || this.rotation == Rotation.ROTATION_90) {
            scaledHeight = this.surfaceWidth;
            scaledWidth = this.surfaceHeight;
        }

        float max = Math.max(scaledWidth / this.imageWidth, scaledHeight / this.imageHeight);
        float scaledImageWidth = Math.round(this.imageWidth * max);
        float scaledImageHeight = Math.round(this.imageHeight * max);
        float scaleRateX = scaledImageWidth / scaledWidth;
        float scaleRateY = scaledImageHeight / scaledHeight;
        this.scaleX = scaleRateX;
        this.scaleY = scaleRateY;

        float[] vertices;
        float[] texVert;

        vertices = CUBE_VERTICES;
        texVert = TextureRotationUtil.getRotation(this.rotation, false, false);

        // Each rate becomes a margin cut from both sides of that axis: a rate of 1.333 gives (1 -
        // 0.75) / 2 = 0.125, and a rate of 1 gives 0.
        if (scaleType == ScaleType.CENTER_CROP) {
            // crop the texture coordinates so the image fills the surface
            float distHorizontal = (1.0f - 1.0f / scaleRateX) / 2.0f;
            float distVertical = (1.0f - 1.0f / scaleRateY) / 2.0f;
            texVert = new float[]{
                    flipCoordinate(texVert[0], distHorizontal), flipCoordinate(texVert[1], distVertical),
                    flipCoordinate(texVert[2], distHorizontal), flipCoordinate(texVert[3], distVertical),
                    flipCoordinate(texVert[4], distHorizontal), flipCoordinate(texVert[5], distVertical),
                    flipCoordinate(texVert[6], distHorizontal), flipCoordinate(texVert[7], distVertical),
            };
        } else {
            // Here the texture stays whole and the quad shrinks instead. x is divided by
            // scaleRateY and y by scaleRateX, so rates 1 and 1.333 give x of ±0.75 and y of ±1.
            float[] mo = new float[8];
            mo[0] = vertices[0] / scaleRateY;
            mo[1] = vertices[1] / scaleRateX;
            mo[2] = vertices[2] / scaleRateY;
            mo[3] = vertices[3] / scaleRateX;
            mo[4] = vertices[4] / scaleRateY;
            mo[5] = vertices[5] / scaleRateX;
            mo[6] = vertices[6] / scaleRateY;
            mo[7] = vertices[7] / scaleRateX;
            vertices = mo;
        }

        // Rewinding to 0 after the put lets GL read the coordinates from the start of the buffer.
        this.vertexBuffer.clear();
        this.vertexBuffer.put(vertices).position(0);

        this.textureBuffer.clear();
        this.textureBuffer.put(texVert).position(0);
    }


    /**
     * Queues GL work for the GL thread under the same lock that runPendingTasks holds while it
     * drains the queue.
     */
    protected void runOnDraw(final Runnable runnable) {
        synchronized (this.runOnDraw) {
            this.runOnDraw.add(runnable);
        }
    }

    /**
     * This is the same pass as applySobelPass with the grayscale-and-Laplacian shader, which takes
     * no edge-strength uniform.
     */
    private void applyLaplacianPass(FrameBufferTexture srcTexture, FrameBufferTexture dstTexture) {
        GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER, dstTexture.mFrameBuffer);
        GLES20.glViewport(0, 0, dstTexture.mWidth, dstTexture.mHeight);

        GrayScaleAndLaplacianShader shader = grayScaleAndLaplacianShader;

        GLES20.glUseProgram( shader.getProgram());

        GLES20.glVertexAttribPointer( 0, 2, GLES20.GL_FLOAT, false, 0, flippedVertexBuffer);
        GLES20.glEnableVertexAttribArray( 0);
        GLES20.glVertexAttribPointer( 1, 2, GLES20.GL_FLOAT, false, 0, rotated270TextureBuffer);
        GLES20.glEnableVertexAttribArray( 1);

        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, srcTexture.mTexture);

        float textWidthFactor = 1.0f / srcTexture.mWidth;
        float textHeightFactor = 1.0f / srcTexture.mHeight;
        GLES20.glUniform1f( shader.getTexelWidthUniform(), textWidthFactor);
        GLES20.glUniform1f( shader.getTexelHeightUniform(), textHeightFactor);

        GLES20.glDrawArrays( GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);
    }

    /**
     * When inpBuffer is given, its backing array is used as the gray image. Otherwise the method
     * waits for GL to finish, reads the processed framebuffer as RGBA and keeps byte 0 of each
     * 4-byte pixel, the red channel. The crop is mapped into the processed size, passed to the
     * native routine, and the four results are mapped back to image pixels.
     */
    private int[] computeContrastBounds(FrameBufferTexture processedTextureObject,ByteBuffer inpBuffer,boolean rgbImage) {
        byte[] inpGrayBuffer;
        if(inpBuffer != null) {
            inpGrayBuffer = inpBuffer.array();
        }
        else {
            GLES20.glFinish();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, processedTextureObject.mFrameBuffer);
            GLES20.glViewport(0, 0, processedTextureObject.mWidth, processedTextureObject.mHeight);


            if (rgbaBuffer == null) {
                rgbaBuffer = ByteBuffer.allocateDirect(processedTextureObject.mWidth * processedTextureObject.mHeight * 4);
                rgbaBuffer.order(ByteOrder.LITTLE_ENDIAN);
            }
            GLES20.glReadPixels(0, 0, processedTextureObject.mWidth, processedTextureObject.mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgbaBuffer);

            byte[] rgbaBufferBytes = rgbaBuffer.array();

            if (grayBuffer == null) {
                grayBuffer = ByteBuffer.allocateDirect(processedTextureObject.mWidth * processedTextureObject.mHeight);
                grayBuffer.order(ByteOrder.nativeOrder());
            }
            int rbgaIndex = 0;
            inpGrayBuffer = grayBuffer.array();
            int totalLen = processedTextureObject.mWidth * processedTextureObject.mHeight;
            for (int i = 0; i < totalLen; i++) {
                inpGrayBuffer[i] = rgbaBufferBytes[rbgaIndex];
                rbgaIndex += 4;
            }
        }
        int [] retBoundary       = new int[4];
        int divider =  GPUSettings.getSettings().contrastFactorDivider;

        int cropsInPassedImageDim[] = new int[4];
        // One factor taken from the widths serves both axes. With a 640-wide texture and a
        // 1280-wide image it is 0.5, so a crop left of 100 becomes 50, and a returned 60 becomes
        // 120.
        float cropScaleFactor = (float)processedTextureObject.mWidth/(float)imageWidth;
        cropsInPassedImageDim[0] = (int)(cropRect.left*cropScaleFactor);
        cropsInPassedImageDim[1] = (int)(cropRect.top*cropScaleFactor);
        cropsInPassedImageDim[2] = (int)(cropRect.right*cropScaleFactor);
        cropsInPassedImageDim[3] = (int)(cropRect.bottom*cropScaleFactor);
        GPUImageNativeLibrary.ContrastFactor(inpGrayBuffer,processedTextureObject.mWidth,processedTextureObject.mHeight,cropsInPassedImageDim,contrastFlag,divider,retBoundary);
        retBoundary[0] = (int)((float)retBoundary[0]/cropScaleFactor);
        retBoundary[1] = (int)((float)retBoundary[1]/cropScaleFactor);
        retBoundary[2] = (int)((float)retBoundary[2]/cropScaleFactor);
        retBoundary[3] = (int)((float)retBoundary[3]/cropScaleFactor);

        return retBoundary;
    }

    /**
     * Stores the crop in image pixels, whether the Laplacian pass replaces Sobel, and the contrast
     * flag that goes to the native routine; the next processed frame uses them.
     */
    public void setCropRegion(Rect _r,boolean _useLap,boolean _useContrast) {
        cropRect                = _r;
        useGrayScaleAndLaplacian = _useLap;
        contrastFlag            =_useContrast;
    }

    /**
     * The buffers are direct and in native order, at 4 bytes per float, so GL can read them.
     * textureBuffer stays empty until setRotation calls updateTransform to fill it.
     */
    public PreviewImageRenderer() {

        this.contrastBounds = null;
        this.runOnDraw = new LinkedList<>();
        this.runOnPostDraw = new LinkedList<>();

        this.vertexBuffer = ByteBuffer.allocateDirect(CUBE_VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		 this.vertexBuffer.put(CUBE_VERTICES);
		this.vertexBuffer.position(0);

        this.flippedVertexBuffer = ByteBuffer.allocateDirect(FLIPPED_CUBE_VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		this.flippedVertexBuffer.put(FLIPPED_CUBE_VERTICES);
		this.flippedVertexBuffer.position(0);

        this.textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.rotated270TextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_ROTATED_270.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.rotated270TextureBuffer.clear();
        this.rotated270TextureBuffer.put(TextureRotationUtil.TEXTURE_ROTATED_270).position(0);

        // choose the default
        setRotation(Rotation.NORMAL);
    }

    /**
     * Draws the luminance preview texture into the currently bound framebuffer; the caller chooses
     * the target and viewport.
     */
    private void drawPreviewTexture() {
        int program = passThroughShader.getProgram();
        GLES20.glUseProgram( program);

        GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, flippedVertexBuffer);
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 0, rotated270TextureBuffer);
        GLES20.glEnableVertexAttribArray(1);

        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, previewTextureId);
        GLES20.glDrawArrays( GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);
    }

    /**
     * The viewport at the scaled size downsamples the preview, using the linear filtering set when
     * the texture was created. Saving and restoring the framebuffer binding and viewport leaves
     * the screen's state unchanged for the later draw.
     */
    private void renderToScaledTexture() {
        int[] previousFBO = new int[1];
        int[] previousVP = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previousFBO, 0);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, previousVP,   0);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, scaledTexture.mFrameBuffer);
        GLES20.glViewport(0, 0, scaledTexture.mWidth, scaledTexture.mHeight);
        drawPreviewTexture();

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,previousFBO[0]);
        GLES20.glViewport(previousVP[0], previousVP[1], previousVP[2], previousVP[3]);
    }

    /**
     * Frees each GL object and resets its field to null or UNSET. Clearing glContextManager
     * together with passThroughShader makes ensureFramebuffers rebuild both on the next draw.
     */
    @Override
    public final synchronized void destroy() {

        if (scaledTexture != null) {
            scaledTexture.destroy();
            scaledTexture = null;
        }

        if (outputTextureId != UNSET) {
            int[] delTex = new int[1];
            delTex[0] = outputTextureId;
            GLES20.glDeleteTextures(1, delTex, 0);
            outputTextureId = UNSET;
        }

        if (previewTextureId != UNSET) {
            int[] delTex = new int[1];
            delTex[0] = previewTextureId;
            GLES20.glDeleteTextures(1, delTex, 0);
            previewTextureId = UNSET;
        }

        if ( passThroughShader != null) {
            passThroughShader.destroy();
            passThroughShader = null;
            glContextManager = null;
        }

        if ( edgeTexture != null) {
            edgeTexture.destroy();
            edgeTexture = null;
        }
        if ( graySobelShader != null) {
            graySobelShader.destroy();
            graySobelShader = null;
        }
        if ( grayScaleAndLaplacianShader != null) {
            grayScaleAndLaplacianShader.destroy();
            grayScaleAndLaplacianShader = null;
        }
    }

    /**
     * Pending uploads run first, so the passes see the newest frame. The GL objects are then
     * ensured, the passes run, the result may be drawn, and the post-draw tasks run last.
     */
    @Override
    public synchronized void onDrawFrame(final GL10 gl) {
        this.runPendingTasks(this.runOnDraw);
        ensureFramebuffers();
        if ( frameAvailable) {
            if ( previewTextureId != UNSET && scaledTexture != null) {
                renderToScaledTexture();
            }
            // Clearing these first means that a frame whose edge pass does not run leaves no stale
            // result or bounds.
            resultTexture = null;
            contrastBounds = null;

            if (scaledTexture != null) {
                int[] previousFBO = new int[1];
                int[] previousVP = new int[4];
                GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previousFBO, 0);
                GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, previousVP, 0);

                if (edgeTexture != null) {
                    //  use the scaledTexture as input and render to edgeTexture.
                    if (useGrayScaleAndLaplacian) {
                        applyLaplacianPass(scaledTexture, edgeTexture);
                    } else {
                        applySobelPass(scaledTexture, edgeTexture);
                    }

                    resultTexture = edgeTexture;
                    // This setting is passed as the rgbImage argument; passing null as the buffer
                    // forces the GPU readback path.
                    boolean inpIsRgb = GPUSettings.getSettings().enableRgbSobelOLC;
                    contrastBounds = computeContrastBounds(edgeTexture, null, inpIsRgb);
                }
                // Restoring the saved binding makes the optional screen draw below target the
                // surface's framebuffer rather than edgeTexture.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFBO[0]);
                GLES20.glViewport(previousVP[0], previousVP[1], previousVP[2], previousVP[3]);
            }

        } // frame available
        // Falls back to the scaled texture when there is no edge result. Nothing is drawn when
        // neither exists yet.
        if (GPUSettings.getSettings().showProcessedImageAndBounds == true) {
            if ( resultTexture == null) {
                resultTexture = scaledTexture;
            }
            if ( resultTexture != null) {
                drawTextureToScreen( resultTexture.mTexture);
            }
        }

        this.runPendingTasks(this.runOnPostDraw);
    }

    /**
     * Runs on the caller's thread and only queues work. A task is added only when the queue is
     * empty, so frames that arrive while one is pending are dropped. The task reads the caller's
     * array later on the GL thread, taking only the first width*height bytes.
     */
    @Override
    public void onPreviewFrame(final byte[] frame, final int width, final int height) {
        if (this.previewBuffer == null) {
            this.previewBuffer = ByteBuffer.allocateDirect( width * height);
            this.previewBuffer.order( ByteOrder.nativeOrder());
        }
        if (this.runOnDraw.isEmpty()) {
            this.runOnDraw(new Runnable() {

                @Override
                public void run() {
                    PreviewImageRenderer.this.previewBuffer.clear();
                    PreviewImageRenderer.this.previewBuffer.put(frame, 0, width * height);
                    PreviewImageRenderer.this.previewBuffer.position(0);
                    // The first upload allocates a luminance texture with linear filtering and
                    // edge clamping. Later uploads overwrite it in place with glTexSubImage2D,
                    // which writes into the storage sized by the first frame.
                    if (PreviewImageRenderer.this.previewTextureId == -1) {
                        int []textures = new int[1];
                        GLES20.glGenTextures( 1, textures, 0);
                        int textId = textures[0];
                        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, textId);
                        GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                        GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                        GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexImage2D( GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, PreviewImageRenderer.this.previewBuffer);
                        PreviewImageRenderer.this.previewTextureId = textId;
                    } else {
                        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, PreviewImageRenderer.this.previewTextureId);
                        GLES20.glTexSubImage2D( GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, PreviewImageRenderer.this.previewBuffer);
                    }

                    PreviewImageRenderer.this.frameAvailable = true;
                    // Only a change in width updates the image size and transform; scaledTexture
                    // and edgeTexture keep the sizes they were created with.
                    if ( PreviewImageRenderer.this.imageWidth != width) {
                        PreviewImageRenderer.this.imageWidth = width;
                        PreviewImageRenderer.this.imageHeight = height;
                        PreviewImageRenderer.this.updateTransform();
                    }
                }
            });
        }
    }

    /**
     * Stores the size, sets the viewport, recomputes the transform for the new aspect, and then
     * wakes any thread waiting on surfaceLock.
     */
    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        surfaceWidth = width;
        surfaceHeight = height;

        GLES20.glViewport( 0, 0, width, height);
        updateTransform();
        synchronized (surfaceLock)
        {
            surfaceLock.notifyAll();
        }
    }

    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
        // Black is the clear colour until the first drawTextureToScreen sets gray, and depth
        // testing is off because only flat quads are drawn.
        GLES20.glClearColor( 0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glDisable( GLES20.GL_DEPTH_TEST);
    }

    /**
     * updateTransform makes no GL calls, which lets the constructor call this before any GL
     * context exists.
     */
    @Override
    public void setRotation(final Rotation rotation) {
        this.rotation = rotation;
        updateTransform();
    }

    @Override
    public void setScaleType(final ScaleType scaletype) {
        this.scaleType = scaletype;
        updateTransform();
    }

}
