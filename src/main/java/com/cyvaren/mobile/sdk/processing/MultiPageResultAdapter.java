/*
 * Field merge callback. It hands the handler the request's primary and secondary page field lists,
 * then stores the merged list and the error back on the request.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.pipeline.FieldMergeHandler.FieldCallback;

import java.util.List;

import javax.inject.Inject;

public class MultiPageResultAdapter implements FieldCallback {
    @Inject
    public MultiPageResultAdapter() {
    }

    @Override
    public List<List<DataField>> getPrimaryFields(ExtractionRequest request) {
        return request.getPrimaryFields();
    }

    @Override
    public List<List<DataField>> getSecondaryFields(ExtractionRequest request) {
        return request.getSecondaryFields();
    }

    @Override
    public void setFields(ExtractionRequest request, List<DataField> fields,
        Exception exception) {
        request.setMultiPageFields(fields);
        request.setDispatchError(exception);

        // The ready flag is only ever raised here, never cleared. A null or empty merge leaves any
        // earlier value unchanged.
        if (fields != null && fields.size() > 0) {
            request.setFieldsReady(true);
        }
    }
}
