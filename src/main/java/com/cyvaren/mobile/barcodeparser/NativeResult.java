/*
 * Holds the outcome of a native parse. Native code calls addField and setErrorCode, and the parser
 * reads the error code and the map afterwards.
 */
package com.cyvaren.mobile.barcodeparser;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.Map;

class NativeResult {
	private final static Charset UTF_8 = Charset.forName("UTF-8");
	private final static Charset ISO_8859_1 = Charset.forName("ISO-8859-1");

	/**
	 * Stays zero unless native code sets it, and the caller treats zero as success.
	 */
	private int errorCode = 0;
	private final Map<String, String> fields = new HashMap<>();

	// Called from native code
	@SuppressWarnings("unused")
	private void addField(byte[] key, byte[] value) {
		String keyString, valueString;
		keyString = decode(key);
		valueString = decode(value);
		// A repeated key overwrites the earlier value.
		fields.put(keyString, valueString);
	}

	// Strict UTF-8 first, falling back to ISO-8859-1 on invalid input
	private static String decode(byte[] bytes) {
		String result;
		try {
			// REPORT makes invalid UTF-8 throw instead of being replaced, so the fallback below
			// can run.
			CharsetDecoder decoder =
					UTF_8.newDecoder()
							.onMalformedInput(CodingErrorAction.REPORT)
							.onUnmappableCharacter(CodingErrorAction.REPORT);
			CharBuffer charBuffer = decoder.decode(ByteBuffer.wrap(bytes));
			result = charBuffer.toString();
		} catch (CharacterCodingException e) {
			// ISO-8859-1 maps every byte to a character, so this fallback cannot fail.
			result = new String(bytes, ISO_8859_1);
		}
		return result;
	}

	// Called from native code
	@SuppressWarnings("unused")
	private void setErrorCode(int value) {
		errorCode = value;
	}

	Map<String, String> asMap() {
		// Returns the live map, not a copy.
		return fields;
	}

	int getErrorCode() {
		return errorCode;
	}
}
