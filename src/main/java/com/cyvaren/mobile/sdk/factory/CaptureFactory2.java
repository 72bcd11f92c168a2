/*
 * Supplies a Listener built by ExtractorModule.provideMergeFrontBarcodeStage, pairing a
 * FieldMerger with a FrontBarcodeFieldsStep. Callers either use get on an instance made by create,
 * or call provideCapture directly with values they already hold.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk.extraction.FieldMerger;
import com.cyvaren.mobile.sdk.processing.FrontBarcodeFieldsStep;
import com.cyvaren.mobile.sdk.workflow.Listener;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CaptureFactory2 implements Provider<Listener> {
    @Override
    public Listener get() {
        // No value is stored between calls, so each get asks both providers again before building
        // the stage.
        return provideCapture(module, detectorProvider.get(), resultProvider.get());
    }

    public static CaptureFactory2 create(ExtractorModule module,
                                         Provider<FieldMerger> detectorProvider,
                                         Provider<FrontBarcodeFieldsStep> resultProvider) {
        return new CaptureFactory2(module, detectorProvider, resultProvider);
    }

    public static Listener provideCapture(ExtractorModule instance, FieldMerger detector, FrontBarcodeFieldsStep result) {
        // Throws NullPointerException when the module method returns null, rather than passing the
        // null on.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideMergeFrontBarcodeStage(detector, result));
    }

    private final ExtractorModule module;
    private final Provider<FieldMerger> detectorProvider;
    private final Provider<FrontBarcodeFieldsStep> resultProvider;

    public CaptureFactory2(ExtractorModule module,
                           Provider<FieldMerger> detectorProvider,
                           Provider<FrontBarcodeFieldsStep> resultProvider) {
        this.module = module;
        this.detectorProvider = detectorProvider;
        this.resultProvider = resultProvider;
    }
}
