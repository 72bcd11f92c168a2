package com.cyvaren.kmc.klo.logistics.data;

/** A field of a document: its type, value and whether the value is valid (with why not). */
public class Field {

    /** A kind of field, by name. */
    public static class FieldType {
        private final String name;

        public FieldType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final FieldType fieldType;
    private final String value;
    private final boolean valid = true;
    private String errorDescription;

    public Field(FieldType fieldType, String value) {
        this.fieldType = fieldType;
        this.value = value;
    }

    public FieldType getFieldType() {
        return fieldType;
    }

    public String getValue() {
        return value;
    }

    public boolean isValid() {
        return valid;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
