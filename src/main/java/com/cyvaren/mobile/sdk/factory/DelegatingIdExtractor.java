/*
 * Wraps another IIdExtractor and passes calls through to it, but routes the completion callback
 * through notifyListener. extractFields rebuilds the parameters from the caller's values and swaps
 * in a listener that calls notifyListener. Subclasses can override that hook to inspect or change
 * the result or exception before the caller's own listener sees it. cancel is forwarded unchanged.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk.extract.id.AggregateException;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractionListener;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractionResult;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;
import com.cyvaren.mobile.sdk.extract.id.IdExtractionParameters;

public abstract class DelegatingIdExtractor
        implements IIdExtractor {

    private final IIdExtractor extractor;

    protected DelegatingIdExtractor(final IIdExtractor extractor) {
        this.extractor = extractor;
    }

    /**
     * By default the result and exception go unchanged to the listener in the caller's original
     * parameters. An override that does not call this leaves that listener uncalled.
     */
    protected void notifyListener(
            final IdExtractionParameters parameters,
            final IIdExtractionResult result,
            final AggregateException exception) {
        parameters.getExtractionListener().onExtractionComplete(result, exception);
    }

    /**
     * Cancels the current extraction session.
     */
    @Override
    public void cancel() {
        extractor.cancel();
    }


    @Override
    public void extractFields(final IdExtractionParameters parameters) {
        // Only the values read here reach the wrapped extractor, in this constructor order. The
        // image-processing listener is passed through as it is, while only the extraction listener
        // is replaced.
        extractor.extractFields(new IdExtractionParameters (
                parameters.getProjectName(),
                parameters.getIdType(),
                parameters.getFrontImage(),
                parameters.getFrontBarcodes(),
                parameters.getBackImage(),
                parameters.getBackBarcodes(),
                parameters.isProcessed(),
                parameters.getExtractFaceImage(),
                parameters.getExtractSignatureImage(),
                new IIdExtractionListener() {
                    @Override
                    public void onExtractionComplete(
                            final IIdExtractionResult result,
                            final AggregateException exception) {
                        notifyListener(parameters, result, exception);
                    }
                },
                parameters.getImageProcessingListener()
        ));
    }
}
