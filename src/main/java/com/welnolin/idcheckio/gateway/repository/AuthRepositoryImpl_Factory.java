/*
 * Supplies AuthRepositoryImpl instances for dependency injection, drawing an ApiExecutor and a
 * CoroutineDispatcher from injected providers each time one is requested.
 */
package com.welnolin.idcheckio.gateway.repository;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class AuthRepositoryImpl_Factory implements Provider<AuthRepositoryImpl> {

    private final Provider<ApiExecutor> apiProvider;

    private final Provider<CoroutineDispatcher> dispatcherProvider;

    public AuthRepositoryImpl_Factory(Provider<ApiExecutor> apiProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
        this.apiProvider = apiProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    public static AuthRepositoryImpl_Factory create(Provider<ApiExecutor> apiProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
        return new AuthRepositoryImpl_Factory(apiProvider, dispatcherProvider);
    }

    /**
     * Takes resolved dependencies in the same order as the repository constructor, API first and
     * dispatcher second.
     */
    public static AuthRepositoryImpl newInstance(ApiExecutor api, CoroutineDispatcher dispatcher) {
        return new AuthRepositoryImpl(api, dispatcher);
    }

    @Override
    public AuthRepositoryImpl get() {
        // Resolves both providers per call, so repeated get() calls yield separate repositories
        // unless the providers or scoping say otherwise.
        return newInstance(apiProvider.get(), dispatcherProvider.get());
    }
}
