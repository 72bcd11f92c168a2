/*
 * A camera preview SurfaceView for OCR capture; the constructor opens a camera of the requested
 * facing through its own CameraManager. onMeasure picks the preview size closest to the screen
 * aspect ratio and sizes the view to cover the space it is offered. surfaceChanged then applies
 * preview size, picture size, frame rate, focus mode and display orientation before starting the
 * preview. takeSnapshot captures a JPEG, crops it to the view's aspect, rotates it by the sensor
 * orientation and hands it to OCRFragment.photoReady. The camera is released when the surface is
 * destroyed and reopened on the next surfaceCreated.
 */
package com.fintech.digitaljourneysdk.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.fintech.digitaljourneysdk.OCR.OCRFragment;
import com.fintech.digitaljourneysdk.OCR.OCRParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "Camera preview";

    /**
     * Diagnostic trail appended at each camera step; getLogs returns it after the CameraManager's
     * log.
     */
    private final StringBuilder logs;

    private final OCRParams mOptions;
    /**
     * Receives each decoded snapshot through photoReady.
     */
    private final OCRFragment mSource;
    /**
     * Opens the camera; its openedCameraId tells the rotation code which camera's info to read.
     */
    private final CameraManager cameraManager;
    private final Context mContext;
    private final boolean mDisplayRectangle;
    /**
     * Camera.CameraInfo facing constant passed to CameraManager when opening.
     */
    private final int mCameraFacing;

    private SurfaceHolder mHolder;
    private double mRatio;
    private Bitmap mBitmap;
    private Rect guidingRect;

    /**
     * Filled by obtainACamera and read by onMeasure and getOptimalPictureSize, so a camera must be
     * open first.
     */
    private List<Camera.Size> mSupportedPreviewSizes;
    private List<Camera.Size> mSupportedPictureSizes;
    /**
     * Chosen in onMeasure; surfaceChanged and preview-frame conversion dereference it, so
     * measuring must come before the surface is configured.
     */
    private Camera.Size mPreviewSize;
    private Camera.Size mPictureSize;

    /**
     * Fetched and updated in surfaceChanged; preview-frame conversion reads the preview format
     * from it.
     */
    private Camera.Parameters mParameters;
    /**
     * Null until obtainACamera succeeds, and null again after releaseCamera.
     */
    private Camera mCamera;


    /**
     * Opens the camera at once, so the supported sizes exist before the first measure pass; the
     * context must be an Activity for the casts in the sizing code.
     */
    public CameraPreview(Context mApplicationContext,
                         OCRParams options,
                         OCRFragment source,
                         boolean displayRectangle,
                         int cameraFacing) {
        super(mApplicationContext);

        logs = new StringBuilder();
        cameraManager = new CameraManager(mApplicationContext);
        mContext = mApplicationContext;

        mOptions = options;
        mSource = source;
        mDisplayRectangle = displayRectangle;
        mCameraFacing = cameraFacing;

        setWillNotDraw(false); // This allows us to make our own draw calls to this canvas
        // Places this surface above other SurfaceViews in the same window while keeping it below
        // the window itself.
        setZOrderMediaOverlay(true);

        obtainACamera();
    }

    /**
     * Height over width of the measured view, set in getOptimalPreviewSize and used to crop
     * snapshots.
     */
    private float viewRatio;
    /**
     * Screen height over width, refreshed on each getOptimalPreviewSize call.
     */
    private float targetRatio;

    private Bitmap getBitmapFromByte(byte[] data) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        // inMutable yields a mutable bitmap; inPurgeable and inInputShareable are legacy hints
        // that newer Android versions ignore.
        options.inMutable = true;

        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

        Matrix matrix = new Matrix();
        // Rotated by the sensor orientation of the camera that took the picture.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Reads the sensor orientation of the camera this view's CameraManager opened.
        Camera.getCameraInfo(cameraManager.openedCameraId, cameraInfo);
        matrix.postRotate(cameraInfo.orientation);

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // Crops the largest region whose width over height equals viewRatio: for a 4000x3000 JPEG
        // and viewRatio 1.778, 3000*1.778 = 5333 exceeds 4000, so the crop becomes 4000x2250.
        int cropWidth = (int) (bitmap.getHeight() * viewRatio);
        int cropHeight = bitmap.getHeight();
        if (cropWidth > bitmap.getWidth()) {
            cropWidth = bitmap.getWidth();
            cropHeight = (int) (cropWidth / viewRatio);
        }

        // The crop starts at row height minus cropHeight, which keeps the bottom of the frame (row
        // 750 in the example). The matrix then rotates it, so a 90-degree sensor turns 4000x2250
        // into 2250x4000; true enables filtering.
        Bitmap bitmapRot = Bitmap.createBitmap(bitmap, 0,
                bitmap.getHeight() - cropHeight,
                cropWidth,
                cropHeight,
                matrix,
                true);

        return bitmapRot;
    }

    /**
     * Needs mParameters and mPreviewSize from surfaceChanged; YuvImage accepts only NV21 and YUY2,
     * so any other preview format throws IllegalArgumentException.
     */
    private Bitmap getBitmapFromByteFromPreview(byte[] rawImage) throws IOException {
        /*
         * Converts a raw preview frame into a bitmap by compressing it to JPEG first.
         */

        // a variable to control the actual compression ratio
        int compressRatio = 100;

        int format = mParameters.getPreviewFormat();
        YuvImage image = new YuvImage(rawImage, format, mPreviewSize.width, mPreviewSize.height, null);
        ByteArrayOutputStream dst = new ByteArrayOutputStream();
        // The whole frame is compressed to JPEG at quality 100 first, because BitmapFactory cannot
        // decode raw YUV data.
        image.compressToJpeg(new Rect(0, 0, mPreviewSize.width, mPreviewSize.height), compressRatio, dst);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inMutable = true;

        Bitmap bitmap = BitmapFactory.decodeByteArray(dst.toByteArray(), 0, dst.toByteArray().length, options);

        dst.flush();
        dst.close();

        return bitmap;
    }

    /**
     * Returns the first listed rate within 20 to 40, else the last listed rate, else 0 for an
     * empty list; for example, [15, 24, 30] gives 24 and [10, 15, 60] gives 60.
     */
    private int getOptimalFrameRate(Camera.Parameters parameters) {
        List<Integer> frameRateList = parameters.getSupportedPreviewFrameRates();

        // we only accept 20 to 40 fps
        for (int value : frameRateList) {
            if (value >= 20 && value <= 40) {
                return value;
            }
        }

        if (frameRateList.size() == 0) {
            return 0;
        } else {
            // no rate in range, use the last supported one
            return frameRateList.get(frameRateList.size() - 1);
        }
    }

    /**
     * Also sets targetRatio and viewRatio as side effects, even when sizes is null; w and h are
     * the view's resolved measurements, and a context that is not an Activity makes the cast throw
     * ClassCastException.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext())
                .getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);

        targetRatio = (float) metrics.heightPixels / metrics.widthPixels;
        viewRatio = (float) h / (float) w;

        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        // Find the size whose aspect ratio is closest to the screen's
        for (Camera.Size size : sizes) {

            double ratio = (double) size.height / size.width;
            // Inverting gives width over height of the camera size, which is compared with the
            // screen's height over width: on a 1080x1920 screen (1.778), 1920x1080 scores 0 and
            // 640x480 scores 0.444.
            ratio = 1 / ratio;

            double diff = Math.abs(ratio - targetRatio);
            // The strict comparison keeps the earliest of several sizes with equal difference.
            if (diff < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(ratio - targetRatio);
            }
        }

        return optimalSize;
    }

    /**
     * Surface holder setup and camera obtain
     */
    private void obtainACamera() {
        // Repeat calls keep the current camera; only after releaseCamera sets mCamera to null is a
        // new one opened.
        if (mCamera == null) {
            // Install a SurfaceHolder.Callback so we get notified when the
            // underlying surface is created and destroyed.
            mHolder = getHolder();
            // Registers for surface lifecycle callbacks before the camera is opened.
            mHolder.addCallback(this);

            // Obtain a camera instance
            mCamera = cameraManager.getCameraInstance(mCameraFacing);
            // getCameraInstance returns null when no camera could be opened; the getParameters
            // call then throws NullPointerException, which surfaceCreated catches but the
            // constructor lets escape.
            mSupportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
            mSupportedPictureSizes = mCamera.getParameters().getSupportedPictureSizes();

            // Lists all supported preview sizes
            for (Camera.Size s : mSupportedPreviewSizes) {
                logs.append("Supported size W:" + s.width + ", H:" + s.height + "\n");
                Log.d(TAG, "Supported size W:" + s.width + ", H:" + s.height);
            }

            // Lists all supported picture sizes
            for (Camera.Size s : mSupportedPictureSizes) {
                logs.append("Supported PICTURE size W:" + s.width + ", H:" + s.height + "\n");
                Log.d(TAG, "Supported PICTURE size W:" + s.width + ", H:" + s.height);
            }
        }
    }

    /**
     * takePicture stops the preview, so call this after a snapshot to resume it; it needs an open
     * camera.
     */
    public void continuePreview() {
        mCamera.startPreview();
    }

    public String getLogs() {
        return cameraManager.getLogs() + logs.toString();
    }

    /**
     * Tries an exact match with the preview size first. Next it takes the closest aspect ratio
     * among sizes whose area lies strictly between 600x600 and 1200x1200, accepted only when the
     * difference is under 0.2. Failing both, it returns the closest ratio overall, or null if the
     * list is empty.
     */
    protected Camera.Size getOptimalPictureSize(Camera.Size selectedPreviewSize) {
        // firstly, use the picture size equal to the preview size
        // secondly, the nearest screen aspect ratio size within the preferred resolution range
        // thirdly, the nearest screen aspect ratio size

        for (Camera.Size s : mSupportedPictureSizes) {
            // Camera.Size equality compares width and height.
            if (s.equals(selectedPreviewSize)) {
                return s;
            }
        }

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext())
                .getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);

        // Screen height over width is compared with picture width over height, so a portrait
        // screen is matched against sizes given as width by height.
        float screenRatio = (float) metrics.heightPixels / (float) metrics.widthPixels;
        Camera.Size sameRatioSize = null;
        Camera.Size nearRatioMaxSizeSize = null;
        float minDiff = Float.MAX_VALUE;
        float sameRatioDiff = Float.MAX_VALUE;

        for (Camera.Size iSize : mSupportedPictureSizes) {
            float sizeRatio = (float) iSize.width / (float) iSize.height;
            float ratioDiff = Math.abs(screenRatio - sizeRatio);

            // remember the nearest ratio so far
            if (ratioDiff <= minDiff) {
                // Because the comparison is <=, later sizes win ties both here and in the range
                // check below.
                minDiff = ratioDiff;
                nearRatioMaxSizeSize = iSize;
            }

            // remember the nearest ratio among sizes in the preferred resolution range
            if (iSize.width * iSize.height > 600 * 600 && iSize.width * iSize.height < 1200 * 1200
                    && ratioDiff <= sameRatioDiff) {
                sameRatioSize = iSize;
                sameRatioDiff = ratioDiff;
            }
        }

        // Example: a 1080x1920 screen (1.778) with sizes 4000x3000, 1280x720 and 1600x1200 and no
        // preview match. 1280x720 has area 921600, inside the range, and difference 0, so it is
        // returned; 1600x1200 (area 1920000) falls outside the range.
        if (sameRatioSize != null && sameRatioDiff < 0.2) {
            return sameRatioSize;
        }

        return nearRatioMaxSizeSize;
    }

    /**
     * Returns null after releaseCamera until a camera is reopened.
     */
    public Camera getUsedCamera() {
        return mCamera;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (mSupportedPreviewSizes != null) {
            // Choosing the preview size also sets viewRatio, which later snapshot cropping relies
            // on.
            mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes, width, height);
        }

        if (mPreviewSize != null) {
            float ratio;
            // ratio is long side over short side, so it is at least 1 whichever way the size is
            // reported.
            if (mPreviewSize.height >= mPreviewSize.width)
                ratio = (float) mPreviewSize.height / (float) mPreviewSize.width;
            else
                ratio = (float) mPreviewSize.width / (float) mPreviewSize.height;

            // Fills the width first and grows to fill the height when needed: offered 1080x2200
            // with a 1920x1080 preview, ratio 1.778 gives 1920 < 2200, so the view becomes about
            // 1237x2200 and extends past the offered width.
            float newWidth = width;
            float newHeight = width * ratio;
            if (newHeight < height) {
                newHeight = height;
                newWidth = height / ratio;
            }

            setMeasuredDimension((int) newWidth, (int) newHeight);

            // The logged height is width*ratio even when the height branch changed the dimensions.
            Log.d("camera_preview", "On measure triggered, setting W:" + width + ", H:" + (int) (width * ratio));
            logs.append("On measure triggered, setting W:" + width + ", H:" + (int) (width * ratio) + "\n");
        } else {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            getBitmapFromByteFromPreview(data);
        } catch (Exception ignored) {
        }
    }

    /**
     * Stops the preview and clears the preview callback before release, then sets mCamera to null so
     * obtainACamera can open a camera again.
     */
    public void releaseCamera() {
        // Because the Camera object is a shared resource, it's very
        // important to release it when the activity is paused.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
            logs.append("Camera released \n");
        }
    }

    /**
     * Runs after surfaceCreated and on every size change, and returns early without an open camera
     * or a surface. Any configuration failure is logged and leaves the preview stopped.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder,
                               int format,
                               int width,
                               int height) {
        logs.append("Surface changed");
        if (mCamera == null) return;
        // surface does not exist
        if (mHolder.getSurface() == null) return;

        // stop preview before making changes
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
            logs.append("Not critical, could not stop preview, maybe not existing preview yet" + e.toString() + "\n");
        }

        // start preview with new settings
        try {
            // set new picture size
            mParameters = mCamera.getParameters();
            // mPreviewSize comes from onMeasure; if it or the chosen picture size is null, the
            // NullPointerException lands in the catch below.
            mParameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);

            mPictureSize = getOptimalPictureSize(mPreviewSize);
            mParameters.setPictureSize(mPictureSize.width, mPictureSize.height);

            // set new preview frame rate
            int frameRate = getOptimalFrameRate(mParameters);
            // 0 means no rates are supported, so the camera's default is kept.
            if (frameRate > 0) {
                mParameters.setPreviewFrameRate(frameRate);
            }

            // use continuous auto focus when available
            List<String> supportedFocusModes = mParameters.getSupportedFocusModes();
            // Continuous-picture focus is set only when listed, because setParameters rejects
            // unsupported values with a RuntimeException.
            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            // All changes are applied at once; if they are rejected, the orientation setup and
            // startPreview are skipped.
            mCamera.setParameters(mParameters);

            // must call this before calling mCamera.startPreview()
            int orientation;
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraManager.openedCameraId, cameraInfo);

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);

            int rotation = wm.getDefaultDisplay().getRotation();
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Front cameras add the display rotation, then reverse it for the mirror image:
                // sensor 270 at rotation 90 gives (270+90)%360 = 0, then (360-0)%360 = 0.
                orientation = (cameraInfo.orientation + degrees) % 360;
                orientation = (360 - orientation) % 360;  // compensate the mirror
            } else {  // back-facing
                // Back cameras subtract the rotation, with +360 keeping the result non-negative:
                // sensor 90 at rotation 270 gives (90-270+360)%360 = 180.
                orientation = (cameraInfo.orientation - degrees + 360) % 360;
            }

            mCamera.setDisplayOrientation(orientation);

            // start the preview with new settings
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();

        } catch (Exception e) {
            // The full stack trace is copied into the log buffer, since the error is not rethrown.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            String sStackTrace = sw.toString();

            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
            logs.append("Error on starting camera preview: " + e.toString() + ", " + sStackTrace + "\n");
        }
    }

    /**
     * Reopens a camera after an earlier surfaceDestroyed released it; failures are reported only
     * to logcat.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, make sure a camera is obtained.
        try {
            obtainACamera();
        } catch (Exception e) {
            Log.d(TAG, "Error setting camera preview: " + e.getMessage());
            return;
        }
    }

    /**
     * Frees the camera when the surface goes away; the next surfaceCreated reopens it.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * Plays a shutter click and passes no raw callback. The JPEG callback crops and rotates the
     * image, stores it in mBitmap and passes it to mSource. The preview stops after capture until
     * continuePreview is called, and errors from either stage are logged, not thrown.
     */
    public void takeSnapshot() {
        try {
            mCamera.takePicture(new Camera.ShutterCallback() {
                                    @Override
                                    public void onShutter() {
                                        new MediaActionSound().play(MediaActionSound.SHUTTER_CLICK);
                                    }
                                },
                    null,
                    new Camera.PictureCallback() {

                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {
                            try {
                                mBitmap = getBitmapFromByte(data);
                                mSource.photoReady(mBitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                                logs.append("Take picture on take photo callback error: " + e.toString() + "\n");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            logs.append("Take picture error: " + e.toString() + "\n");
        }

    }
}
