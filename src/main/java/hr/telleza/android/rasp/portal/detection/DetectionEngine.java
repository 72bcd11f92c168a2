/*
 * Turns the stored RASP configuration into detection flags, asks a ThreatDetector which of them
 * are present, and reacts by reporting through the event forwarder, running crash triggers for
 * KILL, or notifying the user. evaluate drives one round: it loads the configuration, builds at
 * most one flag per detection and reaction pair, stores the resolver's result in detectionSet, and
 * decides whether to report before it calls applyReactions. detectionSet, lastReportSet and
 * lastReportTime carry state between rounds. A set that was reported before is sent again only
 * after reportIntervalSeconds have passed.
 */
package hr.telleza.android.rasp.portal.detection;

import hr.telleza.android.rasp.portal.facade.callback.RASPFacadeCallback;
import hr.telleza.android.rasp.portal.model.rasp.RASPConfigPair;
import hr.telleza.android.rasp.portal.model.rasp.RASPConfiguration;
import hr.telleza.android.rasp.portal.model.rasp.RASPDetection;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class DetectionEngine {
    public final ConfigurationSources configHolder;
    public final Marker4 executorHolder;
    public final DateFormatHolder clock;
    public final RASPFacadeCallback callback;

    public final EventForwarder httpClient;
    public final RaspDetectionMapper raspDetectionMapper;

    // current configuration with the reaction for each detection
    public RASPConfiguration configuration = RASPConfiguration.EMPTY;

    // detection sets that were already reported
    public final List<Set<Integer>> lastReportSet = new ArrayList<>();
    /**
     * Turns the active flags into detection ids in evaluate.
     */
    public final ThreatDetector actionResolver;
    public final ThreatDetector secondaryResolver;

    // detections found by the last evaluation
    public final Set<Integer> detectionSet = new HashSet<>();
    /**
     * Picks which crash trigger runs on each pass of runRandomWorker.
     */
    public final Random random = new Random();

    // an identical detection set is reported again only after this many seconds
    public final long reportIntervalSeconds;
    /**
     * Attached as the handler of every report task in sendReport.
     */
    public final CallbackRunner requestConfig;
    /**
     * Crash triggers that runRandomWorker refreshes at random. An empty list makes
     * Random.nextInt(0) throw IllegalArgumentException.
     */
    public final List<CrashTrigger> windowTriggers;
    /**
     * Epoch seconds of the last report attempt. 0 means no attempt yet, which lets the next
     * non-empty set be reported.
     */
    public long lastReportTime;

    public DetectionEngine(
            ThreatDetector actionResolver,
            ThreatDetector secondaryResolver,
            ConfigurationSources settings,
            RaspDetectionMapper raspDetectionMapper,
            DateFormatHolder dateFormatHolder,
            RASPFacadeCallback raspFacadeCallback,
            List<CrashTrigger> windowTriggers,
            long reportIntervalSeconds,
            EventForwarder pushSdk,
            CallbackRunner requestConfig,
            Marker4 scheduledPool) {
        this.actionResolver = actionResolver;
        this.configHolder = settings;
        this.raspDetectionMapper = raspDetectionMapper;
        this.clock = dateFormatHolder;
        this.callback = raspFacadeCallback;
        this.windowTriggers = windowTriggers;
        this.reportIntervalSeconds = reportIntervalSeconds;
        this.secondaryResolver = secondaryResolver;

        this.httpClient = pushSdk;
        this.requestConfig = requestConfig;
        this.executorHolder = scheduledPool;
    }

    /**
     * Runs one detection round. Each configuration pair contributes the intersection of its
     * detection's four flags with its reaction's fifteen. The resolver's answer then replaces
     * detectionSet and chooses between reporting and applying reactions alone.
     */
    public final void evaluate() {
        loadConfiguration();
        Set<RASPConfigPair> configPairs = configuration.configPairs;

        EnumSet<DetectionFlag> activeFlags = EnumSet.noneOf(DetectionFlag.class);
        for (RASPConfigPair pair : configPairs) {
            // all flags belonging to the detection
            EnumSet<DetectionFlag> detectionFlags = switch (pair.raspDetection) {
                case DEBUGGING -> EnumSet.of(DetectionFlag.DEBUG_SEND_TO_SERVER, DetectionFlag.DEBUG_NOTIFY_USER,
                        DetectionFlag.DEBUG_TERMINATE_APP, DetectionFlag.DEBUG_FAKE_VALUES);
                case ROOT -> EnumSet.of(DetectionFlag.ROOT_FAKE_VALUES, DetectionFlag.ROOT_NOTIFY_USER,
                        DetectionFlag.ROOT_SEND_TO_SERVER, DetectionFlag.ROOT_TERMINATE_APP);
                case HOOK -> EnumSet.of(DetectionFlag.HOOK_FAKE_VALUES, DetectionFlag.HOOK_NOTIFY_USER,
                        DetectionFlag.HOOK_SEND_TO_SERVER, DetectionFlag.HOOK_TERMINATE_APP);
                case EMULATOR -> EnumSet.of(DetectionFlag.EMULATOR_FAKE_VALUES, DetectionFlag.EMULATOR_NOTIFY_USER,
                        DetectionFlag.EMULATOR_SEND_TO_SERVER, DetectionFlag.EMULATOR_TERMINATE_APP);
                case ONGOING_CALL -> EnumSet.of(DetectionFlag.CALL_FAKE_VALUES, DetectionFlag.CALL_NOTIFY_USER,
                        DetectionFlag.CALL_SEND_TO_SERVER, DetectionFlag.CALL_TERMINATE_APP);
                case SCREEN_RECORDING -> EnumSet.of(DetectionFlag.SCREEN_RECORDING_FAKE_VALUES,
                        DetectionFlag.SCREEN_RECORDING_NOTIFY_USER, DetectionFlag.SCREEN_RECORDING_SEND_TO_SERVER,
                        DetectionFlag.SCREEN_RECORDING_TERMINATE_APP);
                case SCREEN_OVERLAY -> EnumSet.of(DetectionFlag.SCREEN_OVERLAY_FAKE_VALUES,
                        DetectionFlag.SCREEN_OVERLAY_NOTIFY_USER, DetectionFlag.SCREEN_OVERLAY_SEND_TO_SERVER,
                        DetectionFlag.SCREEN_OVERLAY_TERMINATE_APP);
                case ACCESSIBILITY -> EnumSet.of(DetectionFlag.ACCESSIBILITY_FAKE_VALUES,
                        DetectionFlag.ACCESSIBILITY_NOTIFY_USER, DetectionFlag.ACCESSIBILITY_SEND_TO_SERVER,
                        DetectionFlag.ACCESSIBILITY_TERMINATE_APP);
                case PROXY -> EnumSet.of(DetectionFlag.PROXY_FAKE_VALUES, DetectionFlag.PROXY_NOTIFY_USER,
                        DetectionFlag.PROXY_SEND_TO_SERVER, DetectionFlag.PROXY_TERMINATE_APP);
                case VPN -> EnumSet.of(DetectionFlag.VPN_FAKE_VALUES, DetectionFlag.VPN_NOTIFY_USER,
                        DetectionFlag.VPN_SEND_TO_SERVER, DetectionFlag.VPN_TERMINATE_APP);
                case MALICIOUS_APPLICATION -> EnumSet.of(DetectionFlag.MALICIOUS_APPLICATION_FAKE_VALUES,
                        DetectionFlag.MALICIOUS_APPLICATION_NOTIFY_USER,
                        DetectionFlag.MALICIOUS_APPLICATION_SEND_TO_SERVER,
                        DetectionFlag.MALICIOUS_APPLICATION_TERMINATE_APP);
                case UNKNOWN_APPLICATION_ORIGIN -> EnumSet.of(DetectionFlag.UNKNOWN_APPLICATION_ORIGIN_FAKE_VALUES,
                        DetectionFlag.UNKNOWN_APPLICATION_ORIGIN_NOTIFY_USER,
                        DetectionFlag.UNKNOWN_APPLICATION_ORIGIN_SEND_TO_SERVER,
                        DetectionFlag.UNKNOWN_APPLICATION_ORIGIN_TERMINATE_APP);
                case DEVELOPER_OPTIONS -> EnumSet.of(DetectionFlag.DEVELOPER_OPTIONS_FAKE_VALUES,
                        DetectionFlag.DEVELOPER_OPTIONS_NOTIFY_USER, DetectionFlag.DEVELOPER_OPTIONS_SEND_TO_SERVER,
                        DetectionFlag.DEVELOPER_OPTIONS_TERMINATE_APP);
                case ADB -> EnumSet.of(DetectionFlag.ADB_FAKE_VALUES, DetectionFlag.ADB_NOTIFY_USER,
                        DetectionFlag.ADB_SEND_TO_SERVER, DetectionFlag.ADB_TERMINATE_APP);
                case SPOOFED_LOCATION -> EnumSet.of(DetectionFlag.SPOOFED_LOCATION_FAKE_VALUES,
                        DetectionFlag.SPOOFED_LOCATION_NOTIFY_USER, DetectionFlag.SPOOFED_LOCATION_SEND_TO_SERVER,
                        DetectionFlag.SPOOFED_LOCATION_TERMINATE_APP);
                // Detections without a flag group give an empty set, so their pair adds no flag.
                default -> EnumSet.noneOf(DetectionFlag.class);
            };

            // all flags belonging to the reaction
            EnumSet<DetectionFlag> reactionFlags = switch (pair.raspReaction) {
                case KILL -> EnumSet.of(DetectionFlag.DEBUG_TERMINATE_APP,
                        DetectionFlag.EMULATOR_TERMINATE_APP, DetectionFlag.HOOK_TERMINATE_APP,
                        DetectionFlag.ROOT_TERMINATE_APP, DetectionFlag.CALL_TERMINATE_APP,
                        DetectionFlag.SCREEN_RECORDING_TERMINATE_APP, DetectionFlag.SCREEN_OVERLAY_TERMINATE_APP,
                        DetectionFlag.ACCESSIBILITY_TERMINATE_APP, DetectionFlag.PROXY_TERMINATE_APP,
                        DetectionFlag.VPN_TERMINATE_APP, DetectionFlag.MALICIOUS_APPLICATION_TERMINATE_APP,
                        DetectionFlag.UNKNOWN_APPLICATION_ORIGIN_TERMINATE_APP,
                        DetectionFlag.DEVELOPER_OPTIONS_TERMINATE_APP, DetectionFlag.ADB_TERMINATE_APP,
                        DetectionFlag.SPOOFED_LOCATION_TERMINATE_APP);
                case FAKE_VALUES -> EnumSet.of(DetectionFlag.DEBUG_FAKE_VALUES,
                        DetectionFlag.EMULATOR_FAKE_VALUES, DetectionFlag.HOOK_FAKE_VALUES,
                        DetectionFlag.ROOT_FAKE_VALUES, DetectionFlag.CALL_FAKE_VALUES,
                        DetectionFlag.SCREEN_RECORDING_FAKE_VALUES, DetectionFlag.SCREEN_OVERLAY_FAKE_VALUES,
                        DetectionFlag.ACCESSIBILITY_FAKE_VALUES, DetectionFlag.PROXY_FAKE_VALUES,
                        DetectionFlag.VPN_FAKE_VALUES, DetectionFlag.MALICIOUS_APPLICATION_FAKE_VALUES,
                        DetectionFlag.UNKNOWN_APPLICATION_ORIGIN_FAKE_VALUES,
                        DetectionFlag.DEVELOPER_OPTIONS_FAKE_VALUES, DetectionFlag.ADB_FAKE_VALUES,
                        DetectionFlag.SPOOFED_LOCATION_FAKE_VALUES);
                case NOTIFY_END_USER -> EnumSet.of(DetectionFlag.DEBUG_NOTIFY_USER,
                        DetectionFlag.EMULATOR_NOTIFY_USER, DetectionFlag.HOOK_NOTIFY_USER,
                        DetectionFlag.ROOT_NOTIFY_USER, DetectionFlag.CALL_NOTIFY_USER,
                        DetectionFlag.SCREEN_RECORDING_NOTIFY_USER, DetectionFlag.SCREEN_OVERLAY_NOTIFY_USER,
                        DetectionFlag.ACCESSIBILITY_NOTIFY_USER, DetectionFlag.PROXY_NOTIFY_USER,
                        DetectionFlag.VPN_NOTIFY_USER, DetectionFlag.MALICIOUS_APPLICATION_NOTIFY_USER,
                        DetectionFlag.UNKNOWN_APPLICATION_ORIGIN_NOTIFY_USER,
                        DetectionFlag.DEVELOPER_OPTIONS_NOTIFY_USER, DetectionFlag.ADB_NOTIFY_USER,
                        DetectionFlag.SPOOFED_LOCATION_NOTIFY_USER);
                // Any reaction other than KILL, FAKE_VALUES or NOTIFY_END_USER maps to the
                // send-to-server flags.
                default -> EnumSet.of(DetectionFlag.DEBUG_SEND_TO_SERVER,
                        DetectionFlag.EMULATOR_SEND_TO_SERVER, DetectionFlag.HOOK_SEND_TO_SERVER,
                        DetectionFlag.ROOT_SEND_TO_SERVER, DetectionFlag.CALL_SEND_TO_SERVER,
                        DetectionFlag.SCREEN_RECORDING_SEND_TO_SERVER, DetectionFlag.SCREEN_OVERLAY_SEND_TO_SERVER,
                        DetectionFlag.ACCESSIBILITY_SEND_TO_SERVER, DetectionFlag.PROXY_SEND_TO_SERVER,
                        DetectionFlag.VPN_SEND_TO_SERVER, DetectionFlag.MALICIOUS_APPLICATION_SEND_TO_SERVER,
                        DetectionFlag.UNKNOWN_APPLICATION_ORIGIN_SEND_TO_SERVER,
                        DetectionFlag.DEVELOPER_OPTIONS_SEND_TO_SERVER, DetectionFlag.ADB_SEND_TO_SERVER,
                        DetectionFlag.SPOOFED_LOCATION_SEND_TO_SERVER);
            };

            // keep the single flag matching both the detection and the reaction
            detectionFlags.retainAll(reactionFlags);
            // Example: ROOT with KILL intersects to ROOT_TERMINATE_APP alone. Because each
            // detection owns one flag per reaction kind, the intersection never holds more than
            // one element.
            if (!detectionFlags.isEmpty()) {
                activeFlags.add(detectionFlags.iterator().next());
            }
        }

        Set<Integer> detections = actionResolver.collectThreats(activeFlags);

        // Replaced rather than merged, so detectionSet holds only this round's result, which
        // sendReport and applyReactions read.
        detectionSet.clear();
        detectionSet.addAll(detections);

        if (detections.isEmpty()) {
            applyReactions(false);
        } else {
            // Skips the report when the same set was reported successfully before and at most
            // reportIntervalSeconds have passed. Example with an interval of 60: last report at
            // 1000 s and now 1050 s gives 50 <= 60, so nothing is sent; at 1061 s the set is sent
            // again. A set whose report failed never entered lastReportSet, so it is sent on the
            // next round.
            if (lastReportSet.contains(detections)
                    && lastReportTime != 0L
                    && System.currentTimeMillis() / 1000L - lastReportTime <= reportIntervalSeconds) {
                applyReactions(false);
            } else {
                // Stamped before sending, so the interval counts from the attempt, not from the
                // reply.
                lastReportTime = System.currentTimeMillis() / 1000L;
                sendReport();
                // true makes a KILL reaction wait 800 ms on the pool instead of running on this
                // thread.
                applyReactions(true);
            }
        }
    }

    /**
     * Sends the current detection set through the forwarder. Without a forwarder nothing is sent
     * and lastReportSet never grows, so every non-empty round takes the reporting branch.
     */
    public final void sendReport() {
        if (httpClient != null) {
            // A copy taken now, because detectionSet is cleared and refilled on every evaluation.
            Set<Integer> reportedSet = new HashSet<>(detectionSet);
            // The request is built from the live detectionSet at call time.
            TaskScheduler reportCall = httpClient.createReporter(new IdentifierSet(DetectionType.of(detectionSet)));
            reportCall.handler = requestConfig;
            // Only a successful response records the set. Errors are dropped, which leaves the set
            // eligible on the next round.
            reportCall.schedule(
                    (response) -> {
                        // The set that was actually sent.
                        lastReportSet.add(reportedSet);
                    },
                    (error) -> {
                    }
            );
        }
    }

    /**
     * Runs the reaction of each pair whose detection is present now: KILL starts the crash
     * triggers, NOTIFY_END_USER collects the detection for one combined callback, and other
     * reactions do nothing here. With retry false, KILL calls runRandomWorker on this thread,
     * which never returns normally, so later pairs and the callback are not reached.
     */
    public final void applyReactions(boolean retry) {
        // Read again rather than taken from evaluate, so a configuration changed in storage
        // between the two reads takes effect here.
        loadConfiguration();
        Set<RASPConfigPair> configPairs = configuration.configPairs;

        HashSet<RASPDetection> notifyDetections = new HashSet<>();
        // Converts the integer ids in detectionSet to RASPDetection values for matching against
        // the configuration.
        Set<RASPDetection> raspDetections = RaspDetectionMapper.toRaspDetections(detectionSet);

        for (RASPConfigPair raspConfigPair : configPairs) {
            RASPDetection detection = raspConfigPair.raspDetection;

            if (raspDetections.contains(detection)) {
                switch (raspConfigPair.raspReaction) {
                    case KILL -> scheduleRetry(retry);
                    case NOTIFY_END_USER -> notifyDetections.add(raspConfigPair.raspDetection);
                }
            }
        }

        if (!notifyDetections.isEmpty()) {
            // Called once per round with every detection whose reaction is NOTIFY_END_USER, and
            // not at all when there are none.
            callback.onTamperingDetected(notifyDetections);
        }
    }

    // runs the crash triggers at once, or after 800 ms when a report was just sent
    public final void scheduleRetry(boolean isRetry) {
        // The delayed path needs executorHolder to be a ScheduledPool, or the cast throws
        // ClassCastException. Scheduling returns at once, so applyReactions goes on and the notify
        // callback still runs.
        if (!isRetry) {
            runRandomWorker();
        } else {
            ((ScheduledPool) executorHolder).executor.schedule(this::runRandomWorker, 800L, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Refreshes randomly chosen crash triggers with no exit from the loop; it ends only if a
     * refresh throws. Example: with three triggers, each pass picks index 0, 1 or 2.
     */
    public final void runRandomWorker() {
        while (true) {
            windowTriggers
                    .get(random.nextInt(windowTriggers.size()))
                    .refresh();
        }
    }

    /**
     * Reads the raw bytes under the store's entry key, decodes them with the store's charset and
     * parses them. Any failure, including a parse error, falls back to the store's default.
     * configHolder.store must be a ConfigurationStore; the cast runs outside the try, so a wrong
     * type throws ClassCastException.
     */
    public final void loadConfiguration() {
        ConfigurationStore store = (ConfigurationStore) configHolder.store;
        RASPConfiguration loaded;
        try {
            ConfigCodec parser = store.parser;
            String raw = new String(store.dataSource.read(store.entryKey), ConfigurationStore.CHARSET);
            loaded = parser.parseConfiguration(raw);
        } catch (Throwable e) {
            // fall back to the store's default configuration
            loaded = store.defaultConfiguration;
        }
        configuration = loaded;
    }
}
