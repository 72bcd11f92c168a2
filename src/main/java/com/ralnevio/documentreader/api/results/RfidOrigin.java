package com.ralnevio.documentreader.api.results;

/**
 * Where on the chip a value was read: data group, tag and entry.
 */
public class RfidOrigin {
    public int dg;
    public int dgTag;
    public int entryView;
    public int tagEntry;
}
