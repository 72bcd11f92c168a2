/*
 * Writes single values into an Android Parcel and reads them back, each led by a 32-bit header
 * with a type number in its top byte and a size or small inline value in its low 24 bits.
 * writeObject picks the type by testing the object's class in a fixed order and recurses into
 * array elements. readValue switches on the same numbers, recursing through readObject for
 * elements, so values must be read in the order they were written. Calendar values share one
 * lazily built formatter, touched only while holding the class lock.
 */
package hr.telleza.android.serialization;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import hr.telleza.android.AppConfig2;
import hr.telleza.android.utils.ByteArray;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class ParcelSerializer {

	/**
	 * Shared by the Calendar write and read paths; every use sits inside a block synchronized on
	 * the class, because each write changes this one instance's time zone.
	 */
	private static SimpleDateFormat dateFormat;

	/**
	 * The shift puts the type in bits 24 to 31 and the mask keeps the low 24 bits of size, so
	 * negative inline values keep their low bits: type 8 with byte -1 gives 0x08FFFFFF, and the
	 * reader's (byte) cast turns 0xFF back into -1.
	 */
	private static int encodeHeader(byte type, int size) {
		return ((type << 24) | (size & 0xFFFFFF));
	}

	private static SimpleDateFormat getDateFormat() {
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z",
					Locale.US);
		}
		return dateFormat;
	}

	/**
	 * Reads the next value; the caller's declared type decides T (a wrong type fails with
	 * ClassCastException where the value is used).
	 */
	@SuppressWarnings("unchecked")
	public static <T> T readObject(Parcel in) {
		return (T) readValue(in);
	}

	/**
	 * The low 24 bits are the length for arrays and strings, or the value itself for Boolean,
	 * Byte, Character and Short; type 0 or an unknown type yields null, which is how null and
	 * unsupported objects were written.
	 */
	private static Object readValue(Parcel in) {
		final int header = in.readInt();
		int size = header & 0x00FFFFFF;
		// Sizes too large for the header follow as a separate int
		if (size == 15728640) {
			final boolean debug = AppConfig2.debugEnabled;
			if (debug)
				Log.d("PARCEL_UTIL", "Read SIZE_LIMIT Type:" + (header >> 24)
						+ " old SIZE:" + size);
			size = in.readInt();
			if (debug)
				Log.d("PARCEL_UTIL", "Read SIZE_LIMIT Type:" + (header >> 24)
						+ " new SIZE:" + size);
		}
		byte[] data;
		String className;
		Class<?> clazz = null;
		switch (header >> 24) {
		case 1: {
			className = in.readString();
			try {
				clazz = Class.forName(className);
			} catch (ClassNotFoundException cnf) {
				if (AppConfig2.debugEnabled) {
					Log.w("PARCEL_UTIL", cnf.getMessage(), cnf);
				}
			}
			// The written name is that of the array class, so getComponentType gives the element
			// type; primitive arrays come back primitive, with Array.set unboxing each element
			// read.
			Object obj = Array.newInstance(
					clazz.getComponentType(), size);
			for (int i = 0; i < size; i++) {
				Array.set(obj, i, readObject(in));
			}
			return obj;
		}
		case 2:
			data = new byte[size];
			in.readByteArray(data);
			try {
				return new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return new String(data);
			}
		case 3:
			return in.readInt();
		case 4:
			return in.readLong();
		case 5:
			return in.readDouble();
		case 6:
			return in.readFloat();
		case 7:
			return Boolean.valueOf(size == 1);
		case 8:
			return Byte.valueOf((byte) (size & 0xFF));
		case 9:
			return Character.valueOf((char) (size & 0xFFFF));
		case 10:
			return Short.valueOf((short) (size & 0xFFFF));
		case 11:
			String date;
			DateFormat df = new SimpleDateFormat("yyyyMMdd");
			try {
				date = in.readString();
				return df.parse(date);
			} catch (ParseException e) {
				return null;
			}
		case 12:
			className = in.readString();
			if (AppConfig2.debugEnabled) {
				Log.v("PARCEL_UTIL", "PARCELABLE for class: " + className);
			}
			try {
				clazz = Class.forName(className);
			} catch (ClassNotFoundException cnf) {
				if (AppConfig2.debugEnabled) {
					Log.w("PARCEL_UTIL", cnf.getMessage(), cnf);
				}
			}
			// The concrete class name written ahead of the Parcelable supplies the class loader
			// that readParcelable needs.
			return in.readParcelable(clazz.getClassLoader());
		case 13:
			return in.readSerializable();
		case 14:
			int len = in.readInt();
			data = new byte[len];
			in.readByteArray(data);
			return new ByteArray(data);
		case 15:
			// Calendar.getInstance starts at the current time, so a failed parse returns that
			// time; the text carries a zone offset (Z), so a successful parse yields the written
			// instant.
			Calendar cal = Calendar.getInstance();
			try {
				synchronized (ParcelSerializer.class) {
					cal.setTimeZone(getDateFormat().getTimeZone());
					cal.setTime(getDateFormat().parse(in.readString()));
				}
			} catch (Exception e) {
			}
			return cal;
		default:
			return null;
		}
	}

	/**
	 * Branch order matters: Date and Calendar are Serializable, and a Parcelable may be too, so
	 * those tests precede the Serializable one; anything matching no branch is written as type 0
	 * and reads back as null.
	 */
	public static void writeObject(Parcel out, Object obj) {
		byte[] data;
		if (obj == null) {
			out.writeInt(encodeHeader((byte) 0, 0));
		} else if (obj.getClass().isArray()) {
			int length = Array.getLength(obj);
			// Lengths of 15728640 or more are written as that header value plus a second int
			// holding the real length, because the header keeps only 24 bits.
			if (length >= 15728640) {
				if (AppConfig2.debugEnabled)
					Log.d("PARCEL_UTIL",
							"Write SIZE_LIMIT Type:1 size:" + length);
				out.writeInt(encodeHeader((byte) 1, 15728640));
				out.writeInt(length);
			} else {
				out.writeInt(encodeHeader((byte) 1, length));
			}
			out.writeString(obj.getClass().getName());
			for (int i = 0; i < length; i++) {
				writeObject(out, Array.get(obj, i));
			}
		} else if (obj instanceof String) {
			try {
				data = ((String) obj).getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				data = ((String) obj).getBytes();
			}
			if (data.length >= 15728640) {
				if (AppConfig2.debugEnabled)
					Log.d("PARCEL_UTIL",
							"Write SIZE_LIMIT Type:2 size:" + data.length);
				out.writeInt(encodeHeader((byte) 2, 15728640));
				out.writeInt(data.length);
			} else {
				out.writeInt(encodeHeader((byte) 2, data.length));
			}
			out.writeByteArray(data);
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
			out.writeInt(encodeHeader((byte) 7, ((Boolean) obj).booleanValue() ? 1
					: 0));
		} else if (obj instanceof Byte) {
			out.writeInt(encodeHeader((byte) 8, ((Byte) obj).byteValue()));
		} else if (obj instanceof Character) {
			out.writeInt(encodeHeader((byte) 9, ((Character) obj).charValue()));
		} else if (obj instanceof Short) {
			out.writeInt(encodeHeader((byte) 10, ((Short) obj).shortValue()));
		} else if (obj instanceof Date) {
			DateFormat df = new SimpleDateFormat("yyyyMMddd");
			out.writeInt(encodeHeader((byte) 11, 8));
			out.writeString(df.format(((Date) obj)));
		} else if (obj instanceof Calendar) {
			// The formatter takes the calendar's own zone before formatting, so the text shows its
			// local time and offset; the lock keeps another thread from changing that zone between
			// the two calls.
			out.writeInt(encodeHeader((byte) 15, 0));
			synchronized (ParcelSerializer.class) {
				getDateFormat().setTimeZone(((Calendar) obj).getTimeZone());
				out.writeString(getDateFormat().format(((Calendar) obj).getTime()));
			}
		} else if (obj instanceof Parcelable) {
			out.writeInt(encodeHeader((byte) 12, 0));
			out.writeString(obj.getClass().getName());
			out.writeParcelable((Parcelable) obj, 0);
		} else if (obj instanceof Serializable) {
			out.writeInt(encodeHeader((byte) 13, 0));
			out.writeSerializable((Serializable) obj);
		} else if (obj instanceof ByteArray) {
			out.writeInt(encodeHeader((byte) 14, 0));
			ByteArray byteArray = (ByteArray) obj;
			out.writeInt(byteArray.length());
			out.writeByteArray(byteArray.getBytes());
		} else {
			out.writeInt(encodeHeader((byte) 0, 0));
		}
	}
}
