package com.ralnevio.documentreader.api.internal.utils.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * The crop frame over the document image: four corners (0 top left, 1 top right, 2 bottom left,
 * 3 bottom right) the user drags. Points come in and go out in bitmap pixels; the scale turns
 * them into view pixels.
 */
public class PolygonView extends View {
    private static final float TOUCH_RADIUS_DP = 32f;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PointF[] corners = new PointF[4];
    private float scaleX = 1f;
    private float scaleY = 1f;
    private int dragged = -1;

    public PolygonView(Context context) {
        this(context, null);
    }

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.rgb(0x1A, 0xA3, 0x58));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Bitmap pixels per view pixel, horizontally and vertically.
     */
    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        invalidate();
    }

    /**
     * Four points keyed 0 to 3 make a valid frame; anything else is refused.
     */
    public boolean isValidPoints(Map points) {
        if (points == null || points.size() != 4) return false;
        for (int i = 0; i < 4; i++) {
            if (!(points.get(i) instanceof PointF)) return false;
        }
        return true;
    }

    public void setPoints(Map points) {
        if (!isValidPoints(points)) return;
        for (int i = 0; i < 4; i++) {
            PointF p = (PointF) points.get(i);
            corners[i] = new PointF(p.x / scaleX, p.y / scaleY);
        }
        invalidate();
    }

    /**
     * The corners in bitmap pixels; empty before points were set.
     */
    public Map getPoints() {
        Map<Integer, PointF> points = new HashMap<>();
        for (int i = 0; i < 4; i++) {
            if (corners[i] != null) points.put(i, new PointF(corners[i].x * scaleX, corners[i].y * scaleY));
        }
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (corners[0] == null) return;
        Path path = new Path();
        path.moveTo(corners[0].x, corners[0].y);
        path.lineTo(corners[1].x, corners[1].y);
        path.lineTo(corners[3].x, corners[3].y);
        path.lineTo(corners[2].x, corners[2].y);
        path.close();
        canvas.drawPath(path, linePaint);
        float radius = 8 * getResources().getDisplayMetrics().density;
        for (PointF corner : corners) {
            canvas.drawCircle(corner.x, corner.y, radius, cornerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (corners[0] == null) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = nearestCorner(x, y);
                return dragged >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragged < 0) return false;
                corners[dragged].set(Math.min(getWidth(), Math.max(0, x)), Math.min(getHeight(), Math.max(0, y)));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = -1;
                return true;
            default:
                return false;
        }
    }

    private int nearestCorner(float x, float y) {
        float limit = TOUCH_RADIUS_DP * getResources().getDisplayMetrics().density;
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            float d = (float) Math.hypot(corners[i].x - x, corners[i].y - y);
            if (d < limit && d < bestDistance) {
                best = i;
                bestDistance = d;
            }
        }
        return best;
    }
}
