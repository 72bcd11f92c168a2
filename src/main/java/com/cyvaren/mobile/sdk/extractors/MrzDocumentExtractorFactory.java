/*
 * Dependency injection provider that builds MrzDocumentExtractor instances from a provider for the
 * field finder engine and a provider for the MRZ extractor. get pulls fresh values from both
 * providers on each call and passes them to the constructor through newInstance.
 */
package com.cyvaren.mobile.sdk.extractors;

import com.cyvaren.android.abc.quickextractor.MrzExtractor;
import com.cyvaren.mobile.sdk.extraction.ExtractionEngine;

import javax.inject.Provider;

public final class MrzDocumentExtractorFactory implements Provider<MrzDocumentExtractor> {

    private final Provider<ExtractionEngine> settingsProvider;

    private final Provider<MrzExtractor> mrzExtractorProvider;

    public MrzDocumentExtractorFactory(Provider<ExtractionEngine> settingsProvider, Provider<MrzExtractor> mrzExtractorProvider) {

        this.settingsProvider = settingsProvider;

        this.mrzExtractorProvider = mrzExtractorProvider;
    }

    @Override
    public MrzDocumentExtractor get() {
        // Each call asks both providers again, so the result shares no extractor with earlier
        // calls unless the providers return shared instances.
        return newInstance(settingsProvider.get(), mrzExtractorProvider.get());
    }

    /**
     * Static entry point that wraps the two providers in a new factory.
     */
    public static MrzDocumentExtractorFactory create(Provider<ExtractionEngine> settingsProvider, Provider<MrzExtractor> mrzExtractorProvider) {
        return new MrzDocumentExtractorFactory(settingsProvider, mrzExtractorProvider);
    }

    /**
     * Direct construction path for callers that already have both dependencies, with no provider
     * lookup.
     */
    public static MrzDocumentExtractor newInstance(ExtractionEngine fieldFinder, MrzExtractor mrzExtractor) {
        return new MrzDocumentExtractor(fieldFinder, mrzExtractor);
    }
}
