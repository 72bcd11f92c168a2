/*
 * Renders bytes as signed decimals, e.g. {1, -2} becomes "[ 1, -2 ]" and an empty array "[ ]".
 */
package com.obsatix.crypto;

public abstract class ByteArrayFormat {

    public static String formatBytes(byte[] bytes) {

        final StringBuilder builder = new StringBuilder();
        builder.append('[');
        for (Byte b : bytes) {
            builder.append(' ').append(b).append(',');
        }
        // Drops the trailing comma left by the last element.
        if (bytes.length > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append(" ]");

        return builder.toString();
    }

}
