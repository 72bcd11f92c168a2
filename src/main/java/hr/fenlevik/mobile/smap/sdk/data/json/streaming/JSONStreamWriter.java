/*
 * Writes JSON tokens straight to an output stream and records the kind of the last token in state.
 * beginObject, beginArray and writeKey use that state to decide whether to put a comma first;
 * writeArray and writeValue drive these methods to write Java values. Ordinary string contents go
 * through an escaping filter, while structural tokens, keys and numbers are written unescaped. Two
 * kinds of string are expanded inline. A string starting with FILE_PREFIX is read through the
 * content resolver and written Base64-encoded. A cache key from CachingStringBuilder is copied
 * byte for byte from its file. Callers must issue begin and end calls in proper JSON nesting
 * order, because the writer does not check that they match.
 */
package hr.fenlevik.mobile.smap.sdk.data.json.streaming;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.Log;

import hr.telleza.android.AppConfig2;
import hr.fenlevik.mobile.smap.sdk.data.json.streaming.client.JsonStreamListener;
import hr.fenlevik.mobile.smap.sdk.data.streaming.StreamingException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class JSONStreamWriter {
	/**
	 * A string value that starts with this marker is treated as a content URI, namely the text
	 * after the marker, and the URI's content is streamed in place of the string.
	 */
	private static final String FILE_PREFIX = "\0" + AppConfig2.applicationId + "jsonrpc_fileasb64:";
	/**
	 * These token byte arrays are written through write2, so they bypass the escaping filter.
	 */
	private static final byte[] QUOTE = "\"".getBytes();
	private static final byte[] BRACE_OPEN = "{".getBytes();
	private static final byte[] BRACE_CLOSE = "}".getBytes();
	private static final byte[] BRACKET_OPEN = "[".getBytes();
	private static final byte[] BRACKET_CLOSE = "]".getBytes();
	private static final byte[] COMMA = ",".getBytes();
	private static final byte[] COLON_SPACE = ": ".getBytes();
	private static final byte[] NULL_BYTES = "null".getBytes();
	
	private OutputStream escapedOutput;
	private OutputStream output;
	private Context context;
	/**
	 * When false, cache-key strings are written as ordinary escaped text instead of being replaced
	 * by their file contents.
	 */
	private boolean base64Files = true;
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z", Locale.US);
	private StringBuilder debugLog;
	
	/**
	 * Puts a backslash before '"' and '\\' and writes control characters as \\u escapes. All other
	 * bytes pass unchanged. FilterOutputStream's array write calls write(int) per byte, so array
	 * writes are escaped too.
	 */
	private static class EscapingOutputStream extends FilterOutputStream {
		EscapingOutputStream(OutputStream output) {
			super(output);
		}
		
		@Override
		public void write(int b) throws IOException {
			if((b & 0xff) < 0x20) {
				out.write(String.format("\\u%04x", b).getBytes());
				return;
			}
			switch(b) {
				// A quote or backslash gets a backslash in front of it, e.g. a"b becomes a\"b.
				case '"':  
				case '\\': 
					super.write('\\');
					break;
			}
			super.write(b);		
		};
	}
	
	public JSONStreamWriter(OutputStream output) {
		this(null, output, null);
	}
	
	public JSONStreamWriter(Context context, OutputStream output) {
		this(context, output, null);
	}

	public JSONStreamWriter(Context context, OutputStream output, JsonStreamListener listener) {
		this(context, output, listener, true);
	}
	
	/**
	 * JsonStreamWriter
	 * 
	 * @param context can be null if you're not using streaming
	 */
	public JSONStreamWriter(Context context, OutputStream output, JsonStreamListener listener, boolean base64Files) {
		this.output = output;
		this.context = context;
		this.base64Files = base64Files;
		
		// Both streams share one underlying output; only writeRaw goes through the escaping
		// wrapper.
		this.escapedOutput = new EscapingOutputStream(output);
		if(AppConfig2.debugEnabled)
			this.debugLog = new StringBuilder(8192);
	}
	
	private static enum WriteState { 
		UNKNOWN, WRITE_KEY, OBJECT_BEGIN, OBJECT_END, ARRAY_BEGIN, ARRAY_END, WRITE_STRING, WRITE_NUMBER, 
		WRITE_BOOL, WRITE_NULL, WRITE_COMMA
	};
	
	/**
	 * UNKNOWN holds only before the first token, which is how the first object or array gets no
	 * leading comma.
	 */
	private WriteState state = WriteState.UNKNOWN;
	
	/**
	 * Reads the URI's content and writes it Base64-encoded straight to the raw output, inside the
	 * quotes that writeString puts around it.
	 */
	private void streamUri(String uri) throws StreamingException {
		if(AppConfig2.debugEnabled)
			Log.d("JSONStreamWriter", "streaming file: " + uri);
		InputStream input = null;
		Base64OutputStream output = null;
		try {
			input = context.getContentResolver().openInputStream(Uri.parse(uri));
			output = new Base64OutputStream(this.output, Base64.NO_CLOSE); // leaves the underlying stream open
			
			byte[] temp = new byte[16384];
			long len = 0;
			int read;
			while((read = input.read(temp)) != -1) {
				output.write(temp, 0, read);
				len += read;
			}
			if(AppConfig2.debugEnabled) {
				Log.d("JSONStreamWriter", "streaming finished, wrote " + len/1024 + " KB");
				debugLog.append("[" + uri + "]");
			}
		} catch(Exception e) {
			if(AppConfig2.debugEnabled)
				Log.e("JSONStreamWriter", "Error while streaming file", e);
			throw new StreamingException("Error while streaming file", e);
		} finally {
			if(output != null) {
				try {
					input.close();
					// Closing the Base64 stream emits its final encoded bytes; NO_CLOSE keeps the
					// shared output open for the rest of the document.
					output.close();
				} catch(IOException e) {
				}
			}
		}
	}
		
	/**
	 * Copies the file's bytes unchanged into the raw output, without escaping and without Base64
	 * encoding.
	 */
	private void streamFile(File file) throws StreamingException {
		if(AppConfig2.debugEnabled)
			Log.d("JSONStreamWriter", "streaming file: " + file.getPath());
		InputStream input = null;
		try {
			input = new BufferedInputStream(new FileInputStream(file));
			
			byte[] temp = new byte[16384];
			long len = 0;
			int read;
			while((read = input.read(temp)) != -1) {
				output.write(temp, 0, read);
				len += read;
			}
			if(AppConfig2.debugEnabled) {
				Log.d("JSONStreamWriter", "streaming finished, wrote " + len/1024 + " KB");
				debugLog.append("[" + file.getPath() + "]");
			}
		} catch(Exception e) {
			if(AppConfig2.debugEnabled)
				Log.e("JSONStreamWriter", "Error while streaming file", e);
			throw new StreamingException("Error while streaming file", e);
		} finally {
			if(input != null) {
				try {
					input.close();
				} catch(IOException e) {
				}
			}
		}
	}
	
	/**
	 * Only string contents take this escaped path; in debug mode the whole array is logged,
	 * whatever the offset and length are.
	 */
	private void writeRaw(byte[] data, int offset, int length) throws StreamingException {
		try {
			if(AppConfig2.debugEnabled) {
				debugLog.append(new String(data));
			}
			escapedOutput.write(data, offset, length);
		} catch(IOException e) {
    		throw new StreamingException("Error while writing bytes.", e);
		}
	}
	
    public void close() throws StreamingException {
    	if(AppConfig2.debugEnabled) {
    		Log.d("JSONStreamWriter", "written: " + debugLog.toString());
    	}
    	try {
    		output.close();
    	} catch(IOException e) {
    		throw new StreamingException("Error while closing output stream.", e);
    	}
    }
	
	/**
	 * Unescaped path for structural tokens, keys, numbers and literals.
	 */
	public void write2(byte[] data, int offset, int length) throws StreamingException {
		try {
			if(AppConfig2.debugEnabled) {
				debugLog.append(new String(data));
			}
			output.write(data, offset, length);
		} catch(IOException e) {
    		throw new StreamingException("Error while writing bytes.", e);
		}
	}
	
	/**
	 * Elements are separated here, but nested arrays and objects also check for a comma
	 * themselves. For [[1],[2]], after the first inner endArray the state is OBJECT_END, so
	 * writeComma writes "," and sets WRITE_COMMA; the following beginArray then calls writeComma,
	 * which writes nothing.
	 */
	public ArrayList writeArray(ArrayList array) throws StreamingException {
		beginArray();
		if(array != null) {
			for(int i = 0; i < array.size(); i++) {
				Object value = array.get(i);
				if(i != 0) 
					writeComma();
				writeValue(value);
			}
		}
		endArray();
		return array;
	}
	
	public void beginArray() throws StreamingException {
		// A comma is needed after any completed value, but not right after "{", "[", a key, or at
		// the very start.
		if(state != WriteState.OBJECT_BEGIN 
		&& state != WriteState.WRITE_KEY
		&& state != WriteState.ARRAY_BEGIN
		&& state != WriteState.UNKNOWN)
			writeComma();
		write2(BRACKET_OPEN, 0, BRACKET_OPEN.length);
		state = WriteState.ARRAY_BEGIN;
	}
	
	public void endArray() throws StreamingException {
		write2(BRACKET_CLOSE, 0, BRACKET_CLOSE.length);
		// OBJECT_END marks a finished value, so the next key, object or array gets a comma.
		state = WriteState.OBJECT_END;
	}
	
	public String writeBool(String value) throws StreamingException {
		// Only the exact lowercase words are accepted, so "True" is rejected; for these ASCII
		// words the character count equals the byte count passed as the length.
		if(!value.equals("true") && !value.equals("false"))
			throw new StreamingException("Received an invalid bool value: " + value);
		write2(value.getBytes(), 0, value.length());
		state = WriteState.WRITE_BOOL;
		return value;
	}
	
	public void writeComma() throws StreamingException {
		// Checking the state first makes repeated calls write only one comma.
		if(state != WriteState.WRITE_COMMA) {
			write2(COMMA, 0, COMMA.length);
			state = WriteState.WRITE_COMMA;
		}
	}
	
	/**
	 * A comma goes first unless this is the first key in an object. For {"a": 1, "b": 2}, the
	 * state after writing 1 is WRITE_NUMBER, so "b" gets a comma. The key bytes are not escaped.
	 */
	public String writeKey(String key) throws StreamingException {
		if(state != WriteState.OBJECT_BEGIN 
		&& state != WriteState.ARRAY_BEGIN) {
			writeComma();
		}
		write2(QUOTE, 0, QUOTE.length);
		byte[] keydata = key.getBytes();
		write2(keydata, 0, keydata.length);
		write2(QUOTE, 0, QUOTE.length);
		write2(COLON_SPACE, 0, COLON_SPACE.length);
		state = WriteState.WRITE_KEY;
		return key;
	}
	
	public void writeNull() throws StreamingException {
		write2(NULL_BYTES, 0, NULL_BYTES.length);
		state = WriteState.WRITE_NULL;
	}
	
	/**
	 * The text is written unquoted and is not checked.
	 */
	public String writeNumber(String number) throws StreamingException {
		byte[] data = number.getBytes();
		write2(data, 0, data.length);
		state = WriteState.WRITE_NUMBER;
		return number;
	}
	
	public void beginObject() throws StreamingException {
		if(state != WriteState.OBJECT_BEGIN 
		&& state != WriteState.ARRAY_BEGIN
		&& state != WriteState.WRITE_KEY
		&& state != WriteState.UNKNOWN)
			writeComma();
		write2(BRACE_OPEN, 0, BRACE_OPEN.length);
		state = WriteState.OBJECT_BEGIN;
	}
	
	public void endObject() throws StreamingException {
		write2(BRACE_CLOSE, 0, BRACE_CLOSE.length);
		state = WriteState.OBJECT_END;
	}
	
	public String writeString(String str) throws StreamingException {
		write2(QUOTE, 0, QUOTE.length);
		// The URI marker is honoured only when a context exists for the content resolver; without
		// one, the marked string is written as escaped text.
		if(str.startsWith(FILE_PREFIX) && context != null) {
			streamUri(str.substring(FILE_PREFIX.length()));
		} else if(base64Files && JsonStreamReader.isCacheKey(str)) {
			streamFile(JsonStreamReader.cacheKeyToFile(str));
		} else {
			byte[] data = str.getBytes();
			writeRaw(data, 0, data.length);
		}
		write2(QUOTE, 0, QUOTE.length);
		state = WriteState.WRITE_STRING;
		return str;
	}
	
	/**
	 * An ArrayList is matched before every other type. BigDecimal, Double, Float and Character are
	 * written as quoted strings. Calendar values are formatted with dateFormat. Any type not
	 * listed is written unquoted using its toString, e.g. Integer 5 becomes 5.
	 */
	public Object writeValue(Object value) throws StreamingException {
		if(value == null)
			writeNull();
		else if(value instanceof ArrayList)
			writeArray((ArrayList)value);
		else if(value instanceof Boolean) 
			writeBool(value.toString());
		else if(value instanceof BigDecimal 
			 || value instanceof String 
			 || value instanceof Double
			 || value instanceof Float
			 || value instanceof Character)
			writeString(value.toString());
		else if(value instanceof Calendar)
			writeString(dateFormat.format(((Calendar)value).getTime()));
		else if(value instanceof Byte) {
			// byte is serialized as a hex string of its last two digits
			String str = Integer.toHexString(((Byte)value).byteValue());
			// toHexString sign-extends, so (byte)-1 gives "ffffffff", which is cut to "ff";
			// (byte)10 gives "a", which stays one digit.
			if(str.length() > 2)
				str = str.substring(str.length() - 2);
			writeString(str);
		} else
			writeNumber(value.toString());
		return value;
	}
}
