package com.cyvaren.mobile.sdk.engine;

import com.cyvaren.android.abc.configuration.Configuration;
import com.cyvaren.android.abc.content_analytics.MultiExtractionEngine;

import javax.inject.Inject;

/** Builds the native multi-extraction engine for a configuration. */
public class MultiExtractorFactory {
    @Inject
    public MultiExtractorFactory() {
    }

    public MultiExtractionEngine createEngine(Configuration configuration, String name) {
        return new MultiExtractionEngine(configuration, name);
    }
}
