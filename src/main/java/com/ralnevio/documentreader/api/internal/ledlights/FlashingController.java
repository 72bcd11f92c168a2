/*
 * Runs a timed UV flash through LedController and a BleCallback, and switches the IR LED.
 * startFlashing chains delayed TimerTasks on one shared Timer. reset cancels and clears that
 * Timer, so every task still holding the old Timer stops at its isCurrent check and can schedule
 * nothing more. The volatile flags are shared with the Timer thread: flashing is set once the UV
 * LED is on, started once the first delay has passed, and stopFlashing acts only while started is
 * true.
 */
package com.ralnevio.documentreader.api.internal.ledlights;

import com.ralnevio.common.ble.callback.BleCallback;
import com.ralnevio.documentreader.api.DocumentReader;

import java.util.Timer;
import java.util.TimerTask;

public abstract class FlashingController {
    public static volatile boolean started;
    public static volatile boolean flashing;
    public static volatile boolean irLedEnabled;
    /**
     * Created lazily by currentTimer and nulled by reset, both under the class lock; a non-null
     * value is the generation that tasks must match.
     */
    private static Timer timer;

    private static synchronized Timer currentTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        return timer;
    }

    private static synchronized boolean isCurrent(Timer owner) {
        return owner == timer;
    }

    /**
     * Checking ownership under the same lock as reset means a Timer is never given a task after
     * reset cancelled it, which would make Timer.schedule throw IllegalStateException.
     */
    private static synchronized void schedule(Timer owner, TimerTask task, long delay) {
        if (owner == timer) {
            owner.schedule(task, delay);
        }
    }

    /**
     * Timeline after the UV LED is on: onStartFlashing at once; +400 ms started and
     * onStartFlashingWithDelay; +700 ms onStopBeforeFinishFlashing; +200 ms LED off and
     * onStopFlashing; +400 ms onStopFlashingWithDelay. Every step runs on a shared Timer thread, not
     * the caller's.
     */
    public static void startFlashing(final BleCallback bleCallback) {
        final Timer owner = currentTimer();
        // When the UV LED cannot be written, the whole start is retried every 50 ms on the same
        // Timer until it succeeds or reset replaces the Timer; no callback fires meanwhile.
        if (!LedController.getInstance().enableUvLed(100)) {
            DocumentReader.getInstance().logger.logDebug("Failed to start flashing");
            schedule(owner, new TimerTask() {
                @Override
                public void run() {
                    if (!isCurrent(owner)) {
                        return;
                    }
                    DocumentReader.getInstance().logger.logDebug("Retry flashing after pause");
                    FlashingController.startFlashing(bleCallback);
                }
            }, 50L);
            return;
        }
        DocumentReader.getInstance().logger.logDebug("send request to start flashing");
        bleCallback.onStartFlashing();
        flashing = true;
        schedule(owner, new TimerTask() {
            @Override
            public void run() {
                if (!isCurrent(owner)) {
                    return;
                }
                DocumentReader.getInstance().logger.logDebug("StartFlashingWithDelay: 400");
                // started must be true before the stop step below, or stopFlashing would return
                // early and leave the UV LED on.
                FlashingController.started = true;
                bleCallback.onStartFlashingWithDelay();
                schedule(owner, new TimerTask() {
                    @Override
                    public void run() {
                        if (!isCurrent(owner)) {
                            return;
                        }
                        DocumentReader.getInstance().logger.logDebug("StopBeforeFinishFlashing: 400");
                        bleCallback.onStopBeforeFinishFlashing();
                        schedule(owner, new TimerTask() {
                            @Override
                            public void run() {
                                if (!isCurrent(owner)) {
                                    return;
                                }
                                DocumentReader.getInstance().logger.logDebug("Send request to stop flashing");
                                // Clears both flags and writes the UV LED off; onStopFlashing
                                // follows whether or not that write worked.
                                FlashingController.stopFlashing();
                                bleCallback.onStopFlashing();
                                schedule(owner, new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (!isCurrent(owner)) {
                                            return;
                                        }
                                        DocumentReader.getInstance().logger.logDebug("onStopFlashingWithDelay: 400");
                                        bleCallback.onStopFlashingWithDelay();
                                    }
                                }, 400L);
                            }
                        }, 200L);
                    }
                }, 700L);
            }
        }, 400L);
    }

    /**
     * Forgets a flash in progress, e.g. when the camera was reopened.
     */
    public static synchronized void reset() {
        if (timer != null) {
            // Timer.cancel drops pending tasks but does not stop one already running; that task's
            // later isCurrent and schedule checks fail because timer is now null.
            timer.cancel();
            timer = null;
        }
        started = false;
        flashing = false;
    }

    /**
     * Switches the UV and IR LEDs off at once.
     */
    public static void turnOff() {
        // reset comes first, so pending steps are cancelled before the LEDs are written off.
        reset();
        LedController.getInstance().disableUvLed();
        disableFlashingLed();
    }

    /**
     * The screen is done with the LEDs.
     */
    public static void release() {
        // Unlike turnOff, this does not write the UV LED. The IR LED is switched off, and only if
        // it was enabled through this class.
        reset();
        disableFlashingLed();
    }

    public static void enableFlashingLed() {
        // The flag is set regardless of the write result, so a later disableFlashingLed always
        // writes the LED off.
        irLedEnabled = true;
        LedController.getInstance().enableIrLed(100);
    }

    public static void disableFlashingLed() {
        if (!irLedEnabled) {
            return;
        }
        irLedEnabled = false;
        LedController.getInstance().disableIrLed();
    }

    public static void stopFlashing() {
        if (!started) {
            return;
        }
        started = false;
        flashing = false;
        LedController.getInstance().disableUvLed();
    }
}
