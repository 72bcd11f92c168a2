package com.cyvaren.mobile.sdk.pipeline.names;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;

/**
 * What a name-swapping stage reads from and writes to a request: whether it applies, the name
 * fields of each side, and where its error goes.
 */
public interface NameFieldContract {

    /** The first, middle and last name fields of one side; setting one replaces the field of that name. */
    abstract class NameFieldsBase {
        public abstract DataField getFirstName();

        public abstract void setFirstName(DataField field);

        public abstract DataField getMiddleName();

        public abstract void setMiddleName(DataField field);

        public abstract DataField getLastName();

        public abstract void setLastName(DataField field);
    }

    boolean isApplicable(ExtractionRequest request);

    void setError(ExtractionRequest request, Exception exception);

    NameFieldsBase getFrontNameFields(ExtractionRequest request);

    NameFieldsBase getBackNameFields(ExtractionRequest request);
}
