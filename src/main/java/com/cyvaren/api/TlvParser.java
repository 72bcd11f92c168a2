package com.cyvaren.api;

/**
 * A reader of one TLV-encoded data group; parse reads the value (TlvReader).
 */
public interface TlvParser {
    void parse();
}
