/*
 * Provider that creates a new TypeAwareBackDispatcher on every get() call. It draws the
 * ProcessingContext and the TypeNameLocalizer from its two injected providers each time. One
 * static create overload wraps the providers in a factory, and the other builds a dispatcher from
 * concrete instances.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.mobile.sdk.localization.TypeNameLocalizer;
import com.cyvaren.mobile.sdk.context.ProcessingContext;

import javax.inject.Provider;

public final class TypeAwareBackDispatcherFactory implements Provider<TypeAwareBackDispatcher> {
    private final Provider<ProcessingContext> busProvider;
    private final Provider<TypeNameLocalizer> dependencyProvider;
    public TypeAwareBackDispatcherFactory(Provider<ProcessingContext> busProvider, Provider<TypeNameLocalizer> dependencyProvider) {
        this.busProvider = busProvider;
        this.dependencyProvider = dependencyProvider;
    }
    @Override
    public TypeAwareBackDispatcher get() {
        // The providers are called again for every dispatcher, so any sharing of context or
        // localizer comes from their scoping, not from this factory.
        return create(busProvider.get(), dependencyProvider.get());
    }
    public static TypeAwareBackDispatcherFactory create(Provider<ProcessingContext> busProvider, Provider<TypeNameLocalizer> dependencyProvider) {
        return new TypeAwareBackDispatcherFactory(busProvider, dependencyProvider);
    }
    public static TypeAwareBackDispatcher create(ProcessingContext bus, TypeNameLocalizer nameResolver) {
        return new TypeAwareBackDispatcher(bus, nameResolver);
    }
}
