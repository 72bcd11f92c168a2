/*
 * Back-side variant of the name-resolving dispatcher: it chooses which image holder of a request
 * gets processed and where errors are stored.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.mobile.sdk.localization.TypeNameLocalizer;
import com.cyvaren.mobile.sdk.context.ProcessingContext;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.extraction.ImageHolder;

import javax.inject.Inject;

public class BackDispatcher extends NameResolvingDispatcher {
    @Inject
    public BackDispatcher(ProcessingContext bus, TypeNameLocalizer nameResolver) {
        super(bus, nameResolver);
    }

    @Override
    public ImageHolder getImageHolder(ExtractionRequest request) {
        return request.getImageHolder();
    }

    @Override
    public void handleError(ExtractionRequest request, Exception exception) {
        // FrontDispatcher stores its errors in the dispatch error slot, but this back variant
        // stores them as a field error.
        request.setFieldError(exception);
    }
}
