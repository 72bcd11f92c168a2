// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), not served by the registry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A line chart: draws each data set as a polyline scaled into the view (inside the view-port
 * offsets), with circles when enabled; a tap selects the nearest entry (within the highlight
 * distance) and tells the listener, a tap elsewhere clears the selection.
 */
public class LineChart extends View {

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private OnChartValueSelectedListener listener;
    private MarkerView marker;
    private Highlight highlighted;
    private int gridBackgroundColor = 0xFFF0F0F0;
    private boolean drawGridBackground;
    private boolean touchEnabled = true;
    private boolean highlightPerTap = true;
    private float maxHighlightDistance = 500f;
    private float minOffset = 15f;
    private float offsetLeft = -1f, offsetTop, offsetRight, offsetBottom;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineData getData() { return data; }
    public void setData(LineData data) { this.data = data; invalidate(); }
    public void notifyDataSetChanged() { invalidate(); }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }
    public Description getDescription() { return description; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { this.listener = l; }
    public void setMarker(MarkerView marker) { this.marker = marker; }
    public void setGridBackgroundColor(int color) { this.gridBackgroundColor = color; }
    public void setDrawGridBackground(boolean enabled) { this.drawGridBackground = enabled; }
    public void setMaxVisibleValueCount(int count) { }
    public void setMinOffset(float minOffset) { this.minOffset = minOffset; }
    public void setTouchEnabled(boolean enabled) { this.touchEnabled = enabled; }
    public void setVisibleYRangeMaximum(float maxYRange, YAxis.AxisDependency axis) { }
    public void setPinchZoom(boolean enabled) { }
    public void setScaleEnabled(boolean enabled) { }
    public void setDoubleTapToZoomEnabled(boolean enabled) { }
    public void setMaxHighlightDistance(float distDp) { this.maxHighlightDistance = distDp * getResources().getDisplayMetrics().density; }
    public void setHighlightPerTapEnabled(boolean enabled) { this.highlightPerTap = enabled; }
    public void animateXY(int durationX, int durationY) { invalidate(); }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    public void highlightValue(Highlight h) {
        highlighted = h;
        invalidate();
    }

    private float left() { return offsetLeft >= 0 ? offsetLeft : minOffset; }
    private float top() { return offsetLeft >= 0 ? offsetTop : minOffset; }
    private float right() { return getWidth() - (offsetLeft >= 0 ? offsetRight : minOffset); }
    private float bottom() { return getHeight() - (offsetLeft >= 0 ? offsetBottom : minOffset); }

    private float[] range() {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (maxX <= minX) maxX = minX + 1f;
        if (maxY <= minY) maxY = minY + 1f;
        return new float[]{minX, maxX, minY, maxY};
    }

    private float px(Entry e, float[] r) {
        return left() + (e.getX() - r[0]) / (r[1] - r[0]) * (right() - left());
    }

    private float py(Entry e, float[] r) {
        return bottom() - (e.getY() - r[2]) / (r[3] - r[2]) * (bottom() - top());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(left(), top(), right(), bottom(), paint);
        }
        if (data == null || data.getDataSetCount() == 0) {
            return;
        }
        float[] r = range();
        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getValues()) {
                if (first) {
                    path.moveTo(px(e, r), py(e, r));
                    first = false;
                } else {
                    path.lineTo(px(e, r), py(e, r));
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                for (Entry e : set.getValues()) {
                    canvas.drawCircle(px(e, r), py(e, r), set.getCircleRadius(), paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null || data.getDataSetCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        float[] r = range();
        Entry best = null;
        int bestSet = -1;
        float bestDist = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            for (Entry e : data.getDataSetByIndex(i).getValues()) {
                float d = Math.abs(px(e, r) - event.getX());
                if (d < bestDist) {
                    bestDist = d;
                    best = e;
                    bestSet = i;
                }
            }
        }
        if (highlightPerTap && best != null && bestDist <= maxHighlightDistance) {
            highlighted = new Highlight(best.getX(), best.getY(), bestSet);
            if (marker != null) {
                marker.refreshContent(best, highlighted);
            }
            if (listener != null) {
                listener.onValueSelected(best, highlighted);
            }
        } else {
            highlighted = null;
            if (listener != null) {
                listener.onNothingSelected();
            }
        }
        invalidate();
        performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
