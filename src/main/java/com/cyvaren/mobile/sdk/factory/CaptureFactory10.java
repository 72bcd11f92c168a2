/*
 * Supplies a Listener built by ExtractorModule.provideDocumentConfidenceStage from a
 * ConfidenceEvaluator and an ExtractedFieldsAccessor. The fields are named extractorProvider and
 * settingsProvider but hold providers of those two types. get draws one value from each and
 * forwards them, with the module, to provideCapture.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk.extraction.ConfidenceEvaluator;
import com.cyvaren.mobile.sdk.processing.ExtractedFieldsAccessor;
import com.cyvaren.mobile.sdk.workflow.Listener;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CaptureFactory10 implements Provider<Listener> {
    @Override
    public Listener get() {
        // Each call fetches fresh values from both providers, so any reuse comes only from how
        // those providers are scoped.
        return provideCapture(module, extractorProvider.get(), settingsProvider.get());
    }

    public static CaptureFactory10 create(ExtractorModule module,
                                          Provider<ConfidenceEvaluator> extractorProvider,
                                          Provider<ExtractedFieldsAccessor> settingsProvider) {
        return new CaptureFactory10(module, extractorProvider, settingsProvider);
    }

    public static Listener provideCapture(ExtractorModule instance, ConfidenceEvaluator extractor,
                                          ExtractedFieldsAccessor settings) {
        // Rejects a null stage with NullPointerException, so a Listener handed out here is never
        // null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideDocumentConfidenceStage(extractor, settings));
    }

    private final ExtractorModule module;
    private final Provider<ConfidenceEvaluator> extractorProvider;
    private final Provider<ExtractedFieldsAccessor> settingsProvider;

    public CaptureFactory10(ExtractorModule module,
                            Provider<ConfidenceEvaluator> extractorProvider,
                            Provider<ExtractedFieldsAccessor> settingsProvider) {
        this.module = module;
        this.extractorProvider = extractorProvider;
        this.settingsProvider = settingsProvider;
    }
}
