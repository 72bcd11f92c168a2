/*
 * Decodes the first image value of a TLV-encoded biometric element into an Android Bitmap. The
 * TlvReader constructor runs parse(), which walks a fixed chain of expected tags, throws
 * KmcRuntimeException on the first mismatch, and hands the innermost value to parseImage.
 * parseImage moves the offset field past fixed-size header fields, checks the image signature, and
 * decodes with BitmapFactory or JP2Decoder. getImage wraps the stored bitmap afterwards.
 */
package com.cyvaren.bacauth;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gemalto.jp2.JP2Decoder;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.KUTLog;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import java.util.Arrays;

public class ImageParser extends TlvReader {
    private static final byte[] jpegSignature = new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0x00, 0x10, 0x4A, 0x46, 0x49, 0x46};
    private static final byte[] jpegFileHeader = new byte[]{0x00, 0x00, 0x00, 0x0C, 0x6A, 0x50, 0x20, (byte) 0x20, 0x0D, 0x0A};
    private static final byte[] jp2Signature = new byte[]{(byte) 0xff, (byte) 0x4f, (byte) 0xff, (byte) 0x51};
    private static final byte[] jpegHeaderWithMarker = new byte[]{0x00, 0x00, 0x00, 0x0C, 0x6A, 0x50, 0x20, (byte) 0x20, 0x0D, 0x0A, (byte) 0x87, 0x0A};
    private static final byte[] jpegMarker = new byte[]{0x0D, 0x0A, (byte) 0x87, 0x0A};
    private static final String TAG = "o";
    /**
     * Must have no initializer: parse() runs inside the superclass constructor, before this
     * class's field initializers, so an initializer here would overwrite the decoded bitmap.
     */
    private Bitmap bitmap;
    /**
     * Cursor into the value passed to parseImage; this initializer runs only after the superclass
     * constructor returns, when parsing is already over.
     */
    private int offset = 0;


    public ImageParser(byte[] buffer) {
        super(buffer, 0x75);

    }

    /**
     * Example with two feature points: the count is read at 18, offset moves to 34, then to 50
     * after the entries, the format byte is read at 51, and image data starts at 62.
     */
    private void parseImage(byte[] image) {
        offset += 18;
        ensureAvailable(image, 2);
        int numberOfFeaturePoints = parser.decodeShortLength(Arrays.copyOfRange(image, offset, offset + 2));
        KUTLog.d(TAG, "Number of feature points: " + numberOfFeaturePoints);
        offset += 16;
        // skip the feature point entries
        for (int i = 0; i < numberOfFeaturePoints; i++) {
            offset += 8;
        }
        ensureAvailable(image, 12);
        String format = formatName(image[++offset] & 0xFF);
        offset += 11;
        // Throws unless the bytes at offset match one of the known signatures; which decoder runs
        // is chosen from format.
        detectFormat(image);
        byte[] imageData = Arrays.copyOfRange(image, offset, image.length);
        if (format.equalsIgnoreCase("JPEG")) {
            // BitmapFactory returns null for data it cannot decode, so bitmap may be null
            // afterwards.
            bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        } else {
            bitmap = new JP2Decoder(imageData).decode();
        }
    }

    private void ensureAvailable(byte[] image, int count) {
        // Written as offset > length - count so the bound is checked without adding to offset.
        if (offset < 0 || offset > image.length - count) {
            KUTLog.e(TAG, "TagError InvalidResponse");
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("TagError InvalidResponse"));
        }
    }

    private String formatName(int id) {
        if (id == 0)
            return "JPEG";
        if (id == 1)
            return "JPEG_2000";
        KUTLog.e(TAG, "UnSupported Image Format");
        throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("UnSupported Image Format: " + id));

    }

    private String detectFormat(byte[] image) {
        // copyOfRange pads with zeros when the range runs past the end, so data too short for a
        // signature simply fails to match.
        if (Arrays.equals(Arrays.copyOfRange(image, offset, offset + jpegSignature.length), jpegSignature))
            return "JPEG";
        if (Arrays.equals(Arrays.copyOfRange(image, offset, offset + jpegFileHeader.length), jpegFileHeader))
            return "JPEG_2000";
        if (Arrays.equals(Arrays.copyOfRange(image, offset, offset + jp2Signature.length), jp2Signature))
            return "JPEG_2000";
        if (Arrays.equals(Arrays.copyOfRange(image, offset, offset + jpegMarker.length), jpegMarker))
            return "JPEG_2000";
        if (Arrays.equals(Arrays.copyOfRange(image, offset, offset + jpegHeaderWithMarker.length), jpegHeaderWithMarker))
            return "JPEG_2000";
        KUTLog.e(TAG, "TagError InvalidImageFormat");
        throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("TagError InvalidImageFormat"));

    }

    @Override
    public void parse() {
        if (readTag() != 0x7F61) {
            KUTLog.e(TAG, "TagError InvalidResponse");
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("TagError InvalidResponse"));
        }
        // Lengths of constructed tags are read but not skipped, so the next read goes into their
        // content.
        readLength();
        if (readTag() != 0x02) {
            KUTLog.e(TAG, "TagError InvalidResponse");
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("TagError InvalidResponse"));
        }
        byte[] numberOfImagesValue = readValue();
        if (numberOfImagesValue.length == 0) {
            KUTLog.e(TAG, "TagError InvalidResponse");
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("TagError InvalidResponse"));
        }
        byte numberOfImages = numberOfImagesValue[0];
        if (readTag() != 0x7F60) {
            KUTLog.e(TAG, "TagError InvalidResponse");
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("TagError InvalidResponse"));
        }
        readLength();
        if (readTag() != 0xA1) {
            KUTLog.e(TAG, "TagError InvalidResponse");
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("TagError InvalidResponse"));
        }
        // The value under 0xA1 is skipped as a whole.
        readValue();

        int tag5F2E = readTag();
        // Only the first image value reached is decoded; either of these two tags is accepted.
        if (tag5F2E == 0x5F2E || tag5F2E == 0x7F2E) {
            byte[] biometricDataBlock = readValue();
            parseImage(biometricDataBlock);
        } else {
            KUTLog.e(TAG, "TagError InvalidResponse");
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception("TagError InvalidResponse"));

        }
    }

    /**
     * Builds a new Image on each call around the same bitmap.
     */
    public Image getImage() {
        return new Image(bitmap);
    }

}
