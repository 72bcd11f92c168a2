package com.cyvaren.mobile.sdk.pipeline;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import java.util.List;

/** The front and back fields of a request, and where a stage puts the confidence it rates them with. */
public interface DataFieldsSource {
    List<DataField> getFrontFields(ExtractionRequest request);

    List<DataField> getBackFields(ExtractionRequest request);

    void setConfidence(ExtractionRequest request, double confidence);
}
