/*
 * Provider that builds a new FrontDispatcher on each get() call. It takes the context and the
 * localizer from its two injected providers at call time. The static create overloads build either
 * the factory or a dispatcher from concrete dependencies.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.mobile.sdk.localization.TypeNameLocalizer;
import com.cyvaren.mobile.sdk.context.ProcessingContext;

import javax.inject.Provider;

public final class FrontDispatcherFactory implements Provider<FrontDispatcher> {
    private final Provider<ProcessingContext> busProvider;
    private final Provider<TypeNameLocalizer> dependencyProvider;
    public FrontDispatcherFactory(Provider<ProcessingContext> busProvider, Provider<TypeNameLocalizer> dependencyProvider) {
        this.busProvider = busProvider;
        this.dependencyProvider = dependencyProvider;
    }
    @Override
    public FrontDispatcher get() {
        // Both providers are queried on every call, so whether dispatchers share a context or a
        // localizer depends on those providers.
        return create(busProvider.get(), dependencyProvider.get());
    }
    public static FrontDispatcherFactory create(Provider<ProcessingContext> busProvider, Provider<TypeNameLocalizer> dependencyProvider) {
        return new FrontDispatcherFactory(busProvider, dependencyProvider);
    }
    public static FrontDispatcher create(ProcessingContext bus, TypeNameLocalizer nameResolver) {
        return new FrontDispatcher(bus, nameResolver);
    }
}
