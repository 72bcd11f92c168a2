/*
 * Dims everything outside a rounded preview rectangle. setMaskColor and setMaskAlpha build a
 * color-matrix filter for dimPaint that ignores the source pixels and outputs the stored red,
 * green and blue with the stored alpha. setCornerRadii must come before setPreviewRect, which
 * builds an inverse-filled rounded path; onDraw clips to that path and fills it with dimPaint,
 * drawing nothing until the path exists.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PreviewMaskView extends View {
    private float alpha;
    private float[] cornerRadii;
    private final Paint dimPaint = new Paint();
    private final Paint clearPaint = new Paint();
    private final Paint maskPaint = new Paint();
    private Path maskPath;
    private int redValue;

    public PreviewMaskView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private int blueValue;
    private int greenValue;

    public void setMaskAlpha(float alpha) {
        this.alpha = alpha;
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(new float[]{0.0f, 0.0f, 0.0f, 0.0f, (float) this.redValue, 0.0f, 0.0f, 0.0f, 0.0f, (float) this.greenValue, 0.0f, 0.0f, 0.0f, 0.0f, (float) this.blueValue, 0.0f, 0.0f, 0.0f, alpha, 0.0f});
        this.dimPaint.setColorFilter(filter);
    }

    public void setMaskColor(int color) {
        this.redValue = Color.red(color);
        this.blueValue = Color.blue(color);
        this.greenValue = Color.green(color);
        // A fully opaque color keeps the alpha set before
        float alpha = ((color >> 24) & 255) / 255.0f;
        // Example: a color with alpha byte 0x80 stores about 0.502, while an opaque color leaves
        // the value from setMaskAlpha, or 0 if that was never called.
        if (alpha != 1.0f) {
            this.alpha = alpha;
        } else {
            alpha = this.alpha;
        }
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(new float[]{0.0f, 0.0f, 0.0f, 0.0f, (float) this.redValue, 0.0f, 0.0f, 0.0f, 0.0f, (float) this.greenValue, 0.0f, 0.0f, 0.0f, 0.0f, (float) this.blueValue, 0.0f, 0.0f, 0.0f, alpha, 0.0f});
        this.dimPaint.setColorFilter(filter);
    }

    public void setCornerRadii(float[] cornerRadii) {
        this.cornerRadii = cornerRadii;
    }

    public void setPreviewRect(Rect previewRect) {
        // Ignored when the rect or the radii are null, leaving any earlier mask in place;
        // Path.addRoundRect needs at least eight radii, two per corner.
        if (!(previewRect == null || this.cornerRadii == null)) {
            this.maskPath = new Path();
            this.maskPaint.setColor(0);
            // The inverse fill makes the path cover everything outside the rounded rect, so the
            // clip in onDraw leaves the preview area undimmed.
            this.maskPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            this.maskPath.addRoundRect(new RectF(previewRect), this.cornerRadii, Path.Direction.CW);
            this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.maskPath != null) {
            canvas.drawPath(this.maskPath, this.maskPaint);
            canvas.clipPath(this.maskPath);
            canvas.drawPaint(this.dimPaint);
        }
    }
}
