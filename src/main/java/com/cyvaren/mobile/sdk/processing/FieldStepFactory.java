/*
 * Provider for MrzStep that pulls an ExtractionEngine from its injected provider on every get and
 * passes it to a new step. The static create overloads build either this factory or a step from a
 * concrete engine.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.mobile.sdk.extraction.ExtractionEngine;

import javax.inject.Provider;

public final class FieldStepFactory implements Provider<MrzStep> {
    private final Provider<ExtractionEngine> extractorProvider;
    public FieldStepFactory(Provider<ExtractionEngine> extractorProvider) {
        this.extractorProvider = extractorProvider;
    }
    @Override
    public MrzStep get() {
        return create(extractorProvider.get());
    }
    public static FieldStepFactory create(Provider<ExtractionEngine> extractorProvider) {
        return new FieldStepFactory(extractorProvider);
    }
    public static MrzStep create(ExtractionEngine extractor) {
        return new MrzStep(extractor);
    }
}
