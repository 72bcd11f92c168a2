/*
 * Holds a byte array and provides static helpers that copy, join, slice and hex-encode byte
 * arrays. The range helpers return null on bad ranges instead of throwing, and the hex helpers
 * treat a null array as empty. An instance shares the caller's array unless it is built with
 * doCopy set. toString shows the contents only when AppConfig2.debugEnabled is set.
 */
package hr.telleza.android.utils;

import hr.telleza.android.AppConfig2;

public class ByteArray {
  private byte[] bytes;
  private static char[] hexChars = {};

  public ByteArray(byte[] bytes) {
    // Without a copy, changes made through either reference are visible to the other.
    this(bytes, false);
  }
  public ByteArray(byte[] bytes, boolean doCopy) {
    if (doCopy) {
      this.bytes = ByteArray.copy(bytes);
    } else {
      this.bytes = bytes;
    }
  }


  /**
   * A null src throws NullPointerException when its length is read.
   */
  public static byte[] copy(byte[] src) {
    byte[] dst = new byte[src.length];
    System.arraycopy(src, 0, dst, 0, src.length);

    return dst;
  }

  /**
   * A null array counts as empty with length 0, and a requested length longer than its array
   * returns null. For example, ({1,2,3}, 2, {9}, 1) gives {1,2,9}.
   */
  public static byte[] concatRange(byte[] b1, int b1len, byte[] b2, int b2len) {

    if (b1 == null) {
      b1 = new byte[0];
      b1len = 0;
    }
    if (b2 == null) {
      b2 = new byte[0];
      b2len = 0;
    }

    if (b1len > b1.length || b2len > b2.length) {
      return null;
    }

    byte[] result = new byte[b1len + b2len];
    System.arraycopy(b1, 0, result, 0, b1len);
    System.arraycopy(b2, 0, result, b1len, b2len);

    return result;
  }

  public static byte[] concat(byte[] b1, byte[] b2) {
    return concatRange(b1, b1 != null ? b1.length : 0, b2, b2 != null ? b2.length : 0);
  }

  /**
   * Every invalid argument gives null rather than an exception. For a 5-byte buffer, offset 3 with
   * length 2 returns bytes 3 and 4, while length 3 returns null.
   */
  public static byte[] subArray(byte[] buffer, int offset, int length) {
    if (offset < 0) {
      return null;
    }
    if (length < 0) {
      return null;
    }
    if (buffer == null) {
      return null;
    }
    if (buffer.length < (offset + length)) {
      return null;
    }
    if (length == 0) {
      return new byte[0];
    }
    byte[] result = new byte[length];
    System.arraycopy(buffer, offset, result, 0, length);
    return result;
  }


  public static String toHex(byte[] b) {
    if (b == null) {
      b = new byte[0];
    }
    return ByteArray.toHexRange(b, 0, b.length);
  }

  /**
   * The offset is clamped into 0..length and len is trimmed to fit. For a 4-byte array, offset 3
   * with len 5 encodes one byte as two characters, and a negative len gives an empty string.
   */
  public static String toHexRange(byte[] bytes, int offset, int len) {
    String hexStr = "";
    if (bytes == null) {
      return "";
    }
    if (offset < 0) {
      offset = 0;
    } else if (offset > bytes.length) {
      offset = bytes.length;
    }

    if (len + offset > bytes.length) {
      len = bytes.length - offset;
    }

    for (int i = offset; i < offset + len; i++) {
      // The high nibble is written before the low nibble. The & 0xF mask drops the sign bits that
      // >> copies from a negative byte, so (byte) 0xAB gives "A" then "B".
      hexStr += Integer.toHexString((bytes[i] >> 4) & 0xF).toUpperCase();
      hexStr += Integer.toHexString((bytes[i]     ) & 0xF).toUpperCase();
    }
    return hexStr;
  }


  public byte[] getBytes() {
    return this.bytes;
  }

  public int length() {
    // Returns -1 so a null array can be told apart from an empty one.
    return this.bytes == null ? -1 : this.bytes.length;
  }

  public String toString() {
    if (AppConfig2.debugEnabled) {
      if (this.bytes == null) {
        return "<null-released>";
      }

      // Arrays longer than 2000 bytes are replaced by a fixed message instead of being printed.
      if (this.bytes.length > 2000) {
        return "to large to display :)";
      }

      int bytesPerNewline = 200;
      int extraNewlines = this.bytes.length / bytesPerNewline;


      StringBuffer s = new StringBuffer(this.bytes.length * 2 + extraNewlines);

      for (int i = 0; i < this.bytes.length; i++) {
        int byteValue = this.bytes[i];
        char hexChar1 = ByteArray.hexChars[(byteValue & 0xF0) >> 4];
        char hexChar2 = ByteArray.hexChars[(byteValue & 0x0F)];

        s.append(hexChar1);
        s.append(hexChar2);

        // A newline follows the bytes at indices 200, 400 and so on.
        if (i > 0 && i % bytesPerNewline == 0) {
          s.append('\n');
        }
      }
     return s.toString();
    }

    return super.toString();
  }


}
