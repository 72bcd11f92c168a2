/*
 * Drives a native text recognizer through an opaque handle that the constructor creates and
 * dispose releases. initializeWithConfiguration passes a configuration to it. It finds text lines
 * or recognizes the given fields in an image, and wraps each native result pointer in a Document.
 * The path-based overloads load a temporary image from a file and dispose of it even when a call
 * fails.
 */
package com.cyvaren.mobile.commonextractionengine.recognition;

import android.content.Context;

import com.cyvaren.android.abc.configuration.Configuration;
import com.cyvaren.android.abc.document.Document;
import com.cyvaren.android.abc.document.Field;
import com.cyvaren.android.abc.vrs.VrsImage;
import com.cyvaren.mobile.commonextractionengine.NativeLibrary;

import java.util.List;

public class TextRecognizer {
	static {
		NativeLibrary.load();
	}

	private static native long construct();

	private static native void destroy(long handle);

	private static native void initializeWithConfiguration(long handle, long configurationPtr);

	private static native long findTextLines(long handle, long imagePtr);

	private static native long recognizeText(long handle, long imagePtr, long[] fieldPtrs);

	public static native List<String> getFindConfigurationNames();

	public static native List<String> getRecognizeConfigurationNames();

	/**
	 * Converts the fields to their native pointers, keeping list order.
	 */
	private static long[] toPtrs(List<Field> fields) {
		int n = fields.size();
		long[] ptrs = new long[n];

		for (int i = 0; i < n; ++i) {
			ptrs[i] = fields.get(i).getPtr();
		}

		return ptrs;
	}

	/**
	 * Native handle. It is zero after dispose, and any later call passes zero to native code.
	 */
	private long ptr;

	public TextRecognizer(Context context) {
		ptr = construct();
	}

	public void dispose() {
		destroy(ptr);
		ptr = 0;
	}

	public void initializeWithConfiguration(Configuration configuration) {
		initializeWithConfiguration(ptr, configuration.getPtr());
	}

	public Document findTextLines(VrsImage src) {
		return new Document(findTextLines(ptr, src.getPtr()), false, true);
	}

	public Document recognizeText(VrsImage src, List<Field> fields) {
		return new Document(recognizeText(ptr, src.getPtr(), toPtrs(fields)), false, true);
	}

	public Document findTextLines(String srcPath) {
		VrsImage src = new VrsImage();
		try {
			src.fromFile(srcPath);
			return findTextLines(src);
		} finally {
			// Runs even when fromFile or the search throws, so the temporary image is always
			// freed.
			src.dispose();
		}
	}

	public Document recognizeText(String srcPath, List<Field> fields) {
		VrsImage src = new VrsImage();
		try {
			src.fromFile(srcPath);
			return recognizeText(src, fields);
		} finally {
			// Frees the temporary image on both success and failure, as in findTextLines.
			src.dispose();
		}
	}
}
