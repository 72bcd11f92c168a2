package com.ralnevio.documentreader.api;

import com.ralnevio.common.references.ReflectionHelper;

import java.lang.reflect.Method;

/**
 * Decodes a WLT-compressed chip portrait through the optional decoder module, found by
 * reflection like the Bluetooth module. Without the module, or when it fails, the result is null
 * and the core is told the image could not be decoded.
 */
abstract class WltDecoderBridge {
    private static final String DECODER_CLASS = "com.ralnevio.wltdecoder.WltDecoder";

    public static String decodeWltImage(String base64Image) {
        if (base64Image == null) return null;
        try {
            Class<?> decoder = Class.forName(DECODER_CLASS);
            Method decode = ReflectionHelper.findMethod(decoder, "decode", String.class);
            Object result = ReflectionHelper.invokeMethod(null, decode, base64Image);
            return result instanceof String ? (String) result : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
