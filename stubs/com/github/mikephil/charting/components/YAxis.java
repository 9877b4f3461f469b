// Part of the MPAndroidChart stand-in (see charts/BarChart.java): a y axis and its maximum.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /**
     * The library sizes the axis to the data unless a maximum is set; here it starts at 100.
     */
    private float axisMaximum = 100f;

    public void setAxisMaxValue(float max) {
        axisMaximum = max;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }
}
