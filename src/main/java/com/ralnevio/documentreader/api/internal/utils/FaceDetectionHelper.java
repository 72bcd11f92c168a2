package com.ralnevio.documentreader.api.internal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.FaceDetector;

import com.ralnevio.documentreader.api.internal.params.DetectedArea;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Finds faces on camera frames with the platform's FaceDetector, so the core knows where the
 * portrait is. Frames in NV21 (or JPEG) are decoded, turned upright by the given quarter turns,
 * and each face is reported as a square around the eyes, in upright frame pixels.
 */
public class FaceDetectionHelper {
    private static final int MAX_FACES = 4;
    private final Context context;
    private volatile boolean stopped;

    public FaceDetectionHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns null when stopped, when the frame cannot be decoded, or when no face is found.
     * minConfidence drops faces the detector is less sure of.
     */
    public DetectedArea[] detect(ByteBuffer buffer, int width, int height, int format, int rotation, int minConfidence) {
        stopped = false;
        if (buffer == null || width <= 0 || height <= 0) return null;
        byte[] data = buffer.array();
        Bitmap decoded;
        if (format == ImageFormat.NV21) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new YuvImage(data, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 80, out);
            byte[] jpeg = out.toByteArray();
            decoded = decode(jpeg);
        } else {
            decoded = decode(data);
        }
        if (decoded == null || stopped) return null;
        if (rotation % 4 != 0) {
            Matrix m = new Matrix();
            m.postRotate(rotation * 90);
            decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), m, true);
        }
        // FaceDetector needs RGB_565 and an even width
        int evenWidth = decoded.getWidth() & ~1;
        Bitmap bitmap = Bitmap.createBitmap(decoded, 0, 0, evenWidth, decoded.getHeight()).copy(Bitmap.Config.RGB_565, false);
        FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
        int found = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), MAX_FACES).findFaces(bitmap, faces);
        if (found <= 0 || stopped) return null;
        DetectedArea[] areas = new DetectedArea[found];
        int count = 0;
        PointF mid = new PointF();
        for (int i = 0; i < found; i++) {
            FaceDetector.Face face = faces[i];
            if (face == null || face.confidence() * 100 < minConfidence) continue;
            face.getMidPoint(mid);
            float half = face.eyesDistance() * 1.5F;
            DetectedArea area = new DetectedArea();
            area.left = Math.max(0, (int) (mid.x - half));
            area.top = Math.max(0, (int) (mid.y - half));
            area.right = Math.min(bitmap.getWidth(), (int) (mid.x + half));
            area.bottom = Math.min(bitmap.getHeight(), (int) (mid.y + half * 1.3F));
            area.confidence = face.confidence();
            areas[count++] = area;
        }
        if (count == 0) return null;
        if (count < found) {
            DetectedArea[] trimmed = new DetectedArea[count];
            System.arraycopy(areas, 0, trimmed, 0, count);
            return trimmed;
        }
        return areas;
    }

    private static Bitmap decode(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /** Results still being computed are dropped. */
    public void stop() {
        stopped = true;
    }

    public void release() {
        stopped = true;
    }
}
