/*
 * Injects an ActivationRepository into ActivationService's activationRepository field. create
 * wraps the provider. injectMembers calls get() once per injected instance and passes the result
 * to the static setter, which also serves callers that already hold a repository.
 */
package com.welnolin.idcheckio.sdk.service.activation;

import com.welnolin.idcheckio.gateway.repository.ActivationRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivationService_MembersInjector implements MembersInjector<ActivationService> {
  private final Provider<ActivationRepository> activationRepositoryProvider;

  public ActivationService_MembersInjector(
      Provider<ActivationRepository> activationRepositoryProvider) {
    this.activationRepositoryProvider = activationRepositoryProvider;
  }

  public static MembersInjector<ActivationService> create(
      Provider<ActivationRepository> activationRepositoryProvider) {
    return new ActivationService_MembersInjector(activationRepositoryProvider);
  }

  @Override
  public void injectMembers(ActivationService instance) {
    injectActivationRepository(instance, activationRepositoryProvider.get());
  }

  public static void injectActivationRepository(ActivationService instance,
      ActivationRepository activationRepository) {
    // Direct field write, so the field must remain accessible from this package.
    instance.activationRepository = activationRepository;
  }
}
