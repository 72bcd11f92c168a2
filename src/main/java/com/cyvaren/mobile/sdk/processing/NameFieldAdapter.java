/*
 * Lets a name step read and replace the first, middle and last name fields of a request's front
 * and back field lists. It applies only when the classified back document has one exact type name.
 * Each side is wrapped in a NameFields view that finds fields by key through the extraction engine
 * and edits the list it was given. Errors reach the request only when they are non-null.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.classification.DocumentType;
import com.cyvaren.mobile.sdk.extraction.ExtractionEngine;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.pipeline.names.NameFieldContract;
import com.cyvaren.mobile.sdk.pipeline.names.NameFieldContract.NameFieldsBase;

import java.util.List;

import javax.inject.Inject;

public class NameFieldAdapter implements NameFieldContract {
    /**
     * This is compared with equals, so the back document name must match this text exactly,
     * including case and punctuation.
     */
    private static final String MEXICO_VOTER_BACK_TYPE =
        "Mexico (MEX) Voter Identification Card (2013-2014) - Back";

    private static final String FIRST_NAME_KEY = "FirstName";
    private static final String MIDDLE_NAME_KEY = "MiddleName";
    private static final String LAST_NAME_KEY = "LastName";

    private final ExtractionEngine extractor;

    @Inject
    public NameFieldAdapter(ExtractionEngine extractor) {
        this.extractor = extractor;
    }

    @Override
    public boolean isApplicable(ExtractionRequest request) {
        DocumentType backDocument = request.getBackDocumentType();

        // A missing back classification makes this false instead of throwing.
        return backDocument != null && backDocument.getName().equals(MEXICO_VOTER_BACK_TYPE);
    }

    @Override
    public void setError(ExtractionRequest request, Exception exception) {
        // A null exception is skipped, so an earlier field error on the request is not cleared.
        if (exception != null) {
            request.setFieldError(exception);
        }
    }

    @Override
    public NameFields getFrontNameFields(ExtractionRequest request) {
        // Each call wraps the current front list in a new view; the view holds no copy of its own.
        return new NameFields(request.getFrontFields());
    }

    @Override
    public NameFields getBackNameFields(ExtractionRequest request) {
        return new NameFields(request.getBackFields());
    }

    /**
     * The entry found for the key is removed and the new field is appended at the end, so the list
     * order changes. For example, [First, Last] after setFirstName(f) becomes [Last, f].
     */
    private void replaceField(List<DataField> fields, String key, DataField field) {
        fields.remove(findField(key, fields));
        fields.add(field);
    }

    private DataField findField(String key, List<DataField> fields) {
        // All lookups go through the engine, so key matching follows its findField rules.
        return extractor.findField(key, fields);
    }

    /**
     * Inner class so that its getters and setters can reach findField and replaceField, and
     * through them the outer extractor.
     */
    private class NameFields extends NameFieldsBase {
        private final List<DataField> fields;

        public NameFields(List<DataField> fields) {
            this.fields = fields;
        }

        @Override
        public DataField getFirstName() {
            return findField(FIRST_NAME_KEY, fields);
        }

        @Override
        public void setFirstName(DataField field) {
            replaceField(fields, FIRST_NAME_KEY, field);
        }

        @Override
        public DataField getMiddleName() {
            return findField(MIDDLE_NAME_KEY, fields);
        }

        @Override
        public void setMiddleName(DataField field) {
            replaceField(fields, MIDDLE_NAME_KEY, field);
        }

        @Override
        public DataField getLastName() {
            return findField(LAST_NAME_KEY, fields);
        }

        @Override
        public void setLastName(DataField field) {
            replaceField(fields, LAST_NAME_KEY, field);
        }
    }
}
