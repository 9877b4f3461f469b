// Stand-in for the FitChart ring-chart widget, which no registry here serves: a View that draws a grey ring and, over
// it, an arc from the top, clockwise, whose sweep is the value's share of the range [min, max].
package com.txusballesteros.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class FitChart extends View {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint value = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float minValue = 0f;
    private float maxValue = 100f;
    private float current = 0f;

    public FitChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Here the XML attributes are not read, so the stroke is always 12 dp and the colours
        // fixed; FitChart takes stroke size and colours from its attributes.
        float stroke = 12 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(Color.LTGRAY);
        value.setStyle(Paint.Style.STROKE);
        value.setStrokeWidth(stroke);
        value.setColor(Color.rgb(0x1E, 0x88, 0xE5));
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    /** The animation flag is taken and ignored: the ring is drawn at the new value at once. */
    public void setValue(float value, boolean animate) {
        current = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = track.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0f, 360f, false, track);
        float share = maxValue > minValue ? (current - minValue) / (maxValue - minValue) : 0f;
        canvas.drawArc(oval, -90f, 360f * Math.max(0f, Math.min(1f, share)), false, value);
    }
}
