/*
 * Wraps SdkModule.provideDelegateCore as a Provider of DelegateCore, feeding it the CallbackSource
 * that callbackProvider returns at call time.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk.presentercore.DelegateCore;
import com.cyvaren.mobile.sdk.presenter.CallbackSource;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DelegateFactory implements Provider<DelegateCore> {
    private final SdkModule module;
    private final Provider<CallbackSource> callbackProvider;

    public DelegateFactory(SdkModule module, Provider<CallbackSource> callbackProvider) {
        this.module = module;
        this.callbackProvider = callbackProvider;
    }

    @Override
    public DelegateCore get() {
        // Nothing is cached: every get() asks callbackProvider again and calls the module again,
        // and checkNotNullFromProvides throws NullPointerException if the module returns null.
        return (DelegateCore) Preconditions.checkNotNullFromProvides(this.module.provideDelegateCore(this.callbackProvider.get()));
    }

    public static DelegateFactory create(SdkModule module, Provider<CallbackSource> callbackProvider) {
        return new DelegateFactory(module, callbackProvider);
    }

    /**
     * For callers holding a CallbackSource directly; skips the Provider but keeps the null check.
     */
    public static DelegateCore proxyProvideDelegateCore(SdkModule instance, CallbackSource source) {
        return (DelegateCore) Preconditions.checkNotNullFromProvides(instance.provideDelegateCore(source));
    }
}
