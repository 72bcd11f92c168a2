package com.ralnevio.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The camera preview through camera2: a repeating request feeds the screen and a YUV reader whose
 * frames go to the activity as NV21 bytes; a JPEG reader takes pictures.
 */
public class Camera2Fragment extends CameraFragment {
    private CameraDevice device;
    private CameraCaptureSession session;
    private CaptureRequest.Builder previewRequest;
    private ImageReader frameReader;
    private ImageReader pictureReader;
    private HandlerThread thread;
    private Handler background;
    private CameraCharacteristics characteristics;
    private Consumer<Bitmap> pictureCallback;
    private Surface previewSurface;
    private Consumer<Boolean> focusCallback;

    @SuppressLint("MissingPermission")
    @Override
    protected boolean startCamera(int id) {
        CameraManager manager = (CameraManager) requireContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] ids = manager.getCameraIdList();
            if (id < 0 || id >= ids.length) return false;
            characteristics = manager.getCameraCharacteristics(ids[id]);
            Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            sensorOrientation = orientation != null ? orientation : 90;
            Boolean flash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            hasFlash = flash != null && flash;
            Float zoomMax = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            maxZoom = zoomMax != null ? zoomMax : 1.0F;
            float[] apertures = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES);
            aperture = apertures != null && apertures.length > 0 ? apertures[0] : null;
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size frame = choose(map == null ? null : map.getOutputSizes(ImageFormat.YUV_420_888));
            Size picture = choose(map == null ? null : map.getOutputSizes(ImageFormat.JPEG));
            frameWidth = previewWidth = frame.getWidth();
            frameHeight = previewHeight = frame.getHeight();
            pictureWidth = picture.getWidth();
            pictureHeight = picture.getHeight();
            thread = new HandlerThread("camera2");
            thread.start();
            background = new Handler(thread.getLooper());
            frameReader = ImageReader.newInstance(frameWidth, frameHeight, ImageFormat.YUV_420_888, 2);
            frameReader.setOnImageAvailableListener(this::onFrameAvailable, background);
            pictureReader = ImageReader.newInstance(pictureWidth, pictureHeight, ImageFormat.JPEG, 1);
            pictureReader.setOnImageAvailableListener(this::onPictureAvailable, background);
            manager.openCamera(ids[id], new CameraDevice.StateCallback() {
                @Override
                public void onOpened(@NonNull CameraDevice camera) {
                    device = camera;
                    createSession();
                }

                @Override
                public void onDisconnected(@NonNull CameraDevice camera) {
                    camera.close();
                    device = null;
                }

                @Override
                public void onError(@NonNull CameraDevice camera, int error) {
                    camera.close();
                    device = null;
                    mainHandler.post(() -> {
                        if (cameraListener != null) cameraListener.onCameraSwitched(false);
                    });
                }
            }, background);
            return true;
        } catch (CameraAccessException | RuntimeException e) {
            return false;
        }
    }

    /** The available size closest in area to the wanted one, or the largest when none is wanted. */
    private Size choose(Size[] sizes) {
        if (sizes == null || sizes.length == 0) return new Size(1280, 720);
        Size best = sizes[0];
        long wanted = (long) wantedWidth * wantedHeight;
        for (Size s : sizes) {
            long area = (long) s.getWidth() * s.getHeight();
            long bestArea = (long) best.getWidth() * best.getHeight();
            if (wanted == 0 ? area > bestArea : Math.abs(area - wanted) < Math.abs(bestArea - wanted)) best = s;
        }
        return best;
    }

    private void createSession() {
        try {
            SurfaceTexture texture = textureView != null ? textureView.getSurfaceTexture() : null;
            previewSurface = null;
            if (texture != null) {
                texture.setDefaultBufferSize(previewWidth, previewHeight);
                previewSurface = new Surface(texture);
            }
            previewRequest = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            if (previewSurface != null) previewRequest.addTarget(previewSurface);
            previewRequest.addTarget(frameReader.getSurface());
            previewRequest.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            Surface[] outputs = previewSurface != null
                    ? new Surface[]{previewSurface, frameReader.getSurface(), pictureReader.getSurface()}
                    : new Surface[]{frameReader.getSurface(), pictureReader.getSurface()};
            device.createCaptureSession(Arrays.asList(outputs), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession s) {
                    session = s;
                    repeat();
                    previewStarted = true;
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession s) {
                    previewStarted = false;
                }
            }, background);
        } catch (CameraAccessException | RuntimeException e) {
            previewStarted = false;
        }
    }

    private final CameraCaptureSession.CaptureCallback resultCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession s, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            iso = result.get(CaptureResult.SENSOR_SENSITIVITY);
            Long exposure = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
            exposureTime = exposure != null ? exposure / 1E9F : null;
            Integer af = result.get(CaptureResult.CONTROL_AF_STATE);
            focusing = af != null && af == CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN;
            Consumer<Boolean> pending = focusCallback;
            if (pending != null && af != null && (af == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED || af == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED)) {
                focusCallback = null;
                mainHandler.post(() -> pending.accept(af == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED));
            }
        }
    };

    private void repeat() {
        if (session == null || previewRequest == null) return;
        try {
            session.setRepeatingRequest(previewRequest.build(), resultCallback, background);
        } catch (CameraAccessException | RuntimeException ignored) {
            previewStarted = false;
        }
    }

    private void onFrameAvailable(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        if (image == null) return;
        byte[] nv21 = toNv21(image);
        image.close();
        mainHandler.post(() -> deliverFrame(nv21));
    }

    /** YUV_420_888 planes to NV21: the Y plane, then V and U interleaved. */
    private static byte[] toNv21(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] out = new byte[width * height * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer y = planes[0].getBuffer();
        int rowStride = planes[0].getRowStride();
        int pos = 0;
        for (int row = 0; row < height; row++) {
            y.position(row * rowStride);
            y.get(out, pos, width);
            pos += width;
        }
        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        int uvRowStride = planes[1].getRowStride();
        int uvPixelStride = planes[1].getPixelStride();
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                int index = row * uvRowStride + col * uvPixelStride;
                out[pos++] = v.get(index);
                out[pos++] = u.get(index);
            }
        }
        return out;
    }

    private void onPictureAvailable(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        Bitmap bitmap = null;
        if (image != null) {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            image.close();
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        final Bitmap result = bitmap;
        final Consumer<Bitmap> callback = pictureCallback;
        pictureCallback = null;
        pictureMode = false;
        if (callback != null) mainHandler.post(() -> callback.accept(result));
    }

    @Override
    public void stopCamera() {
        previewStarted = false;
        if (session != null) {
            session.close();
            session = null;
        }
        if (device != null) {
            device.close();
            device = null;
        }
        if (previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
        }
        if (frameReader != null) {
            frameReader.close();
            frameReader = null;
        }
        if (pictureReader != null) {
            pictureReader.close();
            pictureReader = null;
        }
        if (thread != null) {
            thread.quitSafely();
            thread = null;
        }
        torchOn = false;
    }

    @Override
    protected void applyTorch(boolean on) {
        if (previewRequest == null) return;
        previewRequest.set(CaptureRequest.FLASH_MODE, on ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
        repeat();
    }

    @Override
    public void takePicture(Runnable onRequested, Consumer<Bitmap> onTaken) {
        if (device == null || session == null) {
            onTaken.accept(null);
            return;
        }
        try {
            CaptureRequest.Builder still = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            still.addTarget(pictureReader.getSurface());
            still.set(CaptureRequest.JPEG_ORIENTATION, sensorOrientation);
            if (torchOn) still.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            pictureCallback = onTaken;
            pictureMode = true;
            onRequested.run();
            session.capture(still.build(), null, background);
        } catch (CameraAccessException | RuntimeException e) {
            pictureCallback = null;
            pictureMode = false;
            onTaken.accept(null);
        }
    }

    @Override
    public void focusAt(Point point, Consumer<Boolean> callback) {
        if (session == null || previewRequest == null || !isFocusAreaSupported()) {
            callback.accept(false);
            return;
        }
        Rect array = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        int x = array != null && frameWidth > 0 ? point.x * array.width() / frameWidth : point.x;
        int y = array != null && frameHeight > 0 ? point.y * array.height() / frameHeight : point.y;
        MeteringRectangle area = new MeteringRectangle(Math.max(0, x - 100), Math.max(0, y - 100), 200, 200, MeteringRectangle.METERING_WEIGHT_MAX);
        previewRequest.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{area});
        previewRequest.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        previewRequest.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
        focusing = true;
        try {
            session.capture(previewRequest.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession s, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                    Integer state = result.get(CaptureResult.CONTROL_AF_STATE);
                    if (state == null || state == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED || state == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                        boolean focused = state != null && state == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED;
                        focusing = false;
                        mainHandler.post(() -> callback.accept(focused));
                    } else {
                        focusCallback = callback;
                    }
                }
            }, background);
        } catch (CameraAccessException | RuntimeException e) {
            focusing = false;
            callback.accept(false);
        }
        previewRequest.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        repeat();
    }

    @Override
    public void resetFocus() {
        if (previewRequest == null) return;
        previewRequest.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        previewRequest.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
        repeat();
        previewRequest.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        focusing = false;
    }

    @Override
    protected void applyZoom(float value) {
        if (previewRequest == null || characteristics == null) return;
        Rect array = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (array == null) return;
        int w = (int) (array.width() / value);
        int h = (int) (array.height() / value);
        int left = (array.width() - w) / 2;
        int top = (array.height() - h) / 2;
        previewRequest.set(CaptureRequest.SCALER_CROP_REGION, new Rect(left, top, left + w, top + h));
        repeat();
    }

    @Override
    public void applyManualSettings() {
        if (previewRequest == null) return;
        if (manualIso == null && manualExposureNs == null) {
            previewRequest.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            repeat();
            return;
        }
        previewRequest.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
        if (manualIso != null) previewRequest.set(CaptureRequest.SENSOR_SENSITIVITY, manualIso);
        if (manualExposureNs != null) previewRequest.set(CaptureRequest.SENSOR_EXPOSURE_TIME, manualExposureNs);
        repeat();
    }

    @Override
    public void lockCameraSettings(boolean lock, boolean lockFocus) {
        settingsLocked = lock;
        if (previewRequest == null) return;
        previewRequest.set(CaptureRequest.CONTROL_AE_LOCK, lock);
        previewRequest.set(CaptureRequest.CONTROL_AWB_LOCK, lock);
        if (lockFocus) {
            previewRequest.set(CaptureRequest.CONTROL_AF_MODE, lock ? CaptureRequest.CONTROL_AF_MODE_AUTO : CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        }
        repeat();
    }

    @Override
    public boolean isFocusAreaSupported() {
        if (characteristics == null) return false;
        Integer regions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        return regions != null && regions > 0;
    }
}
