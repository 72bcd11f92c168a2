/*
 * Provider that creates a new TypeAwareFrontDispatcher on every get() call. It draws the
 * ProcessingContext and the TypeNameLocalizer from its two injected providers each time. One
 * static create overload wraps the providers in a factory, and the other builds a dispatcher from
 * concrete instances.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.mobile.sdk.localization.TypeNameLocalizer;
import com.cyvaren.mobile.sdk.context.ProcessingContext;

import javax.inject.Provider;

public final class TypeAwareFrontDispatcherFactory implements Provider<TypeAwareFrontDispatcher> {
    private final Provider<ProcessingContext> busProvider;
    private final Provider<TypeNameLocalizer> dependencyProvider;
    public TypeAwareFrontDispatcherFactory(Provider<ProcessingContext> busProvider, Provider<TypeNameLocalizer> dependencyProvider) {
        this.busProvider = busProvider;
        this.dependencyProvider = dependencyProvider;
    }
    @Override
    public TypeAwareFrontDispatcher get() {
        // Nothing is cached, so both providers are queried for every dispatcher, and their own
        // scoping decides whether instances are shared.
        return create(busProvider.get(), dependencyProvider.get());
    }
    public static TypeAwareFrontDispatcherFactory create(Provider<ProcessingContext> busProvider, Provider<TypeNameLocalizer> dependencyProvider) {
        return new TypeAwareFrontDispatcherFactory(busProvider, dependencyProvider);
    }
    public static TypeAwareFrontDispatcher create(ProcessingContext bus, TypeNameLocalizer nameResolver) {
        return new TypeAwareFrontDispatcher(bus, nameResolver);
    }
}
