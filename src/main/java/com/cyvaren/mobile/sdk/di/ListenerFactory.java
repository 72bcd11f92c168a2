/*
 * Builds a ListenerCore by passing the EventSource from eventProvider to
 * SdkModule.provideListenerCore, and exposes that as a Provider.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk.presentercore.ListenerCore;
import com.cyvaren.mobile.sdk.presenter.EventSource;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ListenerFactory implements Provider<ListenerCore> {
    private final SdkModule module;
    private final Provider<EventSource> eventProvider;

    public ListenerFactory(SdkModule module, Provider<EventSource> eventProvider) {
        this.module = module;
        this.eventProvider = eventProvider;
    }

    @Override
    public ListenerCore get() {
        // Runs per call with no stored result; a null from the module becomes a
        // NullPointerException here instead of a null handed to the caller.
        return (ListenerCore) Preconditions.checkNotNullFromProvides(this.module.provideListenerCore(this.eventProvider.get()));
    }

    public static ListenerFactory create(SdkModule module, Provider<EventSource> eventProvider) {
        return new ListenerFactory(module, eventProvider);
    }

    /**
     * Same module call and check, with the EventSource supplied directly.
     */
    public static ListenerCore proxyProvideListenerCore(SdkModule instance, EventSource source) {
        return (ListenerCore) Preconditions.checkNotNullFromProvides(instance.provideListenerCore(source));
    }
}
