/*
 * Camera-preview overlay that outlines a frame, dims everything outside it and can draw a drawable
 * fitted inside it. setRect places the frame, optionally schedules hideRunnable on the main-thread
 * handler to blank the stroke after duration ms, and invalidates; onDraw then draws the drawable,
 * the outline for the current mode, and last the dim outside the frame's outer edge. setColor and
 * setAlpha only store color filters that onDraw reads, so they show on the next redraw.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.ralnevio.common.CommonDimens;
import com.ralnevio.common.enums.Orientation2;
import com.ralnevio.documentreader.api.DocumentReader;

public class DrawRectangleView extends View {
    private ColorFilter colorFilter;
    private Paint dimPaint;
    private Drawable drawable;
    private float cornerRadius = 0.0f;
    private int strokeWidth = 10;
    private int duration = 0;
    private int orientation = 0;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = () -> hideHighlight();
    private final Paint strokePaint = new Paint(1);
    private final Paint clearPaint = new Paint();
    private int width = 0;
    private int height = 0;
    private int left = 0;
    private int top = 0;
    private int mode = 0;
    private int cornerLength = 0;
    private int cornerInset = 0;
    private Rect rect;
    private RectF rectF;
    private Path path = new Path();

    public DrawRectangleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setColor(-1);
        setAlpha(0.0f);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.clearPaint.setColor(0);
        this.cornerLength = (int) context.getResources().getDimension(CommonDimens.cornerLength);
        this.cornerInset = (int) context.getResources().getDimension(CommonDimens.cornerInset);
        this.rect = new Rect();
        this.rectF = new RectF(this.rect);
        setCornerRadius(10.0f);
    }

    // Path of the four corner brackets of the frame
    private Path createCornerPath(int left, int top, int right, int bottom, int cornerLength) {
        // Each corner is one open polyline of two legs of cornerLength meeting at the corner
        // point, and moveTo keeps the corners unconnected. Example: left 0, top 0, length 20 gives
        // (0,20) to (0,0) to (20,0).
        Path path = new Path();
        path.moveTo(left, top + cornerLength);
        path.lineTo(left, top);
        path.lineTo(left + cornerLength, top);
        path.moveTo(right - cornerLength, top);
        path.lineTo(right, top);
        path.lineTo(right, top + cornerLength);
        path.moveTo(left, bottom - cornerLength);
        path.lineTo(left, bottom);
        path.lineTo(left + cornerLength, bottom);
        path.moveTo(right - cornerLength, bottom);
        path.lineTo(right, bottom);
        path.lineTo(right, bottom - cornerLength);
        return path;
    }

    private void drawDrawable(Canvas canvas) {
        if (canvas != null && this.drawable != null) {
            try {
                Drawable drawable = this.drawable;
                // Fits the drawable inside the frame keeping its aspect ratio, with width and
                // height swapped for orientations 1 and 2 because the canvas is rotated by the
                // orientation's angle before drawing. Example, orientation 0: a 400x200 frame and
                // a 300x100 drawable give view ratio 2 below drawable ratio 3, so the box is 400
                // wide and 133 high.
                double viewRatio = (double) this.width / this.height;
                if (this.orientation == 1 || this.orientation == 2) {
                    viewRatio = (double) this.height / this.width;
                }
                double drawableRatio = (double) drawable.getMinimumWidth() / drawable.getMinimumHeight();
                int drawWidth = 0;
                int drawHeight = 0;
                if (viewRatio > drawableRatio) {
                    if (this.orientation != 1 && this.orientation != 2) {
                        drawWidth = (int) (this.height * drawableRatio);
                        drawHeight = this.height;
                    } else {
                        drawHeight = (int) (this.width * drawableRatio);
                        drawWidth = this.width;
                    }
                } else if (this.orientation == 1 || this.orientation == 2) {
                    drawWidth = (int) (this.height / drawableRatio);
                    drawHeight = this.height;
                } else {
                    drawWidth = this.width;
                    drawHeight = (int) (this.width / drawableRatio);
                }
                // For orientations 1 and 2 the box is placed in the rotated frame, so top shifts x
                // and left shifts y, with opposite signs for the two; orientation 0 centers it at
                // left/top, e.g. a y offset of (200 - 133) / 2 = 33.
                if (this.orientation == 1) {
                    drawable.setBounds(((this.width - drawHeight) / 2) + this.top, ((this.height - drawWidth) / 2) - this.left, ((this.width - drawHeight) / 2) + drawHeight + this.top, ((this.height - drawWidth) / 2) + drawWidth - this.left);
                } else if (this.orientation == 2) {
                    drawable.setBounds(((this.width - drawHeight) / 2) - this.top, ((this.height - drawWidth) / 2) + this.left, (((this.width - drawHeight) / 2) - this.top) + drawHeight, ((this.height - drawWidth) / 2) + drawWidth + this.left);
                } else {
                    drawable.setBounds(this.left + ((this.width - drawWidth) / 2), this.top + ((this.height - drawHeight) / 2), this.left + ((this.width - drawWidth) / 2) + drawWidth, this.top + ((this.height - drawHeight) / 2) + drawHeight);
                }
                canvas.save();
                canvas.rotate(Orientation2.toRotationDegrees(this.orientation), this.width / 2, this.height / 2);
                drawable.draw(canvas);
                canvas.restore();
            } catch (Exception e) {
                DocumentReader.getInstance().logger.logException(e);
            }
        }
    }

    /**
     * setColor(0) gives the stroke filter a zero alpha byte, so the outline stays hidden until
     * setColor is called again.
     */
    private void hideHighlight() {
        setColor(0);
        invalidate();
    }

    public void setRect(int left, int top, int width, int height, boolean showStroke) {
        // The frame is inset by the frameMargin dimension plus half the current stroke width, so
        // setStrokeWidth must come first. Example with stroke 10 and margin 8: setRect(0, 0, 200,
        // 100) gives left 13, top 13, width 174, height 74, and rect from (8, 8) to (192, 92), the
        // stroke's outer edge.
        float dimension = getResources().getDimension(CommonDimens.frameMargin);
        this.left = (int) (left + (this.strokeWidth / 2) + dimension);
        this.top = (int) (top + (this.strokeWidth / 2) + dimension);
        this.width = (int) ((width - this.strokeWidth) - (2.0f * dimension));
        this.height = (int) ((height - this.strokeWidth) - (2.0f * dimension));
        this.rect = new Rect(this.left - (this.strokeWidth / 2), this.top - (this.strokeWidth / 2), this.left + this.width + (this.strokeWidth / 2), this.top + this.height + (this.strokeWidth / 2));
        this.rectF = new RectF(this.rect);
        // A pending hide is cancelled first so an earlier timer cannot blank the new frame; with
        // showStroke the outline is hidden after duration ms.
        this.handler.removeCallbacks(this.hideRunnable);
        if (showStroke) {
            this.handler.postDelayed(this.hideRunnable, this.duration);
        }
        invalidate();
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
    }

    // Color matrix that paints the stroke in the given color
    public void setColor(int color) {
        // Every output channel comes from the offset column, so the stroke's own pixel color is
        // ignored; the alpha offset is the top byte of color scaled to 0..1.
        float red = (color & 0xff0000) / 65535;
        float green = (color & 0xff00) / 255;
        float blue = color & 0xff;
        this.colorFilter = new ColorMatrixColorFilter(new float[]{0.0f, 0.0f, 0.0f, 0.0f, red, 0.0f, 0.0f, 0.0f, 0.0f, green, 0.0f, 0.0f, 0.0f, 0.0f, blue, 0.0f, 0.0f, 0.0f, (((color >> 24) & 255) / 255.0f) / 1.0f, 0.0f});
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void setAlpha(float alpha) {
        this.dimPaint = new Paint();
        this.dimPaint.setColorFilter(new ColorMatrixColorFilter(new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, alpha / 1.0f, 0.0f}));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.strokePaint.setColorFilter(this.colorFilter);
        this.strokePaint.setStrokeWidth(this.strokeWidth);
        if (canvas == null) {
            return;
        }
        drawDrawable(canvas);
        this.path.reset();
        int left = this.left;
        int top = this.top;
        // Mode 0 strokes the whole rounded frame; mode 1 draws corner marks only, and nothing when
        // cornerLength is 0 or less.
        switch (this.mode) {
            case 0:
                canvas.drawRoundRect(left, top, left + this.width, top + this.height, this.cornerRadius, this.cornerRadius, this.strokePaint);
                break;
            case 1:
                if (this.cornerLength > 0) {
                    // With a radius, each corner is a 90-degree arc plus straight legs from the
                    // arc's end to cornerLength, drawn only when cornerLength exceeds the radius;
                    // start angles 180, 90, 270 and 0 pick top-left, bottom-left, top-right and
                    // bottom-right.
                    if (this.cornerRadius > 0.0f) {
                        if (this.cornerLength > this.cornerRadius) {
                            canvas.drawLine(left + this.cornerRadius, top, left + this.cornerLength, top, this.strokePaint);
                            canvas.drawLine(left, top + this.cornerRadius, left, top + this.cornerLength, this.strokePaint);
                            canvas.drawLine(left + this.cornerRadius, top + this.height, left + this.cornerLength, top + this.height, this.strokePaint);
                            canvas.drawLine(left, (top + this.height) - this.cornerRadius, left, (top + this.height) - this.cornerLength, this.strokePaint);
                            canvas.drawLine((left + this.width) - this.cornerLength, top, (left + this.width) - this.cornerRadius, top, this.strokePaint);
                            canvas.drawLine(left + this.width, top + this.cornerRadius, left + this.width, top + this.cornerLength, this.strokePaint);
                            canvas.drawLine((left + this.width) - this.cornerLength, top + this.height, (left + this.width) - this.cornerRadius, top + this.height, this.strokePaint);
                            canvas.drawLine(left + this.width, (top + this.height) - this.cornerLength, left + this.width, (top + this.height) - this.cornerRadius, this.strokePaint);
                        }
                        canvas.drawArc(left, top, left + (this.cornerRadius * 2.0f), top + (this.cornerRadius * 2.0f), 180.0f, 90.0f, false, this.strokePaint);
                        canvas.drawArc(left, (top + this.height) - (this.cornerRadius * 2.0f), (left + (this.cornerRadius * 2.0f)), top + this.height, 90.0f, 90.0f, false, this.strokePaint);
                        canvas.drawArc((left + this.width) - (this.cornerRadius * 2.0f), top, left + this.width, top + (this.cornerRadius * 2.0f), 270.0f, 90.0f, false, this.strokePaint);
                        canvas.drawArc((left + this.width) - (this.cornerRadius * 2.0f), (top + this.height) - (this.cornerRadius * 2.0f), left + this.width, top + this.height, 0.0f, 90.0f, false, this.strokePaint);
                    } else {
                        canvas.drawPath(createCornerPath(left, top, left + this.width, top + this.height, this.cornerLength), this.strokePaint);
                    }
                }
                break;
        }
        // The hole's corner radius is the frame radius plus half the stroke, matching the outer
        // edge that rectF already uses: radius 10 and stroke 10 give (10 / 10 / 2 + 1) * 10 = 15.
        // A zero radius keeps square corners and skips the division.
        float radius = this.cornerRadius != 0.0f ? Math.max((((this.strokeWidth / this.cornerRadius) / 2.0f) + 1.0f) * this.cornerRadius, this.cornerRadius) : 0.0f;
        this.path.addRoundRect(this.rectF, radius, radius, Path.Direction.CW);
        // The inverse fill makes the path cover everything outside the outer edge, so clipping to
        // it and drawing dimPaint darken only the surroundings.
        this.path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        canvas.drawPath(this.path, this.clearPaint);
        canvas.clipPath(this.path);
        canvas.drawPaint(this.dimPaint);
    }
}
