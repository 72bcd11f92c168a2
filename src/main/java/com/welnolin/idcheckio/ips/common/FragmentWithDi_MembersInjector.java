/*
 * Injects a ViewModelProvider.Factory into a FragmentWithDi by writing its viewModelFactory field
 * directly. injectMembers resolves the factory from the provider given at construction and then
 * delegates to the static injectViewModelFactory.
 */
package com.welnolin.idcheckio.ips.common;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentWithDi_MembersInjector implements MembersInjector<FragmentWithDi> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public FragmentWithDi_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<FragmentWithDi> create(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new FragmentWithDi_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(FragmentWithDi instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Assigns the field directly, so viewModelFactory must not be private. Calling this again
   * replaces any factory set earlier.
   */
  public static void injectViewModelFactory(FragmentWithDi instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
