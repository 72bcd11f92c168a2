/*
 * Creates SplashViewModel objects from five javax.inject Providers: context, SDK configuration,
 * and the login, onboarding and next-page use cases. The providers are held in final fields from
 * construction. Each get call resolves all five at once and forwards them to newInstance in the
 * view model's constructor order. The splash screen's collaborators are therefore fetched when the
 * model is built, not when they are first used.
 */
package com.welnolin.idcheckio.ips.splash;

import android.content.Context;

import com.welnolin.idcheckio.ips.usecase.GetNextPageUseCase;
import com.welnolin.idcheckio.ips.usecase.LoginUseCase;
import com.welnolin.idcheckio.ips.usecase.StartOnboardingUseCase;
import com.welnolin.idcheckio.ips.utils.SdkConfig;

import javax.inject.Provider;

/**
 * The unchecked and rawtypes warnings are suppressed because the class implements the raw Provider
 * type.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SplashViewModel_Factory implements Provider {
  private final Provider<Context> contextProvider;

  private final Provider<SdkConfig> sdkConfigProvider;

  private final Provider<LoginUseCase> loginUseCaseProvider;

  private final Provider<StartOnboardingUseCase> startOnboardingUseCaseProvider;

  private final Provider<GetNextPageUseCase> getNextPageUseCaseProvider;

  public SplashViewModel_Factory(Provider<Context> contextProvider,
      Provider<SdkConfig> sdkConfigProvider, Provider<LoginUseCase> loginUseCaseProvider,
      Provider<StartOnboardingUseCase> startOnboardingUseCaseProvider,
      Provider<GetNextPageUseCase> getNextPageUseCaseProvider) {
    this.contextProvider = contextProvider;
    this.sdkConfigProvider = sdkConfigProvider;
    this.loginUseCaseProvider = loginUseCaseProvider;
    this.startOnboardingUseCaseProvider = startOnboardingUseCaseProvider;
    this.getNextPageUseCaseProvider = getNextPageUseCaseProvider;
  }

  @Override
  public SplashViewModel get() {
    // Each call yields a new SplashViewModel. Whether the use cases inside it are shared with
    // other objects depends only on what their providers return.
    return newInstance(contextProvider.get(), sdkConfigProvider.get(), loginUseCaseProvider.get(), startOnboardingUseCaseProvider.get(), getNextPageUseCaseProvider.get());
  }

  // Static entry point equivalent to the constructor, so the factory can be built without calling
  // new.
  public static SplashViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SdkConfig> sdkConfigProvider, Provider<LoginUseCase> loginUseCaseProvider,
      Provider<StartOnboardingUseCase> startOnboardingUseCaseProvider,
      Provider<GetNextPageUseCase> getNextPageUseCaseProvider) {
    return new SplashViewModel_Factory(contextProvider, sdkConfigProvider, loginUseCaseProvider, startOnboardingUseCaseProvider, getNextPageUseCaseProvider);
  }

  // Builds the view model without providers, from dependencies that are already constructed.
  public static SplashViewModel newInstance(Context context, SdkConfig sdkConfig,
      LoginUseCase loginUseCase, StartOnboardingUseCase startOnboardingUseCase,
      GetNextPageUseCase getNextPageUseCase) {
    return new SplashViewModel(context, sdkConfig, loginUseCase, startOnboardingUseCase, getNextPageUseCase);
  }
}
