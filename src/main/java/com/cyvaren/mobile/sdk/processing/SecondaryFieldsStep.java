/*
 * Field-merge callback that merges the back primary and back secondary fields and stores the
 * result as the back fields.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.pipeline.FieldMergeHandler;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class SecondaryFieldsStep implements FieldMergeHandler.FieldCallback
{
    @Inject public SecondaryFieldsStep() {}

    @Override
    public List<List<DataField>> getPrimaryFields(ExtractionRequest request) {
        return Collections.singletonList(request.getBackPrimaryFields());
    }

    @Override
    public List<List<DataField>> getSecondaryFields(ExtractionRequest request) {
        return Collections.singletonList(request.getBackSecondaryFields());
    }

    @Override
    public void setFields(ExtractionRequest request, List<DataField> fields, Exception exception) {
        // Writes the same back-fields slot that BackFieldsStep writes, and BackFieldsStep also
        // reads that slot as its secondary input, so the order these steps run in decides the
        // stored value.
        request.setBackFields(fields);
        request.addError(exception);
    }
}
