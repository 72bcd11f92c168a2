/*
 * Exposes SdkModule.provideObserverCore as a Provider of ObserverCore, resolving its StateSource
 * argument through stateProvider each time.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk.presentercore.ObserverCore;
import com.cyvaren.mobile.sdk.presenter.StateSource;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ObserverFactory implements Provider<ObserverCore> {
    private final SdkModule module;
    private final Provider<StateSource> stateProvider;

    public ObserverFactory(SdkModule module, Provider<StateSource> stateProvider) {
        this.module = module;
        this.stateProvider = stateProvider;
    }

    @Override
    public ObserverCore get() {
        // checkNotNullFromProvides turns a null from the module into a NullPointerException; how
        // many ObserverCore instances exist depends on the module and stateProvider, since this
        // class stores none.
        return (ObserverCore) Preconditions.checkNotNullFromProvides(this.module.provideObserverCore(this.stateProvider.get()));
    }

    public static ObserverFactory create(SdkModule module, Provider<StateSource> stateProvider) {
        return new ObserverFactory(module, stateProvider);
    }

    /**
     * Same module call and check, with the StateSource supplied directly.
     */
    public static ObserverCore proxyProvideObserverCore(SdkModule instance, StateSource source) {
        return (ObserverCore) Preconditions.checkNotNullFromProvides(instance.provideObserverCore(source));
    }
}
