/*
 * Supplies LivenessRepositoryImpl instances for dependency injection, storing providers for an
 * ApiExecutor and a CoroutineDispatcher and resolving both whenever an instance is requested.
 */
package com.welnolin.idcheckio.gateway.repository;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class LivenessRepositoryImpl_Factory implements Provider<LivenessRepositoryImpl> {

    private final Provider<ApiExecutor> apiProvider;

    private final Provider<CoroutineDispatcher> dispatcherProvider;

    public LivenessRepositoryImpl_Factory(Provider<ApiExecutor> apiProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
        this.apiProvider = apiProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    public static LivenessRepositoryImpl_Factory create(Provider<ApiExecutor> apiProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
        return new LivenessRepositoryImpl_Factory(apiProvider, dispatcherProvider);
    }

    /**
     * Direct construction path for callers that already hold both dependencies.
     */
    public static LivenessRepositoryImpl newInstance(ApiExecutor api, CoroutineDispatcher dispatcher) {
        return new LivenessRepositoryImpl(api, dispatcher);
    }

    @Override
    public LivenessRepositoryImpl get() {
        // Resolves the API provider before the dispatcher provider on each call and builds a new
        // repository; nothing is reused across calls by this factory.
        return newInstance(apiProvider.get(), dispatcherProvider.get());
    }
}
