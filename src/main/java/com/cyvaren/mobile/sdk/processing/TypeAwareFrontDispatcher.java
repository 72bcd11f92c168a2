/*
 * Front-side variant of TypeAwareDispatcher. It processes the request's front image holder and
 * records errors from handleError as the field error.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.mobile.sdk.localization.TypeNameLocalizer;
import com.cyvaren.mobile.sdk.context.ProcessingContext;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.extraction.ImageHolder;

import javax.inject.Inject;

public class TypeAwareFrontDispatcher extends TypeAwareDispatcher {
    @Inject
    public TypeAwareFrontDispatcher(ProcessingContext bus, TypeNameLocalizer nameResolver) {
        super(bus, nameResolver);
    }

    @Override
    public ImageHolder getImageHolder(ExtractionRequest request) {
        return request.getFrontImageHolder();
    }

    @Override public void handleError(ExtractionRequest request, Exception exception) {
        // TypeAwareBackDispatcher records its errors in the dispatch error slot instead.
        request.setFieldError(exception);
    }
}
