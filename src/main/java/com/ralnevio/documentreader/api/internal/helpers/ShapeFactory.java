/*
 * Builds the frame drawing used around a capture area. It provides a Shape (a full rounded
 * rectangle or four corner brackets), a Size for that frame fitted to the surface and screen, and
 * a stroke-only LayerDrawable that paints a shape in one color. The methods share no state;
 * createShape takes pixel dimensions such as those calculateSize returns.
 */
package com.ralnevio.documentreader.api.internal.helpers;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

public abstract class ShapeFactory {
    /**
     * Type 0 gives a RoundRectShape with every corner at cornerRadius, type 1 gives a PathShape of
     * corner brackets, and any other type returns null.
     */
    public static Shape createShape(int shapeType, float cornerRadius, int strokeWidth, int widthPx, int heightPx) {
        float[] radii = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        Shape shape = null;
        if (shapeType != 0) {
            if (shapeType == 1) {
                // Only the four rounded corner brackets of the frame are drawn
                Path path = new Path();
                // Example with strokeWidth 10, cornerRadius 8 and a 200x100 frame: the top-left
                // arm runs from (0,18) up to (0,8), curves to (8,0), then runs right to (18,0).
                // The top-right arm starts at x = 200-10-8 = 182 and ends at (200,18).
                float length = strokeWidth;
                float start = length + cornerRadius;
                path.moveTo(0.0f, start);
                float negLength = -strokeWidth;
                path.rLineTo(0.0f, negLength);
                path.quadTo(0.0f, 0.0f, cornerRadius, 0.0f);
                path.rLineTo(length, 0.0f);
                float height = heightPx;
                path.moveTo(start, height);
                path.rLineTo(negLength, 0.0f);
                float bottomCorner = height - cornerRadius;
                path.quadTo(0.0f, height, 0.0f, bottomCorner);
                path.rLineTo(0.0f, negLength);
                float rightStart = widthPx - strokeWidth - cornerRadius;
                path.moveTo(rightStart, 0.0f);
                path.rLineTo(length, 0.0f);
                float width = widthPx;
                path.quadTo(width, 0.0f, width, cornerRadius);
                path.rLineTo(0.0f, length);
                path.moveTo(rightStart, height);
                path.rLineTo(length, 0.0f);
                path.quadTo(width, height, width, bottomCorner);
                path.rLineTo(0.0f, negLength);
                // The PathShape's standard size equals the frame size, so the path draws unscaled
                // when the drawable bounds are widthPx by heightPx.
                shape = new PathShape(path, width, height);
            }
        } else {
            shape = new RoundRectShape(radii, null, radii);
        }
        return shape;
    }

    public static final class Size {
        private int height;
        private int width;

        public Size(int w, int h) {
            this.width = w;
            this.height = h;
        }

        public int getHeight() {
            return this.height;
        }

        public int getWidth() {
            return this.width;
        }
    }

    public static Size calculateSize(String resizeMode, int orientation, int surfaceWidth, int surfaceHeight, int screenWidth, int screenHeight, double aspectRatio, double aspectRatio2, float strokePadding, int viewPadding) {
        Size p = new Size(0, 0);
        int mode;
        // Switching on a null resizeMode throws NullPointerException. An unrecognized string maps
        // to -1 and leaves the size at 0x0 before the padding step.
        switch (resizeMode) {
            case "id1":
                mode = 0;
                break;
            case "max":
                mode = 1;
                break;
            case "none":
                mode = 2;
                break;
            case "document":
                mode = 3;
                break;
            default:
                mode = -1;
                break;
        }
        switch (mode) {
            case 0:
            case 3:
                // Orientation 0 fits the width first, then shrinks to the height limit while
                // keeping the ratio. For example, surface 1080x1920, screen 1080x2000, aspectRatio
                // 1.5 and viewPadding 20 give width 1040 and height (int)(1040/1.5) = 693, which
                // fits.
                if (orientation == 0) {
                    p.width = Math.min(surfaceWidth, screenWidth) - viewPadding * 2;
                    p.height = (int) (p.width / aspectRatio);
                    if (p.height > Math.min(surfaceHeight, screenHeight)) {
                        p.height = Math.min(surfaceHeight, screenHeight);
                        p.width = (int) (p.height * aspectRatio);
                    }
                    break;
                }
                // Other orientations swap the screen axes, fit the height first and use
                // aspectRatio2 as width over height.
                p.height = Math.min(surfaceHeight, screenWidth) - viewPadding * 2;
                p.width = (int) (p.height * aspectRatio2);
                if (p.width > Math.min(surfaceWidth, screenHeight)) {
                    p.width = Math.min(surfaceWidth, screenHeight);
                    p.height = (int) (p.width / aspectRatio2);
                }
                break;
            // The max and none modes ignore both ratios and viewPadding, and take the smaller of
            // surface and screen along each axis.
            case 1:
            case 2:
                if (orientation == 0) {
                    p.width = Math.min(surfaceWidth, screenWidth);
                    p.height = Math.min(surfaceHeight, screenHeight);
                    break;
                }
                p.width = Math.min(surfaceWidth, screenHeight);
                p.height = Math.min(surfaceHeight, screenWidth);
                break;
            default:
                break;
        }
        // Stroke padding comes off both sides; in the example above, strokePadding 4 turns
        // 1040x693 into 1032x685.
        float padding = 2.0f * strokePadding;
        p.width -= padding;
        p.height -= padding;
        return p;
    }

    public static LayerDrawable createStrokeDrawable(Shape shape, Paint.Cap strokeCap, int strokeWidth, int colorStroke) {
        ShapeDrawable drawable = new ShapeDrawable(shape);
        Paint paint = drawable.getPaint();
        if (strokeCap != null) {
            paint.setStrokeCap(strokeCap);
        }
        // The matrix zeroes the source color columns and supplies red, green and blue as offsets
        // derived from colorStroke. The alpha row copies the source alpha.
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(new float[]{0.0f, 0.0f, 0.0f, 0.0f, (float) ((16711680 & colorStroke) / 65535), 0.0f, 0.0f, 0.0f, 0.0f, (float) ((colorStroke & 65280) / 255), 0.0f, 0.0f, 0.0f, 0.0f, (float) (colorStroke & 255), 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        paint.setStyle(Paint.Style.STROKE);
        paint.setColorFilter(colorFilter);
        paint.setStrokeWidth((float) strokeWidth);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{drawable});
        // A stroke is centered on the outline, so insetting by half its width keeps it inside the
        // bounds. Integer division means a width of 7 is inset by 3.
        int padding = strokeWidth / 2;
        layerDrawable.setLayerInset(0, padding, padding, padding, padding);
        return layerDrawable;
    }

    public static LayerDrawable createScaledStrokeDrawable(Shape shape, Paint.Cap strokeCap, int strokeWidth, int padding, int colorStroke, boolean isTcc) {
        ShapeDrawable drawable = new ShapeDrawable(shape);
        // Outside TCC mode, padding is subtracted from the stroke: strokeWidth 10 and padding 4
        // give 6.
        int sw = isTcc ? strokeWidth : strokeWidth - padding;
        Paint paint = drawable.getPaint();
        if (strokeCap != null) {
            paint.setStrokeCap(strokeCap);
        }
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(new float[]{0.0f, 0.0f, 0.0f, 0.0f, (float) ((16711680 & colorStroke) / 65535), 0.0f, 0.0f, 0.0f, 0.0f, (float) ((65280 & colorStroke) / 255), 0.0f, 0.0f, 0.0f, 0.0f, (float) (colorStroke & 255), 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((float) sw);
        paint.setColorFilter(colorFilter);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{drawable});
        // This rounds the half-width up, unlike createStrokeDrawable, so a stroke of 7 is inset by
        // 4.
        int padding2 = (int) Math.ceil((double) (((float) sw) / 2.0f));
        layerDrawable.setLayerInset(0, padding2, padding2, padding2, padding2);
        return layerDrawable;
    }
}
