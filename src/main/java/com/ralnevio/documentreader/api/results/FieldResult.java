package com.ralnevio.documentreader.api.results;

import java.util.ArrayList;
import java.util.List;

/**
 * One text field of the result (fieldType), its merged value, the statuses and each source's
 * value.
 */
public class FieldResult {
    public int fieldType;
    public int lcid;
    public int status;
    public int comparisonStatus = 2;
    public int validityStatus = 2;
    public String value;
    public List<IntTriple> comparisons = new ArrayList<>();
    public List<ValidityEntry> validities = new ArrayList<>();
    public List<FieldValue> values = new ArrayList<>();

    /**
     * The merged value; without one (a field built from values only), the first source value.
     */
    public String getValue() {
        if (value != null && !value.isEmpty()) return value;
        for (FieldValue fieldValue : values) {
            if (fieldValue != null && fieldValue.value != null) return fieldValue.value;
        }
        return value;
    }
}
