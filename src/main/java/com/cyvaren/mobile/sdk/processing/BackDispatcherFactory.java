/*
 * Provider that builds a new BackDispatcher on every get() call. It does this by pulling a context
 * and a localizer from its two injected providers each time. The static create overloads build
 * either the factory itself or a dispatcher from concrete dependencies.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.mobile.sdk.localization.TypeNameLocalizer;
import com.cyvaren.mobile.sdk.context.ProcessingContext;

import javax.inject.Provider;

public final class BackDispatcherFactory implements Provider<BackDispatcher> {
    private final Provider<ProcessingContext> busProvider;
    private final Provider<TypeNameLocalizer> dependencyProvider;
    public BackDispatcherFactory(Provider<ProcessingContext> busProvider, Provider<TypeNameLocalizer> dependencyProvider) {
        this.busProvider = busProvider;
        this.dependencyProvider = dependencyProvider;
    }
    @Override
    public BackDispatcher get() {
        // Nothing is cached here, so both providers are asked again on each call, and their own
        // scoping decides whether instances repeat.
        return create(busProvider.get(), dependencyProvider.get());
    }
    public static BackDispatcherFactory create(Provider<ProcessingContext> busProvider, Provider<TypeNameLocalizer> dependencyProvider) {
        return new BackDispatcherFactory(busProvider, dependencyProvider);
    }
    public static BackDispatcher create(ProcessingContext bus, TypeNameLocalizer nameResolver) {
        return new BackDispatcher(bus, nameResolver);
    }
}
