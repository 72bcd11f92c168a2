/*
 * Dagger members injector that fills the ipsRepository, tokenRepository and ipsState fields of an
 * existing OnboardingManager. Providers are captured by the constructor or the create factory.
 * injectMembers resolves each with get() and writes the fields directly, so they cannot be private
 * to OnboardingManager. The static inject methods assign one field from a given value without any
 * provider.
 */
package com.welnolin.idcheckio.sdk.manager.ips;

import com.welnolin.idcheckio.gateway.repository.IpsRepository;
import com.welnolin.idcheckio.gateway.repository.TokenRepository;
import com.welnolin.idcheckio.ips.common.IpsState;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnboardingManager_MembersInjector implements MembersInjector<OnboardingManager> {
    public OnboardingManager_MembersInjector(
            Provider<IpsRepository> ipsRepositoryProvider,
            Provider<TokenRepository> tokenRepositoryProvider,
            Provider<IpsState> ipsStateProvider
    ) {
        this.ipsRepositoryProvider = ipsRepositoryProvider;
        this.tokenRepositoryProvider = tokenRepositoryProvider;
        this.ipsStateProvider = ipsStateProvider;
    }

    /**
     * Three get() calls run in field order on every invocation; an exception from a later one
     * leaves earlier fields already replaced.
     */
    public void injectMembers(OnboardingManager instance) {
        instance.ipsRepository = ipsRepositoryProvider.get();
        instance.tokenRepository = tokenRepositoryProvider.get();
        instance.ipsState = ipsStateProvider.get();
    }

    public static MembersInjector<OnboardingManager> create(
            Provider<IpsRepository> ipsRepositoryProvider,
            Provider<TokenRepository> tokenRepositoryProvider,
            Provider<IpsState> ipsStateProvider) {
        return new OnboardingManager_MembersInjector(ipsRepositoryProvider, tokenRepositoryProvider, ipsStateProvider);
    }

    public static void injectIpsRepository(OnboardingManager instance, IpsRepository ipsRepository) {
        instance.ipsRepository = ipsRepository;
    }

    public static void injectTokenRepository(OnboardingManager instance, TokenRepository tokenRepository) {
        instance.tokenRepository = tokenRepository;
    }

    public static void injectIpsState(OnboardingManager instance, IpsState ipsState) {
        instance.ipsState = ipsState;
    }

    /**
     * Read only by injectMembers; the static setters bypass them.
     */
    private final Provider<IpsRepository> ipsRepositoryProvider;
    private final Provider<TokenRepository> tokenRepositoryProvider;
    private final Provider<IpsState> ipsStateProvider;
}
