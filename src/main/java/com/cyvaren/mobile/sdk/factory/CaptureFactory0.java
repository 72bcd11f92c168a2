/*
 * Supplies a Listener by handing a ClearImagesHandler from the held provider to
 * ExtractorModule.provideClearImagesStage. Both get and the static provideCapture end in the same
 * module call, so the module decides how the stage is built.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk.pipeline.ClearImagesHandler;
import com.cyvaren.mobile.sdk.workflow.Listener;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CaptureFactory0 implements Provider<Listener> {
    @Override
    public Listener get() {
        return provideCapture(module, sourceProvider.get());
    }

    public static CaptureFactory0 create(ExtractorModule module,
                                         Provider<ClearImagesHandler> sourceProvider) {
        return new CaptureFactory0(module, sourceProvider);
    }

    public static Listener provideCapture(ExtractorModule instance, ClearImagesHandler source) {
        // Dagger's check throws NullPointerException if the module returns null, so callers never
        // receive a null Listener.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideClearImagesStage(source));
    }

    private final ExtractorModule module;
    private final Provider<ClearImagesHandler> sourceProvider;

    public CaptureFactory0(ExtractorModule module,
                           Provider<ClearImagesHandler> sourceProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
    }
}
