// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), not served by the registry.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** A labelled series of entries with its line and circle styling. */
public class LineDataSet {

    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private List<Entry> values;
    private final String label;
    private Mode mode = Mode.LINEAR;
    private int color = 0xFF000000;
    private float lineWidth = 1f;
    private float cubicIntensity = 0.2f;
    private boolean drawCircles = true;
    private boolean drawFilled;
    private float circleRadius = 4f;
    private float circleHoleRadius = 2f;
    private int circleColor = 0xFF000000;
    private int circleHoleColor = 0xFFFFFFFF;
    private int fillColor;
    private int highLightColor = 0xFF888888;
    private float highlightLineWidth = 1f;
    private boolean drawHorizontalHighlightIndicator = true;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values != null ? values : new ArrayList<>();
        this.label = label;
    }

    public List<Entry> getValues() { return values; }
    public void setValues(List<Entry> values) { this.values = values != null ? values : new ArrayList<>(); }
    public String getLabel() { return label; }
    public int getEntryCount() { return values.size(); }
    public Entry getEntryForIndex(int index) { return values.get(index); }
    public Mode getMode() { return mode; }
    public void setMode(Mode mode) { this.mode = mode; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float width) { this.lineWidth = Math.max(0.2f, Math.min(10f, width)); }
    public void setCubicIntensity(float intensity) { this.cubicIntensity = Math.max(0.05f, Math.min(1f, intensity)); }
    public boolean isDrawCirclesEnabled() { return drawCircles; }
    public void setDrawCircles(boolean enabled) { this.drawCircles = enabled; }
    public void setDrawFilled(boolean filled) { this.drawFilled = filled; }
    public float getCircleRadius() { return circleRadius; }
    public void setCircleRadius(float radius) { this.circleRadius = radius; }
    public void setCircleHoleRadius(float radius) { this.circleHoleRadius = radius; }
    public int getCircleColor() { return circleColor; }
    public void setCircleColor(int color) { this.circleColor = color; }
    public void setCircleHoleColor(int color) { this.circleHoleColor = color; }
    public void setFillColor(int color) { this.fillColor = color; }
    public void setHighLightColor(int color) { this.highLightColor = color; }
    public void setHighlightLineWidth(float width) { this.highlightLineWidth = width; }
    public void setDrawHorizontalHighlightIndicator(boolean enabled) { this.drawHorizontalHighlightIndicator = enabled; }
}
