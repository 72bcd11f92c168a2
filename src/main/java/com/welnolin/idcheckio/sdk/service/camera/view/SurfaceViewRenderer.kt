package com.welnolin.idcheckio.sdk.service.camera.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.view.Surface
import com.welnolin.idcheckio.sdk.bean.Characteristics
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.camera.CameraHandler
import com.welnolin.idcheckio.sdk.service.camera.ICameraCallback
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.video.MediaMuxerCaptureWrapper
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.opengles.GL10

/**
 * Camera preview view. It owns the external texture the camera draws into (handed to the camera
 * service through the CameraHandler as MSG_SET_SURFACE_TEXTURE), draws each frame on screen and,
 * while recording, into the video encoder's input surface as well.
 */
@SuppressLint("ViewConstructor")
class SurfaceViewRenderer(
    context: Context,
    private val cameraHandler: CameraHandler,
    private val characteristics: Characteristics,
    private val cameraCallback: ICameraCallback,
    private val isPortrait: Boolean
) : GLSurfaceView(context), GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    var mSurfaceTexture: SurfaceTexture? = null
        private set
    var surface: Surface? = null
        private set

    private var textureId = 0
    private var program = 0
    private val texMatrix = FloatArray(16)
    private val vertices: FloatBuffer = floatBuffer(floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f))
    private val texCoords: FloatBuffer = floatBuffer(floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f))

    private var mediaMuxer: MediaMuxerCaptureWrapper? = null
    @Volatile private var recordingRequested = false
    private var encoderSurface: EGLSurface = EGL14.EGL_NO_SURFACE

    init {
        setEGLContextClientVersion(2)
        setRenderer(this)
        renderMode = RENDERMODE_WHEN_DIRTY
    }

    fun setMediaMuxer(wrapper: MediaMuxerCaptureWrapper) {
        mediaMuxer = wrapper
    }

    fun startRecording() {
        recordingRequested = true
    }

    /** The encoder is finished on the GL thread, after the last frame it was given. */
    fun stopRecording() {
        recordingRequested = false
        queueEvent { releaseEncoder() }
    }

    override fun onSurfaceCreated(gl: GL10?, config: javax.microedition.khronos.egl.EGLConfig?) {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        textureId = textures[0]
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        program = buildProgram()
        surface?.release()
        mSurfaceTexture?.release()
        val st = SurfaceTexture(textureId)
        characteristics.previewSize?.let { st.setDefaultBufferSize(it.width, it.height) }
        mSurfaceTexture = st
        surface = Surface(st)
        LoggingService.writeLog(TAG, "onSurfaceCreated(portrait=$isPortrait)", EnumLogLevel.DEBUG)
        cameraHandler.sendMessage(cameraHandler.obtainMessage(CameraHandler.MSG_SET_SURFACE_TEXTURE, st))
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
    }

    override fun onDrawFrame(gl: GL10?) {
        val st = mSurfaceTexture ?: return
        st.updateTexImage()
        st.getTransformMatrix(texMatrix)
        drawTexture()
        if (recordingRequested) drawToEncoder(st.timestamp)
    }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
        requestRender()
    }

    private fun drawToEncoder(timestamp: Long) {
        val wrapper = mediaMuxer ?: return
        val display = EGL14.eglGetCurrentDisplay()
        val screenDraw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW)
        val screenRead = EGL14.eglGetCurrentSurface(EGL14.EGL_READ)
        val context = EGL14.eglGetCurrentContext()
        if (!wrapper.isStarted) {
            val size = characteristics.previewSize ?: return
            val width = if (isPortrait) size.height else size.width
            val height = if (isPortrait) size.width else size.height
            wrapper.prepare(width, height, cameraCallback)
            encoderSurface = EGL14.eglCreateWindowSurface(display, recordableConfig(display), wrapper.inputSurface, intArrayOf(EGL14.EGL_NONE), 0)
        }
        if (encoderSurface == EGL14.EGL_NO_SURFACE) return
        val screenViewport = IntArray(4)
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, screenViewport, 0)
        EGL14.eglMakeCurrent(display, encoderSurface, encoderSurface, context)
        val encoderSize = IntArray(2)
        EGL14.eglQuerySurface(display, encoderSurface, EGL14.EGL_WIDTH, encoderSize, 0)
        EGL14.eglQuerySurface(display, encoderSurface, EGL14.EGL_HEIGHT, encoderSize, 1)
        GLES20.glViewport(0, 0, encoderSize[0], encoderSize[1])
        drawTexture()
        EGLExt.eglPresentationTimeANDROID(display, encoderSurface, timestamp)
        EGL14.eglSwapBuffers(display, encoderSurface)
        EGL14.eglMakeCurrent(display, screenDraw, screenRead, context)
        GLES20.glViewport(screenViewport[0], screenViewport[1], screenViewport[2], screenViewport[3])
        wrapper.drain(false)
    }

    private fun releaseEncoder() {
        if (encoderSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(EGL14.eglGetCurrentDisplay(), encoderSurface)
            encoderSurface = EGL14.EGL_NO_SURFACE
        }
        mediaMuxer?.stop()
        mediaMuxer = null
    }

    private fun recordableConfig(display: android.opengl.EGLDisplay): EGLConfig? {
        val attributes = intArrayOf(
            EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE
        )
        val configs = arrayOfNulls<EGLConfig>(1)
        val count = IntArray(1)
        EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0)
        return configs[0]
    }

    private fun drawTexture() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glUseProgram(program)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
        val position = GLES20.glGetAttribLocation(program, "aPosition")
        val coord = GLES20.glGetAttribLocation(program, "aTexCoord")
        GLES20.glEnableVertexAttribArray(position)
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices)
        GLES20.glEnableVertexAttribArray(coord)
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 0, texCoords)
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    private fun buildProgram(): Int {
        val vertex = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER)
        val fragment = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER)
        return GLES20.glCreateProgram().also {
            GLES20.glAttachShader(it, vertex)
            GLES20.glAttachShader(it, fragment)
            GLES20.glLinkProgram(it)
        }
    }

    private fun compile(type: Int, source: String): Int = GLES20.glCreateShader(type).also {
        GLES20.glShaderSource(it, source)
        GLES20.glCompileShader(it)
    }

    companion object {
        private const val TAG = "SurfaceViewRenderer"
        private const val EGL_RECORDABLE_ANDROID = 0x3142
        private const val VERTEX_SHADER = """
            attribute vec4 aPosition;
            attribute vec4 aTexCoord;
            uniform mat4 uTexMatrix;
            varying vec2 vTexCoord;
            void main() {
                gl_Position = aPosition;
                vTexCoord = (uTexMatrix * aTexCoord).xy;
            }"""
        private const val FRAGMENT_SHADER = """
            #extension GL_OES_EGL_image_external : require
            precision mediump float;
            varying vec2 vTexCoord;
            uniform samplerExternalOES sTexture;
            void main() {
                gl_FragColor = texture2D(sTexture, vTexCoord);
            }"""

        private fun floatBuffer(values: FloatArray): FloatBuffer =
            ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
                put(values)
                position(0)
            }
    }
}
