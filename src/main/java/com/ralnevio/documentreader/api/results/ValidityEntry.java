package com.ralnevio.documentreader.api.results;

/**
 * The validity status of a field's value from one source.
 */
public class ValidityEntry {
    public int status;
    public int containerType;
}
