// Part of the MPAndroidChart stand-in (see charts/BarChart.java): the data sets of a bar chart.
package com.github.mikephil.charting.data;

public class BarData {

    private final BarDataSet[] dataSets;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = dataSets;
    }

    public BarDataSet getDataSetByIndex(int index) {
        // A negative index throws here; the library returns null.
        return index < dataSets.length ? dataSets[index] : null;
    }
}
