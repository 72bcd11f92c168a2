package com.cyvaren.mobile.barcodeparser;

/**
 * Converts between Java strings and the bytes the native barcode parser reads and writes.
 */
interface Codec {
    byte[] encode(String text);

    String decode(byte[] bytes);
}
