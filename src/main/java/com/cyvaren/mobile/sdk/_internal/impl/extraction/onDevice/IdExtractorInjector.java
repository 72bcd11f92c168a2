package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;

/** Sets the on-device ID extractor of an OnDeviceExtractionServer (the field injection of the graph). */
public final class IdExtractorInjector {
    private IdExtractorInjector() {
    }

    public static void injectIdExtractor(OnDeviceExtractionServer instance, IIdExtractor idExtractor) {
        instance.idExtractor = idExtractor;
    }
}
