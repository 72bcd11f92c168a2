/*
 * Collects text in a StringBuilder until the buffered length reaches the threshold, provided
 * caching is enabled and a context is present. At that point it spills the buffer into a new file
 * in the app cache directory. From then on, every append is written to that file as bytes instead
 * of to memory. toString closes the file stream and returns a cache key made of
 * JsonStreamReader.CACHE_PREFIX and the file path, or returns the plain text if no spill happened.
 * Once a spill has happened, toString ends the writing phase, because it closes the file stream.
 */
package hr.fenlevik.mobile.smap.sdk.data.json.streaming;

import android.content.Context;
import android.util.Log;

import hr.telleza.android.AppConfig2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CachingStringBuilder {
	private boolean cacheEnabled;
	private StringBuilder buffer;
	private Context context;
	private File cacheFile;
	private OutputStream cacheStream;
	private int threshold;
	
	public CachingStringBuilder(Context context, int threshold, boolean cacheEnabled) {
		this.context = context;
		this.threshold = threshold;
		this.cacheEnabled = cacheEnabled;
		buffer = new StringBuilder(threshold);
	}
	
	private void spillToCache() {
		// The file name is the current time in milliseconds; if that name is taken, underscores
		// are added until an unused name is found, e.g. "123", then "123_", then "123__".
		String cacheFileName = String.valueOf(System.currentTimeMillis());
		if(AppConfig2.debugEnabled)
			Log.d("CachingStringBuilder", "started caching to: " + cacheFileName);
		cacheFile = new File(context.getCacheDir(), String.valueOf(cacheFileName));
		if(cacheFile.exists()) {
			do {
				cacheFileName+="_";
				cacheFile = new File(context.getCacheDir(), cacheFileName);
			} while(cacheFile.exists());
		}
		try {
			cacheStream = new BufferedOutputStream(new FileOutputStream(cacheFile));
			// spill
			cacheStream.write(buffer.toString().getBytes());
			// cleanup
			buffer = null;
		} catch(Exception e) {
			if(AppConfig2.debugEnabled)
				Log.e("CachingStringBuilder", "error writing to cache file", e);
			// On failure the buffer is still intact and cacheFile is null, so appends continue in
			// memory and toString returns the buffered text; the next append attempts the spill
			// again because the buffer is still at or over the threshold.
			if(cacheStream != null) {
				try {
					cacheStream.close();
				} catch(IOException ignored) {}
				cacheStream = null;
			}
			cacheFile.delete();
			cacheFile = null;
		}
	}
	
	CachingStringBuilder appendChar(char ch) {
		if(cacheStream != null) {
			try {
				// ch is encoded with the same charset as appendString.
				cacheStream.write(String.valueOf(ch).getBytes());
			} catch(IOException e) {
				if(AppConfig2.debugEnabled)
					Log.e("CachingStringBuilder", "error writing to cache file", e);
			}
		} else {
			buffer.append(ch);
			// The length is checked after each append, so one long string can push the buffer well
			// past the threshold before the spill.
			if(cacheEnabled && buffer.length() >= threshold && context != null) {
				spillToCache();
			}
		}
		return this;
	}

	public CachingStringBuilder appendString(String str) {
		if(cacheStream != null) {
			try {
				cacheStream.write(str.getBytes());
			} catch(IOException e) {
				if(AppConfig2.debugEnabled)
					Log.e("CachingStringBuilder", "error writing to cache file", e);
			}
		} else {
			buffer.append(str);
			if(cacheEnabled && buffer.length() >= threshold && context != null)
				spillToCache();
		}
		return this;
	}
	
	@Override
	public String toString() {
		if(cacheStream != null) {
			try {
				cacheStream.close();
				cacheStream = null;
			} catch(Exception e) {
				throw new IllegalStateException("error closing cache file", e);
			}
		}
		// A non-null cacheFile means the spill succeeded, so the caller gets a key pointing to the
		// file instead of the text.
		return cacheFile != null ? JsonStreamReader.CACHE_PREFIX + cacheFile.getPath() : buffer.toString();
	};
}
