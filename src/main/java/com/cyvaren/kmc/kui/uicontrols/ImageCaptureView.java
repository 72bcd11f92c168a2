package com.cyvaren.kmc.kui.uicontrols;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.KUTLog;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Camera preview with still capture, through the platform camera (the back camera). The camera is
 * open while the view is attached to a window and the CAMERA permission is granted; preview frames
 * go to the preview listeners (capture experiences) and each picture taken goes, upright, to the
 * capture listeners.
 */
@SuppressWarnings("deprecation")
public class ImageCaptureView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback,
        Camera.PictureCallback, com.cyvaren.mobile.sdk.cameraapi.CaptureView {

    /** Receives each preview frame: NV21 bytes, the frame size, and the turn that makes it upright. */
    public interface PreviewFrameListener {
        void onPreviewFrame(byte[] nv21, int width, int height, int rotationDegrees);
    }

    private static final String TAG = "ImageCaptureView";

    private final SurfaceView surfaceView;
    private final List<ImageCapturedEventListener> captureListeners = new CopyOnWriteArrayList<>();
    private final List<PreviewFrameListener> frameListeners = new CopyOnWriteArrayList<>();
    private Camera camera;
    private Camera.Size previewSize;
    private int rotationDegrees;
    private boolean surfaceReady;
    private boolean takingPicture;

    public ImageCaptureView(Context context) {
        this(context, null);
    }

    public ImageCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    public void addOnImageCapturedEventListener(ImageCapturedEventListener listener) {
        if (listener != null && !captureListeners.contains(listener)) {
            captureListeners.add(listener);
        }
    }

    public void removeOnImageCapturedEventListener(ImageCapturedEventListener listener) {
        captureListeners.remove(listener);
    }

    public void addPreviewFrameListener(PreviewFrameListener listener) {
        if (listener != null && !frameListeners.contains(listener)) {
            frameListeners.add(listener);
        }
    }

    public void removePreviewFrameListener(PreviewFrameListener listener) {
        frameListeners.remove(listener);
    }

    /** Takes a still picture now; ignored while the camera is closed or a picture is being taken. */
    public void forceTakePicture() {
        if (camera == null) {
            KUTLog.e(TAG, "forceTakePicture: the camera is not open");
            return;
        }
        if (takingPicture) {
            return;
        }
        takingPicture = true;
        try {
            camera.takePicture(null, null, this);
        } catch (RuntimeException e) {
            takingPicture = false;
            KUTLog.e(TAG, "takePicture failed: " + e.getMessage());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        openCamera();
    }

    @Override
    protected void onDetachedFromWindow() {
        releaseCamera();
        super.onDetachedFromWindow();
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            KUTLog.e(TAG, "no CAMERA permission, the camera stays closed");
            return;
        }
        int id = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                id = i;
                break;
            }
        }
        try {
            camera = id >= 0 ? Camera.open(id) : Camera.open();
        } catch (RuntimeException e) {
            KUTLog.e(TAG, "the camera could not be opened: " + e.getMessage());
            camera = null;
        }
        if (camera == null) {
            return;
        }
        if (id >= 0) {
            Camera.getCameraInfo(id, info);
        }
        rotationDegrees = (info.orientation - displayDegrees() + 360) % 360;
        camera.setDisplayOrientation(rotationDegrees);
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        previewSize = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
        if (surfaceReady) {
            startPreview();
        }
    }

    private int displayDegrees() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            KUTLog.e(TAG, "the preview could not start: " + e.getMessage());
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            previewSize = null;
        }
        takingPicture = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (data == null || cam == null || frameListeners.isEmpty()) {
            return;
        }
        // The size is read once per opened camera, not on every frame.
        Camera.Size size = cam == camera && previewSize != null ? previewSize : cam.getParameters().getPreviewSize();
        if (size == null || data.length < size.width * size.height * 3 / 2) {
            return;
        }
        for (PreviewFrameListener listener : frameListeners) {
            listener.onPreviewFrame(data, size.width, size.height, rotationDegrees);
        }
    }

    /** The still picture (JPEG): decoded, turned upright and handed to the capture listeners. */
    @Override
    public void onPictureTaken(byte[] data, Camera cam) {
        takingPicture = false;
        if (cam != null && surfaceReady) {
            // The preview stops when a picture is taken.
            startPreview();
        }
        Bitmap bitmap = data == null || data.length == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            KUTLog.e(TAG, "the camera returned no picture");
            return;
        }
        deliverCapture(new Image(rotate(bitmap, rotationDegrees)));
    }

    /** Hands a captured image to the capture listeners. */
    public void deliverCapture(Image image) {
        IImagesCaptured captured = () -> image;
        for (ImageCapturedEventListener listener : captureListeners) {
            listener.onImageCaptured(captured);
        }
    }

    /** Turns the bitmap clockwise by the given degrees (a multiple of 90), recycling the original. */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (turned != bitmap) {
            bitmap.recycle();
        }
        return turned;
    }
}
