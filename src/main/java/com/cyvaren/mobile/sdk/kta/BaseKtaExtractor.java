package com.cyvaren.mobile.sdk.kta;

import com.cyvaren.mobile.sdk._internal.IImageToByteArray;
import com.cyvaren.mobile.sdk._internal.extraction.IExtractionServer;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.IKtaSessionIdProviderFactory;

/**
 * Base of the extractors that run a process on the vendor's KTA server: the session-id provider
 * factory opens the server session, the converter turns the images into the bytes sent, and each
 * subclass names its KTA process. The server client itself is not in the tree.
 */
public abstract class BaseKtaExtractor implements IExtractionServer {
    protected final IKtaSessionIdProviderFactory sessionIdProviderFactory;
    protected final IImageToByteArray imageToByteArray;

    protected BaseKtaExtractor(IKtaSessionIdProviderFactory sessionIdProviderFactory, IImageToByteArray imageToByteArray) {
        this.sessionIdProviderFactory = sessionIdProviderFactory;
        this.imageToByteArray = imageToByteArray;
    }

    /** The name of the KTA process the extraction runs. */
    public abstract String getProcessName();
}
