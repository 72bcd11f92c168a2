/*
 * Injects an IpsState into an IpsActivityInternal. injectMembers resolves the state from the
 * provider passed at construction and passes it to injectOnboardingState, which assigns the
 * onboardingState field.
 */
package com.welnolin.idcheckio.ips.common;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IpsActivityInternal_MembersInjector implements MembersInjector<IpsActivityInternal> {
  private final Provider<IpsState> onboardingStateProvider;

  public IpsActivityInternal_MembersInjector(Provider<IpsState> onboardingStateProvider) {
    this.onboardingStateProvider = onboardingStateProvider;
  }

  public static MembersInjector<IpsActivityInternal> create(Provider<IpsState> onboardingStateProvider) {
    return new IpsActivityInternal_MembersInjector(onboardingStateProvider);
  }

  @Override
  public void injectMembers(IpsActivityInternal instance) {
    injectOnboardingState(instance, onboardingStateProvider.get());
  }

  /**
   * Assigns the field directly, so onboardingState must stay non-private. A repeated call
   * overwrites the earlier state.
   */
  public static void injectOnboardingState(IpsActivityInternal instance,
      IpsState onboardingState) {
    instance.onboardingState = onboardingState;
  }
}
