/*
 * Holds characters in a char array that can be zeroed, exposed as a CharSequence. wipe zeroes the
 * array, drops it and marks the sequence wiped; afterwards length is -1, charAt throws,
 * subSequence returns null and toUtf8Bytes returns an empty array. padLeft, padRight and
 * removeLast zero the old array before swapping in a new one, and return this for chaining.
 * ofString, ofChars, ofBytes and ofLong build a new array, while wrap keeps the caller's array.
 */
package hr.telleza.android.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Arrays;

import hr.telleza.android.AppConfig2;

public class SecureCharSequence implements CharSequence {
  static final char[] DIGITS = {
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
  };

  /**
   * Becomes null only through wipe, or through copyOf of a sequence whose array was null.
   */
  private char[] chars;
  private boolean wiped = false;

  /**
   * Shared instance whose isWiped always returns true, so its length is -1 and every charAt
   * throws. wipe is a no-op, so other holders are unaffected.
   */
  public static SecureCharSequence EMPTY = new SecureCharSequence() {
    public boolean isWiped() {
      return true;
    }

    public void wipe() {

    }

    public String toString() {
      if (AppConfig2.debugEnabled) {
        return "<EMPTY> (false)";
      }

      return super.toString();
    }
  };

  public static SecureCharSequence copyOf(SecureCharSequence input) {
    SecureCharSequence copy;
    // EMPTY is detected by identity and returned as is. Any other input gets a fresh array, and
    // its wiped flag is copied along.
    if (input == SecureCharSequence.EMPTY) {
      copy = SecureCharSequence.EMPTY;
    } else {
      char[] data = null;
      if (input.chars != null) {
        int len = input.chars.length;
        data = new char[len];
        System.arraycopy(input.chars, 0, data, 0, len);
      }
      copy = new SecureCharSequence(data);
      copy.wiped = input.wiped;
    }
    return copy;
  }

  private SecureCharSequence() {
    this(new char[0]);
  }

  private SecureCharSequence(char[] data) {
    this.chars = data;
  }

  /**
   * Unlike EMPTY, this is a new, non-wiped sequence of length 0.
   */
  public static SecureCharSequence empty() {
    return SecureCharSequence.wrap(new char[0]);
  }

  /**
   * Writes the decimal digits of the value into the buffer, ending just before the given position.
   */
  static void writeDigits(long value, int position, char[] buffer) {
    int currentPos = position;
    long num = value;
    char sign = 0;
    // -Long.MIN_VALUE overflows back to a negative value, which is why ofLong never passes that
    // value in.
    if (num < 0) {
      num = -num;
      sign = '-';
    }

    // Generate two digits per iteration
    while (num > Integer.MAX_VALUE) {
      long q = num / 100;
      // The shift sum is q*64 + q*32 + q*4 = q*100. For example, 12345678901 gives q = 123456789
      // and r = 1, which writes '0' then '1' as the last two digits.
      int r = (int) (num - (((q << 6) + (q << 5) + (q << 2)))); // r = num - q * 100

      buffer[currentPos - 1] = DIGITS[r % 10];
      currentPos -= 2;
      buffer[currentPos] = DIGITS[r / 10];
      num = q;
    }

    int intNum = (int) num;
    // Reduces the value to below 65536 so that the multiply-and-shift division below stays within
    // 32 unsigned bits.
    while (intNum >= 65536) {
      int q = intNum / 100;
      int r = (intNum - (((q << 6) + (q << 5) + (q << 2)))); // r = intNum - q * 100

      buffer[currentPos - 1] = DIGITS[r % 10];
      currentPos -= 2;
      buffer[currentPos] = DIGITS[r / 10];

      intNum = q;
    }

    // intNum <= 65535
    while (true) {
      // Multiplying by 52429 and shifting right by 19 divides by ten for this range. For example,
      // 1234 * 52429 = 64697386, and 64697386 >>> 19 gives 123.
      int q = (intNum * 52429) >>> (16 + 3); // q = intNum / 10
      int r = intNum - ((q << 3) + (q << 1)); // r = intNum - q * 10

      int digitPos = currentPos - 1;
      buffer[digitPos] = DIGITS[r];

      // The sign goes just before the leading digit. So position must be the end index, and the
      // buffer must have room for every digit plus the sign.
      if (q == 0) {
        if (sign != 0) {
          currentPos -= 2;
          buffer[currentPos] = sign;
        }
        return;
      }
      intNum = q;
      currentPos = digitPos;
    }
  }

  /**
   * Returns number of digits required to represent given number.
   */
  static int digitCount(long num) {
    // Expects a non-negative number. For example, 999 gives 3 and 1000 gives 4, and anything from
    // 10^18 up gives 19, the digit count of Long.MAX_VALUE.
    long power = 10;
    for (int i = 1; i < 19; i++) {
      if (num < power) {
        return i;
      }
      power *= 10;
    }
    return 19;
  }

  public static byte[] toUtf8Bytes(SecureCharSequence charSequence) {
    byte[] utf8Bytes = null;

    // A null sequence gives null, and a wiped one gives an empty array.
    if (charSequence == null) {
      return null;
    } else if (charSequence.isWiped()) {
      return new byte[0];
    }

    try {
      final CharBuffer charOutBuffer = CharBuffer.wrap(charSequence.getChars()); // input data
      final Charset charset = Charset.forName("UTF-8"); // output encoding

      final CharsetEncoder encoder = charset.newEncoder(); // encoding helper

      // UTF-8's maxBytesPerChar is 3, so the buffer holds the worst case of three bytes per char.
      byte[] byteArray = new byte[(int) (charSequence.length() * encoder.maxBytesPerChar())]; // output array

      ByteBuffer outBuffer = ByteBuffer.wrap(byteArray); // output buffer
      ((Buffer) outBuffer).rewind(); // reset position to 0
      encoder.encode(charOutBuffer, outBuffer, false); // output data -> outBuffer
      byteArray = outBuffer.array();

      // copy outByteArray to newly allocated utf8Bytes
      utf8Bytes = new byte[outBuffer.position()];
      // Only the bytes actually written are copied out, up to the buffer's position. The larger
      // work buffer is then zeroed.
      System.arraycopy(byteArray, 0, utf8Bytes, 0, utf8Bytes.length);
      Arrays.fill(byteArray, (byte) 0); // wipe unused bytes
    } catch (Exception e) {
      // If encoding fails, each char's low 8 bits are kept, one byte per char.
      int len = charSequence.length();
      utf8Bytes = new byte[len];
      for (int i = 0; i < len; i++) {
        utf8Bytes[i] = (byte) (charSequence.charAt(i) & 0xFF);
      }
    }

    return utf8Bytes;
  }

  public static SecureCharSequence ofInt(int num) {
    return ofLong(num);
  }

  public static SecureCharSequence ofLong(long num) {
    // Long.MIN_VALUE gives an empty, non-wiped sequence rather than digits.
    if (num == Long.MIN_VALUE) {
      return new SecureCharSequence(new char[]{});
    }
    // A negative number gets one extra slot for the minus sign; for example, -42 uses
    // digitCount(42) + 1 = 3 chars.
    final int size = num < 0 ? (SecureCharSequence.digitCount(-num) + 1) : SecureCharSequence.digitCount(num);
    char[] buffer = new char[size];
    SecureCharSequence.writeDigits(num, size, buffer);

    return new SecureCharSequence(buffer);
  }

  public static SecureCharSequence ofChars(CharSequence charSequence) {
    char[] data;

    if (charSequence == null) {
      data = new char[]{};
    } else {
      data = new char[charSequence.length()];

      for (int i = 0; i < data.length; i++) {
        data[i] = charSequence.charAt(i);
      }
    }

    return new SecureCharSequence(data);
  }

  public static SecureCharSequence ofString(String str) {
    char[] newValue = (str == null ? new char[]{} : str.toCharArray());

    return new SecureCharSequence(newValue);
  }

  public static SecureCharSequence ofBytes(byte[] str, int offset, int len) {
    char[] newValue;
    if (str == null) throw new NullPointerException();
    if (len < 0 || offset < 0 || offset + len > str.length)throw new IndexOutOfBoundsException();
    newValue = new char[len];
    for (int i = 0; i < len; i++) {
      // Each byte becomes a char from 0 to 255, so the inverse is the fallback path of
      // toUtf8Bytes.
      newValue[i] = (char) (str[i + offset] & 0xFF);
    }

    return new SecureCharSequence(newValue);
  }

  public static SecureCharSequence wrap(char[] userChars) {
    // The caller's array is kept, not copied, so a later wipe zeroes the caller's array too.
    if (userChars == null) throw new NullPointerException();

    return new SecureCharSequence(userChars);
  }

  public SecureCharSequence removeLast() {
    // A wiped or empty sequence is returned unchanged.
    if (!this.isWiped() && this.length() > 0) {
      char[] newValue = new char[this.length() - 1];
      System.arraycopy(this.chars, 0, newValue, 0, this.length() - 1);
      Arrays.fill(this.chars, '\00');
      this.chars = newValue;
    }
    return this;
  }

  public char charAt(int index) {
    // A wiped sequence has length -1, so every index throws.
    if (index < 0 || index >= this.length()) {
      throw new IndexOutOfBoundsException("Index: " + index + ", Buffer length: " + this.length());
    }

    return this.chars[index];
  }

  /**
   * Returns the live array, not a copy, so writes show up here and wipe zeroes it. It returns null
   * after wipe.
   */
  public char[] getChars() {
    return this.chars;
  }

  /** The PIN characters, as the token calls take them (String.valueOf(getValue())). */
  public char[] getValue() {
    return getChars();
  }

  public boolean isWiped() {
    return this.wiped;
  }


  /**
   * Builds a longer array and zeroes the old one before swapping. For example, "42".padLeft('0',
   * 3) gives "00042".
   */
  public SecureCharSequence padLeft(char padChar, int num) {
    if (!this.isWiped()) {
      char[] newValue = new char[this.length() + num];
      Arrays.fill(newValue, padChar);
      System.arraycopy(this.chars, 0, newValue, num, this.length());
      Arrays.fill(this.chars, '\00');
      this.chars = newValue;
    }

    return this;
  }

  public SecureCharSequence padRight(char padChar, int num) {
    if (!this.isWiped()) {
      char[] newValue = new char[this.length() + num];
      Arrays.fill(newValue, padChar);
      System.arraycopy(this.chars, 0, newValue, 0, this.length());
      Arrays.fill(this.chars, '\00');
      this.chars = newValue;
    }

    return this;
  }

  public void wipe() {
    if (this.chars != null) {
      Arrays.fill(this.chars, '\00');
      this.chars = null;
    }
    this.wiped = true;
  }

  public int length() {
    // -1 is the marker that tells callers the sequence has been wiped.
    return this.isWiped() ? -1 : this.chars.length;
  }

  public CharSequence subSequence(int startIndex, int endIndex) {
    // The result is a new sequence with its own array, so wiping either one leaves the other
    // intact.
    if (this.isWiped()) {
      return null;
    } else if (startIndex < 0) {
      throw new IndexOutOfBoundsException("Start: " + startIndex + ", End: " + endIndex + " Buffer length: " + this.length());
    } else if (endIndex > this.length()) {
      throw new IndexOutOfBoundsException("Start: " + startIndex + ", End: " + endIndex + " Buffer length: " + this.length());
    } else if (startIndex > endIndex) {
      throw new IndexOutOfBoundsException("Start: " + startIndex + ", End: " + endIndex + " Buffer length: " + this.length());
    }

    int newLength = endIndex - startIndex;
    char[] newValue = new char[newLength];
    System.arraycopy(this.chars, startIndex, newValue, 0, newLength);
    return new SecureCharSequence(newValue);
  }

  /**
   * Debug builds print the characters followed by the wiped flag, for example "123 (false)". Other
   * builds fall back to Object.toString.
   */
  public String toString() {
    if (AppConfig2.debugEnabled) {
      StringBuffer sb = new StringBuffer(this.chars != null ? (9 + this.chars.length) : 20);
      if (this.chars == null) {
        sb.append("(null)");
      } else {
        sb.append(this.chars);
      }
      sb.append(" (").append(this.wiped).append(')');
      return sb.toString();
    }

    return super.toString();
  }

}
