package com.ralnevio.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The camera preview through the legacy android.hardware.Camera API, for devices whose camera2
 * support is too limited.
 */
public class CameraLegacyFragment extends CameraFragment {
    private Camera camera;

    @Override
    protected boolean startCamera(int id) {
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) return false;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        sensorOrientation = info.orientation;
        Camera.Parameters params = camera.getParameters();
        Camera.Size size = chooseSize(params.getSupportedPreviewSizes(), wantedWidth, wantedHeight);
        if (size != null) params.setPreviewSize(size.width, size.height);
        Camera.Size picture = chooseSize(params.getSupportedPictureSizes(), wantedWidth, wantedHeight);
        if (picture != null) params.setPictureSize(picture.width, picture.height);
        List<String> flashModes = params.getSupportedFlashModes();
        hasFlash = flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        try {
            camera.setParameters(params);
        } catch (RuntimeException ignored) {
            // keeps the camera's own defaults
        }
        Camera.Parameters applied = camera.getParameters();
        Camera.Size preview = applied.getPreviewSize();
        if (preview != null) {
            frameWidth = preview.width;
            frameHeight = preview.height;
            previewWidth = preview.width;
            previewHeight = preview.height;
        }
        Camera.Size pictureSize = applied.getPictureSize();
        if (pictureSize != null) {
            pictureWidth = pictureSize.width;
            pictureHeight = pictureSize.height;
        }
        maxZoom = applied.isZoomSupported() && applied.getZoomRatios() != null && !applied.getZoomRatios().isEmpty()
                ? applied.getZoomRatios().get(applied.getMaxZoom()) / 100.0F : 1.0F;
        camera.setPreviewCallback((data, cam) -> deliverFrame(data));
        if (textureView != null && textureView.getSurfaceTexture() != null) {
            startPreview(textureView.getSurfaceTexture());
        } else if (textureView != null) {
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                    startPreview(surface);
                }

                @Override
                public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
                }
            });
        }
        return true;
    }

    private void startPreview(SurfaceTexture surface) {
        if (camera == null) return;
        try {
            camera.setPreviewTexture(surface);
            camera.startPreview();
            previewStarted = true;
        } catch (IOException | RuntimeException e) {
            previewStarted = false;
        }
    }

    /** The supported size closest in area to the wanted one, or the largest when none is wanted. */
    private static Camera.Size chooseSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty()) return null;
        Camera.Size best = null;
        long wanted = (long) width * height;
        for (Camera.Size s : sizes) {
            long area = (long) s.width * s.height;
            if (best == null) {
                best = s;
            } else if (wanted == 0) {
                if (area > (long) best.width * best.height) best = s;
            } else if (Math.abs(area - wanted) < Math.abs((long) best.width * best.height - wanted)) {
                best = s;
            }
        }
        return best;
    }

    @Override
    public void stopCamera() {
        previewStarted = false;
        if (camera == null) return;
        camera.setPreviewCallback(null);
        try {
            camera.stopPreview();
        } catch (RuntimeException ignored) {
            // already stopped
        }
        camera.release();
        camera = null;
        torchOn = false;
    }

    @Override
    protected void applyTorch(boolean on) {
        if (camera == null) return;
        Camera.Parameters params = camera.getParameters();
        params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(params);
    }

    @Override
    public void takePicture(Runnable onRequested, Consumer<Bitmap> onTaken) {
        if (camera == null || !previewStarted) {
            onTaken.accept(null);
            return;
        }
        pictureMode = true;
        camera.takePicture(onRequested::run, null, (data, cam) -> {
            pictureMode = false;
            Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            try {
                cam.startPreview();
            } catch (RuntimeException ignored) {
                previewStarted = false;
            }
            onTaken.accept(bitmap);
        });
    }

    @Override
    public void focusAt(Point point, Consumer<Boolean> callback) {
        if (camera == null) {
            callback.accept(false);
            return;
        }
        Camera.Parameters params = camera.getParameters();
        if (params.getMaxNumFocusAreas() > 0) {
            // camera areas run from -1000 to 1000 over the frame
            int x = frameWidth > 0 ? point.x * 2000 / frameWidth - 1000 : 0;
            int y = frameHeight > 0 ? point.y * 2000 / frameHeight - 1000 : 0;
            Rect area = new Rect(Math.max(-1000, x - 100), Math.max(-1000, y - 100), Math.min(1000, x + 100), Math.min(1000, y + 100));
            params.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(params);
        }
        focusing = true;
        camera.autoFocus((success, cam) -> {
            focusing = false;
            callback.accept(success);
        });
    }

    @Override
    public void resetFocus() {
        if (camera == null) return;
        camera.cancelAutoFocus();
        Camera.Parameters params = camera.getParameters();
        List<String> modes = params.getSupportedFocusModes();
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(params);
        }
        focusing = false;
    }

    @Override
    protected void applyZoom(float value) {
        if (camera == null) return;
        Camera.Parameters params = camera.getParameters();
        if (!params.isZoomSupported() || params.getZoomRatios() == null) return;
        List<Integer> ratios = params.getZoomRatios();
        int index = 0;
        for (int i = 0; i < ratios.size(); i++) {
            if (ratios.get(i) <= value * 100) index = i;
        }
        params.setZoom(index);
        camera.setParameters(params);
    }

    /** The legacy API has no manual ISO or exposure time: exposure compensation stays as it is. */
    @Override
    public void applyManualSettings() {
        lockCameraSettings(true, false);
    }

    @Override
    public void lockCameraSettings(boolean lock, boolean lockFocus) {
        settingsLocked = lock;
        if (camera == null) return;
        Camera.Parameters params = camera.getParameters();
        if (params.isAutoExposureLockSupported()) params.setAutoExposureLock(lock);
        if (params.isAutoWhiteBalanceLockSupported()) params.setAutoWhiteBalanceLock(lock);
        camera.setParameters(params);
        if (lockFocus && lock && previewStarted) camera.autoFocus((success, cam) -> { });
        else if (lockFocus && !lock) resetFocus();
    }

    @Override
    public boolean isFocusAreaSupported() {
        return camera != null && camera.getParameters().getMaxNumFocusAreas() > 0;
    }
}
