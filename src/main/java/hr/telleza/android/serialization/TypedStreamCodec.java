/*
 * Reads and writes single values over DataInput and DataOutput with a 32-bit header, type in the
 * top byte and size or inline value in the low 24 bits. Arrays are written as a count followed by
 * each element's own record. readObject must meet the records in the order writeObject produced
 * them.
 */
package hr.telleza.android.serialization;

import hr.telleza.android.utils.ByteArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class TypedStreamCodec {

	// Type in the high byte, size (or inline value) in the low 24 bits
	private static int encodeHeader(byte type, int size) {
		return (type << 24) | (size & 0xFFFFFF);
	}

	/**
	 * Arrays always come back as Object[] whatever the written array type, and type 12 comes back
	 * as plain byte[] even if written from a ByteArray; type 0 or an unknown type returns null.
	 */
	public static Object readObject(DataInput in) throws IOException {
		final int header = in.readInt();
		final int size = header & 0xFFFFFF;
		byte[] data;
		switch (header >> 24) {
		case 1: {
			Object[] obj = new Object[size];
			for (int i = 0; i < size; i++) {
				obj[i] = readObject(in);
			}
			return obj;
		}
		case 2:
			data = new byte[size];
			in.readFully(data);
			try {
				return new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return new String(data);
			}
		case 3:
			return new Integer(in.readInt());
		case 4:
			return new Long(in.readLong());
		case 5:
			return new Double(in.readDouble());
		case 6:
			return new Float(in.readFloat());
		case 7:
			return new Boolean(size == 1);
		case 8:
			// Types 8 to 10 have no bytes after the header; the casts keep the low bits, so a
			// Short of -2, stored as 0xFFFFFE, reads back as -2.
			return new Byte((byte) (header & 0xFF));
		case 9:
			return new Character((char) (header & 0xFFFF));
		case 10:
			return new Short((short) (header & 0xFFFF));
		case 11:
			String date;
			DateFormat df = new SimpleDateFormat("yyyyMMdd");
			try {
				date = in.readUTF();
				return df.parse(date);
			} catch (ParseException e) {
				return null;
			}
		case 12:
			data = new byte[size];
			in.readFully(data);
			return data;
		default:
			return null;
		}
	}

	/**
	 * The size field holds only 24 bits, so a byte count or array length must stay below 16777216
	 * to read back correctly.
	 */
	public static void writeObject(DataOutput out, Object obj)
			throws IOException {
		byte[] data;
		if (obj == null) {
			out.writeInt(encodeHeader((byte) 0, 0));
		} else if (obj instanceof ByteArray || obj instanceof byte[]) {
			if (obj instanceof ByteArray) {
				data = ((ByteArray) obj).getBytes();
			} else {
				data = (byte[]) obj;
			}
			out.writeInt(encodeHeader((byte) 12, data.length));
			out.write(data);
		} else {
			// This branch requires a reference-type array; the cast fails for primitive arrays
			// other than byte[].
			if (obj.getClass().isArray()) {
				Object[] objArr = (Object[]) obj;
				out.writeInt(encodeHeader((byte) 1, objArr.length));
				for (int i = 0; i < objArr.length; i++) {
					writeObject(out, objArr[i]);
				}
			} else if (obj instanceof String) {
				try {
					data = ((String) obj).getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					data = ((String) obj).getBytes();
				}
				out.writeInt(encodeHeader((byte) 2, data.length));
				out.write(data);
			} else if (obj instanceof Integer) {
				out.writeInt(encodeHeader((byte) 3, 4));
				out.writeInt(((Integer) obj).intValue());
			} else if (obj instanceof Long) {
				out.writeInt(encodeHeader((byte) 4, 8));
				out.writeLong(((Long) obj).longValue());
			} else if (obj instanceof Double) {
				out.writeInt(encodeHeader((byte) 5, 8));
				out.writeDouble(((Double) obj).doubleValue());
			} else if (obj instanceof Float) {
				out.writeInt(encodeHeader((byte) 6, 4));
				out.writeFloat(((Float) obj).floatValue());
			} else if (obj instanceof Boolean) {
				out.writeInt(encodeHeader((byte) 7,
						((Boolean) obj).booleanValue() ? 1 : 0));
			} else if (obj instanceof Byte) {
				out.writeInt(encodeHeader((byte) 8, ((Byte) obj).byteValue()));
			} else if (obj instanceof Character) {
				out.writeInt(encodeHeader((byte) 9,
						((Character) obj).charValue()));
			} else if (obj instanceof Short) {
				out.writeInt(encodeHeader((byte) 10, ((Short) obj).shortValue()));
			} else if (obj instanceof Date) {
				DateFormat df = new SimpleDateFormat("yyyyMMddd");
				out.writeInt(encodeHeader((byte) 11, 8));
				// writeUTF adds its own two-byte length, so the reader ignores the header's size
				// of 8.
				out.writeUTF(df.format((Date) obj));
			} else {
				out.writeInt(encodeHeader((byte) 0, 0));
			}
		}
	}
}
