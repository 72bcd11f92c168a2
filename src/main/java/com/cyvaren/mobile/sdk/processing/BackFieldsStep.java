/*
 * Field-merge callback that offers the front fields as the primary input and the back fields as
 * the secondary input, each wrapped in a one-element list. It writes the merged list back as the
 * back fields.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.pipeline.FieldMergeHandler;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class BackFieldsStep implements FieldMergeHandler.FieldCallback
{
    @Inject public BackFieldsStep() {}

    @Override
    public List<List<DataField>> getPrimaryFields(ExtractionRequest request) {
        return Collections.singletonList(request.getFrontFields());
    }

    @Override
    public List<List<DataField>> getSecondaryFields(ExtractionRequest request) {
        return Collections.singletonList(request.getBackFields());
    }

    @Override
    public void setFields(ExtractionRequest request, List<DataField> fields, Exception exception) {
        // The exception goes to addError without a null check, and unlike FrontFieldsStep no ready
        // flag is set here.
        request.setBackFields(fields);
        request.addError(exception);
    }
}
