/*
 * Runs a camera capture screen that feeds preview frames or taken pictures to DocumentReader
 * recognition and reacts to each result with hints, white-light steps, extra pages or finishing.
 * Camera frames enter through onFrame, are copied into PageData by createFrameData, filtered by
 * shouldSkipFrame and sent on a background thread. Results return to onResult, which updates the
 * shared ProcessingState and usually sends the frame stored in the meantime. With a connected or
 * built-in light, a flash collects UV and white frames, then two IR frames from a second camera,
 * and all of them are sent together through recognizeSerialFrames. Sensor orientation rebuilds the
 * preview fragment and restarts the session video, and finishWithState is the common exit.
 */
package com.ralnevio.documentreader.api;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralnevio.common.Camera2Fragment;
import com.ralnevio.common.CameraFragment;
import com.ralnevio.common.CameraLegacyFragment;
import com.ralnevio.common.CameraListener;
import com.ralnevio.common.CommonColors;
import com.ralnevio.common.CommonDimens;
import com.ralnevio.common.ble.BLEWrapper;
import com.ralnevio.common.ble.BleCallbackAdapter;
import com.ralnevio.common.ble.callback.BleCallback;
import com.ralnevio.common.enums.Orientation2;
import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.common.utils.CameraUtils2;
import com.ralnevio.common.utils.FileUtils;
import com.ralnevio.common.utils.MetadataFactory;
import com.ralnevio.common.utils.ZoomUtils;
import com.ralnevio.common.utils.orientation.DeviceTilt;
import com.ralnevio.common.video.FrameVideoRecorder;
import com.ralnevio.common.video.VideoRecorder;
import com.ralnevio.documentreader.api.completions.ErrorCompletion;
import com.ralnevio.documentreader.api.completions.ResultCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.core.ScenarioRegistry;
import com.ralnevio.documentreader.api.internal.helpers.DocumentHelper;
import com.ralnevio.documentreader.api.internal.helpers.ScenarioChecks;
import com.ralnevio.documentreader.api.internal.ledlights.FlashingController;
import com.ralnevio.documentreader.api.internal.params.CaptureParams2;
import com.ralnevio.documentreader.api.internal.params.DetectedArea;
import com.ralnevio.documentreader.api.internal.params.OneShotParams;
import com.ralnevio.documentreader.api.internal.service.ConfiguredService;
import com.ralnevio.documentreader.api.internal.utils.CameraInfo;
import com.ralnevio.documentreader.api.internal.utils.FaceDetectionHelper;
import com.ralnevio.documentreader.api.internal.utils.FrameUtils;
import com.ralnevio.documentreader.api.internal.utils.ImageUtils2;
import com.ralnevio.documentreader.api.internal.utils.orientation.OrientationUtils;
import com.ralnevio.documentreader.api.internal.utils.orientation.PreviewGeometry;
import com.ralnevio.documentreader.api.internal.utils.orientation.ViewRotation;
import com.ralnevio.documentreader.api.results.DocumentResults;
import com.ralnevio.documentreader.api.results.PageQuadResult;
import com.ralnevio.documentreader.api.results.Scenario;
import com.ralnevio.documentreader.api.results.FieldResult;
import com.ralnevio.documentreader.api.results.TextResult;
import com.ralnevio.documentreader.api.results.FieldValue;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Acts as camera listener, preview listener, sensor listener and result completion at once, so
 * most fields are written from camera, sensor, BLE and recognition callbacks; LOCK guards only a
 * few of those writes.
 */
public class CaptureActivity3 extends BleActivity implements CameraListener, DocumentPreviewFragment.DocumentViewListener, SensorEventListener, ResultCompletion {

    /**
     * Static monitor used around deviceMoving, frameReady, frameCount and status, and the preview
     * fragment swap; being static, it is shared by every instance of this activity.
     */
    private static final Object LOCK = new Object();
    private int enabledVisibility;
    private int disabledVisibility;
    private String overlayMode;
    /**
     * Last raw angle applied by onOrientationStateChanged; -1 means none seen yet, which makes the
     * first reading count as a change.
     */
    private int lastAngle = -1;
    /**
     * Scenario name replaced by "Locate" in locate mode; finishWithState and onResult put it back.
     */
    private String savedScenarioName;
    /**
     * Index of the page being captured; onResult reads documentPositions at this index and
     * startPhotoProcessing raises it for each new page.
     */
    private int frameCount = 0;
    /**
     * Id from DocumentReaderUtils.irCameraId(); compared with the open camera to tell whether the
     * IR camera is in use, and opened by attachCameraFragment.
     */
    private int cameraId = -1;
    private boolean destroyed = false;
    private boolean canceled = false; // Canceled by user
    /**
     * Set when a BLE flash request is sent and cleared by onStopFlashingWithDelay; startWhiteFlash
     * refuses to start another while it is set.
     */
    private boolean flashPending;
    /**
     * While set, showMessageWithDelay ignores status texts (on = true), so a custom status message
     * from onSessionRequested stays; lockFalseMessages does the same for result texts.
     */
    private boolean lockTrueMessages;
    private boolean lockFalseMessages;
    /**
     * Set while a page animation runs or the preview reports busy; shouldSkipFrame drops frames
     * while it is true.
     */
    private boolean animationPause;
    private boolean guidanceShown;
    private boolean viewReady;
    /**
     * Remembers that the skip button was highlighted, so onViewReady highlights it again on a
     * rebuilt preview.
     */
    private boolean buttonFiveTinted;
    /**
     * True once the timeout button has been shown; scheduleTorchResume then stops scheduling it.
     */
    private boolean torchEnabled;
    /**
     * Set once a camera opened in onCameraSwitched; onViewReady lays out the frame geometry only
     * after that, and orientation changes restart the video only then.
     */
    private boolean sensorsEnabled;
    private boolean torchOn = false;
    /**
     * Set when another page or serial photo is expected; startPhotoProcessing runs only while it
     * is true and clears it.
     */
    private boolean pendingPhotoProcessing;
    private int cameraCount;
    /**
     * Forces the next orientation reading to be applied even if the computed rotation is
     * unchanged; resolveOrientation sets it for screen orientation mode 2.
     */
    private boolean forceOrientationUpdate;
    /**
     * Capture mode from CaptureModes; 0 allows video recording, 1 turns into 0 on the first
     * capture button press, and 2 with manual white/UV also resets the reader state.
     */
    private int captureMode;
    /**
     * Value of orientation before the last update, passed to each rebuilt preview; orientation
     * itself is the rotation code 0, 1 or 2, or -1 until known.
     */
    private int lastOrientation = -1;
    private int orientation = -1;
    private DocumentPreviewFragment previewFragment;
    private Scenario scenario;
    private DocumentResults savedResults;
    private ConfiguredService service;
    private boolean pendingFinish;
    /**
     * Set by attachCameraFragment so the next onCameraSwitched keeps the running video instead of
     * restarting it.
     */
    private boolean cameraReplaced;
    /**
     * ISO and exposure time saved before white-light mode; applyCameraState writes them back when
     * that mode ends.
     */
    private Integer savedIso;
    private Float savedExposure;
    /**
     * Time the flash was requested; the IR timing results and fullAuthTime are measured from it.
     */
    private long flashStartTime;
    private RelativeLayout containerLayout;
    private RelativeLayout overlayLayout;
    private View coverView;

    private OrientationEventListener orientationListener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private SensorManager sensorManager;
    private Sensor lightSensor;
    private Sensor accelerometer;
    private Sensor linearAccelSensor;
    /**
     * Frame buffers, status code and flags shared by camera callbacks, BLE callbacks and
     * recognition results.
     */
    private final ProcessingState state = new ProcessingState();
    private FaceDetectionHelper faceHelper;
    /**
     * Previous linear acceleration components; the motion check compares the sum of the new
     * components with their sum.
     */
    private float prevX;
    private float prevY;
    private float prevZ;
    /**
     * Time of the last accepted linear acceleration sample; 0 makes the first sample pass the 30
     * ms gap.
     */
    private long lastSensorTime = 0L;
    private boolean deviceMoving;
    /**
     * Compressed pictures collected in batch mode; additions and flushes hold listLock.
     */
    protected ArrayList serialImages;
    private final Object listLock = new Object();
    /**
     * Polls for the taken picture until the frame in flight is done; recognizeCapturedBitmap shuts
     * it down after the one run that proceeds.
     */
    private ScheduledExecutorService captureExecutor;
    /**
     * Time from flash request to the second IR frame; copied into elapsedTime for results with
     * status 103.
     */
    private long fullAuthTime = 0L;
    private boolean newUi;
    /**
     * Time of the last camera switch request, used only for timing in the log.
     */
    private long lastSwitchTime = System.currentTimeMillis();
    /**
     * When the search for a document began; -1 until the first result arrives and again after a
     * new page. If no document is found for detectionTimeoutMs (3000 ms) the camera refocuses at
     * the centre.
     */
    private long detectionStartTime = -1L;
    private final long detectionTimeoutMs = 3000L;
    /**
     * Overlay X or Y before any offset, captured once by captureInitialOffset; null means not yet
     * known and is treated as 0.
     */
    private Float basePosition = null;
    private CameraFragment cameraFragment;
    /**
     * The orientation the session video is recorded in; -1 until one is known.
     */
    private int lockedOrientation = -1;
    private VideoRecorder videoRecorder;
    private boolean videoStarted;
    /**
     * 1 once the user closed the screen with the close button.
     */
    private int closeState;
    /**
     * Written by the BLE search callbacks and read by onFrame; volatile so the frame path sees
     * each change.
     */
    private volatile boolean bleSearching;

    /**
     * Session start callback: an error stops the video and finishes with action 4; no error hides
     * the progress and lets recognition run again.
     */
    ErrorCompletion errorCallback = new ErrorCompletion() {
        @Override
        public void onError(DocumentReaderException e) {
            if (e != null) {
                if (videoRecorder != null) videoRecorder.stop();
                finishWithState(4, e);
                return;
            }
            if (previewFragment != null)
                previewFragment.showProgress(false);
            state.recognitionPaused = false;
        }
    };

    private boolean isVideoSessionActive() {
        return false;
    }

    /**
     * Ends the session video; the recorder reports the finished file to onVideoFinished.
     */
    private void finishRecording() {
        if (videoRecorder != null)
            videoRecorder.stop();
    }

    /**
     * Hands a preview frame to the session video.
     */
    private void onTakePictureFrame(final byte[] buffer) {
        // Adds the frame only when the recorder is a FrameVideoRecorder and the camera is not in
        // picture mode, sized with the current frame width and height.
        if (videoRecorder instanceof FrameVideoRecorder && cameraFragment != null && !cameraFragment.isPictureMode())
            ((FrameVideoRecorder) videoRecorder).addFrame(buffer, cameraFragment.getFrameWidth(), cameraFragment.getFrameHeight());
    }

    /**
     * The light is being searched for.
     */
    private boolean isSearching() {
        return bleSearching;
    }

    /**
     * The progress shown while the light connects is taken down.
     */
    private void hideBleProgress() {
        // Posted to the handler so the view change runs there; it acts only when the preview is
        // ready.
        handler.post(() -> {
            if (viewReady && previewFragment != null)
                previewFragment.showProgress(false);
        });
    }

    /**
     * The orientation follows the device only when auto-rotation is enabled.
     */
    private boolean isOrientationSensorAllowed() {
        return DocumentReader.getInstance().getReaderConfig().isEnableAutoRotate();
    }

    @Override
    protected BleCallback createCallback() {
        // Hands the BLE base activity the callback below, which drives connection, battery and
        // flash events.
        return bleCallback;
    }

    private boolean isBleReady() {
        // A light counts as available when the device has built-in LEDs or the BLE wrapper is
        // connected; that and needsBleService must both hold.
        boolean useCamera = CameraUtils2.hasBuiltInLeds() || (bleWrapper != null && bleWrapper.isConnected());
        return useCamera && needsBleService();
    }

    @Override
    protected boolean needsBleService() {
        // The reader must have the external light enabled and the current scenario must support
        // the UV torch; onViewReady, onFrame and isBleReady all branch on this.
        return DocumentReaderUtils.isExternalLightEnabled() && scenario.uvTorchSupported;
    }

    protected void disableFrameIR() {
        if (cameraFragment == null)
            return;
        // Refreshes the focus check setting and tells the camera whether an external light is
        // used; called each time a camera fragment is created or a camera opened.
        state.focusCheck = DocumentReaderUtils.isFocusCheckEnabled();
        cameraFragment.setExternalLight(DocumentReaderUtils.isExternalLightEnabled());
    }

    private boolean isManualWhiteUvProcess() {
        // Manual white/UV capture is chosen exactly when the light is ready, so the capture button
        // then starts a flash instead of taking a picture.
        return isBleReady();
    }

    @Override
    public void onViewReady() {
        // Needs a scenario and a preview fragment; without them nothing is set up and viewReady
        // stays false.
        if (scenario == null)
            return;

        if (previewFragment == null)
            return;

        // Starts the session video if allowed, which needs lockedOrientation known and capture
        // mode 0.
        startVideoRecording();

        final DocumentPreviewFragment f = previewFragment;
        f.setOffsetListener(offsetListener);

        // Marks the preview usable; showMessageWithDelay, createFrameData and shouldSkipFrame
        // check this flag.
        viewReady = true;
        animationPause = false;
        // Applies all UI styles before any message below is shown, so the lock flags for custom
        // messages are already in place.
        onSessionRequested();

        if (isVideoSessionActive() && state.recognitionPaused)
            previewFragment.showProgress(true);
        // No capture hint on the IR camera. Picture capture mode shows the place-document text;
        // otherwise the hint waits until a needed BLE light is connected.
        if (!DocumentReaderUtils.isIrCamera(cameraFragment.getCameraId(), cameraId)) {
            if (DocumentReaderUtils.isPictureCapture(captureMode)) {
                showMessage(true, DocumentReader.getInstance().getString(this, null, ResourceIds.placeDocumentNewUi));
            } else if (!needsBleService() || (bleWrapper != null && bleWrapper.isConnected())) {
                showCaptureHint();
            }
        }
        f.setScenario(scenario);
        f.setCameraFrame(DocumentReader.getInstance().getParams().cameraFrame);
        // Frame geometry needs an opened camera; captureInitialOffset is posted so it reads the
        // overlay position after layout.
        if (sensorsEnabled) {
            overlayLayout.post(this::captureInitialOffset);
            f.setPreviewGeometry(cameraFragment.getSensorOrientation(), PreviewGeometry.previewWidth(cameraFragment, this), PreviewGeometry.previewHeight(cameraFragment, this));
            f.setFullScreen(cameraFragment.isFullScreen());
            f.updateFrame(overlayMode, UiStyles.defaultFrameColor(this, newUi), false);
            // Guidance is shown once per activity; guidanceShown records whether the preview
            // accepted it.
            if (UiStyles.isGuidanceEnabled() && !guidanceShown) {
                guidanceShown = f.showGuidance(UiStyles.guidanceImage(this, scenario), UiStyles.guidanceDuration(), UiStyles.guidanceAlpha());
            }
        }
        if (buttonFiveTinted)
            f.highlightSkipButton();
        // Schedules the timeout button after the scenario's skip delay, given in seconds.
        scheduleTorchResume(DocumentReaderUtils.skipDelay(scenario.timeouts));
        f.setCameraSwitchAvailable(DocumentReaderUtils.canSwitchCamera(this, scenario, cameraCount, cameraFragment));

        // Torch button appears only when the camera has a flash and the setting allows it.
        boolean resumeWhite = cameraFragment.hasFlash() && DocumentReaderUtils.isTorchButtonEnabled(newUi);
        f.setTorchButtonVisible(resumeWhite);
        f.setSettingsButtonVisible(DocumentReaderUtils.isSettingsButtonEnabled());
        // Frame mode button is hidden when the overlay mode is "none".
        f.setFrameModeButtonVisible(DocumentReaderUtils.isFrameModeButtonEnabled() && !overlayMode.equals("none"));
        f.setTimeoutButtonVisible(torchEnabled);

        // The BLE indicator shows only for an external light without built-in LEDs; the battery
        // level is shown when connected, not on a dedicated device, and only if the wrapper
        // reports a battery.
        if (needsBleService()) {
            if (!CameraUtils2.hasBuiltInLeds())
                f.setBleIndicatorVisible(true);
            if (bleWrapper != null && bleWrapper.isConnected()) {
                f.setTorchConnected(true);
                if (!CameraUtils2.isDedicatedDevice() && DocumentReaderUtils.hasBattery(bleWrapper)) {
                    setBatteryIcon(bleWrapper.getBatteryValue(), f.getBatteryView());
                }
            } else {
                f.setTorchConnected(false);
            }
        } else {
            f.setBleIndicatorVisible(false);
        }

        // Continues a pending next page or serial photo now that the preview exists; does nothing
        // otherwise.
        startPhotoProcessing();
    }

    @Override
    public void onButtonClick(final int id) {
        // Skip finishes with the collected results, switch camera opens the next camera, and close
        // cancels with action 3 after stopping the video.
        if (id == ViewIds.skipButton) {
            startCapture();
        } else if (id == ViewIds.switchCameraButton) {
            startNewCapture();
        } else if (id == ViewIds.captureButton) {
            onCaptureButtonClick();
        } else if (id == ViewIds.closeButton) {
            DocumentReader.getInstance().logger.debug("Click on close button");
            pendingFinish = false;
            closeState = 1;
            finishRecording();
            // Hands back results saved from earlier pages, so a closed multi-page capture still
            // returns them.
            DocumentReader.getInstance().lastResults = savedResults;
            canceled = true;
            finishWithState(3, null);
        } else if (id == ViewIds.torchButton) {
            toggleTorch();
        } else if (id == ViewIds.frameModeButton) {
            changeOverlayMode();
        }
    }

    @Override
    public void onPreviewTouch(final MotionEvent event) {
        // Pinch zoom is fed only when the camera's zoom levels enable zoom; taps always reach the
        // gesture detector for focus.
        if (DocumentReaderUtils.isZoomEnabled(cameraFragment.getZoomLevels())) {
            if (scaleDetector != null) {
                scaleDetector.onTouchEvent(event);
            }
        }

        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
    }

    @Override
    public void onCameraSwitched(final boolean isCameraOpened) {
        DocumentReader.getInstance().logger.debug("switch camera, ms: " + (System.currentTimeMillis() - lastSwitchTime));
        // Camera was switched, reset counter and recognition flag
        state.skippedFrames = 0;
        // recognitionPaused stays set only if a video session is active.
        state.recognitionPaused = isVideoSessionActive() && state.recognitionPaused;

        if (isCameraOpened) {
            final int newCameraId = cameraFragment.getCameraId();
            // Overlay mode is recomputed from the new camera id against cameraId.
            overlayMode = DocumentReaderUtils.overlayMode(scenario,
                    DocumentReader.getInstance().getParams().shouldManualCrop(),
                    newCameraId, cameraId,
                    newUi);
            // Reopening the IR camera with built-in LEDs resets the flash controller and pauses
            // recognition for 300 ms.
            if (CameraUtils2.hasBuiltInLeds() && newCameraId == cameraId) {
                // Camera was reopened
                FlashingController.reset();
                state.recognitionPaused = true;
                handler.postDelayed(() -> state.recognitionPaused = false, 300L);
            }
            // Motion and light sensors are registered here, so their readings only arrive once a
            // camera is open.
            sensorsEnabled = true;
            if (linearAccelSensor != null && sensorManager != null)
                sensorManager.registerListener(this, linearAccelSensor, SensorManager.SENSOR_DELAY_UI);
            if (lightSensor != null && sensorManager != null)
                sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            // A camera opened by switching restarts the session video once orientation is known;
            // one opened by attachCameraFragment keeps it running.
            if (lockedOrientation != -1 && !cameraReplaced) {
                if (videoRecorder != null) videoRecorder.stop();
                releaseVideoRecorder();
                videoStarted = CaptureModes.isVideoEnabled();
            }
            cameraReplaced = false;

            // Torch-on-start applies only if the torch is not on yet, since toggleTorch flips it.
            if (DocumentReaderUtils.isTorchOnStart() && !cameraFragment.isTorchOn()) {
                toggleTorch();
            }
            // A camera reopened after the preview exists needs the preview setup again.
            if (viewReady) {
                onViewReady();
            }
        } else {
            // Camera is not available
            if (faceHelper != null)
                faceHelper.stop();

            // Camera failed to open: face detection stops and the screen finishes with action 4
            // and error 30.
            finishWithState(4, new DocumentReaderException(30, DocumentReader.getInstance().getString(this, null, ResourceIds.cameraUnavailable)));
        }
    }

    @Override
    public void finish() {
        // Clears active first, so recognizeFrame and recognizeSerialFrames stop sending frames.
        state.active = false;
        super.finish();
    }

    @Override
    public void onBusyChanged(final boolean isBusy) {
        // Frames are dropped while the preview is busy; when it frees up, the current orientation
        // is fed back in as an angle so the preview can follow it.
        animationPause = isBusy;
        if (!isBusy) {
            onOrientationStateChanged(Orientation2.toDegrees(orientation));
        }
    }

    @Override
    public void onFrame(final byte[] buffer) {
        // Video frames are taken before any skip check, so dropped frames still reach the video
        // once the orientation is locked.
        if (lockedOrientation != -1) {
            onTakePictureFrame(buffer);
        }
        if (shouldSkipFrame()) {
            DocumentReader.getInstance().logger.debug("Skip frame");
            return;
        }

        if (cameraFragment.isExposureStable()) {
            DocumentReader.getInstance().logger.debug("exposure stable");
        }
        // The copy is stored even when it is not sent now; onResult picks it up to chain the next
        // recognition. createFrameData returns null until the preview and camera views exist.
        state.lastFrame = createFrameData(buffer, 0, 0, 0);
        DocumentReader.getInstance().logger.debug("onFrame: last frame saved to memory");

        // A flash step is due when the user started manual white/UV and no frame is in flight, or
        // when status 102 came back from recognition.
        boolean isUVFlashState = (state.manualWhiteUv && state.frameReady) || state.status == 102;

        // With an external light, built-in LEDs start the flash directly, while a BLE light must
        // be found and connected first.
        if (needsBleService()) {
            if (CameraUtils2.hasBuiltInLeds()) {
                if (isUVFlashState) {
                    // The flash is started only while a UV frame is missing; if it starts, this
                    // frame is not used further.
                    if (state.uvFrame == null || state.uvFrameSecond == null) {
                        if (startWhiteFlash())
                            return;
                    }
                }
            } else {
                if (bleWrapper == null)
                    return;
                if (isSearching()) {
                    // Searching for device, don't start recognition
                    DocumentReader.getInstance().logger.debug("Searching BLE device, pausing");
                    return;
                }
                // A connecting or disconnected light blocks every frame.
                if (bleWrapper.getConnectionState() == BluetoothProfile.STATE_CONNECTING
                        || bleWrapper.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED
                ) {
                    DocumentReader.getInstance().logger.debug("BLE device is connecting, pausing");
                    return;
                }
                if (isUVFlashState && bleWrapper.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                    // BLE connected and we have to flash it
                    if (state.uvFrame == null || state.uvFrameSecond == null) {
                        if (startWhiteFlash())
                            return;
                    }
                }
            }
        }

        // Frames are used only once the preview runs and the camera reports the frame valid.
        if (cameraFragment.isPreviewStarted() && cameraFragment.isFrameValid()) {
            if (isUVFlashState) {
                if (state.frameReady) {
                    // Collects UV and white frames during the flash; true once all needed frames
                    // are stored.
                    if (processFindingCouple(buffer)) {
                        // The frame that triggered the flash becomes the base page of the final
                        // set.
                        state.baseFrame = state.processingFrame;
                        // Without a dedicated device or built-in LEDs the four frames are sent
                        // now; otherwise capture continues on the IR camera.
                        if (!CameraUtils2.isDedicatedDevice() && !CameraUtils2.hasBuiltInLeds()) {
                            previewFragment.showProgress(true);
                            recognizeSerialFrames(state.processingFrame, state.uvFrame, state.uvFrameSecond, state.whiteFrame);
                        } else {
                            // Status 103 makes the IR-camera branch below collect two IR frames.
                            state.status = 103;
                            // Scenario "Test3" uses the last frame as base and asks for the full
                            // IR light; other scenarios start with the left IR light.
                            if (DocumentReader.getInstance().getParams().scenario.equals("Test3")) {
                                state.baseFrame = state.lastFrame;
                                if (!CameraUtils2.hasBuiltInLeds()) {
                                    bleWrapper.requestFlashingFullIR();
                                }
                            } else {
                                if (!CameraUtils2.hasBuiltInLeds()) {
                                    bleWrapper.requestFlashingLeftIR();
                                }
                            }
                            state.manualWhiteUv = false;
                            state.captureClicked = false;
                            // Replaces the camera fragment with one opened on cameraId, which
                            // leads to onCameraSwitched with cameraReplaced set.
                            attachCameraFragment();

                        }
                        state.checksEnabled = true;
                    }
                }
            } else {
                // Status 1 is ordinary recognition; status 103 on the IR camera collects the IR
                // pair.
                if (state.status == 1) {
                    // On the IR camera with scenario "Test" or "Test2", a result holding only the
                    // flash time as a text field of type 25 is built and the screen finishes with
                    // action 0. Example: a flash requested 850 ms before this frame gives "Time:
                    // 850 ms".
                    if (DocumentReaderUtils.isIrCamera(cameraFragment.getCameraId(), cameraId) && (DocumentReader.getInstance().getParams().scenario.equals("Test") || DocumentReader.getInstance().getParams().scenario.equals("Test2"))) {
                        state.status = 0;
                        if (DocumentReader.getInstance().lastResults == null)
                            DocumentReader.getInstance().lastResults = new DocumentResults();
                        long currentFlashTime = System.currentTimeMillis() - flashStartTime;
                        DocumentReader.getInstance().lastResults.textResult = new TextResult();
                        FieldResult timeStage = new FieldResult();
                        timeStage.fieldType = 25;
                        FieldValue timeLine = new FieldValue(timeStage);
                        timeLine.containerType = 3;
                        String updatedTextFieldValue = "Time: " + currentFlashTime + " ms";
                        timeLine.value = updatedTextFieldValue;
                        timeStage.values.add(timeLine);
                        if (DocumentReader.getInstance().lastResults.textResult == null) {
                            DocumentReader.getInstance().lastResults.textResult = new TextResult();
                        }
                        DocumentReader.getInstance().lastResults.textResult.fields.add(timeStage);
                        finishWithState(0, null);
                        return;
                    }
                    // Sends only when no recognition is in flight; otherwise onResult sends the
                    // stored frame when it returns.
                    if (state.frameReady) {
                        DocumentReader.getInstance().logger.debug("onFrame: starting frame processing from camera");
                        recognizeFrame(state.lastFrame);
                    }
                } else if (DocumentReaderUtils.isIrCamera(cameraFragment.getCameraId(), cameraId) && state.status == 103) {
                    // "Test3" reports the time from flash request to the first IR frame, turns the
                    // lights off and stops the camera before finishing.
                    if (DocumentReader.getInstance().getParams().scenario.equals("Test3")) {
                        state.status = 0;
                        if (DocumentReader.getInstance().lastResults == null)
                            DocumentReader.getInstance().lastResults = new DocumentResults();
                        long currentFlashTime = System.currentTimeMillis() - flashStartTime;
                        DocumentReader.getInstance().lastResults.textResult = new TextResult();
                        FieldResult timeStage = new FieldResult();
                        timeStage.fieldType = 25;
                        FieldValue timeLine = new FieldValue(timeStage);
                        timeLine.containerType = 3;
                        String updatedTextFieldValue = "Time: " + currentFlashTime + " ms";
                        timeLine.value = updatedTextFieldValue;
                        timeStage.values.add(timeLine);
                        DocumentReader.getInstance().lastResults.textResult.fields.add(timeStage);
                        bleWrapper.requestTurnOffAll();
                        cameraFragment.stopCamera();
                        finishWithState(0, null);
                        return;
                    }
                    // First IR frame: camera settings locked, the frame tagged with light 8, the
                    // right IR light requested, and frames paused for 100 ms before the second IR
                    // frame is taken.
                    if (state.irFrameFirst == null) {
                        long flashTime = System.currentTimeMillis();
                        DocumentReader.getInstance().logger.debug("first IR frame, ms: " + (flashTime - lastSwitchTime));
                        cameraFragment.lockCameraSettings(false, true);
                        state.irFrameFirst = state.lastFrame;
                        state.irFrameFirst.getImageParams().light = 8;
                        if (!CameraUtils2.hasBuiltInLeds())
                            bleWrapper.requestFlashingRightIR();
                        state.recognitionPaused = true; // renew frame analyzer
                        handler.postDelayed(() -> state.recognitionPaused = false, 100L); // renew frame analyzer
                    } else if (state.irFrameSecond == null) {
                        // Second IR frame: the flash-to-frame time is kept for status 103 results,
                        // the frame is tagged with light 16, lights are turned off, the camera
                        // stopped, the video ended and all frames sent together.
                        fullAuthTime = System.currentTimeMillis() - flashStartTime;
                        String updatedTextFieldValue = "Time: " + fullAuthTime + " ms";
                        DocumentReader.getInstance().logger.debug("FullAuth time: " + updatedTextFieldValue);
                        state.irFrameSecond = state.lastFrame;
                        state.irFrameSecond.getImageParams().light = 16;
                        state.recognitionPaused = true; // renew frame analyzer
                        previewFragment.showProgress(true);
                        if (cameraFragment != null) {
                            cameraFragment.lockCameraSettings(false, false);
                            torchOn = false;
                            if (CameraUtils2.hasBuiltInLeds()) {
                                FlashingController.turnOff();
                            } else {
                                bleWrapper.requestTurnOffAll();
                            }
                            cameraFragment.stopCamera();
                        }
                        finishRecording();
                        // Order is base, two UV, white, then the two IR frames; null entries are
                        // skipped by processSerialPages.
                        recognizeSerialFrames(state.baseFrame, state.uvFrame, state.uvFrameSecond, state.whiteFrame, state.irFrameFirst, state.irFrameSecond);
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
        // Not used
    }

    @Override
    public void onBackPressed() {
        if (state.serialProcessing) {
            // Ignore back button while serial images are processed
            return;
        }
        // Marks the screen canceled, so onResult and shouldSkipFrame ignore anything still in
        // flight.
        canceled = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstance) {
        super.onCreate(savedInstance);

        // With the new UI on Android P or later and not on a dedicated device, the layout extends
        // into the short-edge display cutout.
        if ((newUi = getIntent().getBooleanExtra("new_ui", false)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !CameraUtils2.isDedicatedDevice()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // startRejected comes from the base activity; a rejected start sets up nothing more.
        if (startRejected)
            return;

        // Locate mode runs the "Locate" scenario first and keeps the real scenario name for later.
        if (DocumentReaderUtils.isLocateMode()) {
            savedScenarioName = DocumentReader.getInstance().getParams().getScenario();
            DocumentReader.getInstance().getParams().setScenario("Locate");
        }

        long startTime = System.currentTimeMillis();

        DocumentReaderUtils.ensureInitialized();
        scenario = ScenarioRegistry.getCurrentScenario();
        // Batch mode builds a ConfiguredService as well.
        if (DocumentReaderUtils.isBatchMode()) {
            DocumentReaderUtils.ensureInitialized();
            service = new ConfiguredService.Builder(null).build();
        }

        setContentView(LayoutIds.captureActivity);
        containerLayout = findViewById(ViewIds.previewContainer);
        overlayLayout = findViewById(ViewIds.cameraContainer);
        coverView = findViewById(ViewIds.coverView);

        if (!newUi)
            overlayLayout.setBackgroundColor(Color.BLACK);

        // Redraws the frame when the container's bottom edge moves.
        containerLayout.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                onLayoutChanged(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));

        // The first camera comes from the scenario; cameraId holds the IR camera id for later
        // comparisons.
        final int initialCameraId = DocumentReaderUtils.getCameraId(this, scenario);
        cameraId = DocumentReaderUtils.irCameraId();
        overlayMode = DocumentReaderUtils.overlayMode(scenario, DocumentReader.getInstance().getParams().shouldManualCrop(), initialCameraId, cameraId, newUi);
        captureMode = CaptureModes.getCaptureMode(scenario);

        // Sensors are only looked up here and registered later in onResume and onCameraSwitched;
        // linear acceleration is used only with motion detection enabled.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (DocumentReaderUtils.isMotionDetectionEnabled()) {
                linearAccelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
            }
        }

        // Raw angles from the system take the same path as the accelerometer reading and
        // onBusyChanged.
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(final int angle) {
                onOrientationStateChanged(angle);
            }
        };

        final FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager already holds the camera fragment by tag, so a new
        // one is created only on a first start.
        cameraFragment = (CameraFragment) fm.findFragmentByTag("cameraFragmentTag");
        if (cameraFragment == null) {
            cameraFragment = createCameraFragment();
            final Bundle args = new Bundle();
            args.putInt("cameraID", initialCameraId);
            cameraFragment.setArguments(args);

            // Metadata records the first camera id as a string.
            MetadataFactory.cameraId = String.valueOf(initialCameraId);
            fm.beginTransaction()
                    .add(ViewIds.cameraContainer, cameraFragment, "cameraFragmentTag")
                    .commit();
            disableFrameIR();
        }
        cameraCount = CameraInfo.count(this, DocumentReaderUtils.cameraApi(DocumentReaderUtils.previewMode(scenario), DocumentReaderUtils.pictureMode(scenario)));
        cameraFragment.setCameraModes(DocumentReaderUtils.previewMode(scenario), DocumentReaderUtils.pictureMode(scenario));
        cameraFragment.setFocusMode(DocumentReaderUtils.focusModeFor(initialCameraId));
        cameraFragment.setFrameSkip(3);

        // Taps focus and pinches zoom; both detectors are fed from onPreviewTouch.
        gestureDetector = new GestureDetector(this, tapListener);
        scaleDetector = new ScaleGestureDetector(this, scaleListener);

        long displayTime = System.currentTimeMillis();
        MetadataFactory.init(getApplicationContext());
        // Starts a reader session only when a video session is active; errors go to errorCallback.
        beginSession(errorCallback);
        DocumentReader.getInstance().logger.debug("API version: 8.1.11551");
        DocumentReader.getInstance().logger.debug("OnCreate finished, ms: " + (displayTime - startTime));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The preview fragment is destroyed by hand only if it finished setting up.
        if (viewReady && previewFragment != null) {
            previewFragment.onDestroy();
        }
        viewReady = false;
        // destroyed makes onResult ignore late results.
        destroyed = true;
        releaseBle();
        if (faceHelper != null) {
            faceHelper.release();
            faceHelper = null;
        }
        // Drops every pending runnable so none touches the released views.
        handler.removeCallbacksAndMessages(null);
        gestureDetector = null;
        scaleDetector = null;
        orientationListener = null;

        // Stops the picture polling executor; a poll already running finishes its current run.
        final ExecutorService executor = captureExecutor;
        if (executor != null) {
            executor.shutdown();
            captureExecutor = null;
        }

        // On a configuration change the recorder is stopped and dropped.
        if (isChangingConfigurations()) {
            if (videoRecorder != null) {
                videoRecorder.stop();
                videoRecorder = null;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sensors stop, frames are refused and the torch is turned off while paused; onResume
        // allows frames again.
        unregisterSensors();
        setFrameState(false);
        if (previewFragment != null)
            previewFragment.showProgress(false);
        if (cameraFragment != null)
            cameraFragment.setTorch(false);
        if (faceHelper != null)
            faceHelper.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        coverView.setBackgroundColor(UiStyles.coverColor(this, newUi));
        // If sensors must decide the orientation, one accelerometer reading is requested and the
        // preview is built when that reading arrives; otherwise the preview is rebuilt right away
        // with the fixed orientation.
        if (resolveOrientation()) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        } else {
            rebuildPreview();
        }
        // Frames stay refused while a dialog is shown.
        final Fragment dialog = dialogFragment;
        if (dialog == null || !dialog.isVisible())
            setFrameState(true);
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                float ax = event.values[0];
                float ay = event.values[1];
                int newOrientation = 0;
                // One reading decides the start orientation: x below -5 with y between -5 and 5
                // gives 90, x above 5 with the same y gives -90, anything else 0. Example: values
                // (-9.6, 0.4) give 90.
                if (ax < -5.0f && ay < 5.0f && ay > -5.0f) {
                    newOrientation = 90;
                } else if (ax > 5.0f && ay < 5.0f && ay > -5.0f) {
                    newOrientation = -90;
                }

                onOrientationStateChanged(newOrientation);

                // The accelerometer is unregistered after this single reading.
                sensorManager.unregisterListener(this, accelerometer);
                break;
            case Sensor.TYPE_LINEAR_ACCELERATION:
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                long curTime = System.currentTimeMillis();
                long previousTime = lastSensorTime;

                // only measure when more than 30 ms passed
                if ((curTime - previousTime) > 30L) {
                    lastSensorTime = curTime;
                    // Speed is the change of the summed axes per millisecond times 10000. Example:
                    // sums 0.2 then 0.9 over 40 ms give 0.7 / 40 × 10000 = 175, above 150, so the
                    // device counts as moving.
                    float speed = Math.abs(x + y + z - prevX - prevY - prevZ) / (curTime - previousTime) * 10000.0F;
                    if (speed > 150.0F) {
                        synchronized (LOCK) {
                            deviceMoving = true;
                        }
                        // With the new UI this is a status line and the capture hint returns after
                        // 1000 ms; with the old UI it is a result line hidden after 1000 ms.
                        showMessageWithDelay(newUi, DocumentReader.getInstance().getString(this, null, ResourceIds.holdDeviceStill),
                                1000);
                    } else {
                        synchronized (LOCK) {
                            deviceMoving = false;
                        }
                    }

                    prevX = x;
                    prevY = y;
                    prevZ = z;
                } else {
                    // Samples closer than 30 ms apart clear the moving flag without updating the
                    // stored values.
                    synchronized (LOCK) {
                        deviceMoving = false;
                    }
                }
                break;
        }
    }

    @Override
    public void onResult(
            final int action,
            final DocumentResults results,
            final DocumentReaderException error
    ) {
        DocumentReader.getInstance().logger.debug("onFrameProcessingCompleted: " +
                "action, " + action +
                ", error: " + error +
                ", isActivityDestroyed: " + destroyed
        );
        // Results that arrive after destroy or cancel are ignored.
        if (destroyed || canceled)
            return;

        // The action becomes the shared status, which the switch below and later frames read.
        state.status = action;
        boolean hasDocumentDetectedOnFrame = false;
        // A finished serial batch re-enables the back button and the settings button.
        if (state.serialProcessing) {
            state.serialProcessing = false;
            updateButtonOneVisible(DocumentReaderUtils.isSettingsButtonEnabled());
        }
        showCaptureStats();

        // Results carry the session id when video is enabled.
        if (results != null && CaptureModes.isVideoEnabled() && DocumentReader.getInstance().sessionId != null) {
            results.sessionId = DocumentReader.getInstance().sessionId.toString();
        }

        switch (state.status) {
            // Actions 0 and 6: locate mode swaps back to the saved scenario and takes a picture
            // for it; otherwise the results go to onProcessingFinished.
            case 0:
            case 6:
                handler.removeCallbacks(hintRunnable);
                if (DocumentReaderUtils.isLocateMode()) {
                    if (DocumentReaderUtils.isLocateMode()) {
                        String savedName = savedScenarioName;
                        // Without a saved name the scenario stays and the status keeps its value.
                        if (savedName != null && !savedName.isEmpty()) {
                            DocumentReader.getInstance().getParams().scenario = savedScenarioName;
                            state.status = 1;
                        }
                        hideCaptureUi();
                        state.captureClicked = true;
                        // The picture is recognized with the restored scenario through
                        // recognizeSingleBitmap.
                        cameraFragment.takePicture(this::onTakePictureRequested, this::recognizeSingleBitmap);
                    }
                } else {
                    onProcessingFinished(results, state.status);
                }
                return;
            // Action 4 ends the video and finishes with the given error.
            case 4:
                finishRecording();
                finishWithState(4, error);
                return;
            // Status 103 results carry the measured flash-to-IR time and continue to the common
            // handling below.
            case 103:
                if (results != null) {
                    results.elapsedTime = (int) fullAuthTime;
                }
                break;
            case 1:
            case 5:
            case 102:
                // After the capture button, frame results are not analysed; frames are allowed
                // again with status 1.
                if (state.captureClicked) {
                    DocumentReader.getInstance().logger.debug("Skip analyzing core results");
                    resetFrameState();
                    return;
                }

                // The result tells the camera whether extra light is required.
                if (results != null && cameraFragment != null) {
                    cameraFragment.setLightEnabled(results.lightRequired);
                }

                // Action 102 hides the controls, resets the flash state and starts the white flash
                // right away.
                if (action == 102) {
                    previewFragment.setCaptureButtonVisible(false);
                    previewFragment.setControlsVisible(false);
                    state.reset();
                    state.focusCheck = DocumentReaderUtils.isFocusCheckEnabled();
                    startWhiteFlash();
                } else if (cameraFragment != null && cameraFragment.hasFlash()) {
                    // With a flash, status 1 while white-light mode is on and the torch lit ends
                    // white-light mode.
                    if (state.status == 1) {
                        if (state.whiteLightMode && cameraFragment.isTorchOn()) {
                            startFlashCapture();
                            return;
                        }
                    } else if (state.status == 5) {
                        // Status 5 enters white-light mode: controls hidden, orientation frozen,
                        // exposure saved, torch turned on and a white-light frame drawn at the
                        // document's angle.
                        disableOrientationListener();
                        previewFragment.setCaptureButtonVisible(false);
                        previewFragment.setControlsVisible(false);
                        DocumentReader.getInstance().deliverError(action, error);
                        previewFragment.setOverlayVisible(false);
                        state.checksEnabled = false;
                        state.focusCheck = true;
                        // Already in white-light mode with the torch on, status returns to 1 and
                        // only the glare areas are shown.
                        if (!state.whiteLightMode || !cameraFragment.isTorchOn()) {
                            state.whiteLightMode = true;
                            cameraFragment.resetFocus();
                            saveCameraState();
                            controlWhiteLight(true);
                            if (results != null) {
                                final int angle = results.documentAngle;
                                final int glare = results.glareType;
                                previewFragment.showWhiteLightFrame(orientation, angle, UiStyles.whiteLightImage(this, glare), UiStyles.whiteLightScale(), UiStyles.whiteLightOffsetX(), UiStyles.whiteLightOffsetY());
                            }
                            showMessage(newUi, DocumentReader.getInstance().getString(this, null, ResourceIds.whiteLightHint));
                            return;
                        }
                        state.status = 1;
                        if (results != null)
                            previewFragment.showGlares(results.glareAreas);
                    }
                } else {
                    // Without a flash there is no white-light step, so status goes back to 1.
                    state.focusCheck = DocumentReaderUtils.isFocusCheckEnabled();
                    state.status = 1;
                }
                break;
            default:
                break;
        }

        if (results != null) {
            // The detection timer starts with the first result that arrives.
            if (detectionStartTime == -1L) {
                detectionStartTime = System.currentTimeMillis();
            }

            boolean hintShown;
            // A document counts as found when a position exists for the current page index.
            // Example: on the second page frameCount is 1, so two positions are needed.
            if (results.documentPositions.size() > frameCount) {
                final PageQuadResult result = (PageQuadResult) results.documentPositions.get(frameCount);

                if (!state.whiteLightMode)
                    showHint(DocumentReader.getInstance().getString(this, null, ResourceIds.processingHint));

                final StringBuilder sb = new StringBuilder();
                sb.append(DocumentReader.getInstance().getString(this, null, ResourceIds.tiltAngle)).append(": ").append(result.tiltAngle);
                // Brightness is added to the debug text only when a brightness threshold is
                // configured.
                if (state.processingFrame.getImageParams().brightness != null &&
                        DocumentReader.getInstance().getParams().imageQuality.brightnessThreshold != null) {
                    sb.append("\n").append(DocumentReader.getInstance().getString(this, null, ResourceIds.brightness))
                            .append(": ").append(state.processingFrame.getImageParams().brightness);
                }
                showSubtitle(sb.toString());

                DocumentReader.getInstance().logger.debug("Document tilt angle:" + result.tiltAngle);
                DocumentReader.getInstance().logger.debug("Document occupied area:" + result.occupiedArea);
                DocumentReader.getInstance().logger.debug("Brightness:" + state.processingFrame.getImageParams().brightness);
                // Occupied area below 50 asks the user to move closer; tilt above 5 degrees asks
                // to straighten unless the torch is on. Example: area 62 and tilt 8 with the torch
                // off gives the tilted message.
                if (result.occupiedArea < 50) {
                    // Document is too far
                    if (newUi) {
                        showHint(DocumentReader.getInstance().getString(this, null, state.whiteLightMode ? ResourceIds.whiteLightHint : ResourceIds.moveCloserNewUi));
                    } else {
                        showMessage(false, DocumentReader.getInstance().getString(this, null, state.whiteLightMode ? ResourceIds.whiteLightHint : ResourceIds.moveCloser));
                    }
                    hintShown = true;
                } else if (result.tiltAngle <= 5 || cameraFragment.isTorchOn()) {
                    hintShown = false;
                } else {
                    // The document is rotated more than 5 degrees
                    showMessage(newUi, DocumentReader.getInstance().getString(this, null, ResourceIds.documentTilted));
                    hintShown = true;
                }
                hasDocumentDetectedOnFrame = true;
            } else {
                // document not detected on the frame
                long currentTime = System.currentTimeMillis();
                // No document for more than 3000 ms since the timer started triggers a centre
                // focus; a successful focus restarts the timer.
                if (currentTime - detectionStartTime > detectionTimeoutMs) {
                    focusAtCenter();
                }
                hintShown = false;
            }
            // The looking-for-document text shows only when no other hint was shown, white-light
            // mode is off and the result counts no document on the current page.
            if (!hintShown && !state.whiteLightMode && results.countDocuments(0, -1, frameCount) == 0) {
                showMessage(newUi, DocumentReader.getInstance().getString(this, null, ResourceIds.lookingForDocument));
            }
        }

        // A found document turns the frame to the detected colour; hintRunnable restores the
        // default colour a second later once no frame is in flight, and the timeout button is
        // rescheduled with the post-detection delay.
        if (hasDocumentDetectedOnFrame) {
            previewFragment.updateFrame(overlayMode, UiStyles.detectedFrameColor(), true);
            handler.removeCallbacks(hintRunnable);
            handler.postDelayed(hintRunnable, 1000L);
            final long delay = DocumentReaderUtils.skipDelayAfterDetection(scenario.timeouts);
            scheduleTorchResume(delay);
        }
        DocumentReader.getInstance().logger.debug("onCompleted: finished with status " + action);

        // Action 1 chains: the frame stored by onFrame meanwhile is sent right away. In manual
        // white/UV mode status switches to 5 instead, and the next frame starts the flash.
        if (action == 1) {
            if (state.manualWhiteUv) {
                DocumentReader.getInstance().logger.debug("onCompleted: changed processing status to PROCESS_WHITE_FLASHLIGHT");
                state.status = 5;
                state.frameReady = true;
                state.lastFrame = null;
                state.processingFrame = null;
                return;
            }
            // Errors are delivered only when results came back.
            if (results != null)
                DocumentReader.getInstance().deliverError(action, error);
            final PageData frame = state.lastFrame;
            DocumentReader.getInstance().logger.debug("onCompleted: starting to process frame from memory");
            recognizeFrame(frame);
            state.lastFrame = null;
        } else {
            // Other actions deliver their error, except 5, which delivers it only in the
            // white-light branch above.
            if (action != 5)
                DocumentReader.getInstance().deliverError(action, error);

            DocumentReader.getInstance().logger.debug("onCompleted: finished with status " + action);
            // Frames may be sent again.
            state.frameReady = true;
        }
    }

    @Override
    protected void startVideoRecording() {
        // Video needs recording enabled, a known orientation and capture mode 0; a recorder is
        // created only when none exists.
        if (!CaptureModes.isVideoEnabled() || lockedOrientation == -1) {
            return;
        }
        if (captureMode != 0) {
            return;
        }
        if (videoRecorder == null) {
            videoRecorder = new FrameVideoRecorder(this, false, DocumentReader.getInstance().videoConfig);
            super.startVideoRecording();
            // The recorder reports its end through onVideoFinished.
            videoRecorder.setOnFinishListener(this::onVideoFinished);
            videoStarted = true;
        }
    }

    @Override
    protected boolean isReaderReady() {
        if (!super.isReaderReady())
            return false;

        // Missing intent extras count as granted and available; a failing check finishes with
        // action 4 and error 29 or 30.
        final Intent intent = getIntent();
        if (intent != null) {
            if (!intent.getBooleanExtra("PermissionGranted", true)) {
                DocumentReader.getInstance().logger.debug("Don't have permissions to use camera");
                finishWithState(4,
                        new DocumentReaderException(29,
                                DocumentReader.getInstance().getString(this, null, ResourceIds.noCameraPermission)));
                return false;
            }
            if (!intent.getBooleanExtra("AnyCameraAvailable", true)) {
                DocumentReader.getInstance().logger.debug("Camera is not available");
                finishWithState(4,
                        new DocumentReaderException(30,
                                DocumentReader.getInstance().getString(this, null, ResourceIds.cameraUnavailable)));
                return false;
            }
        }

        // Outside batch mode the scenario must pass ScenarioChecks against the current callback.
        boolean scenarioInvalid = !DocumentReaderUtils.isBatchMode()
                && !ScenarioChecks.checkScenario(DocumentReader.getInstance().currentCallback);
        if (scenarioInvalid) {
            DocumentReader.getInstance().logger.debug("Scenario is invalid");
            DocumentReader.getInstance().onInvalidScenario();
            return false;
        }
        return true;
    }

    @Override
    public void onSessionRequested() {
        String message;
        DocumentPreviewFragment f = previewFragment;
        if (f == null)
            return;

        boolean roundedFrame = true;
        // Custom status and result messages are shown once and then locked, so regular hints
        // cannot replace them; pending delayed runnables are cancelled unless a lock was already
        // in place.
        if ((message = UiStyles.customStatusMessage()) != null) {
            if (!lockTrueMessages)
                handler.removeCallbacks(captureRunnable);
            lockTrueMessages = false;
            showMessage(true, message);
            lockTrueMessages = true;
        } else {
            lockTrueMessages = false;
        }
        if ((message = UiStyles.customResultMessage()) != null) {
            if (!lockFalseMessages)
                handler.removeCallbacks(hideMessageRunnable);
            lockFalseMessages = false;
            showMessage(false, message);
            lockFalseMessages = true;
        } else {
            lockFalseMessages = false;
        }

        // The chosen visibilities are stored and reused by every later showMessageWithDelay call.
        if (UiStyles.isStatusVisible()) {
            enabledVisibility = View.VISIBLE;
        } else {
            enabledVisibility = View.INVISIBLE;
        }
        f.setMessageVisibility(true, enabledVisibility);

        if (UiStyles.isResultVisible()) {
            disabledVisibility = View.VISIBLE;
        } else {
            // A hidden result line needs no delayed hide.
            handler.removeCallbacks(hideMessageRunnable);
            disabledVisibility = View.INVISIBLE;
        }

        f.setMessagePosition(UiStyles.messagePosition());
        f.setMessageVisibility(false, disabledVisibility);
        f.setMessageTextSize(true, UiStyles.statusTextSize(newUi));
        f.setMessageFont(true, UiStyles.statusFont());
        f.setMessageTextColor(true, UiStyles.statusTextColor(newUi));
        f.setMessageBackground(true, UiStyles.statusBackground(this, newUi));

        f.setMessageTextSize(false, UiStyles.resultTextSize());
        f.setMessageFont(false, UiStyles.resultFont());
        f.setMessageTextColor(false, UiStyles.resultTextColor());
        f.setMessageBackground(false, UiStyles.resultBackground(this, newUi));

        f.setHintBackground(UiStyles.hintBackground(this, newUi));
        f.setHintTextSize(UiStyles.hintTextSize());
        f.setHintTextColor(UiStyles.hintTextColor(this));
        f.setHintFont(UiStyles.hintFont());
        f.setHintPosition(UiStyles.hintPosition());

        f.setCloseIcon(UiStyles.closeIcon(this));
        f.setScreenBackground(UiStyles.screenBackground(this, newUi));
        f.setToolbarColor(UiStyles.toolbarColor(this));
        f.setStatusAnimated(UiStyles.isStatusAnimated());
        f.setResultAnimated(UiStyles.isResultAnimated());

        f.setActivityIndicator(UiStyles.activityIndicatorColor(this), UiStyles.activityIndicatorSize(), UiStyles.activityIndicatorPosition());

        f.setFrameOffset(UiStyles.frameOffset());
        f.setFrameAspectRatio(UiStyles.frameAspectRatio());

        // The new UI always uses rounded corners; the old UI asks UiStyles per scenario and
        // camera.
        if (!newUi && !UiStyles.isRoundedFrame(scenario, cameraFragment.getCameraId(), cameraId)) {
            roundedFrame = false;
        }
        final float corners = roundedFrame ? UiStyles.frameCornerRadius(newUi) : 0.0F;
        f.setFrameCornerRadius(corners);
        f.setFrameBorderColor(UiStyles.frameBorderColor(this, roundedFrame, newUi));
        f.setFrameLineWidth(UiStyles.frameLineWidth(newUi));
        f.setFrameLineLength(UiStyles.frameLineLength());
        f.setFrameLineCap(UiStyles.frameLineCap());
        f.setShadowAlpha(UiStyles.shadowAlpha(newUi));
        f.setShadowColor(UiStyles.shadowColor(this, newUi));
        f.setFrameDashLength(UiStyles.frameDashLength());
        f.setFrameDashGap(UiStyles.frameDashGap());
        f.setFramePosition(UiStyles.framePosition());
        f.setFrameActiveColor(UiStyles.frameActiveColor(this));
        f.setCaptureButtonIcon(UiStyles.captureButtonIcon(this, newUi));
        f.setSwitchCameraIcon(UiStyles.switchCameraIcon(this, newUi));
        // The torch icon follows the camera's actual torch state.
        if (cameraFragment.isTorchOn()) {
            f.setTorchIcon(UiStyles.torchOnIcon(this, newUi));
        } else {
            f.setTorchIcon(UiStyles.torchOffIcon(this, newUi));
        }
        f.setFrameModeIcon(getOverlayDrawable(overlayMode));
        f.setLogo(UiStyles.logo(this, newUi));
        f.setToolbarHeight((int) UiStyles.toolbarHeight(this, newUi));
    }

    @Override
    public void onResponse(RequestResponseData data, boolean success, String message) {}

    @Override
    protected void releaseBle() {
        // Lights are switched off before the base class releases BLE; built-in LEDs are also
        // released.
        if (bleWrapper != null)
            bleWrapper.requestTurnOffAll();
        if (CameraUtils2.hasBuiltInLeds()) {
            FlashingController.turnOff();
            FlashingController.release();
        }
        super.releaseBle();
    }

    private void disableOrientationListener() {
        if (orientationListener == null)
            return;
        orientationListener.disable();
    }

    private void enableOrientationListener() {
        if (orientationListener == null)
            return;
        orientationListener.enable();
    }

    /**
     * Runs when the picture is requested: shows the processing hint, progress and capture
     * animation.
     */
    private void onTakePictureRequested() {
        showHint(DocumentReader.getInstance().getString(this, null, ResourceIds.processingHint));
        previewFragment.showProgress(true);
        previewFragment.showCaptureAnimation();
    }

    /**
     * The preview reports offsets through this consumer; each value moves the overlay in
     * applyOffset.
     */
    private final Consumer offsetListener = offset -> applyOffset((Integer) offset);

    private void applyOffset(final Integer offset) {
        // An offset from 0 to 2 sets the overlay's vertical bias to half of it, but only for
        // orientation 0 outside max mode; e.g. 1.2 gives 0.6. Other offsets move the overlay from
        // basePosition: along Y in landscape, along +X for orientation 2, along -X otherwise.
        double userOffset = UiStyles.frameVerticalOffset();
        if (userOffset >= 0.0 && userOffset <= 2.0) {
            ConstraintLayout.LayoutParams overlayParams = (ConstraintLayout.LayoutParams) overlayLayout.getLayoutParams();
            if (orientation == 0 && !overlayMode.equals("max")) {
                overlayParams.verticalBias = (float) (userOffset * 50.0 / 100.0);
            } else {
                overlayParams.verticalBias = 0.5f;
            }

            overlayLayout.setLayoutParams(overlayParams);
        } else {
            float initialPosition = basePosition != null ? basePosition : 0.0F;
            if (isLandscapeOrientation()) {
                overlayLayout.setY(initialPosition + offset);
            } else if (orientation == 2) {
                overlayLayout.setX(initialPosition + offset);
            } else {
                overlayLayout.setX(initialPosition - offset);
            }
        }
    }

    private final GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(final MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(final MotionEvent e) {
            // A single tap focuses at that point; double taps keep the default behaviour.
            focusAtPoint(e.getX(), e.getY());
            return super.onSingleTapConfirmed(e);
        }
    };

    private final ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(final ScaleGestureDetector detector) {
            // Pinch scales the zoom and shows the new level in the debug text.
            cameraFragment.setZoom(ZoomUtils.scaledZoom(cameraFragment, detector.getScaleFactor()));
            showSubtitle("Zoom: " + cameraFragment.getZoom() + "x");
            return true;
        }
    };

    private final Runnable hideMessageRunnable = new Runnable() { // hide message
        @Override
        public void run() {
            previewFragment.setMessageVisibility(false, View.INVISIBLE);
        }
    };

    /**
     * After a delayed status message, the capture hint returns through this runnable.
     */
    private final Runnable captureRunnable = this::startCaptureFlow;

    private final Runnable hintRunnable = new Runnable() {
        @Override
        public void run() {
            // Waits in one-second steps until no frame is in flight, then restores the default
            // frame colour.
            if (state.frameReady) {
                previewFragment.updateFrame(overlayMode, UiStyles.defaultFrameColor(CaptureActivity3.this, newUi), false);
            } else {
                handler.postDelayed(CaptureActivity3.this.hintRunnable, 1000L);
            }
        }
    };

    private final Runnable clearRecognitionRunnable = new Runnable() {
        @Override
        public void run() {
            // Hides the debug text one second after showSubtitle.
            previewFragment.setDebugTextVisible(false);
        }
    };

    //Flashing BLE callbacks
    private final BleCallback bleCallback = new BleCallbackAdapter() {

        @Override
        public void onDeviceConnected(final BluetoothDevice device) {
            DocumentReader.getInstance().logger.debug("BLE has connected");
            // On connect the capture hint is shown, a visible dialog dismissed, the torch shown as
            // connected and the battery level read.
            scheduleCaptureHint();
            handler.post(this::handleConnected);
        }

        private void handleConnected() {
            final Fragment fragment = dialogFragment;
            if (fragment != null && fragment.isVisible()) {
                dialogFragment.dismiss();
            }
            if (viewReady)
                previewFragment.setTorchConnected(true);
            // Passes the current battery value through the same path as a notified one, except on
            // dedicated devices.
            if (bleWrapper != null && !CameraUtils2.isDedicatedDevice())
                CaptureActivity3.this.bleCallback.onBatteryValueReceived(bleWrapper.getBatteryValue());
        }

        @Override
        public void onBatteryValueReceived(final int result) {
            DocumentReader.getInstance().logger.debug("onCharacteristicNotified battery level: " + result);
            // -1 means no battery value and is ignored.
            if (result != -1) {
                handler.post(() -> updateBatteryLevel(result));
            }
        }

        private void updateBatteryLevel(final int result) {
            if (viewReady)
                setBatteryIcon(result, previewFragment.getBatteryView());
        }

        @Override
        public void onDeviceDisconnected(final BluetoothDevice device) {
            DocumentReader.getInstance().logger.debug("BLE has disconnected");
            // Disconnect hides the progress, resets flash tracking as onStartFlashing does,
            // unlocks camera settings if the torch was on, and shows the torch as disconnected.
            hideBleProgress();
            state.onFlashStarted();

            if (torchOn)
                cameraFragment.lockCameraSettings(false, false);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (viewReady)
                        previewFragment.setTorchConnected(false);
                }
            });
        }

        @Override
        public void onDeviceConnecting(final BluetoothDevice device) {
            DocumentReader.getInstance().logger.debug("onDeviceConnecting");
            postTorchMessage("Connecting to torch...");
        }

        @Override
        public void onDeviceReady() {
            DocumentReader.getInstance().logger.debug("BLE is ready");
        }

        @Override
        public void onDeviceSearching() {
            DocumentReader.getInstance().logger.debug("onDeviceSearching");
            // While set, onFrame refuses every frame.
            bleSearching = true;
            postTorchMessage("Searching a torch...");
        }

        @Override
        public void onDeviceStopSearching() {
            DocumentReader.getInstance().logger.debug("onDeviceStopSearching");
            bleSearching = false;
            //if we can't find device or it has lost connection
            if (!bleWrapper.isConnected()) {
                // Search ended without a connection: the capture hint returns and the progress is
                // hidden.
                scheduleCaptureHint();
                hideBleProgress();
            }
        }

        @Override
        public void onError(
                final BluetoothDevice device,
                final String message,
                final int errorCode
        ) {
            hideBleProgress();
            DocumentReader.getInstance().logger.debug("onError: " + message);
        }

        @Override
        public void onStartFlashing() {
            state.onFlashStarted();
        }

        @Override
        public void onStartFlashingWithDelay() {
            state.flashDelayed = true;
        }

        @Override
        public void onStopBeforeFinishFlashing() {
            // The light stopped early: settings stay locked and the torch counts as on.
            cameraFragment.lockCameraSettings(true, false);
            torchOn = true;
            state.stoppedBeforeFinish = true;
        }

        @Override
        public void onStopFlashingWithDelay() {
            DocumentReader.getInstance().logger.debug("Device has stopped flashing");
            // flashPending clears here, allowing the next startWhiteFlash.
            state.flashStopped = true;
            flashPending = false;
        }

        @Override
        public void onLinkLossOccurred(final BluetoothDevice device) {
            DocumentReader.getInstance().logger.debug("Connection loss");
            // A link loss is handled as a disconnect.
            onDeviceDisconnected(device);
        }
    };

    private static void closeVideoSession() {
        // Resets the reader state; onOrientationStateChanged runs it on a background thread.
        DocumentReader.getInstance().resetState();
    }

    private void showMessage(final boolean on, final String message) {
        showMessageWithDelay(on, message, 0);
    }

    private void showHint(final String message) {
        showMessageWithDelay(true, message, 0);
    }

    private void showMessageWithDelay(
            final boolean on,
            final String message,
            final int milliseconds
    ) {
        if (!viewReady)
            return;
        // A locked status or result line ignores new texts; status lines use enabledVisibility,
        // result lines disabledVisibility.
        if (lockTrueMessages && on || lockFalseMessages && !on)
            return;
        if (on) {
            previewFragment.setStatusText(message);
        } else {
            previewFragment.setResultText(message);
        }
        final int visibility = on ? enabledVisibility : disabledVisibility;
        previewFragment.setMessageVisibility(on, visibility);
        // With a delay, e.g. 1000 ms, a status line is followed by the capture hint and a result
        // line is hidden; a new call cancels the earlier timer.
        if (milliseconds > 0) {
            if (on) {
                handler.removeCallbacks(captureRunnable);
                handler.postDelayed(captureRunnable, milliseconds);
            } else {
                handler.removeCallbacks(hideMessageRunnable);
                handler.postDelayed(hideMessageRunnable, milliseconds);
            }
        }
    }

    private void toggleTorch() {
        // Flips the torch and sets the icon from the state read before the flip.
        final boolean flash = cameraFragment.isTorchOn();
        cameraFragment.setTorch(!flash);
        if (flash) {
            previewFragment.setTorchIcon(UiStyles.torchOffIcon(this, newUi));
        } else {
            previewFragment.setTorchIcon(UiStyles.torchOnIcon(this, newUi));
        }
    }

    private void postTorchMessage(final String message) {
        handler.post(() -> showTorchMessage(message));
    }

    private void showTorchMessage(final String message) {
        showMessage(true, message);
    }

    private void showSubtitle(final String text) {
        // Debug text appears only with debug info enabled and clears after one second.
        if (!DocumentReaderUtils.isDebugInfoEnabled())
            return;
        previewFragment.setDebugText(text);
        handler.removeCallbacks(clearRecognitionRunnable);
        handler.postDelayed(clearRecognitionRunnable, 1000L);
    }

    private void showCaptureStats() {
        final Integer iso = cameraFragment.getIso();
        final Float exposureTime = cameraFragment.getExposureTime();

        final StringBuilder sb = new StringBuilder();
        if (iso != null)
            sb.append("iso: ").append(iso);
        if (exposureTime != null)
            sb.append(" exp time: ").append(CameraUtils2.formatNanos((long) (exposureTime * 1E09F)));
        if (state.processingFrame != null && state.processingFrame.getImageParams() != null) {
            if (state.processingFrame.getImageParams().brightness != null && DocumentReader.getInstance().getParams().imageQuality.brightnessThreshold != null) {
                sb.append("\n").append(DocumentReader.getInstance().getString(this, null, ResourceIds.brightness))
                        .append(": ").append(state.processingFrame.getImageParams().brightness);
            }
        }
        showSubtitle(sb.toString());
    }

    private void recognizeCapturedBitmap(final Bitmap bitmap) {
        // Polled every 100 ms by captureExecutor; returns until the frame in flight finishes, so
        // the picture waits for the running recognition.
        if (!state.frameReady) {
            DocumentReader.getInstance().logger.debug("Wait until recognition frame will finish");
            return;
        }
        DocumentReader.getInstance().logger.debug("Started recognition bitmap from picture");

        String currentScenario = DocumentReader.getInstance().getParams().getScenario();

        DocumentReader.getInstance().logger.debug("Picture taken, scenario: " + currentScenario);
        // A capture-button scenario overrides the current one for this picture.
        if (DocumentReader.getInstance().getParams().captureButtonScenario != null) {
            currentScenario = DocumentReader.getInstance().getParams().captureButtonScenario;
            DocumentReader.getInstance().logger.debug("Updated capture scenario to:" + currentScenario);
        }
        recognizeBitmap(bitmap, currentScenario);
        // Stops the polling after the one run that recognized the picture.
        captureExecutor.shutdown();
    }

    private void onPictureTaken(final Bitmap bitmap) {
        DocumentReader.getInstance().logger.debug("Picture has taken");
        // A failed picture brings the capture button back.
        if (bitmap == null) {
            previewFragment.setCaptureButtonVisible(true);
        } else {
            // active guards against a second picture callback; only the first starts the poll.
            if (!state.active) {
                DocumentReader.getInstance().logger.debug("Skip duplicated take picture");
                return;
            }
            state.active = false;
            captureExecutor = Executors.newScheduledThreadPool(1);
            captureExecutor.scheduleAtFixedRate(() -> recognizeCapturedBitmap(bitmap), 0L, 100L, TimeUnit.MILLISECONDS);
        }
    }

    private void recognizeSingleBitmap(final Bitmap bitmap) {
        // Used by locate mode with the scenario set in the params at that moment.
        recognizeBitmap(bitmap, DocumentReader.getInstance().getParams().scenario);
    }

    private void scheduleCaptureHint() {
        handler.post(this::showCaptureHint);
    }

    private void showCaptureHint() {
        // The new UI in white-light mode shows the white-light hint instead.
        int msgId = newUi ? ResourceIds.placeDocumentNewUi : ResourceIds.placeDocument;
        if (newUi && state.whiteLightMode) {
            msgId = ResourceIds.whiteLightHint;
        }
        final String message = DocumentReader.getInstance().getString(this, null, msgId);
        showMessage(true, message);
    }

    private void setFrameState(final boolean state) {
        DocumentReader.getInstance().logger.debug("Recognition task frame finished without frame: " + state);
        // Clears the stored frame and sets whether frames may be sent, under LOCK.
        synchronized (LOCK) {
            this.state.lastFrame = null;
            this.state.frameReady = state;
        }
    }

    private void captureInitialOffset() {
        // Captured once, only when the preview is not full screen; landscape uses Y, portrait X,
        // matching applyOffset.
        if (basePosition == null && !cameraFragment.isFullScreen()) {
            basePosition = isLandscapeOrientation() ? overlayLayout.getY() : overlayLayout.getX();
        }
    }

    private int getDisplayOrientation() {
        // Landscape gives 0, display rotation 1 (90 degrees) gives 2, any other rotation 1.
        final int rotation = getWindowManager().getDefaultDisplay().getRotation();
        return isLandscapeOrientation()
                ? 0
                : rotation == 1
                ? 2
                : 1;
    }

    private void startCaptureFlow() {
        showCaptureHint();
    }

    private void startCapture() {
        // Skip button: hides the page UI, ends the video and hands back saved results. Batch mode
        // other than 1 processes the collected pictures on a new thread; batch mode 1 tries the
        // core images first; otherwise the screen finishes with action 0.
        previewFragment.setSkipButtonVisible(false);
        previewFragment.setPageCounterVisible(false);
        previewFragment.showProgress(true);
        finishRecording();
        DocumentReader.getInstance().lastResults = savedResults;
        if (DocumentReaderUtils.isBatchMode()) {
            if (DocumentReaderUtils.batchMode() != 1) {
                Executors.newSingleThreadExecutor().execute(this::flushSerialImages);
                return;
            }
            if (handleCoreImagesForCrop())
                return;
        }

        finishWithState(0, null);
    }

    private void startNewCapture() {
        DocumentReaderUtils.ensureInitialized();
        // Picks the next camera for the scenario, opens it, resets the torch icon and reader
        // state, and restarts the video in the current orientation.
        final int captureCameraId = DocumentReaderUtils.nextCameraId(this, ScenarioRegistry.getCurrentScenario(), cameraCount, cameraFragment);
        configureCamera(captureCameraId);
        previewFragment.setTorchIcon(UiStyles.torchOffIcon(this, newUi));
        DocumentReader.getInstance().resetState();
        stopVideoRecording();
    }

    private void onCaptureButtonClick() {
        // Mode 1 turns the first press into the start of recording in mode 0.
        if (captureMode == 1) {
            captureMode = 0;
            startVideoRecording();
            showCaptureHint();
            return;
        }
        // Batch mode keeps the controls for further pictures.
        if (!DocumentReaderUtils.isBatchMode()) {
            hideCaptureUi();
        }
        state.captureClicked = true;
        previewFragment.setCaptureButtonVisible(false);
        // With a ready light the button starts manual white/UV: flags are set here and onFrame
        // starts the flash with the next frame.
        if (isManualWhiteUvProcess()) {
            DocumentReader.getInstance().logger.debug("captureBtnClick - isManualWhiteUvProcess");
            state.manualWhiteUv = true;
            state.reset();
            if (captureMode == 2) {
                DocumentReader.getInstance().resetState();
            }
            captureMode = 0;
            showMessage(true, DocumentReader.getInstance().getString(this, null, ResourceIds.processingHint));
            return;
        }
        cameraFragment.takePicture(this::onTakePictureRequested, this::onPictureTaken);
    }

    private void stopVideoRecording() {
        if (videoRecorder == null)
            return;

        videoRecorder.stop();
        // lockedOrientation takes the current orientation so the new recorder starts in it.
        lockedOrientation = orientation;
        releaseVideoRecorder();
    }

    private void releaseVideoRecorder() {
        // Drops the recorder and lets startVideoRecording create a new one when allowed.
        videoRecorder = null;
        startVideoRecording();
    }

    private void onVideoFinished(
            final int state,
            final String videoPath
    ) {
        DocumentReader.getInstance().logger.debug("Video finish with state = " + state);
        // Finish state 2 is ignored, as is a missing file.
        if (state == 2)
            return;

        final File videoFile = new File(videoPath);
        if (!videoFile.exists())
            return;

        if (isVideoSessionActive()) {
            Executors.newSingleThreadExecutor().execute(() -> processVideoFile(videoFile));
        } else {
            releaseVideoFile(videoFile);
        }
    }

    private void processVideoFile(final File videoFile) {
        byte[] videoBlob = FileUtils.readBytes(videoFile);
        JSONObject metadata = MetadataFactory.readMetadata(videoFile);
        DocumentReader.getInstance().handleResult(videoBlob, metadata, "processingVideo", (action, error) ->
                onVideoProcessed(videoFile, action, error));
    }

    private void onVideoProcessed(final File videoFile, int action, final DocumentReaderException error) {
        releaseVideoFile(videoFile);
        // Finishes only when the action stored by onProcessingFinished was 0 or 6.
        final int finishAction = state.finishAction;
        if (finishAction == 0 || finishAction == 6) {
            finishWithState(finishAction, error);
        }
    }

    private void releaseVideoFile(final File videoFile) {
        if (DocumentReader.getInstance().videoReference != null) {
            DocumentReader.getInstance().videoReference.get();
        }
    }

    private void configureCamera(final int cameraId) {
        // Switch timing is measured from here; the external light setting is refreshed before the
        // camera opens.
        lastSwitchTime = System.currentTimeMillis();
        disableFrameIR();
        cameraFragment.openCamera(cameraId);
    }

    private void changeOverlayMode() {
        // Toggles between "max" and the scenario's default mode and redraws with colour -1.
        overlayMode = overlayMode.equals("max")
                ? DocumentReaderUtils.defaultOverlayMode(scenario, DocumentReader.getInstance().getParams().shouldManualCrop()) : "max";
        previewFragment.setFrameModeIcon(getOverlayDrawable(overlayMode));
        previewFragment.updateFrame(overlayMode, -1, false);
    }

    private Drawable getOverlayDrawable(final String mode) {
        return mode.equals("max") ? UiStyles.maxFrameIcon(this) : UiStyles.frameIcon(this);
    }

    private Point toFocusPoint(float screenX, float screenY) {
        // Returns null when the camera has no focus areas or the frame rect is unknown.
        if (!cameraFragment.isFocusAreaSupported())
            return null;

        Rect cameraRect = previewFragment.getFrameRect();
        if (cameraRect == null)
            return null;

        int x, y;
        // Orientation 1 mirrors the tap inside the frame rect, 2 shifts it by the rect origin, 0
        // also rotates it by the sensor orientation, and -1 keeps raw screen coordinates. Example:
        // rect (0, 0, 1000, 800), tap (100, 50), orientation 1 gives (900, 750).
        if (orientation == 1) {
            x = cameraRect.right - (int) screenX;
            y = cameraRect.bottom - (int) screenY;
        } else {
            x = cameraRect.left + (int) screenX;
            y = cameraRect.top + (int) screenY;
        }

        Point coords = new Point((int) screenX, (int) screenY);
        if (orientation == 1 || orientation == 2) {
            coords = new Point(x, y);
        } else if (orientation == 0) {
            coords = CameraUtils2.rotatePoint(
                    new Point(x, y), cameraFragment.getSensorOrientation(),
                    cameraFragment.getPreviewWidth(),
                    cameraFragment.getPreviewHeight());
        }
        return coords;
    }

    private void focusAtCenter() {
        Rect cameraRect = previewFragment.getFrameRect();
        if (cameraRect == null)
            return;

        // Centre of the frame rect, in the same coordinates a tap would use.
        final Point point = toFocusPoint(cameraRect.width() / 2.0F, cameraRect.height() / 2.0F);
        if (point == null)
            return;

        cameraFragment.focusAt(point, this::onCenterFocused);
    }

    private void onCenterFocused(final boolean focused) {
        if (focused) {
            // A successful centre focus restarts the 3000 ms detection timer.
            detectionStartTime = System.currentTimeMillis();
        }
    }

    private void focusAtPoint(final float screenX, final float screenY) {
        final Point coords = toFocusPoint(screenX, screenY);
        if (coords == null)
            return;

        // Yellow border while focusing; updateFrameColor then sets the success or fail colour.
        previewFragment.setFrameBorder(Color.YELLOW, (int) getResources().getDimension(CommonDimens.focusStroke), false);

        cameraFragment.focusAt(coords, this::updateFrameColor);
    }

    private void updateFrameColor(final boolean result) {
        if (result) {
            previewFragment.setFrameBorder(getResources().getColor(CommonColors.focusSuccess), (int) getResources().getDimension(CommonDimens.focusStroke), true);
        } else {
            previewFragment.setFrameBorder(getResources().getColor(CommonColors.focusFail), (int) getResources().getDimension(CommonDimens.focusStroke), true);
        }
    }

    private void saveCameraState() {
        // Saved before the torch is turned on for white light.
        savedIso = cameraFragment.getIso();
        savedExposure = cameraFragment.getExposureTime();
        DocumentReader.getInstance().logger.debug("saveCameraState iso = " + savedIso + " exposureTime = " + savedExposure);
    }

    private void applyCameraState() {
        DocumentReader.getInstance().logger.debug("applyCameraState iso = " + savedIso + " exposureTime = " + savedExposure);
        if (savedIso != null)
            cameraFragment.setIso(savedIso);
        if (savedExposure != null) {
            // Seconds to nanoseconds, e.g. 0.01 s gives 10,000,000 ns.
            final long nanoExposure = (long) (savedExposure * 1E09F);
            cameraFragment.setExposureTime(nanoExposure);
        }
        // Manual settings are applied 1200 ms later.
        handler.postDelayed(this::lockExposure, 1200L);
    }

    private void lockExposure() {
        cameraFragment.applyManualSettings();
    }

    private void beginSession(final ErrorCompletion callback) {
        if (isVideoSessionActive())
            DocumentReader.getInstance().startNewSession(callback);
    }

    private void onLayoutChanged(
            View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom
    ) {
        if (previewFragment != null) {
            if (bottom != oldBottom) {
                previewFragment.updateFrame(overlayMode, UiStyles.defaultFrameColor(this, newUi), false);
            }
        }
    }

    private void applyCropToParams(CaptureParams2 params) {
        final CameraFragment cameraFragment = this.cameraFragment;
        final View cameraView = cameraFragment.getView();
        final DocumentPreviewFragment preview = this.previewFragment;
        // No crop with overlay "none", or without a camera view or preview.
        if (overlayMode.equals("none") || cameraView == null || preview == null)
            return;

        Rect cropRect;
        // Except for orientation 0 in landscape, the frame rect is transposed: left 10, top 20,
        // right 110, bottom 220 becomes left 20, top 10, right 220, bottom 110.
        if (orientation == 0 && isLandscapeOrientation()) {
            cropRect = new Rect(preview.getFrameRect());
        } else {
            Rect rect = preview.getFrameRect();
            if (rect != null)
                cropRect = new Rect(rect.top, rect.left, rect.bottom, rect.right);
            else
                cropRect = null;
        }

        if (cropRect == null)
            return;

        // The rect is mapped onto the preview, then applied with the frame size and the rotated
        // view size.
        final boolean landscape = orientation == 1 && isLandscapeOrientation();
        final Rect rect = ImageUtils2.mapToPreview(cropRect, containerLayout, overlayLayout, landscape);
        FrameUtils.applyCrop(params, rect,
                cameraFragment.getFrameWidth(), cameraFragment.getFrameHeight(),
                ViewRotation.rotatedWidth(cameraView),
                ViewRotation.rotatedHeight(cameraView)
        );
    }

    private void startSerialCapture() {
        previewFragment.setCaptureButtonVisible(true);
        final String message = DocumentReader.getInstance().getString(this, null, ResourceIds.placeDocumentNewUi);
        showHint(message);
    }

    private void startSerialProcessing(final List list) {
        processSerialImages(list);
    }

    private void flushSerialImages() {
        // Processes the collected pictures only if there are any, holding listLock.
        synchronized (listLock) {
            if (serialImages != null && serialImages.size() > 0) {
                processSerialImages(serialImages);
            }
        }
    }

    private void resetFrameState() {
        // Frames allowed again and status back to 1; run after a white-light toggle.
        setFrameState(true);
        state.status = 1;
    }

    private void unregisterSensors() {
        // The accelerometer is not unregistered here; it unregisters itself after one reading.
        if (orientationListener != null)
            orientationListener.disable();
        if (linearAccelSensor != null)
            sensorManager.unregisterListener(this, linearAccelSensor);
        if (lightSensor != null)
            sensorManager.unregisterListener(this, lightSensor);
    }

    private boolean resolveOrientation() {
        // Lying flat: the display orientation is used and locked.
        if (isDeviceFlat()) {
            lockedOrientation = orientation = getDisplayOrientation();
            return false;
        }

        // Screen modes 1, 3 and 4 lock orientation 0, 1 and 2; mode 2 presets 2 and forces the
        // next sensor reading to apply; other modes use sensors if available and auto-rotate is
        // on, else 0. Returns true only when sensors will decide.
        switch (CaptureModes.screenOrientation(scenario)) {
            case 1:
                orientation = 0;
                lockedOrientation = 0;
                return false;
            case 3:
                orientation = 1;
                lockedOrientation = 1;
                return false;
            case 4:
                orientation = 2;
                lockedOrientation = 2;
                return false;
            case 2:
                orientation = 2;
                lockedOrientation = 2;
                forceOrientationUpdate = true;
                // falls through to sensor-based detection
            default:
                if (accelerometer != null && orientationListener.canDetectOrientation() && isOrientationSensorAllowed()) {
                    orientationListener.enable();
                    return true;
                }
                orientation = 0;
                lockedOrientation = 0;
                return false;
        }
    }

    private void onOrientationStateChanged(final int angle) {
        // -1 is the unknown angle from OrientationEventListener.
        if (angle == -1) {
            return;
        }
        boolean angleChanged = false;
        if (lastAngle == -1) {
            lastAngle = angle;
            angleChanged = true;
        }
        final int previousRotation = orientation;
        int currentRotation = 1;
        // Maps degrees to a rotation: up to 25, 155 to 205 and above 335 give 0; 65 to 155 gives
        // 1; 205 to 295 gives 2; other bands keep the previous rotation. Examples: 90 gives 1, 180
        // gives 0, 270 gives 2, 45 keeps the previous value.
        if (angle <= 335 && (angle > 25 || angle <= -25) && (angle > 205 || angle <= 155)) {
            if (angle <= 65 || angle > 155) {
                if (angle > 205 && angle <= 295 || angle < -115 && angle > -205) {
                    currentRotation = 2;
                } else {
                    currentRotation = previousRotation;
                }
            }
        } else {
            currentRotation = 0;
        }

        // With orientation mode 2 or scenario orientation 2, a computed 0 keeps the current
        // rotation.
        if ((DocumentReaderUtils.orientationMode() == 2 || scenario.orientation == 2) &&
                currentRotation == 0) {
            currentRotation = orientation;
        }
        lastOrientation = orientation;
        // An update needs a changed rotation or the force flag, and an angle more than 15 degrees
        // from the last applied one unless this is the first reading. The force flag is cleared
        // even if the angle test then fails.
        if (lastOrientation != currentRotation || forceOrientationUpdate) {
            forceOrientationUpdate = false;
            if (Math.abs(lastAngle - angle) > 15 || angleChanged) {
                orientation = currentRotation;
                if (lockedOrientation == -1) {
                    lockedOrientation = currentRotation;
                }
                // A camera opened earlier without a started video gets a fresh recorder.
                if (!videoStarted && sensorsEnabled) {
                    releaseVideoRecorder();
                    videoStarted = CaptureModes.isVideoEnabled();
                }

                // The preview is rebuilt for the new rotation, the stored frame dropped and the
                // video restarted in the new orientation.
                handler.post(this::rebuildPreview);
                lastAngle = angle;
                state.lastFrame = null;
                stopVideoRecording();
                // After the first reading, a non-streaming session in capture mode 0 is reset on a
                // background thread.
                if (!angleChanged && !DocumentReader.getInstance().getSessionState().isStreaming()) {
                    if (captureMode != 0) {
                        return;
                    }
                    Executors.newSingleThreadExecutor().execute(CaptureActivity3::closeVideoSession);
                }
            }
        }
    }

    private void onProcessingFinished(final DocumentResults result, final int action) {
        // Leaving white-light mode first restores camera settings and the torch.
        if (state.whiteLightMode) {
            startFlashCapture();
        }
        if (result != null) {
            // Multipage continues only if enabled and, when a page count is set, fewer pages were
            // processed than that count. Example: page count 2 with 2 processed stops here.
            Boolean isCheckPrepPkgValid = DocumentReader.getInstance().getParams().multipageProcessing;
            if (DocumentReaderUtils.pageCount() > 0 && result.documentStatus.getPagesInfo().getProcessedCount() >= DocumentReaderUtils.pageCount()) {
                isCheckPrepPkgValid = Boolean.FALSE;
            }
            // A next page starts when the scenario allows several pages, the user did not press
            // capture and the core reports more pages; results so far are saved for close and
            // skip.
            if (!scenario.singlePageOnly && !state.captureClicked && isCheckPrepPkgValid != null && isCheckPrepPkgValid && result.morePagesAvailable != 0) {
                DocumentReader.getInstance().logger.debug("Visual Processing finished: More pages available for document");
                savedResults = result;
                DocumentReader.getInstance().deliverError(2, null);
                DocumentReader.getInstance().startNewPage();
                previewFragment.showProgress(false);
                if (orientationListener != null && orientationListener.canDetectOrientation())
                    orientationListener.disable();
                previewFragment.setCaptureButtonVisible(true);
                previewFragment.setControlsVisible(true);
                previewFragment.setOverlayVisible(false);
                pendingPhotoProcessing = true;
                state.recognitionPaused = false;

                // A dedicated device on the IR camera in "FullAuth" reopens the scenario's camera;
                // onViewReady then runs startPhotoProcessing.
                if (CameraUtils2.isDedicatedDevice() &&
                        DocumentReaderUtils.isIrCamera(cameraFragment.getCameraId(), cameraId) && scenario.name.equals("FullAuth")) {
                    configureCamera(DocumentReaderUtils.getCameraId(this, scenario));
                    return;
                }
                startPhotoProcessing();
                return;
            }
        }

        // Last page: the video ends, and batch mode 1 may hand core images to serial processing
        // instead.
        finishRecording();

        if (DocumentReaderUtils.batchMode() == 1 && handleCoreImagesForCrop()) {
            return;
        }

        final ResultCompletion userCallback = DocumentReader.getInstance().currentCallback;
        DocumentReader.getInstance().logger.debug("Processing finished: closing CaptureActivity");

        // The action is kept for onVideoProcessed, which can finish with it later.
        state.finishAction = action;
        finishProcessing(checkCaptureAllowed(), result, userCallback);
    }

    private void finishProcessing(final boolean finish, final DocumentResults result, final ResultCompletion completion) {
        // Manual crop takes over when enabled and there are results; the activity is registered
        // for it first.
        if (DocumentReader.getInstance().getParams().shouldManualCrop() && result != null) {
            DocumentReader.getInstance().setCurrentActivity(this);
            DocumentReader.getInstance().logger.debug("Processing finished: start Manual Crop process");
            DocumentReader.getInstance().startCrop(this, completion);
            return;
        }
        DocumentReader.getInstance().logger.debug("Processing finished: skip manual crop, results is null: " + (result == null));
        // Otherwise finishes now, unless checkCaptureAllowed asked to wait for the video.
        if (finish) {
            finishWithState(state.finishAction, null);
        }
    }

    private void finishWithState(final int action, final DocumentReaderException error) {
        state.active = false;
        // finishActivity gets the action and error; a scenario name saved by locate mode is put
        // back afterwards.
        DocumentReader.getInstance().finishActivity(this, action, error);
        if (savedScenarioName != null) {
            DocumentReader.getInstance().getParams().setScenario(savedScenarioName);
        }
    }

    private boolean handleCoreImagesForCrop() {
        // True only when the last results hold raw images and DocumentHelper yields at least one;
        // these are then processed on a new thread.
        if (DocumentReader.getInstance().lastResults != null && DocumentReader.getInstance().lastResults.rawImages != null) {
            final List list = DocumentHelper.getImages(DocumentReader.getInstance().lastResults);
            if (list.size() > 0) {
                Executors.newSingleThreadExecutor().execute(() -> startSerialProcessing(list));
                return true;
            }
        }
        return false;
    }

    private void scheduleTorchResume(final long seconds) {
        // Schedules at most until the button shows, since torchEnabled then stops further calls.
        // Example: 4 seconds posts after 4000 ms.
        if (!torchEnabled && DocumentReaderUtils.hasSkipTimeout(scenario.timeouts)) {
            handler.postDelayed(this::showTimeoutButton, seconds * 1000L);
        }
    }

    private void showTimeoutButton() {
        final DocumentPreviewFragment preview = previewFragment;
        if (preview == null)
            return;
        preview.setTimeoutButtonVisible(true);
        torchEnabled = true;
    }

    private void startPhotoProcessing() {
        // Runs only while a next page is expected, so repeated onViewReady calls do nothing.
        if (!pendingPhotoProcessing)
            return;

        cameraFragment.resetFocus();
        detectionStartTime = -1L;
        pendingPhotoProcessing = false;
        synchronized (LOCK) {
            final String message = DocumentReader.getInstance().getString(this, null, ResourceIds.nextPageHint);
            // The next-page hint shows for three animation durations, and with a status line the
            // capture hint follows; animationPause drops frames meanwhile.
            showMessageWithDelay(newUi, message, getResources().getInteger(IntegerIds.animationDuration) * 3);
            animationPause = true;
        }

        Runnable timerAction;

        // With the page animation the timer only restarts autofocus, and animationPause stays
        // until onBusyChanged or onViewReady clears it; without it the timer clears the pause.
        if (UiStyles.isPageAnimationEnabled()) {
            int[] coreRect = null;
            if (DocumentReader.getInstance().lastResults != null) {
                coreRect = DocumentReader.getInstance().lastResults.pageRect;
            }
            previewFragment.showPageAnimation(UiStyles.pageFrontImage(CaptureActivity3.this, coreRect), UiStyles.pageFrontScale(), UiStyles.pageFrontOffset(), UiStyles.pageBackImage(CaptureActivity3.this, coreRect), UiStyles.pageBackScale(), UiStyles.pageBackOffset(), coreRect);
            timerAction = this::restartFocus;
        } else {
            timerAction = this::clearProcessingFlag;
        }

        handler.postDelayed(timerAction, getResources().getInteger(IntegerIds.animationDuration) * 3L);
        if (DocumentReaderUtils.isSkipHighlightEnabled()) {
            buttonFiveTinted = true;
            previewFragment.highlightSkipButton();
        }
        // Status back to 1 and the page index advanced together under LOCK.
        synchronized (LOCK) {
            state.status = 1;
            frameCount++;
        }
        previewFragment.updateFrame(overlayMode, UiStyles.defaultFrameColor(this, newUi), false);
        // Frames may be sent again for the new page.
        state.frameReady = true;
    }

    private void restartFocus() {
        final CameraFragment fragment = cameraFragment;
        if (fragment != null) {
            fragment.startAutoFocus();
        }
    }

    private void clearProcessingFlag() {
        synchronized (LOCK) {
            animationPause = false;
        }
    }

    private void completeSerialCapture() {
        hideCaptureUi();
        previewFragment.setPageCounterVisible(false);
        previewFragment.showProgress(true);
        previewFragment.setCloseButtonVisible(true);
        // Action 7 is delivered with no error when the batch is taken for processing.
        DocumentReader.getInstance().deliverError(7, null);
    }

    private boolean startWhiteFlash() {
        // Returns false if a flash is running or pending, or no frame exists to base it on; true
        // means a flash was requested and the caller stops handling the frame.
        if (CameraUtils2.hasBuiltInLeds()) {
            if (FlashingController.flashing || FlashingController.started) {
                DocumentReader.getInstance().logger.debug("Already flashing chameleon");
                return false;
            }
        } else {
            if (bleWrapper == null || flashPending || (bleWrapper.isFlashing() || bleWrapper.isCommandWriting())) {
                DocumentReader.getInstance().logger.debug("Already flashing using 1120 or 1110");
                return false;
            }
        }
        DocumentReader.getInstance().logger.debug("Start request flashing");
        state.reset();
        // The flash's base page is the frame in flight, or else the last stored frame.
        if (state.processingFrame == null) state.processingFrame = state.lastFrame;
        if (state.processingFrame == null) return false;
        flashPending = true;

        flashStartTime = System.currentTimeMillis();
        if (cameraFragment != null) {
            // Camera settings are locked during the flash and frame checks turned off;
            // processFindingCouple unlocks the settings after the first UV frame.
            cameraFragment.lockCameraSettings(true, true);
            torchOn = true;
        }
        state.checksEnabled = false;

        if (CameraUtils2.hasBuiltInLeds()) {
            FlashingController.startFlashing(bleCallback);
        } else {
            bleWrapper.requestFlashing();
        }
        return true;
    }

    private void startFlashCapture() {
        // Leaves white-light mode: orientation and checks back on, saved exposure restored, torch
        // off and white-light frame hidden; the new UI shows the processing hint, the old one
        // hides the result line and shows the capture hint.
        enableOrientationListener();
        state.focusCheck = DocumentReaderUtils.isFocusCheckEnabled();
        state.checksEnabled = true;
        previewFragment.setCaptureButtonVisible(true);
        previewFragment.setControlsVisible(true);
        applyCameraState();
        controlWhiteLight(false);
        previewFragment.hideWhiteLightFrame();
        state.whiteLightMode = false;
        if (newUi) {
            final String message = DocumentReader.getInstance().getString(this, null, ResourceIds.processingHint);
            showHint(message);
        } else {
            hideMessageRunnable.run();
            captureRunnable.run();
        }
    }

    private void controlWhiteLight(final boolean turnOn) {
        DocumentReader.getInstance().logger.debug("controlWhiteLight: " + turnOn);
        // Frames are refused while the torch changes: 700 ms after turning on, 300 ms after
        // turning off, then resetFrameState allows them again.
        setFrameState(false);
        final int delay = turnOn ? 700 : 300;
        if (turnOn) {
            if (!cameraFragment.isTorchOn()) {
                previewFragment.toggleFlashlight();
            }
        } else {
            if (cameraFragment.isTorchOn()) {
                previewFragment.toggleFlashlight();
            }
        }
        handler.postDelayed(this::resetFrameState, delay);
    }

    private void hideCaptureUi() {
        // Hiding the capture UI also stops the orientation and motion sensors.
        previewFragment.setCaptureButtonVisible(false);
        previewFragment.setControlsVisible(false);
        previewFragment.setCloseButtonVisible(false);
        previewFragment.setOverlayVisible(false);
        unregisterSensors();
    }

    private void updateButtonOneVisible(boolean visible) {
        if (previewFragment == null) return;
        previewFragment.setSettingsButtonVisible(visible);
    }

    private void recognizeSerialFrames(PageData... params) {
        DocumentReader.getInstance().logger.debug("recognizeSerialImages: starting recognizing serial images");
        // When the screen is no longer active, frames are marked free and nothing is sent.
        if (!state.active) {
            DocumentReader.getInstance().logger.debug("Do not send frames to core");
            state.frameReady = true;
            return;
        }
        if (!state.frameReady) {
            DocumentReader.getInstance().logger.debug("Skip recognize image frames");
            return;
        }

        // Marks serial processing, so back is ignored and the settings button hides until
        // onResult.
        state.serialProcessing = true;
        state.frameReady = false;
        updateButtonOneVisible(false);

        Executors.newSingleThreadExecutor().execute(() -> processSerialPages(params));
    }

    private void processSerialPages(PageData[] params) {
        // One slot per input frame; null inputs leave a null slot.
        final CoreImageData[] images = new CoreImageData[params.length];

        for (int i = 0; i < params.length; i++) {
            if (params[i] == null)
                continue;

            final int width = params[i].getImageParams().width;
            final int height = params[i].getImageParams().height;

            final CoreImageData image = new CoreImageData();
            byte[] buffer = params[i].getBuffer().array();
            // With built-in LEDs, IR frames (light 8 or 16) are rotated before sending.
            if (CameraUtils2.hasBuiltInLeds() && (params[i].getImageParams().light == 8 || params[i].getImageParams().light == 16))
                buffer = CameraUtils2.rotateImage(buffer, width, height);
            image.imgBytes = buffer;
            image.height = height;
            image.width = width;
            image.pageIndex = params[i].getPageIndex();
            image.light = params[i].getImageParams().light;
            image.exposure = params[i].getExposure();
            image.type = params[i].getImageParams().type;
            image.iso = params[i].getImageParams().iso;
            image.exposureTime = params[i].getImageParams().exposureTime;
            images[i] = image;
            final CaptureParams2 lastParams = params[i].getImageParams();

            // Face detection runs per frame and each assignment replaces the previous one, so the
            // areas of the last non-null frame remain.
            DocumentReader.getInstance().getParams().detectedAreas = detectFaces(
                    cameraFragment.wrapFrame(buffer),
                    width,
                    height,
                    lastParams.imageFormat,
                    params[i].getRotation()
            );
        }

        final PageData firstPage = params[0];
        // Shared parameters come from the first frame, or the last stored frame if the first is
        // null.
        final CaptureParams2 params1 = firstPage == null ? state.lastFrame.getImageParams() : firstPage.getImageParams();
        if (DocumentReader.getInstance().lastResults != null) {
            params1.documentPosition = DocumentReader.getInstance().lastResults.documentPosition;
        }

        params1.torchConnected = isBleReady();
        // With built-in LEDs the angle is -90, vertical flip on and horizontal flip off.
        if (CameraUtils2.hasBuiltInLeds()) {
            params1.angle = -90;
            params1.flipVertical = CameraUtils2.hasBuiltInLeds();
            params1.flipHorizontal = !CameraUtils2.hasBuiltInLeds();
        }

        // Manual white/UV in capture mode 2 or the "Capture" scenario uses the legacy call;
        // results come back to onResult either way.
        if (isManualWhiteUvProcess() && (captureMode == 2 || scenario.name.equals("Capture"))) {
            DocumentReader.getInstance().recognizeImagesLegacy(images, params1, this);
        } else {
            DocumentReader.getInstance().recognizeImages(images, params1, this);
        }
    }

    private DetectedArea[] detectFaces(
            final ByteBuffer buffer,
            final int width,
            final int height,
            final int format,
            final int rotation
    ) {
        // Null when the scenario has face detection off; the helper is created on first use and
        // released in onDestroy.
        if (!scenario.faceDetection)
            return null;
        if (faceHelper == null)
            faceHelper = new FaceDetectionHelper(getApplicationContext());
        return faceHelper.detect(buffer, width, height, format, rotation, 0);
    }

    private boolean processFindingCouple(final byte[] buffer) {
        // While a flash runs, the first UV frame (light 128, page 0) unlocks camera settings and
        // the second (page 1) clears any white frame; without a flash a white frame (light 6, page
        // 1) is stored. Returns whether ProcessingState holds all frames.
        if (CameraUtils2.hasBuiltInLeds() && FlashingController.started || bleWrapper.isFlashing()) {
            if (state.needsFirstUv()) {
                DocumentReader.getInstance().logger.debug("processFindingCoupleImages: Stored UV Image with pageIndex: " + 0);
                state.uvFrame = createFrameData(buffer, 128, 0, 0);
                DocumentReader.getInstance().logger.debug("Unlock camera settings");
                cameraFragment.lockCameraSettings(false, false);
                torchOn = false;
            } else if (state.needsSecondUv()) {
                DocumentReader.getInstance().logger.debug("processFindingCoupleImages: Stored UV Image with pageIndex: " + 1);
                state.uvFrameSecond = createFrameData(buffer, 128, 0, 1);
                state.whiteFrame = null;
            }
        } else {
            if (state.needsWhite()) {
                DocumentReader.getInstance().logger.debug("processFindingCoupleImages: Stored White with pageIndex: " + 1);
                state.whiteFrame = createFrameData(buffer, 6, 0, 1);
            }
        }
        return state.hasAllFrames();
    }

    private CaptureParams2 createFrameParams(final int width, final int height, final int format) {
        // A light counts when built-in LEDs exist or the BLE light is connected.
        final boolean hasBle = !CameraUtils2.hasBuiltInLeds() && (bleWrapper != null && bleWrapper.isConnected()) || CameraUtils2.hasBuiltInLeds();
        // Light value 24 for the IR camera with a light, 67108870 for torch-lit white-light mode,
        // else 6.
        final int lightToSet = (DocumentReaderUtils.isIrCamera(cameraFragment.getCameraId(), cameraId) && hasBle) ? 24 :
                (cameraFragment.isTorchOn() && state.whiteLightMode) ? 67108870 : 6;
        return FrameUtils.createParams(cameraFragment, width, height, format, orientation, lightToSet);
    }

    private void recognizeFrame(final PageData frame) {
        DocumentReader.getInstance().logger.debug("recognizeImageProcessing");

        // Inactive screen: frames are marked free and nothing is sent.
        if (!state.active) {
            state.frameReady = true;
            DocumentReader.getInstance().logger.debug("Do not send frame to core");
            return;
        }

        // Empty or zero-sized frames free the slot without sending.
        if (frame == null || frame.getBuffer() == null ||
                frame.getImageParams().width == 0 ||
                frame.getImageParams().height == 0) {
            DocumentReader.getInstance().logger.debug("Empty data to recognition frame");
            state.frameReady = true;
            return;
        }
        DocumentReader.getInstance().logger.debug("Recognition process has started");
        // frameReady stays false until onResult; processingFrame is what onResult reads for
        // brightness.
        state.frameReady = false;
        state.processingFrame = frame;

        // One single-task executor per frame; shutdown lets the queued task run and then ends the
        // thread.
        final ExecutorService recognitionExecutor = Executors.newSingleThreadExecutor();
        recognitionExecutor.execute(this::processRecognitionFrame);
        recognitionExecutor.shutdown();
    }

    private void processRecognitionFrame() {
        // Runs on the executor thread and reads the processingFrame set just before.
        CaptureParams2 params = state.processingFrame.getImageParams();
        params.torchConnected = isBleReady();
        DocumentReader.getInstance().getParams().detectedAreas = detectFaces(state.processingFrame.getBuffer(),
                params.width,
                params.height,
                params.imageFormat,
                state.processingFrame.getRotation()
        );

        // Picture frames are decoded and recognized synchronously, and a success while status is 1
        // turns the camera's light off; preview frames go as raw bytes, optionally saved for
        // debugging.
        if (params.frameSource == 1) {
            final Bitmap bitmap = CameraUtils2.decodeBitmap(
                    state.processingFrame.getBuffer().array(),
                    cameraFragment.getPictureWidth(),
                    cameraFragment.getPictureHeight()
            );
            if (bitmap == null) return;
            if (DocumentReader.getInstance().recognizeBitmapSync(bitmap, params, this) && state.status == 1) {
                cameraFragment.setLightEnabled(false);
            }
        } else {
            final byte[] data = state.processingFrame.getBuffer().array();
            if (CaptureModes.isDebugSaveEnabled()) {
                ImageUtils2.saveDebugImage(data, params, SdkConstants.version);
            }
            DocumentReader.getInstance().logger.debug("{\"currentImageParams\":" + params.toJson() + "}");

            DocumentReader.getInstance().recognizeBytes(data, params, this);
        }
    }

    private boolean checkCaptureAllowed() {
        // While a recorder in a video session has not reached state 4, the UI turns to a waiting
        // state, the camera stops and false is returned.
        if (videoRecorder != null && videoRecorder.getState() != 4 && isVideoSessionActive() && CaptureModes.isVideoEnabled()) {
            hideCaptureUi();
            previewFragment.showProgress(true);
            previewFragment.setCloseButtonVisible(true);
            showMessage(newUi, DocumentReader.getInstance().getString(this, null, ResourceIds.waitingForVideo));
            if (cameraFragment != null)
                cameraFragment.stopCamera();
            return false;
        }
        return true;
    }

    private boolean shouldSkipFrame() {
        // The first three frames after a camera switch are dropped and counted under LOCK.
        if (state.skippedFrames < 3) {
            DocumentReader.getInstance().logger.debug("Skipping frame " + state.skippedFrames + " of 3");
            synchronized (LOCK) {
                state.skippedFrames++;
                return true;
            }
        }
        // Next, frames drop while focusing with checks on, while paused or before the view is
        // ready, in picture capture with status 1, after status 0, while moving with checks on,
        // during animation and after cancel.
        if (state.focusCheck && cameraFragment.isFocusing() && state.checksEnabled) {
            DocumentReader.getInstance().logger.debug("Focusing pause, ignoring");
            return true;
        }
        if (state.recognitionPaused || !viewReady) {
            return true;
        }
        if (DocumentReaderUtils.isPictureCapture(captureMode) && state.status == 1) {
            return true;
        }
        if (state.status == 0) {
            DocumentReader.getInstance().logger.debug("onFrame: Preview frame when completed already, ignoring");
            return true;
        }
        if (deviceMoving && state.checksEnabled) {
            DocumentReader.getInstance().logger.debug("onFrame: Device is moving, ignoring");
            return true;
        }
        if (animationPause) {
            DocumentReader.getInstance().logger.debug("onFrame: Animation pause, ignoring");
            return true;
        }
        if (canceled) {
            DocumentReader.getInstance().logger.debug("onFrame: Processing canceled");
            return true;
        }
        // Among expected checks the first 9 decides: a frame darker than the threshold is dropped
        // with a too-dark message, and a missing value or threshold passes it. Example: brightness
        // 2.5 with threshold 3.0 drops the frame.
        final int[] expectedPass = DocumentReader.getInstance().getParams().imageQuality.expectedPass;
        if (expectedPass != null) {
            for (int check : expectedPass) {
                if (check == 9) {
                    final Integer iso = cameraFragment.getIso();
                    final Float brightness = CameraUtils2.brightness(cameraFragment.getExposureTime(), iso, cameraFragment.getAperture());
                    final Double threshold = DocumentReader.getInstance().getParams().imageQuality.brightnessThreshold;
                    if (brightness != null && threshold != null) {
                        if (brightness.floatValue() < threshold) {
                            DocumentReader.getInstance().logger.debug("Skip frame by brightness, current brightnessValue: " + brightness
                                    + ", brightnessThreshold: " + threshold);
                            showSubtitle(DocumentReader.getInstance().getString(this, null, ResourceIds.brightness) + ": " + brightness);
                            showMessage(newUi, DocumentReader.getInstance().getString(this, null, ResourceIds.tooDark));
                            return true;
                        }
                        return false;
                    }
                    DocumentReader.getInstance().logger.debug("Skip brightness check, brightnessValue=" + brightness + ", brightnessThreshold=" + threshold);
                    return false;
                }
            }
        }
        return false;
    }

    private boolean isDeviceFlat() {
        return DeviceTilt.isFlat(this);
    }

    private void rebuildPreview() {
        // viewReady stays false until the new preview reports ready; the swap is posted so
        // container sizes are measured.
        viewReady = false;
        containerLayout.post(this::showPreviewFragment);
    }

    private void showPreviewFragment() {
        synchronized (LOCK) {
            // The new UI uses DocumentPreviewFragment2, the old UI the base preview.
            if (newUi)
                previewFragment = new DocumentPreviewFragment2();
            else
                previewFragment = new DocumentPreviewFragment();
        }
        final Bundle args = new Bundle();
        // Orientation and container bounds go to the new preview as arguments.
        args.putInt("Orientation", orientation);
        args.putInt("LastOrientation", lastOrientation);
        args.putInt("Width", containerLayout.getMeasuredWidth());
        args.putInt("Height", containerLayout.getMeasuredHeight());
        args.putInt("Top", containerLayout.getTop());
        args.putInt("Bottom", containerLayout.getBottom());
        args.putInt("Left", containerLayout.getLeft());
        args.putInt("Right", containerLayout.getRight());
        previewFragment.setArguments(args);
        // commitAllowingStateLoss lets the swap run even after state was saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(ViewIds.previewContainer, previewFragment)
                .commitAllowingStateLoss();
    }

    private void attachCameraFragment() {
        // Opens cameraId through a new fragment; cameraReplaced tells onCameraSwitched to keep the
        // video.
        cameraReplaced = true;
        cameraFragment = createCameraFragment();
        final Bundle args = new Bundle();
        args.putInt("cameraID", cameraId);
        cameraFragment.setArguments(args);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(ViewIds.cameraContainer, cameraFragment, "cameraFragmentTag")
                .commit();
        disableFrameIR();
        cameraFragment.setCameraModes(DocumentReaderUtils.previewMode(scenario), DocumentReaderUtils.pictureMode(scenario));
        cameraFragment.setFocusMode(DocumentReaderUtils.focusMode());
        cameraFragment.setFrameSkip(3);
    }

    private void addBitmapToList(Bitmap bitmap) {
        // Compresses and adds the picture under listLock.
        synchronized (listLock) {
            final ArrayList list = serialImages;
            DocumentReaderUtils.ensureInitialized();
            list.add(ImageUtils2.compress(bitmap, null));
        }
        // Once the list holds pageCount pictures, serial processing starts.
        if (DocumentReaderUtils.pageCount() <= serialImages.size()) {
            startSerialProcessing(serialImages);
        }
    }

    private PageData createFrameData(final byte[] buffer, final int light, final int exposure, final int pageIndex) {
        // Null until the preview, camera fragment and camera view exist.
        if (!viewReady) {
            return null;
        }
        final CameraFragment cameraFragment = this.cameraFragment;

        if (cameraFragment == null || previewFragment == null) {
            return null;
        }
        if (cameraFragment.getView() == null) {
            return null;
        }
        final CaptureParams2 params;
        // Picture mode decodes the buffer only to read its size and uses format 254; preview mode
        // uses the frame size and camera format.
        if (cameraFragment.isPictureMode()) {
            final Bitmap bitmap = CameraUtils2.decodeBitmap(
                    buffer,
                    cameraFragment.getPictureWidth(),
                    cameraFragment.getPictureHeight()
            );
            if (bitmap == null) return null;
            params = createFrameParams(bitmap.getWidth(), bitmap.getHeight(), 254);
        } else {
            params = createFrameParams(
                    cameraFragment.getFrameWidth(),
                    cameraFragment.getFrameHeight(),
                    cameraFragment.getImageFormat()
            );
        }
        // A nonzero light overrides the one chosen by createFrameParams.
        if (light != 0)
            params.light = light;
        params.frameSource = cameraFragment.isPictureMode() ? 1 : 0;
        params.torchConnected = isBleReady();
        params.imageFormat = cameraFragment.getImageFormat();
        applyCropToParams(params);
        // Rotation steps between display and sensor: (degrees - sensor) / 90 with the sign dropped
        // and 4 folded to 0. Example: display 0 and sensor 90 give -1, so 1 step; display 270 and
        // sensor 90 give 2.
        final int result = (Orientation2.toDegrees(orientation) - cameraFragment.getSensorOrientation()) / 90;
        final int rotationSteps = result < 0 ? -result : result;
        final int rotation = rotationSteps == 4 ? 0 : rotationSteps;
        final PageData frameData = new PageData();
        // The buffer is copied, so the stored frame keeps its own data.
        frameData.setBuffer(cameraFragment.wrapFrame(Arrays.copyOf(buffer, buffer.length)));
        frameData.setImageParams(params);
        frameData.setExposure(exposure);
        frameData.setPageIndex(pageIndex);
        frameData.setRotation(rotation);
        return frameData;
    }

    private boolean isLandscapeOrientation() {
        return OrientationUtils.isLandscape(this);
    }

    private void recognizeBitmap(Bitmap bitmap, String scenario) {
        // Ignored until the preview is ready.
        if (!viewReady) return;

        // Batch mode 0 collects the picture instead of recognizing it; active is set again for the
        // next picture.
        if (DocumentReaderUtils.batchMode() == 0) {
            state.active = true;
            addSerialBitmap(bitmap);
            return;
        }

        if (bitmap == null) {
            // A null picture finishes with error 500.
            finishWithState(4, new DocumentReaderException(500, "Bitmap taken by the camera is null"));
            return;
        }

        final CaptureParams2 params = createFrameParams(bitmap.getWidth(), bitmap.getHeight(), 254);

        applyCropToParams(params);
        // The previous scenario is kept and passed on; the picture's scenario is set only for this
        // call.
        final String s = DocumentReader.getInstance().getParams().getScenario();
        DocumentReader.getInstance().getParams().setScenario(scenario);
        DocumentReader.getInstance().logger.debug("Recognize bitmap");
        DocumentReader.getInstance().recognizeImage(bitmap, new OneShotParams(params, DocumentReader.getInstance().getParams()), (action, results, error) ->
                onRecognizeResult(s, action, results, error));
    }

    private void onRecognizeResult(final String scenario, final int action, final DocumentResults results, final DocumentReaderException error) {
        DocumentReader.getInstance().logger.debug("Recognize bitmap result: action=" + action + " error=" + error);
        if (DocumentReader.getInstance().getParams().captureButtonScenario != null) {
            // The scenario is restored only when a capture-button scenario was used; the result
            // then goes to onProcessingFinished as action 0.
            DocumentReader.getInstance().getParams().setScenario(scenario);
        }
        onProcessingFinished(results, 0);
    }

    private void addSerialBitmap(Bitmap bitmap) {
        if (serialImages == null) {
            serialImages = new ArrayList<>();
        }

        // Another picture is needed when pageCount exceeds the count after this one. Example:
        // pageCount 3 with 1 stored gives 3 > 2, so capture goes on; with 2 stored it does not.
        if (DocumentReaderUtils.pageCount() > serialImages.size() + 1) {
            pendingPhotoProcessing = true;
            handler.post(this::startSerialCapture);
        }
        // Compression runs on its own thread; onCaptureCompleted is posted to update the UI.
        Executors.newSingleThreadExecutor().execute(() -> addBitmapToList(bitmap));
        handler.post(this::onCaptureCompleted);
    }

    private void onCaptureCompleted() {
        // More pictures: progress hidden and the next-page flow starts; last picture: the capture
        // UI hides.
        if (pendingPhotoProcessing) {
            previewFragment.showProgress(false);
            startPhotoProcessing();
        } else {
            hideCaptureUi();
        }
    }

    private CameraFragment createCameraFragment() {
        // Camera API 2 gets a Camera2Fragment, any other value the legacy fragment.
        return DocumentReaderUtils.cameraApi(DocumentReaderUtils.previewMode(scenario),
                DocumentReaderUtils.pictureMode(scenario)
        ) == 2
                ? new Camera2Fragment()
                : new CameraLegacyFragment();
    }

    private void processSerialImages(final List list) {
        // Shows the completion UI and marks a pending finish.
        handler.post(this::completeSerialCapture);
        pendingFinish = true;
        DocumentReaderUtils.ensureInitialized();
        throw null;
    }
}
