/*
 * Runs a repeating autofocus loop on an android.hardware.Camera held by Camera1Service, and
 * registers itself with that service when constructed. startAutofocus stops any running cycle,
 * sets FOCUS_MODE_AUTO plus any focus area, then schedules an immediate oneShotFocus on a Timer.
 * The AutoFocusCallback schedules the next shot according to the outcome, so the loop continues
 * until stopAutoFocus sets STOPPED, which schedule refuses to pass. autofocusZone turns a document
 * mask into a focus area and restarts the loop only when that area moves. autofocusStatus is the
 * state shared by callers and every step of the loop.
 */
package com.welnolin.idcheckio.sdk.service.camera.camera1;

import android.graphics.Rect;
import android.hardware.Camera;

import com.welnolin.idcheckio.sdk.bean.AutoFocusStatus;
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel;
import com.welnolin.idcheckio.sdk.service.camera.AutoFocusService;
import com.welnolin.idcheckio.sdk.service.log.LoggingService;
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class for managing the Auto Focus on a Camera.
 */
public class Camera1AutoFocusService implements AutoFocusService {

    private static final String TAG = "Camera1AutoFocusService";

    /**
     * Delay in milliseconds before the next shot after a success, or once the BLOCK state is
     * reached.
     */
    private static final int AUTOFOCUS_TIMER = 2500; //period for a regular autofocus
    /**
     * Shorter retry delay, used while consecutive failures are still below the threshold of three.
     */
    private static final int AUTOFOCUS_FAIL_TIMER = 500; // period if autofocus failed

    private final Camera1Service mCameraService;

    private Timer autofocusTimer;
    /**
     * Set to STOPPED by stopAutoFocus and reset to FAIL by startAutofocus. The focus loop moves it
     * between IN_PROGRESS, SUCCESS, FAIL and BLOCK.
     */
    private AutoFocusStatus autofocusStatus = AutoFocusStatus.FAIL;
    /**
     * Consecutive unsuccessful callbacks; reset on success and on each start, and compared with 3
     * to decide on BLOCK.
     */
    private int countBeforeBlocked = 0;
    /**
     * Holds at most one area, the current document zone, which is used as both the focus and the
     * metering area.
     */
    private final List<Camera.Area> focusList = new ArrayList<>();

    public Camera1AutoFocusService(Camera1Service cameraService) {
        LoggingService.writeLog(TAG, "Creating AutoFocusService", EnumLogLevel.DEBUG, null);
        this.mCameraService = cameraService;
        // Hands this instance to the camera service, so constructing it also links the two
        // objects.
        mCameraService.setCamera1AutoFocusService(this);
    }

    /**
     * Replaces any pending task with a single one-shot task that runs after timer ms. Nothing is
     * scheduled while the status is STOPPED, which is how stopAutoFocus ends the loop.
     */
    private void schedule(long timer) {
        if (autofocusStatus != AutoFocusStatus.STOPPED) {
            if (autofocusTimer != null) {
                autofocusTimer.cancel();
            }
            // A new Timer each time, because a cancelled java.util.Timer cannot accept further
            // tasks.
            autofocusTimer = new Timer();
            autofocusTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LoggingService.writeLog(TAG, "Focusing in progress...", EnumLogLevel.DEBUG, null);
                    oneShotFocus();
                }
            }, timer);
        }
    }

    /**
     * Starts an autofocus on a zone determined by a Mask
     *
     * @param mask position of the document
     */
    @Override
    public void autofocusZone(ZmqProtobufResponse.Mask mask) {
        Camera mCamera = mCameraService.getmCamera();

        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            // Only devices that accept at least one focus area and one metering area get a zone;
            // on other devices the call does nothing.
            if (parameters.getMaxNumFocusAreas() > 0 && parameters.getMaxNumMeteringAreas() > 0) {
                //define the size of the zone

                int deltaX = (mask.getRightTop().getX() - mask.getLeftTop().getX()) / 2;
                // deltaX and deltaY are half the mask's width and height, so smallDeltaX and
                // smallDeltaY are a quarter. Moving each edge inward by a quarter keeps the
                // central half of the card.
                int deltaY = (mask.getLeftBottom().getY() - mask.getLeftTop().getY()) / 2;

                //center the zone on the card
                int smallDeltaX = deltaX / 2;
                int smallDeltaY = deltaY / 2;

                // Maps preview pixels to the camera's -1000..1000 area coordinates as x*2000/width
                // - 1000. For example, x 320 on a 1280-wide preview gives 500 - 1000 = -500, and x
                // 960 gives 500. Integer division truncates.
                int left = (((mask.getLeftTop().getX() + smallDeltaX) * 2000) / (mCameraService.getmCharacteristics().getPreviewSize().getWidth())) - 1000;
                int right = (((mask.getRightBottom().getX() - smallDeltaX) * 2000) / (mCameraService.getmCharacteristics().getPreviewSize().getWidth())) -1000;
                int top = (((mask.getLeftTop().getY() + smallDeltaY) * 2000) / (mCameraService.getmCharacteristics().getPreviewSize().getHeight())) -1000;
                int bottom = (((mask.getRightBottom().getY() - smallDeltaY) * 2000) / (mCameraService.getmCharacteristics().getPreviewSize().getHeight())) - 1000;

                // Weight 1000 is the highest value the Camera API allows for an area.
                Camera.Area autofocusZone = new Camera.Area(new Rect(left, top, right, bottom), 1000);

                // The loop restarts only when the new rectangle differs from the stored one, so
                // repeated masks for a still document leave the running cycle alone.
                if (focusList.size() > 0) {
                    if (!focusList.get(0).rect.equals(autofocusZone.rect)) {
                        focusList.clear();
                        focusList.add(autofocusZone);
                        // do an autofocus if there is a change of position for the document.
                        startAutofocus();
                    }
                } else {
                    focusList.add(autofocusZone);
                    // do an autofocus if there is a change of position for the document.
                    startAutofocus();
                }
            }
        }
    }

    @Override
    public AutoFocusStatus getAutoFocusStatus() {
        return autofocusStatus;
    }

    /**
     * Starts the autofocus, on the focus zone if one is set.
     */
    @Override
    public void startAutofocus() {
        // Cancels any pending timer task and marks STOPPED before the new settings are applied.
        stopAutoFocus();
        LoggingService.writeLog(TAG, "Starting AutoFocus", EnumLogLevel.DEBUG, null);
        Camera camera = mCameraService.getmCamera();
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            LoggingService.writeLog(TAG, "Supported Focus Modes : " + focusModes.toString(), EnumLogLevel.DEBUG, null);

            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                // With no zone yet, the focus and metering areas are left as they are.
                if (!focusList.isEmpty()) {
                    parameters.setFocusAreas(focusList);
                    parameters.setMeteringAreas(focusList);
                }
                camera.setParameters(parameters);
                // Status leaves STOPPED here, which schedule requires, and the failure counter
                // starts again from zero.
                autofocusStatus = AutoFocusStatus.FAIL;
                countBeforeBlocked = 0;
                // A delay of 0 runs the first one-shot focus right away on the timer thread.
                schedule(0L);
            } else {
                // UNAVAILABLE makes both oneShotFocus variants refuse to focus, and no timer is
                // scheduled.
                autofocusStatus = AutoFocusStatus.UNAVAILABLE;
                LoggingService.writeLog(TAG, "Focus mode AUTO is not supported", EnumLogLevel.WARN, null);
            }
        } else {
            LoggingService.writeLog(TAG, "Asking to start autofocus while camera is null", EnumLogLevel.WARN, null);
        }
    }

    /**
     * Stops the autofocus - cancels the autofocus timer.
     */
    @Override
    public void stopAutoFocus() {
        autofocusStatus = AutoFocusStatus.STOPPED;
        if (autofocusTimer != null) {
            LoggingService.writeLog(TAG, "Stopping autofocus", EnumLogLevel.DEBUG, null);
            autofocusTimer.cancel();
            autofocusTimer = null;
        }
    }

    /**
     * Do a One Shot Focus
     */
    public void oneShotFocus() {
        try {
            Camera mCamera = mCameraService.getmCamera();
            // Marks IN_PROGRESS before the call, so the callback accepts the result as one it
            // requested.
            if (mCamera != null && autofocusStatus != AutoFocusStatus.UNAVAILABLE) {
                autofocusStatus = AutoFocusStatus.IN_PROGRESS;
                mCamera.autoFocus(onAutoFocusCallback);
            } else {
                LoggingService.writeLog(TAG, "oneShotFocus: Autofocus Not available", EnumLogLevel.ERROR, null);
            }
        } catch (Exception e) {
            // If autoFocus throws, the status becomes BLOCK and the preview is restarted before a
            // retry after AUTOFOCUS_TIMER. If the restart also throws, no retry is scheduled and
            // the loop stops.
            LoggingService.writeLog(TAG, "oneShotFocus: Autofocus failed", EnumLogLevel.ERROR, e);
            // Blocked : reset the autofocus a bit later.
            autofocusStatus = AutoFocusStatus.BLOCK;
            if (mCameraService.getmCamera() != null) {
                //stop and start preview to disengage all the lock and then retry auto focus
                try {
                    mCameraService.getmCamera().stopPreview();
                    mCameraService.getmCamera().startPreview();
                    schedule(AUTOFOCUS_TIMER);
                } catch (Exception ex) {
                    LoggingService.writeLog(TAG, "oneShotFocus: schedule have started an autofocus while camera is release", EnumLogLevel.ERROR, ex);
                }
            }
        }
    }

    /**
     * The AutoFocus callback
     */
    private final Camera.AutoFocusCallback onAutoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {

            // Results that arrive in any other status, for example after stopAutoFocus, are only
            // logged and do not reschedule.
            if (autofocusStatus == AutoFocusStatus.IN_PROGRESS) {
                LoggingService.writeLog(TAG, "onAutoFocus - success : " + success, EnumLogLevel.DEBUG, null);
                if (success) {
                    autofocusStatus = AutoFocusStatus.SUCCESS;
                    countBeforeBlocked = 0;
                    schedule(AUTOFOCUS_TIMER);
                } else {
                    // Example: after two misses the counter is 2 and retries come 500 ms apart.
                    // The third miss reaches 3, sets BLOCK and waits 2500 ms. The counter only
                    // resets on success or start, so each later miss also stays at BLOCK.
                    countBeforeBlocked++;
                    if (countBeforeBlocked >= 3) {
                        autofocusStatus = AutoFocusStatus.BLOCK;
                        schedule(AUTOFOCUS_TIMER);
                    } else {
                        autofocusStatus = AutoFocusStatus.FAIL;
                        schedule(AUTOFOCUS_FAIL_TIMER);
                    }
                }
            } else {
                //WARNING: We get here when the autofocus is called by the Camera and not by our process.
                LoggingService.writeLog(TAG, "Autofocus called by system (not requested)", EnumLogLevel.ERROR, null);
            }
        }
    };

    /**
     * Do a one-shot focus on the given camera.
     *
     * @param camera   to requests focus
     * @param callback to call once focus operation ends
     */
    void oneShotFocus(Camera camera, Camera.AutoFocusCallback callback) {
        // Variant for a caller-supplied callback. It cancels any running focus before starting. It
        // reports false to that callback when the camera is null, autofocus is unavailable or the
        // call throws. It schedules nothing on the timer loop.
        try {
            if (camera != null && autofocusStatus != AutoFocusStatus.UNAVAILABLE) {
                autofocusStatus = AutoFocusStatus.IN_PROGRESS;
                camera.cancelAutoFocus();
                camera.autoFocus(callback);
            } else {
                LoggingService.writeLog(TAG, camera == null ? "oneShotFocus No Camera" : "oneShotFocus Autofocus Not available", EnumLogLevel.ERROR, null);
                callback.onAutoFocus(false, camera);
            }
        } catch (Exception e) {
            LoggingService.writeLog(TAG, "Autofocus failed", EnumLogLevel.ERROR, null);
            callback.onAutoFocus(false, camera);
        }
    }
}
