/*
 * Holds reader settings: feature switches, capture and session limits, device name, language, a
 * scenario list and a block of capture-screen settings. Code outside the package can only read it.
 * Changes go through toBuilder, which copies the settings into a fresh ReaderConfig and lets its
 * setters alter that copy; apply then writes the copy back into the original. Both steps use
 * copySettings, so a field it does not list is neither carried into the copy nor written back.
 * Turning Bluetooth on is checked at runtime against the presence of an optional BLE manager
 * class.
 */
package com.ralnevio.documentreader.api.params;

import com.ralnevio.documentreader.api.DocumentReader;

import java.util.ArrayList;
import java.util.List;

public class ReaderConfig {
    private String deviceName = "Device 0000";
    private String language;
    /**
     * A raw List; copySettings hands over the same list object, so an original and its builder
     * copy share it.
     */
    private List scenarioList;

    /**
     * Switches without an initialiser start false.
     */
    private boolean enableOcr;
    private boolean enableMrz;
    private boolean rfidEnabled;
    private boolean enableDocumentCheck;
    private boolean enableFaceCheck;
    private boolean enableAuth;
    private boolean enableNfcTag;
    private boolean enableBluetooth;
    private boolean enableCamera;
    private boolean enableVideo;
    private boolean enableHologram;
    /**
     * These start true, so a new config has auto-crop, auto-focus, auto-rotate and strict mode on
     * until set otherwise.
     */
    private boolean enableAutoCrop = true;
    private boolean enableLocation = false;
    private boolean enableAutoFocus = true;
    private boolean enableAutoRotate = true;
    private boolean enableStrictMode = true;
    private boolean enableTorch;
    private boolean enableDebug = false;
    private boolean enableAutoCapture;

    private float threshold;
    private float scale = 1.0f;

    private int imageCount = 1;
    /**
     * A plain int read through a boxed getter, so getMaxFrames never returns null and a new config
     * reports 0.
     */
    private int maxFrames;
    /**
     * The bounds stay null when unset; setValueRange always replaces both together.
     */
    private Integer minValue = null;
    private Integer maxValue = null;
    /**
     * Null until setScanMode runs; copySettings skips a null value, and RfidViewModel reads it as
     * a timeout in seconds.
     */
    private Integer scanMode;
    private int rotation = 0;
    /**
     * Both are copied as they are; no range is enforced in this class.
     */
    private long sessionTimeout = 5;
    private long maxSessionTime = 10;
    private int retryCount = 0;

    /**
     * The list starts empty rather than null.
     */
    public ReaderConfig() {
        scenarioList = new ArrayList<>();
    }

    /**
     * Capture-screen and core settings with their defaults; the capture helpers read them. The
     * Integer and String ones are unset (null) unless an override is wanted.
     */
    private boolean cameraCaptureEnabled = true;
    /**
     * Nothing in this class assigns these after initialisation and copySettings lists none of
     * them, so every config, builder copies included, keeps these initial values.
     */
    private int cameraMode = 0;
    private boolean multiPageEnabled = true;
    private boolean multipageProcessing = false;
    private boolean advancedCheckEnabled = false;
    private boolean videoFlowEnabled = false;
    private boolean encryptionEnabled = false;
    private boolean cropEnabled = true;
    private boolean torchEnabledForFront = false;
    private boolean torchEnabledForBack = true;
    private boolean showPreviewEnabled = true;
    /**
     * Starts null, not empty, so getBlockedModels returns null.
     */
    private List<String> blockedModels;
    private boolean secondCameraEnabled = false;
    private int cameraModeOverride = 0;
    private boolean ledEnabled = false;
    private boolean flashLightEnabledForFront = false;
    private boolean infraredEnabled = false;
    private String scenarioModeOverride;
    private int detectionLevelValue = 0;
    private Integer retryLimitOverride;
    private Integer frameCountLimitOverride;
    private long idleTimeout = 5;
    private boolean manualCaptureOnly = false;
    private float zoomLevelValue = 1.0f;
    private boolean torchSupported = true;
    private Integer defaultIndexOverride;
    private boolean processCheckDisabled = false;
    private boolean dbAutoUpdate = false;

    public boolean isCameraCaptureEnabled() {
        return cameraCaptureEnabled;
    }

    public int getCameraMode() {
        return cameraMode;
    }

    public boolean isMultiPageEnabled() {
        return multiPageEnabled;
    }

    /**
     * Forces multi-page processing on in the process params sent to the core.
     */
    public boolean isMultipageProcessing() {
        return multipageProcessing;
    }

    public boolean isAdvancedCheckEnabled() {
        return advancedCheckEnabled;
    }

    public boolean isVideoFlowEnabled() {
        return videoFlowEnabled;
    }

    public boolean isEncryptionEnabled() {
        return encryptionEnabled;
    }

    public boolean isCropEnabled() {
        return cropEnabled;
    }

    public boolean isTorchEnabledForFront() {
        return torchEnabledForFront;
    }

    public boolean isTorchEnabledForBack() {
        return torchEnabledForBack;
    }

    public boolean isShowPreviewEnabled() {
        return showPreviewEnabled;
    }

    public List<String> getBlockedModels() {
        return blockedModels;
    }

    public boolean isSecondCameraEnabled() {
        return secondCameraEnabled;
    }

    public int getCameraModeOverride() {
        return cameraModeOverride;
    }

    public boolean isLedEnabled() {
        return ledEnabled;
    }

    public boolean isFlashLightEnabledForFront() {
        return flashLightEnabledForFront;
    }

    public boolean isInfraredEnabled() {
        return infraredEnabled;
    }

    public String getScenarioModeOverride() {
        return scenarioModeOverride;
    }

    public int getDetectionLevelValue() {
        return detectionLevelValue;
    }

    public Integer getRetryLimitOverride() {
        return retryLimitOverride;
    }

    public Integer getFrameCountLimitOverride() {
        return frameCountLimitOverride;
    }

    public long getIdleTimeout() {
        return idleTimeout;
    }

    public boolean isManualCaptureOnly() {
        return manualCaptureOnly;
    }

    public float getZoomLevelValue() {
        return zoomLevelValue;
    }

    public boolean isTorchSupported() {
        return torchSupported;
    }

    public Integer getDefaultIndexOverride() {
        return defaultIndexOverride;
    }

    /**
     * With the check disabled, a camera start neither refuses a busy processor nor opens a
     * temporary log.
     */
    public boolean isProcessCheckDisabled() {
        return processCheckDisabled;
    }

    /**
     * Asks the core to update its database itself.
     */
    public boolean isDbAutoUpdate() {
        return dbAutoUpdate;
    }

    /**
     * Each call makes a new builder with its own copy; edits reach this object only when apply is
     * called.
     */
    public ReaderConfigBuilder toBuilder() {
        return new ReaderConfigBuilder(this);
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Setters are package-private, so code outside this package changes a config only through the
     * builder.
     */
    void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getLanguage() {
        return language;
    }

    void setLanguage(String language) {
        this.language = language;
    }

    public boolean isEnableOcr() {
        return enableOcr;
    }

    void setEnableOcr(boolean enableOcr) {
        this.enableOcr = enableOcr;
    }

    public boolean isEnableMrz() {
        return enableMrz;
    }

    void setEnableMrz(boolean enableMrz) {
        this.enableMrz = enableMrz;
    }

    public boolean isRfidEnabled() {
        return rfidEnabled;
    }

    void setRfidEnabled(boolean rfidEnabled) {
        this.rfidEnabled = rfidEnabled;
    }

    public boolean isEnableDocumentCheck() {
        return enableDocumentCheck;
    }

    void setEnableDocumentCheck(boolean enableDocumentCheck) {
        this.enableDocumentCheck = enableDocumentCheck;
    }

    public boolean isEnableFaceCheck() {
        return enableFaceCheck;
    }

    void setEnableFaceCheck(boolean enableFaceCheck) {
        this.enableFaceCheck = enableFaceCheck;
    }

    public boolean isEnableAuth() {
        return enableAuth;
    }

    void setEnableAuth(boolean enableAuth) {
        this.enableAuth = enableAuth;
    }

    public boolean isEnableNfcTag() {
        return enableNfcTag;
    }

    void setEnableNfcTag(boolean enableNfcTag) {
        this.enableNfcTag = enableNfcTag;
    }

    public boolean isEnableBluetooth() {
        return enableBluetooth;
    }

    void setEnableBluetooth(boolean enableBluetooth) {
        // Turning Bluetooth off needs no class check and never throws.
        if (!enableBluetooth) {
            this.enableBluetooth = false;
            return;
        }
        // Turning it on requires the BLE manager class on the classpath; without it a
        // NullPointerException is thrown and the flag keeps its previous value.
        try {
            Class.forName("com.ralnevio.btdevice.RegulaBleManager");
            this.enableBluetooth = true;
        } catch (ClassNotFoundException e) {
            throw new NullPointerException("BTDevice API is absent. You should include BTDevice API to your project for working with Mobile Authenticator functionality in your project.");
        }
    }

    /**
     * Runs the same class check as the setter but reports absence as false instead of throwing; it
     * does not read enableBluetooth.
     */
    public boolean isBtDeviceAvailable() {
        try {
            Class.forName("com.ralnevio.btdevice.RegulaBleManager");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public boolean isEnableCamera() {
        return this.enableCamera;
    }

    void setEnableCamera(boolean enableCamera) {
        this.enableCamera = enableCamera;
    }

    public boolean isEnableVideo() {
        return this.enableVideo;
    }

    void setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
    }

    public boolean isEnableHologram() {
        return enableHologram;
    }

    void setEnableHologram(boolean enableHologram) {
        this.enableHologram = enableHologram;
    }

    public boolean isEnableAutoCrop() {
        return enableAutoCrop;
    }

    void setEnableAutoCrop(boolean enableAutoCrop) {
        this.enableAutoCrop = enableAutoCrop;
    }

    public boolean isEnableLocation() {
        return enableLocation;
    }

    void setEnableLocation(boolean enableLocation) {
        this.enableLocation = enableLocation;
    }

    public boolean isEnableAutoFocus() {
        return enableAutoFocus;
    }

    void setEnableAutoFocus(boolean enableAutoFocus) {
        this.enableAutoFocus = enableAutoFocus;
    }

    public boolean isEnableAutoRotate() {
        return enableAutoRotate;
    }

    void setEnableAutoRotate(boolean enableAutoRotate) {
        this.enableAutoRotate = enableAutoRotate;
    }

    public boolean isEnableStrictMode() {
        return enableStrictMode;
    }

    void setEnableStrictMode(boolean enableStrictMode) {
        this.enableStrictMode = enableStrictMode;
    }

    public boolean isEnableTorch() {
        return enableTorch;
    }

    void setEnableTorch(boolean enableTorch) {
        this.enableTorch = enableTorch;
    }

    public boolean isEnableDebug() {
        return enableDebug;
    }

    void setEnableDebug(boolean enableDebug) {
        this.enableDebug = enableDebug;
    }

    public boolean isEnableAutoCapture() {
        return enableAutoCapture;
    }

    void setEnableAutoCapture(boolean enableAutoCapture) {
        this.enableAutoCapture = enableAutoCapture;
    }

    public float getThreshold() {
        return threshold;
    }

    void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public float getScale() {
        return scale;
    }

    void setScale(float scale) {
        this.scale = scale;
    }

    public int getImageCount() {
        return imageCount;
    }

    void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    /**
     * Boxes the int field, so the result is never null.
     */
    public Integer getMaxFrames() {
        return maxFrames;
    }

    /**
     * Unboxes its argument, so passing null throws a NullPointerException.
     */
    void setMaxFrames(Integer maxFrames) {
        this.maxFrames = maxFrames;
    }

    public Integer getMinValue() {
        return minValue;
    }

    public Integer getMaxValue() {
        return maxValue;
    }

    void setValueRange(Integer minValue, Integer maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public Integer getScanMode() {
        return scanMode;
    }

    /**
     * Takes a primitive, so once set the value cannot go back to null.
     */
    void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    public int getRotation() {
        return rotation;
    }

    void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public long getSessionTimeout() {
        return sessionTimeout;
    }

    void setSessionTimeout(long sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }

    public long getMaxSessionTime() {
        return maxSessionTime;
    }

    void setMaxSessionTime(long maxSessionTime) {
        this.maxSessionTime = maxSessionTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Returns the stored list itself, so changes made through it show in every config that shares
     * it.
     */
    public List getScenarioList() {
        return scenarioList;
    }

    void setScenarioList(List scenarioList) {
        this.scenarioList = scenarioList;
    }

    /**
     * Holds the target config and a private working copy; the builder setters change only the
     * copy.
     */
    public static class ReaderConfigBuilder {
        private final ReaderConfig original;
        private final ReaderConfig copy;

        /**
         * The copy starts as a new ReaderConfig, so any field copySettings does not list keeps its
         * constructor default in the copy.
         */
        ReaderConfigBuilder(ReaderConfig config) {
            this.original = config;
            this.copy = new ReaderConfig();
            copySettings(copy, config);
        }

        /**
         * Only the camera and strict-mode switches have builder setters; every other field of the
         * copy keeps the value taken from the original.
         */
        public ReaderConfigBuilder setEnableCamera(boolean enableCamera) {
            this.copy.setEnableCamera(enableCamera);
            return this;
        }

        public ReaderConfigBuilder setEnableStrictMode(boolean enableStrictMode) {
            this.copy.setEnableStrictMode(enableStrictMode);
            return this;
        }

        /**
         * Writes every listed field of the copy back into the original, changed or not; it can be
         * called more than once.
         */
        public void apply() {
            copySettings(original, copy);
        }

        /**
         * Copies b into a one field at a time; a field left out of this list is not touched in a.
         */
        private void copySettings(ReaderConfig a, ReaderConfig b) {
            a.setEnableAutoCapture(b.isEnableAutoCapture());
            a.setDeviceName(b.getDeviceName());
            a.setLanguage(b.getLanguage());
            a.setEnableOcr(b.isEnableOcr());
            a.setRotation(b.getRotation());
            a.setEnableTorch(b.isEnableTorch());
            a.setEnableMrz(b.isEnableMrz());
            a.setEnableDocumentCheck(b.isEnableDocumentCheck());
            a.setSessionTimeout(b.getSessionTimeout());
            a.setMaxSessionTime(b.getMaxSessionTime());
            a.setEnableAutoRotate(b.isEnableAutoRotate());
            a.setEnableStrictMode(b.isEnableStrictMode());
            a.setEnableLocation(b.isEnableLocation());
            a.setEnableAutoFocus(b.isEnableAutoFocus());
            a.setEnableAutoCrop(b.isEnableAutoCrop());
            a.setEnableVideo(b.isEnableVideo());
            // If b has Bluetooth on but the BLE manager class is absent, the setter throws. The
            // exception is logged here, a keeps its previous Bluetooth flag, and the fields after
            // this one are still copied.
            try {
                a.setEnableBluetooth(b.isEnableBluetooth());
            } catch (Exception e) {
                DocumentReader.getInstance().logger.error(e);
            }
            a.setEnableNfcTag(b.isEnableNfcTag());
            a.setRetryCount(b.getRetryCount());
            a.setEnableDebug(b.isEnableDebug());
            a.setValueRange(b.getMinValue(), b.getMaxValue());
            a.setEnableAuth(b.isEnableAuth());
            a.setScale(b.getScale());
            // A null scanMode in b leaves a's value as it is, so the builder copy of a config that
            // never had one stays null too.
            if (b.getScanMode() != null)
                a.setScanMode(b.getScanMode());
            a.setThreshold(b.getThreshold());
            a.setImageCount(b.getImageCount());
            // Copies the list reference, not its elements.
            a.setScenarioList(b.getScenarioList());
            a.setEnableFaceCheck(b.isEnableFaceCheck());
            a.setRfidEnabled(b.isRfidEnabled());
            a.setEnableCamera(b.isEnableCamera());
            // Only a positive maxFrames is copied: with b at 0 and a at 5, a stays at 5.
            if (b.getMaxFrames() != null && b.getMaxFrames() > 0) {
                a.setMaxFrames(b.getMaxFrames());
            }
            a.setEnableHologram(b.isEnableHologram());
        }
    }
}
