/*
 * Produces a Bitmap of an Image reduced to fit a target size, using a power-of-two sample factor.
 * rescale rejects images without a usable representation, and createOptions records the image's
 * known dimensions. decodeBitmap then applies the factor by one of three routes: a scaled TIFF
 * read, a sampled BitmapFactory file decode, or scaling the in-memory bitmap.
 */
package com.cyvaren.mobile.sdk.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcException;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk.annotations.ImageScaler;

import javax.inject.Inject;

public class BitmapLoader implements ImageScaler
{
    @Override
    public Bitmap rescale(Image image, int x, int y) throws KmcException
    {
        if (image.getImageRepresentation() == Image.ImageRep.IMAGE_REP_NONE)
        {
            throw new KmcRuntimeException(ErrorInfo.KMC_IP_NO_REPRESENTATION);
        }
        if (image.getImageFileRep() == Image.ImageFileRep.FILE_BUFFERED)
        {
            throw new KmcRuntimeException(ErrorInfo.KMC_IP_FILE_AND_BUFFERED_REPRESENTATION);
        }

        // The options only carry the stored width and height; no bounds are decoded from the file.
        BitmapFactory.Options options = createOptions(image);
        return decodeBitmap(image, options, x, y);
    }

    private Bitmap decodeBitmap(Image image, BitmapFactory.Options options, int x, int y)
            throws KmcException
    {
        int sampleSize = BitmapLoader.calculateSampleSize(options, x, y);

        if (image.getImageRepresentation() == Image.ImageRep.IMAGE_REP_FILE
                && image.getImageFileRep() == Image.ImageFileRep.FILE_STORED)
        {
            if (image.getImageMimeType() == Image.ImageMimeType.MIMETYPE_TIFF)
            {
                Image imageShadow = new Image(image.getImageFilePath(), image.getImageMimeType());
                // The TIFF read takes a scale factor instead of a sample size, e.g. a sample size
                // of 4 gives 0.25.
                imageShadow.imageReadFromFile(1 / (float) sampleSize);
                return imageShadow.getImageBitmap();
            }
            else
            {
                // inJustDecodeBounds is set false so decodeFile returns pixels; BitmapFactory
                // returns null if the file cannot be decoded.
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
                return BitmapFactory.decodeFile(image.getImageFilePath(), options);
            }
        }
        else
        {
            // Integer division, e.g. 4000x3000 with sample size 4 gives 1000x750; passing filter
            // false to createScaledBitmap means no bilinear filtering.
            int scaledWidth = image.getImageBitmapWidth() / sampleSize;
            int scaledHeight = image.getImageBitmapHeight() / sampleSize;
            return Bitmap.createScaledBitmap(image.getImageBitmap(), scaledWidth, scaledHeight, false);
        }
    }

    private BitmapFactory.Options createOptions(Image image)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (image.getImageRepresentation() == Image.ImageRep.IMAGE_REP_FILE)
        {
            options.outHeight = image.getImageFileHeight();
            options.outWidth = image.getImageFileWidth();
        }
        else
        {
            options.outHeight = image.getImageBitmapHeight();
            options.outWidth = image.getImageBitmapWidth();
        }
        return options;
    }

    /**
     * Doubles from 1 while both dimensions still exceed the window, so it stops once either one
     * fits. E.g. 4000x3000 in a 1000x1000 window: 2 leaves 2000x1500 and 4 leaves 1000x750, so the
     * result is 4. A 4000x800 image returns 1 because its height already fits.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int windowWidth, int windowHeight)
    {
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        int inSampleSize = 1;

        if (imageHeight > windowHeight || imageWidth > windowWidth)
        {
            while ((imageHeight / inSampleSize) > windowHeight &&
                    (imageWidth / inSampleSize) > windowWidth)
            {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    @Inject
    public BitmapLoader()
    {

    }
}
