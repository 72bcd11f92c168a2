package com.welnolin.idcheckio.sdk.bean;

import android.graphics.Point;
import android.graphics.Rect;

import com.welnolin.idcheckio.sdk.interfaces.camera.CameraData;
import com.welnolin.idcheckio.sdk.interfaces.camera.Facing;
import com.welnolin.idcheckio.sdk.interfaces.camera.Size;
import com.welnolin.idcheckio.sdk.service.camera.CameraType;

import java.util.Arrays;
import java.util.List;

/**
 * What the SDK knows of one camera: what it can do (read from the platform when the cameras are
 * listed) and how the capture core asked to use it (sizes, offset, zoom, video fps).
 */
public class Characteristics implements CameraData {
    private int cameraID;
    private String modelName;
    private Facing facing = Facing.BACK;
    private int orientationValue;
    private boolean flashAvailable;
    private List<Size> pictureSizeList;
    private List<Size> previewSizeList;
    private List<Size> videoSizeList;
    private String imageFormat;
    private String videoFormat;
    private Integer hardWareLevel;
    private boolean canRecordAndGrabPreviews;
    private double horizontalViewAngle;
    private double verticalViewAngle;
    private Float focalLength;
    private String sensorSize;
    private String antiBanding;
    private String sceneMode;
    private Float zoom;
    private Integer exposureCompensation;
    private Boolean autoExposureLocked;
    private Boolean autoExposureLockSupported;
    private Boolean autoWhiteBalanceLocked;
    private Boolean autoWhiteBalanceLockSupported;
    private Boolean videoStabilized;
    private boolean videoStabilizationSupported;
    private Rect sensorPreCorrectionInfoActiveArraySize;
    private Rect sensorInfoActiveArraySize;
    private Integer[] afAvailableMode;
    private Integer[] distortionMode;
    private String timeSource;
    private boolean meteringAreaAFSupported;
    private boolean meteringAreaAESupported;
    private boolean meteringAreaAWBSupported;
    private boolean regionControlSupported;
    private Rect focusRect;
    private Size pictureSize;
    private Size previewSize;
    private Size videoSize;
    private Point cameraOffset;
    private float zoomRatio = 1f;
    private int videoFps;
    private boolean withAudio;
    private boolean enabled = true;
    private CameraType captureType;
    private Integer videoActionId;

    @Override
    public int getCameraID() { return cameraID; }
    public void setCameraID(int cameraID) { this.cameraID = cameraID; }
    public String getModelName() { return modelName; }
    public void setModelName(String modelName) { this.modelName = modelName; }
    @Override
    public Facing getFacing() { return facing; }
    public void setFacing(Facing facing) { this.facing = facing; }
    public int getOrientationValue() { return orientationValue; }
    public void setOrientationValue(int orientationValue) { this.orientationValue = orientationValue; }
    public boolean isFlashAvailable() { return flashAvailable; }
    public void setFlashAvailable(boolean flashAvailable) { this.flashAvailable = flashAvailable; }
    public List<Size> getPictureSizeList() { return pictureSizeList; }
    public void setPictureSizeList(List<Size> pictureSizeList) { this.pictureSizeList = pictureSizeList; }
    public List<Size> getPreviewSizeList() { return previewSizeList; }
    public void setPreviewSizeList(List<Size> previewSizeList) { this.previewSizeList = previewSizeList; }
    public List<Size> getVideoSizeList() { return videoSizeList; }
    public void setVideoSizeList(List<Size> videoSizeList) { this.videoSizeList = videoSizeList; }
    public String getImageFormat() { return imageFormat; }
    public void setImageFormat(String imageFormat) { this.imageFormat = imageFormat; }
    public String getVideoFormat() { return videoFormat; }
    public void setVideoFormat(String videoFormat) { this.videoFormat = videoFormat; }
    public Integer getHardWareLevel() { return hardWareLevel; }
    public void setHardWareLevel(Integer hardWareLevel) { this.hardWareLevel = hardWareLevel; }
    public boolean getCanRecordAndGrabPreviews() { return canRecordAndGrabPreviews; }
    public void setCanRecordAndGrabPreviews(boolean canRecordAndGrabPreviews) { this.canRecordAndGrabPreviews = canRecordAndGrabPreviews; }
    public double getHorizontalViewAngle() { return horizontalViewAngle; }
    public void setHorizontalViewAngle(double horizontalViewAngle) { this.horizontalViewAngle = horizontalViewAngle; }
    public double getVerticalViewAngle() { return verticalViewAngle; }
    public void setVerticalViewAngle(double verticalViewAngle) { this.verticalViewAngle = verticalViewAngle; }
    public Float getFocalLength() { return focalLength; }
    public void setFocalLength(Float focalLength) { this.focalLength = focalLength; }
    public String getSensorSize() { return sensorSize; }
    public void setSensorSize(String sensorSize) { this.sensorSize = sensorSize; }
    public String getAntiBanding() { return antiBanding; }
    public void setAntiBanding(String antiBanding) { this.antiBanding = antiBanding; }
    public String getSceneMode() { return sceneMode; }
    public void setSceneMode(String sceneMode) { this.sceneMode = sceneMode; }
    public Float getZoom() { return zoom; }
    public void setZoom(Float zoom) { this.zoom = zoom; }
    public Integer getExposureCompensation() { return exposureCompensation; }
    public void setExposureCompensation(Integer exposureCompensation) { this.exposureCompensation = exposureCompensation; }
    public Boolean isAutoExposureLocked() { return autoExposureLocked; }
    public void setAutoExposureLocked(Boolean autoExposureLocked) { this.autoExposureLocked = autoExposureLocked; }
    public Boolean isAutoExposureLockSupported() { return autoExposureLockSupported; }
    public void setAutoExposureLockSupported(Boolean autoExposureLockSupported) { this.autoExposureLockSupported = autoExposureLockSupported; }
    public Boolean isAutoWhiteBalanceLocked() { return autoWhiteBalanceLocked; }
    public void setAutoWhiteBalanceLocked(Boolean autoWhiteBalanceLocked) { this.autoWhiteBalanceLocked = autoWhiteBalanceLocked; }
    public Boolean isAutoWhiteBalanceLockSupported() { return autoWhiteBalanceLockSupported; }
    public void setAutoWhiteBalanceLockSupported(Boolean autoWhiteBalanceLockSupported) { this.autoWhiteBalanceLockSupported = autoWhiteBalanceLockSupported; }
    public Boolean isVideoStabilized() { return videoStabilized; }
    public void setVideoStabilized(Boolean videoStabilized) { this.videoStabilized = videoStabilized; }
    public boolean isVideoStabilizationSupported() { return videoStabilizationSupported; }
    public void setVideoStabilizationSupported(boolean videoStabilizationSupported) { this.videoStabilizationSupported = videoStabilizationSupported; }
    public Rect getSensorPreCorrectionInfoActiveArraySize() { return sensorPreCorrectionInfoActiveArraySize; }
    public void setSensorPreCorrectionInfoActiveArraySize(Rect rect) { this.sensorPreCorrectionInfoActiveArraySize = rect; }
    public Rect getSensorInfoActiveArraySize() { return sensorInfoActiveArraySize; }
    public void setSensorInfoActiveArraySize(Rect rect) { this.sensorInfoActiveArraySize = rect; }
    public Integer[] getAfAvailableMode() { return afAvailableMode; }
    public void setAfAvailableMode(Integer[] afAvailableMode) { this.afAvailableMode = afAvailableMode; }
    public Integer[] getDistortionMode() { return distortionMode; }
    public void setDistortionMode(Integer[] distortionMode) { this.distortionMode = distortionMode; }
    public String getTimeSource() { return timeSource; }
    public void setTimeSource(String timeSource) { this.timeSource = timeSource; }
    public boolean isMeteringAreaAFSupported() { return meteringAreaAFSupported; }
    public void setMeteringAreaAFSupported(boolean supported) { this.meteringAreaAFSupported = supported; }
    public boolean isMeteringAreaAESupported() { return meteringAreaAESupported; }
    public void setMeteringAreaAESupported(boolean supported) { this.meteringAreaAESupported = supported; }
    public boolean isMeteringAreaAWBSupported() { return meteringAreaAWBSupported; }
    public void setMeteringAreaAWBSupported(boolean supported) { this.meteringAreaAWBSupported = supported; }
    public boolean isRegionControlSupported() { return regionControlSupported; }
    public void setRegionControlSupported(boolean supported) { this.regionControlSupported = supported; }
    public Rect getFocusRect() { return focusRect; }
    public void setFocusRect(Rect focusRect) { this.focusRect = focusRect; }
    public Size getPictureSize() { return pictureSize; }
    public void setPictureSize(Size pictureSize) { this.pictureSize = pictureSize; }
    public Size getPreviewSize() { return previewSize; }
    public void setPreviewSize(Size previewSize) { this.previewSize = previewSize; }
    public Size getVideoSize() { return videoSize; }
    public void setVideoSize(Size videoSize) { this.videoSize = videoSize; }
    public Point getCameraOffset() { return cameraOffset; }
    public void setCameraOffset(Point cameraOffset) { this.cameraOffset = cameraOffset; }
    public float getZoomRatio() { return zoomRatio; }
    public void setZoomRatio(float zoomRatio) { this.zoomRatio = zoomRatio; }
    public int getVideoFps() { return videoFps; }
    public void setVideoFps(int videoFps) { this.videoFps = videoFps; }
    public CameraType getCaptureType() { return captureType; }
    public void setCaptureType(CameraType captureType) { this.captureType = captureType; }
    @Override
    public boolean isEnabled() { return enabled; }
    @Override
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean getWithAudio() { return withAudio; }
    public void setWithAudio(boolean withAudio) { this.withAudio = withAudio; }
    public Integer getVideoActionId() { return videoActionId; }
    public void setVideoActionId(Integer videoActionId) { this.videoActionId = videoActionId; }

    @Override
    public String toString() {
        return "Characteristics(cameraID=" + cameraID + ", facing=" + facing + ", orientation=" + orientationValue
                + ", flash=" + flashAvailable + ", hardWareLevel=" + hardWareLevel + ", previewSize=" + previewSize
                + ", pictureSize=" + pictureSize + ", afModes=" + Arrays.toString(afAvailableMode) + ")";
    }
}
