package com.cyvaren.mobile.barcodeparser;

import java.nio.charset.StandardCharsets;

/**
 * ISO-8859-1, one byte per character, for barcode text that is not UTF-8; null stays null.
 */
class Latin1Codec implements Codec {
    @Override
    public byte[] encode(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.ISO_8859_1);
    }

    @Override
    public String decode(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.ISO_8859_1);
    }
}
