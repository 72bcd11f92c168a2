/*
 * Supplies EventHandlerCore from an EventHandler. The get method takes the handler from the
 * wrapped provider and passes it to SdkModule.provideEventHandlerCore. It does so through the
 * static proxy method, whose name differs from the module method it calls.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk.presenter.EventHandler;
import com.cyvaren.mobile.sdk.presentercore.EventHandlerCore;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OverlayProviderFactory implements Provider<EventHandlerCore> {
    private final SdkModule module;

    private final Provider<EventHandler> provider;

    public OverlayProviderFactory(SdkModule module, Provider<EventHandler> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public EventHandlerCore get() {
        return proxyProvideCaptureController(module, provider.get());
    }

    public static OverlayProviderFactory create(SdkModule module, Provider<EventHandler> provider) {
        return new OverlayProviderFactory(module, provider);
    }

    public static EventHandlerCore proxyProvideCaptureController(SdkModule instance,
                                                                 EventHandler impl) {
        // A null from the module throws NullPointerException here.
        return Preconditions.checkNotNullFromProvides(instance.provideEventHandlerCore(impl));
    }
}
