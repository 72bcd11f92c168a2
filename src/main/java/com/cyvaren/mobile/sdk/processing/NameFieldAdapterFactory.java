/*
 * Provider that creates a new NameFieldAdapter on every get, taking an ExtractionEngine from its
 * injected provider at that moment. The static create overloads build the factory or an adapter
 * from a concrete engine.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.mobile.sdk.extraction.ExtractionEngine;

import javax.inject.Provider;

public final class NameFieldAdapterFactory implements Provider<NameFieldAdapter> {
    private final Provider<ExtractionEngine> extractorProvider;
    public NameFieldAdapterFactory(Provider<ExtractionEngine> extractorProvider) {
        this.extractorProvider = extractorProvider;
    }
    @Override
    public NameFieldAdapter get() {
        return create(extractorProvider.get());
    }
    public static NameFieldAdapterFactory create(Provider<ExtractionEngine> extractorProvider) {
        return new NameFieldAdapterFactory(extractorProvider);
    }
    public static NameFieldAdapter create(ExtractionEngine extractor) {
        return new NameFieldAdapter(extractor);
    }
}
