package com.cyvaren.mobile.sdk.extraction;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import java.util.List;

/** Merges a further list of extracted fields into the fields merged so far (null at first). */
public interface FieldMerger {
    List<DataField> mergeFields(List<DataField> merged, List<DataField> fields);
}
