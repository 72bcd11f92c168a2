/*
 * Supplies a Listener by giving a DeriveCountryStep, fetched from the held provider, to
 * ExtractorModule.provideDeriveCountryStage, either through get or through the static
 * provideCapture.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk.processing.DeriveCountryStep;
import com.cyvaren.mobile.sdk.workflow.Listener;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CaptureFactory7 implements Provider<Listener> {
    @Override
    public Listener get() {
        // Every call re-reads the provider and calls the module again.
        return provideCapture(module, sourceProvider.get());
    }

    public static CaptureFactory7 create(ExtractorModule module,
                                         Provider<DeriveCountryStep> sourceProvider) {
        return new CaptureFactory7(module, sourceProvider);
    }

    public static Listener provideCapture(ExtractorModule instance, DeriveCountryStep source) {
        // A null from the module is rejected with NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideDeriveCountryStage(source));
    }

    private final ExtractorModule module;
    /**
     * Read on each get, so the provider's scoping decides whether the same DeriveCountryStep is
     * reused.
     */
    private final Provider<DeriveCountryStep> sourceProvider;

    public CaptureFactory7(ExtractorModule module,
                           Provider<DeriveCountryStep> sourceProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
    }
}
