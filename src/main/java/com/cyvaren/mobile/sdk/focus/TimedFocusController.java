/*
 * Focus strategy that reports results by time rather than by the camera's answer. Each focus
 * request moves a deadline delayMs ahead and posts a CaptureStartEvent. A main-looper poll task
 * reports success to waiting callbacks once the deadline passes, while a drop in the stability
 * score reports failure and pushes the deadline out of reach. Each report clears the callback set
 * and posts a CaptureStopEvent with the same value. start and stop, guarded by a shared static
 * lock, register the listener, switch polling and attach or detach the detector.
 */
package com.cyvaren.mobile.sdk.focus;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk.camera.FocusDetector;
import com.cyvaren.mobile.sdk.camera.FocusMode;
import com.cyvaren.mobile.sdk.camera.FocusStrategy;
import com.cyvaren.mobile.sdk.camera.PreviewController;
import com.cyvaren.mobile.sdk.camera.ResultCallback;
import com.cyvaren.mobile.sdk.events.CaptureStartEvent;
import com.cyvaren.mobile.sdk.events.CaptureStopEvent;
import com.cyvaren.mobile.sdk.events.FocusAreasEnabledEvent;
import com.cyvaren.mobile.sdk.events.FocusDelayEvent;
import com.cyvaren.mobile.sdk.events.FocusStartedEvent;
import com.cyvaren.mobile.sdk.events.ResetFocusEvent;
import com.cyvaren.mobile.sdk.events.StabilityEvent;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

@SuppressLint("NewApi")
public class TimedFocusController implements FocusStrategy {

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // The deadline is not moved here, so each tick past it reports true again until a new
            // request or a score drop moves it.
            if (System.currentTimeMillis() > deadline) {
                notifyCallbacks(true);
            }
            if (running) {
                // Polls at half the delay: with the default 2000 ms, every 1000 ms.
                handler.postDelayed(this, delayMs / 2);
            }
        }

    };

    private class FocusEventListener {
        @Subscribe
        public void onFocusScoreChanged(StabilityEvent event) {
            final boolean newFocused = event.value > focusThreshold;
            try {
                if (! newFocused && focused) {
                    // Long.MAX_VALUE keeps the poll task from reporting success until the next
                    // request sets a new deadline.
                    deadline = Long.MAX_VALUE;
                    notifyCallbacks(false);
                } else if (newFocused && !focused) {
                    requestFocus();
                } else if (newFocused) {
                    // While focus stays stable, a request is restarted once more than delayMs has
                    // passed since the deadline; with 2000 ms, that is 4000 ms after the request
                    // that set it.
                    if (System.currentTimeMillis() - deadline > delayMs) {
                        restartFocus();
                    }
                }
            } finally {
                // The new state is recorded even if a callback throws.
                focused = newFocused;
            }
        }

        @Subscribe
        public void onDelayChanged(FocusDelayEvent event) {
            // A new delay applies to later deadlines and poll intervals, not to ones already set.
            delayMs = event.delay;
        }

    }

    private static final int defaultDelay = 2000;
    private static final int focusThreshold = 75;
    /**
     * Static, so start and stop on every instance share one lock.
     */
    private final static Object lock = new Object();
    private IBus bus;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FocusEventListener eventListener = new FocusEventListener();

    @Inject
    FocusDetector focusDetector;

    private boolean focused;
    /**
     * True while a CaptureStartEvent callback is outstanding; it blocks new requests until the
     * callback answers or restartFocus clears it.
     */
    private boolean requesting = false;

    private final Set<ResultCallback> callbacks = new HashSet<>();
    private int delayMs = defaultDelay;
    /**
     * The first deadline is counted from construction.
     */
    private long deadline = System.currentTimeMillis() + delayMs;

    private boolean running = false;

    private void restartFocus() {
        if (requesting) {
            requesting = false;
            bus.post(new ResetFocusEvent(true));
        }
        requestFocus();
    }

    private void requestFocus() {
        // The deadline moves even while a request is in progress, so repeated calls postpone the
        // success report.
        deadline = System.currentTimeMillis() + delayMs;

        if (requesting) {
            return;
        }
        requesting = true;
        focusDetector.updateFocusAreas();
        bus.post(new CaptureStartEvent(new ResultCallback() {
            @Override
            public void onResult(boolean r) {
                requesting = false;
            }
        }));
    }

    @Override
    public void addCallback(final ResultCallback callback) {
        callbacks.add(callback);
        // Each added callback starts a fresh request and resets any outstanding one.
        restartFocus();
    }

    private void notifyCallbacks(boolean result) {
        for (final ResultCallback callback : callbacks) {
            callback.onResult(result);
        }
        callbacks.clear();
        bus.post(new CaptureStopEvent(result));
    }

    @Override
    public void start(PreviewController controller) {
        synchronized (lock) {
            running = true;
            bus.register(eventListener);
            handler.postDelayed(pollTask, delayMs);
            focusDetector.attach(controller);
            // Enables focus areas on the detector before asking it to post them.
            bus.post(new FocusAreasEnabledEvent(true));
            focusDetector.updateFocusAreas();
            controller.setFocusMode(FocusMode.AUTO);
            bus.post(new FocusStartedEvent(controller));
            restartFocus();
        }
    }

    @Override
    public void stop() {
        synchronized (lock) {
            running = false;
            handler.removeCallbacks(pollTask);
            if (focusDetector != null) {
                focusDetector.detach();
            }
            bus.unregister(eventListener);
        }
    }

    @Inject
    public TimedFocusController(IBus bus) {
        if (bus == null) {
            throw new IllegalArgumentException("bus cannot be null");
        }

        this.bus = bus;
    }
}
