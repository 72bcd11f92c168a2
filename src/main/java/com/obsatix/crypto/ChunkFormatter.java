/*
 * Declares splitting a string into fixed-size groups joined by one character.
 */
package com.obsatix.crypto;

public interface ChunkFormatter {
 String chunkAndJoin(String input, char joinChar, int groupSize);
}
