// Part of the MPAndroidChart stand-in (see charts/BarChart.java): one bar, at index x, of height y.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
