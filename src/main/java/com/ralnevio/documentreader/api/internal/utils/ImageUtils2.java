package com.ralnevio.documentreader.api.internal.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Base64;
import android.view.View;

import com.ralnevio.common.utils.FileUtils;
import com.ralnevio.common.utils.LogUtils;
import com.ralnevio.documentreader.api.internal.params.CaptureParams2;
import com.ralnevio.documentreader.api.params.ApiParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Image, byte and file helpers of the reader.
 */
public abstract class ImageUtils2 {
    private static final int JPEG_QUALITY = 95;

    /**
     * The bitmap's pixels as they are in memory, for the core's frame commands.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    /**
     * The bitmap as JPEG bytes; quality is JPEG_QUALITY when not given.
     */
    public static byte[] compress(Bitmap bitmap, Integer quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality != null ? quality : JPEG_QUALITY, out);
        return out.toByteArray();
    }

    public static String toBase64(Bitmap bitmap) {
        return Base64.encodeToString(compress(bitmap, null), Base64.NO_WRAP);
    }

    /**
     * The bitmap as base64 text for an image input; the same for every params today.
     */
    public static String encodeBitmap(Bitmap bitmap, ApiParams params) {
        return toBase64(bitmap);
    }

    public static byte[] longToBytes(long value) {
        return ByteBuffer.allocate(Long.BYTES).putLong(value).array();
    }

    public static byte[] concatBytes(byte[] first, byte[] second) {
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * Whether the file's SHA-256, as lower- or upper-case hex, equals the expected one.
     */
    public static boolean checkSha256(File file, String expectedHex) {
        if (file == null || expectedHex == null) return false;
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) digest.update(buffer, 0, n);
            return HexUtils.bytesToHex(digest.digest()).equalsIgnoreCase(expectedHex.trim());
        } catch (IOException | NoSuchAlgorithmException e) {
            LogUtils.logException(e);
            return false;
        }
    }

    /**
     * Moves fromDir/name to toDir/name, by rename or else by copy and delete.
     */
    public static boolean moveFile(String fromDir, String name, String toDir) {
        File source = new File(fromDir, name);
        File targetDir = new File(toDir);
        if (!targetDir.isDirectory() && !targetDir.mkdirs()) return false;
        File target = new File(targetDir, name);
        if (source.renameTo(target)) return true;
        boolean copied = FileUtils.copyFile(source, target);
        if (copied) source.delete();
        return copied;
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static boolean deleteDirectory(String path) {
        return FileUtils.deleteFile(path);
    }

    /**
     * Writes a frame sent to the core, with its params, under the session's log folder.
     */
    public static void saveDebugImage(byte[] frame, CaptureParams2 params, String folder) {
        if (frame == null || folder == null) return;
        File dir = new File(folder);
        if (!dir.isDirectory() && !dir.mkdirs()) return;
        long time = System.currentTimeMillis();
        try (OutputStream out = new FileOutputStream(new File(dir, "frame_" + time + ".raw"))) {
            out.write(frame);
        } catch (IOException e) {
            LogUtils.logException(e);
        }
        if (params != null) {
            try (OutputStream out = new FileOutputStream(new File(dir, "frame_" + time + ".json"))) {
                out.write(String.valueOf(params.toJson()).getBytes());
            } catch (IOException e) {
                LogUtils.logException(e);
            }
        }
    }

    /**
     * Maps a rectangle in the overlay's coordinates onto the preview container, scaling by the
     * two views' sizes (their width and height swap in landscape).
     */
    public static Rect mapToPreview(Rect rect, View container, View overlay, boolean landscape) {
        int overlayWidth = landscape ? overlay.getHeight() : overlay.getWidth();
        int overlayHeight = landscape ? overlay.getWidth() : overlay.getHeight();
        if (overlayWidth == 0 || overlayHeight == 0) return new Rect(rect);
        float scaleX = container.getWidth() / (float) overlayWidth;
        float scaleY = container.getHeight() / (float) overlayHeight;
        return new Rect(Math.round(rect.left * scaleX), Math.round(rect.top * scaleY),
                Math.round(rect.right * scaleX), Math.round(rect.bottom * scaleY));
    }
}
