// Part of the MPAndroidChart stand-in (see charts/BarChart.java): turns values into label text; subclasses
// override the labels they shape.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

public abstract class ValueFormatter {

    /**
     * The library's labels all go through getFormattedValue, which is absent here.
     */
    public String getPointLabel(Entry entry) {
        return String.valueOf(entry.getY());
    }

    public String getBarLabel(BarEntry barEntry) {
        return String.valueOf(barEntry.getY());
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return String.valueOf(value);
    }
}
