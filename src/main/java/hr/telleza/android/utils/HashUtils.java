package hr.telleza.android.utils;

import android.util.Log;

import hr.telleza.android.AppConfig2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class HashUtils {

	/**
	 * Computes SHA-1 hash of the given data
	 * 
	 * @param length
	 *            Length of output digits
	 * @param input
	 *            first value to hash
	 * @param data
	 *            data to hash
	 * @return decimal string representation of requested length
	 */
	public static String hash(int length, String input, Object[] data) {
		// 'n' is neither 'a' nor 'h', so the result is decimal digits.
		return hashWithAlgorithm(length, input, data, "SHA-1", 'n');
	}
	
	/**
	 * @param length
	 *            - Char length of requested output.
	 * @param input 
	 * 			  - Input to compute.
	 * @param data
	 *            - Further data to compute, nested arrays are hashed recursively.
	 * @param algorithm
	 *            - message digest algorithm to be used (see: {@link MessageDigest}).
	 * @param type Type of return data ('a' or 'h' for hex, otherwise decimal)
	 * 
	 * @return hash, or null if the length is negative or the algorithm is unavailable
	 */
	public static String hashWithAlgorithm(int length, String input, Object[] data, String algorithm, char type) {
		String hashData = null;

		if (length < 0) {
			return null;
		}

	    MessageDigest digest;
		try {
			digest = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}

		// input is always hashed before data, so swapping them changes the result.
		updateDigest(new Object[] { input }, digest, 1);

		updateDigest(data, digest, 1);

		byte[] rawtCode = digest.digest();

		if (type == 'a' || type == 'h') {
			// Two hex characters per byte, rounded up: length 5 takes 3 bytes, giving 6 characters
			// cut to 5. SHA-1 has 20 bytes, so at most 40 characters come back.
			int charCount = (length + 1) / 2;
			rawtCode = ByteArray.subArray(rawtCode, 0, Math.min(charCount, rawtCode.length));
			hashData = HexUtils.toHex(rawtCode);
			if (hashData.length() > length) {
				hashData = hashData.substring(0, length);
			}
		} else {
			hashData = toDecimalDigits(rawtCode, length);
		}
		
		if (AppConfig2.debugEnabled) {
			Log.d("UTILS_HASH", "calculateMacInput retval = : " + hashData);
		}

		return hashData;
	}

	/**
	 * Transforms the given hash data to decimal digits
	 */
	public static String toDecimalDigits(byte[] rawtCode, int length) {
		
		String hashData = null;
		
		// Each block of 5 digest bytes gives 10 digits. Length 12 reads bytes 0-9 and keeps 10 + 2
		// digits. A length needing more blocks than the digest has throws, and so does a negative
		// one. Length 0 still reads one block and returns "".
		byte[] rawtOut = new byte[length];

		// Generate specified number of digits
		int numBlocks = ((length - 1) / 10) + 1;
		int decodePosition = 0;
		for (int i = 0; i < numBlocks; i++) {
			// Get five bytes = 40 bits to decode
			long value = 0;
			for (int j = 0; j < 5; j++) {
				value = (value << 8) | (rawtCode[i * 5 + j] & 0xff);
			}

			// Generate next all ten digits
			for (int j = 0; j < 10; j++) {
				if (decodePosition >= length) {
					break;
				}
				// Digits are taken lowest first, so each 40-bit block gives only the last ten
				// decimal places of its value.
				rawtOut[decodePosition] = (byte) ('0' + (value % 10));
				decodePosition++;
				value = value / 10;
			}
		}

		try {
			hashData = new String(rawtOut, "UTF-8");
		} catch (Exception e) {
			hashData = null;
		}
		
		if (AppConfig2.debugEnabled) {
			Log.d("UTILS_HASH", "calculateMacInput retval = : " + hashData);
		}

		return hashData;
	}

	private static void updateDigest(Object[] data, MessageDigest digest, final int level) {
		// level only indents the debug log for nested arrays.
		for (int i = 0; i < ArrayUtils2.safeLength(data); i++) {
			if (data[i] == null) {
				// A null element hashes as the text null.
				digest.update("null".getBytes());
				if (AppConfig2.debugEnabled) {
					Log.d("UTILS_HASH", StringUtils2.padString("", level, '-', true) + " null");
				}
				continue;
			}
			// Nested arrays must be object arrays. A primitive array such as byte[] fails the
			// cast.
			if (data[i].getClass().isArray()) {
				HashUtils.updateDigest((Object[]) data[i], digest, level + 1);
			} else if (data[i] instanceof ByteArray) {
				digest.update(((ByteArray) data[i]).getBytes());
			} else if (data[i] instanceof SecureCharSequence) {
				digest.update(SecureCharSequence.toUtf8Bytes((SecureCharSequence) data[i]));
			} else {
				digest.update(StringUtils2.toByteArray(data[i].toString()));
				if (AppConfig2.debugEnabled) {
					Log.d("UTILS_HASH", StringUtils2.padString("", level, '-', true) + " " + data[i].toString());
				}
			}
		}
	}
}
