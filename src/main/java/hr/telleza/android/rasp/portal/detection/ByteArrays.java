/*
 * Joins two or more byte arrays into one new array, in the order they are passed.
 */
package hr.telleza.android.rasp.portal.detection;

public abstract class ByteArrays {
    public static byte[] concat(byte[] first, byte[] second, byte[]... rest) {
        // The total size is summed first, so the result is allocated once and each part is copied
        // once. A null part throws NullPointerException. If the combined length passes
        // Integer.MAX_VALUE, the int wraps and the allocation or a copy fails.
        int total = first.length + second.length;
        for (byte[] part : rest) {
            total += part.length;
        }
        byte[] result = new byte[total];
        System.arraycopy(first, 0, result, 0, first.length);
        int offset = first.length;
        System.arraycopy(second, 0, result, offset, second.length);
        offset += second.length;
        for (byte[] part : rest) {
            System.arraycopy(part, 0, result, offset, part.length);
            offset += part.length;
        }
        return result;
    }
}
