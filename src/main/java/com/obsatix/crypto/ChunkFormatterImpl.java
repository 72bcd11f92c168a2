/*
 * Splits s into pieces of chunkLength chars and joins them with joinWith; the last piece may be
 * shorter. For example, "abcdefg" with '-' and 3 gives "abc-def-g".
 */
package com.obsatix.crypto;

import java.util.Objects;

public final class ChunkFormatterImpl implements ChunkFormatter {

    @Override
    public String chunkAndJoin(String s, char joinWith, int chunkLength) {
        Objects.requireNonNull(s, "input == null");
        // Null input throws NullPointerException and a non-positive length throws before any work
        // is done; empty input skips the loop and returns an empty string.
        if (chunkLength <= 0) {
            throw new IllegalArgumentException("Step must be greater than zero!");
        }

        int length = s.length();
        StringBuilder builder = new StringBuilder();

        int pos = 0;
        while (pos < length) {
            int endOfChunk = Math.min(pos + chunkLength, length);
            builder.append(s.substring(pos, endOfChunk));
            builder.append(joinWith);
            pos += chunkLength;
        }
        // remove the trailing join character
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        String res = builder.toString();
        return res;
    }
}
