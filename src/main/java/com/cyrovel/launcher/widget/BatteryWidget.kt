/*
 * Draws the battery widget. Each update builds one RemoteViews from battery_widgets and wires two
 * tap targets: boosterlayout opens OptimizeScreen and the widget view opens
 * HibernateAppsListActivity. The same views are then pushed to every id the host passed. No state
 * is kept between updates.
 */
package com.cyrovel.launcher.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import com.cyrovel.launcher.memory_clear.HibernateAppsListActivity
import com.calvetec.OptimizeScreen
import com.nitro.launcher.R

/**
 * Implementation of App Widget functionality.
 */
class BatteryWidget : AppWidgetProvider() {


    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        // The update runs only when both the context and the manager are non-null. Otherwise it is
        // skipped silently and the widgets keep the views they already show.
        context?.let {
            appWidgetManager?.let {
                updateAppWidget(context, appWidgetManager, appWidgetIds)
            }
        }
    }

    private fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager,
                                appWidgetIds: IntArray?) {

        // Construct the RemoteViews object
        val views = RemoteViews(context.packageName, R.layout.battery_widgets)

        val intent =  Intent(context, OptimizeScreen::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        // Both PendingIntents use request code 100, but their intents name different activities,
        // so the system keeps them as separate entries. FLAG_UPDATE_CURRENT refreshes an existing
        // match in place, and a mutability flag is required when targeting Android 12 or later.
        val pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        views.setOnClickPendingIntent(R.id.boosterlayout, pendingIntent)

        val hibernateIntent =  Intent(context, HibernateAppsListActivity::class.java)
        hibernateIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        val hibernatePendingIntent = PendingIntent.getActivity(context, 100, hibernateIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        views.setOnClickPendingIntent(R.id.widget, hibernatePendingIntent)

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetIds, views)
    }

    override fun onEnabled(context: Context) {
        // Enter relevant functionality for when the first widget is created
    }

    override fun onDisabled(context: Context) {
        // Enter relevant functionality for when the last widget is disabled
    }

}
