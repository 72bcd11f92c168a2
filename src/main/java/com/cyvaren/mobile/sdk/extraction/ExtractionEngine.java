package com.cyvaren.mobile.sdk.extraction;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import java.util.List;

/** Finds fields by name among extracted fields. */
public interface ExtractionEngine {
    /** The field of the given name in the list, or null when there is none. */
    DataField findField(String name, List<DataField> fields);
}
