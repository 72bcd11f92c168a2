/*
 * Turns a byte array into upper-case hexadecimal text, two characters per byte, and passes null
 * through as null.
 */
package hr.telleza.android.crypto2;

public final class HexUtil {
  private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

  public static String toHex(byte[] data) {
    if (data == null) {
      return null;
    }
    else {
      int dataByteCount = data.length;
      char[] hexData = new char[dataByteCount * 2];
      for (int i = 0; i < dataByteCount; i++) {
        int dataByte = data[i];
        int hexDataOffset = i * 2;
        // Masking before the shift drops sign extension. Byte 0xAB is the int -85, yet (-85 &
        // 0xF0) >>> 4 is 10 and -85 & 0xF is 11, giving "AB".
        hexData[hexDataOffset] = HexUtil.HEX_DIGITS[(dataByte & 0xF0) >>> 4];
        hexData[hexDataOffset + 1] = HexUtil.HEX_DIGITS[dataByte & 0xF];
      }

      return new String(hexData);
    }
  }
}
