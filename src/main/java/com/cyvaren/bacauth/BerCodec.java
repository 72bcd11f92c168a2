/*
 * Encodes and decodes the byte formats of the APDU layer. It does block padding and unpadding with
 * 0x80 followed by zeros, BER length fields in the one-, two- and three-byte forms, big-endian
 * two-byte lengths, and incrementing of unsigned big-endian counters. Every method works only on
 * its arguments, so one instance can serve any number of callers.
 */
package com.cyvaren.bacauth;

import android.util.Pair;

import com.cyvaren.api.ApduUtils;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

import javax.inject.Inject;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.ArrayUtils;

public class BerCodec implements ApduUtils
{
    private static final String TAG;
    @Inject
    public BerCodec() {
        super();
    }

    @Override
    public byte[] pad(final byte[] b, final int off, final int len, final int n) {
        final int blockSize = n / 8;
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        buf.write(b, off, len);
        buf.write(128);
        while (buf.size() % blockSize != 0) {
            buf.write(0);
        }
        return buf.toByteArray();
    }

    @Override
    public byte[] unpad(final byte[] b) {
        int i;
        for (i = b.length - 1; i >= 0 && b[i] == 0; --i) {}
        if ((b[i] & 0xFF) != 0x80) {
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("Expected constant 0x80, found 0x"));
        }
        final byte[] array = new byte[i];
        System.arraycopy(b, 0, array, 0, i);
        return array;
    }

    @Override
    public Pair<Integer, Integer> decodeLength(final byte[] array) {
        if (array[0] <= 127 && array[0] >= 0) {
            return new Pair(new Integer(array[0] & 0xFF), 1);
        }
        if (array[0] == -127) {
            return new Pair(new Integer(array[1] & 0xFF), 2);
        }
        if (array[0] == -126) {
            return new Pair(new Integer((array[1] << 8 & 0xFF00) | (array[2] & 0xFF)), 3);
        }
        return new Pair(0, 0);
    }

    @Override
    public int decodeShortLength(final byte[] array) {
        return (array[0] << 8 & 0xFF00) | (array[1] & 0xFF);
    }

    // drops the leading sign byte that BigInteger adds when the top bit is set
    private byte[] encodeUnsigned(final BigInteger bigInteger) {
        // n is the bit length rounded up to whole bytes, in bits. Example: 255 has bit length 8,
        // toByteArray gives 00 FF, and the leading byte is dropped to leave FF. For 256 (bit
        // length 9), toByteArray already holds the 2 needed bytes, 01 00, so it is returned as is.
        final int n = (bigInteger.bitLength() + 7 >> 3) << 3;
        final byte[] byteArray = bigInteger.toByteArray();
        if (bigInteger.bitLength() % 8 != 0 && bigInteger.bitLength() / 8 + 1 == n / 8) {
            return byteArray;
        }
        int copyLength = byteArray.length;
        int srcOffset = 1;
        if (bigInteger.bitLength() % 8 == 0) {
            copyLength--;
        }
        else {
            srcOffset = 0;
        }
        final byte[] dst = new byte[n / 8];
        System.arraycopy(byteArray, srcOffset, dst, dst.length - copyLength, copyLength);
        return dst;
    }

    @Override
    public byte[] incrementUnsigned(final byte[] array) {
        // The input is read as an unsigned big-endian number. The result's length follows the
        // value, not the input: 00 00 00 01 becomes the single byte 02, and FF becomes 01 00.
        final BigInteger add = new BigInteger(Hex.encodeHexString(array, false), 16).add(new BigInteger("1"));
        add.toString(16);
        return this.encodeUnsigned(add);
    }

    @Override
    public byte[] encodeLength(final byte[] array) {
        if (array.length <= 127) {
            return new byte[] { (byte)array.length };
        }
        if (array.length >= 127 && array.length <= 255) {
            return ArrayUtils.addAll(new byte[] { -127 }, (byte)array.length);
        }
        if (array.length >= 256 && array.length <= 65535) {
            return ArrayUtils.addAll(new byte[] { -126 }, ArrayUtils.addAll(new byte[] { (byte)(array.length >> 8) }, (byte)array.length));
        }
        throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("The value is too big, must be <= FFFF"));
    }

    static {
        TAG = "i";
    }
}
