/*
 * Supplies a Listener built by ExtractorModule.provideMergeOcrBarcodeStage from a FieldMerger and
 * a BackFieldsStep. detectorProvider holds the FieldMerger provider and resultProvider holds the
 * BackFieldsStep provider.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk.extraction.FieldMerger;
import com.cyvaren.mobile.sdk.processing.BackFieldsStep;
import com.cyvaren.mobile.sdk.workflow.Listener;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CaptureFactory5 implements Provider<Listener> {
    @Override
    public Listener get() {
        // Both providers are read on every call, and their values go straight to provideCapture in
        // that order.
        return provideCapture(module, detectorProvider.get(), resultProvider.get());
    }

    public static CaptureFactory5 create(ExtractorModule module,
                                         Provider<FieldMerger> detectorProvider,
                                         Provider<BackFieldsStep> resultProvider) {
        return new CaptureFactory5(module, detectorProvider, resultProvider);
    }

    public static Listener provideCapture(ExtractorModule instance, FieldMerger detector,
                                          BackFieldsStep result) {
        // The module's result is checked for null, and a null becomes a NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideMergeOcrBarcodeStage(detector, result));
    }

    private final ExtractorModule module;
    private final Provider<FieldMerger> detectorProvider;
    private final Provider<BackFieldsStep> resultProvider;

    public CaptureFactory5(ExtractorModule module,
                           Provider<FieldMerger> detectorProvider,
                           Provider<BackFieldsStep> resultProvider) {
        this.module = module;
        this.detectorProvider = detectorProvider;
        this.resultProvider = resultProvider;
    }
}
