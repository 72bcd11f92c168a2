/*
 * Wires the event bus binding. The constructor fixes the module and a SafeEventBus provider, and
 * get runs the module call once per request through the static proxy method.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk.config.SafeEventBus;
import com.squareup.otto.Bus;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the Otto Bus by passing a SafeEventBus to SdkModule.provideOttoBus.
 */
public final class SquareBusFactory implements Provider<Bus> {
    private final SdkModule module;

    private final Provider<SafeEventBus> provider;

    public SquareBusFactory(SdkModule module, Provider<SafeEventBus> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public Bus get() {
        return proxyProvideOttoBus(module, provider.get());
    }

    public static SquareBusFactory create(SdkModule module, Provider<SafeEventBus> provider) {
        return new SquareBusFactory(module, provider);
    }

    public static Bus proxyProvideOttoBus(SdkModule instance, SafeEventBus impl) {
        // provideOttoBus returns its argument, so this throws NullPointerException only when the
        // SafeEventBus provider yields null.
        return Preconditions.checkNotNullFromProvides(instance.provideOttoBus(impl));
    }
}
