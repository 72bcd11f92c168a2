/*
 * Draws a translucent black overlay over the whole view and, when enabled, cuts a transparent
 * window of a requested aspect ratio into it, outlined by corner brackets. setOcrParams stores the
 * options, margins and display flag, then invalidates; nothing is drawn until it has been called.
 * Each pass of onDraw rebuilds the window and keeps it in guidingRect, which getGuidingRect
 * exposes. guidingRect stays null until a pass with the window enabled has run.
 */
package com.fintech.digitaljourneysdk.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.fintech.digitaljourneysdk.OCR.OCRParams;

public class RectView extends View {
    public RectView(Context context) {
        super(context);
    }

    public RectView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RectView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public RectView(Context context, AttributeSet attributeSet, int defStyleAttrs, int defStyleRes) {
        super(context, attributeSet, defStyleAttrs, defStyleRes);
    }

    private OCRParams mOptions;
    private boolean mDisplayRect;
    private int mTopMargin, mBottomMargin;
    /**
     * Last window computed by onDraw, in view pixels; replaced on every pass that has the window
     * enabled.
     */
    private Rect guidingRect;

    public Rect getGuidingRect() {
        return guidingRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mOptions == null) {
            return;
        }
        // Without the window, only the 70-alpha dim layer is drawn and guidingRect keeps its
        // previous value.
        if (!mDisplayRect) {
            Paint overlayPaint = new Paint();
            overlayPaint.setStyle(Paint.Style.FILL);
            overlayPaint.setColor(Color.BLACK);
            overlayPaint.setAlpha(70);
            canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), overlayPaint);
            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int bottomMargin = mBottomMargin;
        int topMargin = mTopMargin;

        // Area left for the window: the clip bounds minus the top and bottom margins.
        final Rect rect = new Rect();
        rect.left = canvas.getClipBounds().left;
        rect.right = canvas.getClipBounds().right;
        rect.top = canvas.getClipBounds().top + topMargin;
        rect.bottom = canvas.getClipBounds().bottom - bottomMargin;

        // A zero aspect ratio defaults to square and a zero corner ratio to 5. The window is first
        // fitted to the width, less padding on both sides, and centred vertically.
        double aspectRatio = mOptions.aspectRatio == 0.0f ? 1.0 : mOptions.aspectRatio;
        double screenRatio = (double) rect.width() / rect.height();
        double cornerRatio = mOptions.cornerRatio == 0.0f ? 5.0 : mOptions.cornerRatio;
        double width = rect.width() - (mOptions.padding * 2);
        double height = (1.0 / aspectRatio) * width;
        double left = (mOptions.padding);
        double top = topMargin + (rect.height() - height) / 2.0;
        // When the area is wider than the window's ratio, fit to the height instead and centre
        // horizontally. Example: clip 1080x1920, margins 200 and 300, padding 40 and ratio 1.5
        // give an area of 1080x1420 (ratio 0.76). That keeps width 1000, height 666.67, left 40
        // and top 576.67, so guidingRect becomes (40, 576, 1040, 1242).
        if (screenRatio > aspectRatio) {
            height = rect.height() - (mOptions.padding * 2);
            width = aspectRatio * height;
            top = mOptions.padding + topMargin;
            left = (rect.width() - width)/2.0;
        }
        guidingRect = new Rect();
        guidingRect.left = (int) left;
        guidingRect.top = (int) top;
        guidingRect.bottom = (int) (guidingRect.top + height);
        guidingRect.right = (int) (guidingRect.left + width);

        // Each bracket arm is the window height divided by the corner ratio, e.g. 666 / 5 rounds
        // to 133 px; the path draws two arms at each of the four corners.
        int cornerHeight = (int) Math.round(guidingRect.height() / cornerRatio );
        Path path = new Path();
        path.moveTo(guidingRect.left, guidingRect.top);
        path.lineTo(guidingRect.left + cornerHeight, guidingRect.top);

        path.moveTo(guidingRect.left + guidingRect.width() - cornerHeight, guidingRect.top);
        path.lineTo(guidingRect.left + guidingRect.width(), guidingRect.top);

        path.moveTo(guidingRect.left + guidingRect.width(), guidingRect.top);
        path.lineTo(guidingRect.left + guidingRect.width(), guidingRect.top + cornerHeight);

        path.moveTo((guidingRect.left + guidingRect.width()), guidingRect.top + guidingRect.height() - cornerHeight);
        path.lineTo((guidingRect.left + guidingRect.width()), guidingRect.top + guidingRect.height());


        path.moveTo((guidingRect.left + guidingRect.width()), (guidingRect.top + guidingRect.height()));
        path.lineTo((guidingRect.left + guidingRect.width() - cornerHeight), (guidingRect.top + guidingRect.height()));

        path.moveTo(guidingRect.left + cornerHeight, (guidingRect.top + guidingRect.height()));
        path.lineTo(guidingRect.left, (guidingRect.top + guidingRect.height()));

        path.moveTo(guidingRect.left, guidingRect.top + guidingRect.height());
        path.lineTo(guidingRect.left, guidingRect.top + guidingRect.height() - cornerHeight);

        path.moveTo(guidingRect.left, guidingRect.top + cornerHeight);
        path.lineTo(guidingRect.left, guidingRect.top);

        Paint cornerPaint = new Paint();
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setColor(mOptions.cornerColor);
        cornerPaint.setStrokeWidth(2);

        Paint clearPaint = new Paint();
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setStrokeWidth(4);

        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.BLACK);
        p.setAlpha(70);
        // Order matters: dim the whole view, then clear the window to transparent, then stroke the
        // brackets last so the clear pass cannot erase the parts of them that lie inside the
        // window.
        canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), p);
        canvas.drawRect(guidingRect, clearPaint);
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * Triggers a redraw with the new settings; the margins shrink the window's area inward from
     * the top and bottom edges.
     */
    public void setOcrParams(OCRParams options, boolean shouldDisplayRect, int topMargin, int bottomMargin) {
        mOptions = options;
        mDisplayRect = shouldDisplayRect;
        mTopMargin = topMargin;
        mBottomMargin = bottomMargin;
        invalidate();
    }
}
