/*
 * Provides one entry point over a RaspSessionManager. The constructor checks the licence key
 * against a hash of the app package name, stores the work mode and session, and starts tasks, so a
 * facade exists only once all three have succeeded. In ONLINE mode startTasks also schedules
 * periodic configuration fetching before periodic detection starts. Most other methods delegate to
 * the session and wrap failures in RASPFacadeException. detectOnDemand maps public RASPDetection
 * values to internal DetectionFlag values, runs the engine, may send a report, and maps the result
 * back.
 */
package hr.telleza.android.rasp.portal.facade;

import android.app.Activity;
import android.os.Build;
import android.os.Process;
import android.view.Window;
import android.view.WindowManager;

import hr.telleza.android.rasp.portal.detection.TaskScheduler;
import hr.telleza.android.rasp.portal.detection.ConstantKeyHolder;
import hr.telleza.android.rasp.portal.detection.DetectionEngine;
import hr.telleza.android.rasp.portal.detection.DetectionFlag;
import hr.telleza.android.rasp.portal.detection.CallbackRunner;
import hr.telleza.android.rasp.portal.detection.ProbeHolder;
import hr.telleza.android.rasp.portal.detection.ProtectorException;
import hr.telleza.android.rasp.portal.detection.RaspDetectionMapper;
import hr.telleza.android.rasp.portal.detection.RaspServiceLocator;
import hr.telleza.android.rasp.portal.detection.RaspSessionManager;
import hr.telleza.android.rasp.portal.detection.SecureString;
import hr.telleza.android.rasp.portal.facade.exception.RASPFacadeException;
import hr.telleza.android.rasp.portal.facade.exception.SessionNotInitializedException;
import hr.telleza.android.rasp.portal.facade.valueproducer.ValueProducer;
import hr.telleza.android.rasp.portal.model.RASPPortalInfo.WorkMode;
import hr.telleza.android.rasp.portal.model.rasp.RASPDetection;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class RASPFacade {
    /**
     * Set in the constructor only after the licence check has passed.
     */
    public final RaspSessionManager session;
    public final WorkMode workMode;

    /**
     * The key is valid only when it is non-empty and equals, by SecureString.equals, the probe's
     * hashIdentifier of the package name. An empty key or a ProtectorException leaves it invalid
     * and leads to the "RASP licence key not valid." exception. Any throwable is rethrown as-is
     * through sneakyThrow.
     */
    public static void validateLicence(ProbeHolder probeHolder, SecureString licenseKey, String appPackageName) {
        boolean isLicenceValid = false;
        try {
            try {
                // Calling getClass() makes a null probeHolder fail here with NullPointerException.
                probeHolder.getClass();
                char[] secureChars = licenseKey.toChars();
                int length;
                // Only the length is kept from the char copy; the finally block zeroes the copy
                // even if reading it throws.
                try {
                    length = secureChars.length;
                } finally {
                    SecureString.zeroChars(secureChars);
                }
                if (length != 0) {
                    SecureString calculatedLicenceKey = SecureString.fromString(probeHolder.probe.hashIdentifier(SecureString.fromString(appPackageName)));
                    isLicenceValid = licenseKey.equals(calculatedLicenceKey);
                }
            } catch (ProtectorException e) {
                isLicenceValid = false;
            }
            if (!isLicenceValid) {
                throw new RASPFacadeException("RASP licence key not valid.");
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * In ONLINE mode, configuration fetching is scheduled under the key
     * "periodic_configuration_fetching" with a period of startDelay seconds; for example,
     * startDelay 30 repeats every 30 seconds. A period of 0 or less throws
     * IllegalArgumentException, and then periodic detection is not started. Other modes go
     * straight to detection.
     */
    public final void startTasks() {
        if (workMode == WorkMode.ONLINE) {
            RaspSessionManager raspSession = session;
            TaskScheduler configurationObservable = raspSession.configurationFetcher.configurationTask();
            CallbackRunner taskRegistry = raspSession.taskRegistry;
            long intervalSeconds = raspSession.startDelay;
            TimeUnit timeUnit = TimeUnit.SECONDS;
            // Both values are checked before any scheduler field is assigned.
            Objects.requireNonNull(taskRegistry, "Please define a handler object first");
            Objects.requireNonNull(timeUnit, "Please define a time unit");
            if (intervalSeconds > 0) {
                configurationObservable.handler = taskRegistry;
                configurationObservable.key = "periodic_configuration_fetching";
                configurationObservable.period = intervalSeconds;
                configurationObservable.timeUnit = timeUnit;
                configurationObservable.schedule(null, null);
            } else {
                throw new IllegalArgumentException("Time period must be greater than 0");
            }
        }
        // Runs in every work mode after the optional scheduling.
        session.startPeriodicDetection();
    }

    /**
     * The licence is validated before any field is set, so an invalid key never reaches the
     * session. A RASPFacadeException passes through unchanged; any other failure is wrapped as
     * "Error initializing RASPFacade".
     */
    public RASPFacade(RaspServiceLocator raspServiceLocator, WorkMode workMode, char[] licenseChars, String appPackageName) {
        try {
            try {
                validateLicence(raspServiceLocator.getLocationMonitor(), SecureString.fromChars(licenseChars), appPackageName);
                this.workMode = workMode;
                this.session = raspServiceLocator.getRaspSession();
                startTasks();
            } catch (Throwable th) {
                if (th instanceof RASPFacadeException) {
                    throw (RASPFacadeException) th;
                }
                throw new RASPFacadeException("Error initializing RASPFacade", th);
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * From Android P onward this uses Process.isIsolated directly. On older versions it calls,
     * through reflection, a static no-argument Process method whose name comes from
     * ConstantKeyHolder.key. A non-Boolean result or a reflection failure returns false.
     */
    public static boolean isIsolatedProcess() {
        SecureString obfuscatedMethod = ConstantKeyHolder.key;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Process.isIsolated();
        }
        Object result = null;
        try {
            result = Process.class.getMethod(obfuscatedMethod.toString(), new Class[0]).invoke(null, new Object[0]);
            if (result instanceof Boolean) {
                return (Boolean) result;
            }
        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException ignored) {
            // method not available, treated as not isolated
        }
        return false;
    }

    /**
     * The cast to T is unchecked; any failure in the session, including its own exceptions, is
     * wrapped.
     */
    public <T> T calculateValue(ValueProducer<T> abstractProducer) throws RASPFacadeException {
        try {
            return (T) session.produceValue(abstractProducer);
        } catch (Throwable th) {
            throw new RASPFacadeException("Error while calculating value.", th);
        }
    }

    /**
     * Throws SessionNotInitializedException when the session is not active. A null or empty input
     * returns an empty set without running the engine. Each detection maps to its matching
     * NOTIFY_USER flag, and values with no mapping are dropped; for example {ROOT, VPN} becomes
     * {ROOT_NOTIFY_USER, VPN_NOTIFY_USER}.
     */
    public Set<RASPDetection> detectOnDemand(Set<RASPDetection> frameworkFormattedDetections) {
        Set<RASPDetection> raspDetections;
        RaspSessionManager raspSession = session;
        if (!raspSession.sessionActive) {
            throw new SessionNotInitializedException("RASP Portal SDK session not initialized.");
        }
        DetectionEngine detectionEngine = raspSession.callbackRegistrar.holder.context;
        // Calling getClass() makes a null engine fail with NullPointerException.
        detectionEngine.getClass();
        if (frameworkFormattedDetections == null || frameworkFormattedDetections.isEmpty()) {
            raspDetections = Collections.emptySet();
        } else {
            detectionEngine.raspDetectionMapper.getClass();
            EnumSet<DetectionFlag> detections = EnumSet.noneOf(DetectionFlag.class);
            for (RASPDetection detection : frameworkFormattedDetections) {
                DetectionFlag flag;
                switch (detection) {
                    case DEBUGGING:
                        flag = DetectionFlag.DEBUG_NOTIFY_USER;
                        break;
                    case ROOT:
                        flag = DetectionFlag.ROOT_NOTIFY_USER;
                        break;
                    case HOOK:
                        flag = DetectionFlag.HOOK_NOTIFY_USER;
                        break;
                    case EMULATOR:
                        flag = DetectionFlag.EMULATOR_NOTIFY_USER;
                        break;
                    case ONGOING_CALL:
                        flag = DetectionFlag.CALL_NOTIFY_USER;
                        break;
                    case SCREEN_RECORDING:
                        flag = DetectionFlag.SCREEN_RECORDING_NOTIFY_USER;
                        break;
                    case SCREEN_OVERLAY:
                        flag = DetectionFlag.SCREEN_OVERLAY_NOTIFY_USER;
                        break;
                    case ACCESSIBILITY:
                        flag = DetectionFlag.ACCESSIBILITY_NOTIFY_USER;
                        break;
                    case PROXY:
                        flag = DetectionFlag.PROXY_NOTIFY_USER;
                        break;
                    case VPN:
                        flag = DetectionFlag.VPN_NOTIFY_USER;
                        break;
                    case MALICIOUS_APPLICATION:
                        flag = DetectionFlag.MALICIOUS_APPLICATION_NOTIFY_USER;
                        break;
                    case UNKNOWN_APPLICATION_ORIGIN:
                        flag = DetectionFlag.UNKNOWN_APPLICATION_ORIGIN_NOTIFY_USER;
                        break;
                    case DEVELOPER_OPTIONS:
                        flag = DetectionFlag.DEVELOPER_OPTIONS_NOTIFY_USER;
                        break;
                    case ADB:
                        flag = DetectionFlag.ADB_NOTIFY_USER;
                        break;
                    case SPOOFED_LOCATION:
                        flag = DetectionFlag.SPOOFED_LOCATION_NOTIFY_USER;
                        break;
                    default:
                        flag = null;
                        break;
                }
                if (flag != null) {
                    detections.add(flag);
                }
            }
            // If nothing mapped, the engine is not run and an empty set is returned.
            if (detections.isEmpty()) {
                raspDetections = Collections.emptySet();
            } else {
                Set internalDetections = detectionEngine.secondaryResolver.collectThreats(detections);
                // The engine's detectionSet is replaced with the latest result, not merged into.
                detectionEngine.detectionSet.clear();
                detectionEngine.detectionSet.addAll(internalDetections);
                // A report is sent only for a non-empty result that lastReportSet does not contain
                // as an element.
                if (!internalDetections.isEmpty() && !detectionEngine.lastReportSet.contains(internalDetections)) {
                    detectionEngine.clock.getClass();
                    // The timestamp is stored in whole seconds; for example 12,345 ms becomes 12.
                    detectionEngine.lastReportTime = System.currentTimeMillis() / 1000;
                    detectionEngine.sendReport();
                }
                detectionEngine.raspDetectionMapper.getClass();
                // The internal result is converted back to the public RASPDetection type before it
                // is returned.
                raspDetections = RaspDetectionMapper.toRaspDetections(internalDetections);
            }
        }
        return raspDetections;
    }

    public void disableScreenOverlayProtection() {
        session.disableScreenOverlayProtection();
    }

    public void disableScreenSharingProtection() {
        session.disableScreenSharingProtection();
    }

    public void enableScreenOverlayProtection() {
        session.enableScreenOverlayProtection();
    }

    public void enableScreenSharingProtection() {
        session.enableScreenSharingProtection();
    }

    /**
     * Clears only FLAG_SECURE on the activity's window and leaves other flags as they are. It does
     * nothing when no window is attached. A null activity throws NullPointerException with
     * "activity == null".
     */
    public void enableScreenshot(Activity activity) {
        Objects.requireNonNull(activity, "activity == null");
        Window window = activity.getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public void endSession() throws RASPFacadeException {
        try {
            // Any failure while tearing down is wrapped in RASPFacadeException.
            session.teardownSafely();
        } catch (Throwable th) {
            throw new RASPFacadeException("Error while trying to end session.", th);
        }
    }

    public boolean isScreenLockActive() {
        return session.isValid();
    }

    public boolean isSessionInitialized() throws RASPFacadeException {
        try {
            return session.sessionActive;
        } catch (Throwable th) {
            throw new RASPFacadeException("Error while checking if session is initialized.", th);
        }
    }

    public void updateExternalIdentifier(String externalIdentifier) throws RASPFacadeException {
        try {
            // The IllegalStateException is thrown inside the try, so callers receive it as the
            // cause of a RASPFacadeException.
            if (WorkMode.OFFLINE.equals(this.workMode)) {
                throw new IllegalStateException("App Protector is in offline work mode. This feature requires online work mode.");
            }
            session.sendReport(externalIdentifier);
        } catch (Throwable th) {
            throw new RASPFacadeException("Error while updating external identifier.", th);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at call sites, and the erased cast lets the original
        // throwable, even a checked one, propagate unchanged. The RuntimeException return type
        // lets callers write "throw sneakyThrow(th)".
        throw (T) thrown;
    }
}
