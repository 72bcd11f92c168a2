package hr.telleza.android.utils;

import java.nio.charset.StandardCharsets;

/**
 * Small text helpers.
 */
public final class StringUtils2 {

    private StringUtils2() {
    }

    /** The text trimmed; null stays null unless nullToEmpty, which gives "". */
    public static String trimString(String text, boolean nullToEmpty) {
        if (text == null) {
            return nullToEmpty ? "" : null;
        }
        return text.trim();
    }

    /** Pads text with padChar up to length, on the left or on the right; longer text is kept whole. */
    public static String padString(String text, int length, char padChar, boolean left) {
        String value = text == null ? "" : text;
        if (value.length() >= length) {
            return value;
        }
        StringBuilder pad = new StringBuilder(length - value.length());
        for (int i = value.length(); i < length; i++) {
            pad.append(padChar);
        }
        return left ? pad + value : value + pad;
    }

    /** The UTF-8 bytes of the text. */
    public static byte[] toByteArray(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
