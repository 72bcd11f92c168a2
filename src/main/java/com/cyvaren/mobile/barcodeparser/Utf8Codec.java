package com.cyvaren.mobile.barcodeparser;

import java.nio.charset.StandardCharsets;

/**
 * UTF-8; a null string or byte array stays null.
 */
class Utf8Codec implements Codec {
    @Override
    public byte[] encode(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String decode(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
