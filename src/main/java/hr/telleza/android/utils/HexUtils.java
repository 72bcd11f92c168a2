package hr.telleza.android.utils;

public abstract class HexUtils {

	/** Convert an array of 8 bit signed binary values to hex */
	public static String toHex(final byte[] b) {
		StringBuffer hexBuf = new StringBuffer((b != null) ? b.length * 2 : 0);
		for (int i = 0; (b != null) && (i < b.length); i++) {
			// Masking before the shift avoids sign extension: (byte) 0xAB gives "AB". Letters are
			// upper case, and null gives "".
			hexBuf.append(hexDigit((b[i] & 0xf0) >> 4));
			hexBuf.append(hexDigit((b[i] & 0x0f)));
		}
		return hexBuf.toString();
	}

	/** Convert the hex byte to a binary value */
	public static byte hexValue(final char c) {
		int value = (c & 0xff);
		if ((value >= '0') && (value <= '9')) {
			value = value - '0';
		} else if ((value >= 'a') && (value <= 'f')) {
			value = value - 'a' + 10;
		} else if ((value >= 'A') && (value <= 'F')) {
			value = value - 'A' + 10;
		} else {
			// -1 marks a character that is not a hex digit.
			return (byte) -1;
		}
		return (byte) value;
	}

	/** Convert a string of 8 bit hex values to an array of bytes */
	public static byte[] fromHex(String s) {
		String fixed = "";
		// An odd-length string gets a leading zero, so "abc" gives 0x0A, 0xBC. A null string
		// throws.
		if (s.length() % 2 == 1) {
			fixed = "0" + s;
		} else {
			fixed = s;
		}

		byte[] b = new byte[(fixed.length() + 1) / 2];
		for (int i = 0; i < fixed.length(); i += 2) {
			b[i / 2] = (byte) (hexValue(fixed.charAt(i)) << 4 | hexValue(fixed.charAt(i + 1)));
		}
		return b;
	}

	/**
	 * Generates an Hex string representation of the given long number
	 */
	public static String longToHex(final long longNumber) {
		StringBuffer hexBuf = new StringBuffer();
		for (int i = 0; i < 8; i++) {
			// Writes the most significant byte first and always gives 16 characters: 255 gives
			// "00000000000000FF".
			long lastByte = (longNumber >>> (8 * (7 - i))) & 0xFF;
			hexBuf.append(hexDigit((int) (lastByte & 0xf0) >> 4));
			hexBuf.append(hexDigit((int) (lastByte & 0x0f)));
		}
		return hexBuf.toString();
	}

	/**
	 * Converts decimal value to Hex symbol
	 * 
	 * @param decVal
	 *            4-bit decimal value
	 * @return Hex symbol
	 */
	public static char hexDigit(int decVal) {
		// Expects 0 to 15. Values 10 to 15 map to 'A' to 'F'.
		int hexVal = (decVal > 9) ? decVal + 'A' - 10 : decVal + '0';
		return (char) hexVal;
	}
}
