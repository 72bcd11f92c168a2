package com.welnolin.idcheckio.ips.common;

import androidx.lifecycle.l0;

import dagger.b;

import javax.inject.Provider;

/**
 * Sets the view-model factory on a FragmentWithDi instance.
 */
public final class FragmentWithDi_MembersInjector implements b<FragmentWithDi> {
  private final Provider<l0.b> viewModelFactoryProvider;

  public FragmentWithDi_MembersInjector(Provider<l0.b> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static b<FragmentWithDi> create(Provider<l0.b> viewModelFactoryProvider) {
    return new FragmentWithDi_MembersInjector(viewModelFactoryProvider);
  }

  /**
   * The provider is asked again on every injection. A second call on the same fragment overwrites
   * the factory set earlier.
   */
  @Override
  public void injectMembers(FragmentWithDi instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Writes the field directly, so it must stay visible from this package. A null argument is
   * stored as given.
   */
  public static void injectViewModelFactory(FragmentWithDi instance,
      l0.b viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
