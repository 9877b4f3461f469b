// Stand-in for DecoView (com.github.bmarrdev:android-DecoView-charting), which no registry here serves: only the
// members that the app calls. It draws each series as an arc in its colour, from the top clockwise, and runs each
// event on the main thread after its delay: onEventStart, the change, then onEventEnd after its duration.
package com.hookedonplay.decoviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

public class DecoView extends View {

    private final List<SeriesItem> series = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Adds a series and returns its index, which events name. */
    public int addSeries(SeriesItem item) {
        series.add(item);
        invalidate();
        return series.size() - 1;
    }

    public void deleteAll() {
        series.clear();
        invalidate();
    }

    public void addEvent(final DecoEvent event) {
        handler.postDelayed(() -> {
            if (event.listener != null) {
                event.listener.onEventStart(event);
            }
            for (int i = 0; i < series.size(); i++) {
                if (event.index >= 0 && event.index != i) continue;
                SeriesItem item = series.get(i);
                if (event.eventType == DecoEvent.EventType.EVENT_SHOW) {
                    item.visible = event.show;
                } else {
                    // The position jumps to endPosition, clamped to [min, max], at once, unlike
                    // DecoView, which animates the arc there over the duration.
                    item.position = Math.max(item.min, Math.min(item.max, event.endPosition));
                }
            }
            invalidate();
            handler.postDelayed(() -> {
                if (event.listener != null) {
                    event.listener.onEventEnd(event);
                }
            }, event.duration);
        }, event.delay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke is fixed at a twelfth of the smaller side here, unlike DecoView, where each
        // series sets its own line width.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        for (SeriesItem item : series) {
            if (!item.visible || item.max <= item.min) continue;
            paint.setColor(item.color);
            canvas.drawArc(oval, -90, 360 * (item.position - item.min) / (item.max - item.min), false, paint);
        }
    }
}
