package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.mobile.sdk.classification.DocumentType;
import com.cyvaren.mobile.sdk.context.ProcessingContext;
import com.cyvaren.mobile.sdk.extract.id.IdType;
import com.cyvaren.mobile.sdk.extraction.ImageHolder;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;

/**
 * Base of the image dispatchers of the processing stages: each picks the image holder of its side
 * of the request, stores its errors on the request, and names the request's document type.
 */
abstract class BaseDispatcher {
    protected final ProcessingContext bus;

    BaseDispatcher(ProcessingContext bus) {
        this.bus = bus;
    }

    public abstract ImageHolder getImageHolder(ExtractionRequest request);

    public abstract void handleError(ExtractionRequest request, Exception exception);

    protected abstract String resolveTypeName(IdType id, DocumentType candidate);

    /** The name of the request's document type, from its ID type and the classified type. */
    public String getTypeName(ExtractionRequest request) {
        return resolveTypeName(request.getParameters().getIdType(), request.getDocumentType());
    }
}
