/*
 * Pass-through that lets a data-fields consumer read the request's front and back fields and write
 * back a confidence value, with no checks or conversion of its own.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.pipeline.DataFieldsSource;

import java.util.List;

import javax.inject.Inject;

public class ExtractedFieldsAccessor implements DataFieldsSource
{
    @Inject public ExtractedFieldsAccessor() {}

    @Override
    public List<DataField> getBackFields(ExtractionRequest request) {
        return request.getBackFields();
    }

    @Override
    public List<DataField> getFrontFields(ExtractionRequest request) {
        return request.getFrontFields();
    }

    @Override
    public void setConfidence(ExtractionRequest request, double confidence) {
        // The value is stored exactly as given; no range is enforced here.
        request.setConfidence(confidence);
    }
}
