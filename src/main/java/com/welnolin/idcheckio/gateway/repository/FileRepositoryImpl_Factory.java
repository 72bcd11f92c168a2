/*
 * Supplies FileRepositoryImpl instances for dependency injection. Unlike the other repository
 * factories shown, it also takes an Android Context, so each get() resolves three providers (API
 * executor, Context, dispatcher) and passes them on in that order.
 */
package com.welnolin.idcheckio.gateway.repository;

import android.content.Context;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class FileRepositoryImpl_Factory implements Provider<FileRepositoryImpl> {

    private final Provider<ApiExecutor> apiProvider;

    private final Provider<Context> contextProvider;

    private final Provider<CoroutineDispatcher> dispatcherProvider;

    public FileRepositoryImpl_Factory(Provider<ApiExecutor> apiProvider, Provider<Context> contextProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
        this.apiProvider = apiProvider;
        this.contextProvider = contextProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    public static FileRepositoryImpl_Factory create(Provider<ApiExecutor> apiProvider, Provider<Context> contextProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
        return new FileRepositoryImpl_Factory(apiProvider, contextProvider, dispatcherProvider);
    }

    /**
     * Argument order must match the FileRepositoryImpl constructor: API, then Context, then
     * dispatcher.
     */
    public static FileRepositoryImpl newInstance(ApiExecutor api, Context context, CoroutineDispatcher dispatcher) {
        return new FileRepositoryImpl(api, context, dispatcher);
    }

    @Override
    public FileRepositoryImpl get() {
        // All three providers are queried on every call, so each repository gets whatever Context
        // and dispatcher the providers yield at that moment.
        return newInstance(apiProvider.get(), contextProvider.get(), dispatcherProvider.get());
    }
}
