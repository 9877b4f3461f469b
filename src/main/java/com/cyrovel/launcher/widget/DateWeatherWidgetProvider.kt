/*
 * Keeps the date-and-weather widget current. Update callbacks and the broadcasts handled in
 * onReceive all funnel into updateAppWidget, which reads cached temperature and weather text from
 * AccelPreference and redraws each widget id. The weather values are not fetched here: the
 * provider only schedules WeatherUpdateWorker as unique hourly periodic work, once when the first
 * widget is enabled and again whenever no temperature is cached. When neither value is cached, the
 * widget shows a refresh button that starts WeatherService instead of the temperature and icon.
 */
package com.cyrovel.launcher.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import com.cyrovel.launcher.WeatherService
import com.cyrovel.launcher.colors.ColorEngine
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.utils.getWeatherDrawable
import com.cyrovel.launcher.worker.WeatherUpdateWorker
import com.nitro.launcher.R

import java.util.concurrent.TimeUnit

import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

class DateWeatherWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        Log.d("WeatherWidget", "On update")
        // appWidgetManager may be null here. updateAppWidget still builds the views but pushes
        // them only through a non-null manager.
        updateAppWidget(context, appWidgetManager, appWidgetIds)
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        Log.d("WeatherWidget", "Widget Deleted ---- ${appWidgetIds?.joinToString()}")
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        Log.d("WeatherWidget", "Widget Disabled ---- ")
    }

    override fun onEnabled(context: Context) {
        Log.d("WeatherWidget", "Widget Enabled -- Registering Update Worker --")
        // Enabling happens when the first instance of this provider is placed. Because of REPLACE
        // below, re-enabling restarts the hourly cycle rather than adding a second job.
        downloadWeather(context)
        super.onEnabled(context)
    }

    /**
     * Schedules the hourly weather update work, replacing any existing one.
     *
     * @param context Application's context
     */

    private fun downloadWeather(context: Context){
        val weatherWorkRequest = PeriodicWorkRequestBuilder<WeatherUpdateWorker>(
            60,
            TimeUnit.MINUTES
        ).addTag("WeatherUpdateWorkerTag")
            .build()
        // The unique name together with REPLACE means a call made while the work exists cancels
        // the old request and enqueues this one. The 60-minute period therefore restarts from the
        // moment of the call.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "WeatherUpdateWorkerTag",
            ExistingPeriodicWorkPolicy.REPLACE,
            weatherWorkRequest
        )
    }

    private fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        Log.d("WeatherWidget", "On updating ${appWidgetIds?.size}")


        val instance = AccelPreference.getInstance(context)
        ColorEngine(context).getResolver("pref_workspaceLabelColorResolver").resolveColor()



        val temperature = instance.temperature
        // A missing or blank temperature reschedules the worker on every redraw, and with REPLACE
        // each redraw restarts its period. A cached temperature leaves the running schedule
        // untouched.
        if(temperature.isNullOrBlank()){
            downloadWeather(context)
        }

        appWidgetIds?.forEach { appWidgetId ->
            val views = RemoteViews(context.packageName, R.layout.widget_date_weather)
            val currentDateTime = LocalDateTime.now()

            // The refresh state is used only when both values are blank. If just one is present,
            // the else branch shows both views but fills only the present one, so the other keeps
            // its layout default.
            val weatherInfoNotPresent = instance.temperature.isNullOrBlank()
                    && instance.weather.isNullOrBlank()
            if(weatherInfoNotPresent){
                views.setViewVisibility(R.id.textView_temperature, View.GONE)
                views.setViewVisibility(R.id.imageView_weather_icon, View.GONE)
                views.setViewVisibility(R.id.imageView_refresh, View.VISIBLE)
            } else {
                views.setViewVisibility(R.id.textView_temperature, View.VISIBLE)
                views.setViewVisibility(R.id.imageView_weather_icon, View.VISIBLE)
                views.setViewVisibility(R.id.imageView_refresh, View.GONE)
                Log.d("WeatherWidget", "Updating Widget with temp")

                instance.temperature?.let {
                    Log.d("WeatherWidget", "temp = $it")
                    views.setTextViewText(R.id.textView_temperature,it)
                }

                instance.weather?.let {
                    Log.d("WeatherWidget", "weather = $it")
                    val resource = getWeatherDrawable(it)
                    views.setImageViewResource(R.id.imageView_weather_icon, resource)
                }
            }

            // Pattern "a" prints the AM/PM marker of the default locale, for example "PM" for
            // 14:30 in English.
            views.setTextViewText(R.id.textView_am_pm , currentDateTime.format(DateTimeFormatter.ofPattern("a")))
            // click to refresh the weather
            val intent = PendingIntent.getService(
                context,
                0,
                Intent(context,WeatherService::class.java),
                PendingIntent.FLAG_IMMUTABLE
            )
            // Tapping refresh starts WeatherService; request code 0 reuses any matching
            // PendingIntent unchanged, immutable as Android 12 and later require.
            views.setOnClickPendingIntent(R.id.imageView_refresh, intent)
            // "EEEE, d MMMM" gives the full weekday name, the day of month without padding and the
            // full month name. The value is read from the device clock at each redraw.
            views.setTextViewText(R.id.textView_date, currentDateTime.format(DateTimeFormatter.ofPattern("EEEE, d MMMM")))
            // Each id gets its own freshly built RemoteViews.
            appWidgetManager?.updateAppWidget(
                appWidgetId,
                views
            )
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // super.onReceive has already routed ACTION_APPWIDGET_UPDATE to onUpdate with the ids
        // carried in the broadcast. The branch below then redraws again, this time for every id
        // the provider owns.
        Log.d("Widget","Received Intent ${intent.action}")

        when (intent.action) {
            // Update broadcasts redraw every instance of this provider. Time ticks reach only
            // receivers registered at run time, so the date and AM/PM views are clocks that keep
            // in step with the time themselves.
            Intent.ACTION_TIME_TICK,
            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {

                val appWidgetManager = AppWidgetManager.getInstance(context)
                // Retrieve all of this provider's widget ids: these are the widgets we need to update
                val appWidgetIds = appWidgetManager.getAppWidgetIds(
                    ComponentName(context,
                        DateWeatherWidgetProvider::class.java))

                // getAppWidgetIds returns an empty array when no instance is placed, and then the
                // loop draws nothing. The refetch check still runs before the loop, so a missing
                // temperature still reschedules the worker.
                updateAppWidget(context, appWidgetManager,appWidgetIds)

            }
            else -> {
                // Do nothing.
            }
        }


    }


}
