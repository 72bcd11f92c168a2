/*
 * Shows a single bitmap on a SurfaceView by drawing straight into the surface's canvas from
 * drawBitmap. The surface callbacks are registered but left empty, so they play no part in
 * drawing. drawBitmap stores the bitmap and fragment, then keeps trying to lock the canvas until
 * the surface is ready. doDraw crops the bitmap to the fragment view's aspect ratio and stretches
 * that crop over the whole surface, or clears the surface when the bitmap is null.
 */
package com.fintech.digitaljourneysdk.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.fragment.app.Fragment;

public class ImageSurface extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder mHolder;
    /**
     * Bitmap shown on the next draw; null makes doDraw clear the surface to transparent.
     */
    private Bitmap toDraw;
    private Fragment baseFragment;

    public ImageSurface(Context context) {
        super(context);
        getHolder().addCallback(this);
        mHolder = getHolder();
    }

    public ImageSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        mHolder = getHolder();
    }

    public ImageSurface(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
        mHolder = getHolder();
    }

    /**
     * Crops from the top-left corner. Example: a fragment view of 1080x1920 gives a ratio of
     * 0.5625, and a 1920x1080 bitmap (ratio 1.78) is wider, so the source becomes 607x1080 and is
     * scaled to fill this view. Needs baseFragment to have a measured view.
     */
    protected void doDraw(Canvas canvas) {
        if (toDraw != null) {
            float wrapperRatio = (float) baseFragment.getView().getMeasuredWidth() / (float) baseFragment.getView().getMeasuredHeight();
            float bmpRatio = (float) toDraw.getWidth() / (float) toDraw.getHeight();
            int srcWidth = toDraw.getWidth(), srcHeight = (int) (toDraw.getWidth() / wrapperRatio);
            if (wrapperRatio < bmpRatio) {
                srcHeight = toDraw.getHeight();
                srcWidth = (int) (toDraw.getHeight() * wrapperRatio);
            }
            Rect sourceRect = new Rect(0, 0, srcWidth, srcHeight);
            RectF destinationRect = new RectF(0, 0, this.getWidth(), this.getHeight());
            Paint paint = new Paint();
            canvas.drawBitmap(toDraw, sourceRect, destinationRect, paint);
        } else {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * Blocks the calling thread until lockCanvas returns a canvas, pausing up to 300 ms between
     * attempts. success is set before doDraw runs, so a throw while drawing ends the loop without
     * retrying.
     */
    public void drawBitmap(Bitmap toDraw, Fragment baseFragment) {
        this.baseFragment = baseFragment;
        this.toDraw = toDraw;
        boolean success = false;
        while (!success) {
            Canvas canvas = null;
            try {
                canvas = mHolder.lockCanvas();
                if (canvas != null) {
                    synchronized (mHolder) {
                        success = true;
                        doDraw(canvas);
                    }
                } else {
                    synchronized (this) {
                        try {
                            this.wait(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception exc) {
                // ignored; the loop retries while no canvas was obtained
            } finally {
                // Posting in finally releases the canvas lock even when doDraw throws.
                if (canvas != null) {
                    mHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
