/*
 * Creates a ReaderCore by passing the CameraSource from sourceProvider to
 * SdkModule.provideReaderCore, exposed as a Provider and as a static call.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk.presentercore.ReaderCore;
import com.cyvaren.mobile.sdk.presenter.CameraSource;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReaderFactory implements Provider<ReaderCore> {
    private final SdkModule module;
    private final Provider<CameraSource> sourceProvider;

    public ReaderFactory(SdkModule module, Provider<CameraSource> sourceProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
    }

    @Override
    public ReaderCore get() {
        // Both steps rerun on each get(); checkNotNullFromProvides throws NullPointerException if
        // the module yields null.
        return (ReaderCore) Preconditions.checkNotNullFromProvides(this.module.provideReaderCore(this.sourceProvider.get()));
    }

    public static ReaderFactory create(SdkModule module, Provider<CameraSource> sourceProvider) {
        return new ReaderFactory(module, sourceProvider);
    }

    /**
     * Takes the CameraSource directly, skipping sourceProvider.
     */
    public static ReaderCore proxyProvideReaderCore(SdkModule instance, CameraSource source) {
        return (ReaderCore) Preconditions.checkNotNullFromProvides(instance.provideReaderCore(source));
    }
}
