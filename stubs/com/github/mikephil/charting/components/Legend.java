// Part of the MPAndroidChart stand-in (see charts/BarChart.java): the legend, which it does not draw.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
