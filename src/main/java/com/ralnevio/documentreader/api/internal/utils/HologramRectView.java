/*
 * Overlay that draws translucent white rounded rectangles over areas given in relative
 * coordinates. setHighlights converts each RectFloat into view pixels using the current view size,
 * pairs it with a diagonal gradient paint, and fades the view in when there were no highlights
 * before; onDraw paints every stored item with a 10 dp corner radius. cancelAnimation stops that
 * fade.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.ralnevio.documentreader.api.results.RectFloat;

import java.util.ArrayList;
import java.util.List;

public class HologramRectView extends View {
    private ValueAnimator animator;
    private float cornerRadius;
    protected List<HighlightItem> highlights;

    public HologramRectView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initCornerRadius();
    }

    private void startFadeIn() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
        animator.setDuration(250L);
        this.animator = animator;
        animator.start();
    }

    // Converts a relative rectangle with a bottom-left origin into view pixels
    private RectF toRectF(RectFloat rect) {
        // Uses the size at call time, so rects set before layout all collapse to zero. Example: in
        // a 1000x500 view, x 0.1, y 0.2, width 0.5, height 0.4 give left 100, top 400, right 600,
        // bottom 200.
        int height = getHeight();
        int width = getWidth();
        float x = (int) (rect.x * width);
        float y = (int) ((1.0f - rect.y) * height);
        return new RectF(x, y, (int) ((rect.width * width) + x), (int) (y - (rect.height * height)));
    }

    private float computeCornerRadius() {
        // 10 dp in pixels, e.g. 30 px at density 3.
        return 10.0f * getResources().getDisplayMetrics().density;
    }

    protected void initCornerRadius() {
        this.cornerRadius = computeCornerRadius();
    }

    public void setHighlights(List<RectFloat> highlights) {
        // A null or empty list leaves the current highlights as they are; a non-empty one replaces
        // them all, and the fade-in runs only on the change from none to some.
        if (highlights != null && highlights.size() != 0) {
            if (this.highlights == null || this.highlights.size() == 0) {
                startFadeIn();
            }
            this.highlights = new ArrayList<>();
            for (RectFloat rectFloat : highlights) {
                RectF rectF = toRectF(rectFloat);
                Paint paint = new Paint();
                // The gradient runs from the rect's top-left to its bottom-right corner, from
                // half-opaque white to a fainter white, clamped at both ends.
                paint.setShader(new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.bottom, 0x80FFFFFF, 0x20FFFFFF, Shader.TileMode.CLAMP));
                this.highlights.add(new HighlightItem(rectF, paint));
            }
        }
    }

    public void cancelAnimation() {
        if (this.animator != null && this.animator.isRunning()) {
            this.animator.cancel();
        }
        this.animator = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.highlights != null && this.highlights.size() != 0) {
            for (HighlightItem highlightItem : this.highlights) {
                // Only items whose paint has a shader are drawn; setHighlights gives each a gradient.
                if (highlightItem != null && highlightItem.getPaint() != null && highlightItem.getPaint().getShader() != null) {
                    RectF rect = highlightItem.getRect();
                    canvas.drawRoundRect(rect, this.cornerRadius, this.cornerRadius, highlightItem.getPaint());
                }
            }
        }
    }

    private static class HighlightItem {
        private final Paint paint;
        private final RectF rect;

        public HighlightItem(RectF rect, Paint paint) {
            this.rect = rect;
            this.paint = paint;
        }

        public Paint getPaint() {
            return this.paint;
        }

        public RectF getRect() {
            return this.rect;
        }
    }
}
