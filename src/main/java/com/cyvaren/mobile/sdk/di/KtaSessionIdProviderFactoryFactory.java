/*
 * Supplies the IKtaSessionIdProviderFactory interface. It fetches a
 * KtaSessionIdProviderFactoryImpl from its provider and passes it to
 * SdkModule.provideKtaSessionIdProviderFactory, which returns the same object. The create method
 * builds a reusable factory. The static proxy method runs the module call once with an instance
 * the caller already has.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.IKtaSessionIdProviderFactory;
import com.cyvaren.mobile.sdk.kta.KtaSessionIdProviderFactoryImpl;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KtaSessionIdProviderFactoryFactory implements Provider<IKtaSessionIdProviderFactory> {
    private final SdkModule module;

    private final Provider<KtaSessionIdProviderFactoryImpl> provider;

    public KtaSessionIdProviderFactoryFactory(SdkModule module,
                                              Provider<KtaSessionIdProviderFactoryImpl> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public IKtaSessionIdProviderFactory get() {
        return proxyProvideKtaSessionIdProviderFactory(module, provider.get());
    }

    public static KtaSessionIdProviderFactoryFactory create(SdkModule module,
                                                            Provider<KtaSessionIdProviderFactoryImpl> provider) {
        return new KtaSessionIdProviderFactoryFactory(module, provider);
    }

    public static IKtaSessionIdProviderFactory proxyProvideKtaSessionIdProviderFactory(
            SdkModule instance, KtaSessionIdProviderFactoryImpl impl) {
        // Throws NullPointerException if the module method returns null.
        return Preconditions.checkNotNullFromProvides(instance.provideKtaSessionIdProviderFactory(impl));
    }
}
