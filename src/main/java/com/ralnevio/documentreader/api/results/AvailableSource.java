package com.ralnevio.documentreader.api.results;

/**
 * A source the text values were read from (MRZ, visual zone, barcode, chip...).
 */
public class AvailableSource {
    public int containerType;
    public String source;
    public int validityStatus;
}
