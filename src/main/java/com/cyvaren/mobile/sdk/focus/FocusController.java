/*
 * Focus strategy driven by a stability score and a polling timer. requestFocus posts
 * CaptureStopEvent(false) and a CaptureStartEvent whose callback clears busy, hands the result to
 * every waiting callback, and then either posts CaptureStopEvent(true) or, after a failure while
 * started, asks again. A score rising past the threshold triggers a request, and one falling below
 * it posts a stop. The poll task on the main looper re-requests after five seconds without a
 * request and resets a request that stays busy past its deadline. start registers on the bus,
 * attaches the detector and begins polling; stop undoes these.
 */
package com.cyvaren.mobile.sdk.focus;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.impl.event.ImageCapturedBusEvent;
import com.cyvaren.mobile.sdk.camera.FocusDetector;
import com.cyvaren.mobile.sdk.camera.FocusMode;
import com.cyvaren.mobile.sdk.camera.FocusStrategy;
import com.cyvaren.mobile.sdk.camera.PreviewController;
import com.cyvaren.mobile.sdk.camera.ResultCallback;
import com.cyvaren.mobile.sdk.events.CaptureStartEvent;
import com.cyvaren.mobile.sdk.events.CaptureStopEvent;
import com.cyvaren.mobile.sdk.events.FocusStartedEvent;
import com.cyvaren.mobile.sdk.events.ResetFocusEvent;
import com.cyvaren.mobile.sdk.events.StabilityEvent;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public class FocusController implements FocusStrategy {
    private static final long focusTimeout = 5000;
    /**
     * Stability values strictly above 75 count as focused.
     */
    static final int focusThreshold = 75;
    private Handler handler;
    /**
     * Time of the last request made or noticed by the poll task; it starts at construction.
     */
    private long lastUpdate = System.currentTimeMillis();
    @Inject
    FocusDetector focusDetector;
    @Inject
    IBus bus;
    /**
     * Previous focused state, so onFocusScoreChanged reacts only to changes.
     */
    private boolean focused;
    //focusing now
    private boolean busy = false;
    //current state
    private boolean started = false;
    /**
     * Callbacks waiting for the next result; as a set, it keeps one entry when the same callback
     * is added twice.
     */
    private final Set<ResultCallback> callbacks = new HashSet<>();

    private final PollingTask pollTask = new PollingTask();

    // Periodically re-requests focus and restarts a focus request that takes too long.
    private class PollingTask implements Runnable {
        /**
         * Set when a busy request is first seen; if the request is still busy after this time, it
         * is restarted.
         */
        long deadline = 0;
        boolean scheduled = false;

        @Override
        public void run() {
            final Handler curHandler = handler;
            long time = System.currentTimeMillis();
            // Example: with lastUpdate at 10000, a tick at 15001 requests focus, which does
            // nothing if a request is already busy.
            if (time > lastUpdate + focusTimeout) {
                requestFocus();
                lastUpdate = time;
            }
            // The first tick that sees busy starts a five-second deadline, a tick that sees idle
            // clears it, and a later busy tick past the deadline resets the request.
            if (busy && !scheduled) {
                lastUpdate = time;
                scheduled = true;
                deadline = time + focusTimeout;
            } else if (!busy) {
                scheduled = false;
            } else if (time > deadline) {
                scheduled = false;
                restartFocus();
            }
            if ((curHandler != null) && started) {
                // Reschedules itself every 300 ms only while started, so stop, by clearing started
                // and removing callbacks, ends the loop.
                curHandler.postDelayed(this, 300);
            }
        }
    }

    private void restartFocus() {
        // Clearing busy and posting a reset lets requestFocus begin a fresh request instead of
        // returning early.
        if (busy) {
            busy = false;
            bus.post(new ResetFocusEvent(true));
        }
        requestFocus();
    }

    private void requestFocus() {
        // At most one request is in flight; callers that arrive while busy wait for its result
        // through callbacks.
        if (busy) {
            return;
        }
        busy = true;
        focusDetector.updateFocusAreas();
        bus.post(new CaptureStopEvent(false));
        bus.post(new CaptureStartEvent(new ResultCallback() {
            @Override
            public void onResult(boolean r) {
                // Callbacks get the result once and are then dropped. A failed result starts
                // another request at once while started, so this retries until success or stop.
                busy = false;
                for (final ResultCallback callback : callbacks) {
                    callback.onResult(r);
                }
                callbacks.clear();
                if (r) {
                    bus.post(new CaptureStopEvent(true));
                } else if (started) {
                    requestFocus();
                }
            }
        }));
    }

    @Subscribe
    public void onFocusScoreChanged(StabilityEvent e) {
        boolean newFocused = e.value > focusThreshold;
        if (!focused && newFocused) {
            requestFocus();
        } else if (focused && !newFocused) {
            bus.post(new CaptureStopEvent(false));
        }
        focused = newFocused;
    }

    @Override
    public void addCallback(final ResultCallback callback) {
        // The callback is answered by the current request if one is busy, or else by the new
        // request started here.
        callbacks.add(callback);
        requestFocus();
    }

    @Subscribe
    public void onImageCaptured(ImageCapturedBusEvent e) {
        // Device-specific workaround for model XT1032.
        if (Build.MODEL.equalsIgnoreCase("XT1032")) {
            bus.post(new ResetFocusEvent());
        }
    }

    @Override
    public void start(PreviewController controller) {
        started = true;
        bus.register(this);
        controller.setFocusMode(FocusMode.AUTO);
        focusDetector.attach(controller);
        focusDetector.updateFocusAreas();
        handler = new Handler(Looper.getMainLooper());
        // Resets poll state so a restart does not reuse an old deadline.
        pollTask.deadline = 0;
        pollTask.scheduled = false;
        handler.post(pollTask);
        bus.post(new FocusStartedEvent(controller));
        // Forces a new request even if one from an earlier start is still marked busy.
        restartFocus();
    }

    @Override
    public void stop() {
        started = false;
        final Handler curHandler = handler;
        if (curHandler != null) {
            curHandler.removeCallbacks(pollTask);
        }
        final FocusDetector curDetector = focusDetector;
        if (curDetector != null) {
            curDetector.detach();
        }
        bus.unregister(this);
    }

    @Inject
    public FocusController(IBus eventBus) {
        if (eventBus == null) {
            throw new IllegalArgumentException("bus cannot be null");
        }

        bus = eventBus;
    }
}
