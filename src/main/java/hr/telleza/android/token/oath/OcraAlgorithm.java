package hr.telleza.android.token.oath;

import hr.telleza.android.utils.HexUtils;
import hr.telleza.android.utils.SecureCharSequence;

import java.math.BigInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * OCRA one-time password computation: builds the message the suite describes, HMACs it and
 * truncates the result to the suite's digit count.
 */
public abstract class OcraAlgorithm {

	/**
	 * Indexed by digit count, so suites may ask for 0 to 8 digits; more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[]		POWERS_OF_TEN	= {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000};

	// Validates the challenge against the question format of the data input part of the OCRA suite
	private static void validateChallenge(String data, String challenge) {
		// A null or empty challenge is always rejected.
		if (challenge == null || challenge.length() == 0) {
			throw new RuntimeException("Invalid challenge");
		}
		String value = data.toLowerCase();
		// The letter after the first 'q' gives the format, and the next two digits give the
		// length. For example, "qn08" means numeric with length 8, and the length must lie in
		// 4..64.
		int index = value.indexOf("q");
		if (index != -1) {
			// Query Question Data Input Format Length
			int questionFormatLength = Integer.parseInt(value.substring(index + 2, index + 4));
			// check questionFormatLength length
			if ((questionFormatLength < 4) || (questionFormatLength > 64)) {
				throw new RuntimeException("Invalid question length in OCRA suite");
			}
			String questionFormat = value.substring(index + 1, index + 2);

			if (questionFormat.equals("a")) {
				for (int i = 0; i < challenge.length(); i++) {
					char c = Character.toLowerCase(challenge.charAt(i));
					if( !( (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') ) ) 
						throw new RuntimeException("Invalid challenge format (alphanumeric expected)");
				}
			} else if (questionFormat.equals("n")) {
				for (int i = 0; i < challenge.length(); i++) {
					char c = challenge.charAt(i);
					if (!(c >= '0' && c <= '9')) {
						throw new RuntimeException("Invalid challenge format (numeric expected)");
					}
				}
			} else if (questionFormat.equals("h")) {
				for (int i = 0; i < challenge.length(); i++) {
					char c = Character.toLowerCase(challenge.charAt(i));
					if(!( (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') )) 
						throw new RuntimeException("Invalid challenge format (hexadecimal expected)");
				}
			} else {
				throw new RuntimeException("Invalid question format in OCRA suite");
			}
		}
	}

	/**
	 * @param ocraSuite - OCRA Suite Format - 'Suite', 'Crypto Function' and 'Data Input' delimited by ":"
	 * @param key
	 * @param counter - counter as a hexadecimal string
	 * @param challenge
	 * @param noPin - PIN hash (20 bytes; of 21 bytes the first one is skipped)
	 * @param sessionInformation
	 * @param timeStamp
	 * @param hexChallenge - encode the challenge according to the question format of the suite
	 * @return the OTP, left padded with zeros to the number of digits of the suite
	 */
	public static SecureCharSequence generateOtp(String ocraSuite, byte[] key, String counter, String challenge, byte[] noPin, String sessionInformation,
			Long timeStamp, boolean hexChallenge) {

		/**
		 * Step 0: Pre-process the OCRA Suite
		 * Step 1: Validate challenge format (if an challenge exists)
		 * Step 2: Generate byte array input for the crypto function in the byte[] C
		 * Step 3: The HMAC(string) function
		 * Step 4: Truncate OTP and convert it to string
		 */
		
		//Step 0: Pre-process the OCRA Suite

		// Build |C|Q|Pin Hash|Session Information|Timestamp| message structure
		//challenge question -> Q = max 128 bytes
		//PIN hash -> P = 20 bytes
		//Session Information -> S = 64 bytes
		//Timestamp -> T = 8 bytes
		//Counter -> C = 8 bytes
		
		String value = ocraSuite.toLowerCase();

		int ocraSuiteLength = ocraSuite.length();
		int counterLength = 0;
		int challengeQuestionLength = 0;
		int pinHashLength = 0;
		int sessionInformationLength = 0;
		int timeStampLength = 0;

		// The suite is "<algorithm>:<crypto function>:<data input>", e.g.
		// "OCRA-1:HOTP-SHA1-6:QN08". The lower-cased copy is parsed, while the original bytes go
		// into the message.
		String algorithm = value.substring(0, value.indexOf(":"));
		String cryptoFunction = value.substring(algorithm.length() + 1, value.indexOf(":", algorithm.length() + 1));
		String data = value.substring(value.lastIndexOf(":") + 1);
		
		//Step 1: Validate challenge format (if an challenge exists)
		// Check if the algorithm exists -> only OCRA-1 is supported
		if (!algorithm.equals("ocra-1")) {
			throw new RuntimeException("OCRA algorithm not supported");
		}

		// Get crypto algorithm (sha1, sha256 or sha512)
		String HmacAlgortithm;
		// Parse cryptoFunction
		if (cryptoFunction.indexOf("sha1") > 1) {
			HmacAlgortithm = "HmacSHA1";
		} else if (cryptoFunction.indexOf("sha256") > 1) {
			HmacAlgortithm = "HmacSHA256";
		} else if (cryptoFunction.indexOf("sha512") > 1) {
			HmacAlgortithm = "HmacSHA512";
		} else {
			throw new RuntimeException("HMAC function in OCRA suite not supported");
		}

		// Digits in OTP
		int digits = Integer.parseInt(cryptoFunction.substring(cryptoFunction.lastIndexOf('-') + 1));
		// figure out how many extra bytes need to be added to get the correct length C
		if (data.indexOf("c") != -1) {
			counterLength = 8;
		}

		if (data.indexOf("q") != -1) {
			validateChallenge(data, challenge);
			challengeQuestionLength = 128;
		}
		if (data.indexOf("p") != -1) {
			pinHashLength = 20;
		}
		if (data.startsWith("s") || data.indexOf("-s") != -1) {
			sessionInformationLength = 64;
		}
		if (data.indexOf("t") != -1) {
			timeStampLength = 8;

		}

		// Step 2: Generate a byte string for the crypto function (C)
		byte[] input = new byte[ocraSuiteLength + counterLength + challengeQuestionLength + pinHashLength + sessionInformationLength + timeStampLength + 1];
		byte[] ocraSuiteEncoded = ocraSuite.getBytes();

		// Copy the OCRA Suite
		System.arraycopy(ocraSuiteEncoded, 0, input, 0, ocraSuiteEncoded.length);

		// Copy the counter
		if (counterLength > 0 && counter != null && counter.length() > 0) {
			BigInteger bi = new BigInteger(counter, 16);
			byte[] bytes = bi.toByteArray();
			// skip the leading sign byte of BigInteger
			if (bytes.length == 9) {
				for (int i = 0; (i < 8) && (i < bytes.length); i++) {
					input[i + ocraSuiteLength + 1] = bytes[i + 1];
				}
			} else {
				// The counter is right-aligned big-endian in its 8-byte field, so "1a" lands in
				// the last byte.
				for (int i = 0; (i < 8) && (i < bytes.length); i++) {
					input[i + 8 - bytes.length + ocraSuiteLength + 1] = bytes[i];
				}
			}
		}

		// Copy state challenge question
		if (challengeQuestionLength > 0) {
			byte[] questionWithPadding;
			if (hexChallenge) {
				questionWithPadding = encodeChallenge(challenge, ocraSuite);
			}
			else
				questionWithPadding = challenge.getBytes();

			// The question is left-aligned and zero-padded to 128 bytes; longer input is cut at
			// 128.
			for (int i = 0; (i < 128) && (i < questionWithPadding.length); i++) {
				input[i + ocraSuiteLength + 1 + counterLength] = questionWithPadding[i];
			}
		}

		// Copy the PIN hash (20 bytes)
		if (pinHashLength > 0 && noPin != null && noPin.length > 0) {
			if (noPin.length == 21) {
				for (int i = 0; (i < 20) && (i < noPin.length); i++) {
					input[i + ocraSuiteLength + 1 + counterLength + challengeQuestionLength] = noPin[i + 1];
				}
			} else {
				for (int i = 0; (i < 20) && (i < noPin.length); i++) {
					input[i + ocraSuiteLength + 1 + counterLength + challengeQuestionLength] = noPin[i];
				}
			}
		}

		// Copy Session Information
		if ((sessionInformationLength > 0) && (sessionInformation != null) && (sessionInformation.length() > 0)) {
			byte[] sessionInformationBytes = sessionInformation.getBytes();
			for (int i = 0; (i < 64) && (i < sessionInformationBytes.length); i++) {
				input[i + ocraSuiteLength + 1 + counterLength + challengeQuestionLength + pinHashLength] = sessionInformationBytes[i];
			}
		}

		// Copy Time Stamp
		if (timeStampLength > 0 && timeStamp != null) {
			long timeStampBytes = timeStamp;
			byte[] timeStampInputBytes = new byte[8];

			// The timestamp is written big-endian, so 1 becomes seven zero bytes followed by 0x01.
			for (int i = 7; i >= 0; i--) {
				timeStampInputBytes[i] = (byte) timeStampBytes;
				timeStampBytes >>>= 8;
			}
			for (int i = 0; (i < 8) && (i < 8); i++) {
				input[i + ocraSuiteLength + 1 + counterLength + challengeQuestionLength + pinHashLength + sessionInformationLength] = timeStampInputBytes[i];
			}
		}
		
		//Step 3: The HMAC(string) function
		byte[] hash = computeHmac(HmacAlgortithm, key, input);

		//Step 4: Truncate OTP and convert it to string
		// keep only the lower 31 bits
		// this offset is always 0-15 (4bits)
		int offset = (hash[hash.length - 1]) & 0xf;
		// Four bytes from the offset, with the top bit cleared, give a non-negative int. The
		// largest offset, 15, still fits inside a 20-byte SHA1 hash.
		int code = ((hash[offset] & 0x7f) << 24) |
				((hash[offset + 1] & 0xff) << 16) |
				((hash[offset + 2] & 0xff) << 8) |
				(hash[offset + 3] & 0xff);
		
		
		// For example, code 1234567890 with 6 digits gives 567890, and 12345 is padded to
		// "012345".
		SecureCharSequence answer = SecureCharSequence.ofInt( code % POWERS_OF_TEN[digits] );
		if( answer.length() < digits ) {
			answer.padLeft('0', digits - answer.length());
		}
		
		return answer;
	}

	// Encodes the challenge according to the question format of the OCRA suite
	public static byte[] encodeChallenge(String challengeInput, String ocraSuite) {
		
		byte[] challengeEncoded = null;
		String value = ocraSuite.toLowerCase();
		// The format letter is the one after the last 'q' of the whole suite. 'n' converts decimal
		// to hex bytes, 'h' decodes hex, and anything else uses the string's default-charset
		// bytes.
		char questionFormat = value.charAt(value.lastIndexOf("q") + 1);
		if (questionFormat == 'n') {
			BigInteger challengeAsBigInt = new BigInteger(challengeInput, 10);
			String challengeAsHexString = challengeAsBigInt.toString(16);
			if ((challengeAsHexString.length() % 2) != 0)
				challengeAsHexString = challengeAsHexString + "0";
			challengeEncoded = HexUtils.fromHex(challengeAsHexString);
		} else if (questionFormat == 'h') {
			if ((challengeInput.length() % 2) != 0)
				challengeInput = challengeInput + "0";
			challengeEncoded = HexUtils.fromHex(challengeInput);
		} else {
			challengeEncoded = challengeInput.getBytes();
		}
		return challengeEncoded;
	}

	// Computes the HMAC of text with the given JCE Mac algorithm and raw key bytes
	public static byte[] computeHmac(String crypto, byte[] keyBytes, byte[] text) {
		// Any failure, including an unknown algorithm or an empty key, surfaces as
		// RuntimeException.
		try {
			Mac hmac;
			hmac = Mac.getInstance(crypto);
			SecretKeySpec macKey = new SecretKeySpec(keyBytes, "RAW");
			hmac.init(macKey);
			return hmac.doFinal(text);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
