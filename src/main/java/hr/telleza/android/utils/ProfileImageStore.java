/*
 * Keeps profile images in a private folder and turns them into display bitmaps. The constructor
 * picks the folder once, and loadRoundedBitmap and getFile both resolve a public name against it,
 * so a file written to getFile's path is the one loadRoundedBitmap later decodes. blurBitmap is
 * static and does not use the folder: it blurs a copy of its input with a weighted window run over
 * rows and then columns, and then darkens the result.
 */
package hr.telleza.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.io.File;

public class ProfileImageStore {

    /**
     * Folder that every public name is resolved against; it is set once, in the constructor.
     */
    private File cacheDir;

    public ProfileImageStore(Context context) {
        File baseDir = context.getFilesDir();
        File folder = new File(baseDir, "profile-images");
        // Uses the "profile-images" subfolder of the app's internal files directory and creates it
        // if needed; if the folder neither exists nor can be made, files go straight into the
        // files directory.
        cacheDir = (folder.exists() || folder.mkdir()) ? folder : baseDir;
    }

    /**
     * Stack blur of a copy of the bitmap, darkened afterwards by a lighting filter.
     */
    public static Bitmap blurBitmap(Bitmap src, int radius) {
        // Only this mutable copy is blurred and returned; src is never written.
        Bitmap copy = src.copy(src.getConfig(), true);
        if (radius < 1) {
            // A radius below 1 gives null rather than an unblurred image.
            return (null);
        }
        int w = copy.getWidth();
        int h = copy.getHeight();
        int pixelCount = w * h;
        int div = radius + radius + 1;
        int widthMinus1 = w - 1;
        int heightMinus1 = h - 1;

        int[] pixels = new int[pixelCount];
        copy.getPixels(pixels, 0, w, 0, 0, w, h);

        int[] r = new int[pixelCount];
        int[] g = new int[pixelCount];
        int[] b = new int[pixelCount];

        int[] sequence = new int[Math.max(w, h)];
        // Each output channel is a weighted sum whose weights rise from 1 to radius+1 and fall
        // back again, totalling (radius+1)²; for radius 2 the weights 1,2,3,2,1 sum to 9. The
        // table maps every possible sum, up to 255×9 here, to sum/(radius+1)².
        int[] lookup = new int[(int) Math.pow(div + 1 >> 1, 2) * 256];
        for (int i = 0; i < lookup.length; ++i) {
            lookup[i] = i / (int) Math.pow(div + 1 >> 1, 2);
        }

        // Ring buffer holding the channel triples currently inside the window; p marks its centre
        // slot.
        int[][] stack = new int[div][3];
        int radiusPlus1 = radius + 1;

        int redSum;
        int greenSum;
        int blueSum;
        int inRedSum;
        int inGreenSum;
        int inBlueSum;
        int outRedSum;
        int outGreenSum;
        int outBlueSum;

        int p;
        int x;
        int rbs;
        int[] sir;
        int y;
        int yw = 0;
        int index = 0;

        for (y = 0; y < h; ++y) {
            inRedSum = inGreenSum = inBlueSum = 0;
            redSum = greenSum = blueSum = outRedSum = outGreenSum = outBlueSum = 0;

            // Primes the window for one row: positions left of column 0 repeat the first pixel,
            // and positions past the right edge repeat the last. Entries right of centre feed the
            // in-sums; the centre and the entries to its left feed the out-sums.
            for (int i = -radius; i <= radius; ++i) {
                x = pixels[index + Math.min(widthMinus1, Math.max(i, 0))];
                stack[i + radius][0] = (x & 0xFF0000) >> 16;
                stack[i + radius][1] = (x & 0x00FF00) >> 8;
                stack[i + radius][2] = (x & 0x0000FF);
                rbs = radiusPlus1 - Math.abs(i);
                redSum += stack[i + radius][0] * rbs;
                greenSum += stack[i + radius][1] * rbs;
                blueSum += stack[i + radius][2] * rbs;

                if (i > 0) {
                    inRedSum += stack[i + radius][0];
                    inGreenSum += stack[i + radius][1];
                    inBlueSum += stack[i + radius][2];
                } else {
                    outRedSum += stack[i + radius][0];
                    outGreenSum += stack[i + radius][1];
                    outBlueSum += stack[i + radius][2];
                }
            }

            p = radius;

            for (x = 0; x < w; ++x) {
                // Row results go to separate channel arrays because pixels is still needed for the
                // alpha written in the column pass.
                r[index] = lookup[redSum];
                g[index] = lookup[greenSum];
                b[index] = lookup[blueSum];

                // Slides the window one step: the outgoing half leaves the sum, and the oldest
                // slot is dropped from the out-sum and refilled with the pixel radius+1 to the
                // right, clamped to the last column.
                redSum -= outRedSum;
                greenSum -= outGreenSum;
                blueSum -= outBlueSum;

                sir = stack[((p - radius) + div) % div];

                outRedSum -= sir[0];
                outGreenSum -= sir[1];
                outBlueSum -= sir[2];

                if (y == 0) {
                    // The clamped source column depends only on x, so it is computed during the
                    // first row and reused for all later rows.
                    sequence[x] = Math.min(x + radius + 1, widthMinus1);
                }

                rbs = pixels[yw + sequence[x]];
                sir[0] = (rbs & 0xFF0000) >> 16;
                sir[1] = (rbs & 0x00FF00) >> 8;
                sir[2] = rbs & 0x0000FF;

                inRedSum += sir[0];
                inGreenSum += sir[1];
                inBlueSum += sir[2];

                redSum += inRedSum;
                greenSum += inGreenSum;
                blueSum += inBlueSum;

                p++;
                p %= div;

                // Once p has advanced, the new centre entry moves from the incoming half to the
                // outgoing half.
                outRedSum += stack[p % div][0];
                outGreenSum += stack[p % div][1];
                outBlueSum += stack[p % div][2];

                inRedSum -= stack[p % div][0];
                inGreenSum -= stack[p % div][1];
                inBlueSum -= stack[p % div][2];

                ++index;
            }
            yw += w;
        }

        for (x = 0; x < w; ++x) {
            inRedSum = inGreenSum = inBlueSum = 0;
            redSum = greenSum = blueSum = outRedSum = outGreenSum = outBlueSum = 0;

            // Starting radius rows above the top makes the first reads clamp to row 0.
            y = -radius * w;

            for (int i = -radius; i <= radius; ++i) {
                index = Math.max(0, y) + x;

                stack[i + radius][0] = r[index];
                stack[i + radius][1] = g[index];
                stack[i + radius][2] = b[index];

                rbs = radiusPlus1 - Math.abs(i);

                redSum += r[index] * rbs;
                greenSum += g[index] * rbs;
                blueSum += b[index] * rbs;

                if (i > 0) {
                    inRedSum += stack[i + radius][0];
                    inGreenSum += stack[i + radius][1];
                    inBlueSum += stack[i + radius][2];
                } else {
                    outRedSum += stack[i + radius][0];
                    outGreenSum += stack[i + radius][1];
                    outBlueSum += stack[i + radius][2];
                }

                // Stops stepping down at the last row, so an image shorter than the window repeats
                // its last row.
                if (i < heightMinus1) {
                    y += w;
                }
            }

            index = x;
            p = radius;

            for (y = 0; y < h; ++y) {
                // Keeps each pixel's own alpha and writes the colour that has been blurred both
                // ways.
                pixels[index] = (0xFF000000 & pixels[index]) | (lookup[redSum] << 16) | (lookup[greenSum] << 8) | lookup[blueSum];

                redSum -= outRedSum;
                greenSum -= outGreenSum;
                blueSum -= outBlueSum;

                sir = stack[((p - radius) + div) % div];

                outRedSum -= sir[0];
                outGreenSum -= sir[1];
                outBlueSum -= sir[2];

                if (x == 0) {
                    // sequence is reused from the row pass; here it is overwritten with row
                    // offsets during column 0, before any column reads it.
                    sequence[y] = Math.min(y + radiusPlus1, heightMinus1) * w;
                }

                rbs = x + sequence[y];

                sir[0] = r[rbs];
                sir[1] = g[rbs];
                sir[2] = b[rbs];

                inRedSum += sir[0];
                inGreenSum += sir[1];
                inBlueSum += sir[2];

                redSum += inRedSum;
                greenSum += inGreenSum;
                blueSum += inBlueSum;

                p++;
                p %= div;

                outRedSum += stack[p][0];
                outGreenSum += stack[p][1];
                outBlueSum += stack[p][2];

                inRedSum -= stack[p][0];
                inGreenSum -= stack[p][1];
                inBlueSum -= stack[p][2];

                index += w;
            }
        }
        // Writes the blurred pixels back, then draws the copy over itself through a filter whose
        // multiply colour is 0x7F in each channel. This scales every channel by 127/255, about
        // half, and adds nothing.
        copy.setPixels(pixels, 0, w, 0, 0, w, h);
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint(Color.RED);
        paint.setColorFilter(new LightingColorFilter(0xFF7F7F7F,
                0x00000000));
        canvas.drawBitmap(copy, new Matrix(), paint);
        return copy;
    }

    public Bitmap loadRoundedBitmap(String publicName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Reads the image as RGB_565, which has no alpha. The result is used without a null check,
        // so the named file must exist and decode.
        Bitmap bitmap = BitmapFactory.decodeFile(cacheDir.getPath() + '/' + publicName, options);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // ARGB_4444 gives the output an alpha channel, so the corners outside the rounded
        // rectangle stay transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final RectF rectF = new RectF(0, 0, width, height);
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);
        // Clears the new bitmap to fully transparent, then paints the image through the shader
        // inside a rectangle of the image's exact size with 5-pixel corner radii.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, 5, 5, paint);
        return output;
    }

    public File getFile(String publicName) {
        // Only builds the path; the file does not have to exist.
        return new File(cacheDir, publicName);
    }

}
