package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import android.content.Context;

import com.cyvaren.mobile.sdk._internal.extraction.IExtractionServer;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;

/**
 * The extraction "server" that runs on the device: it hands the extraction to the on-device ID
 * extractor, which IdExtractorInjector sets after construction.
 */
public abstract class OnDeviceExtractionServer implements IExtractionServer {
    protected final Context context;
    IIdExtractor idExtractor;

    protected OnDeviceExtractionServer(Context context) {
        this.context = context;
    }

    public IIdExtractor getIdExtractor() {
        return idExtractor;
    }
}
