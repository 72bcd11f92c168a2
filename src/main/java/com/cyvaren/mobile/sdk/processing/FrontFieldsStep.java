/*
 * Field-merge callback that merges the front primary fields with the request's main fields and
 * stores the result as the main fields. Any exception goes to the error list.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.pipeline.FieldMergeHandler;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class FrontFieldsStep implements FieldMergeHandler.FieldCallback
{
    @Inject public FrontFieldsStep() {}

    @Override
    public List<List<DataField>> getPrimaryFields(ExtractionRequest request) {
        return Collections.singletonList(request.getFrontPrimaryFields());
    }

    @Override
    public List<List<DataField>> getSecondaryFields(ExtractionRequest request) {
        return Collections.singletonList(request.getFields());
    }

    @Override
    public void setFields(ExtractionRequest request, List<DataField> fields, Exception exception) {
        request.setFields(fields);
        request.addError(exception);
        // Front fields count as ready only when the merge returned at least one field; unlike
        // CroppedImageStep, the exception plays no part in this.
        if(fields != null && fields.size() > 0) {
            request.setFrontFieldsReady(true);
        }
    }
}
