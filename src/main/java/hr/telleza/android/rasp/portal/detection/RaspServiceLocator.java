package hr.telleza.android.rasp.portal.detection;

import android.app.Application;
import android.app.Instrumentation;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.view.WindowManager;

import hr.telleza.android.rasp.portal.facade.callback.RASPFacadeCallback;
import hr.telleza.android.rasp.portal.facade.callback.UpdateExternalIdentifierCallback;
import hr.telleza.android.rasp.portal.facade.exception.RASPFacadeException;
import hr.telleza.android.rasp.portal.model.RASPPortalInfo;
import hr.telleza.android.rasp.portal.model.rasp.RASPConfiguration;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Service locator and dependency injection container for RASP components.
 * <p>
 * This class creates and manages singletons of various components
 * used by RASP, including security detectors, managers and utilities.
 * Components are created lazily and reused when possible.
 */
public final class RaspServiceLocator {

    /**
     * Connection timeout handed to DefaultCertPinning in createCertPinning; 5 seconds converts to
     * 5000 ms.
     */
    public static final long TIMEOUT_MILLIS;

    static {
        TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(5L);
    }

    public static final SecureString DEFAULT_FACTORY = new ExprP(new SymbolS(new CharStepOne(new ExprR(new CharColonProvider(new CharColonProvider(new ExprP(new SymbolS(new CharStepOne(new ExprR(new Expr())))))))))).build();

    public static final DigitTwoWrapper DEFAULT_CODEC = new DigitTwoWrapper(new SingleCharSupplierW(new CharSuffixDash(new CharSuffixDash(new ExprFold(new CommaSeparated(new ExprJoin(new ExprChain(
            new CharSuffixA(new ExprWrap(new ExprGroup(new ExprMerge(new ExprAppend(new ExprR(new ExprGroup(new ExprSegment(new CharSuffixA(new ExprR(
            new DigitTwoWrapper(new ExprAppend(new ExprBranch(new ExprP(new ExprLink(new ExprLayer(new CharSuffixA(new ExprNode(new ExprStep(new ExprFactor(
            new CharSuffixA(new ExprPrepend(new ExprNest(new ExprBlock(new ExprLayer(new ExprLink(new ExprTerm(new CharSuffixA(new DigitTwoWrapper(new DigitTwoWrapper(
            new SingleCharSupplierW(new DotChain(new CharSuffixDash(new DotChain(new ExprFold(new CharColonProvider(new CharColonProvider(new ExprSplice(new ExprMerge(new ExprFactor(
            new ExprTerm(new ExprPipe(new ExprFold(new ExprBind(new ExprChain(new ExprCombine(new DotChain(new ExprFold(new ExprExtend(new DigitTwoWrapper(
            new ExprAttach(new ExprSplice(new ExprNest(new ExprMerge(new ExprWrap(new ExprFold(new ExprFold(new DigitTwoWrapper(new ApostropheChain(new ExprLink(
            new CharSuffixA(new PlusWrapper(new ExprAppend(new CharSuffixDash(new ExprNest(new ExprWrap(new DigitTwoWrapper(new ExprJoin(new DigitTwoWrapper(new CharSuffixDash(
            new CharSuffixDash(new DotChain(new ExprConcat(new ExprPrepend(new ExprAppend(new CharSuffixA(new PlusWrapper(new PlusWrapper(new ApostropheChain(new KeyedStepOne(
            new DigitTwoWrapper(new DotChain(new CharSuffixF(new CharSuffixA(new Expr()
            ))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));

    public EventBuffer eventBuffer;
    public final Map instances = new ConcurrentHashMap<>();
    public final Context context;
    public final ContextHolder2 contextHolder2;
    public final RASPPortalInfo portalInfo;
    public final RASPConfiguration configuration;
    public final RASPFacadeCallback facadeCallback;
    public final UpdateExternalIdentifierCallback identifierCallback;

    /** Gets the device identifier provider. */
    public final DeviceIdProvider getDeviceIdProvider() {
        return (DeviceIdProvider) getOrCreate(DeviceIdProvider.class, () -> new DeviceIdProvider(getPreferences(), getEncryptedStorage(), getTimeProvider()));
    }

    /** Creates the display probe for screen recording detection. */
    public final Lifecycle createDisplayProbe() {
        // API 35 (VANILLA_ICE_CREAM) and newer use ScreenRecordingMonitor. Older releases fall
        // back to DisplayMonitor, whose Handler is bound to the main looper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return new ScreenRecordingMonitor((WindowManager) context.getSystemService(Context.WINDOW_SERVICE), (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE), context);
        }
        return new DisplayMonitor((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE),
                new Handler(context.getMainLooper()));
    }

    /** Creates a secure string holder. */
    public final StringHolder getPinnedStore(String value) {
        // The instance is cached under StringHolder.class, so the value from the first call wins.
        // Later calls return that same holder whatever value they pass.
        return (StringHolder) getOrCreate(StringHolder.class, () -> new StringHolder(value));
    }

    /** Gets or creates a component instance. */
    @SuppressWarnings("unchecked")
    public final Object getOrCreate(Class clazz, ResultSupplier instanceSupplier) {
        if (instances.containsKey(clazz)) {
            return clazz.cast(instances.get(clazz));
        } else {
            final Object instance = instanceSupplier.get();
            instances.put(clazz, instance);
            return instance;
        }
    }

    /**
     * Creates the service locator with RASP configuration.
     *
     * @param context application context
     * @param portalInfo portal connection info
     * @param configuration RASP configuration to validate
     * @param facadeCallback callbacks for threat and error events
     * @param identifierCallback callback for update external identifier results
     * @throws RASPFacadeException if configuration is invalid
     */
    public RaspServiceLocator(Context context, RASPPortalInfo portalInfo, RASPConfiguration configuration, RASPFacadeCallback facadeCallback, UpdateExternalIdentifierCallback identifierCallback)
            throws RASPFacadeException {

        // Validation runs before any field is assigned, so an invalid configuration leaves no
        // partly built locator. getConfigValidator registers the shared validator in the instance
        // map; getUpdateClient later reuses that same instance.
        try {
            getConfigValidator();
            RaspConfigValidator.validate(configuration);
        } catch (Throwable e) {
            throw new RASPFacadeException("defaultRaspConfiguration is invalid", e);
        }

        this.context = context;
        this.contextHolder2 = new ContextHolder2(context);
        this.portalInfo = portalInfo;
        this.configuration = configuration;
        this.facadeCallback = facadeCallback;
        this.identifierCallback = identifierCallback;
    }

    /**
     * The licence probe RASPFacade checks the key with: an IdentifierHasher over the SDK's salt.
     * The salt is a chain whose characters are not in the source, so it is empty, and hashing a
     * non-empty key fails; RASPFacade then refuses creation as for a wrong key.
     */
    public final ProbeHolder getLocationMonitor() {
        return (ProbeHolder) getOrCreate(ProbeHolder.class, () -> new ProbeHolder(new IdentifierHasher(null, new Expr().tryEvaluate())));
    }

    /** Gets the settings provider. */
    public final SettingsProvider getSettingsProvider() {
        return (SettingsProvider) getOrCreate(SettingsProvider.class, () -> SettingsProvider.create(context));
    }

    /** Gets the telemetry system. */
    public final Telemetry getTelemetry() {
        return (Telemetry) getOrCreate(Telemetry.class, () -> new Telemetry(getFileSystemProbe(), getDetectionPaths()));
    }

    /** Gets the event sink. */
    public final EventSink getEventSink() {
        return (EventSink) getOrCreate(EventSink.class, () -> new EventSink(getFileSystemProbe(), getDetectionPackages()));
    }

    /** Gets the detection engine listener. */
    public final EngineListener getEngineListener() {
        return (EngineListener) getOrCreate(EngineListener.class, () -> new EngineListener(getDetectionEngine()));
    }

    /** Gets the heartbeat. */
    public final Heartbeat getHeartbeat() {
        return (Heartbeat) getOrCreate(Heartbeat.class, () -> new Heartbeat(getFileSystemProbe(), getDetectionPaths()));
    }

    /** Creates the shared preferences holder. */
    public final PreferencesHolder2 createPreferenceStore() {
        Context context = this.context;
        // Private preferences file shared with the PreferencesHolder built in createBootstrapper.
        return new PreferencesHolder2(context.getSharedPreferences("application_storage", Context.MODE_PRIVATE));
    }

    /** Gets the scanner. */
    public final Scanner getScanner() {
        return (Scanner) getOrCreate(Scanner.class, () -> new Scanner(getFileSystemProbe(), getDetectionPackages()));
    }

    /** Gets the status reporter. */
    public final StatusReporter getStatusReporter() {
        // The string form of DEFAULT_FACTORY is computed on each creation, and creation happens
        // only once per locator.
        return (StatusReporter) getOrCreate(StatusReporter.class, () -> new StatusReporter(getBootstrapper(), DEFAULT_FACTORY.toString()));
    }

    /** Gets the token store. */
    public final TokenStore getTokenStore() {
        return (TokenStore) getOrCreate(TokenStore.class, () -> new TokenStore(getPreferences(), getTokenCodec()));
    }

    /** Gets the token codec. */
    public final TokenCodec getTokenCodec() {
        return (TokenCodec) getOrCreate(TokenCodec.class, () -> new TokenCodec(getTokenSerializer()));
    }

    /** Gets the token client. */
    public final TokenClient getTokenClient() {
        return (TokenClient) getOrCreate(TokenClient.class, () -> new TokenClient(getServerClient(), getNetworkState()));
    }

    /** Gets the token manager. */
    public final TokenManager getTokenManager() {
        return (TokenManager) getOrCreate(TokenManager.class, () -> new TokenManager(getTokenStore(), getTokenClient()));
    }

    /** Gets the hook checker. */
    public final HookChecker getHookChecker() {
        return (HookChecker) getOrCreate(HookChecker.class, HookChecker::new);
    }

    /** Creates the processor count from the available processors. */
    public final ProcessorCount createProcessorCount() {
        // availableProcessors is at least 1.
        return new FixedProcessorCount(Runtime.getRuntime().availableProcessors());
    }

    /** Gets the keyguard state. */
    public final SessionValidator getKeyguardState() {
        return (SessionValidator) getOrCreate(SessionValidator.class, this::createKeyguardState);
    }

    /** Gets the emulator detector. */
    public final EmulatorDetector getEmulatorDetector() {
        // The instance is stored under EmulatorDetector.class but built as an EmulatorProbe.
        return (EmulatorDetector) getOrCreate(EmulatorDetector.class, EmulatorProbe::new);
    }

    /** Gets the encoded value check. */
    public final EncodedValueCheck getEncodedValueCheck() {
        return (EncodedValueCheck) getOrCreate(EncodedValueCheck.class, this::createEncodedValueCheck);
    }

    /** Gets the encoded value monitor. */
    public final EncodedValueMonitor getEncodedValueMonitor() {
        return (EncodedValueMonitor) getOrCreate(EncodedValueMonitor.class, () -> new EncodedValueMonitor(getEncodedValueCheck()));
    }

    /** Gets the location source. */
    public final LocationUpdater getLocationSource() {
        return (LocationUpdater) getOrCreate(LocationUpdater.class, this::createLocationProbe);
    }

    /** Gets the main thread handler. */
    public final MainThreadHandler getMainThreadHandler() {
        return (MainThreadHandler) getOrCreate(MainThreadHandler.class, MainThreadHandler::new);
    }

    /**
     * Creates the certificate pinning holder.
     *
     * @return certificate pinning holder
     */
    public final CertPinning createCertPinning() {

        final HookChecker hookChecker = getHookChecker();

        // Called only so the shared CertificateSource is registered in the instance map; the
        // returned value is not needed here.
        getCertificateSource();
        final List trustedCertificates = portalInfo.trustedCertificates;
        // Each trusted certificate entry must be a byte array, or the cast throws
        // ClassCastException. It is turned into a hex string.
        final Mapper mapper = ((certificateBytes) -> {
            return HexUtils.toHex((byte[]) certificateBytes);
        });
        final ArrayList certificateStrings;
        // A null certificate list stays null and is passed to DefaultCertPinning as is. An empty
        // list gives an empty string list.
        if (trustedCertificates == null) {
            certificateStrings = null;
        } else {
            certificateStrings = new ArrayList<>();
            for (Object certificate : trustedCertificates) {
                certificateStrings.add(mapper.map(certificate));
            }
        }

        final long timeoutInMs = TIMEOUT_MILLIS;
        return new DefaultCertPinning(hookChecker, certificateStrings, timeoutInMs);
    }

    /** Gets the external identifier service. */
    public final ExternalIdentifierService getExternalIdentifierService() {
        return (ExternalIdentifierService) getOrCreate(ExternalIdentifierService.class, () -> new ExternalIdentifierService(getMainThreadHandler(), identifierCallback));
    }

    /**
     * Creates the connector info.
     *
     * @return connector info
     * @throws IllegalArgumentException if the certificate list is empty
     */
    public final ConnectorInfo createConnectorInfo() {
        final String baseUrl = portalInfo.recBaseUrl;

        getCertificateSource();
        final List trustedCertificates = portalInfo.trustedCertificates;
        final Mapper mapper = ((certificateBytes) -> {
            return HexUtils.toHex((byte[]) certificateBytes);
        });
        final ArrayList encodedTrustedChains;
        if (trustedCertificates == null) {
            encodedTrustedChains = null;
        } else {
            encodedTrustedChains = new ArrayList<>();
            for (Object certificate : trustedCertificates) {
                encodedTrustedChains.add(mapper.map(certificate));
            }
        }

        // Both null and empty lists are rejected here. getConnectorInfo only calls this method
        // when the list is non-empty.
        if (encodedTrustedChains == null || encodedTrustedChains.isEmpty()) {
            throw new IllegalArgumentException("Empty Certificates list");
        }

        // The hex strings are copied into a new list and always paired with PUBLIC_KEY pinning.
        return new ConnectorInfo(baseUrl,
                new ArrayList<>(encodedTrustedChains), PinMode.PUBLIC_KEY);
    }

    /** Gets the network connectivity monitor. */
    public final NetworkStatusChecker getNetworkState() {
        return (NetworkStatusChecker) getOrCreate(NetworkStatusChecker.class, this::createNetworkProbe);
    }

    /** Gets the package inspector. */
    public final PackageInfoHolder getPackageInspector() {
        return (PackageInfoHolder) getOrCreate(PackageInfoHolder.class, () -> new PackageInfoHolder(context, context.getPackageManager()));
    }

    /** Gets the file system probe. */
    public final FileSystemProbe getFileSystemProbe() {
        return (FileSystemProbe) getOrCreate(FileSystemProbe.class, FileSystemProbe::new);
    }

    /** Gets the configuration fetcher. */
    public final ConfigurationFetcher getConfigurationFetcher() {
        return (ConfigurationFetcher) getOrCreate(ConfigurationFetcher.class, () -> new ConfigurationFetcher(getTokenManager(), getConfigurationRepository(), getTenantManager(), getDeviceRegistration(), portalInfo.apiKey));
    }

    /** Gets the token provider. */
    public final TokenProvider getTokenProvider() {
        return (TokenProvider) getOrCreate(TokenProvider.class, () -> new TokenProvider(getCertificateSource(), getEmulatorDetector(), getEntropySource()));
    }

    /** Gets the config validator. */
    public final RaspConfigValidator getConfigValidator() {
        return (RaspConfigValidator) getOrCreate(RaspConfigValidator.class, RaspConfigValidator::new);
    }

    /** Gets the detection engine. */
    public final DetectionEngine getDetectionEngine() {
        return (DetectionEngine) getOrCreate(DetectionEngine.class, this::createDetectionEngine);
    }

    /** Gets the bootstrapper. */
    public final Bootstrapper getBootstrapper() {
        return (Bootstrapper) getOrCreate(Bootstrapper.class, this::createBootstrapper);
    }

    /** Gets the configuration codec. */
    public final ConfigCodec getConfigCodec() {
        return (ConfigCodec) getOrCreate(ConfigCodec.class, ConfigJsonCodec::new);
    }

    /** Gets the registration client. */
    public final RegistrationClient getRegistrationClient() {
        return (RegistrationClient) getOrCreate(RegistrationClient.class, () -> new RegistrationClient(getServerClient(), getNetworkState()));
    }

    /** Gets the application state monitor. */
    public final AppStateMonitor getAppStateMonitor() {
        return (AppStateMonitor) getOrCreate(AppStateMonitor.class, () -> new AppStateMonitor(getAppLifecycle(), getFileSystemProbe()));
    }

    /** Gets the device registration. */
    public final DeviceRegistration getDeviceRegistration() {
        return (DeviceRegistration) getOrCreate(DeviceRegistration.class, () -> new DeviceRegistration(getDeviceIdProvider(), getRegistrationClient(), getTimeProvider()));
    }

    /** Gets the app profile holder. */
    public final EmptyHolder getAppProfile() {
        return (EmptyHolder) getOrCreate(EmptyHolder.class, EmptyHolder::new);
    }

    /** Gets the app lifecycle holder. */
    public final AppContextHolder getAppLifecycle() {
        // Throws ClassCastException unless the context passed to the constructor is an
        // Application.
        return (AppContextHolder) getOrCreate(AppContextHolder.class, () -> new AppContextHolder((Application) context));
    }

    /** Gets the activity overlay callbacks. */
    public final ActivityOverlayCallbacks getTaskRegistry() {
        return (ActivityOverlayCallbacks) getOrCreate(ActivityOverlayCallbacks.class, () -> new ActivityOverlayCallbacks(getAppProfile()));
    }

    /** Gets the entropy source. */
    public final EntropySource getEntropySource() {
        return (EntropySource) getOrCreate(EntropySource.class, EntropySource::new);
    }

    /** Gets the detection paths. */
    public final DetectionPaths getDetectionPaths() {
        return (DetectionPaths) getOrCreate(DetectionPaths.class, DetectionPaths::new);
    }

    /** Gets the request headers. */
    public final RequestHeaders getRequestHeaders() {
        return (RequestHeaders) getOrCreate(RequestHeaders.class, RequestHeaders::new);
    }

    /** Gets the instrumentation guard. */
    public final TouchSimulator getInstrumentationGuard() {
        // This needs an Application context, as getAppLifecycle does.
        return (TouchSimulator) getOrCreate(TouchSimulator.class, () -> new TouchSimulator((Application) context, getTaskRegistry(), getInstrumentationProbe()));
    }

    /** Creates the keyguard probe. */
    public final SessionValidator createKeyguardState() {
        return new SessionValidator(context.getSystemService(KeyguardManager.class));
    }

    /** Gets the shared preferences holder. */
    public final PreferencesHolder2 getPreferences() {
        return (PreferencesHolder2) getOrCreate(PreferencesHolder2.class, this::createPreferenceStore);
    }

    /** Gets the display probe. */
    public final Lifecycle getDisplayProbe() {
        // The probe is cached under Lifecycle.class, so the platform-specific choice in
        // createDisplayProbe is made only once.
        return (Lifecycle) getOrCreate(Lifecycle.class, this::createDisplayProbe);
    }

    /** Creates the encoded value check. */
    public final EncodedValueCheck createEncodedValueCheck() {
        // DEFAULT_CODEC is built on each call. Callers going through getEncodedValueCheck build it
        // only once.
        return new EncodedValueCheck(getValueDecoder(), DEFAULT_CODEC.build());
    }

    /** Gets the reflective crash trigger. */
    public final CrashTrigger getReflectiveTrigger() {
        return (CrashTrigger) getOrCreate(ReflectiveInvoker.class, () -> new ReflectiveInvoker(getMainThreadHandler()));
    }

    /** Gets the detection packages. */
    public final DetectionPackages getDetectionPackages() {
        return (DetectionPackages) getOrCreate(DetectionPackages.class, DetectionPackages::new);
    }

    /** Gets the primary crash trigger. */
    public final CrashTrigger getPrimaryCrashTrigger() {
        return (CrashTrigger) getOrCreate(PrimaryCrashTrigger.class, () -> new PrimaryCrashTrigger(getMainThreadHandler()));
    }

    /** Gets the encrypted storage. */
    public final EncryptedStorage getEncryptedStorage() {
        return (EncryptedStorage) getOrCreate(EncryptedStorage.class, () -> new EncryptedStorage(getKeyStoreEncryptor(), getPreferences()));
    }

    /** Creates the location probe. */
    public final LocationUpdater createLocationProbe() {
        return new LocationUpdater(context.getSystemService(LocationManager.class), getPackageInspector());
    }

    /** Gets the secondary crash trigger. */
    public final CrashTrigger getSecondaryCrashTrigger() {
        return (CrashTrigger) getOrCreate(SecondaryCrashTrigger.class, () -> new SecondaryCrashTrigger(getMainThreadHandler()));
    }

    /** Gets the online reporter. */
    public final OnlineReporter getOnlineReporter() {
        return (OnlineReporter) getOrCreate(OnlineReporter.class, this::createOnlineReporter);
    }

    /** Gets the runtime snapshot. */
    public final RuntimeSnapshot getRuntimeSnapshot() {
        // This is kept under RuntimeSnapshot.class and is a separate instance from the one under
        // ProcessorRuntimeSnapshot.class. The engine and the external identifier manager use this
        // one.
        return (RuntimeSnapshot) getOrCreate(RuntimeSnapshot.class, () -> new ProcessorRuntimeSnapshot(getProcessorCount()));
    }

    /** Gets the overlay hider. */
    public final OverlayHider getOverlayHider() {
        return (OverlayHider) getOrCreate(OverlayHider.class, OverlayHider::new);
    }

    /** Creates the network probe. */
    public final NetworkStatusChecker createNetworkProbe() {
        // The system service is resolved through the context held by contextHolder2.
        return new NetworkStatusChecker((ConnectivityManager) contextHolder2.context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /** Gets the processor based runtime snapshot. */
    public final ProcessorRuntimeSnapshot getProcessorRuntimeSnapshot() {
        // RaspService receives this instance, not the one from getRuntimeSnapshot.
        return (ProcessorRuntimeSnapshot) getOrCreate(ProcessorRuntimeSnapshot.class, () -> new ProcessorRuntimeSnapshot(getProcessorCount()));
    }

    /** Gets the value decoder. */
    public final ValueDecoder getValueDecoder() {
        return (ValueDecoder) getOrCreate(ValueDecoder.class, ValueDecoder::new);
    }

    /** Gets the RASP service. */
    public final RaspService getRaspService() {
        // The fetch and tampering periods come from portalInfo unchanged. All other arguments are
        // the shared cached components.
        return (RaspService) getOrCreate(RaspService.class, () -> new RaspService(getProcessorRuntimeSnapshot(), getConfigurationFetcher(), getEngineController(), getEngineObserver(), getExternalIdentifierManager(), getEngineListener(), getScanner(), getEventSink(), getHeartbeat(), getTelemetry(), portalInfo.fetchConfigurationPeriod,
                portalInfo.tamperingDetectionPeriod, getDisplayProbe(), getInstrumentationGuard(), getLocationSource(), getOverlayHider(), getKeyguardState(), getAppStateMonitor(), getForegroundMonitor()));
    }

    /** Gets the token serializer. */
    public final TokenSerializer getTokenSerializer() {
        return (TokenSerializer) getOrCreate(TokenSerializer.class, TokenSerializer::new);
    }

    /** Gets the processor count. */
    public final ProcessorCount getProcessorCount() {
        return (ProcessorCount) getOrCreate(ProcessorCount.class, this::createProcessorCount);
    }

    /** Gets the key store encryptor. */
    public final KeyStoreEncryptor getKeyStoreEncryptor() {
        return (KeyStoreEncryptor) getOrCreate(KeyStoreEncryptor.class, () -> new KeyStoreEncryptor(getKeyStoreCheck()));
    }

    /** Gets the detection engine observer; the engine is resolved before the lookup. */
    public final EngineObserver getEngineObserver() {
        final DetectionEngine detectionEngine = getDetectionEngine();
        return (EngineObserver) getOrCreate(EngineObserver.class, () -> new EngineObserver(detectionEngine));
    }

    /** Gets the key store check. */
    public final KeyStoreCheck getKeyStoreCheck() {
        return (KeyStoreCheck) getOrCreate(KeyStoreCheck.class, this::createKeyStoreCheck);
    }

    /** Creates the detection engine. */
    public final DetectionEngine createDetectionEngine() {
        // Both monitor sets are built from the same cached probes and the same blacklisted package
        // names.
        return new DetectionEngine(
                getMonitorFactory().create(getDisplayProbe(), getInstrumentationGuard(), getLocationSource(), getOverlayHider(), portalInfo.blacklistedAppsConfig.getBlacklistedPackageNames()),
                getMonitorFactory().create(getDisplayProbe(), getInstrumentationGuard(), getLocationSource(), getOverlayHider(), portalInfo.blacklistedAppsConfig.getBlacklistedPackageNames()),
                getConfigurationRepository(), getReactionExecutor(), getTimeProvider(), facadeCallback,
                CrashTriggerChain.of(getPrimaryCrashTrigger(), getSecondaryCrashTrigger(), getReflectiveTrigger()),
                portalInfo.defaultEventReportingInterval,
                RASPPortalInfo.WorkMode.ONLINE.equals(portalInfo.workMode) ? getOnlineReporter() : null,
                getRuntimeSnapshot(), getProcessorCount());
    }

    /** Gets the certificate source. */
    public final CertificateSource getCertificateSource() {
        return (CertificateSource) getOrCreate(CertificateSource.class, CertificateSource::new);
    }

    /** Gets the monitor factory. */
    public final MonitorFactory getMonitorFactory() {
        return (MonitorFactory) getOrCreate(MonitorFactory.class, () -> new MonitorFactory(context));
    }

    /** Creates the bootstrapper. */
    public final Bootstrapper createBootstrapper() {
        final Context context = this.context;
        Objects.requireNonNull(context, "context == null");
        // This check also protects the casts to Application in getAppLifecycle and
        // getInstrumentationGuard only when the bootstrapper is created first.
        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("Context must be instance of android.os.Application!");
        }

        // This creates its own SettingsProvider instead of the one cached by getSettingsProvider.
        final SettingsProvider settingsProvider = SettingsProvider.create(context);
        final ConnectorInfo connectorInfo = getConnectorInfo();
        // The mode taken from connectorInfo is never null on either path of getConnectorInfo, so
        // the switch below cannot fail on a null enum.
        Objects.requireNonNull(connectorInfo, "connectorConnectionInfo == null");

        final FacadeConnectionInfo connectionInfo = new FacadeConnectionInfo(connectorInfo.baseUrl);
        final StreamReader streamReader = new StreamReader();
        final ReservedHolder2 reservedHolder = new ReservedHolder2();

        // Lazily created shared verifier factory
        if (VerifierFactory.instance == null) {
            // Double-checked creation makes concurrent callers end up with a single
            // VerifierFactory.
            synchronized (VerifierFactory.class) {
                if (VerifierFactory.instance == null) {
                    VerifierFactory.instance = new VerifierFactory();
                }
            }
        }

        final PinMode mode = connectorInfo.mode;
        final ArrayList certificates = new ArrayList<>(connectorInfo.trustedCertificates);
        final PinningVerifier verifier;
        // PUBLIC_KEY and CERTIFICATE pin against the hex-encoded certificates. Any other mode,
        // NONE included, does no pinning.
        switch (mode) {
            case PUBLIC_KEY:
                verifier = new PinnedCertificateVerifier(certificates);
                break;
            case CERTIFICATE:
                verifier = new CertificatePinMatcher(certificates);
                break;
            default:
                verifier = new NoPinningVerifier();
                break;
        }

        final PortalApiClient apiClient = new PortalApiClient(connectionInfo, streamReader, reservedHolder, verifier);
        // This is the same private "application_storage" file that createPreferenceStore opens,
        // seen here through a PreferencesHolder instead of a PreferencesHolder2.
        final SharedPreferences sharedPreferences = context.getSharedPreferences("application_storage", Context.MODE_PRIVATE);

        return new Bootstrapper(
                settingsProvider,
                apiClient,
                new PreferencesHolder(sharedPreferences),
                new KeystoreCipher(),
                new Sentinel());
    }

    /** Gets the device settings. */
    public final DeviceSettings getDeviceSettings() {
        // The settings are read once from the cached provider and then reused.
        return (DeviceSettings) getOrCreate(DeviceSettings.class, () -> getSettingsProvider().getSettings());
    }

    /** Gets the reaction executor. */
    public final ReactionExecutor getReactionExecutor() {
        return (ReactionExecutor) getOrCreate(ReactionExecutor.class, ReactionExecutor::new);
    }

    /** Gets the server client. */
    public final ServerClient getServerClient() {
        // The server URL is pinned through getPinnedStore, so the first URL seen is the one kept.
        return (ServerClient) getOrCreate(ServerClient.class, () -> new ServerClient(getCertPinning(), getPinnedStore(portalInfo.serverUrl), getTokenProvider(), getRequestHeaders(), context.getPackageName()));
    }

    /** Gets the tenant store. */
    public final TenantStore getTenantStore() {
        return (TenantStore) getOrCreate(TenantStore.class, () -> new TenantStore(getPreferences(), getTenantCodec()));
    }

    /** Gets the update client. */
    public final ClientPinning getUpdateClient() {
        // The update client is stored under ClientPinning.class. It validates with the same
        // validator instance that the constructor used.
        return (ClientPinning) getOrCreate(ClientPinning.class, () -> new UpdateClient(getKeyStoreEncryptor(), getConfigCodec(), getConfigValidator(), configuration));
    }

    /** Gets the tenant codec. */
    public final TenantCodec getTenantCodec() {
        return (TenantCodec) getOrCreate(TenantCodec.class, TenantCodec::new);
    }

    /** Gets the configuration client. */
    public final ConfigurationClient getConfigurationClient() {
        return (ConfigurationClient) getOrCreate(ConfigurationClient.class, () -> new ConfigurationClient(getServerClient(), getNetworkState()));
    }

    /** Gets the tenant client. */
    public final TenantClient getTenantClient() {
        return (TenantClient) getOrCreate(TenantClient.class, () -> new TenantClient(getServerClient(), portalInfo.tenantName, getNetworkState()));
    }

    /** Gets the configuration repository. */
    public final ConfigurationRepository getConfigurationRepository() {
        return (ConfigurationRepository) getOrCreate(ConfigurationRepository.class, () -> new ConfigurationRepository(getUpdateClient(), getConfigurationClient()));
    }

    /** Gets the tenant manager. */
    public final TenantManager getTenantManager() {
        return (TenantManager) getOrCreate(TenantManager.class, () -> new TenantManager(getTenantStore(), getTenantClient()));
    }

    /** Creates the online reporter, creating the event buffer on first use. */
    public final OnlineReporter createOnlineReporter() {
        // The event buffer is created once and kept in a field, so any later reporter reuses the
        // same buffer. getDeviceSettings must yield a DeviceSettingsImpl, or the cast throws
        // ClassCastException.
        return new OnlineReporter(getTenantManager(), getTokenManager(), getStatusReporter(),
                eventBuffer = (eventBuffer == null ? new EventBuffer() : eventBuffer),
                ((DeviceSettingsImpl) getDeviceSettings()).getSettingsData(), getReportScheduler());
    }

    /** Gets the certificate pinning manager. */
    public final CertPinning getCertPinning() {
        return (CertPinning) getOrCreate(CertPinning.class, this::createCertPinning);
    }

    /** Gets the time provider. */
    public final TimeProvider getTimeProvider() {
        return (TimeProvider) getOrCreate(TimeProvider.class, TimeProvider::new);
    }

    /**
     * Gets the connector info.
     *
     * @return connector info
     */
    public final ConnectorInfo getConnectorInfo() {

        // Only connector info built from a non-empty certificate list is cached.
        if (portalInfo.trustedCertificates != null && !portalInfo.trustedCertificates.isEmpty()) {
            return (ConnectorInfo) getOrCreate(ConnectorInfo.class, this::createConnectorInfo);
        }
        // Without certificates, a new unpinned ConnectorInfo is built on every call.
        // createBootstrapper then chooses NoPinningVerifier for it.
        return new ConnectorInfo(portalInfo.recBaseUrl,
                Collections.emptyList(), PinMode.NONE);
    }

    /** Gets the foreground monitor. */
    public final ForegroundMonitor getForegroundMonitor() {
        return (ForegroundMonitor) getOrCreate(ForegroundMonitor.class, () -> new ForegroundMonitor(getAppLifecycle(), getFileSystemProbe()));
    }

    /** Creates the key store check; key store failures leave it with what could be obtained. */
    public final KeyStoreCheck createKeyStoreCheck() {
        // If getInstance throws, KeyStoreCheck receives null. If only load throws, it receives a
        // key store that has not been loaded.
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException ignored) {}
        return new KeyStoreCheck(keyStore);
    }

    /** Gets the report scheduler. */
    public final ReportScheduler getReportScheduler() {
        return (ReportScheduler) getOrCreate(ReportScheduler.class, () -> new ReportScheduler(getTimeProvider()));
    }

    /** Gets the external identifier manager. */
    public final ExternalIdentifierManager getExternalIdentifierManager() {
        return (ExternalIdentifierManager) getOrCreate(ExternalIdentifierManager.class, () -> new ExternalIdentifierManager(getTokenManager(), getTenantManager(), getDeviceRegistration(), getRuntimeSnapshot(), getExternalIdentifierService(), portalInfo.apiKey));
    }

    /** Gets the detection engine controller. */
    public final EngineController getEngineController() {
        return (EngineController) getOrCreate(EngineController.class, () -> new EngineController(getDetectionEngine()));
    }

    /** Gets the instrumentation probe. */
    public final InstrumentationProbe getInstrumentationProbe() {
        return (InstrumentationProbe) getOrCreate(InstrumentationProbe.class, () -> new InstrumentationProbe(new Instrumentation()));
    }
}
