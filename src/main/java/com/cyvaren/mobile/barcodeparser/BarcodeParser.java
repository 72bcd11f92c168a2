/*
 * Wraps a native barcode library, loaded when the class initializes, and sends strings to it as
 * encoded bytes. Parsing collects fields in a NativeResult that native callbacks fill, and turns a
 * nonzero error code into an exception.
 */
package com.cyvaren.mobile.barcodeparser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BarcodeParser {
	private final Codec codec;

	public enum Symbology {
		PDF417,
		QR,
		CODE39;

		/**
		 * Unknown names make valueOf throw IllegalArgumentException.
		 */
		private static Symbology[] valuesOf(String... names) {
			Symbology[] symbologies = new Symbology[names.length];
			for (int i = 0; i < names.length; ++i) {
				symbologies[i] = valueOf(names[i]);
			}
			return symbologies;
		}
	}

	public BarcodeParser() {
		codec = new Utf8Codec();
	}

	static {
		System.loadLibrary("barcode_parser");
	}

	private native void nativeParse(byte[] data, byte[] aamvaVersion, NativeResult result);

	private native byte[] nativeGetSymbologies(byte[] bytes);

	private native boolean nativeHasBarcode(byte[] bytes);

	public Map<String, String> parse(byte[] data, String aamvaVersion) throws BarcodeParserException {
		NativeResult result = new NativeResult();
		nativeParse(data, codec.encode(aamvaVersion), result);
		// Any nonzero code is thrown instead of returning the collected fields.
		if (result.getErrorCode() != 0) {
			throw new BarcodeParserException(result.getErrorCode());
		}
		return result.asMap();
	}

	@Deprecated
	public Map<String, String> parse(String data, String aamvaVersion) throws BarcodeParserException {
		Codec encodingCodec;
		// Names with this prefix use Latin1Codec for the data instead of the default codec.
		if (aamvaVersion.startsWith("AfricanIDs/South Africa (ZAF) Driver License (2000) - Back/")) {
			encodingCodec = new Latin1Codec();
		} else {
			encodingCodec = codec;
		}
		return parse(encodingCodec.encode(data), aamvaVersion);
	}

	public Set<Symbology> getSymbologies(String data) {
		String symbologies = codec.decode(nativeGetSymbologies(codec.encode(data)));

		// Splitting an empty reply would give one empty name, which valueOf rejects.
		if (symbologies.isEmpty()) {
			return new HashSet<>(0);
		} else {
			// The native reply is space-separated, so "QR PDF417" gives {QR, PDF417}.
			return new HashSet<>(Arrays.asList(Symbology.valuesOf(symbologies.split(" "))));
		}
	}

	public boolean hasBarcode(String data) {
		return nativeHasBarcode(codec.encode(data));
	}
}
