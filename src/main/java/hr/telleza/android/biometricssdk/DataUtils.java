package hr.telleza.android.biometricssdk;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.crypto2.RandomSource;
import hr.telleza.android.crypto2.SecureRandomSource;
import hr.telleza.android.crypto2.SeededRandomSource;
import hr.telleza.android.crypto2.XmlElementParser;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.dataModel.Pair2;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DataUtils implements ErrorMapperProvider {

    private ErrorCodeMapper createDefaultMapper() {
        return new FallbackErrorMapper(new NoOpErrorMapper());
    }

    private ErrorCodeMapper createMapper28() {
        return new ErrorMapperApi28(createMapper27());
    }

    private ErrorCodeMapper createMapper27() {
        return new ErrorMapperApi27(createDefaultMapper());
    }

    private ErrorCodeMapper createMapper29() {
        return new ErrorMapperApi29(createMapper28());
    }


    @Override
    public final ErrorCodeMapper getErrorMapper() {
        final int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.R) {
            return new ErrorCodeMapper2(createMapper29());
        } else if (sdkVersion >= Build.VERSION_CODES.Q) {
            return createMapper29();
        } else if (sdkVersion >= Build.VERSION_CODES.P) {
            return createMapper28();
        } else if (sdkVersion >= Build.VERSION_CODES.O_MR1) {
            return createMapper27();
        } else {
            return createDefaultMapper();
        }
    }

    private static int packHeader(byte dataType, int value) {
        return (int) dataType << 24 | value & 16777215;
    }

    public static long bytesToLong(byte[] bytes) {
        Objects.requireNonNull(bytes, "bytes == null");
        if (bytes.length > 8) {
            throw new IllegalArgumentException("Byte array must have 8 items, but was " + bytes.length);
        }
        int len = bytes.length < 8 ? bytes.length : 8;
        long val = 0L;
        for (int i = 0; i < len; i++) {
            val |= (long)(bytes[i] & 255) << ((len - 1 - i) << 3);
        }
        return val;
    }


    public static char[] decodeUtf8(byte[] bytes) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        CharBuffer charBuffer = StandardCharsets.UTF_8.decode(byteBuffer);
        char[] passwordChars = Arrays.copyOfRange(charBuffer.array(), charBuffer.position(), charBuffer.limit());
        Arrays.fill(charBuffer.array(), '\0');
        Arrays.fill(byteBuffer.array(), (byte)0);
        return passwordChars;
    }

    public static Pair2<byte[], byte[]> splitIvAndData(final byte[] bytes) {
        // first 16 bytes are split off from the rest
        byte[] iv = new byte[16];
        byte[] data = new byte[bytes.length - 16];
        System.arraycopy(bytes, 0, iv, 0, 16);
        System.arraycopy(bytes, 16, data, 0, data.length);
        return new Pair2<>(iv, data);
    }

    public static RandomSource createRandom(Cipher crypto, Integer algId) throws TokenBaseException {
        try {
            SecureRandom secureRandom;
            if (crypto == null || algId == null) {
                secureRandom = SecureRandom.getInstance("SHA1PRNG");
                return new SecureRandomSource(secureRandom);
            } else {
                secureRandom = SecureRandom.getInstance("SHA1PRNG");
                return new SeededRandomSource(secureRandom, algId);
            }
        } catch (NoSuchAlgorithmException e) {
            throw new TokenBaseException(21);
        }
    }

    public static XMLGregorianCalendar parseXmlDate(String tagName, XmlPullParser parser) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        GregorianCalendar calendar = new GregorianCalendar();
        try {
            if (eventType == XmlPullParser.TEXT) {
                calendar.setTime(dateFormat.parse(parser.getText()));
                return DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
            } else if (tagName.equals(parser.getName())) {
                if (parser.next() == XmlPullParser.TEXT) {
                    calendar.setTime(dateFormat.parse(parser.getText()));
                    return DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
                }
            }
        } catch (DatatypeConfigurationException | ParseException e) {
        }
        return null;
    }

    public static Object readParcelValue(final Parcel sourceParcel) {
        int header = sourceParcel.readInt();
        // low 24 bits hold the length, high 8 bits the value type
        int len = header & 16777215;
        if (len == 15728640) {
            len = sourceParcel.readInt();
        }
        switch (header >> 24) {
            case 1:
                String arrayClassName = sourceParcel.readString();
                Class<?> arrayClass;
                try {
                    arrayClass = Class.forName(arrayClassName);
                } catch (ClassNotFoundException e) {
                    arrayClass = null;
                }
                Object values = Array.newInstance(arrayClass.getComponentType(), len);
                for(int i = 0; i < len; ++i) {
                    Array.set(values, i, readParcelValue(sourceParcel));
                }
                return values;
            case 2:
                byte[] stringBytes = new byte[len];
                sourceParcel.readByteArray(stringBytes);
                try {
                    return new String(stringBytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return new String(stringBytes);
                }
            case 3:
                return sourceParcel.readInt();
            case 4:
                return sourceParcel.readLong();
            case 5:
                return sourceParcel.readDouble();
            case 6:
                return sourceParcel.readFloat();
            case 7:
                return len == 1;
            case 8:
                return (byte)len;
            case 9:
                return (char)len;
            case 10:
                return (short)len;
            case 11:
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                try {
                    return dateFormat.parse(sourceParcel.readString());
                } catch (ParseException e) {
                    return null;
                }
            case 12:
                String parcelableClassName = sourceParcel.readString();
                Class<?> parcelableClass;
                try {
                    parcelableClass = Class.forName(parcelableClassName);
                } catch (ClassNotFoundException e) {
                    parcelableClass = null;
                }
                return sourceParcel.readParcelable(parcelableClass.getClassLoader());
            case 13:
                return sourceParcel.readSerializable();
            default:
                return null;
        }
    }

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    public static Object parseXmlElement(XmlPullParser parser) {
        XmlElementParser elementParser = new XmlElementParser();
        Element element = null;
        try {
            element = elementParser.parse(parser);
        } catch (XmlPullParserException | IOException ignore) {
        }
        return element;
    }

    public static String parseXmlText(String tagName, XmlPullParser parser) throws XmlPullParserException, IOException {
        return parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : tagName != null && tagName.equals(parser.getName()) ? parser.next() == XmlPullParser.TEXT ? parser.getText() : null : null;
    }

    public static Cipher createRsaCipher(SecretCharBuffer modulus, SecretCharBuffer exp) {
        try {
            BigInteger modulusValue = new BigInteger(modulus.toString(), 16);
            BigInteger exponentValue = new BigInteger(exp.toString(), 16);
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulusValue, exponentValue);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher;
        } catch (NoSuchAlgorithmException e) {
        } catch (InvalidKeyException e) {
        } catch (InvalidKeySpecException e) {
        } catch (NoSuchPaddingException e) {
        }
        return null;
    }

    public static void writeParcelValue(final Parcel destParcel, final Object obj) {
        if (obj == null) {
            destParcel.writeInt(packHeader((byte)0, 0));
        } else {
            byte[] bytes;
            Class<?> objClass = obj.getClass();
            int i;
            int byteLength;
            if (objClass.isArray()) {
                int arrayCount = Array.getLength(obj);
                int arrayLength = arrayCount >= 15728640 ? 15728640 : arrayCount;
                destParcel.writeInt(packHeader((byte)1, arrayLength));
                if (arrayLength == 15728640) {
                    destParcel.writeInt(arrayCount);
                }
                destParcel.writeString(objClass.getName());
                for(i = 0; i < arrayCount; ++i) {
                    writeParcelValue(destParcel, Array.get(obj, i));
                }
            } else if (obj instanceof String) {
                String string = (String)obj;
                try {
                    bytes = string.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    bytes = string.getBytes();
                }
                byteLength = bytes.length >= 15728640 ? 15728640 : bytes.length;
                destParcel.writeInt(packHeader((byte)2, byteLength));
                if (byteLength == 15728640) {
                    destParcel.writeInt(bytes.length);
                }
                destParcel.writeByteArray(bytes);
            } else if (obj instanceof Integer) {
                destParcel.writeInt(packHeader((byte)3, 4));
                destParcel.writeInt((Integer)obj);
            } else if (obj instanceof Long) {
                destParcel.writeInt(packHeader((byte)4, 8));
                destParcel.writeLong((Long)obj);
            } else if (obj instanceof Double) {
                destParcel.writeInt(packHeader((byte)5, 8));
                destParcel.writeDouble((Double)obj);
            } else if (obj instanceof Float) {
                destParcel.writeInt(packHeader((byte)6, 4));
                destParcel.writeFloat((Float)obj);
            } else if (obj instanceof Boolean) {
                i = (Boolean)obj ? 1 : 0;
                destParcel.writeInt(packHeader((byte)7, i));
            } else if (obj instanceof Byte) {
                destParcel.writeInt(packHeader((byte)8, (Byte)obj));
            } else if (obj instanceof Character) {
                destParcel.writeInt(packHeader((byte)9, (Character)obj));
            } else if (obj instanceof Short) {
                destParcel.writeInt(packHeader((byte)10, (Short)obj));
            } else if (obj instanceof Date) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddd");
                destParcel.writeInt(packHeader((byte)11, 8));
                String formattedDate = dateFormat.format((Date)obj);
                destParcel.writeString(formattedDate);
            } else if (obj instanceof Parcelable) {
                destParcel.writeInt(packHeader((byte)12, 0));
                destParcel.writeString(objClass.getName());
                destParcel.writeParcelable((Parcelable)obj, 0);
            } else if (obj instanceof Serializable) {
                destParcel.writeInt(packHeader((byte)13, 0));
                destParcel.writeSerializable((Serializable)obj);
            } else {
                throw new IllegalArgumentException("Unsupported value type: " + objClass.getName());
            }
        }
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    public static boolean isNotEmpty(final Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static <T> boolean containsElement(T[] collection, Object obj) {
        for (T t : collection) {
            if (Objects.equals(t, obj)) {
                return true;
            }
        }
        return false;
    }

    public static byte[] longToBytes(long longValue) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (((longValue >> (8 * (bytes.length - 1 - i))) & 255));
        }
        return bytes;
    }

    public static byte[] clearBytes(byte[] bytes) {
        Objects.requireNonNull(bytes, "array == null");
        Arrays.fill(bytes, (byte)0);
        return bytes;
    }

    public static byte[] padBytes(byte[] bytes, int length) {
        Objects.requireNonNull(bytes, "in == null");
        if (bytes.length < length) {
            byte[] out = new byte[length];
            System.arraycopy(bytes, 0, out, length - bytes.length, bytes.length);
            return out;
        } else {
            return bytes;
        }
    }

    public static char[] clearChars(char[] chars) {
        Objects.requireNonNull(chars, "array == null");
        Arrays.fill(chars, '\u0000');
        return chars;
    }

    public static char[] padChars(char[] array, char padChar, int length) {
        Objects.requireNonNull(array, "array == null");
        int newLength = length;
        if (array.length > newLength) {
            throw new IllegalArgumentException("Specified length value is smaller than current array size. Array size is " + array.length + ", and required length is " + newLength);
        } else if (array.length == newLength) {
            return array;
        } else {
            char[] padded = new char[newLength];

            for(int i = 0; i < newLength - array.length; ++i) {
                padded[i] = padChar;
            }

            System.arraycopy(array, 0, padded, newLength - array.length, array.length);
            return padded;
        }
    }

    public static SecretCharBuffer[] extractValues(CharArrayExt[] charArrayExtArray) {
        Objects.requireNonNull(charArrayExtArray, "charArrayExtArray == null");
        SecretCharBuffer[] elems = new SecretCharBuffer[charArrayExtArray.length];

        for(int i = 0; i < charArrayExtArray.length; ++i) {
            elems[i] = charArrayExtArray[i].getBuffer();
        }

        return elems;
    }

}
