/*
 * Coordinates one protection session. Public entry points check sessionActive and then delegate to
 * the injected collaborators for reporting, overlay and screen-sharing protection, value
 * production and periodic detection. produceValue hands off to resolveValue, which compares the
 * DetectionEngine's current detections with its configured reaction pairs to pick a fake or a real
 * value. startPeriodicDetection schedules a repeating task through the task registry. teardown
 * cancels every task in that registry's pool and then releases what the constructor installed.
 * sessionActive is the only mutable field: it becomes true at the end of construction and false at
 * the end of teardown.
 */
package hr.telleza.android.rasp.portal.detection;

import android.location.LocationListener;

import hr.telleza.android.rasp.portal.facade.exception.SessionNotInitializedException;
import hr.telleza.android.rasp.portal.facade.valueproducer.ValueProducer;
import hr.telleza.android.rasp.portal.model.rasp.RASPConfigPair;
import hr.telleza.android.rasp.portal.model.rasp.RASPDetection;
import hr.telleza.android.rasp.portal.model.rasp.RASPReaction;

import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Owns one SDK session. The constructor starts the display probe, activity callbacks, lifecycle
 * registration and location updates, and teardown() undoes them. Guarded entry points throw
 * SessionNotInitializedException once sessionActive is false.
 */
public final class RaspSessionManager {

    public final CallbackRunner taskRegistry;
    public final ConfigurationFetcher configurationFetcher;
    public final StopActionFactory taskBuilderFactory;
    public final ContextHolder engineHolder;
    public final ExternalIdentifierService reportSender;
    public final CallbackRegistrar callbackRegistrar;
    public final ActivityListenerRegistrar screenSharingListenerRegistrar;
    public final TimerStarter screenSharingListenerRemover;
    public final ActivityListenerBinder overlayHiderBinder;
    public final SubscriptionRemover overlayHiderRemover;
    public final long startDelay;
    /**
     * Period in seconds for periodic detection. A value of zero or below makes
     * startPeriodicDetection do nothing.
     */
    public final long periodSeconds;
    public final Lifecycle displayProbe;
    public final TouchSimulator activityCallbacks;
    public final LocationUpdater locationRegistry;
    public final DeviceSecurityChecker sessionValidator;
    public final ActivityBinding lifecycleRegistration;
    /**
     * True from the end of construction until the end of teardown; every guarded entry point reads
     * it.
     */
    public boolean sessionActive;

    /**
     * locationListener and lifecycleRegistrar are used only here and are not kept. teardown
     * removes location listeners from locationRegistry's own listener list instead.
     */
    public RaspSessionManager(
            CallbackRunner taskRegistry,
            ConfigurationFetcher configurationFetcher,
            StopActionFactory taskBuilderFactory,
            ContextHolder engineHolder,
            final ExternalIdentifierService reportSender,
            CallbackRegistrar callbackRegistrar,
            ActivityListenerRegistrar screenSharingListenerRegistrar,
            TimerStarter screenSharingListenerRemover,
            ActivityListenerBinder overlayHiderBinder,
            SubscriptionRemover overlayHiderRemover,
            long startDelay,
            long periodSeconds,
            Lifecycle displayProbe,
            TouchSimulator activityCallbacks,
            LocationUpdater locationRegistry,
            LastLocationListener locationListener,
            DeviceSecurityChecker sessionValidator,
            LifecycleRegistrar lifecycleRegistrar,
            ActivityBinding lifecycleRegistration) {
        this.taskRegistry = taskRegistry;
        this.configurationFetcher = configurationFetcher;
        this.taskBuilderFactory = taskBuilderFactory;
        this.engineHolder = engineHolder;
        this.reportSender = reportSender;
        this.callbackRegistrar = callbackRegistrar;
        this.screenSharingListenerRegistrar = screenSharingListenerRegistrar;
        this.screenSharingListenerRemover = screenSharingListenerRemover;
        this.overlayHiderBinder = overlayHiderBinder;
        this.overlayHiderRemover = overlayHiderRemover;
        this.startDelay = startDelay;
        this.periodSeconds = periodSeconds;
        this.displayProbe = displayProbe;
        this.activityCallbacks = activityCallbacks;
        this.locationRegistry = locationRegistry;
        this.sessionValidator = sessionValidator;
        this.lifecycleRegistration = lifecycleRegistration;

        // Start order is display probe, activity callbacks, lifecycle registrar, then location
        // updates. sessionActive turns true only after all four return.
        this.displayProbe.start();
        this.activityCallbacks.registerCallbacks();
        lifecycleRegistrar.register();
        this.locationRegistry.requestUpdates(locationListener);
        this.sessionActive = true;
    }

    /**
     * Sends report through reportSender. It throws instead of sending once the session has been torn
     * down.
     */
    public final void sendReport(final String report) {
        // The lambda defers startUpdate until runIfActive has passed its check.
        runIfActive(() -> reportSender.startUpdate(report));
    }

    /**
     * Throws SessionNotInitializedException when sessionActive is false, so the runnable never
     * runs after teardown. Exceptions thrown by the runnable reach the caller unchanged.
     */
    public final void runIfActive(Runnable runnable) {
        if (!this.sessionActive) {
            throw new SessionNotInitializedException("RASP Portal SDK session not initialized.");
        }
        runnable.run();
    }

    public final void enableScreenOverlayProtection() {
        runIfActive(() -> overlayHiderBinder.attach());
    }

    public final void disableScreenSharingProtection() {
        // Delegates to screenSharingListenerRemover.removeEntry(), the same call teardown() makes.
        runIfActive(() -> screenSharingListenerRemover.removeEntry());
    }

    public final void enableScreenSharingProtection() {
        runIfActive(() -> screenSharingListenerRegistrar.register());
    }

    /**
     * Checks sessionActive inline instead of using runIfActive because it has to return the
     * callable's result. The supplier is built first but is invoked only after the check passes.
     */
    public final Object produceValue(final ValueProducer valueProducer) {
        final CallableAction taskSupplier = () -> resolveValue(valueProducer);
        if (!this.sessionActive) {
            throw new SessionNotInitializedException("RASP Portal SDK session not initialized.");
        }
        return taskSupplier.call();
    }

    // Returns a fake value when an active detection is configured with the FAKE_VALUES reaction.
    public final Object resolveValue(ValueProducer valueProducer) {
        DetectionEngine detectionEngine = engineHolder.context;

        // loadConfiguration runs on every call, before detectionSet and configuration are read.
        detectionEngine.loadConfiguration();

        // With no detections the loop is skipped and the real value is returned.
        if (!detectionEngine.detectionSet.isEmpty()) {
            for (RASPConfigPair raspConfigPair : detectionEngine.configuration.configPairs) {
                RaspDetectionMapper raspDetectionMapper = detectionEngine.raspDetectionMapper;
                // The detection set is mapped to RASPDetection values inside the loop, once for
                // each config pair.
                Set<RASPDetection> raspDetections = raspDetectionMapper.toRaspDetections(detectionEngine.detectionSet);
                // Only a pair whose detection is present and whose reaction is FAKE_VALUES ends
                // the search; pairs with other reactions are passed over. For example, with
                // detections {A} and pairs (B, FAKE_VALUES), (A, FAKE_VALUES), the fake value is
                // returned at the second pair.
                if (raspDetections.contains(raspConfigPair.raspDetection)) {
                    if (raspConfigPair.raspReaction == RASPReaction.FAKE_VALUES) {
                        return valueProducer.produceFakeValue();
                    }
                }
            }
        }
        return valueProducer.produceRealValue();
    }

    /**
     * Returns sessionValidator.isDeviceSecured() through a CallableAction after the same inline
     * sessionActive check as produceValue.
     */
    public final boolean isValid() {
        final CallableAction isSessionValidTask = sessionValidator::isDeviceSecured;
        if (!this.sessionActive) {
            throw new SessionNotInitializedException("RASP Portal SDK session not initialized.");
        }
        return (Boolean) isSessionValidTask.call();
    }

    public final void startPeriodicDetection() {
        // A non-positive period skips scheduling before the active check, so this method never
        // throws, even after teardown.
        if (periodSeconds > 0) {
            runIfActive(() -> schedulePeriodicDetection());
        }
    }

    /**
     * Public and unguarded. It requires a non-null handler and a positive period, then fills the
     * TaskScheduler built by taskBuilderFactory and calls schedule.
     */
    public final void schedulePeriodicDetection() {
        TaskScheduler builder = taskBuilderFactory.createStopTask();
        CallbackRunner handler = this.taskRegistry;
        long period = this.periodSeconds;
        TimeUnit unit = TimeUnit.SECONDS;
        Objects.requireNonNull(handler, "Please define a handler object first");
        Objects.requireNonNull(unit, "Please define a time unit");
        // Called directly with periodSeconds of 0, this throws IllegalArgumentException;
        // startPeriodicDetection avoids that by checking the period first.
        if (period <= 0L) {
            throw new IllegalArgumentException("Time period must be greater than 0");
        }
        builder.handler = handler;
        builder.key = "periodic_rasp_detection";
        builder.period = period;
        builder.timeUnit = unit;
        builder.schedule(null, null);
    }

    public final void disableScreenOverlayProtection() {
        runIfActive(() -> overlayHiderRemover.unsubscribe());
    }

    /**
     * Runs teardown only while the session is active, so a second call throws
     * SessionNotInitializedException instead of tearing down again.
     */
    public final void teardownSafely() {
        final Runnable runnable = () -> {
            RaspSessionManager.this.teardown();
        };
        runIfActive(runnable);
    }

    /**
     * Unguarded and can run repeatedly. It cancels the scheduled tasks, shuts down the executor,
     * stops the display probe, unregisters activity callbacks and removes location listeners. It
     * then removes the screen-sharing and overlay listeners, unregisters the lifecycle state, and
     * only then clears sessionActive.
     */
    public final void teardown() {
        // Assumes the registry's source is a ScheduledPool whose tasks map is a ConcurrentHashMap;
        // any other type throws ClassCastException here.
        ScheduledPool scheduledPool = ((ScheduledPool) this.taskRegistry.source);
        // A ConcurrentHashMap entry set can be iterated while tasks change without a
        // ConcurrentModificationException. Each future is read again by key and skipped if it has
        // already gone.
        for (Map.Entry<String, ScheduledFuture<?>> entry : ((ConcurrentHashMap<String, ScheduledFuture<?>>) scheduledPool.tasks).entrySet()) {
            String taskId = entry.getKey();
            ScheduledFuture<?> future = (ScheduledFuture<?>) ((ConcurrentHashMap<String, ScheduledFuture<?>>) scheduledPool.tasks).get(taskId);
            if (future != null) {
                try {
                    // cancel(true) also interrupts a task that is running. Exceptions are
                    // swallowed so one failing future does not stop the rest from being cancelled.
                    future.cancel(true);
                } catch (Exception ignored) {
                }
            }
        }
        scheduledPool.executor.shutdownNow();
        this.displayProbe.stop();
        TouchSimulator activityCallbackUnregistrator = this.activityCallbacks;
        activityCallbackUnregistrator.application.unregisterActivityLifecycleCallbacks(activityCallbackUnregistrator.tracker);
        LocationUpdater locationUpdateStopper = this.locationRegistry;
        PackageInfoHolder permissionChecker = locationUpdateStopper.context;
        // Listeners are removed only when fine or coarse location permission is granted
        // (checkPermission returns 0, PERMISSION_GRANTED). Without either permission the removal
        // is skipped.
        if (permissionChecker.packageManager.checkPermission("android.permission.ACCESS_FINE_LOCATION", permissionChecker.context.getPackageName()) == 0 || locationUpdateStopper.context.packageManager.checkPermission("android.permission.ACCESS_COARSE_LOCATION", locationUpdateStopper.context.context.getPackageName()) == 0) {
            for (LocationListener listener : locationUpdateStopper.listeners) {
                try {
                    locationUpdateStopper.locationManager.removeUpdates(listener);
                } catch (Exception ignored) {
                }
            }
        }
        // These mirror disableScreenSharingProtection and disableScreenOverlayProtection but skip
        // the active check.
        this.screenSharingListenerRemover.removeEntry();
        this.overlayHiderRemover.unsubscribe();
        ActivityBinding lifecycleCallbackRegistrator = this.lifecycleRegistration;
        lifecycleCallbackRegistrator.detector.application.unregisterActivityLifecycleCallbacks(lifecycleCallbackRegistrator.state);
        // Cleared last, so runnables still executing inside runIfActive are not cut off halfway
        // through teardown.
        this.sessionActive = false;
    }
}
