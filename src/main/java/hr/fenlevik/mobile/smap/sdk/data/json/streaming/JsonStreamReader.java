package hr.fenlevik.mobile.smap.sdk.data.json.streaming;

import android.content.Context;
import android.util.Log;

import hr.telleza.android.AppConfig2;
import hr.fenlevik.mobile.smap.sdk.data.json.streaming.client.JsonStreamClient;
import hr.fenlevik.mobile.smap.sdk.data.streaming.StreamingException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A class for lazy parsing of an InputStream (that presumably contains streaming data received from the backend). File related methods only work
 * when there is a valid context.
 * 
 */
public class JsonStreamReader {
	/** Prefix used when caching large string values to a file cache. */
	static final String CACHE_PREFIX = '\0' + AppConfig2.applicationId + "stringcache_";

	/** Format used to parse the date string received from the backend, in the Calendar fields. */
	private SimpleDateFormat dateFormat;

	/** Input stream containing the data to be used as a source of the data. */
	private InputStream inputStream;

	/** The android app context. */
	private Context context;

	/** If true will cache large strings in the file system. */
	private boolean cacheEnabled;

	/** Pushback buffer used as a LIFO buffer. */
	private byte[] pushbackBuffer;

	/** Current index to a position in the pushback buffer, counting from last to first position. */
	private int pushbackIndex;

	/** Temporary buffer where we store bytes read from the stream. */
	private byte[] readBuffer;

	/** Limit within which to read the bytes in the read buffer. */
	private int readLimit;

	/** Position from where to read bytes in the read buffer. */
	private int readPos;

	/** Holds the bytes read from the stream, for debug purposes. */
	private StringBuilder readLog;

	/** Time at which reading started. */
	private long startTime = -1;

	/** Number of bytes read from the stream, for debug purposes. */
	private long bytesRead = 0;

	/** Collects non-ASCII bytes until the next ASCII byte is read, then they are converted to a String. */
	private ByteBuffer utf8Buffer = ByteBuffer.allocate(1024);

	/**
	 * Constructor that initializes the streaming JSON reader.
	 * 
	 * @param inputStream
	 *            The input stream that contains the data to be used when reading from the data source.
	 */
	public JsonStreamReader(InputStream inputStream) {
		// No context, so the string cache cannot use files.
		this(null, inputStream, null);
	}

	/**
	 * Constructor that initializes the streaming JSON reader.
	 * 
	 * @param context
	 *            The android app context.
	 * 
	 * @param inputStream
	 *            The input stream that contains the data to be used when reading from the data source.
	 */
	public JsonStreamReader(Context context, InputStream inputStream) {
		this(context, inputStream, null);
	}

	/**
	 * Constructor that initializes the streaming JSON reader.
	 * 
	 * @param context
	 *            The android app context.
	 * 
	 * @param inputStream
	 *            The input stream that contains the data to be used when reading from the data source.
	 * @param streamClient
	 *            The stream client (not used by this reader).
	 */
	public JsonStreamReader(Context context, InputStream inputStream, JsonStreamClient streamClient) {
		// Caching of long strings defaults to on.
		this(context, inputStream, streamClient, true);
	}

	/**
	 * Constructor that initializes the streaming JSON reader.
	 * 
	 * @param context
	 *            The android app context.
	 * 
	 * @param inputStream
	 *            The input stream that contains the data to be used when reading from the data source.
	 * 
	 * @param streamClient
	 *            The stream client (not used by this reader).
	 * 
	 * @param cacheEnabled
	 *            If set to true, long string segments within the JSON content will be cached in the file system.
	 */
	public JsonStreamReader(Context context, InputStream inputStream, JsonStreamClient streamClient, boolean cacheEnabled) {
		super();

		// The pattern is day-month-year hour:minute:second.millis followed by a numeric offset
		// such as "+0100". The instance is reused for every date this reader parses, and its time
		// zone is reset on each call.
		dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z", Locale.US);

		this.inputStream = inputStream;
		this.context = context;
		this.cacheEnabled = cacheEnabled;

		// The pushback buffer is empty when the index equals its length. It then holds up to 1024
		// bytes.
		pushbackIndex = 1024;
		pushbackBuffer = new byte[pushbackIndex];
		// One refill reads up to 16384 bytes. A short read just lowers readLimit.
		readBuffer = new byte[16384];
		// Both start at -1, so the first readByte sees readPos >= readLimit and fills the buffer.
		readPos = -1;
		readLimit = -1;

		if (AppConfig2.debugEnabled) {
			// Allocated only in debug mode. Every use of readLog is guarded by the same flag.
			readLog = new StringBuilder(8192);

			// Get the current time as the read start time
			startTime = System.currentTimeMillis();
		}
	}

	/**
	 * Returns the file referenced by the specified cache key.
	 * 
	 * @param cacheKey
	 *            The string representation of the reference to the cached string.
	 * 
	 * @return The file holding the cached value, or null if the cache key is null.
	 */
	public static File cacheKeyToFile(String cacheKey) {
		// The key must start with CACHE_PREFIX. What follows the prefix is used as the file path,
		// so a shorter string makes substring throw.
		return cacheKey != null ? new File(cacheKey.substring(CACHE_PREFIX.length())) : null;
	}

	/**
	 * Returns true if the specified string is a cache key for a value which resides in a file cache.
	 * 
	 * @param value
	 *            The string to be tested.
	 * 
	 * @return True if the specified string is a cache key, false otherwise.
	 */
	public static boolean isCacheKey(String value) {
		// Any value that begins with the NUL character followed by the application id and
		// "stringcache_" is treated as a cache key.
		return value != null ? value.startsWith(CACHE_PREFIX) : false;
	}

	/**
	 * Used to determine whether next segment is a quoted string.
	 * 
	 * @return True if next significant JSON element is a string, false if not or if no next token is available.
	 * 
	 * @throws StreamingException
	 *             Thrown if there is a serialization (or network i/o) error.
	 */
	private boolean isNextString() throws StreamingException {
		// Read the next byte
		Byte byteValue = nextSignificantByte();

		// Initialize the return value
		boolean isString = false;

		// If next element has been read
		if (byteValue != null) {
			// Push back the value into stream
			unread(byteValue);

			// If the next element (which is pushed back into the stream) is a quote, we have a string
			if (byteValue == '\"') {
				// The byte was pushed back before this test, so the peek leaves it in place either
				// way. Leading whitespace is consumed. At end of stream this returns false, where
				// isArrayEnd and isObjectEnd throw.
				isString = true;
			}
		}

		// Return the flag indicating that the next element is a string
		return isString;
	}

	/**
	 * Pushes the specified value to the beginning of the stream.
	 * 
	 * @param value
	 *            The value to be pushed into the beginning of the stream.
	 * 
	 * @throws StreamingException
	 *             Thrown if there is already the maximum number of bytes pushed back.
	 */
	private void unread(byte value) throws StreamingException {
		// Verify if there are any valid spots left in the pushback buffer
		if (pushbackIndex <= 0) {
			// An index of 0 means all 1024 slots are in use.
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "No more space in pushback buffer.");
			}

			// If there are no more registered spots.
			throw new StreamingException("No more space in pushback buffer.");
		}

		// Push the value to the pushback buffer
		pushbackBuffer[--pushbackIndex] = value;
	}

	/**
	 * Pushes back the specified array of bytes.
	 * 
	 * @param buffer
	 *            The bytes that need to be pushed back into the stream.
	 */
	private void unreadBytes(byte[] buffer) throws StreamingException {
		// Try to push back the bytes
		try {
			// There must be room for the whole array. Otherwise nothing is pushed.
			if (pushbackIndex - buffer.length < 0) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "No more space in pushback buffer.");
				}

				// If there are no more registered spots.
				throw new StreamingException("No more space in pushback buffer.");
			}

			// Copy the buffer into the pushback buffer
			System.arraycopy(buffer, 0, pushbackBuffer, pushbackIndex - buffer.length, buffer.length);

			pushbackIndex -= buffer.length;
		} catch (Exception e) {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Error while pushing back bytes to stream", e);
			}

			throw new StreamingException("Error while pushing back bytes to stream", e);
		}
	}

	/**
	 * Reads next byte from the stream.
	 * 
	 * @return Byte at the current tokenizer position. Null if there are no more bytes in the stream.
	 * 
	 * @throws StreamingException
	 *             Thrown if there is a reading error such as a missing byte.
	 */
	private Byte readByte() throws StreamingException {
		Byte byteValue;

		// Try to read the next byte in line
		try {
			// Consume the pushback buffer first
			if (pushbackIndex < pushbackBuffer.length) {
				byteValue = pushbackBuffer[pushbackIndex];
				pushbackIndex++; // increment pointer
			} else {

				// If previous items are consumed or if this is the first read
				if (readPos >= readLimit) {

					// Read the next set of bytes
					readLimit = inputStream.read(readBuffer);

					// If there are no more bytes to read, return null
					if (readLimit == -1) {
						// readLimit stays -1, so every later call at end of stream asks the stream
						// again and also returns null.
						return null;
					}

					// Reset the position
					readPos = 0;

					if (AppConfig2.debugEnabled) {
						// Counts only bytes taken from the stream, not bytes replayed from
						// pushback.
						bytesRead += readLimit;
					}
				}

				byteValue = (byte) readBuffer[readPos++];

				if (AppConfig2.debugEnabled) {
					// Each byte is logged as one char. Negative bytes sign-extend, so non-ASCII
					// content shows up as odd characters in the log.
					readLog.append((char) byteValue.byteValue());

					// The log is flushed every 4096 characters. Whatever remains is written by
					// close.
					if (readLog.length() >= 4096) {
						Log.d("JSONStreamReader", "read\n" + readLog.toString());

						// Clear the builder
						readLog.delete(0, readLog.length());
					}
				}
			}
		} catch (Exception e) {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Error while reading byte from stream", e);
			}

			throw new StreamingException("Error while reading byte from stream", e);
		}

		return byteValue;
	}

	/**
	 * Reads a string value of the JSON object.
	 * 
	 * @return The value read as string.
	 * 
	 * @throws StreamingException
	 *             Thrown when there is an error while reading a string value.
	 */
	public String readStringValue() throws StreamingException {

		// Read the string value only
		String value = readQuotedString();

		// Try to read one more byte, which can be a ',' or '}'
		Byte nextByte = nextSignificantByte();

		// The value must be followed by ',', '}' or ']'
		if (nextByte != ',' && nextByte != '}' && nextByte != ']') {

			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Expected ',', ']' or '}' character, but found: '" + nextByte + "'");
			}

			throw new StreamingException("Expected ',', ']' or '}' character, but found: '" + nextByte + "'");
		} else {
			// If there is a next element read, push it back to the stream so other processing can continue unaffected.
			if (nextByte == '}' || nextByte == ']') {
				// ',' is consumed here. A closing bracket is left for the enclosing isObjectEnd or
				// isArrayEnd.
				unread(nextByte);
			}
		}

		// Return the read string value
		return value;

	}

	/**
	 * Reads the expected value of the KEY in the JSON object.
	 * 
	 * @param expectedValue
	 *            The value the key should have.
	 * 
	 * @return The value read as string.
	 * 
	 * @throws StreamingException
	 *             Thrown when there is an error while reading a string value.
	 */
	public String readExpectedStringValue(String expectedValue) throws StreamingException {
		// Read the actual value of the key
		String actualValue = readStringValue();

		// If the read key value does not match the one that was expected
		if (!actualValue.equals(expectedValue)) {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Unexpected JSON key value read.");
			}

			throw new StreamingException("Unexpected JSON key value read.");
		}

		return actualValue;
	}

	/**
	 * Based on the specified type, reads the proper JSON value. Applies only to primitive value types such as String, int, long, ...
	 * 
	 * @param type
	 *            The class of the Java object to be deserialized.
	 * 
	 * @return Deserialized entity.
	 * 
	 * @throws StreamingException
	 *             Thrown if there is a serialization (or network i/o) error.
	 */
	@SuppressWarnings("rawtypes")
	public Object readValue(Class type) throws StreamingException {
		// The value to be returned
		Object value = null;

		// If the next value is a null literal, consume it
		if (tryReadNull()) {
			// tryReadNull only peeks and leaves "null" in the pushback buffer. This consumes it,
			// and the value stays null before the separator check below.
			readNullLiteral();
		} else if (type.equals(String.class)) {
			// Read a json encoded string with quotes
			value = readQuotedString();
		} else if (type.equals(BigDecimal.class)) {
			// Read bignum number string
			value = new BigDecimal(readQuotedString());
		} else if (type.equals(Long.class)) {
			// Read a json number
			value = Long.valueOf(readNumber());
		} else if (type.equals(Integer.class)) {
			// Read a json number
			value = Integer.valueOf(readNumber());
		} else if (type.equals(Double.class)) {
			// Read a double value
			value = Double.valueOf(readQuotedString());
		} else if (type.equals(Float.class)) {
			// Read a float value
			value = Float.valueOf(readQuotedString());
		} else if (type.equals(Byte.class)) {
			// Read the string
			String byteString = readQuotedString();

			// Parse the value as hex
			value = new Byte((byte) Integer.parseInt(byteString, 16));
		} else if (type == Calendar.class) {
			Calendar cal = Calendar.getInstance();
			// The Calendar is assigned before parsing. A parse failure still throws, so a
			// half-filled value is never returned.
			value = cal;

			// Try to parse date string
			try {
				String dateString = readQuotedString();

				// The string is split on single spaces. The third part must be the offset. With
				// fewer than three parts, indexing throws ArrayIndexOutOfBoundsException, which
				// the ParseException handler below does not convert.
				String[] dateParts = dateString.split(" ");

				// An offset like "+0100" gives the zone id "GMT+0100". An id TimeZone does not
				// recognise falls back to GMT.
				dateFormat.setTimeZone(TimeZone.getTimeZone("GMT" + dateParts[2]));

				Date date = dateFormat.parse(dateString);
				cal.setTimeInMillis(date.getTime());
				// The instant comes from the parsed offset. Setting the zone makes the Calendar
				// fields report the sender's local time for that offset.
				cal.setTimeZone(TimeZone.getTimeZone("GMT" + dateParts[2]));
			} catch (ParseException e) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Error while parsing date value. Error: " + e.getMessage(), e);
				}

				throw new StreamingException("Error while parsing date value. Error: " + e.getMessage());
			}
		} else if (type == Character.class) {
			// Read the character string
			String charValue = readQuotedString();

			// Verify the char value
			if (charValue == null) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Invalid content received for the char type");
				}

				throw new StreamingException("Invalid content received for the char type");
			} else if (charValue.length() != 1) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Invalid content size received for the char type");
				}

				throw new StreamingException("Invalid content size received for the char type");
			}

			// Add the value to the instance
			value = charValue.charAt(0);
		} else if (type == Byte.class) {
			// Read the byte string
			String byteValue = readQuotedString();

			// Verify the byte value
			if (byteValue == null) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Invalid content received for the byte type");
				}

				throw new StreamingException("Invalid content received for the byte type");
			} else if (byteValue.length() != 1) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Invalid content size received for the byte type");
				}

				throw new StreamingException("Invalid content size received for the byte type");
			}

			// Add the value to the instance
			value = Byte.parseByte("" + byteValue.charAt(0));
		} else if (type == Boolean.class) {
			// Read the string from the stream
			String literal = readBooleanLiteral();

			// Verify the boolean value
			if (literal == null) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Invalid content received for the bool type");
				}

				throw new StreamingException("Invalid content received for the bool type");
			} else if (!literal.equals("false") && !literal.equals("true")) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Invalid content received for the bool type");
				}

				throw new StreamingException("Invalid content received for the bool type");
			}

			// Add the value to the instance
			value = Boolean.parseBoolean(literal);
		} else {
			// Undeserializable data type found
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Unsupported type: " + type);
			}

			throw new StreamingException("Unsupported type: " + type);

		}

		// Try to read one more byte, which can be a ',' or '}'
		Byte nextByte = nextSignificantByte();

		// The value must be followed by ',', '}' or ']'
		if (nextByte != ',' && nextByte != '}' && nextByte != ']') {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Expected ',', ']' or '}' character, but found: '" + nextByte + "'");
			}

			throw new StreamingException("Expected ',', ']' or '}' character, but found: '" + nextByte + "'");
		} else {
			// If there is a next element read, push it back to the stream so other processing can continue unaffected.
			if (nextByte == '}' || nextByte == ']') {
				unread(nextByte);
			}
		}

		return value;
	}

	/**
	 * Closes the stream used while reading data.
	 * 
	 * @throws StreamingException
	 */
	public void close() throws StreamingException {
		// If there is an stream object
		if (inputStream != null) {
			try {
				if (AppConfig2.debugEnabled) {
					// readLog exists only when debugging was enabled at construction.
					Log.d("JSONStreamReader", "read\n" + readLog.toString());
					Log.d("JSONStreamReader", "response read time: " + (System.currentTimeMillis() - startTime) + " ms");
					// Integer division, so 1500 bytes shows as "1 kB".
					Log.d("JSONStreamReader", "response size: " + (bytesRead / 1024) + " kB");
				}

				// Close the stream
				inputStream.close();

				// Reset the stream
				inputStream = null;
			} catch (IOException e) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Error while closing output stream.", e);
				}

				throw new StreamingException("Error while closing output stream.", e);
			}
		}
	}

	/**
	 * Checks, without consuming it, whether the next significant byte ends an array.
	 * 
	 * @return True if the next significant byte is ']', false otherwise.
	 * 
	 * @throws StreamingException
	 */
	public Boolean isArrayEnd() throws StreamingException {
		// Read the next byte
		Byte byteValue = nextSignificantByte();

		// If no data is available
		if (byteValue == null) {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Error while looking for JSON array end tag. No data available");
			}

			// Unlike isNextString, end of stream here is an error, so an unterminated array is
			// reported.
			throw new StreamingException("Error while looking for JSON array end tag. No data available");
		}

		// Push the read value back to the stream
		unread(byteValue);

		// Verify that the array end was reached
		if (byteValue == ']') {
			// The ']' was pushed back, so expectArrayEnd still has to consume it.
			return true;
		}

		return false;

	}

	/**
	 * Checks, without consuming it, whether the next significant byte ends an object.
	 * 
	 * @return True if the next significant byte is '}', false otherwise.
	 * 
	 * @throws StreamingException
	 */
	public Boolean isObjectEnd() throws StreamingException {
		// Read the next byte
		Byte byteValue = nextSignificantByte();

		// If no data is available
		if (byteValue == null) {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Error while looking for JSON array end tag. No data available");
			}

			throw new StreamingException("Error while looking for JSON array end tag. No data available");
		}

		// Push the read value back to the stream
		unread(byteValue);

		// Verify that the object end was reached
		if (byteValue == '}') {
			// The '}' was pushed back, so the caller still has to consume it.
			return true;
		}

		return false;

	}

	/**
	 * Used to identify if the next key in the JSON stream object is the expected one.
	 * 
	 * @param expectedKey
	 *            The key expected to be found.
	 * 
	 * @return True if the specified key has been found, false otherwise. The key is pushed back into the stream in both cases.
	 * 
	 * @throws StreamingException
	 *             Thrown if there is a serialization (or network i/o) error.
	 */
	public Boolean isNextKey(String expectedKey) throws StreamingException {
		// Prevent invalid expected keys
		if (expectedKey == null) {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Invalid next expected key specified.");
			}

			throw new StreamingException("Invalid next expected key specified.");
		}

		String streamKey = null;

		// Verify if the next value is a string
		if (!isNextString()) {
			return false;
		}

		// Read the next key from stream
		streamKey = readKey();

		// Verify the key existence
		if (streamKey == null) {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Error while reading next rexpected key: '" + expectedKey + "'");
			}

			throw new StreamingException("Error while reading next rexpected key: '" + expectedKey + "'");
		}

		// Push the read key back to the stream
		unreadBytes(new String("\"" + streamKey + "\":").getBytes());

		// Strip the size suffix of a stream key
		if (streamKey.indexOf('-') != -1) {
			// Drops everything from the first '-'. For example, "items-42" is compared as "items".
			streamKey = streamKey.substring(0, streamKey.indexOf('-'));
		}

		// If the expected key uses a wildcard with a marking character
		if (expectedKey.startsWith("*")) {
			// Verify the expected key format
			if (expectedKey.length() <= 1) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Invalid expected key: A marking character must follow wildcard.");
				}

				throw new StreamingException("Invalid expected key: A marking character must follow wildcard.");
			}

			// Get the mark character
			char markCharacter = expectedKey.charAt(1);

			// Verify if the specified character is there
			if (streamKey.indexOf(markCharacter) == -1) {
				return false;
			}

			// The stream key contains the expected string segment
			streamKey = streamKey.substring(streamKey.indexOf(markCharacter) + 1);

			// Now get the rest of the expected key
			expectedKey = expectedKey.substring(2);
		}

		// Stream key matches
		return streamKey.equals(expectedKey);
	}

	/**
	 * Checks whether the next token is a null literal, without consuming it.
	 * 
	 * @return True if the null token has been found, false if not.
	 * 
	 * @throws StreamingException
	 *             Thrown if there is a serialization (or network i/o) error.
	 */
	public Boolean tryReadNull() throws StreamingException {
		/** Value of the byte read. */
		Byte byteValue;

		/** Next token being a part of the null token. */
		byte nextValue = 110;

		// Read the next byte which should be 'n'
		byteValue = nextSignificantByte();

		// If the end of data is reached
		if (byteValue == null) {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Reached end of stream source. Expecting 'n'.");
			}

			// End of stream here is an error rather than a false result.
			throw new StreamingException("Reached end of stream source. Expecting 'n'.");
		}
		// If the 'n' letter has not been found
		else if (byteValue != nextValue) {
			// Push back the first character and return false
			unread(byteValue);

			// Only the first byte was read, so only it is pushed back.
			return false;
		}

		// Update the next token
		nextValue = 117;

		// Read the next byte which should be 'u'
		byteValue = readByte();

		// If the end of data is reached
		if (byteValue == null) {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Reached end of stream source. Expecting 'u'.");
			}

			throw new StreamingException("Reached end of stream source. Expecting 'u'.");
		}
		// If the 'u' letter has not been found
		else if (byteValue != nextValue) {
			// Push back the read characters and return false
			unreadBytes(new byte[] { 'n', byteValue });

			return false;
		}

		// Update the next token
		nextValue = 108;

		// Read the next byte which should be 'l'
		byteValue = readByte();

		// If the end of data is reached
		if (byteValue == null) {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Reached end of stream source. Expecting 'l'.");
			}

			throw new StreamingException("Reached end of stream source. Expecting 'l'.");
		}
		// If the 'l' letter has not been found
		else if (byteValue != nextValue) {
			// Push back the read characters and return false
			unreadBytes(new byte[] { 'n', 'u', byteValue });

			return false;
		}
		// Read the next byte which should be 'l'
		byteValue = readByte();

		// If the end of data is reached
		if (byteValue == null) {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Reached end of stream source. Expecting 'l'.");
			}

			throw new StreamingException("Reached end of stream source. Expecting 'l'.");
		}
		// If the 'l' letter has not been found
		else if (byteValue != nextValue) {
			// Push back the read characters and return false
			unreadBytes(new byte[] { 'n', 'u', 'l', byteValue });

			return false;
		}

		// Push back the complete literal and return true
		unreadBytes("null".getBytes());

		return true;
	}

	/**
	 * Used to get the next significant byte (white space is ignored).
	 * 
	 * @return The next significant byte read from stream.
	 * 
	 * @throws StreamingException
	 *             Thrown if there is a reading error.
	 */
	public Byte nextSignificantByte() throws StreamingException {
		// The byte read
		Byte byteValue;

		// Loop until next byte is found
		do {
			// Retry reading another byte
			byteValue = readByte();
		} while (byteValue != null && byteValue.byteValue() <= 32);

		// Java bytes are signed, so every byte from 0x80 to 0xFF is negative and counts as
		// insignificant here, like space and the control characters. Callers that must see
		// non-ASCII bytes, such as string content, read with readByte instead.
		return byteValue;
	}

	/**
	 * Reads a JSON array whose elements are all of the specified type.
	 * 
	 * @param type
	 *            The class of objects to be placed in the array.
	 * 
	 * @return List of elements read from the stream.
	 * 
	 * @throws StreamingException
	 *             Thrown on deserialization error.
	 */
	public Object readArray(@SuppressWarnings("rawtypes") Class type) throws StreamingException {
		// Initialize the collection to be returned
		ArrayList arrayList = new ArrayList();

		// Read the array start marker
		expectArrayStart();

		// Array has not ended
		while (!isArrayEnd()) {
			// readValue consumes a trailing ',' and leaves ']' for isArrayEnd. Null literals add
			// null elements.
			arrayList.add(readValue(type));
		}

		// Read the array end marker
		expectArrayEnd();

		// Return array of elements
		return arrayList;

	}

	/**
	 * Reads next token marking a start of an array. Throws an exception if the token has not been found.
	 * 
	 * @throws StreamingException
	 *             Thrown if there is a reading error such as expected array start token missing.
	 */
	public void expectArrayStart() throws StreamingException {
		// Read the next character
		Byte byteValue = nextSignificantByte();

		// Verify the read character
		if (byteValue == null || byteValue != '[') {
			// Notify the user
			if (AppConfig2.debugEnabled) {
				// The '[' is consumed. The elements follow, and isArrayEnd can stop the loop.
				Log.e("JSONStreamReader", "Error while reading JSON array value. Expecting [");
			}

			throw new StreamingException("Error while reading JSON array value. Expecting [");
		}
	}

	/**
	 * Reads next token marking an end of an array. An exception is thrown if the token has not been found.
	 * 
	 * @throws StreamingException
	 *             Thrown if there is a reading error such as expected array end token missing.
	 */
	public void expectArrayEnd() throws StreamingException {
		// Read the array end token
		Byte byteValue = nextSignificantByte();

		// The next token must be array end token
		if (byteValue != ']') {
			// Notify the user
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Error while reading JSON array value. Expecting ]");
			}

			// The ']' left in pushback by isArrayEnd is consumed here.
			throw new StreamingException("Error while reading JSON array value. Expecting ]");
		}

		// Try to read one more byte, which can be a ',' or '}'
		byteValue = nextSignificantByte();

		// In case we've come to the end of the stream
		if (byteValue == null) {
			// End of stream right after ']' is accepted, so a top-level array may close the
			// stream.
			return;
		}

		// The array must be followed by ',', ']' or '}'
		if (byteValue != ',' && byteValue != ']' && byteValue != '}') {
			// Notify the user
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Error while reading JSON string value. Expecting ',', ']', or '}'");
			}

			throw new StreamingException("Error while reading JSON string value. Expecting ',', ']', or '}'");
		} else {
			// If there is a next element read, push it back to the stream so other processing can continue unaffected.
			if (byteValue == ']' || byteValue == '}') {
				// The ',' is consumed, and a closing bracket is left for the enclosing structure.
				unread(byteValue);
			}
		}
	}

	/**
	 * Reads next boolean literal value which can be 'false' or 'true'.
	 * 
	 * @return String with boolean literal.
	 * @throws StreamingException
	 *             Thrown if there is a reading error.
	 */
	public String readBooleanLiteral() throws StreamingException {
		/** Value of the byte read. */
		Byte byteValue;

		// Read the next byte which should be 't' or 'f'
		byteValue = nextSignificantByte();

		// If the end of data is reached
		if (byteValue == null) {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Reached end of stream source. Expecting 't' or 'f'.");
			}

			throw new StreamingException("Reached end of stream source. Expecting 't' or 'f'.");
		} else if (byteValue != 116 && byteValue != 102) {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Reached end of stream source. Expecting 't' or 'f'.");
			}

			throw new StreamingException("Reached end of stream source. Expecting 't' or 'f'.");
		}

		// If the 'true' literal has been started
		else if (byteValue == 116) {

			// Read the next byte which should be 'r'
			byteValue = readByte();

			// If the end of data is reached
			if (byteValue == null) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Reached end of stream source. Expecting 'r'.");
				}

				throw new StreamingException("Reached end of stream source. Expecting 'r'.");
			} else if (byteValue != 114) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Reached end of stream source. Expecting 'r', but recevied: " + (char) byteValue.byteValue());
				}

				throw new StreamingException("Reached end of stream source. Expecting 'r', but recevied: " + (char) byteValue.byteValue());
			}

			// Read the next byte which should be 'u'
			byteValue = readByte();

			// If the end of data is reached
			if (byteValue == null) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Reached end of stream source. Expecting 'u'.");
				}

				throw new StreamingException("Reached end of stream source. Expecting 'u'.");
			} else if (byteValue != 117) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Reached end of stream source. Expecting 'u', but recevied: " + (char) byteValue.byteValue());
				}

				throw new StreamingException("Reached end of stream source. Expecting 'u', but recevied: " + (char) byteValue.byteValue());
			}

			// Read the next byte which should be 'e'
			byteValue = readByte();

			// If the end of data is reached
			if (byteValue == null) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Reached end of stream source. Expecting 'e'.");
				}

				throw new StreamingException("Reached end of stream source. Expecting 'e'.");
			} else if (byteValue != 101) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Reached end of stream source. Expecting 'e', but recevied: " + (char) byteValue.byteValue());
				}

				throw new StreamingException("Reached end of stream source. Expecting 'e', but recevied: " + (char) byteValue.byteValue());
			}

			// Return the complete literal
			return "true";
		} else {
			// Read the next byte which should be 'a'
			byteValue = readByte();

			// If the end of data is reached
			if (byteValue == null) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Reached end of stream source. Expecting 'a'.");
				}

				throw new StreamingException("Reached end of stream source. Expecting 'a'.");
			} else if (byteValue != 97) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Reached end of stream source. Expecting 'a', but recevied: " + (char) byteValue.byteValue());
				}

				throw new StreamingException("Reached end of stream source. Expecting 'a', but recevied: " + (char) byteValue.byteValue());
			}

			// Read the next byte which should be 'l'
			byteValue = readByte();

			// If the end of data is reached
			if (byteValue == null) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Reached end of stream source. Expecting 'l'.");
				}

				throw new StreamingException("Reached end of stream source. Expecting 'l'.");
			} else if (byteValue != 108) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Reached end of stream source. Expecting 'l', but recevied: " + (char) byteValue.byteValue());
				}

				throw new StreamingException("Reached end of stream source. Expecting 'l', but recevied: " + (char) byteValue.byteValue());
			}

			// Read the next byte which should be 's'
			byteValue = readByte();

			// If the end of data is reached
			if (byteValue == null) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Reached end of stream source. Expecting 's'.");
				}

				throw new StreamingException("Reached end of stream source. Expecting 's'.");
			} else if (byteValue != 115) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Reached end of stream source. Expecting 's', but recevied: " + (char) byteValue.byteValue());
				}

				throw new StreamingException("Reached end of stream source. Expecting 's', but recevied: " + (char) byteValue.byteValue());
			}

			// Read the next byte which should be 'e'
			byteValue = readByte();

			// If the end of data is reached
			if (byteValue == null) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Reached end of stream source. Expecting 'e'.");
				}

				throw new StreamingException("Reached end of stream source. Expecting 'e'.");
			} else if (byteValue != 101) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Reached end of stream source. Expecting 'e', but recevied: " + (char) byteValue.byteValue());
				}

				throw new StreamingException("Reached end of stream source. Expecting 'e', but recevied: " + (char) byteValue.byteValue());
			}

			// Return the complete literal
			return "false";
		}
	}

	/**
	 * Reads a key string value followed by the ':' separator.
	 * 
	 * @return The string value of the key.
	 * 
	 * @throws StreamingException
	 *             If there is a reading error
	 */
	public String readKey() throws StreamingException {
		// The key instance
		String key;

		// Read the quoted key string
		key = readQuotedString();

		// Read the next byte which should be ':'
		byte nextByte = nextSignificantByte();

		// If the KEY is not separated from the VALUE
		if (nextByte != ':') {
			// The key and its ':' are both consumed, so the next read starts at the value.
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Expected ':' character, but found: '" + nextByte + "'");
			}

			throw new StreamingException("Expected ':' character, but found: '" + nextByte + "'");
		}

		return key;

	}

	/**
	 * Reads the expected key string value.
	 * 
	 * @param expectedKey
	 *            The name of the key expected to be found.
	 * 
	 * @return The string value of the key or null if the wildcard marking character has not been found in the key
	 * 
	 * @throws StreamingException
	 *             If there is a reading error
	 */
	public String readExpectedKey(String expectedKey) throws StreamingException {
		// The key instance
		String key;

		// Read the quoted key string
		key = readQuotedString();

		// Read the next byte which should be ':'
		byte nextByte = nextSignificantByte();

		// If the KEY is not separated from the VALUE
		if (nextByte != ':') {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Expected ':' character, but found: '" + nextByte + "'");
			}

			throw new StreamingException("Expected ':' character, but found: '" + nextByte + "'");
		}

		// If the expected key uses a wildcard with a marking character
		if (expectedKey.startsWith("*")) {
			// Verify the expected key format
			if (expectedKey.length() <= 1) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Invalid expected key: A marking character must follow wildcard.");
				}

				throw new StreamingException("Invalid expected key: A marking character must follow wildcard.");
			}

			// Get the mark character
			char markCharacter = expectedKey.charAt(1);

			// Verify if the specified character is there
			if (key.indexOf(markCharacter) == -1) {
				// Returns null without pushing anything back. Here the key and ':' are already
				// consumed, unlike in isNextKey.
				return null;
			}

			// Verify that the expected key is found
			if (!expectedKey.substring(2).equals(key.substring(key.indexOf(markCharacter) + 1))) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Expected key '" + expectedKey.substring(2) + "', but found key: '"
							+ key.substring(key.indexOf(markCharacter) + 1) + "'");
				}

				throw new StreamingException("Expected key '" + expectedKey.substring(2) + "', but found key: '"
						+ key.substring(key.indexOf(markCharacter) + 1) + "'");
			}
		} else {
			// The expected key has been found
			if (!expectedKey.equals(key)) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Expected key '" + expectedKey + "', but found key: '" + key + "'");
				}

				throw new StreamingException("Expected key '" + expectedKey + "', but found key: '" + key + "'");
			}
		}

		// Returns the full key as read, including any text before the mark character.
		return key;

	}

	/**
	 * Reads a null literal value. Returns 'null' if read successfully.
	 * 
	 * @return String
	 * @throws StreamingException
	 *             on fail
	 */
	public String readNullLiteral() throws StreamingException {
		/** Value of the byte read. */
		Byte byteValue;

		// Read the next byte which should be 'n'
		byteValue = nextSignificantByte();

		// If the end of data is reached
		if (byteValue == null) {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Reached end of stream source. Expecting 'n'.");
			}

			throw new StreamingException("Reached end of stream source. Expecting 'n'.");
		}
		// If the 'n' letter has not been found
		else if (byteValue != 110) {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Reached end of stream source. Expecting 'n'.");
			}

			// Any byte other than 'n' is an error here. Use tryReadNull first to test without
			// consuming.
			throw new StreamingException("Reached end of stream source. Expecting 'n'.");
		}

		// Read the next byte which should be 'u'
		byteValue = readByte();

		// If the end of data is reached
		if (byteValue == null) {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Reached end of stream source. Expecting 'u'.");
			}

			throw new StreamingException("Reached end of stream source. Expecting 'u'.");
		} else if (byteValue != 117) {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Reached end of stream source. Expecting 'u', but recevied: " + (char) byteValue.byteValue());
			}

			throw new StreamingException("Reached end of stream source. Expecting 'u', but recevied: " + (char) byteValue.byteValue());
		}

		// Read the next byte which should be 'l'
		byteValue = readByte();

		// If the end of data is reached
		if (byteValue == null) {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Reached end of stream source. Expecting 'l'.");
			}

			throw new StreamingException("Reached end of stream source. Expecting 'l'.");
		} else if (byteValue != 108) {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Reached end of stream source. Expecting 'l', but recevied: " + (char) byteValue.byteValue());
			}

			throw new StreamingException("Reached end of stream source. Expecting 'l', but recevied: " + (char) byteValue.byteValue());
		}
		// Read the next byte which should be 'l'
		byteValue = readByte();

		// If the end of data is reached
		if (byteValue == null) {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Reached end of stream source. Expecting 'l'.");
			}

			throw new StreamingException("Reached end of stream source. Expecting 'l'.");
		} else if (byteValue != 108) {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Reached end of stream source. Expecting 'l', but recevied: " + (char) byteValue.byteValue());
			}

			throw new StreamingException("Reached end of stream source. Expecting 'l', but recevied: " + (char) byteValue.byteValue());
		}

		// Return the complete literal
		return "null";
	}

	/**
	 * Reads next null value followed by ',', ']' or '}'. Throws an exception on error.
	 * 
	 * @return String with the null literal.
	 * @throws StreamingException
	 */
	public String readNullValue() throws StreamingException {
		// Read the string value only
		String value = readNullLiteral();

		// Try to read one more byte, which can be a ',', ']' or '}'
		byte nextByte = nextSignificantByte();

		// The value must be followed by ',', '}' or ']'
		if (nextByte != ',' && nextByte != '}' && nextByte != ']') {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Expected ',', ']' or '}' character, but found: '" + nextByte + "'");
			}

			throw new StreamingException("Expected ',', ']' or '}' character, but found: '" + nextByte + "'");
		} else {
			// If there is a next element read, push it back to the stream so other processing can continue unaffected.
			if (nextByte == '}' || nextByte == ']') {
				// Same separator rule as readValue: ',' is consumed and a closing bracket is
				// pushed back.
				unread(nextByte);
			}
		}

		return value;

	}

	/**
	 * Reads next number string representation from the JSON stream. If the next byte does not match the JSON number first character an
	 * exception is thrown.
	 * 
	 * @return String with the number literal.
	 * @throws StreamingException
	 *             Thrown if there is any inconsistency while reading the number string.
	 */
	public String readNumber() throws StreamingException {
		/** Array of chars representing the number. */
		StringBuilder buf = new StringBuilder();

		// Evaluation state specifies the next expected character
		int state;

		// Read a significant byte
		Byte byteValue = nextSignificantByte();

		// If the first byte can start a number, continue building the string.
		if (byteValue == '-' || byteValue == 48 || (byteValue >= 48 && byteValue <= 57)) {

			// If the first char is 0
			if (byteValue == 48) {
				// After a leading zero only '.', 'e', 'E' or a terminator may follow. "01" reaches
				// state -1 and fails.
				state = 1;
			} else if (byteValue == 48) {
				state = 2;
			} else {
				// A leading '-' or digit 1-9 continues as an integer. "-12" stays in state 3.
				state = 3;
			}

			buf.append((char) byteValue.byteValue());

		} else {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Error while reading JSON string number. Expecting  '0' or '-', found: "
						+ byteValue);
			}

			throw new StreamingException("Error while reading JSON string number. Expecting  '0' or '-', found: "
					+ byteValue);
		}

		// Whitespace, ',', ']', '}' and ')' all end the number before the state switch runs.
		// Whitespace and ')' are consumed, while ',', ']' and '}' are pushed back below.
		for (;;) {
			// Read next byte
			byteValue = readByte();

			// A number must be followed by at least one more byte. A number that ends exactly at
			// end of stream throws even if its digits are complete.
			if (byteValue == null) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Error while reading JSON number value.");
				}

				throw new StreamingException("Error while reading JSON number value.");
			} else if (byteValue == ',' || byteValue == 41 || byteValue == ']' || byteValue == ','
					|| byteValue == '	' || byteValue == '\r' || byteValue == '\n' || byteValue == ' ' || byteValue == '}'
					|| byteValue == ']') {

				// We have reached the end of numeric string context
				break;
			}

			switch (state) {

			// Invalid state
			case -1: {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Error while reading JSON number value.");
				}

				throw new StreamingException("Error while reading JSON number value.");
			}
			// State 1
			case 1: {
				if (byteValue == 46) {
					// "0." moves on to the fraction digits.
					state = 4;
					buf.append((char) byteValue.byteValue());
				} else if (byteValue == 'e' || byteValue == 'E') {
					state = 5;
					buf.append((char) byteValue.byteValue());
				} else if (byteValue == ',' || byteValue == ']' || byteValue == '}') {
					unread(byteValue);
					// Returns the number text, with the terminator pushed back for the caller.
					return buf.toString();
				} else {
					state = -1;
				}

				break;
			}
			// State 2
			case 2: {
				if (byteValue >= '1' && byteValue <= '9') {
					state = 3;
					buf.append((char) byteValue.byteValue());
				} else {
					state = -1;
				}
				break;
			}
			// State 3
			case 3: {
				if (byteValue >= '0' && byteValue <= '9') {
					state = 3;
					buf.append((char) byteValue.byteValue());
				} else if (byteValue == '.') {
					state = 4;
					buf.append((char) byteValue.byteValue());
				} else if (byteValue == 'e' || byteValue == 'E') {
					state = 5;
					buf.append((char) byteValue.byteValue());
				} else if (byteValue == ',' || byteValue == ']' || byteValue == '}') {
					unread(byteValue);
					return buf.toString();
				} else {
					state = -1;
				}

				break;
			}
			// State 4
			case 4: {
				if (byteValue >= '0' && byteValue <= '9') {
					state = 4;
					buf.append((char) byteValue.byteValue());
				} else if (byteValue == 'e' || byteValue == 'E') {
					state = 5;
					buf.append((char) byteValue.byteValue());
				} else if (byteValue == ',' || byteValue == ']' || byteValue == '}') {
					unread(byteValue);
					return buf.toString();
				} else {
					state = -1;
				}
				break;
			}
			// State 5
			case 5: {
				if (byteValue >= '0' && byteValue <= '9') {
					// An exponent needs at least one digit, possibly after a sign, before it can
					// end. "1e" and "1e+" fail.
					state = 7;
					buf.append((char) byteValue.byteValue());
				} else if (byteValue == '-' || byteValue == '+') {
					state = 6;
					buf.append((char) byteValue.byteValue());
				} else {
					state = -1;
				}
				break;
			}
			// State 6
			case 6: {
				if (byteValue >= '0' && byteValue <= '9') {
					state = 7;
					buf.append((char) byteValue.byteValue());
				} else {
					state = -1;
				}
				break;
			}
			// State 7
			case 7: {
				if (byteValue >= '0' && byteValue <= '9') {
					state = 7;
					buf.append((char) byteValue.byteValue());
				} else if (byteValue == ',' || byteValue == ']' || byteValue == '}') {
					unread(byteValue);
					return buf.toString();
				} else {
					state = -1;
				}
				break;
			}

			}
		}

		// Only states 1, 3, 4 and 7 may end a number
		if (!(state == 1) && !(state == 3) && !(state == 4) && !(state == 7)) {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Error while reading JSON number value.");
			}

			throw new StreamingException("Error while reading JSON number value.");
		}

		// Read ending tag back into the buffer.
		if (byteValue == '}' || byteValue == ']' || byteValue == ',') {
			// Unlike the value readers, this pushes back ',' as well. The caller's separator check
			// then reads it again: readValue and readNumberValue consume the ',' themselves.
			unread(byteValue);
		}

		return buf.toString();
	}

	/**
	 * Reads a number value of the JSON object.
	 * 
	 * @return The value read as string.
	 * 
	 * @throws StreamingException
	 *             Thrown when there is an error while reading a string value.
	 */
	public String readNumberValue() throws StreamingException {

		// Read the string value only
		String value = readNumber();

		// Try to read one more byte, which can be a ',' or '}'
		Byte nextByte = nextSignificantByte();

		// The value must be followed by ',', '}' or ']'
		if (nextByte != ',' && nextByte != '}' && nextByte != ']') {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Expected ',', ']' or '}' character, but found: '" + nextByte + "'");
			}

			throw new StreamingException("Expected ',', ']' or '}' character, but found: '" + nextByte + "'");
		} else {
			// If there is a next element read, push it back to the stream so other processing can continue unaffected.
			if (nextByte == '}' || nextByte == ']') {
				// ',' is consumed and a closing bracket is pushed back, as in readValue.
				unread(nextByte);
			}
		}

		// Return the read string value
		return value;
	}

	/**
	 * Reads next token marking a start of an object. Throws an exception if the token has not been found.
	 * 
	 * @throws StreamingException
	 *             Thrown if there is a reading error such as expected object start token missing.
	 */
	public void expectObjectStart() throws StreamingException {
		// Read the next character
		Byte byteValue = nextSignificantByte();

		// Verify the read character
		if (byteValue == null || byteValue != '{') {
			// Notify the user
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Error while reading JSON string value. Expecting {");
			}

			// The '{' is consumed. Keys are read next with readKey or readExpectedKey.
			throw new StreamingException("Error while reading JSON string value. Expecting {");
		}
	}

	/**
	 * Reads and skips data that forms the unknown object in the stream.
	 * 
	 * Algorithm implemented assumes that it is called when the '{' token has already been read from the stream, so this method skips to the
	 * token after the matching object closing bracket. The stream can contain an unlimited number of nested objects.
	 * 
	 * @throws StreamingException
	 *             Thrown if the stream reading fails.
	 */
	public void skipObject() throws StreamingException {
		/** Flag which is set to true if this method is parsing a string value. */
		boolean inString = false;

		/** Byte value read from stream. */
		Byte byteValue = null;

		// Assume that one object has already been started
		int numerOfObjects = 1;

		// Read until the object has ended
		while (numerOfObjects > 0) {

			// Read the next byte
			byteValue = nextSignificantByte();

			// If the end of input stream has been reached, there is nothing more to skip
			if (byteValue == null) {
				// Running out of data while skipping ends silently, with no error.
				return;
			}

			// Look for the significant elements that need any calculation
			switch (byteValue) {
			// If a quote has been read
			case '\"': {
				// Braces inside strings must not change the nesting count.
				inString = true; // the string has opened

				// Read until JSON string terminates
				while (inString) {
					// Read next byte
					byteValue = nextSignificantByte();

					// If the end of input stream has been reached, there is nothing more to skip
					if (byteValue == null) {
						return;
					}

					switch (byteValue) {
					// If the string terminator has been read
					case '\"':
						inString = false;
						break;
					// If the next character is being escaped
					case '\\':
						// The byte after a backslash is skipped, so an escaped quote does not end
						// the string.
						nextSignificantByte();
						break;
					}
				}
				break;
			}
			// If the next object is starting
			case '{':
				// Only braces are counted. Arrays inside the skipped object pass through as
				// ordinary bytes.
				numerOfObjects++;
				break;
			// If the end of an object has been reached
			case '}':
				numerOfObjects--;
				break;
			}
		}

		// The '}' token must have been detected in the loop before (since we haven't thrown an exception), but still have to do this
		if (byteValue != '}') {
			// Notify the user
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Error while reading JSON string value. Expecting }");
			}

			throw new StreamingException("Error while reading JSON string value. Expecting }");
		}

		// Try to read one more byte, which can be a ',' or '}'
		byteValue = nextSignificantByte();

		// In case we've come to the end of the stream
		if (byteValue == null) {
			// End of stream right after the object's '}' is accepted.
			return;
		}

		// The object must be followed by ',', ']' or '}'
		if (byteValue != ',' && byteValue != ']' && byteValue != '}') {
			// Notify the user
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Error while reading JSON string value. Expecting ',', ']', or '}'");
			}

			throw new StreamingException("Error while reading JSON string value. Expecting ',', ']', or '}'");
		} else {
			// If there is a next element read, push it back to the stream so other processing can continue unaffected.
			if (byteValue == ']' || byteValue == '}') {
				// The ',' is consumed, and a closing bracket is left for the enclosing structure.
				unread(byteValue);
			}
		}
	}

	/**
	 * Reads the specified stream key and parses the content size denoted by its integer suffix.
	 * 
	 * @param streamKeyPrefix
	 *            The stream key prefix.
	 * 
	 * @return An Integer representing the content size specified in the stream key.
	 * 
	 * @throws StreamingException
	 *             A wrapped checked exception or a missing stream key exception.
	 */
	public Integer readStreamSize(String streamKeyPrefix) throws StreamingException {
		/** Stream key including size info. */
		String streamKey;

		// Initialize the read size
		int readSize = 0;

		/** Next significant byte in the stream. It should be a ':' in order to match the requirements. */
		byte nextByte;

		// Read the quoted key string
		streamKey = readQuotedString();

		// Read the next byte which should be ':'
		nextByte = nextSignificantByte();

		// If the KEY is not separated from the VALUE
		if (nextByte != ':') {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Expected ':' character, but found: '" + nextByte + "'");
			}

			throw new StreamingException("Expected ':' character, but found: '" + nextByte + "'");
		}

		// Verify that the stream key is as per requirements
		if (!streamKey.startsWith(streamKeyPrefix + "-")) {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Expected stream key '" + streamKeyPrefix + "', but found key: '" + streamKey + "'");
			}

			throw new StreamingException("Expected stream key '" + streamKeyPrefix + "', but found key: '" + streamKey + "'");
		}

		// Parse the size value
		if (streamKey.length() > (streamKeyPrefix + "-").length()) {
			/** Size string to be parsed. */
			String sizeString;

			// Get the size integer argument
			sizeString = streamKey.substring(streamKey.indexOf('-') + 1);

			// Try to parse the size string
			try {
				// Parse the size
				readSize = Integer.parseInt(sizeString);
			} catch (NumberFormatException e) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Expected stream key '" + streamKeyPrefix
							+ "' does not have contet size specified as int.", e);
				}

				throw new StreamingException("Expected stream key '" + streamKeyPrefix
						+ "' does not have contet size specified as int.", e);
			}
		} else {
			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Expected stream key '" + streamKeyPrefix + "' has no content size specified.");
			}

			throw new StreamingException("Expected stream key '" + streamKeyPrefix + "' has no content size specified.");
		}

		// For example, "items-120" with prefix "items" returns 120. The key's ':' has been
		// consumed, so the next read starts at the value.
		return readSize;

	}

	/**
	 * Reads a string that is inside the quotes in json structure; the returned string does not contain the quotes. This method transforms the
	 * escaped characters to their actual representation.
	 * 
	 * @return String value read from the stream, throws exception if the stream is in an invalid position or invalid content in string value is
	 *         detected.
	 * @throws StreamingException
	 *             Thrown if reading from the stream fails or the string value is invalid.
	 */
	public String readQuotedString() throws StreamingException {
		// Read the byte value
		Byte byteValue = nextSignificantByte();

		// If the end of data is reached or if the start string value not marked as expected
		if (byteValue == null || byteValue != '\"') {

			if (AppConfig2.debugEnabled) {
				Log.e("JSONStreamReader", "Error while reading JSON string value. Expecting '\"' character but found: " + byteValue);
			}

			throw new StreamingException("Error while reading JSON string value. Expecting '\"' character but found: " + byteValue);
		}

		// Builder for the string value
		CachingStringBuilder buf = new CachingStringBuilder(context, 2048, cacheEnabled);

		// Initialize the state of an automaton
		final int STATE_READ_STRING = 1;
		final int STATE_READ_ESCAPED = 2;
		final int STATE_EOF = 3;
		int state = STATE_READ_STRING;

		// Loop until a correct termination is reached (throws exceptions on errors)
		while (state != STATE_EOF) {
			// Read the current character from the stream
			byteValue = readByte();

			// If the end of data is reached unexpectedly
			if (byteValue == null) {
				if (AppConfig2.debugEnabled) {
					Log.e("JSONStreamReader", "Error while reading JSON string value.");
				}

				throw new StreamingException("Error while reading JSON string value.");
			}

			// Switch depending on the state of the automaton
			switch (state) {

			// If the current state is STATE_READ_STRING
			case STATE_READ_STRING:

				// If a non ASCII byte has been detected
				if (byteValue < 0) {
					// If the buffer is full, move the complete sequences it holds to the string builder
					if (!utf8Buffer.hasRemaining()) {
						// A full buffer holds 1024 bytes, and its tail may be a UTF-8 sequence
						// that is not yet complete. Only the bytes before that sequence's lead
						// byte are decoded. The lead byte and its continuation bytes move to the
						// front of the buffer, so no character is split across two String
						// conversions.
						int length = utf8Buffer.position();
						byte[] bufferArray = utf8Buffer.array();

						// Find the lead byte of the last (possibly incomplete) sequence
						int split = length;
						// Continuation bytes match 10xxxxxx, so (b & 0xC0) == 0x80. The loop walks
						// back over them until it stops just past the last lead or ASCII byte.
						while (split > 0 && (bufferArray[split - 1] & 0xC0) == 0x80) {
							split--;
						}

						// Suppose bytes 1022 and 1023 are a lead byte and one continuation byte.
						// Then split is 1023 and flushLength is 1022, so two bytes are carried
						// over. If the buffer holds only continuation bytes (split 0), or only its
						// first byte is a lead (split 1), everything is flushed as is.
						int flushLength = split > 1 ? split - 1 : length;

						byte[] byteArray = new byte[flushLength];
						System.arraycopy(bufferArray, 0, byteArray, 0, flushLength);
						// Decodes with the platform default charset, which is UTF-8 on Android.
						buf.appendString(new String(byteArray));

						// Keep the remaining bytes at the start of the buffer
						int remaining = length - flushLength;
						// Source and target overlap in the same array. System.arraycopy copies as
						// if through a temporary array, so the carried-over bytes are not
						// corrupted.
						System.arraycopy(bufferArray, flushLength, bufferArray, 0, remaining);
						((Buffer) utf8Buffer).position(remaining);
					}

					// Add the byte to the buffer
					utf8Buffer.put(byteValue.byteValue());
				} else {
					// If there are any bytes in buffer that are not yet processed
					if (utf8Buffer.position() != 0) {
						// Allocate the necessary space to hold byte array
						byte[] byteArray = new byte[utf8Buffer.position()];

						// Copy the bytes from the buffer
						System.arraycopy(utf8Buffer.array(), 0, byteArray, 0, byteArray.length);

						// Append the string representation of a byte array to the string builder
						buf.appendString(new String(byteArray));

						// Clear the content of the UTF-8 buffer
						((Buffer) utf8Buffer).clear();
					}

					// If escape character is detected
					if (byteValue == 92) {
						state = STATE_READ_ESCAPED;
					} else if (byteValue == '\"') {
						// The closing quote ends the string and is not appended.
						state = STATE_EOF;
					}
					// If this is a regular character
					else {
						// Only non-negative bytes reach this branch, so the cast maps each byte to
						// the same ASCII character.
						buf.appendChar((char) byteValue.byteValue());
					}
				}

				break;

			// If the escaped character is expected, it probably needs special treatment
			case STATE_READ_ESCAPED:
				// Only the byte after the backslash is examined. Each recognised escape appends
				// its single character and returns to normal string reading below.
				if (byteValue == 92) {
					buf.appendString("\\");
				} else if (byteValue == '"') {
					buf.appendString("\"");
				} else if (byteValue == 47) {
					buf.appendString("/");
				} else if (byteValue == 98) {
					buf.appendString("\b");
				} else if (byteValue == 102) {
					buf.appendString("\f");
				} else if (byteValue == 110) {
					buf.appendString("\n");
				} else if (byteValue == 114) {
					buf.appendString("\r");
				} else if (byteValue == 116) {
					buf.appendString("\t");
				}
				// If the unicode code point character is expected
				else if (byteValue == 117) {
					// Read the four hex characters and append the character they encode
					int codePoint = 0;
					for (int i = 0; i < 4; i++) {
						// Read the hex value
						byteValue = readByte();

						// If the end of data is reached unexpectedly
						if (byteValue == null) {
							if (AppConfig2.debugEnabled) {
								Log.e("JSONStreamReader", "Error while reading hex value within string constant.");
							}

							throw new StreamingException("Error while reading hex value within string constant.");
						}

						// Accumulate the hex digit
						codePoint = codePoint * 16 + Character.digit((char) byteValue.byteValue(), 16);

					}

					// Append the decoded character
					buf.appendChar((char) codePoint);

				}
				// Unknown escape: the character is dropped and the escaped state remains
				else {
					break;
				}

				state = STATE_READ_STRING;
				break;
			}
		}

		// Return the string
		return buf.toString();
	}
}
