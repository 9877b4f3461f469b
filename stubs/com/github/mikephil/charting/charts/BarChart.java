// Stand-in for MPAndroidChart's BarChart (com.github.PhilJay:MPAndroidChart), which no registry here serves: only
// the members that the app calls. It draws each entry as a bar, its height against the left axis' maximum, in the
// data set's colours, with the x axis' labels below the bars and each enabled y axis' labels at 0, half and the top.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private float phaseY = 1f;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    /** Grows the bars from the bottom over the given milliseconds. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the first data set is drawn, unlike the library, which draws every set in the
        // BarData.
        if (data == null || data.getDataSetByIndex(0) == null) return;
        BarDataSet set = data.getDataSetByIndex(0);
        float text = paint.getTextSize();
        float left = 3 * text, right = getWidth() - 3 * text, top = text, bottom = getHeight() - 2 * text;
        // Unlike the library, this maximum is never taken from the data, so a value above it draws
        // a full bar.
        float max = axisLeft.getAxisMaximum();
        int count = set.getEntryCount();
        float slot = (right - left) / Math.max(1, count);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            BarEntry entry = set.getEntryForIndex(i);
            float centre = left + slot * (entry.getX() + 0.5f);
            float height = max > 0 ? (bottom - top) * Math.min(entry.getY(), max) / max * phaseY : 0;
            paint.setColor(set.getColor(i));
            canvas.drawRect(centre - slot / 3, bottom - height, centre + slot / 3, bottom, paint);
            if (xAxis.isDrawLabelsEnabled() && xAxis.getValueFormatter() != null) {
                paint.setColor(xAxis.getTextColor());
                canvas.drawText(xAxis.getValueFormatter().getAxisLabel(entry.getX(), xAxis), centre,
                        bottom + 1.5f * text, paint);
            }
        }
        drawAxisLabels(canvas, axisLeft, left / 2, top, bottom, max);
        // The right axis' labels use the left axis' maximum, whereas the library gives each axis
        // its own range.
        drawAxisLabels(canvas, axisRight, right + (getWidth() - right) / 2, top, bottom, max);
    }

    private void drawAxisLabels(Canvas canvas, YAxis axis, float x, float top, float bottom, float max) {
        if (!axis.isEnabled() || axis.getValueFormatter() == null) return;
        paint.setColor(axis.getTextColor());
        for (float value : new float[] {0, max / 2, max}) {
            float y = max > 0 ? bottom - (bottom - top) * value / max : bottom;
            canvas.drawText(axis.getValueFormatter().getAxisLabel(value, axis), x, y, paint);
        }
    }
}
