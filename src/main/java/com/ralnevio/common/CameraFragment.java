package com.ralnevio.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;

import java.nio.ByteBuffer;

/**
 * The camera preview of the capture screen. It shows the preview on a TextureView, hands every
 * frame after the first frameSkip ones to the activity (a CameraListener), and keeps the state
 * both camera APIs share: camera id, torch, zoom, manual exposure and the frame and picture sizes.
 * Camera2Fragment and CameraLegacyFragment drive the device through their API. The camera id to
 * open comes in the "cameraID" argument. As a PageSource the pages are the device's cameras:
 * the current page is the open camera and a page's side is that camera's facing.
 */
public abstract class CameraFragment extends Fragment implements PageSource {
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected CameraListener cameraListener;
    protected TextureView textureView;
    protected int cameraId = -1;
    protected int sensorOrientation = 90;
    protected int frameWidth;
    protected int frameHeight;
    protected int pictureWidth;
    protected int pictureHeight;
    protected int previewWidth;
    protected int previewHeight;
    /** Wanted frame width and height; 0 lets the camera choose. */
    protected int wantedWidth;
    protected int wantedHeight;
    protected int focusMode;
    protected int frameSkip;
    protected int framesSeen;
    protected boolean torchOn;
    protected boolean hasFlash;
    protected boolean previewStarted;
    protected boolean focusing;
    protected boolean pictureMode;
    protected boolean externalLight;
    protected boolean lightEnabled;
    protected boolean settingsLocked;
    protected float zoom = 1.0F;
    protected float maxZoom = 1.0F;
    protected Integer iso;
    protected Float exposureTime;
    protected Float aperture;
    protected Integer manualIso;
    protected Long manualExposureNs;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof CameraListener) cameraListener = (CameraListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        textureView = new TextureView(inflater.getContext());
        return textureView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle args = getArguments();
        int id = cameraId != -1 ? cameraId : (args != null ? args.getInt("cameraID", 0) : 0);
        openCamera(id < 0 ? 0 : id);
    }

    @Override
    public void onPause() {
        stopCamera();
        super.onPause();
    }

    /** Opens the camera with this id (closing the one open) and reports the outcome. */
    public final void openCamera(int id) {
        stopCamera();
        framesSeen = 0;
        boolean opened = startCamera(id);
        if (opened) cameraId = id;
        if (cameraListener != null) cameraListener.onCameraSwitched(opened);
    }

    /** Opens the camera with this id and starts its preview; false when it cannot be opened. */
    protected abstract boolean startCamera(int id);

    /** Stops the preview and releases the camera. */
    public abstract void stopCamera();

    /** Switches the torch; applyTorch does it on the device. */
    public void setTorch(boolean on) {
        if (!hasFlash && on) return;
        torchOn = on;
        applyTorch(on);
    }

    protected abstract void applyTorch(boolean on);

    /**
     * Takes a picture: onRequested runs before the shutter, onTaken gets the decoded picture or
     * null when it failed.
     */
    public abstract void takePicture(Runnable onRequested, Consumer<Bitmap> onTaken);

    /** Focuses on a point in sensor coordinates; the callback hears whether focus succeeded. */
    public abstract void focusAt(Point point, Consumer<Boolean> callback);

    /** Restarts continuous focus. */
    public abstract void resetFocus();

    public void startAutoFocus() {
        resetFocus();
    }

    /** Applies the zoom factor (1 means none) within the camera's range. */
    public void setZoom(float value) {
        zoom = Math.max(1.0F, Math.min(value, maxZoom));
        applyZoom(zoom);
    }

    protected abstract void applyZoom(float value);

    /** Applies the manual ISO and exposure set with setIso and setExposureTime. */
    public abstract void applyManualSettings();

    /**
     * Locks (or unlocks) exposure and white balance while a flash sequence runs; focus is locked
     * too when lockFocus is true.
     */
    public abstract void lockCameraSettings(boolean lock, boolean lockFocus);

    /** Called by the subclass for each preview frame; frames within the first frameSkip are dropped. */
    protected void deliverFrame(byte[] data) {
        if (data == null || cameraListener == null) return;
        if (framesSeen < frameSkip) {
            framesSeen++;
            return;
        }
        cameraListener.onFrame(data);
    }

    public ByteBuffer wrapFrame(byte[] data) {
        return ByteBuffer.wrap(data);
    }

    @Override
    public int getCurrentPageIndex() {
        return cameraId;
    }

    @Override
    public int getPageSide(Context context, int pageIndex) {
        return com.ralnevio.common.utils.CameraUtils2.getCameraFacing(pageIndex);
    }

    public void setCameraModes(int width, int height) {
        wantedWidth = width;
        wantedHeight = height;
    }

    public void setFocusMode(int mode) {
        focusMode = mode;
    }

    public void setFrameSkip(int count) {
        frameSkip = count;
    }

    public void setExternalLight(boolean external) {
        externalLight = external;
    }

    /** The core asks for light: the torch follows, unless an external light is used. */
    public void setLightEnabled(boolean enabled) {
        lightEnabled = enabled;
        if (!externalLight && hasFlash && enabled != torchOn) setTorch(enabled);
    }

    public void setIso(int value) {
        manualIso = value;
    }

    public void setExposureTime(long nanos) {
        manualExposureNs = nanos;
    }

    public int getCameraId() { return cameraId; }
    public int getSensorOrientation() { return sensorOrientation; }
    public int getFrameWidth() { return frameWidth; }
    public int getFrameHeight() { return frameHeight; }
    public int getPictureWidth() { return pictureWidth; }
    public int getPictureHeight() { return pictureHeight; }
    public int getPreviewWidth() { return previewWidth; }
    public int getPreviewHeight() { return previewHeight; }
    public int getImageFormat() { return ImageFormat.NV21; }
    public Integer getIso() { return iso; }
    public Float getExposureTime() { return exposureTime; }
    public Float getAperture() { return aperture; }
    public float getZoom() { return zoom; }
    /** The highest zoom factor; 1 means the camera cannot zoom. */
    public float getZoomLevels() { return maxZoom; }
    public boolean hasFlash() { return hasFlash; }
    public boolean isTorchOn() { return torchOn; }
    public boolean isPreviewStarted() { return previewStarted; }
    public boolean isFocusing() { return focusing; }
    public boolean isPictureMode() { return pictureMode; }
    /** Exposure counts as stable while it is locked or not measured. */
    public boolean isExposureStable() { return settingsLocked || exposureTime == null; }
    public boolean isFrameValid() { return frameWidth > 0 && frameHeight > 0; }
    /** The preview fills the whole screen when no frame size was asked for. */
    public boolean isFullScreen() { return wantedWidth == 0 || wantedHeight == 0; }
    public abstract boolean isFocusAreaSupported();
}
