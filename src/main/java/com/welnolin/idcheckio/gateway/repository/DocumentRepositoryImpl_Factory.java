/*
 * Supplies DocumentRepositoryImpl instances for dependency injection: the two stored providers are
 * resolved on each get() and their values are passed to newInstance.
 */
package com.welnolin.idcheckio.gateway.repository;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DocumentRepositoryImpl_Factory implements Provider<DocumentRepositoryImpl> {

    private final Provider<ApiExecutor> apiProvider;

    private final Provider<CoroutineDispatcher> dispatcherProvider;

    public DocumentRepositoryImpl_Factory(Provider<ApiExecutor> apiProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
        this.apiProvider = apiProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    public static DocumentRepositoryImpl_Factory create(Provider<ApiExecutor> apiProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
        return new DocumentRepositoryImpl_Factory(apiProvider, dispatcherProvider);
    }

    /**
     * Constructs the repository from dependencies that are already resolved, so it can be called
     * without any providers.
     */
    public static DocumentRepositoryImpl newInstance(ApiExecutor api, CoroutineDispatcher dispatcher) {
        return new DocumentRepositoryImpl(api, dispatcher);
    }

    @Override
    public DocumentRepositoryImpl get() {
        // Neither provider nor the built repository is cached here; each call resolves both
        // providers again and creates a new instance.
        return newInstance(apiProvider.get(), dispatcherProvider.get());
    }
}
