package com.ralnevio.documentreader.api.results;

import java.util.ArrayList;
import java.util.List;

/**
 * The text container of a result: the overall statuses, the sources the values were read from and
 * one FieldResult per field type.
 */
public class TextResult {
    public int status = 2;
    public int comparisonStatus = 2;
    public int validityStatus = 2;
    public List<AvailableSource> availableSources = new ArrayList<>();
    public List<FieldResult> fields = new ArrayList<>();
    /**
     * An active result is still being filled by the capture loop; the parser hands results over
     * inactive.
     */
    private boolean active = true;

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The first field of the given type, or null.
     */
    public FieldResult getField(int fieldType) {
        for (FieldResult field : fields) {
            if (field != null && field.fieldType == fieldType) return field;
        }
        return null;
    }
}
