package com.cyvaren.kmc.ken.engines;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.ken.engines.processing.ImageProcessorConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The image work behind ImageProcessor, on ARGB pixel arrays: crop to the document, quarter-turn
 * rotation, skew correction, scaling to a resolution, Otsu binarisation and line finding. The
 * operations run in the order crop, rotate, deskew, scale, binarise, find lines.
 */
final class ImageOperations {

    /** Pixels of one image: width, height and ARGB values row by row. */
    static final class Pixels {
        final int width;
        final int height;
        final int[] argb;

        Pixels(int width, int height, int[] argb) {
            this.width = width;
            this.height = height;
            this.argb = argb;
        }

        static Pixels of(Bitmap bitmap) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] argb = new int[w * h];
            bitmap.getPixels(argb, 0, w, 0, 0, w, h);
            return new Pixels(w, h, argb);
        }

        Bitmap toBitmap() {
            return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        }
    }

    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    private ImageOperations() {
    }

    /** Runs the configured operations on a copy of the image's pixels and returns the new image. */
    static Image run(Image input, ImageProcessorConfiguration config) {
        Pixels p = Pixels.of(input.getImageBitmap());
        int dpi = input.getImageDPI();
        if (config.doCropCorrection) {
            Rect r = findDocument(p);
            p = crop(p, r);
        }
        if (config.rotation == 4) {
            // The document's long side is its width, so a portrait image is turned a quarter.
            if (p.height > p.width) {
                p = rotateQuarters(p, 1);
            }
        } else if (config.rotation > 0) {
            p = rotateQuarters(p, config.rotation);
        }
        if (config.doSkewCorrection) {
            double angle = findSkewDegrees(p);
            if (Math.abs(angle) >= 0.25) {
                p = rotate(p, angle);
            }
        }
        if (config.scaleToDpi > 0) {
            double current = config.docDimLarge > 0 ? Math.max(p.width, p.height) / config.docDimLarge : dpi;
            if (current > 0) {
                double f = config.scaleToDpi / current;
                p = scale(p, Math.max(1, (int) Math.round(p.width * f)), Math.max(1, (int) Math.round(p.height * f)));
                dpi = config.scaleToDpi;
            }
        }
        if (config.doBinarization) {
            p = binarize(p);
        }
        String metaData = input.getImageMetaData();
        if (config.doFindGraphicLines) {
            metaData = describeLines(findLines(p, true), findLines(p, false));
        }
        Image out = new Image(p.toBitmap());
        out.setImageDPI(dpi);
        out.setImageMetaData(metaData);
        return out;
    }

    static int[] gray(Pixels p) {
        int[] g = new int[p.argb.length];
        for (int i = 0; i < g.length; i++) {
            int c = p.argb[i];
            g[i] = (299 * ((c >> 16) & 0xFF) + 587 * ((c >> 8) & 0xFF) + 114 * (c & 0xFF)) / 1000;
        }
        return g;
    }

    /** Otsu's threshold: grey levels at or below it form the dark class. */
    static int otsuThreshold(int[] gray) {
        long[] hist = new long[256];
        for (int v : gray) {
            hist[v]++;
        }
        long total = gray.length;
        double sumAll = 0;
        for (int i = 0; i < 256; i++) {
            sumAll += i * (double) hist[i];
        }
        double sumDark = 0;
        long dark = 0;
        double best = -1;
        int threshold = 127;
        for (int t = 0; t < 256; t++) {
            dark += hist[t];
            if (dark == 0) {
                continue;
            }
            long light = total - dark;
            if (light == 0) {
                break;
            }
            sumDark += t * (double) hist[t];
            double meanDark = sumDark / dark;
            double meanLight = (sumAll - sumDark) / light;
            double between = (double) dark * light * (meanDark - meanLight) * (meanDark - meanLight);
            if (between > best) {
                best = between;
                threshold = t;
            }
        }
        return threshold;
    }

    /**
     * The document's bounding box: the Otsu class the image border mostly belongs to is the
     * background, and the box spans the rows and columns where the other class fills at least a
     * quarter of the fullest row or column. Gives the whole image when no such box is found or it
     * covers less than 5% of the image.
     */
    static Rect findDocument(Pixels p) {
        int[] g = gray(p);
        int t = otsuThreshold(g);
        int w = p.width;
        int h = p.height;
        int borderDark = 0;
        int border = 0;
        for (int x = 0; x < w; x++) {
            borderDark += (g[x] <= t ? 1 : 0) + (g[(h - 1) * w + x] <= t ? 1 : 0);
            border += 2;
        }
        for (int y = 0; y < h; y++) {
            borderDark += (g[y * w] <= t ? 1 : 0) + (g[y * w + w - 1] <= t ? 1 : 0);
            border += 2;
        }
        boolean backgroundDark = borderDark * 2 >= border;
        int[] rows = new int[h];
        int[] cols = new int[w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean dark = g[y * w + x] <= t;
                if (dark != backgroundDark) {
                    rows[y]++;
                    cols[x]++;
                }
            }
        }
        int[] ys = span(rows);
        int[] xs = span(cols);
        Rect whole = new Rect(0, 0, w, h);
        if (ys == null || xs == null) {
            return whole;
        }
        Rect r = new Rect(xs[0], ys[0], xs[1] + 1, ys[1] + 1);
        if ((long) r.width() * r.height() * 20 < (long) w * h) {
            return whole;
        }
        return r;
    }

    private static int[] span(int[] counts) {
        int max = 0;
        for (int c : counts) {
            max = Math.max(max, c);
        }
        if (max == 0) {
            return null;
        }
        int first = -1;
        int last = -1;
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] * 4 >= max) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        return new int[]{first, last};
    }

    static Pixels crop(Pixels p, Rect r) {
        int[] out = new int[r.width() * r.height()];
        for (int y = 0; y < r.height(); y++) {
            System.arraycopy(p.argb, (r.top + y) * p.width + r.left, out, y * r.width(), r.width());
        }
        return new Pixels(r.width(), r.height(), out);
    }

    /** Turns the image by the given number of quarter turns clockwise. */
    static Pixels rotateQuarters(Pixels p, int quarters) {
        quarters = ((quarters % 4) + 4) % 4;
        if (quarters == 0) {
            return p;
        }
        int w = p.width;
        int h = p.height;
        int nw = quarters == 2 ? w : h;
        int nh = quarters == 2 ? h : w;
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int nx;
                int ny;
                if (quarters == 1) {
                    nx = h - 1 - y;
                    ny = x;
                } else if (quarters == 2) {
                    nx = w - 1 - x;
                    ny = h - 1 - y;
                } else {
                    nx = y;
                    ny = w - 1 - x;
                }
                out[ny * nw + nx] = p.argb[y * w + x];
            }
        }
        return new Pixels(nw, nh, out);
    }

    /**
     * The skew of the dark content in degrees (positive when lines fall to the right, y growing
     * downwards): the angle within +-10 degrees, in half-degree steps, whose projection of the dark
     * pixels onto the vertical axis is the most peaked. Works on a copy scaled to at most 600 pixels
     * wide.
     */
    static double findSkewDegrees(Pixels p) {
        Pixels s = p.width > 600 ? scale(p, 600, Math.max(1, p.height * 600 / p.width)) : p;
        int[] g = gray(s);
        int t = otsuThreshold(g);
        List<int[]> dark = new ArrayList<>();
        for (int y = 0; y < s.height; y++) {
            for (int x = 0; x < s.width; x++) {
                if (g[y * s.width + x] <= t) {
                    dark.add(new int[]{x, y});
                }
            }
        }
        // Dark pixels should be the ink; when they are the majority there is nothing to measure.
        if (dark.isEmpty() || dark.size() * 2 > g.length) {
            return 0;
        }
        int diag = (int) Math.ceil(Math.hypot(s.width, s.height));
        double bestScore = -1;
        double bestAngle = 0;
        for (int step = -20; step <= 20; step++) {
            double a = Math.toRadians(step * 0.5);
            double sin = Math.sin(a);
            double cos = Math.cos(a);
            long[] bins = new long[2 * diag + 1];
            for (int[] d : dark) {
                bins[(int) Math.round(d[1] * cos - d[0] * sin) + diag]++;
            }
            double score = 0;
            for (long b : bins) {
                score += (double) b * b;
            }
            if (score > bestScore + 1e-9) {
                bestScore = score;
                bestAngle = step * 0.5;
            }
        }
        return bestAngle;
    }

    /** Turns the image by -degrees about its centre (undoing that skew); uncovered corners are white. */
    static Pixels rotate(Pixels p, double degrees) {
        double a = Math.toRadians(degrees);
        double sin = Math.sin(a);
        double cos = Math.cos(a);
        double cx = (p.width - 1) / 2.0;
        double cy = (p.height - 1) / 2.0;
        int[] out = new int[p.argb.length];
        for (int y = 0; y < p.height; y++) {
            for (int x = 0; x < p.width; x++) {
                double dx = x - cx;
                double dy = y - cy;
                int sx = (int) Math.round(cx + dx * cos - dy * sin);
                int sy = (int) Math.round(cy + dx * sin + dy * cos);
                out[y * p.width + x] = sx >= 0 && sy >= 0 && sx < p.width && sy < p.height
                        ? p.argb[sy * p.width + sx] : WHITE;
            }
        }
        return new Pixels(p.width, p.height, out);
    }

    /** Bilinear resampling to the given size. */
    static Pixels scale(Pixels p, int nw, int nh) {
        int[] out = new int[nw * nh];
        double fx = (double) p.width / nw;
        double fy = (double) p.height / nh;
        for (int y = 0; y < nh; y++) {
            double sy = Math.max(0, Math.min(p.height - 1, (y + 0.5) * fy - 0.5));
            int y0 = (int) sy;
            int y1 = Math.min(p.height - 1, y0 + 1);
            double wy = sy - y0;
            for (int x = 0; x < nw; x++) {
                double sx = Math.max(0, Math.min(p.width - 1, (x + 0.5) * fx - 0.5));
                int x0 = (int) sx;
                int x1 = Math.min(p.width - 1, x0 + 1);
                double wx = sx - x0;
                int c00 = p.argb[y0 * p.width + x0];
                int c01 = p.argb[y0 * p.width + x1];
                int c10 = p.argb[y1 * p.width + x0];
                int c11 = p.argb[y1 * p.width + x1];
                int c = 0;
                for (int shift = 0; shift <= 24; shift += 8) {
                    double v = (1 - wy) * ((1 - wx) * ((c00 >>> shift) & 0xFF) + wx * ((c01 >>> shift) & 0xFF))
                            + wy * ((1 - wx) * ((c10 >>> shift) & 0xFF) + wx * ((c11 >>> shift) & 0xFF));
                    c |= ((int) Math.round(v) & 0xFF) << shift;
                }
                out[y * nw + x] = c;
            }
        }
        return new Pixels(nw, nh, out);
    }

    /** Black where the grey level is at or below Otsu's threshold, white elsewhere. */
    static Pixels binarize(Pixels p) {
        int[] g = gray(p);
        int t = otsuThreshold(g);
        int[] out = new int[g.length];
        for (int i = 0; i < g.length; i++) {
            out[i] = g[i] <= t ? BLACK : WHITE;
        }
        return new Pixels(p.width, p.height, out);
    }

    /**
     * Straight dark lines: rows (horizontal) or columns (vertical) holding a run of dark pixels at
     * least a third of the image's width (height) long; neighbouring rows of one line count once,
     * at their middle.
     */
    static List<Integer> findLines(Pixels p, boolean horizontal) {
        int[] g = gray(p);
        int t = otsuThreshold(g);
        int lines = horizontal ? p.height : p.width;
        int along = horizontal ? p.width : p.height;
        List<Integer> found = new ArrayList<>();
        int start = -1;
        for (int i = 0; i <= lines; i++) {
            boolean line = false;
            if (i < lines) {
                int run = 0;
                for (int j = 0; j < along && !line; j++) {
                    int idx = horizontal ? i * p.width + j : j * p.width + i;
                    run = g[idx] <= t ? run + 1 : 0;
                    line = run * 3 >= along;
                }
            }
            if (line && start < 0) {
                start = i;
            } else if (!line && start >= 0) {
                found.add((start + i - 1) / 2);
                start = -1;
            }
        }
        return found;
    }

    static String describeLines(List<Integer> horizontal, List<Integer> vertical) {
        return String.format(Locale.US, "{\"GraphicLines\":{\"Horizontal\":%s,\"Vertical\":%s}}",
                horizontal.toString().replace(" ", ""), vertical.toString().replace(" ", ""));
    }
}
