/*
 * Reads a whole file over an APDU channel. It selects the file by identifier, reads a four-byte
 * header to learn the tag and encoded body length, then reads the body in blocks of at most
 * chunkSize bytes and returns header and body joined. The offset and fileLength fields carry state
 * from the header read into the block reads, so within each readFile call the header must be read
 * first.
 */
package com.cyvaren.bacauth;

import android.util.Pair;

import com.cyvaren.api.ApduTransceiver;
import com.cyvaren.api.ApduUtils;
import com.cyvaren.api.SecureChannel;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import java.util.Arrays;

import javax.inject.Inject;

public class BinaryFileReader implements SecureChannel {
    private static final String TAG = "q";


    @Inject
    ApduTransceiver commandSender;

    @Inject
    ApduUtils parser;
    /**
     * Largest block requested in one read; 0xD7 is 215 bytes.
     */
    private int chunkSize = 0xD7;
    private int offset;
    private int fileLength;

    @Override
    public byte[] readFile(byte[] fid) {
        // Resetting both fields lets one instance read several files in turn.
        offset = 0;
        fileLength = 0;
        commandSender.selectFile((byte) 0x02, (byte) 0x0c, fid, (byte) 0x00, false);
        // Java evaluates concat's arguments left to right, so readFileHeader sets fileLength and
        // offset before readChunks uses them.
        return concat(readFileHeader(), readChunks());
    }

    private byte[] readChunks() {
        byte[] chunked = new byte[]{};
        int totalBytesToRead = fileLength;
        int bytesToRead = totalBytesToRead;

        // With fileLength 500 after a 4-byte header, this reads 215 bytes at offset 4 and 215 at
        // 219, then the final 70 at 434, ending at 504; a body of 215 bytes or less takes a single
        // read.
        while (totalBytesToRead > chunkSize) {
            chunked = concat(chunked, commandSender.readBinary(encodeLength(offset), (byte) chunkSize, true).getData());
            totalBytesToRead -= chunkSize;
            offset += chunkSize;
        }
        byte[] result = commandSender.readBinary(encodeLength(offset), (byte) totalBytesToRead, true).getData();
        offset += result.length;

        result = concat(chunked, result);
        // A short block anywhere makes the joined body shorter than fileLength, and the read fails
        // here.
        if (bytesToRead != result.length)
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("The file is not entirely read: expected: " + bytesToRead + " read: " + result.length));
        return result;
    }

    /**
     * Builds a big-endian two-byte offset, e.g. 434 becomes 0x01 0xB2; offsets above 65535 give
     * null.
     */
    private byte[] encodeLength(int offset) {
        byte[] offsetEncoded;
        if (offset <= 255) {
            offsetEncoded = concat(singleByte((byte) 0x00), singleByte((byte) offset));
        } else if (offset <= 65535) {
            offsetEncoded = concat(singleByte((byte) (offset >> 8)), singleByte((byte) offset));

        } else {
            return null;
        }
        return offsetEncoded;
    }

    /**
     * When one side is null the other array itself is returned, not a copy.
     */
    private byte[] concat(byte[] a, byte[] b) {
        if (a == null)
            return b;
        if (b == null)
            return a;
        byte[] result = new byte[a.length + b.length];
        for (int i = 0; i < (a.length + b.length); i++) {
            if (i < a.length)
                result[i] = a[i];
            else
                result[i] = b[i - a.length];
        }
        return result;
    }

    private byte[] singleByte(byte b) {
        byte[] s = new byte[1];
        s[0] = b;
        return s;
    }

    @Inject
    public BinaryFileReader() {
    }

    private byte[] readFileHeader() {
        byte[] offsetEncoded = encodeLength(offset);
        // read the first four bytes: the tag followed by the encoded file length
        byte[] fileData = commandSender.readBinary(offsetEncoded, (byte) 0x04, true).getData();
        if (fileData == null || fileData.length < 2)
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("The file header is not entirely read"));
        // byte 0 is the tag, the length starts after it
        Pair<Integer, Integer> fileLength = parser.decodeLength(Arrays.copyOfRange(fileData, 1, fileData.length));
        if (fileLength.first < 0 || fileLength.second < 0 || 1 + fileLength.second > fileData.length)
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("Invalid file length"));
        this.fileLength = fileLength.first;
        // Body reads start right after the tag and length bytes: if decodeLength returns (500, 3),
        // offset becomes 4 and the header keeps those 4 bytes.
        offset = 1 + fileLength.second;
        fileData = Arrays.copyOfRange(fileData, 0, offset);
        return fileData;
    }

}
