/*
 * Supplies ActivationRepositoryImpl instances for dependency injection: create wraps an
 * ApiExecutor provider and a CoroutineDispatcher provider, and each get() resolves both and hands
 * them to newInstance.
 */
package com.welnolin.idcheckio.gateway.repository;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ActivationRepositoryImpl_Factory implements Provider<ActivationRepositoryImpl> {

    private final Provider<ApiExecutor> apiProvider;

    private final Provider<CoroutineDispatcher> dispatcherProvider;

    public ActivationRepositoryImpl_Factory(Provider<ApiExecutor> apiProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
        this.apiProvider = apiProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    public static ActivationRepositoryImpl_Factory create(Provider<ApiExecutor> apiProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
        return new ActivationRepositoryImpl_Factory(apiProvider, dispatcherProvider);
    }

    /**
     * Builds the repository straight from already-resolved dependencies; get() goes through here,
     * so construction lives in one place.
     */
    public static ActivationRepositoryImpl newInstance(ApiExecutor api, CoroutineDispatcher dispatcher) {
        return new ActivationRepositoryImpl(api, dispatcher);
    }

    @Override
    public ActivationRepositoryImpl get() {
        // Both providers are queried on every call, so this factory caches nothing; any sharing
        // comes from how the providers themselves are scoped.
        return newInstance(apiProvider.get(), dispatcherProvider.get());
    }
}
