/*
 * Extracts data fields from the request's image for a given country and document type, blocking
 * until the asynchronous extractor finishes. The outcome is stored through setFields only when
 * both image and type are present; otherwise the callback is not touched at all. Two image-related
 * engine messages are replaced by a generic error before being stored.
 */
package com.cyvaren.mobile.sdk.pipeline;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extraction.FieldExtractor;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;

import java.util.List;

import javax.inject.Inject;

public class FieldExtractionHandler extends CancellableHandler {
    private final FieldExtractor extractor;
    private final FieldExtractionCallback callback;

    @Inject
    public FieldExtractionHandler(FieldExtractor extractor, FieldExtractionCallback callback) {
        this.extractor = extractor;
        this.callback = callback;
    }

    @Override
    public void handle(ExtractionRequest request) {
        Image image = callback.getImage(request);
        String country = callback.getFirstParameter(request);
        String type = callback.getSecondParameter(request);

        // The country is not checked and may reach the extractor as null.
        if (image != null && type != null) {
            // The captures carry values out of the continuation; either one stays null if nothing
            // sets it.
            final Capture<List<DataField>> fields = new Capture<>();
            final Capture<Exception> error = new Capture<>();
            extractFields(image, country, type, fields, error);
            callback.setFields(request, fields.get(), error.get());
        }
    }

    private void extractFields(
            Image image,
            String country,
            String type,
            final Capture<List<DataField>> fields,
            final Capture<Exception> error) {

        try {
            this.extractor.extract(country, type, image)
                    .continueWith(new Continuation<List<DataField>, Void>() {
                        @Override
                        public Void then(Task<List<DataField>> task) throws Exception {
                            // The result is stored even when the task failed, so fields and error
                            // are set independently. The message match is on the exact text; any
                            // other error, or null on success, passes through unchanged.
                            fields.set(task.getResult());
                            // Engine errors about the image itself are reported as a generic failure
                            if (task.getError() != null &&
                                    task.getError().getMessage() != null &&
                                    (task.getError().getMessage().equals("VRS error: VEVRS_IP_BAD_WIDTH_HEIGHT_ERROR")
                                            || task.getError().getMessage().equals("VRS error: VEVRS_METADATA_OVERFLOW")))
                                error.set(new RuntimeException("Invalid Image or failed to extract fields"));
                            else
                                error.set(task.getError());
                            return null;
                        }
                    }).waitForCompletion();
        } catch (InterruptedException e) {
            // An interrupted wait stores the InterruptedException as the error; fields may still
            // be null if the continuation has not run.
            error.set(e);
        }
    }

    /**
     * getFirstParameter and getSecondParameter supply the country and type passed to the
     * extractor.
     */
    public interface FieldExtractionCallback {
         Image getImage(ExtractionRequest request);

        void setFields(ExtractionRequest request, List<DataField> results, Exception error);

        String getFirstParameter(ExtractionRequest request) ;

        String getSecondParameter(ExtractionRequest request) ;
    }
}
