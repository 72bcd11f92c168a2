/*
 * Supplies a Listener built by ExtractorModule.provideMergeQuickExtractStage from a FieldMerger
 * and an OptionalFieldsStep. CaptureFactory2, 5 and 8 have the same shape and differ only in the
 * step type and the module method they call.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk.extraction.FieldMerger;
import com.cyvaren.mobile.sdk.processing.OptionalFieldsStep;
import com.cyvaren.mobile.sdk.workflow.Listener;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CaptureFactory11 implements Provider<Listener> {
    @Override
    public Listener get() {
        // detectorProvider supplies the FieldMerger and resultProvider the OptionalFieldsStep, and
        // both are read on each call.
        return provideCapture(module, detectorProvider.get(), resultProvider.get());
    }

    public static CaptureFactory11 create(ExtractorModule module,
                                          Provider<FieldMerger> detectorProvider,
                                          Provider<OptionalFieldsStep> resultProvider) {
        return new CaptureFactory11(module, detectorProvider, resultProvider);
    }

    public static Listener provideCapture(ExtractorModule instance, FieldMerger detector,
                                          OptionalFieldsStep result) {
        // The module's return value passes through a null check that throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideMergeQuickExtractStage(detector, result));
    }

    private final ExtractorModule module;
    private final Provider<FieldMerger> detectorProvider;
    private final Provider<OptionalFieldsStep> resultProvider;

    public CaptureFactory11(ExtractorModule module,
                            Provider<FieldMerger> detectorProvider,
                            Provider<OptionalFieldsStep> resultProvider) {
        this.module = module;
        this.detectorProvider = detectorProvider;
        this.resultProvider = resultProvider;
    }
}
