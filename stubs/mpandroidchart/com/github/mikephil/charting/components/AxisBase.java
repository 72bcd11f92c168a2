// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), not served by the registry.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** An axis: its range, labels, grid and label formatter. */
public abstract class AxisBase extends ComponentBase {
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    protected boolean drawGridLinesBehindData = true;
    protected boolean centerAxisLabels;
    protected int labelCount = 6;
    protected boolean forceLabels;
    protected float granularity = 1f;
    protected Float axisMinimum;
    protected Float axisMaximum;
    protected ValueFormatter valueFormatter;

    public void setDrawGridLines(boolean enabled) { this.drawGridLines = enabled; }
    public void setDrawAxisLine(boolean enabled) { this.drawAxisLine = enabled; }
    public void setDrawGridLinesBehindData(boolean enabled) { this.drawGridLinesBehindData = enabled; }
    public void setCenterAxisLabels(boolean enabled) { this.centerAxisLabels = enabled; }
    public void setLabelCount(int count) { this.labelCount = count; }
    public void setLabelCount(int count, boolean force) { this.labelCount = count; this.forceLabels = force; }
    public int getLabelCount() { return labelCount; }
    public void setGranularity(float granularity) { this.granularity = granularity; }
    public void setAxisMinimum(float min) { this.axisMinimum = min; }
    public void setAxisMaximum(float max) { this.axisMaximum = max; }
    public void setValueFormatter(ValueFormatter formatter) { this.valueFormatter = formatter; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
}
