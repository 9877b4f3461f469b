/*
 * Formats chart values as whole hours with an "hr" suffix for points, bars and axis labels.
 */
package com.calvetec

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter

import java.text.DecimalFormat

class MyValueFormatter : ValueFormatter() {
    private val format: DecimalFormat

    init {
        format = DecimalFormat("###,##0.0")
    }

    override fun getPointLabel(entry: Entry?): String {
        // toInt truncates toward zero, so 2.9 becomes "2hr".
        return(""+entry?.y?.toInt())+"hr"
    }

    override fun getBarLabel(barEntry: BarEntry?): String {

        return ""+barEntry?.y?.toInt()+"hr"
    }

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        // Axis values are truncated the same way, so 7.5 shows as "7hr".
        return value.toInt().toString()+"hr"
    }
}
