package com.cyrovel.launcher.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import com.cyrovel.launcher.memory_clear.HibernateAppsListActivity
import com.nitro.launcher.R

class HibernateAppWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // Each id gets its own RemoteViews, built identically.
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }


    private fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {

        // Create an Intent to launch HibernateAppsListActivity
        val views = RemoteViews(context.packageName,R.layout.hibernate_app_widget_provider)
        val intent =  Intent(context, HibernateAppsListActivity::class.java)
        // RESET_TASK_IF_NEEDED lets an existing task be reset when it is brought forward.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP  or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_NEW_TASK
        // The same intent and request code on every call yield the same PendingIntent;
        // FLAG_UPDATE_CURRENT replaces its extras rather than creating another.
        val pendingIntent = PendingIntent.getActivity(context, 100, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        views.setOnClickPendingIntent(R.id.btnOpenHibernateApp, pendingIntent)

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views)


    }

    override fun onEnabled(context: Context) {
        // Enter relevant functionality for when the first widget is created
    }

    override fun onDisabled(context: Context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}
