// Part of the MPAndroidChart stand-in (see charts/BarChart.java): the x axis, its labels below the bars.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    /**
     * The library's default is TOP; this stub has only BOTTOM.
     */
    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
