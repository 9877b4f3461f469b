/*
 * Builds one RemoteViews per widget provider, fills it from a battery reading, and pushes it to
 * each of that provider's widgets that the caller asked for. The clearing flag lives across calls,
 * so a redraw with mode 2 keeps showing or hiding the clearing word as the last mode 1 or 0 left
 * it. The method is synchronized, so two redraws cannot interleave their flag change and their
 * updates.
 */
package com.calvetec;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.RemoteViews;

import com.nitro.launcher.R;

/**
 * Draws the battery widgets of every size: the level as text and as a level image, the word shown
 * while a clear runs, and the tap area that asks the widget's own provider to clear.
 */
public class BatteryWidgetUpdater {

    private static final Class<?>[] PROVIDERS =
            {BatteryWidget1x1.class, BatteryWidget2x2.class, BatteryWidget3x4.class};

    /** Set by mode 1 (a clear has started), ended by mode 0; mode 2 keeps it. */
    private static boolean clearing;

    /**
     * Redraws the widgets of appWidgetIds, or every widget when it is null. A null level is read
     * from the sticky battery broadcast.
     */
    public static synchronized void updateAllWidgets(Context context, BatteryLevel level, int[] appWidgetIds, int mode) {
        // Any mode other than 1 or 0 leaves the flag as it is.
        if (mode == 1) clearing = true;
        else if (mode == 0) clearing = false;
        if (level == null) {
            // With a null receiver, registerReceiver registers nothing and returns the sticky
            // battery intent, or null, so this only reads the last broadcast.
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null) level = BatteryLevel.parse(battery.getExtras());
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (Class<?> provider : PROVIDERS) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.battery_level_widget);
            // With no reading, the percent text and the level image keep what the layout gives
            // them.
            if (level != null) {
                views.setTextViewText(R.id.batteryPercent, level.get_level() + "%");
                views.setInt(R.id.batteryLevel, "setImageLevel", level.get_level());
            }
            views.setViewVisibility(R.id.batteryClearing, clearing ? View.VISIBLE : View.GONE);
            // The views are built per provider because the tap must reach that provider. Request
            // code 0 is shared, but the explicit class makes each PendingIntent distinct.
            Intent clear = new Intent(MonitorService.clear).setClass(context, provider);
            views.setOnClickPendingIntent(R.id.batteryClear, PendingIntent.getBroadcast(context, 0, clear,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            for (int id : manager.getAppWidgetIds(new ComponentName(context, provider))) {
                if (appWidgetIds == null || contains(appWidgetIds, id)) manager.updateAppWidget(id, views);
            }
        }
    }

    private static boolean contains(int[] ids, int id) {
        for (int each : ids) if (each == id) return true;
        return false;
    }
}
