/*
 * Base for parsers of one TLV element held in a byte array. The constructor skips the one-byte
 * outer tag, reads the outer length, copies the remaining bytes into data, then calls the subclass
 * parse(), which pulls tags, lengths and values through readTag, readLength and readValue. All
 * three advance the shared position cursor and throw KmcRuntimeException when the cursor is
 * already at the end or a value would run past it.
 */
package com.cyvaren.bacauth;

import android.util.Pair;

import com.cyvaren.api.ApduUtils;
import com.cyvaren.api.TlvParser;
import com.cyvaren.reader.di.ComponentCache;
import com.cyvaren.kmc.kut.utilities.AppContextProvider;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import java.util.Arrays;

public abstract class TlvReader implements TlvParser {

    private int tag;
    private byte[] buffer;
    private int position;
    protected ApduUtils parser;
    public byte[] data = new byte[0];

    /**
     * parse() runs before the subclass constructor body and field initializers, so subclass fields
     * filled during parse must not have initializers.
     */
    public TlvReader(byte[] buffer, int tag) {
        this.tag = tag;
        this.buffer = buffer;
        // The parser must be set before readLength below, which decodes through it.
        parser = ComponentCache.getSession(AppContextProvider.getContext()).getReaderHelper();
        position = 1; //since 0 is tag
        readLength();
        // data holds everything after the outer length, including any bytes past the declared
        // length.
        data = Arrays.copyOfRange(this.buffer, position, this.buffer.length);
        parse();

    }

    protected int readLength() {
        int actualLength = 0;
        int bytesConsumed;
        int realLength;
        if (position >= buffer.length)
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("TagError InvalidLength"));
        // Hands decodeLength at most four bytes, fewer near the end: with position 1 in a 3-byte
        // buffer it gets bytes 1 and 2.
        if ((position + 4) >= buffer.length)
            actualLength = buffer.length;
        else
            actualLength = position + 4;

        Pair<Integer, Integer> length = parser.decodeLength(Arrays.copyOfRange(buffer, position, actualLength));
        realLength = length.first;
        bytesConsumed = length.second;
        position += bytesConsumed;
        return realLength;
    }

    protected int readTag() {
        int tag;
        if (position >= buffer.length)
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("TagError InvalidResponse"));
        // A first byte whose low five bits are all ones starts a two-byte tag, so 0x5F 0x1F is
        // compared as 0x5F1F.
        if ((buffer[position] & 0x1F) == 0x1F) {
            if (position + 2 > buffer.length)
                throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("TagError InvalidResponse"));
            tag = parser.decodeShortLength(Arrays.copyOfRange(buffer, position, position + 2));
            position += 2;
        } else {
            tag = (buffer[position] & 0xFF);
            position++;
        }
        return tag;
    }

    protected byte[] readValue() {
        int length = readLength();
        // Rejects negative lengths and values longer than what remains, so the copy below stays
        // inside the buffer.
        if (length < 0 || length > buffer.length - position)
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("TagError InvalidLength"));
        byte[] value = Arrays.copyOfRange(buffer, position, position + length);
        position += length;

        return value;
    }

    protected int getTag() {
        return tag;
    }

    public abstract void parse();


}
