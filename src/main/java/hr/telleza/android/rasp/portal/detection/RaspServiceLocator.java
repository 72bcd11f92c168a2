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
import java.util.Arrays;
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

    public RaspSession eventBuffer;
    public final Map instances = new ConcurrentHashMap<>();
    public final Context context;
    public final ContextHolder2 contextHolder;
    public final RASPPortalInfo portalInfo;
    public final RASPConfiguration configuration;
    public final RASPFacadeCallback facadeCallback;
    public final UpdateExternalIdentifierCallback identifierCallback;

    /** Gets the store of the portal access token: plain and encrypted preferences and its date format. */
    public final ServiceBundle getAccessTokenStore() {
        return (ServiceBundle) getOrCreate(ServiceBundle.class, () -> new ServiceBundle(getPreferences(), getEncryptedStorage(), getDateFormatHolder()));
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
        // map.
        try {
            getConfigValidator();
            RaspConfigValidator.validate(configuration);
        } catch (Throwable e) {
            throw new RASPFacadeException("defaultRaspConfiguration is invalid", e);
        }

        this.context = context;
        this.contextHolder = new ContextHolder2(context);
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

    /** Gets the supplier of device information (Android id, model) the portal token manager reads. */
    public final ResultSupplier getDeviceInfoSupplier() {
        return (ResultSupplier) getOrCreate(ResultSupplier.class, () -> {
            final DeviceInfoProvider provider = new DeviceInfoProvider(context);
            return (ResultSupplier) () -> provider;
        });
    }

    /** Gets the remover of the overlay hider (disables overlay protection). */
    public final SubscriptionRemover getOverlayHiderRemover() {
        return (SubscriptionRemover) getOrCreate(SubscriptionRemover.class, () -> new SubscriptionRemover(getActivityTracker(), getOverlayHider()));
    }

    /** Gets the remover of the screen-sharing listener (disables screen-sharing protection). */
    public final TimerStarter getScreenSharingListenerRemover() {
        return (TimerStarter) getOrCreate(TimerStarter.class, () -> new TimerStarter(getActivityTracker(), getScreenSharingListener()));
    }

    /** Gets the holder of the detection engine the facade's on-demand checks use. */
    public final CallbackRegistrar getCallbackRegistrar() {
        return (CallbackRegistrar) getOrCreate(CallbackRegistrar.class, () -> new CallbackRegistrar(getDetectionEngineHolder()));
    }

    /** Gets the binder of the overlay hider (enables overlay protection). */
    public final ActivityListenerBinder getOverlayHiderBinder() {
        return (ActivityListenerBinder) getOrCreate(ActivityListenerBinder.class, () -> new ActivityListenerBinder(getActivityTracker(), getOverlayHider()));
    }

    /** Creates the shared preferences holder. */
    public final PreferencesHolder2 createPreferenceStore() {
        Context context = this.context;
        // Private preferences file shared with the PreferencesHolder built in createBootstrapper.
        return new PreferencesHolder2(context.getSharedPreferences("application_storage", Context.MODE_PRIVATE));
    }

    /** Gets the registrar of the screen-sharing listener (enables screen-sharing protection). */
    public final ActivityListenerRegistrar getScreenSharingListenerRegistrar() {
        return (ActivityListenerRegistrar) getOrCreate(ActivityListenerRegistrar.class, () -> new ActivityListenerRegistrar(getActivityTracker(), getScreenSharingListener()));
    }

    /** Gets the status reporter. */
    public final PayloadWithLabel getStatusReporter() {
        // The string form of DEFAULT_FACTORY is computed on each creation, and creation happens
        // only once per locator.
        return (PayloadWithLabel) getOrCreate(PayloadWithLabel.class, () -> new PayloadWithLabel(getBootstrapper(), DEFAULT_FACTORY.toString()));
    }

    /** Gets the portal client context for identifiers and configuration. */
    public final ApiClientContext getTokenClient() {
        return (ApiClientContext) getOrCreate(ApiClientContext.class, () -> new ApiClientContext(getServerClient(), getNetworkState()));
    }

    /** Gets the identifier repository (the portal's device identifier, cached in preferences). */
    public final IdentifierRepository getTokenManager() {
        return (IdentifierRepository) getOrCreate(IdentifierRepository.class, () -> new IdentifierRepository(getPreferences(), getTokenClient()));
    }

    /** Gets the (unread) transport marker of the pinned HTTPS client. */
    public final DummyTokenProvider getTransportMarker() {
        return (DummyTokenProvider) getOrCreate(DummyTokenProvider.class, DummyTokenProvider::new);
    }

    /** Creates the scheduled pool, sized from the available processors. */
    public final ScheduledPool createScheduledPool() {
        // availableProcessors is at least 1.
        return new ScheduledPool(Runtime.getRuntime().availableProcessors());
    }

    /** Gets the keyguard state. */
    public final DeviceSecurityChecker getKeyguardState() {
        return (DeviceSecurityChecker) getOrCreate(DeviceSecurityChecker.class, this::createKeyguardState);
    }

    /** Gets the location source. */
    public final LocationUpdater getLocationSource() {
        return (LocationUpdater) getOrCreate(LocationUpdater.class, this::createLocationProbe);
    }

    /** Gets the listener that keeps the last location fix (spoofed-location check). */
    public final LastLocationListener getLastLocationListener() {
        return (LastLocationListener) getOrCreate(LastLocationListener.class, LastLocationListener::new);
    }

    /** Gets the main thread handler. */
    public final MainThreadHandler getMainThreadHandler() {
        return (MainThreadHandler) getOrCreate(MainThreadHandler.class, MainThreadHandler::new);
    }

    /**
     * Creates the pinned HTTPS client.
     *
     * @return the portal transport
     */
    public final HttpRequester createCertPinning() {

        final DummyTokenProvider transportMarker = getTransportMarker();

        final List trustedCertificates = portalInfo.trustedCertificates;
        // Each trusted certificate entry must be a byte array, or the cast throws
        // ClassCastException. It is turned into a hex string.
        final Mapper mapper = ((certificateBytes) -> {
            return HexUtils.toHex((byte[]) certificateBytes);
        });
        final ArrayList certificateStrings;
        // A null certificate list stays null and is passed to TrustedHttpClient as is (no
        // pinning). An empty list gives an empty string list.
        if (trustedCertificates == null) {
            certificateStrings = null;
        } else {
            certificateStrings = new ArrayList<>();
            for (Object certificate : trustedCertificates) {
                certificateStrings.add(mapper.apply(certificate));
            }
        }

        final long timeoutInMs = TIMEOUT_MILLIS;
        return new TrustedHttpClient(transportMarker, certificateStrings, timeoutInMs);
    }

    /** Gets the notifier of external identifier results. */
    public final ExternalIdentifierNotifier getExternalIdentifierService() {
        return (ExternalIdentifierNotifier) getOrCreate(ExternalIdentifierNotifier.class, () -> new ExternalIdentifierNotifier(getMainThreadHandler(), identifierCallback));
    }

    /**
     * Creates the connector info.
     *
     * @return connector info
     * @throws IllegalArgumentException if the certificate list is empty
     */
    public final EndpointKey createConnectorInfo() {
        final String baseUrl = portalInfo.recBaseUrl;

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
                encodedTrustedChains.add(mapper.apply(certificate));
            }
        }

        // Both null and empty lists are rejected here. getConnectorInfo only calls this method
        // when the list is non-empty.
        if (encodedTrustedChains == null || encodedTrustedChains.isEmpty()) {
            throw new IllegalArgumentException("Empty Certificates list");
        }

        // The hex strings are copied into a new list and always paired with PUBLIC_KEY pinning.
        return new EndpointKey(baseUrl,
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

    /** Gets the activity tracker the session's activity listeners hang on. */
    public final ActivityTracker getActivityTracker() {
        return (ActivityTracker) getOrCreate(ActivityTracker.class, ActivityTracker::new);
    }

    /** Gets the configuration fetcher. */
    public final ConfigurationFetcher getConfigurationFetcher() {
        return (ConfigurationFetcher) getOrCreate(ConfigurationFetcher.class, () -> new ConfigurationFetcher(getTokenManager(), getConfigurationRepository(), getTenantManager(), getAccessTokenManager(), portalInfo.apiKey));
    }

    /** Gets the portal response parser. */
    public final Config getResponseParser() {
        return (Config) getOrCreate(Config.class, () -> new Config(new Placeholder(), new Marker5() { }, new ErrorParser()));
    }

    /** Gets the config validator. */
    public final RaspConfigValidator getConfigValidator() {
        return (RaspConfigValidator) getOrCreate(RaspConfigValidator.class, RaspConfigValidator::new);
    }

    /** Gets the detection engine. */
    public final DetectionEngine getDetectionEngine() {
        return (DetectionEngine) getOrCreate(DetectionEngine.class, this::createDetectionEngine);
    }

    /** Gets the portal token manager. */
    public final TokenManager getBootstrapper() {
        return (TokenManager) getOrCreate(TokenManager.class, this::createBootstrapper);
    }

    /** Gets the configuration codec. */
    public final ConfigCodec getConfigCodec() {
        return (ConfigCodec) getOrCreate(ConfigCodec.class, ConfigJsonCodec::new);
    }

    /** Gets the portal client for access tokens. */
    public final EncryptedPair getAccessTokenClient() {
        return (EncryptedPair) getOrCreate(EncryptedPair.class, () -> new EncryptedPair(getServerClient(), getNetworkState()));
    }

    /** Gets the registrar of the session's activity tracker. */
    public final LifecycleRegistrar getActivityTrackerRegistrar() {
        return (LifecycleRegistrar) getOrCreate(LifecycleRegistrar.class, () -> new LifecycleRegistrar(getAppLifecycle(), getActivityTracker()));
    }

    /** Gets the access token manager. */
    public final AccessTokenManager getAccessTokenManager() {
        return (AccessTokenManager) getOrCreate(AccessTokenManager.class, () -> new AccessTokenManager(getAccessTokenStore(), getAccessTokenClient(), getDateFormatHolder()));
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
    public final ActivityOverlayCallbacks getActivityOverlayCallbacks() {
        return (ActivityOverlayCallbacks) getOrCreate(ActivityOverlayCallbacks.class, () -> new ActivityOverlayCallbacks(getAppProfile()));
    }

    /** Gets the overlay hider. */
    public final OverlayHider getOverlayHider() {
        return (OverlayHider) getOrCreate(OverlayHider.class, OverlayHider::new);
    }

    /** Gets the request headers holder. */
    public final EmptyHolder2 getRequestHeaders() {
        return (EmptyHolder2) getOrCreate(EmptyHolder2.class, EmptyHolder2::new);
    }

    /** Gets the instrumentation guard. */
    public final TouchSimulator getInstrumentationGuard() {
        // This needs an Application context, as getAppLifecycle does.
        return (TouchSimulator) getOrCreate(TouchSimulator.class, () -> new TouchSimulator((Application) context, getActivityOverlayCallbacks(), getInstrumentationProbe()));
    }

    /** Creates the keyguard probe. */
    public final DeviceSecurityChecker createKeyguardState() {
        return new DeviceSecurityChecker(context.getSystemService(KeyguardManager.class));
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

    /** Gets the reflective crash trigger. */
    public final CrashTrigger getReflectiveTrigger() {
        return (CrashTrigger) getOrCreate(ReflectiveInvoker.class, () -> new ReflectiveInvoker(getMainThreadHandler()));
    }

    /** Gets the screen-sharing listener. */
    public final ActivityListenerImpl getScreenSharingListener() {
        return (ActivityListenerImpl) getOrCreate(ActivityListenerImpl.class, ActivityListenerImpl::new);
    }

    /** Gets the primary crash trigger. */
    public final CrashTrigger getPrimaryCrashTrigger() {
        return (CrashTrigger) getOrCreate(ReflectiveCrasher.class, () -> new ReflectiveCrasher(getMainThreadHandler()));
    }

    /** Gets the encrypted storage. */
    public final SecureStorageHolder getEncryptedStorage() {
        return (SecureStorageHolder) getOrCreate(SecureStorageHolder.class, () -> new SecureStorageHolder(getKeyStoreEncryptor(), getPreferences()));
    }

    /** Creates the location probe. */
    public final LocationUpdater createLocationProbe() {
        return new LocationUpdater(context.getSystemService(LocationManager.class), getPackageInspector());
    }

    /** Gets the online reporter. */
    public final EventForwarder getOnlineReporter() {
        return (EventForwarder) getOrCreate(EventForwarder.class, this::createOnlineReporter);
    }

    /** Gets the task handler over the shared scheduled pool. */
    public final CallbackRunner getTaskHandler() {
        return (CallbackRunner) getOrCreate(CallbackRunner.class, () -> new CallbackRunner(getScheduledPool()));
    }

    /** Creates the network probe. */
    public final NetworkStatusChecker createNetworkProbe() {
        // The system service is resolved through the context held by contextHolder.
        return new NetworkStatusChecker((ConnectivityManager) contextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /**
     * Builds the session: the clock, activity callbacks, lifecycle registration and location
     * updates start as it is created. The fetch and tampering periods come from portalInfo
     * unchanged; all other arguments are the shared cached components.
     */
    public final RaspSessionManager getRaspSession() {
        return (RaspSessionManager) getOrCreate(RaspSessionManager.class, () -> new RaspSessionManager(getTaskHandler(), getConfigurationFetcher(), getPeriodicTaskFactory(), getDetectionEngineHolder(), getExternalIdentifierManager(), getCallbackRegistrar(), getScreenSharingListenerRegistrar(), getScreenSharingListenerRemover(), getOverlayHiderBinder(), getOverlayHiderRemover(), portalInfo.fetchConfigurationPeriod,
                portalInfo.tamperingDetectionPeriod, getDisplayProbe(), getInstrumentationGuard(), getLocationSource(), getLastLocationListener(), getKeyguardState(), getActivityTrackerRegistrar(), getActivityTrackerBinding()));
    }

    /** Gets the scheduled pool. */
    public final ScheduledPool getScheduledPool() {
        return (ScheduledPool) getOrCreate(ScheduledPool.class, this::createScheduledPool);
    }

    /** Gets the key store symmetric key provider. */
    public final SymmetricKeyProvider getKeyStoreEncryptor() {
        return (SymmetricKeyProvider) getOrCreate(SymmetricKeyProvider.class, () -> new SymmetricKeyProvider(getKeyStoreCheck()));
    }

    /** Gets the detection engine holder; the engine is resolved before the lookup. */
    public final ContextHolder getDetectionEngineHolder() {
        final DetectionEngine detectionEngine = getDetectionEngine();
        return (ContextHolder) getOrCreate(ContextHolder.class, () -> new ContextHolder(detectionEngine));
    }

    /** Gets the key store manager. */
    public final KeyStoreManager getKeyStoreCheck() {
        return (KeyStoreManager) getOrCreate(KeyStoreManager.class, this::createKeyStoreCheck);
    }

    /** Creates the detection engine. */
    public final DetectionEngine createDetectionEngine() {
        // Both detector sets are built from the same cached probes and the same blacklisted
        // package names.
        return new DetectionEngine(
                getMonitorFactory().createMonitor(getDisplayProbe(), getInstrumentationGuard(), getLocationSource(), getLastLocationListener(), portalInfo.blacklistedAppsConfig.getBlacklistedPackageNames()),
                getMonitorFactory().createMonitor(getDisplayProbe(), getInstrumentationGuard(), getLocationSource(), getLastLocationListener(), portalInfo.blacklistedAppsConfig.getBlacklistedPackageNames()),
                getConfigurationRepository(), new RaspDetectionMapper(), getDateFormatHolder(), facadeCallback,
                Arrays.asList(getPrimaryCrashTrigger(), getReflectiveTrigger()),
                portalInfo.defaultEventReportingInterval,
                RASPPortalInfo.WorkMode.ONLINE.equals(portalInfo.workMode) ? getOnlineReporter() : null,
                getTaskHandler(), getScheduledPool());
    }

    /** Gets the monitor factory. */
    public final ServiceAssembler getMonitorFactory() {
        return (ServiceAssembler) getOrCreate(ServiceAssembler.class, () -> new ServiceAssembler(context));
    }

    /** Creates the portal token manager over the pinned portal API client. */
    public final TokenManager createBootstrapper() {
        final Context context = this.context;
        Objects.requireNonNull(context, "context == null");
        // This check also protects the casts to Application in getAppLifecycle and
        // getInstrumentationGuard only when the bootstrapper is created first.
        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("Context must be instance of android.os.Application!");
        }

        final ResultSupplier settingsProvider = getDeviceInfoSupplier();
        final EndpointKey connectorInfo = getConnectorInfo();
        // The mode taken from connectorInfo is never null on either path of getConnectorInfo, so
        // the switch below cannot fail on a null enum.
        Objects.requireNonNull(connectorInfo, "connectorConnectionInfo == null");

        final FacadeConnectionInfo connectionInfo = new FacadeConnectionInfo(connectorInfo.baseUrl);
        final StreamReader streamReader = new StreamReader();
        final ReservedHolder2 reservedHolder = new ReservedHolder2();

        final PinMode mode = connectorInfo.mode;
        final ArrayList certificates = new ArrayList<>(connectorInfo.endpoints);
        final CertificateVerifier verifier;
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
                verifier = (chain) -> true;
                break;
        }

        final PortalApiClient apiClient = new PortalApiClient(connectionInfo, streamReader, reservedHolder, verifier);
        // This is the same private "application_storage" file that createPreferenceStore opens,
        // seen here through a PreferencesHolder instead of a PreferencesHolder2.
        final SharedPreferences sharedPreferences = context.getSharedPreferences("application_storage", Context.MODE_PRIVATE);

        return new TokenManager(
                settingsProvider,
                apiClient,
                new PreferencesHolder(sharedPreferences),
                new KeystoreCipher(),
                new Sentinel());
    }

    /** Gets the device model the events report. */
    public final OptionalInfo getDeviceModel() {
        // The model is read once and then reused.
        return (OptionalInfo) getOrCreate(OptionalInfo.class, () -> new DeviceInfoProvider(context).getDeviceModel());
    }

    /** Gets the portal API request context (pinned client, server URL, parser, package name). */
    public final ApiRequest getServerClient() {
        // The server URL is pinned through getPinnedStore, so the first URL seen is the one kept.
        return (ApiRequest) getOrCreate(ApiRequest.class, () -> new ApiRequest(getCertPinning(), getPinnedStore(portalInfo.serverUrl), getResponseParser(), getRequestHeaders(), context.getPackageName()));
    }

    /** Gets the configuration store; it validates with the same validator the constructor used. */
    public final ConfigurationStore getConfigurationStore() {
        return (ConfigurationStore) getOrCreate(ConfigurationStore.class, () -> new ConfigurationStore(getEncryptedStorage(), getConfigCodec(), configuration));
    }

    /** Gets the tenant client. */
    public final RaspConfigHolder getTenantClient() {
        return (RaspConfigHolder) getOrCreate(RaspConfigHolder.class, () -> new RaspConfigHolder(getServerClient(), portalInfo.tenantName, getNetworkState()));
    }

    /** Gets the configuration repository. */
    public final ConfigurationSources getConfigurationRepository() {
        return (ConfigurationSources) getOrCreate(ConfigurationSources.class, () -> new ConfigurationSources(getConfigurationStore(), getTokenClient()));
    }

    /** Gets the tenant manager. */
    public final TenantManager getTenantManager() {
        return (TenantManager) getOrCreate(TenantManager.class, () -> new TenantManager(getPreferences(), getTenantClient()));
    }

    /** Creates the online reporter, creating the event session id holder on first use. */
    public final EventForwarder createOnlineReporter() {
        // The holder is created once and kept in a field, so any later reporter reuses it.
        return new EventForwarder(getTenantManager(), getTokenManager(), getStatusReporter(),
                eventBuffer = (eventBuffer == null ? new RaspSession() : eventBuffer),
                getDeviceModel(), getEventTimeFormatter());
    }

    /** Gets the pinned HTTPS client. */
    public final HttpRequester getCertPinning() {
        return (HttpRequester) getOrCreate(HttpRequester.class, this::createCertPinning);
    }

    /** Gets the date format holder. */
    public final DateFormatHolder getDateFormatHolder() {
        return (DateFormatHolder) getOrCreate(DateFormatHolder.class, DateFormatHolder::new);
    }

    /**
     * Gets the connector info.
     *
     * @return connector info
     */
    public final EndpointKey getConnectorInfo() {

        // Only connector info built from a non-empty certificate list is cached.
        if (portalInfo.trustedCertificates != null && !portalInfo.trustedCertificates.isEmpty()) {
            return (EndpointKey) getOrCreate(EndpointKey.class, this::createConnectorInfo);
        }
        // Without certificates, a new unpinned EndpointKey is built on every call.
        // createBootstrapper then does no pinning for it.
        return new EndpointKey(portalInfo.recBaseUrl,
                Collections.emptyList(), PinMode.NONE);
    }

    /** Gets the binding the session unregisters its activity tracker through. */
    public final ActivityBinding getActivityTrackerBinding() {
        return (ActivityBinding) getOrCreate(ActivityBinding.class, () -> new ActivityBinding(getAppLifecycle(), getActivityTracker()));
    }

    /** Creates the key store manager; key store failures leave it with what could be obtained. */
    public final KeyStoreManager createKeyStoreCheck() {
        // If getInstance throws, KeyStoreManager receives null. If only load throws, it receives a
        // key store that has not been loaded.
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException ignored) {}
        return new KeyStoreManager(keyStore);
    }

    /** Gets the event time formatter. */
    public final DateFormatter getEventTimeFormatter() {
        return (DateFormatter) getOrCreate(DateFormatter.class, () -> new DateFormatter(getDateFormatHolder()));
    }

    /** Gets the external identifier service. */
    public final ExternalIdentifierService getExternalIdentifierManager() {
        return (ExternalIdentifierService) getOrCreate(ExternalIdentifierService.class, () -> new ExternalIdentifierService(getTokenManager(), getTenantManager(), getAccessTokenManager(), getTaskHandler(), getExternalIdentifierService(), portalInfo.apiKey));
    }

    /** Gets the periodic detection task factory. */
    public final StopActionFactory getPeriodicTaskFactory() {
        return (StopActionFactory) getOrCreate(StopActionFactory.class, () -> new StopActionFactory(getDetectionEngine()));
    }

    /** Gets the instrumentation holder that injects the overlay-check touches. */
    public final InstrumentationHolder getInstrumentationProbe() {
        return (InstrumentationHolder) getOrCreate(InstrumentationHolder.class, () -> new InstrumentationHolder(new Instrumentation()));
    }
}
