/** Stand-in for MPAndroidChart's BarData (not served by the registry): the bar data sets of a chart and the bar width in x units. */
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BarData {
    private final List<BarDataSet> dataSets;
    private float barWidth = 0.8f;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = Collections.unmodifiableList(Arrays.asList(dataSets.clone()));
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }
}
