/*
 * Encodes a value, or a nested Object array of values, into bytes made of records: a type byte, a
 * length prefix, then the content. encode sizes the output exactly with encodedLength, then
 * encodeInto fills the buffer from its end toward index 0, writing content before its prefix and
 * type so each length is known when written. Both passes must agree on every byte count for the
 * writes to end exactly at index 0. Temporary byte copies of text, secrets included, are zeroed
 * after use.
 */
package hr.telleza.android.serialization;

import hr.telleza.android.utils.ByteArray;
import hr.telleza.android.utils.SecureCharSequence;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public abstract class ReverseEncoder {

	private static byte[] scratchBuffer = new byte[1];
	public static final String emptyString = new String("");

	/**
	 * Counts the characters of Integer.toString(n): threshold grows tenfold per step (2t + 8t), so
	 * for -42 the loop stops at 100 with i = 2 and the sign adds 1, giving 3; MIN_VALUE is
	 * answered directly because negating it overflows.
	 */
	private static int decimalLengthOfInt(int n) {
		if (n == Integer.MIN_VALUE) {
			return 11;
		}

		int r;
		if (n < 0) {
			r = n * -1;
		} else {
			r = n;
		}

		int result = 0;
		if (r >= 1000000000) {
			result = 10;
		} else {
			int threshold = 10;
			for (int i = 1; i < 10; i++) {
				if (r < threshold) {
					result = i;
					break;
				}
				threshold = (threshold << 1) + (threshold << 3);
			}
		}

		if (n < 0) {
			result += 1;
		}

		return result;
	}

	/**
	 * Same count for longs; values of 10^18 or more have 19 digits, and Long.MIN_VALUE's 20
	 * characters are returned directly.
	 */
	private static int decimalLengthOfLong(long n) {
		if (Long.MIN_VALUE == n) {
			return 20;
		}

		long r;
		if (n < 0) {
			r = -n;
		} else {
			r = n;
		}

		int result = 0;
		if (r >= 1000000000000000000l) {
			result = 19;
		} else {
			long threshold = 10;
			for (int i = 1; i < 19; i++) {
				if (r < threshold) {
					result = i;
					break;
				}
				threshold = (threshold << 1) + (threshold << 3);
			}
		}

		if (n < 0) {
			result += 1;
		}

		return result;
	}

	/**
	 * Measures a secret by encoding it to UTF-8 and zeroing that copy at once; a wiped sequence
	 * counts as 0 bytes.
	 */
	private static int secretByteLength(SecureCharSequence seq) {
		if (seq.isWiped()) {
			return 0;
		} else {
			byte[] bytes = SecureCharSequence.toUtf8Bytes(seq);
			int len = 0;
			if (bytes != null) {
				len = bytes.length;
				Arrays.fill(bytes, (byte) 0);
			}
			return len;
		}
	}

	private static int doubleTextLength(Double value) {
		final String strValue = value.toString();
		return strValue.getBytes().length;
	}

	private static int utf8Length(String o) {
		try {
			return o.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			return o.toString().getBytes().length;
		}
	}

	/**
	 * Returns the whole record size: content, a length prefix sized by the same thresholds as
	 * writeLengthPrefix, and one type byte; 200 content bytes give 200 + 2 + 1 = 203.
	 */
	private static int lengthPrefixSize(int size) {
		int result = size;
		if (result <= 127) {
			result += 1;
		} else if (result <= 255) {
			result += 2;
		} else if (result <= 65535) {
			result += 3;
		} else if (result <= 16777215) { // 2^24 - 1
			result += 4;
		} else {
			result += 5;
		}

		// add 1 byte for object type indicator
		result += 1;

		return result;
	}

	/**
	 * Each branch mirrors one in encodeInto; a String given the extra space counts one more
	 * content byte, and an array's content is the sum of its elements' whole records.
	 */
	private static int encodedLength(Object obj, boolean addSpaceForSquoop) {
		int result = 0;
		if (obj == null) {
			result = lengthPrefixSize(0);
		} else if (obj instanceof Integer) {
			result = lengthPrefixSize(decimalLengthOfInt(((Integer) obj)
					.intValue()));
		} else if (obj instanceof String) {
			int len = utf8Length((String) obj);
			if (addSpaceForSquoop) {
				len += 1;
			}
			result = lengthPrefixSize(len);
		} else if (obj instanceof SecureCharSequence) {
			int len = secretByteLength((SecureCharSequence) obj);
			if (addSpaceForSquoop) {
				len += 1;
			}
			result = lengthPrefixSize(len);
		} else if (obj instanceof ByteArray) {
			int len = ((ByteArray) obj).getBytes().length;
			result = lengthPrefixSize(len);
		} else if (obj instanceof Long) {
			int len = decimalLengthOfLong(((Long) obj).longValue());
			result = lengthPrefixSize(len);
		} else if (obj instanceof Boolean) {
			result = lengthPrefixSize(1);
		} else if (obj.getClass().isArray() && !(obj instanceof byte[])) {
			int len = 0;
			Object[] array = (Object[]) obj;
			for (int i = 0; i < array.length; i++) {
				len += encodedLength(array[i], addSpaceForSquoop);
			}
			result = lengthPrefixSize(len);
		} else if (obj instanceof byte[]) {
			int len = ((byte[]) obj).length;
			result = lengthPrefixSize(len);
		} else if (obj instanceof Double) {
			result = lengthPrefixSize(doubleTextLength((Double) obj));
		} else {
			int len;
			try {
				len = obj.toString().getBytes("UTF-8").length;
			} catch (UnsupportedEncodingException e) {
				len = obj.toString().getBytes().length;
			}
			result = lengthPrefixSize(len);
		}
		return result;
	}

	// Writes the value backwards, ending just before offset; returns the new start
	private static int encodeInto(Object o, boolean addLeadingSpace,
			byte[] buffer, int offset) throws UnsupportedEncodingException {
		byte[] data = null;
		int type = 5; // default null

		if (o == null) {
			buffer[offset - 1] = 0;
			buffer[offset - 2] = (byte) type;
			offset -= 2;

			return offset;
		}

		// Elements go in from last to first so they come out in order, and the array's prefix then
		// covers exactly the bytes written below offset; the cast requires a reference-type array.
		if (o.getClass().isArray() && !(o instanceof byte[])) {
			int newOffset = offset;
			for (int i = ((Object[]) o).length - 1; i >= 0; i--) {
				newOffset = encodeInto(((Object[]) o)[i], addLeadingSpace,
						buffer, newOffset);
			}

			newOffset = writeLengthPrefix(buffer, newOffset, (offset
					- newOffset));
			newOffset -= 1;
			buffer[newOffset] = 48;

			return newOffset;

		} else if (o instanceof Boolean) {
			// A Boolean is always three bytes, type 80, length 1, then 1 or 0, matching
			// lengthPrefixSize(1).
			byte byteValue = (Boolean) o ? (byte) 1 : (byte) 0;
			buffer[offset - 1] = byteValue;

			type = 80;
			buffer[offset - 2] = (byte) 1;
			buffer[offset - 3] = (byte) type;
			offset -= 3;

			return offset;
		} else if (o instanceof Integer) {
			type = 2;
			data = ((Integer) o).toString().getBytes("UTF-8");
		} else if (o instanceof String) {
			// Because the buffer fills backwards, this space lands after the text: "ab" becomes 4,
			// 3, 'a', 'b', ' ', and the length counts the space.
			if (addLeadingSpace) {
				offset--;
				buffer[offset] = 32;
			}

			type = 4;
			data = ((String) o).getBytes("UTF-8");
		} else if (o instanceof SecureCharSequence) {
			if (addLeadingSpace) {
				offset--;
				buffer[offset] = 32;
			}

			type = 4;
			data = SecureCharSequence.toUtf8Bytes((SecureCharSequence) o);
		} else if (o instanceof ByteArray) {
			type = 82;
			data = ((ByteArray) o).getBytes();
		} else if (o instanceof byte[]) {
			type = 82;
			data = (byte[]) o;
		} else if (o instanceof Long) {
			type = 81;
			data = ((Long) o).toString().getBytes("UTF-8");
		} else if (o instanceof Double) {
			type = 83;
			data = ((Double) o).toString().getBytes("UTF-8");
		} else {
			// Any other object is written as its toString text under the initial type 5.
			data = o.toString().getBytes("UTF-8");
		}

		int newOffset = offset - data.length;
		System.arraycopy(data, 0, buffer, newOffset, data.length);

		// Only copies made here are zeroed; a byte[] value is copied straight from the caller's
		// array, and ByteArray is treated alike.
		if (!(o instanceof ByteArray) && !(o instanceof byte[])) {
			Arrays.fill(data, (byte) 0);
		}

		if (type == 4 && addLeadingSpace) {
			newOffset = writeLengthPrefix(buffer, newOffset, (data.length + 1));
		} else {
			newOffset = writeLengthPrefix(buffer, newOffset, data.length);
		}
		newOffset--;
		buffer[newOffset] = (byte) type;

		return newOffset;
	}

	public static byte[] encode(Object obj, boolean addLeadingSpace)
			throws UnsupportedEncodingException {
		int sz = encodedLength(obj, addLeadingSpace);
		byte[] result = new byte[sz];

		encodeInto(obj, addLeadingSpace, result, sz);

		return result;
	}

	/**
	 * Writes the length just below offset and returns the new start: up to 127 as one byte,
	 * otherwise a byte 0x81 to 0x84 giving how many big-endian length bytes follow; 300 becomes
	 * 0x82, 0x01, 0x2C.
	 */
	private static int writeLengthPrefix(byte[] buffer, int offset,
			int fieldLength) {
		int result = offset;
		if (fieldLength <= 127) {
			result -= 1;
			buffer[result] = (byte) fieldLength;
		} else if (fieldLength <= 255) {
			buffer[result - 1] = (byte) fieldLength;
			buffer[result - 2] = (byte) (0xFF & 0x81); // prefix 1 byte size
			result -= 2;
		} else if (fieldLength <= 65535) {
			buffer[result - 1] = (byte) (fieldLength & 0xFF);
			buffer[result - 2] = (byte) ((fieldLength & 0xFF00) >> 8);
			buffer[result - 3] = (byte) (0xFF & 0x82); // prefix 2 bytes size
			result -= 3;
		} else if (fieldLength <= 16777215) {
			buffer[result - 1] = (byte) (fieldLength & 0xFF);
			buffer[result - 2] = (byte) ((fieldLength & 0xFF00) >> 8);
			buffer[result - 3] = (byte) ((fieldLength & 0xFF0000) >> 16);
			buffer[result - 4] = (byte) (0xFF & 0x83); // prefix 3 bytes size
			result -= 4;
		} else {
			buffer[result - 1] = (byte) (fieldLength & 0xFF);
			buffer[result - 2] = (byte) ((fieldLength & 0xFF00) >> 8);
			buffer[result - 3] = (byte) ((fieldLength & 0xFF0000) >> 16);
			buffer[result - 4] = (byte) ((fieldLength & 0xFF000000) >> 24);
			buffer[result - 5] = (byte) (0xFF & 0x84); // prefix 4 bytes size
			result -= 5;
		}
		return result;
	}
}
