package com.ralnevio.documentreader.api;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.ralnevio.common.PageSource;
import com.ralnevio.common.ble.BLEWrapper;
import com.ralnevio.common.ble.BleModelCodes;
import com.ralnevio.common.utils.CameraUtils2;
import com.ralnevio.common.enums.CameraFacing;
import com.ralnevio.documentreader.api.internal.ledlights.CameraIdResolver;
import com.ralnevio.documentreader.api.params.ApiParams;
import com.ralnevio.documentreader.api.results.Scenario;

abstract class DocumentReaderUtils {

    /**
     * Stub that always reports false.
     *
     * @return false
     */
    static boolean isUnsupported() {
        return false;
    }

    /**
     * Camera capture is allowed when enabled in the config, the scenario is not "Capture"
     * and the camera mode is not 2.
     */
    static boolean isCameraCaptureAllowed() {
        return DocumentReader.getInstance().getReaderConfig().isCameraCaptureEnabled()
                && !DocumentReader.getInstance().getScenario().getName().equals("Capture")
                && DocumentReader.getInstance().getReaderConfig().getCameraMode() != 2;
    }

    /**
     * Is multi-page scan allowed.
     */
    static boolean canSwitchCamera(Context context, Scenario scenario,
                                   int detectSize, PageSource source) {
        // For FullAuth, a single non-front page does not count as multi-page
        if (scenario.name.equals("FullAuth")) {
            // FullAuth is checked before the size guard; for example, 2 pages with 1 front page
            // leave one non-front page and return false.
            int frontSides = 0;
            for (int i = 0; i < detectSize; i++) {
                if (source.getPageSide(context, i) == CameraFacing.FRONT)
                    frontSides++;
            }
            if (detectSize - frontSides == 1)
                return false;
        }

        if (detectSize <= 1) {
            return false;
        }

        return DocumentReader.getInstance().getReaderConfig().isMultiPageEnabled();
    }

    /**
     * Is advanced check allowed.
     *
     * @param evaluated when false, the check is always allowed
     * @return true if allowed, false otherwise
     */
    static boolean isAdvancedCheckAllowed(boolean evaluated) {
        if (!evaluated)
            return true;

        int cameraMode = DocumentReader.getInstance().getReaderConfig().getCameraMode();
        // Only camera mode 0 consults the config flag; every other mode allows the check.
        if (cameraMode == 0) {
            return DocumentReader.getInstance().getReaderConfig().isAdvancedCheckEnabled();
        } else {
            return true;
        }
    }

    /**
     * Is video flow enabled in the config.
     */
    static boolean isVideoFlowEnabled() {
        return DocumentReader.getInstance().getReaderConfig().isVideoFlowEnabled();
    }

    /**
     * Is encryption enabled in the config.
     */
    static boolean isEncryptionEnabled() {
        return DocumentReader.getInstance().getReaderConfig().isEncryptionEnabled();
    }

    /**
     * Is cropping enabled in the config.
     */
    static boolean isCropEnabled() {
        return DocumentReader.getInstance().getReaderConfig().isCropEnabled();
    }

    /**
     * Is torch enabled for specific camera facing.
     *
     * @param front specify camera facing whether front.
     * @return true if enabled, false otherwise
     */
    static boolean isTorchEnabledFor(boolean front) {
        if (front) {
            return DocumentReader.getInstance().getReaderConfig().isTorchEnabledForFront();
        }
        return DocumentReader.getInstance().getReaderConfig().isTorchEnabledForBack();
    }

    /**
     * Is show preview enabled.
     *
     * @return true if enabled, false otherwise
     */
    static boolean isShowPreviewEnabled() {
        return DocumentReader.getInstance().getReaderConfig().isShowPreviewEnabled();
    }

    private static boolean isCameraSupportedByDevice() {
        // A model listed in the blocked list is refused before the hardware check runs.
        if (DocumentReader.getInstance().getReaderConfig().getBlockedModels() != null &&
                DocumentReader.getInstance().getReaderConfig().getBlockedModels().contains(Build.MODEL)) {

            return false;
        }
        return CameraUtils2.isCameraSupported();
    }

    /**
     * Whether the second camera is enabled in the config.
     *
     * @return true if enabled, false otherwise
     */
    static boolean isSettingsButtonEnabled() {
        return DocumentReader.getInstance().getReaderConfig().isSecondCameraEnabled();
    }

    /**
     * Selects the camera API for the given frame size: 2 is camera2, 1 the legacy API.
     */
    static int cameraApi(int width, int height) {
        // Frames larger than 2560x1920 in either dimension skip all checks below and always get
        // mode 2.
        int mode = 2;
        if (width <= 2560 && height <= 1920) {
            // The Capture clause is grouped, so FullAuth needs the front camera regardless of
            // infrared.
            boolean requiresFrontCamera = DocumentReader.getInstance().getScenario().getName().equals("FullAuth")
                    || (DocumentReader.getInstance().getScenario().getName().equals("Capture") && usesInfraredCamera());
            if (!requiresFrontCamera) {
                // Any override other than 0 or 2 forces mode 1; for example, an override of 3
                // returns 1.
                if (DocumentReader.getInstance().getReaderConfig().getCameraModeOverride() != 0
                        && DocumentReader.getInstance().getReaderConfig().getCameraModeOverride() != 2)
                    return 1;
                return isCameraSupportedByDevice() ? 2 : 1;
            }
            // With a required front camera, mode stays 2 only when the front camera is active.
            if (!CameraUtils2.isFrontCamera())
                mode = 1;
        }
        return mode;
    }

    /**
     * Is the connected BLE model supported.
     *
     * @param bleWrapper BLE device wrapper
     * @return true if supported, false otherwise
     */
    static boolean isBleModelSupported(BLEWrapper bleWrapper) {
        if (bleWrapper == null || !bleWrapper.isConnected())
            return false;
        String model = bleWrapper.getModelNumber();
        if (model == null)
            return false;
        return model.contains(BleModelCodes.MODEL_CODE_1120);
    }

    /**
     * @param bleWrapper BLE device wrapper
     * @return false if nothing is connected; for the matching model, true only with
     * hardware revision 10 or higher (or an unparsable revision); true otherwise
     */
    static boolean isBleHardwareSupported(BLEWrapper bleWrapper) {
        if (bleWrapper == null || !bleWrapper.isConnected())
            return false;
        String model = bleWrapper.getModelNumber();
        // Models without this code are not revision-gated and count as supported.
        if (model == null || !model.contains(BleModelCodes.MODEL_CODE_1110))
            return true;
        try {
            // For example, "9" gives false and "10" gives true; a null revision also throws
            // NumberFormatException and lands in the catch.
            return Integer.parseInt(bleWrapper.getHardwareRevision()) >= 10;
        } catch (NumberFormatException e) {
            DocumentReader.getInstance().logger.logError("Cannot parse hardware revision: " + e.getMessage());
            return true;
        }
    }

    /**
     * LED light is required when the torch is available and infrared is used,
     * but the device has no infrared camera.
     */
    static boolean isLedLightRequired() {
        return isTorchAvailable() && usesInfraredCamera() && !CameraUtils2.isInfraredCamera();
    }

    /**
     * Whether the LED is enabled in the config.
     */
    static boolean isLedEnabled() {
        return DocumentReader.getInstance().getReaderConfig().isLedEnabled();
    }

    /**
     * Is flashlight enabled; only possible for the front camera.
     */
    static boolean isFlashLightEnabledFor(boolean front) {
        return front
            && DocumentReader.getInstance().getReaderConfig().isFlashLightEnabledForFront();
    }

    /**
     * Is infrared enabled in the config or available on device
     */
    static boolean usesInfraredCamera() {
        return DocumentReader.getInstance().getReaderConfig().isInfraredEnabled()
                || CameraUtils2.isInfraredCamera();
    }

    static void applyParams(ApiParams params) {
    }

    static ApiParams getDefaultParams() {
        return null;
    }

    /**
     * Whether the license is valid.
     */
    static boolean isLicenseValid() {
        return DocumentReader.getInstance().licenseStatus.isLicenseValid();
    }

    /**
     * Whether the session was started from files rather than the camera: file names were given,
     * or the image list is not empty (0 means not empty).
     */
    static boolean hasFileInput(int fileNamesArrSize, int fileImagesListEmpty) {
        return fileNamesArrSize > 0 || fileImagesListEmpty == 0;
    }

    static boolean isIrCamera(int a, int b) {
        return a == b;
    }

    /**
     * Resolve scenario mode. Possible results are "id1", "max", "none" and "document";
     * any other configured value falls back to "id1".
     *
     * @param scenario        {@link Scenario} to get meta from it
     * @param isCoverZoomType is cover zoom type
     * @param id              value compared with size
     * @return scenario mode
     */
    static String overlayMode(Scenario scenario, boolean isCoverZoomType,
                                      int size, int id, boolean isMrz) {
        if (scenario != null) {
            String name = scenario.name;
            // && binds tighter than ||, so "none" results from cover zoom without MRZ, or from
            // Capture/FullAuth with size equal to id and a front or infrared camera.
            if (name != null
                    && (isCoverZoomType && !isMrz
                    || (name.equals("Capture") || scenario.name.equals("FullAuth"))
                    && isIrCamera(size, id) && (CameraUtils2.isFrontCamera() || CameraUtils2.isInfraredCamera()))) {
                return "none";
            }
        }
        // Reached only when the "none" test failed, so this is cover zoom with MRZ.
        if (scenario != null && scenario.name != null && isCoverZoomType) {
            return "max";
        }
        String mode;
        if (DocumentReader.getInstance().getReaderConfig().getScenarioModeOverride() != null)
            mode = DocumentReader.getInstance().getReaderConfig().getScenarioModeOverride();
        else
            mode = "id1";
        // Refinement applies only when the mode is "id1", whether from the default or from the
        // override.
        if ("id1".equals(mode) && scenario != null) {
            if (scenario.supportsCrop && DocumentReader.getInstance().getReaderConfig().isInfraredEnabled()) {
                mode = "document";
            } else if (scenario.offsetX == 0.0 && scenario.offsetY == 0.0) {
                mode = "max";
            }
        }

        // An override outside the four known modes is normalized to "id1".
        switch (mode) {
            case "id1":
            case "max":
            case "none":
            case "document":
                return mode;
            default:
                return "id1";
        }
    }

    static String getScenarioMode(Scenario scenario, boolean isCoverZoomType, int size) {
        // Passing id -1 means the size-equality branch matches only when size is also -1.
        return overlayMode(scenario, isCoverZoomType, size, -1, false);
    }

    static String defaultOverlayMode(Scenario scenario, boolean isCoverZoomType) {
        // Size -1 equals the id -1 used downstream, so the size-equality branch can match here.
        String mode = getScenarioMode(scenario, isCoverZoomType, -1);

        // Callers of the name never see "max"; it is reported as "id1".
        if ("max".equals(mode))
            return "id1";

        return mode;
    }

    static int getCameraMode(Scenario scenario) {
        return scenario.useConfiguredCameraMode ? DocumentReader.getInstance().getReaderConfig().getCameraMode() : 2;
    }

    static int getDetectionLevel() {
        int detection = DocumentReader.getInstance().getReaderConfig().getDetectionLevelValue();
        // Levels outside 0 to 4 fall back to 0; for example, 7 gives 0.
        if (detection < 0 || detection > 4)
            detection = 0;
        return detection;
    }

    static int pictureMode(Scenario scenario) {
        Integer retryOverride = DocumentReader.getInstance().getReaderConfig().getRetryLimitOverride();
        // A present override wins, even 0, over the scenario's own limit.
        if (retryOverride != null)
            return retryOverride;
        return scenario.retryLimit;
    }

    static int previewMode(Scenario scenario) {
        Integer frameCountOverride = DocumentReader.getInstance().getReaderConfig().getFrameCountLimitOverride();
        if (frameCountOverride != null)
            return frameCountOverride;
        return scenario.frameCountLimit;
    }

    static long getIdleTimeoutSeconds(boolean isManualCaptureOnly) {
        // Timeouts apply only in manual-only capture with a camera mode other than 1 or 2;
        // otherwise 0.
        if (DocumentReader.getInstance().getReaderConfig().getCameraMode() == 2
                || DocumentReader.getInstance().getReaderConfig().getCameraMode() == 1
                || !isManualCaptureOnly)
            return 0;

        long idleTimeout = DocumentReader.getInstance().getReaderConfig().getIdleTimeout();
        // The valid range is 0 to 29; for example, 30 or -1 becomes 5.
        if (idleTimeout < 0 || idleTimeout >= 30) {
            idleTimeout = 5;
        }

        return idleTimeout;
    }

    static long getSessionTimeoutSeconds(boolean isManualCaptureOnly) {
        if (DocumentReader.getInstance().getReaderConfig().getCameraMode() == 2
                || DocumentReader.getInstance().getReaderConfig().getCameraMode() == 1
                || !isManualCaptureOnly)
            return 0;

        long sessionTimeout = DocumentReader.getInstance().getReaderConfig().getSessionTimeout();
        // The valid range is 0 to 59; for example, 60 becomes 10.
        if (sessionTimeout < 0 || sessionTimeout >= 60) {
            sessionTimeout = 10;
        }
        return sessionTimeout;
    }

    static boolean isManualCaptureOnly() {
        boolean manualCaptureOnly = DocumentReader.getInstance().getReaderConfig().isManualCaptureOnly();
        // A null cameraLocked counts as unlocked.
        boolean cameraLocked = Boolean.TRUE.equals(DocumentReader.getInstance().getScenario().cameraLocked);
        // FullAuth or a locked camera always disables manual-only capture.
        if (DocumentReader.getInstance().getScenario().getName().equals("FullAuth") || cameraLocked)
            manualCaptureOnly = false;
        return manualCaptureOnly;
    }

    static float getZoomLevel() {
        return DocumentReader.getInstance().getReaderConfig().getZoomLevelValue();
    }

    static float getZoomLevelForPage(int pageIndex) {
        // Only the first page of FullAuth on an infrared camera gets the fixed 1.3 zoom.
        if (CameraUtils2.isInfraredCamera()
                && DocumentReader.getInstance().getScenario().getName().equals("FullAuth")
                && pageIndex == 0) {
            return 1.3f;
        }

        return getZoomLevel();
    }

    static boolean isTorchAvailable() {
        return DocumentReader.getInstance().getReaderConfig().isTorchSupported();
    }

    static int getCameraId(Activity activity, Scenario scenario) {
        // && binds tighter than ||: a null argument or FullAuth returns 0, as does Capture with
        // infrared in use on the front camera.
        if (activity == null || scenario == null
                || scenario.name.equals("FullAuth") || DocumentReader.getInstance().getScenario().getName().equals("Capture")
                && usesInfraredCamera() && CameraUtils2.isFrontCamera()) {
            return 0;
        }
        // Falls back to -1 when the intent carries no "cameraID" extra.
        return activity.getIntent().getIntExtra("cameraID", -1);
    }

    private static int getDefaultIndex() {
        getDefaultParams();
        return -1;
    }

    static int getDefaultCameraFacing() {
        Integer overrideIndex = DocumentReader.getInstance().getReaderConfig().getDefaultIndexOverride();
        if (overrideIndex != null)
            return overrideIndex;

        // getDefaultIndex always returns -1, so without an override this returns 0.
        if (getDefaultIndex() == 0)
            return 1;
        else
            return 0;
    }

    /**
     * Infrared takes precedence over front; a front camera yields 2, and otherwise -1.
     */
    static int irCameraId() {
        if (CameraUtils2.isInfraredCamera())
            return CameraIdResolver.findCameraId("infrared");
        return CameraUtils2.isFrontCamera() ? 2 : -1;
    }

    static int nextCameraId(Context context, Scenario scenario,
                                int detectSize, PageSource source) {
        // Advances one page and wraps; for example, current index 2 with detectSize 3 gives 0.
        int currentPageIndex = source.getCurrentPageIndex() + 1;
        if (currentPageIndex >= detectSize)
            currentPageIndex = 0;

        if (scenario.name.equals("FullAuth")) {
            // Skip front pages
            int pageSide = source.getPageSide(context, currentPageIndex);
            int steps = 0;
            // Each step wraps the same way, so scanning continues past the last page back to 0.
            while (pageSide == CameraFacing.FRONT && steps < detectSize) {
                steps++;
                currentPageIndex++;
                if (currentPageIndex >= detectSize)
                    currentPageIndex = 0;
                pageSide = source.getPageSide(context, currentPageIndex);
            }
        }

        return currentPageIndex;
    }

    /**
     * Checks if provided camera mode is 1 or 2.
     */
    static boolean isValidMode(int mode) {
        // Mode 0 is not valid here, although other methods treat it as a distinct mode.
        return mode == 1 || mode == 2;
    }

    /**
     * The reader singleton exists (it is created on first use), so its settings can be read.
     */
    static void ensureInitialized() {
        DocumentReader.getInstance();
    }

    /**
     * Locate mode (find the document first, then photograph it) has no setting in this build: off.
     */
    static boolean isLocateMode() {
        return false;
    }

    /**
     * Batch capture: pictures are collected and sent together. It is on when a scan mode is set.
     */
    static boolean isBatchMode() {
        return DocumentReader.getInstance().getReaderConfig().getScanMode() != null;
    }

    /**
     * The batch scan mode: 0 collects pictures, 1 sends the core's images for cropping; -1 when
     * batch capture is off.
     */
    static int batchMode() {
        Integer mode = DocumentReader.getInstance().getReaderConfig().getScanMode();
        return mode != null ? mode : -1;
    }

    /**
     * How many pages a scan takes; 0 leaves it to the core.
     */
    static int pageCount() {
        return DocumentReader.getInstance().getReaderConfig().getImageCount();
    }

    /**
     * Frames are held back while the camera focuses, unless the focusing check is disabled.
     */
    static boolean isFocusCheckEnabled() {
        return !Boolean.TRUE.equals(DocumentReader.getInstance().getParams().disableFocusingCheck);
    }

    /**
     * An external UV torch is attached (set in the process parameters).
     */
    static boolean isExternalLightEnabled() {
        return Boolean.TRUE.equals(DocumentReader.getInstance().getParams().uvTorchPresent);
    }

    /**
     * Frames taken while the device moves are dropped. No setting turns this off.
     */
    static boolean isMotionDetectionEnabled() {
        return true;
    }

    /**
     * Capture mode 1 waits for the capture button: preview frames are not recognized.
     */
    static boolean isPictureCapture(int captureMode) {
        return captureMode == 1;
    }

    static boolean isTorchOnStart() {
        return Boolean.TRUE.equals(DocumentReader.getInstance().getParams().flashEnabled);
    }

    static boolean isTorchButtonEnabled(boolean newUi) {
        return DocumentReader.getInstance().getReaderConfig().isEnableTorch();
    }

    static boolean isFrameModeButtonEnabled() {
        return DocumentReader.getInstance().getReaderConfig().isCropEnabled();
    }

    /**
     * The skip button is not tinted when it appears; no setting asks for it.
     */
    static boolean isSkipHighlightEnabled() {
        return false;
    }

    static boolean isDebugInfoEnabled() {
        return DocumentReader.getInstance().getReaderConfig().isEnableDebug();
    }

    /**
     * Pinch zoom works when the camera can zoom beyond 1x.
     */
    static boolean isZoomEnabled(float maxZoom) {
        return maxZoom > 1.0F;
    }

    /**
     * The connected light reports its battery level.
     */
    static boolean hasBattery(BLEWrapper bleWrapper) {
        return bleWrapper != null && bleWrapper.isConnected() && bleWrapper.getBatteryValue() >= 0;
    }

    /**
     * 2 keeps the device out of landscape-left (orientation code 0 is never adopted).
     */
    static int orientationMode() {
        return DocumentReader.getInstance().getReaderConfig().getRotation();
    }

    /**
     * 1 uses autofocus, 0 leaves the focus fixed.
     */
    static int focusMode() {
        return DocumentReader.getInstance().getReaderConfig().isEnableAutoFocus() ? 1 : 0;
    }

    /**
     * Front cameras are usually fixed-focus: they get 0, the others focusMode().
     */
    static int focusModeFor(int cameraId) {
        return CameraUtils2.getCameraFacing(cameraId) == CameraFacing.FRONT ? 0 : focusMode();
    }

    /**
     * A scenario's timeouts (seconds): "skip" is when the skip button appears after the start,
     * "skipAfterDetection" when it appears after a document was detected.
     */
    static boolean hasSkipTimeout(org.json.JSONObject timeouts) {
        return timeouts != null && timeouts.has("skip");
    }

    static long skipDelay(org.json.JSONObject timeouts) {
        return timeouts != null ? timeouts.optLong("skip", 0) : 0;
    }

    static long skipDelayAfterDetection(org.json.JSONObject timeouts) {
        return timeouts != null ? timeouts.optLong("skipAfterDetection", skipDelay(timeouts)) : 0;
    }
}
