/*
 * Draws a filled round bullet in a text layout's leading margin, only on the line where the span
 * starts. The margin it reserves is twice the radius plus the gap. While drawing it swaps in its
 * own fill style and color, then puts the paint's previous values back. On hardware-accelerated
 * canvases it draws a cached circle path of 1.2 times the radius, moved into place. Otherwise it
 * draws a circle of the plain radius directly.
 */
package com.ralnevio.documentreader.api;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * Leading margin span that draws a filled circular bullet before the first line of the span.
 */
class BulletMarginSpan implements LeadingMarginSpan {
    /**
     * Built on the first hardware-accelerated draw and reused after that; it is centered on the
     * origin so one path serves every position.
     */
    private Path bulletPath;
    private final boolean colorEnabled;
    private final int color;
    private final int gap;
    private final int radius;

    public BulletMarginSpan(int radius, int gap, int color) {
        this.gap = gap;
        this.radius = radius;
        this.colorEnabled = true;
        this.color = color;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // Wrapped lines of the same span get no bullet, because only the line whose start offset
        // equals the span start draws one.
        if (((Spanned) text).getSpanStart(this) == start) {
            Paint.Style style = paint.getStyle();
            int previousColor = 0;
            if (this.colorEnabled) {
                int currentColor = paint.getColor();
                paint.setColor(this.color);
                previousColor = currentColor;
            }
            paint.setStyle(Paint.Style.FILL);
            if (canvas.isHardwareAccelerated()) {
                if (bulletPath == null) {
                    Path path = new Path();
                    bulletPath = path;
                    path.addCircle(0.0f, 0.0f, ((float) this.radius) * 1.2f, Path.Direction.CW);
                }
                canvas.save();
                // The bullet center sits one scaled radius plus one pixel from x, in the layout
                // direction, halfway between top and bottom; radius 5, x 0, dir 1 puts it at 7.0.
                canvas.translate(((float) x) + (((float) dir) * (((float) this.radius) * 1.2f + 1.0f)), (top + bottom) / 2.0f);
                canvas.drawPath(bulletPath, paint);
                canvas.restore();
            } else {
                // With radius 5, x 0 and dir 1 the center is at 6, one pixel past the radius.
                canvas.drawCircle(((float) x) + (((float) dir) * ((float) (this.radius + 1))), (top + bottom) / 2.0f, (float) this.radius, paint);
            }
            if (this.colorEnabled) {
                paint.setColor(previousColor);
            }
            paint.setStyle(style);
        }
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Radius 5 and gap 8 give 18, the same for first and later lines.
        return (this.radius * 2) + this.gap;
    }
}
