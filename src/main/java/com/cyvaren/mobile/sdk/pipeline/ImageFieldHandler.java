/*
 * Extracts image fields for the request's country and type, blocking on the asynchronous
 * extractor. It calls setFields once per request, passing null fields and a null error when no
 * bitmap or type is available.
 */
package com.cyvaren.mobile.sdk.pipeline;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extraction.ImageFieldExtractor;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;

import java.util.List;

public class ImageFieldHandler extends CancellableHandler {

        private final ImageFieldExtractor extractor;
        private final ImageFieldCallback callback;
    public ImageFieldHandler(ImageFieldExtractor extractor, ImageFieldCallback callback) {

        this.extractor = extractor;
        this.callback = callback;
    }

    @Override
    public void handle(ExtractionRequest request) {
        String country = callback.getFirstParameter(request);
        String type = callback.getSecondParameter(request);
        Image image = callback.getImage(request);

        final Capture<List<DataField>> fields = new Capture<>();
        final Capture<Exception> error = new Capture<>();

        // Requires an image whose bitmap is set; a null country is passed through to the
        // extractor.
        if (hasBitmap(image) && type != null) {
            extractFields(country, type, image, fields, error);
        }
        callback.setFields(request, fields.get(), error.get());
    }

    /**
     * An Image object without a bitmap counts as missing.
     */
    private boolean hasBitmap(Image image) {
        return image != null && image.getImageBitmap() != null;
    }

    private void extractFields(
            String country,
            String type,
            Image image,
            final Capture<List<DataField>> fields,
            final Capture<Exception> error) {
        Task<Void> task = this.extractor.extract(country, type, image)
                .continueWith(new Continuation<List<DataField>, Void>() {
                    @Override
                    public Void then(Task<List<DataField>> task) throws Exception {
                        // Fields and error are exclusive here: a faulted task stores only its
                        // error, and a successful one stores only its result.
                        if (task.isFaulted()) {
                            error.set(task.getError());
                        } else {
                            fields.set(task.getResult());
                        }
                        return null;
                    }
                });

        try {
            // Blocks the handler thread until the continuation has run.
            task.waitForCompletion();
        } catch (InterruptedException e) {
            // An interrupted wait stores the InterruptedException; fields may then still be null.
            error.set(e);
        }
    }

    public interface ImageFieldCallback {

        Image getImage(ExtractionRequest request);

        void setFields(ExtractionRequest request, List<DataField> results, Exception error);

        String getFirstParameter(ExtractionRequest request) ;

        String getSecondParameter(ExtractionRequest request) ;
    }
}
