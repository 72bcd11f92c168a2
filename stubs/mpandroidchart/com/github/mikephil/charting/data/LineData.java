// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), not served by the registry.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The data sets a LineChart draws. */
public class LineData {

    private final List<LineDataSet> dataSets;
    private boolean drawValues = true;

    public LineData(LineDataSet... sets) {
        this.dataSets = new ArrayList<>(Arrays.asList(sets));
    }

    public int getDataSetCount() { return dataSets.size(); }
    public LineDataSet getDataSetByIndex(int index) { return dataSets.get(index); }
    public List<LineDataSet> getDataSets() { return dataSets; }
    public void setDrawValues(boolean enabled) { this.drawValues = enabled; }
    public void notifyDataChanged() { }
}
