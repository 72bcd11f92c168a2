/*
 * Turns motion-sensor readings into a roll and pitch level, angular velocities and a 0–100
 * stability score, and posts them on the bus. Surface events from the bus start and stop a
 * dedicated handler thread that receives the sensor callbacks. Each accepted sample becomes a
 * rotation matrix, taken from the rotation vector or, when that sensor is missing, from
 * accelerometer plus magnetometer. The matrix is remapped for the display rotation, turned into
 * angles and rates, then published. A delayed task republishes the last state every 500 ms while
 * started and no samples arrive. Offsets, display rotation and the active flag arrive as further
 * bus events and feed the same shared fields.
 */
package com.cyvaren.mobile.sdk.analytics;

import android.annotation.TargetApi;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.impl.event.LevelChangedEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.SurfaceChangedEvent;
import com.cyvaren.mobile.sdk.scope.ActivityScope;
import com.cyvaren.mobile.sdk.events.OffsetXEvent;
import com.cyvaren.mobile.sdk.events.OffsetYEvent;
import com.cyvaren.mobile.sdk.events.OrientationEvent;
import com.cyvaren.mobile.sdk.events.SensorActiveEvent;
import com.cyvaren.mobile.sdk.events.StabilityEvent;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * Orientation may be reported by a single orientation sensor in the device, or obtained by
 * combining readings from accelerometer sensor and magnetic field sensor in the device
 */
@ActivityScope
public class OrientationTracker implements SensorEventListener {
    // Angular orientation thresholds
    private final static float RAD_180 = (float) Math.toRadians(180);
    private final static float RAD_90 = (float) Math.toRadians(90);
    private final static float RAD_75 = (float) Math.toRadians(75);
    private final static float RAD_60 = (float) Math.toRadians(60);
    private final static float RAD_30 = (float) Math.toRadians(30);
    private final static float RAD_15 = (float) Math.toRadians(15);
    private static final long DELAY_MS = 500L;
    /**
     * Bus callbacks live in this inner object, which the constructor registers on the bus.
     */
    private final EventSubscriber subscriber = new EventSubscriber();
    private final SensorManager sensorManager;
    private final IBus bus;
    /**
     * Guards start and stop. Each of them checks started once outside the lock and again inside
     * it, so repeated surface events create at most one handler thread.
     */
    private final Object lock = new Object();
    // Internal state
    private float offsetY;
    private float offsetX;
    private boolean started;
    /**
     * Starts one delay in the past so the very first sample passes the 100 ms throttle in
     * computeRotationMatrix.
     */
    private long lastTime = System.currentTimeMillis() - DELAY_MS;
    /**
     * Time since the last accepted sample. updateRates only runs once this is at least 100 ms,
     * which keeps its division away from zero.
     */
    private long deltaTime = 0;
    private float roll = 0;
    private float pitch = 0;
    /**
     * Stays at the top of the 0–100 range until the first rates are computed.
     */
    private float stability = 100;
    private float prevPitch;
    private float prevRoll;
    private float pitchVelocity = 0;
    private float rollVelocity = 0;
    private Handler handler;
    /**
     * Sixteen entries, so quaternionToMatrix fills the 4-by-4 form. Both matrices are buffers
     * reused and overwritten on every sample.
     */
    private float[] rotationMatrix = new float[16];
    private float[] remappedMatrix = new float[16];
    /**
     * Latest accelerometer and magnetometer readings in fallback mode; each stays null until its
     * sensor first reports.
     */
    private float[] gravity;
    private float[] geomagnetic;
    /**
     * Set when no rotation vector sensor is found. It decides which sensors are registered and
     * which events computeRotationMatrix accepts.
     */
    private boolean useFallback = false;
    /**
     * While false, sensor events are dropped, but the sampling task keeps republishing the last
     * state.
     */
    private boolean active = true;
    private int displayRotation;
    /**
     * Holds the registration result from registerSecondary, which registers the magnetometer;
     * primaryRegistered holds the result for the primary sensor.
     */
    private boolean accelRegistered;
    private boolean primaryRegistered;
    /**
     * Re-posts itself only while started and a handler exists; stop clears both, which ends the
     * loop.
     */
    private final Runnable samplingTask = new Runnable() {
        @Override
        public void run() {
            publishState();
            Handler current = handler;
            if (started && current != null) {
                current.postDelayed(samplingTask, DELAY_MS);
            }
        }
    };

    @Inject
    public OrientationTracker(IBus bus, SensorManager manager) {
        this.bus = bus;
        this.bus.register(subscriber);
        this.sensorManager = manager;
    }

    /**
     * Stands in for a sensor whose registration failed. Without the magnetometer, a vector
     * perpendicular to gravity replaces the geomagnetic reading. Without the primary sensor,
     * gravity is built from the geomagnetic reading with z negated, and a vector perpendicular to
     * it replaces the geomagnetic reading.
     */
    private void normalizeVectors() {
        if (!accelRegistered && gravity != null) {
            geomagnetic = orthogonalVector(gravity);
            return;
        }

        if (!primaryRegistered && geomagnetic != null) {
            gravity = new float[]{geomagnetic[0], geomagnetic[1], geomagnetic[2] * -1};
            geomagnetic = orthogonalVector(gravity);
        }
    }

    /**
     * Returns null outside fallback mode.
     */
    private Sensor findMagnetometer() {
        return useFallback ? sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) : null;
    }

    /**
     * Prefers the rotation vector sensor. Without one it switches to fallback mode and returns the
     * accelerometer instead, which may itself be null.
     */
    private Sensor findOrientationSensor() {
        Sensor orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (orientation == null || isPixelC()) {
            // No virtual orientation sensor available
            useFallback = true;
            orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        return orientation;
    }

    private boolean isPixelC() {
        // The result of the model check is ignored
        Build.MODEL.equalsIgnoreCase("Pixel C");
        return false;
    }

    private void publishState() {
        subscriber.publishState();
    }

    @TargetApi(18)
    private void stopLooperSafely() {
        handler.getLooper().quitSafely();
    }

    private void stopLooper() {
        handler.getLooper().quit();
    }

    /**
     * Pushes the next periodic publish a full delay back after each processed sample, so the timer
     * only fires during gaps in sensor data.
     */
    private void scheduleSampling() {
        Handler current = handler;
        if (current != null) {
            current.removeCallbacks(samplingTask);
            current.postDelayed(samplingTask, DELAY_MS);
        }
    }

    private void start() {
        if (started) {
            return;
        }
        synchronized (lock) {
            if (started) {
                return;
            }
            started = true;
            // Sensor callbacks and the sampling task both run on this thread's looper.
            HandlerThread handlerThread = new HandlerThread("Sensors");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
            // findOrientationSensor must run first because it sets useFallback, which
            // findMagnetometer and registerSecondary then read.
            Sensor primary = findOrientationSensor();
            Sensor secondary = findMagnetometer();
            registerPrimary(primary);
            registerSecondary(secondary);
            handler.postDelayed(samplingTask, DELAY_MS);
        }
    }

    private void stop() {
        if (!started) {
            return;
        }
        synchronized (lock) {
            if (!started) {
                return;
            }
            // Unregisters every sensor held by this listener before the looper quits; clearing
            // handler then stops the sampling task from re-posting.
            sensorManager.unregisterListener(this);
            releaseHandler();
            handler = null;
            started = false;
        }
    }

    private void releaseHandler() {
        // quitSafely, available from API level 18, still runs messages that are already due, while
        // quit discards all pending messages.
        if (Build.VERSION.SDK_INT >= 18) {
            stopLooperSafely();
        } else {
            stopLooper();
        }
    }

    private void registerPrimary(Sensor primary) {
        int samplingPeriodUs = samplingDelay();
        // The result is kept so that normalizeVectors can build the vector of a sensor that failed
        // to register.
        primaryRegistered = sensorManager.registerListener(this, primary, samplingPeriodUs, handler);
    }

    private void registerSecondary(Sensor secondary) {
        if (useFallback && secondary != null) {
            // Registered only in fallback mode, and at the slower UI rate.
            accelRegistered = sensorManager.registerListener(this, secondary, SensorManager.SENSOR_DELAY_UI, handler);
        }
    }

    private static int samplingDelay() {
        // One device model gets the game rate; every other model gets the fastest rate.
        return Build.MODEL.equalsIgnoreCase("Nexus 5")
                ? SensorManager.SENSOR_DELAY_GAME
                : SensorManager.SENSOR_DELAY_FASTEST;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (active) {
            handleSample(event.sensor, event.values);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Runs on the Sensors thread. A null matrix means the event was ignored, incomplete or
     * throttled, and then nothing is updated or published.
     */
    protected void handleSample(Sensor sensor, float[] values) {
        float[] matrix = computeRotationMatrix(sensor, values);
        if (null != matrix) {
            matrix = remapForDisplay(matrix);
            updateOrientation(matrix);
            updateRates();
            publishState();
            scheduleSampling();
        }
    }

    private float[] computeRotationMatrix(Sensor sensor, float[] values) {
        // Rejects events from sensors that the current mode does not use. In fallback mode the
        // reading is stored before the throttle check, so a throttled event still refreshes
        // gravity or geomagnetic for the next accepted one.
        if (useFallback
                && sensor.getType() != Sensor.TYPE_ACCELEROMETER
                && sensor.getType() != Sensor.TYPE_MAGNETIC_FIELD) {
            return null;
        } else if (!useFallback && sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) {
            return null;
        } else {
            /* Full rotation matrix */
            if (useFallback) {
                switch (sensor.getType()) {
                    case Sensor.TYPE_ACCELEROMETER:
                        this.gravity = values.clone();
                        break;
                    // Only the magnetometer reaches this branch, because the check above already
                    // rejected every other type.
                    default: /* Sensor.TYPE_MAGNETIC_FIELD */
                        this.geomagnetic = values.clone();
                }

                normalizeVectors();
                if (this.gravity == null || this.geomagnetic == null) {
                    return null;
                }
                // A false result means no matrix could be built from the two vectors, and the
                // sample is skipped.
                if (!SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)) {
                    return null;
                }
            } else {
                quaternionToMatrix(rotationMatrix, values);
            }

            long now = System.currentTimeMillis();
            deltaTime = now - lastTime;
            // Samples closer than 100 ms to the last accepted one are dropped, and lastTime only
            // moves on acceptance. With samples every 40 ms, the one at 120 ms is the first
            // accepted, so about every third sample gets through.
            if (deltaTime < 100) {
                return null;
            }

            lastTime = now;
            return rotationMatrix;
        }
    }

    private float[] remapForDisplay(float[] values) {
        int x = SensorManager.AXIS_X;
        int y = SensorManager.AXIS_Y;
        // Swaps and negates the device axes so the angles follow the rotated screen. For
        // ROTATION_0 or any unlisted value the axes stay unchanged. The returned array is the
        // shared remappedMatrix buffer.
        switch (displayRotation) {
            case Surface.ROTATION_90:
                x = SensorManager.AXIS_Y;
                y = SensorManager.AXIS_MINUS_X;
                break;
            case Surface.ROTATION_180:
                x = SensorManager.AXIS_MINUS_X;
                y = SensorManager.AXIS_MINUS_Y;
                break;
            case Surface.ROTATION_270:
                x = SensorManager.AXIS_MINUS_Y;
                y = SensorManager.AXIS_X;
                break;
        }

        /* Remap for screen orientation */
        SensorManager.remapCoordinateSystem(values, x, y, remappedMatrix);
        return remappedMatrix;
    }

    /**
     * @param result  3-by-3 or 4-by-4 matrix to be calculated
     * @param rotator quaternion vector
     */
    private static void quaternionToMatrix(float[] result, float[] rotator) {
        float rot1 = rotator[0];
        float rot2 = rotator[1];
        float rot3 = rotator[2];
        float qi2 = rot1 * rot1;
        float qj2 = rot2 * rot2;
        float qk2 = rot3 * rot3;
        float qij = rot1 * rot2;
        float qjk = rot2 * rot3;
        float qik = rot1 * rot3;
        float qri = rot1;
        float qrj = rot2;
        float qrk = rot3;
        float qrr = 0;
        // A four-value vector carries the scalar part itself. For any other length it is rebuilt
        // from unit length: x=0.6 and y=z=0 give 1-0.36=0.64 and a scalar of 0.8, and a
        // non-positive remainder leaves it at 0.
        if (rotator.length == 4) {
            qrr = rotator[3];
        } else {
            float r2 = 1 - qi2 - qj2 - qk2;
            if (r2 > 0f) {
                qrr = (float) Math.sqrt(r2);
            }
        }

        // Doubling the squares and products here gives the rotation-matrix terms directly, such as
        // 1 - 2(y²+z²) on the diagonal.
        qi2 = qi2 * 2;
        qj2 = qj2 * 2;
        qk2 = qk2 * 2;
        qij = qij * 2;
        qjk = qjk * 2;
        qik = qik * 2;
        float qrri = 2 * qri * qrr;
        float qrrj = 2 * qrj * qrr;
        float qrrk = 2 * qrk * qrr;

        if (result.length == 9) {
            result[0] = 1 - qj2 - qk2;
            result[1] = qij - qrrk;
            result[2] = qik + qrrj;
            result[3] = qij + qrrk;
            result[4] = 1 - qi2 - qk2;
            result[5] = qjk - qrri;
            result[6] = qik - qrrj;
            result[7] = qjk + qrri;
            result[8] = 1 - qi2 - qj2;
        } else if (result.length == 16) {
            result[0] = 1 - qj2 - qk2;
            result[1] = qij - qrrk;
            result[2] = qik + qrrj;
            result[3] = 0;
            result[4] = qij + qrrk;
            result[5] = 1 - qi2 - qk2;
            result[6] = qjk - qrri;
            result[7] = 0;
            result[8] = qik - qrrj;
            result[9] = qjk + qrri;
            result[10] = 1 - qi2 - qj2;
            result[11] = 0;
            result[12] = result[13] = result[14] = 0;
            result[15] = 1;
        }
    }

    /**
     * Return an orthogonal vector to the given vector, taken as a cross product with the axis
     * of its smallest component.
     *
     * @param v an arbitrarily defined vector
     * @return an orthogonal vector to the one given
     */
    private float[] orthogonalVector(float[] v) {
        // Picks the component of smallest magnitude, with ties going to the lower index, and
        // builds the perpendicular vector from the other two. For v=(3,1,2) the index is 1, and
        // the result (2,0,-3) has dot product 6-6=0 with v.
        int index = 0;
        if (Math.abs(v[1]) < Math.abs(v[0])) {
            index = 1;
        }
        if (Math.abs(v[2]) < Math.abs(v[index])) {
            index = 2;
        }
        switch (index) {
            default:
            case 0:
                return new float[]{0, v[2], -v[1]};
            case 1:
                return new float[]{v[2], 0, -v[0]};
            case 2:
                return new float[]{v[1], -v[0], 0};
        }
    }

    private void updateOrientation(float[] matrix) {
        prevRoll = roll;
        prevPitch = pitch;

        // getOrientation writes azimuth, pitch and roll in radians to the first three entries. The
        // tracker's roll is the negated platform pitch, and its pitch is the platform roll.
        float[] angles = new float[9];
        SensorManager.getOrientation(matrix, angles);

        roll = -angles[1];
        pitch = angles[2];

        float absRoll = Math.abs(roll);
        float absPitch = Math.abs(pitch);
        // Any |pitch| above 90° becomes exactly 90°, so such poses still count as inverted; 120°
        // becomes 120 + (90 - 120) = 90.
        float pitchAdjusment = RAD_90 - absPitch;
        absPitch = absPitch > RAD_90 ? absPitch + pitchAdjusment : absPitch;

        boolean inverseSelfie = absRoll > RAD_75;
        boolean inverseLandscapeLeft = absRoll > RAD_60;
        boolean selfie = absRoll < RAD_30;
        boolean inverted = absPitch > RAD_75;

        // Roll above 75° zeroes pitch. Between 60° and 75° pitch fades linearly toward zero, or
        // toward ±180 when it lies beyond ±90.
        if (inverseSelfie) {
            pitch = 0;
        } else if (inverseLandscapeLeft) {
            // In degrees, a roll of 67.5° gives a factor of 0.5, so a pitch of 150° becomes
            // (150-180)*0.5+180 = 165.
            float factor = 1.0f - (absRoll - RAD_60) / RAD_15;
            if (pitch < -RAD_90) {
                pitch = (pitch + RAD_180) * factor - RAD_180;
            } else if (pitch > RAD_90) {
                pitch = (pitch - RAD_180) * factor + RAD_180;
            } else {
                pitch *= factor;
            }
        } else if (selfie && inverted) {
            roll = 0;
        }

        // From here on roll and pitch hold degrees, and so do prevRoll and prevPitch on the next
        // call.
        roll = (float) Math.toDegrees(roll);
        pitch = (float) Math.toDegrees(pitch);
    }

    private void updateRates() {
        // Velocities are in radians per second over deltaTime. Each axis scores (1 - 2|v|)*100,
        // the higher score wins and negatives floor at 0: pitch at 0.1 rad/s scores 80 and roll at
        // 0.3 rad/s scores 40, giving 80.
        float seconds = deltaTime / 1000f;
        pitchVelocity = ((float) Math.toRadians(pitch) - (float) Math.toRadians(prevPitch)) / seconds;
        rollVelocity = ((float) Math.toRadians(roll) - (float) Math.toRadians(prevRoll)) / seconds;
        double score = (1 - Math.abs(pitchVelocity) * 2) * 100;
        double rollScore = (1 - Math.abs(rollVelocity) * 2) * 100;
        stability = Math.round(Math.max(Math.max(score, rollScore), 0));
    }

    private class EventSubscriber {
        @Subscribe
        public void onSurfaceChanged(SurfaceChangedEvent event) {
            if (event.hasSurface) {
                start();
            } else {
                stop();
            }
        }

        @Subscribe
        public void onRotationChanged(OrientationEvent event) {
            displayRotation = event.rotation;
        }

        @Subscribe
        public void onXOffsetChanged(OffsetXEvent event) {
            // Offsets outside -180 to 180 are rejected with an exception, and the previous offset
            // stays in place.
            if (event.offset < -180 || event.offset > 180) {
                throw new KmcRuntimeException(ErrorInfo.KMC_UI_INVALID_DECLINATION_ARGUMENT);
            }
            offsetX = event.offset;
        }

        @Subscribe
        public void onYOffsetChanged(OffsetYEvent event) {
            if (event.offset < -180 || event.offset > 180) {
                throw new KmcRuntimeException(ErrorInfo.KMC_UI_INVALID_DECLINATION_ARGUMENT);
            }
            offsetY = event.offset;
        }

        @Subscribe
        public void onActiveChanged(SensorActiveEvent event) {
            active = event.active;
        }

        public void publishState() {
            // Posts the level first, then the stability score, each built from the current fields.
            bus.post(createLevelEvent());
            bus.post(createScoreEvent());
        }

        /**
         * As an Otto producer, this also hands the current level to each new subscriber. Offsets
         * are subtracted from roll and pitch before reporting.
         */
        @Produce
        public LevelChangedEvent createLevelEvent() {
            return new LevelChangedEvent(roll - offsetX, pitch - offsetY, rollVelocity, pitchVelocity);
        }

        @Produce
        public StabilityEvent createScoreEvent() {
            return new StabilityEvent(Math.round(stability));
        }
    }
}
