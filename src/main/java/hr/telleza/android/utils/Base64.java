package hr.telleza.android.utils;

import java.io.ByteArrayOutputStream;

/**
 * Provides Base64 encoding and decoding.
 */
public class Base64 {
	private static final String base64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * Decodes a Base64 string into octets.
	 * <p>
	 * 
	 * @param base64String
	 *            a Base64 String to be decoded.
	 * @return An array containing the decoded data octets, or null if the
	 *         string is not a valid Base64 encoding.
	 */
	public static byte[] decode(String base64String) {
		// One group of four symbols fills these three bytes. They are written out only when the
		// fourth symbol arrives.
		byte[] cData = new byte[3]; // Temp buffer to hold decoded data.
		byte cByte; // Holds decoded data in temporary buffer.
		byte sixBits; // The 6 bits of data extracted from the Base64 encoded
						// string.
		int phase = 1; // Position of the current symbol within its group of
						// four (1-4).

		ByteArrayOutputStream baos = new ByteArrayOutputStream(
				base64String.length());
		int i = 0;
		// i is declared outside the loop so that its stop position can be checked after the loop
		// ends.
		for (i = 0; i < base64String.length(); i++) {
			char cBase64ValueToDecode = base64String.charAt(i);
			if (cBase64ValueToDecode >= 'A' && cBase64ValueToDecode <= 'Z') { // Isolate
																				// the
																				// 6
																				// bits
				sixBits = (byte) (cBase64ValueToDecode - 'A');
			} else if (cBase64ValueToDecode >= 'a' && cBase64ValueToDecode <= 'z') {
				// Lower-case letters follow the 26 capitals: 'a' (97) minus 'G' (71) gives 26, and
				// 'z' gives 51.
				sixBits = (byte) (cBase64ValueToDecode - 'G');
			} else if (cBase64ValueToDecode >= '0' && cBase64ValueToDecode <= '9') {
				// Digits follow at 52: '0' (48) plus 4 gives 52, and '9' gives 61.
				sixBits = (byte) (cBase64ValueToDecode + (byte) 4);
			} else if (cBase64ValueToDecode == '+') {
				sixBits = 62;
			} else if (cBase64ValueToDecode == '/') {
				sixBits = 63;
			} else if (cBase64ValueToDecode == '=') { // This is our pad
														// character,
				// so we're done.
				break;
			} else if (cBase64ValueToDecode == '\r' || cBase64ValueToDecode == '\n') {
				// Line breaks are skipped without advancing the phase, so the 76-character lines
				// from encode decode unchanged.
				continue;
			} else { // Bad Base64 encoded character, lets just return
						// null.
				return null;
			}

			// Now, lets insert the six bits into a byte array.
			// We should already know where to put it.
			switch (phase) {
			case 1:
				cByte = (byte) (sixBits << 2);
				cData[0] = cByte;
				break;
			case 2:
				// sixBits is never above 63, so this shift leaves only its top two bits, a value
				// from 0 to 3.
				cByte = (byte) (sixBits >>> 4); // Isolates first 2 bits by
												// shifting in zeros.
				cData[0] |= cByte; // We OR this with the highest 2 bits to
									// turn it on.

				cByte = (byte) ((sixBits & 0x0F) << 4); // Isolates the last 4
														// bits, and turns it
														// into the first 4
														// bits.
				// No OR, just assignment because this byte contains
				// the zeroes that the first byte needs.
				cData[1] = cByte;
				break;
			case 3:
				cByte = (byte) (sixBits >>> 2); // Shifts the first 4 bits over
												// to the last 4 bits.
				cData[1] |= cByte; // We OR this with the bits we have already
									// set to turn
				// them on.

				cByte = (byte) ((sixBits & 0x00000003) << 6); // Isolates the
																// last 2 bits,
																// and shifts
																// them over to
																// the first 2
																// bits.
				cData[2] = cByte;
				break;
			case 4:
				cByte = sixBits;
				cData[2] |= cByte; // We OR this with the 2 highest bits we have
									// already set.

				// Now, we want to insert this into our output stream.
				baos.write(cData, 0, 3);
				break;
			}
			if (phase < 4)
				++phase;
			else
				phase = 1;
		}

		// If we stopped before the end of the string, we have found the '='
		// padding. If we did reach the end of our data, and our phase is not
		// 1, the input ended in the middle of a group.

		// If we found the = broke out of our data...
		if (i < base64String.length()) {
			// The pad ends the scan at once. Characters after the required pad symbols are not
			// examined.
			switch (phase) {
			case 1: // Padding may not start a group of four.
				return null;
			case 2: // If we're at 2nd base-64 encoded symbol, that's no
					// good.
				// Just return null.
				return null;
			// Two symbols hold 12 bits, which is one whole byte. The remaining 4 bits are dropped.
			case 3:
				// Two symbols were read, so the padding must be "==".
				baos.write(cData, 0, 1);
				if (base64String.charAt(i) == '=' && i + 1 < base64String.length()
						&& base64String.charAt(i + 1) == '=')
					return baos.toByteArray();
				else
					return null;
			// Three symbols hold 18 bits, which is two whole bytes. The remaining 2 bits are
			// dropped.
			case 4:
				// Three symbols were read, so the padding must be "=".
				baos.write(cData, 0, 2);
				if (base64String.charAt(i) == '=')
					return baos.toByteArray();
				else
					return null;
			}

		} else { // We reached the end of our string.
			// Empty input, or input of only line breaks, ends here in phase 1 and yields an empty
			// array.
			if (phase == 1) // All good, we have no data left over.
				return baos.toByteArray();
			else
				// Data is left over, so the input is incomplete.
				return null;
		}

		// Reached only for a phase outside 1-4, which the loop never produces. It is needed
		// because the switch has no default.
		return null;
	}

	/**
	 * Encodes an array of octets in Base64 form. Base64 data will be wrapped
	 * to 76 characters per line.
	 * <p>
	 * 
	 * @param octect
	 *            the data to encode
	 * @return The Base64 encoded String, empty if the array was empty.
	 */
	public static String encode(byte[] octect) {
		return encodeInternal(octect, true);
	}

	/**
	 * Encodes an array of octets in Base64 form. Base64 data will not be wrapped
	 * to 76 characters per line.
	 * <p>
	 * 
	 * @param octect
	 *            the data to encode
	 * @return The Base64 encoded String, empty if the array was empty.
	 */
	public static String encodeNoWrap(byte[] octect) {
		return encodeInternal(octect, false);
	}

	/**
	 * Every three input bytes become four symbols. A final one or two bytes become four symbols
	 * padded with "=". A null array throws, and an empty one gives "".
	 */
	private static String encodeInternal(byte[] octect, boolean wrap) {
		char[] decoded = new char[4];
		int lineCount = 0; // Number of complete groups of four characters written
		int phase = 1; // Position of the current byte within its group of three (1-3).
		int prevBits = 0; // Holds the leftover bits from previous processing
							// phase.
		int bits = 0; // Hold the current 8 bits from the octet.
		int sixBits = 0; // Holds the lowest 6 bits that will be assigned to
							// decode[n].
		StringBuffer buffer = new StringBuffer((int) (octect.length * 1.4));

		for (int curbyte = 0; curbyte < octect.length; curbyte++) {
			bits = octect[curbyte];
			// This equals bits & 0xFF: -1 becomes 255, so the shifts below see an unsigned value.
			if (bits < 0)
				bits = (bits & 0x7F) + 128;
			switch (phase) {
			case 1: // no previous bits, take first 6 bits
				sixBits = bits >>> 2;
				decoded[0] = base64.charAt(sixBits);
				prevBits = bits & 3;
				break;
			case 2: // 2 bits already, grab the next 4 bits
				sixBits = prevBits << 4 | (bits >>> 4);
				decoded[1] = base64.charAt(sixBits);
				prevBits = bits & 0x0F;
				break;
			case 3: // 4 bits already, grab the next 2 bits
				sixBits = prevBits << 2 | (bits >>> 6);
				decoded[2] = base64.charAt(sixBits);
				sixBits = bits & 0x3F;
				decoded[3] = base64.charAt(sixBits);
				buffer.append(decoded);

				// If we need to chunk our data...
				lineCount++;
				if (wrap) {
					// 19 groups of four make 76 characters per line. A break follows every full
					// line, including a final one when the input length is a multiple of 57 bytes.
					// Padding groups are never counted.
					if (lineCount % 19 == 0)
						buffer.append("\r\n");
				}
				break;
			}
			if (phase < 3)
				++phase;
			else
				phase = 1;
		}

		// Now, we need to stick an "=" if we had a
		// previous number going on when we ran out of input.
		// If byte count was not a multiple of 3.
		if (phase == 2) {
			// prevBits holds 2 bits, so the index is 0, 16, 32 or 48.
			decoded[1] = base64.charAt(prevBits << 4); // 2 bits, just make the
														// other 4 0's

			// Put the padding characters in
			decoded[3] = '=';
			decoded[2] = '=';

			buffer.append(decoded);
		}

		else // 4 bits
		if (phase == 3) {
			// prevBits holds 4 bits, so the index is a multiple of 4 up to 60.
			decoded[2] = base64.charAt(prevBits << 2);
			decoded[3] = '=';
			buffer.append(decoded);
		}

		return buffer.toString();
	}

}
