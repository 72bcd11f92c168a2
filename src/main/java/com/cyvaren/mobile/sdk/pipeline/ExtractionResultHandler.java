/*
 * Terminal listener that turns the finished request into one ExtractionResult and hands it, with
 * the request's errors, to the client's extraction listener. A cancelled token yields an empty
 * result with a cancel error for each side whose image was supplied. Any exception thrown while
 * building or delivering the result, including one from the client's callback, is logged at debug
 * level and swallowed.
 */
package com.cyvaren.mobile.sdk.pipeline;

import bolts.CancellationToken;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk.annotations.SdkLog;
import com.cyvaren.mobile.sdk.classification.DocumentType;
import com.cyvaren.mobile.sdk.services.DetectionService;
import com.cyvaren.mobile.sdk.extract.id.AggregateException;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractionListener;
import com.cyvaren.mobile.sdk.extract.id.IdExtractionParameters;
import com.cyvaren.mobile.sdk.extraction.ExtractionResult;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.workflow.Listener;

import javax.inject.Inject;

public class ExtractionResultHandler implements Listener {

    /**
     * A single instance is shared by every cancelled request handled here, and it may appear as
     * both the front and the back error.
     */
    private final KmcRuntimeException cancelledError = new KmcRuntimeException(ErrorInfo.KMC_EV_CANCEL_OPERATION_SUCCESS);
    private final DetectionService service;

    @Inject
    public ExtractionResultHandler(DetectionService service) {
        this.service = service;
    }

    @Override
    public void onRequest(Object payload, CancellationToken token) {
        ExtractionRequest request = (ExtractionRequest) payload;
        IIdExtractionListener listener = request.getListener();
        IdExtractionParameters parameters = request.getParameters();

        try {
            // Cancellation is checked here rather than through CancellableHandler so it can still
            // be reported to the listener. A null token throws inside the try, so the call ends in
            // the debug log with no callback.
            if (token.isCancellationRequested()) {
                // All flags are false, confidences zero and data null. A side without an image
                // gets a null error, e.g. a front image only gives (cancel error, null).
                listener.onExtractionComplete(
                        new ExtractionResult(false, false, 0.0, null, 0, null,
                                null, null),
                        new AggregateException(parameters.getFrontImage() != null ? cancelledError : null,
                                parameters.getBackImage() != null ? cancelledError : null));
                return;
            }

            String documentType = null;
            float confidenceRating = 0;

            DocumentType type = request.getDocumentType();
            // Without a classification, the result carries a null type and a confidence of 0.
            if (type != null) {
                // The client sees the parsed variant name, not the raw classification name.
                documentType = service.parse(type.getName()).getVariantName();
                confidenceRating = request.getDocumentType().getConfidence();
            }

            listener.onExtractionComplete(
                    new ExtractionResult(request.isBarcodeRead(), request.isOcrRead(),
                            request.getDocumentVerificationConfidenceRating(),
                            documentType, confidenceRating, request.getFaceImageField(),
                            request.getSignatureImageField(), request.getRfcData()),
                    request.getErrors());
        } catch (Exception e) {
            SdkLog.debug("Unhandled exception in application code", e);
        }
    }
}
