/*
 * Back-side variant of TypeAwareDispatcher. It processes the request's main image holder and
 * stores errors from handleError as the dispatch error.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.mobile.sdk.localization.TypeNameLocalizer;
import com.cyvaren.mobile.sdk.context.ProcessingContext;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.extraction.ImageHolder;

import javax.inject.Inject;

public class TypeAwareBackDispatcher extends TypeAwareDispatcher {
    @Inject
    public TypeAwareBackDispatcher(ProcessingContext bus, TypeNameLocalizer nameResolver) {
        super(bus, nameResolver);
    }

    @Override
    public ImageHolder getImageHolder(ExtractionRequest request) {
        return request.getImageHolder();
    }

    @Override public void handleError(ExtractionRequest request, Exception exception) {
        // BackDispatcher records the same kind of error as a field error instead.
        request.setDispatchError(exception);
    }
}
