/*
 * Wires the detection pipeline. From an application Context and caller-supplied lifecycle, touch,
 * location and installer-package inputs, it builds probes and wraps each in a time source or
 * window validator. It then hands fifteen components in fixed order to DetectorComponents, which
 * backs the returned ThreatDetector. Several probes share one ReflectiveSecurityChecker, one
 * CommandRunner and one ProcMapsReader created per createMonitor call.
 */
package hr.telleza.android.rasp.portal.detection;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;

import java.util.Set;

public final class ServiceAssembler {

    public final Context context;

    public ServiceAssembler(Context context) {
        // Only an Application context is accepted and others throw IllegalArgumentException. The
        // stored context lasts as long as the process and serves the getSystemService,
        // getPackageName and getContentResolver calls below.
        if (context instanceof Application) {
            this.context = context;
        } else {
            throw new IllegalArgumentException("Context must be instance of application!");
        }
    }


    /**
     * Each call builds a fresh, independent set of probes; the allowed installer set is passed
     * unchanged to PackageFilterClock.
     */
    public final ThreatDetector createMonitor(Lifecycle application, TouchSimulator notifier, LocationUpdater locationUpdater, LastLocationListener lastLocationListener, Set<String> allowedInstallerPackages) {

        // Shared by the device-info, signature, codec, integrity, timing, accessibility,
        // package-filter and seed probes below.
        ReflectiveSecurityChecker reflectiveThreatChecker = new ReflectiveSecurityChecker(context);
        // Shared by the signature, codec, checksum, integrity and probe-timing components.
        CommandRunner commandRunner = new CommandRunner();
        ProcMapsReader procMapsReader = new ProcMapsReader( new ProcMapsConfig() );

        ThresholdTimeSource otherBs = new ThresholdTimeSource(new ReflectiveTimeSource());

        // Five checks feed one scorer, which ConditionalTimeCode then wraps.
        DetectionScorer threatActionCheck = new DetectionScorer(
                new ReflectiveFieldCheck(),
                new DeviceInfoReader(context, reflectiveThreatChecker),
                new SignatureComputer(
                        commandRunner,
                        reflectiveThreatChecker
                ),
                new ChainedCodec(
                        reflectiveThreatChecker,
                        commandRunner
                ),
                new ChecksumCheck(
                        commandRunner
                )
        );

        ConditionalTimeCode threatActionVerf = new ConditionalTimeCode(threatActionCheck);

        // IntegrityChecker receives four range checks besides the shared helpers, and
        // ClockWindowValidator wraps its result.
        ClockWindowValidator integrityVerf =
                new ClockWindowValidator(
                        new IntegrityChecker(
                                context,
                                commandRunner,
                                reflectiveThreatChecker,
                                new RangeEventValidator(),
                                new YearRangeCheck2(),
                                new YearRangeCheck(),
                                new SdkRangeCheck()
                        )
                );

        ProbeTimeSource runBs = new ProbeTimeSource(
                commandRunner,
                procMapsReader,
                new Placeholder7()
        );

        // runBs is passed first and the TimingCheck in an array after it; both read the same
        // ProcMapsReader.
        ChainedTimeProvider timeSourceBs =
                new ChainedTimeProvider(
                        runBs,
                        new TimeSource[] {
                                new TimingCheck(
                                        reflectiveThreatChecker,
                                        procMapsReader
                                )
                        }
                );
        TimeSlotValidator debtTimeSrc =
                new TimeSlotValidator(
                        new AudioTickSource(context)
                );
        IntervalMaskClock masClock = new IntervalMaskClock(
                new CounterClock(
                        application
                )
        );
        TimeProviderWindowValidator chainedConfig =
                new TimeProviderWindowValidator(
                        new TimeProvider(
                                notifier
                        )
                );
        TimeProbe logicBs = new TimeProbe(
                new AccessibilityRiskScorer(
                        new AccessibilityState(context),
                        reflectiveThreatChecker
                )
        );

        // Built with no inputs and wrapped directly by TimeSlotValidatorWide.
        ProxyTimeSource featureVerf = new ProxyTimeSource();

        TimeSlotValidatorWide logicVerf = new TimeSlotValidatorWide(featureVerf);
        // Context.getSystemService(Class) requires API level 23 or higher.
        ConnectivityManager connManager = this.context.getSystemService(ConnectivityManager.class);

        // WindowedTimeSource returns the masked slot bits of a supplied value only when a
        // candidate derived from the connectivity reading lies within 200 of a fresh
        // RandomTimeSeed value; otherwise it returns 0.
        WindowedTimeSource timeBsSrc = new WindowedTimeSource(
                new ConnectivityTimeSource(
                        connManager
                )
        );
        DelegatingTimeSource delegatedTimeSrc = new DelegatingTimeSource(
                new PackageFilterClock(
                        reflectiveThreatChecker,
                        allowedInstallerPackages
                )
        );
        String appPackageName = this.context.getPackageName();
        // The app's own package name goes to TimeSeedProvider. MaskedTimeSource2 accepts a reading
        // only when its derived candidate is within 600 of a fresh EpochWindow offset.
        MaskedTimeSource2 maskedTimeSource2 = new MaskedTimeSource2(new TimeSeedProvider(
                reflectiveThreatChecker,
                appPackageName
        ));

        ContentResolver contentResolver = this.context.getContentResolver();
        WindowedTimeValidatorImpl timeBsVerf = new WindowedTimeValidatorImpl(
                new SettingsTimeSource(
                        contentResolver
                )
        );

        MaskedTimeSource maskTimeSrc = new MaskedTimeSource(
                new UsbTimeSource(
                        this.context
                )
        );

        WideMaskClock wideTimeSrc = new WideMaskClock(
                new LocationTimeSource(
                        locationUpdater,
                        lastLocationListener
                )
        );

        // The order of these arguments must match the parameter order of DetectorComponents.
        DetectorComponents components = new DetectorComponents(
                otherBs,
                threatActionVerf,
                integrityVerf,
                timeSourceBs,
                debtTimeSrc,
                masClock,
                chainedConfig,
                logicBs,
                logicVerf,
                timeBsSrc,
                delegatedTimeSrc,
                maskedTimeSource2,
                timeBsVerf,
                maskTimeSrc,
                wideTimeSrc
        );

        return new ThreatDetector(components);
    }

}
