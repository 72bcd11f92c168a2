/*
 * Field-merge callback that merges the optional fields with the optional secondary fields. It
 * writes the result back as the optional fields and passes any exception to the error list.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.pipeline.FieldMergeHandler;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class OptionalFieldsStep implements FieldMergeHandler.FieldCallback
{
    @Inject public OptionalFieldsStep() {}

    @Override
    public List<List<DataField>> getPrimaryFields(ExtractionRequest request) {
        return Collections.singletonList(request.getOptionalFields());
    }

    @Override
    public List<List<DataField>> getSecondaryFields(ExtractionRequest request) {
        return Collections.singletonList(request.getOptionalSecondaryFields());
    }

    @Override
    public void setFields(ExtractionRequest request, List<DataField> fields, Exception exception) {
        // Overwrites the same optional fields that getPrimaryFields read, so a later
        // ResultStepHandler.hasResult check sees the merged list.
        request.setOptionalFields(fields);
        request.addError(exception);
    }
}
