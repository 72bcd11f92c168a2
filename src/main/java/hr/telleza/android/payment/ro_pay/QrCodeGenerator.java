package hr.telleza.android.payment.ro_pay;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws the RoPay collect links as square QR codes (black on white), with the same constructor as
 * the QR encoder the IBAN screen uses: text, an unused extra bundle, the content type
 * ("TEXT_TYPE": the text is encoded as it is) and the side in pixels.
 */
public class QrCodeGenerator {

    private final String contents;
    private final int dimension;

    public QrCodeGenerator(String data, Bundle bundle, String type, int dimension) {
        this.contents = data;
        this.dimension = dimension;
    }

    /**
     * @param margin the quiet zone around the code, in modules
     * @return the bitmap, or null when the text is empty or cannot be encoded
     */
    public Bitmap encodeAsBitmap(int margin) {
        if (contents == null || contents.isEmpty() || dimension <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, dimension, dimension, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public Bitmap generateBitmap(int margin) {
        return encodeAsBitmap(margin);
    }
}
