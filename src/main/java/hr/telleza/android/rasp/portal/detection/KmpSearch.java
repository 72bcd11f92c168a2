/*
 * Finds the first occurrence of a byte pattern in a byte array, using the Knuth-Morris-Pratt
 * prefix table.
 */
package hr.telleza.android.rasp.portal.detection;

public abstract class KmpSearch {

    /**
     * For data {1,2,1,2,3} and pattern {1,2,3}, j reaches 3 at i=4, so it returns 2. No match
     * gives -1. An empty pattern with non-empty data throws on pattern[0].
     */
    public static int indexOf(byte[] data, byte[] pattern) {
        int[] failure = new int[pattern.length];

        int j = 0;
        for (int i = 1; i < pattern.length; i++) {
            while (j > 0 && pattern[j] != pattern[i]) {
                j = failure[j - 1];
            }
            if (pattern[j] == pattern[i]) {
                j++;
            }
            failure[i] = j;
        }

        j = 0;
        for (int i = 0; i < data.length; i++) {
            while (j > 0 && pattern[j] != data[i]) {
                j = failure[j - 1];
            }
            if (pattern[j] == data[i]) {
                j++;
            }
            if (j == pattern.length) {
                return i - pattern.length + 1;
            }
        }
        return -1;
    }
}
