/*
 * Builds and holds the SDK's object graph. The builder takes the two modules, initialize wires one
 * Provider per dependency, and the inject methods set fields on SDK objects that already exist.
 * Data flows from the Context through the RetrofitClient and ApiExecutor into the repositories,
 * and from there into the use cases and view models. Most providers are wrapped in DoubleCheck, so
 * each object is created on the first get() and then shared by every injection through this
 * component. The view model providers are not wrapped. Nothing is constructed until an inject
 * method or a provider's get() runs.
 */
package com.welnolin.idcheckio.di;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;
import com.welnolin.idcheckio.gateway.network.RetrofitClient;
import com.welnolin.idcheckio.gateway.repository.ActivationRepository;
import com.welnolin.idcheckio.gateway.repository.AuthRepository;
import com.welnolin.idcheckio.gateway.repository.ConfigurationRepository;
import com.welnolin.idcheckio.gateway.repository.DocumentRepository;
import com.welnolin.idcheckio.gateway.repository.EventRepository;
import com.welnolin.idcheckio.gateway.repository.FileRepository;
import com.welnolin.idcheckio.gateway.repository.IpsRepository;
import com.welnolin.idcheckio.gateway.repository.LivenessRepository;
import com.welnolin.idcheckio.gateway.repository.TaskRepository;
import com.welnolin.idcheckio.gateway.repository.TokenRepository;
import com.welnolin.idcheckio.ips.capture.CaptureViewModel;
import com.welnolin.idcheckio.ips.capture.CaptureViewModel_Factory;
import com.welnolin.idcheckio.ips.common.FragmentWithDi;
import com.welnolin.idcheckio.ips.common.FragmentWithDi_MembersInjector;
import com.welnolin.idcheckio.ips.common.IpsActivityInternal;
import com.welnolin.idcheckio.ips.common.IpsActivityInternal_MembersInjector;
import com.welnolin.idcheckio.ips.common.IpsState;
import com.welnolin.idcheckio.ips.consent.IpsConsentViewModel;
import com.welnolin.idcheckio.ips.consent.IpsConsentViewModel_Factory;
import com.welnolin.idcheckio.ips.doclist.DocListViewModel;
import com.welnolin.idcheckio.ips.doclist.DocListViewModel_Factory;
import com.welnolin.idcheckio.ips.permission.IpsPermissionViewModel;
import com.welnolin.idcheckio.ips.permission.IpsPermissionViewModel_Factory;
import com.welnolin.idcheckio.ips.pvidDocList.PvidDocListViewModel;
import com.welnolin.idcheckio.ips.pvidDocList.PvidDocListViewModel_Factory;
import com.welnolin.idcheckio.ips.splash.SplashViewModel;
import com.welnolin.idcheckio.ips.splash.SplashViewModel_Factory;
import com.welnolin.idcheckio.ips.usecase.GetDocumentToCaptureUseCase;
import com.welnolin.idcheckio.ips.usecase.GetNextDocumentUseCase;
import com.welnolin.idcheckio.ips.usecase.GetNextPageUseCase;
import com.welnolin.idcheckio.ips.usecase.LoginUseCase;
import com.welnolin.idcheckio.ips.usecase.StartOnboardingUseCase;
import com.welnolin.idcheckio.ips.utils.SdkConfig;
import com.welnolin.idcheckio.sdk.manager.SdkManager;
import com.welnolin.idcheckio.sdk.manager.SdkManager_MembersInjector;
import com.welnolin.idcheckio.sdk.manager.Sequencer;
import com.welnolin.idcheckio.sdk.manager.Sequencer_MembersInjector;
import com.welnolin.idcheckio.sdk.manager.ips.OnboardingManager;
import com.welnolin.idcheckio.sdk.manager.ips.OnboardingManager_MembersInjector;
import com.welnolin.idcheckio.sdk.manager.steps.IStepFactory;
import com.welnolin.idcheckio.sdk.module.camera.CameraModule;
import com.welnolin.idcheckio.sdk.module.camera.CameraModule_MembersInjector;
import com.welnolin.idcheckio.sdk.module.camera.ICameraInterceptor;
import com.welnolin.idcheckio.sdk.module.camera.IFocusIgnore;
import com.welnolin.idcheckio.sdk.module.nfc.IEmrtdSetup;
import com.welnolin.idcheckio.sdk.module.ui.UIModule;
import com.welnolin.idcheckio.sdk.module.ui.UIModule_MembersInjector;
import com.welnolin.idcheckio.sdk.module.ui.viewsizeinterceptor.IViewSizeInterceptor;
import com.welnolin.idcheckio.sdk.service.activation.ActivationService;
import com.welnolin.idcheckio.sdk.service.activation.ActivationService_MembersInjector;
import com.welnolin.idcheckio.sdk.service.nfc.NfcService;
import com.welnolin.idcheckio.sdk.service.nfc.NfcService_MembersInjector;
import com.welnolin.idcheckio.sdk.utils.IDeviceCapabilitiesBuilder;
import com.welnolin.idcheckio.sdk.utils.IFileReader;
import com.welnolin.idcheckio.sdk.utils.IFileUtils;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerSdkAppComponent implements SdkAppComponent {
  /**
   * Holds the single cached ApiExecutor. Every network repository in initialize is built from this
   * provider, so all of them share one executor and, through it, one RetrofitClient.
   */
  private Provider<ApiExecutor> provideApiExecutorProvider;

  private Provider<RetrofitClient> provideRetrofitClientProvider;

  /**
   * Supplies the Context used by the RetrofitClient, the FileRepository, the file utilities, the
   * device capabilities builder, the next-page use case and four of the view models.
   */
  private Provider<Context> provideContextProvider;

  private Provider<DocumentRepository> provideDocumentRepositoryProvider;

  private Provider<FileRepository> provideFileRepositoryProvider;

  private Provider<ConfigurationRepository> provideConfigurationRepositoryProvider;

  private Provider<TaskRepository> provideTaskRepositoryProvider;

  private Provider<LivenessRepository> provideLivenessRepositoryProvider;

  private Provider<IFileUtils> provideFileUtilsProvider;

  private Provider<IFileReader> provideFileReaderProvider;

  private Provider<IDeviceCapabilitiesBuilder> provideDeviceCapabilitiesBuilderProvider;

  private Provider<IStepFactory> provideStepFactoryProvider;

  private Provider<TokenRepository> provideTokenRepositoryProvider;

  private Provider<AuthRepository> provideAuthRepositoryProvider;

  private Provider<LoginUseCase> provideLoginUseCaseProvider;

  private Provider<ICameraInterceptor> provideCameraInterceptorProvider;

  private Provider<IEmrtdSetup> provideEmrtdSetupProvider;

  private Provider<IViewSizeInterceptor> provideViewSizeInterceptorProvider;

  private Provider<IpsRepository> provideIpsRepositoryProvider;

  private Provider<IFocusIgnore> provideFocusIgnoreProvider;

  /**
   * Holds one cached IpsState. The onboarding use cases, the view models, IpsActivityInternal and
   * OnboardingManager all receive this same instance, so state written by one is seen by the
   * others.
   */
  private Provider<IpsState> provideIpsStateProvider;

  private Provider<StartOnboardingUseCase> provideStartOnboardingUseCaseProvider;

  private Provider<GetNextPageUseCase> provideGetNextPageUseCaseProvider;

  private Provider<SdkConfig> provideSdkConfigProvider;

  /**
   * This and the other view model providers below are plain factories with no DoubleCheck. Each
   * get() builds a new view model, although the dependencies it receives are the cached shared
   * instances.
   */
  private Provider<SplashViewModel> splashViewModelProvider;

  private Provider<GetDocumentToCaptureUseCase> provideGetDocumentToCaptureUseCaseProvider;

  private Provider<GetNextDocumentUseCase> provideGetNextDocumentUseCaseProvider;

  private Provider<CaptureViewModel> captureViewModelProvider;

  private Provider<DocListViewModel> docListViewModelProvider;

  private Provider<IpsConsentViewModel> ipsConsentViewModelProvider;

  private Provider<IpsPermissionViewModel> ipsPermissionViewModelProvider;

  private Provider<PvidDocListViewModel> pvidDocListViewModelProvider;

  /**
   * Maps each view model class to its provider. The whole map is handed to ViewModelFactory as its
   * only input.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  /**
   * Holds the cached ViewModelFactory. Every FragmentWithDi receives this one factory and
   * therefore the one map.
   */
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * Nothing else in the graph depends on this provider; only the SdkManager injector reads it,
   * just as only the ActivationService injector reads the activation repository provider.
   */
  private Provider<EventRepository> provideEventRepositoryProvider;

  private Provider<ActivationRepository> provideActivationRepositoryProvider;

  /**
   * The constructor is private, so instances come only from Builder.build(). By then sdkAppModule
   * is known to be non-null and networkModule has a value.
   */
  private DaggerSdkAppComponent(SdkAppModule sdkAppModuleParam, NetworkModule networkModuleParam) {

    initialize(sdkAppModuleParam, networkModuleParam);
  }

  /**
   * Call sdkAppModule(...) on the returned builder and then build(); calling networkModule(...) is
   * optional.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * The unchecked warning comes from the raw Provider casts. They widen each typed view model
   * provider to Provider<ViewModel> for the map, and let the map be passed to
   * ViewModelFactory_Factory.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final SdkAppModule sdkAppModuleParam, final NetworkModule networkModuleParam) {
    // Order matters here. Each create call captures a provider field as it stands at that moment,
    // so any provider passed as an argument must be assigned earlier in this method. If a line
    // were moved below its user, null would be captured and the failure would only show at the
    // first get(). The first four module bindings take no graph dependencies.
    this.provideCameraInterceptorProvider = DoubleCheck.provider(SdkAppModule_ProvideCameraInterceptorFactory.create(sdkAppModuleParam));
    this.provideFocusIgnoreProvider = DoubleCheck.provider(SdkAppModule_ProvideFocusIgnoreFactory.create(sdkAppModuleParam));
    this.provideViewSizeInterceptorProvider = DoubleCheck.provider(SdkAppModule_ProvideViewSizeInterceptorFactory.create(sdkAppModuleParam));
    this.provideEmrtdSetupProvider = DoubleCheck.provider(SdkAppModule_ProvideEmrtdSetupFactory.create(sdkAppModuleParam));
    // Context is assigned before the RetrofitClient because the client factory takes it. The
    // RetrofitClient in turn comes before the ApiExecutor, which every repository below needs.
    this.provideContextProvider = DoubleCheck.provider(SdkAppModule_ProvideContextFactory.create(sdkAppModuleParam));
    this.provideRetrofitClientProvider = DoubleCheck.provider(NetworkModule_ProvideRetrofitClientFactory.create(networkModuleParam, provideContextProvider));
    this.provideApiExecutorProvider = DoubleCheck.provider(NetworkModule_ProvideApiExecutorFactory.create(networkModuleParam, provideRetrofitClientProvider));
    // Each repository factory receives the shared ApiExecutor provider. DoubleCheck builds the
    // repository on its first get() and reuses it afterwards.
    this.provideDocumentRepositoryProvider = DoubleCheck.provider(NetworkModule_ProvideDocumentRepositoryFactory.create(networkModuleParam, provideApiExecutorProvider));
    this.provideFileRepositoryProvider = DoubleCheck.provider(NetworkModule_ProvideFileRepositoryFactory.create(networkModuleParam, provideApiExecutorProvider, provideContextProvider));
    this.provideConfigurationRepositoryProvider = DoubleCheck.provider(NetworkModule_ProvideConfigurationRepositoryFactory.create(networkModuleParam, provideApiExecutorProvider));
    this.provideTaskRepositoryProvider = DoubleCheck.provider(NetworkModule_ProvideTaskRepositoryFactory.create(networkModuleParam, provideApiExecutorProvider));
    this.provideLivenessRepositoryProvider = DoubleCheck.provider(NetworkModule_ProvideLivenessRepositoryFactory.create(networkModuleParam, provideApiExecutorProvider));
    this.provideFileUtilsProvider = DoubleCheck.provider(SdkAppModule_ProvideFileUtilsFactory.create(sdkAppModuleParam, provideContextProvider));
    this.provideFileReaderProvider = DoubleCheck.provider(SdkAppModule_ProvideFileReaderFactory.create(sdkAppModuleParam, provideContextProvider));
    this.provideDeviceCapabilitiesBuilderProvider = DoubleCheck.provider(SdkAppModule_ProvideDeviceCapabilitiesBuilderFactory.create(sdkAppModuleParam, provideContextProvider));
    this.provideStepFactoryProvider = DoubleCheck.provider(SdkAppModule_ProvideStepFactoryFactory.create(sdkAppModuleParam));
    // The token repository takes nothing from the graph. The login use case, the start-onboarding
    // use case and OnboardingManager all get this same instance.
    this.provideTokenRepositoryProvider = DoubleCheck.provider(NetworkModule_ProvideTokenRepositoryFactory.create(networkModuleParam));
    this.provideAuthRepositoryProvider = DoubleCheck.provider(NetworkModule_ProvideAuthRepositoryFactory.create(networkModuleParam, provideApiExecutorProvider));
    // The login use case combines the cached token and auth repositories. The same login instance
    // is later injected into Sequencer.
    this.provideLoginUseCaseProvider = DoubleCheck.provider(NetworkModule_ProvideLoginUseCaseFactory.create(networkModuleParam, provideTokenRepositoryProvider, provideAuthRepositoryProvider));
    this.provideSdkConfigProvider = DoubleCheck.provider(SdkAppModule_ProvideSdkConfigFactory.create(sdkAppModuleParam));
    this.provideIpsRepositoryProvider = DoubleCheck.provider(NetworkModule_ProvideIpsRepositoryFactory.create(networkModuleParam, provideApiExecutorProvider));
    // IpsState must be assigned here, before the use cases and view models below that take it.
    this.provideIpsStateProvider = DoubleCheck.provider(SdkAppModule_ProvideIpsStateFactory.create(sdkAppModuleParam));
    this.provideStartOnboardingUseCaseProvider = DoubleCheck.provider(NetworkModule_ProvideStartOnboardingUseCaseFactory.create(networkModuleParam, provideTokenRepositoryProvider, provideIpsRepositoryProvider, provideIpsStateProvider));
    this.provideGetNextPageUseCaseProvider = DoubleCheck.provider(NetworkModule_ProvideGetNextPageUseCaseFactory.create(networkModuleParam, provideIpsStateProvider, provideContextProvider));
    // No DoubleCheck is used, so every get() creates a new SplashViewModel. It is built from the
    // cached context and config plus three cached use cases.
    this.splashViewModelProvider = SplashViewModel_Factory.create(provideContextProvider, provideSdkConfigProvider, provideLoginUseCaseProvider, provideStartOnboardingUseCaseProvider, provideGetNextPageUseCaseProvider);
    this.provideGetDocumentToCaptureUseCaseProvider = DoubleCheck.provider(NetworkModule_ProvideGetDocumentToCaptureUseCaseFactory.create(networkModuleParam, provideIpsStateProvider, provideSdkConfigProvider));
    this.provideGetNextDocumentUseCaseProvider = DoubleCheck.provider(NetworkModule_ProvideGetNextDocumentUseCaseFactory.create(networkModuleParam, provideIpsStateProvider));
    this.captureViewModelProvider = CaptureViewModel_Factory.create(provideGetDocumentToCaptureUseCaseProvider, provideGetNextDocumentUseCaseProvider);
    this.docListViewModelProvider = DocListViewModel_Factory.create(provideIpsStateProvider, provideContextProvider, provideSdkConfigProvider, provideGetNextPageUseCaseProvider);
    this.ipsConsentViewModelProvider = IpsConsentViewModel_Factory.create(provideSdkConfigProvider, provideIpsStateProvider, provideContextProvider, provideGetNextPageUseCaseProvider);
    this.ipsPermissionViewModelProvider = IpsPermissionViewModel_Factory.create(provideSdkConfigProvider, provideIpsStateProvider, provideContextProvider, provideGetNextPageUseCaseProvider);
    this.pvidDocListViewModelProvider = PvidDocListViewModel_Factory.create(provideIpsStateProvider, provideContextProvider, provideSdkConfigProvider, provideGetNextPageUseCaseProvider);
    // The six put calls match the count passed to builder(6). Each raw cast widens a typed
    // provider to Provider<ViewModel>. A new view model type becomes reachable through the factory
    // only once its provider is put into this map.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(6).put(SplashViewModel.class, (Provider) splashViewModelProvider).put(CaptureViewModel.class, (Provider) captureViewModelProvider).put(DocListViewModel.class, (Provider) docListViewModelProvider).put(IpsConsentViewModel.class, (Provider) ipsConsentViewModelProvider).put(IpsPermissionViewModel.class, (Provider) ipsPermissionViewModelProvider).put(PvidDocListViewModel.class, (Provider) pvidDocListViewModelProvider).build();
    // Wrapping in DoubleCheck yields one ViewModelFactory instance, built on first use from the
    // map provider.
    this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactory_Factory.create((Provider) mapOfClassOfAndProviderOfViewModelProvider));
    // The event and activation repositories are wired last because no other provider in initialize
    // takes them. Both still reuse the shared ApiExecutor.
    this.provideEventRepositoryProvider = DoubleCheck.provider(NetworkModule_ProvideEventRepositoryFactory.create(networkModuleParam, provideApiExecutorProvider));
    this.provideActivationRepositoryProvider = DoubleCheck.provider(NetworkModule_ProvideActivationRepositoryFactory.create(networkModuleParam, provideApiExecutorProvider));
  }

  /**
   * Each inject overload passes the object to a private injector. Only fields are set here, so the
   * object must already have been constructed by its caller.
   */
  @Override
  public void inject(SdkManager sdkManager) {
    injectSdkManager(sdkManager);
  }

  @Override
  public void inject(Sequencer sequencer) {
    injectSequencer(sequencer);
  }

  @Override
  public void inject(IpsActivityInternal ipsActivityInternal) {
    injectIpsActivityInternal(ipsActivityInternal);
  }

  @Override
  public void inject(FragmentWithDi fragmentWithDi) {
    injectFragmentWithDi(fragmentWithDi);
  }

  @Override
  public void inject(CameraModule cameraModule) {
    injectCameraModule(cameraModule);
  }

  @Override
  public void inject(UIModule uIModule) {
    injectUIModule(uIModule);
  }

  @Override
  public void inject(NfcService nfcService) {
    injectNfcService(nfcService);
  }

  @Override
  public void inject(OnboardingManager onboardingManager) {
    injectOnboardingManager(onboardingManager);
  }

  @Override
  public void inject(ActivationService activationService) {
    injectActivationService(activationService);
  }

  /**
   * On the first call, get() constructs the EventRepository, along with the Context,
   * RetrofitClient and ApiExecutor chain if it does not exist yet. Later calls return the same
   * repository.
   */
  private SdkManager injectSdkManager(SdkManager instance) {
    SdkManager_MembersInjector.injectEventRepository(instance, provideEventRepositoryProvider.get());
    return instance;
  }

  /**
   * Fills eleven Sequencer fields. Every provider used here is DoubleCheck-wrapped, so a second
   * Sequencer receives the same repositories, utilities, step factory, IEmrtdSetup and login use
   * case as the first.
   */
  private Sequencer injectSequencer(Sequencer instance) {
    Sequencer_MembersInjector.injectDocumentRepository(instance, provideDocumentRepositoryProvider.get());
    Sequencer_MembersInjector.injectFileRepository(instance, provideFileRepositoryProvider.get());
    Sequencer_MembersInjector.injectConfigurationRepository(instance, provideConfigurationRepositoryProvider.get());
    Sequencer_MembersInjector.injectTaskRepository(instance, provideTaskRepositoryProvider.get());
    Sequencer_MembersInjector.injectLivenessRepository(instance, provideLivenessRepositoryProvider.get());
    Sequencer_MembersInjector.injectFileUtils(instance, provideFileUtilsProvider.get());
    Sequencer_MembersInjector.injectFileReader(instance, provideFileReaderProvider.get());
    Sequencer_MembersInjector.injectDeviceCapabilitiesBuilder(instance, provideDeviceCapabilitiesBuilderProvider.get());
    Sequencer_MembersInjector.injectStepFactory(instance, provideStepFactoryProvider.get());
    Sequencer_MembersInjector.injectEmrtdSetup(instance, provideEmrtdSetupProvider.get());
    Sequencer_MembersInjector.injectLoginUseCase(instance, provideLoginUseCaseProvider.get());
    return instance;
  }

  /**
   * Sets the same IpsState instance that OnboardingManager, the use cases and the view models
   * receive.
   */
  private IpsActivityInternal injectIpsActivityInternal(IpsActivityInternal instance) {
    IpsActivityInternal_MembersInjector.injectOnboardingState(instance, provideIpsStateProvider.get());
    return instance;
  }

  /**
   * Every FragmentWithDi gets the one cached ViewModelFactory.
   */
  private FragmentWithDi injectFragmentWithDi(FragmentWithDi instance) {
    FragmentWithDi_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  /**
   * The camera interceptor and focus-ignore objects come directly from SdkAppModule with no graph
   * dependencies. Both are cached, so every CameraModule shares them.
   */
  private CameraModule injectCameraModule(CameraModule instance) {
    CameraModule_MembersInjector.injectCameraInterceptor(instance, provideCameraInterceptorProvider.get());
    CameraModule_MembersInjector.injectFocusIgnore(instance, provideFocusIgnoreProvider.get());
    return instance;
  }

  private UIModule injectUIModule(UIModule instance) {
    UIModule_MembersInjector.injectViewSizeInterceptor(instance, provideViewSizeInterceptorProvider.get());
    return instance;
  }

  /**
   * Sets the same IEmrtdSetup instance that is injected into Sequencer.
   */
  private NfcService injectNfcService(NfcService instance) {
    NfcService_MembersInjector.injectEmrtdSetup(instance, provideEmrtdSetupProvider.get());
    return instance;
  }

  /**
   * Uses the same IpsRepository, TokenRepository and IpsState instances that the start-onboarding
   * use case holds.
   */
  private OnboardingManager injectOnboardingManager(OnboardingManager instance) {
    OnboardingManager_MembersInjector.injectIpsRepository(instance, provideIpsRepositoryProvider.get());
    OnboardingManager_MembersInjector.injectTokenRepository(instance, provideTokenRepositoryProvider.get());
    OnboardingManager_MembersInjector.injectIpsState(instance, provideIpsStateProvider.get());
    return instance;
  }

  private ActivationService injectActivationService(ActivationService instance) {
    ActivationService_MembersInjector.injectActivationRepository(instance, provideActivationRepositoryProvider.get());
    return instance;
  }

  /**
   * Collects the modules before the component exists. Each setter rejects null through
   * checkNotNull, which throws a NullPointerException, so leaving a module unset is the only way
   * to omit it.
   */
  public static final class Builder {
    private SdkAppModule sdkAppModule;

    private NetworkModule networkModule;

    private Builder() {
    }

    public Builder sdkAppModule(SdkAppModule sdkAppModule) {
      this.sdkAppModule = (SdkAppModule) Preconditions.checkNotNull(sdkAppModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = (NetworkModule) Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * sdkAppModule is mandatory: checkBuilderRequirement throws IllegalStateException if it was
     * never set. networkModule falls back to a new NetworkModule, so calling build() after setting
     * only sdkAppModule works.
     */
    public SdkAppComponent build() {
      Preconditions.checkBuilderRequirement(sdkAppModule, SdkAppModule.class);
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new DaggerSdkAppComponent(sdkAppModule, networkModule);
    }
  }
}
