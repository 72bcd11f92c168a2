/*
 * Supplies TaskRepositoryImpl instances for dependency injection, resolving an ApiExecutor and a
 * CoroutineDispatcher from stored providers on every request.
 */
package com.welnolin.idcheckio.gateway.repository;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class TaskRepositoryImpl_Factory implements Provider<TaskRepositoryImpl> {

    private final Provider<ApiExecutor> apiProvider;

    private final Provider<CoroutineDispatcher> dispatcherProvider;

    public TaskRepositoryImpl_Factory(Provider<ApiExecutor> apiProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
        this.apiProvider = apiProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    public static TaskRepositoryImpl_Factory create(Provider<ApiExecutor> apiProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
        return new TaskRepositoryImpl_Factory(apiProvider, dispatcherProvider);
    }

    /**
     * Creates the repository from resolved dependencies; get() delegates here rather than calling
     * the constructor itself.
     */
    public static TaskRepositoryImpl newInstance(ApiExecutor api, CoroutineDispatcher dispatcher) {
        return new TaskRepositoryImpl(api, dispatcher);
    }

    @Override
    public TaskRepositoryImpl get() {
        // Each call resolves both providers again, so the factory holds only providers and never a
        // built repository.
        return newInstance(apiProvider.get(), dispatcherProvider.get());
    }
}
