// Part of the MPAndroidChart stand-in (see charts/BarChart.java): the description, which it does not draw.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
