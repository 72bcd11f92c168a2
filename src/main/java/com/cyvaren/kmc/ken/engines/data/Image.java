package com.cyvaren.kmc.ken.engines.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcException;

import java.util.UUID;

/**
 * An image held by the SDK: a bitmap with its resolution (dots per inch, 0 when unknown) and a
 * metadata string that the engines fill in.
 */
public class Image {

    /** The file format of an image. */
    public enum ImageMimeType {
        MIMETYPE_UNKNOWN,
        MIMETYPE_JPEG,
        MIMETYPE_PNG,
        MIMETYPE_TIFF
    }

    /** The colour depth an image is written with. */
    public enum OutputColor {
        BITDEPTH_BITONAL,
        BITDEPTH_GRAYSCALE,
        BITDEPTH_COLOR
    }

    /** What holds the image's pixels: nothing, a bitmap, a file, or both. */
    public enum ImageRep {
        IMAGE_REP_NONE,
        IMAGE_REP_BITMAP,
        IMAGE_REP_FILE,
        IMAGE_REP_BOTH
    }

    /** How the image's file is held: none, a stored file, or a file held in a buffer. */
    public enum ImageFileRep {
        FILE_NONE,
        FILE_STORED,
        FILE_BUFFERED
    }

    private String filePath;
    private ImageMimeType mimeType = ImageMimeType.MIMETYPE_UNKNOWN;
    private final String imageID = UUID.randomUUID().toString();
    private Bitmap bitmap;
    private int imageDPI;
    private String imageMetaData;
    private Rect targetFrame;

    public Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** An image stored in a file; its pixels are read with imageReadFromFile. */
    public Image(String filePath, ImageMimeType mimeType) {
        this.filePath = filePath;
        this.mimeType = mimeType;
    }

    public String getImageFilePath() {
        return filePath;
    }

    public ImageMimeType getImageMimeType() {
        return mimeType;
    }

    public ImageRep getImageRepresentation() {
        if (bitmap != null) {
            return filePath != null ? ImageRep.IMAGE_REP_BOTH : ImageRep.IMAGE_REP_BITMAP;
        }
        return filePath != null ? ImageRep.IMAGE_REP_FILE : ImageRep.IMAGE_REP_NONE;
    }

    public ImageFileRep getImageFileRep() {
        return filePath != null ? ImageFileRep.FILE_STORED : ImageFileRep.FILE_NONE;
    }

    public int getImageFileWidth() {
        return fileBounds().outWidth;
    }

    public int getImageFileHeight() {
        return fileBounds().outHeight;
    }

    private BitmapFactory.Options fileBounds() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (filePath != null) {
            BitmapFactory.decodeFile(filePath, options);
        }
        return options;
    }

    /** Reads the file's pixels into the bitmap, scaled by the factor (1 keeps the file's size). */
    public void imageReadFromFile(float scale) throws KmcException {
        if (filePath == null || scale <= 0) {
            throw new KmcException(ErrorInfo.KMC_GN_ILLEGAL_ARGUMENT_EXCEPTION);
        }
        Bitmap read = BitmapFactory.decodeFile(filePath);
        if (read == null) {
            throw new KmcException(ErrorInfo.KMC_GN_FILE_NOT_FOUND);
        }
        if (scale != 1f) {
            int w = Math.max(1, Math.round(read.getWidth() * scale));
            int h = Math.max(1, Math.round(read.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(read, w, h, true);
            if (scaled != read) {
                read.recycle();
            }
            read = scaled;
        }
        bitmap = read;
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /** Drops and recycles the bitmap; the image then holds no pixels. */
    public void imageClearBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    public int getImageBitmapWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getImageBitmapHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    /** The image's size in bytes: the bitmap's pixels when held, else the file's length. */
    public long getImageSize() {
        if (bitmap != null) {
            return bitmap.getByteCount();
        }
        return filePath != null ? new java.io.File(filePath).length() : 0;
    }

    /** The part of the image the document was framed in at capture; null when none was set. */
    public Rect getTargetFrame() {
        return targetFrame;
    }

    public int getImageDPI() {
        return imageDPI;
    }

    public void setImageDPI(int imageDPI) {
        this.imageDPI = imageDPI;
    }

    public String getImageMetaData() {
        return imageMetaData;
    }

    public void setImageMetaData(String imageMetaData) {
        this.imageMetaData = imageMetaData;
    }

    public String getImageID() {
        return imageID;
    }

    /**
     * Lets the SDK's own packages set what only the engines set on an image: its resolution and
     * metadata. The key must be the SDK's package root.
     */
    public class FriendI {
        public FriendI(String key) {
            if (!"com.cyvaren".equals(key)) {
                throw new IllegalArgumentException("not an SDK package");
            }
        }

        public void setImageDPI(int imageDPI) {
            Image.this.imageDPI = imageDPI;
        }

        public void setImageMetaData(String imageMetaData) {
            Image.this.imageMetaData = imageMetaData;
        }
    }
}
