/*
 * Creates a KtaBillExtractor through its @Inject constructor, passing an
 * IKtaSessionIdProviderFactory and an IImageToByteArray taken from two providers. Because the
 * dependencies go to the constructor, the extractor is complete when built. Each get() returns a
 * new extractor and calls both providers once, factory first.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk._internal.IImageToByteArray;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.IKtaSessionIdProviderFactory;

import javax.inject.Provider;

public final class KtaBillExtractor_Factory implements Provider<KtaBillExtractor> {
    private final Provider<IImageToByteArray> arrayProvider;
    private final Provider<IKtaSessionIdProviderFactory> factoryProvider;

    /**
     * The argument order of factory then array must match create() and newInstance(), and it
     * differs from the field declaration order.
     */
    public KtaBillExtractor_Factory(Provider<IKtaSessionIdProviderFactory> factoryProvider, Provider<IImageToByteArray> arrayProvider) {
        this.factoryProvider = factoryProvider;
        this.arrayProvider = arrayProvider;
    }

    @Override
    public KtaBillExtractor get() {
        return newInstance(this.factoryProvider.get(), this.arrayProvider.get());
    }

    public static KtaBillExtractor_Factory create(Provider<IKtaSessionIdProviderFactory> factoryProvider, Provider<IImageToByteArray> arrayProvider) {
        return new KtaBillExtractor_Factory(factoryProvider, arrayProvider);
    }

    public static KtaBillExtractor newInstance(IKtaSessionIdProviderFactory factory, IImageToByteArray array) {
        return new KtaBillExtractor(factory, array);
    }
}
