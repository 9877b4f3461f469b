/*
 * Tests the date and weather widget against a local WeatherServer whose URL reaches the app
 * through the launcher.weather.server system property. The application's fused location client is
 * replaced by a proxy that answers getLastLocation from the place and failure fields, so each test
 * sets where the phone is. Widgets are added through the shadow AppWidgetManager and read back as
 * views by id, and the hourly update is the unique WorkManager job "WeatherUpdateWorkerTag", which
 * the test driver can trigger. The await helper polls the main looper until a condition produces a
 * value, because the refreshes finish on other threads.
 */
package com.cyrovel.launcher.widget

import android.appwidget.AppWidgetManager
import android.location.Location
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.cyrovel.launcher.AccelApplication
import com.cyrovel.launcher.WeatherService
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.repository.WeatherRepository
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.tasks.Tasks
import com.nitro.launcher.R
import java.lang.reflect.Proxy
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import servers.WeatherServer

/** The date and weather widget as a home screen host adds it, its refresh icon and its hourly update. */
@RunWith(RobolectricTestRunner::class)
class WeatherWidgetTest {

    private val app get() = RuntimeEnvironment.getApplication() as AccelApplication
    private lateinit var server: WeatherServer
    /** Where the phone is: the fused location provider's last location. */
    private var place: Location? = null
    /** Why the provider cannot tell the last location, if it cannot. */
    private var failure: Exception? = null

    /**
     * Builds a Location from the "fused" provider at the given latitude and longitude.
     */
    private fun at(lat: Double, lon: Double) = Location("fused").apply { latitude = lat; longitude = lon }

    @Before
    fun weatherAndPlace() {
        server = WeatherServer()
        System.setProperty("launcher.weather.server", server.url())
        // A dynamic proxy stands in for the whole interface; any method other than getLastLocation
        // throws, so a widget path that calls something else fails loudly.
        app.fusedLocationClient = Proxy.newProxyInstance(
            javaClass.classLoader, arrayOf(FusedLocationProviderClient::class.java)
        ) { _, method, _ ->
            if (method.name != "getLastLocation") throw UnsupportedOperationException(method.name)
            // Returns a failed task while failure is set, otherwise a completed task holding
            // place, which may still be null.
            failure?.let { Tasks.forException<Location>(it) } ?: Tasks.forResult(place)
        } as FusedLocationProviderClient
    }

    @After
    fun stopServer() {
        server.close()
        // The property is cleared so that later tests do not find the URL of a closed server.
        System.clearProperty("launcher.weather.server")
    }

    /**
     * Up to 1000 rounds of idling the main looper and sleeping 10 ms, about ten seconds in all,
     * then fails with an AssertionError that names what never came.
     */
    private fun <T> await(what: String, value: () -> T?): T {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no $what")
    }

    /**
     * single() fails unless exactly one WorkInfo exists under the unique name, so this also checks
     * that the job is never enqueued twice.
     */
    private fun hourly() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("WeatherUpdateWorkerTag").get().single()

    @Test
    fun refreshIconThenHourlyRunsShowTheWeatherWhereThePhoneIs() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(DateWeatherWidgetProvider::class.java, R.layout.widget_date_weather)
        val widget = { widgets.getViewFor(id) }
        val temperature = { widget().findViewById<TextView>(R.id.textView_temperature) }
        val icon = { widget().findViewById<ImageView>(R.id.imageView_weather_icon) }
        val refresh = { widget().findViewById<View>(R.id.imageView_refresh) }

        // Before any weather: the refresh icon instead of temperature and icon, and the hourly update
        // planned, whose first run found no place yet and waits to try again.
        assertEquals(View.VISIBLE, refresh().visibility)
        assertEquals(View.GONE, temperature().visibility)
        assertEquals(View.GONE, icon().visibility)
        // A run that ends in retry leaves the job ENQUEUED with runAttemptCount 1, which tells it
        // apart from a job that has not run yet.
        await("a retry without a place") {
            hourly().takeIf { it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount == 1 }
        }

        place = at(48.85, 2.35)
        // The phone at 48.85, 2.35 is expected to get the Clouds reading at 48.9, 2.4, not the
        // Rain reading at -33.9, 151.2.
        server.reading(48.9, 2.4, 21.4, "Clouds")
        server.reading(-33.9, 151.2, 9.6, "Rain")
        refresh().performClick()
        // The click only records a started service; the test resolves that intent to
        // WeatherService and runs its start command itself.
        val started = shadowOf(app).nextStartedService
        assertEquals(WeatherService::class.java.name, app.packageManager.resolveService(started, 0)!!.serviceInfo.name)
        Robolectric.buildService(WeatherService::class.java, started).create().startCommand(0, 1)

        // 21.4 is shown as "21°" and 9.6 later as "10°", so the widget rounds to the nearest
        // degree.
        await("the reading at A") { temperature().takeIf { it.text == "21°" } }
        val preference = AccelPreference.getInstance(app)
        assertEquals("Clouds", preference.weather)
        assertEquals(View.VISIBLE, temperature().visibility)
        assertEquals(View.VISIBLE, icon().visibility)
        assertEquals(View.GONE, refresh().visibility)
        assertEquals(R.drawable.ic_weather_clouds, shadowOf(icon().drawable).createdFromResId)
        // The date and AM/PM texts are compared with the current clock formatted the same way.
        val now = LocalDateTime.now()
        assertEquals(DateTimeFormatter.ofPattern("EEEE, d MMMM").format(now),
            widget().findViewById<TextView>(R.id.textView_date).text.toString())
        assertEquals(DateTimeFormatter.ofPattern("a").format(now),
            widget().findViewById<TextView>(R.id.textView_am_pm).text.toString())

        place = at(-33.87, 151.21)
        // setPeriodDelayMet makes the periodic job run its next period now, and that run reads the
        // new place near the second reading.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setPeriodDelayMet(hourly().id)
        await("the reading at B") { temperature().takeIf { it.text == "10°" } }
        assertEquals("Rain", preference.weather)
        assertEquals(R.drawable.ic_weather_rain, shadowOf(icon().drawable).createdFromResId)
    }

    @Test
    fun aFailedLastLocationAsksForARetry() {
        failure = IllegalStateException("location off")
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(DateWeatherWidgetProvider::class.java, R.layout.widget_date_weather)
        await("a retry") { hourly().takeIf { it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount == 1 } }
    }

    @Test
    fun aFailedWeatherCallAsksForARetryAndKeepsTheLastReading() {
        // The repository is called directly, without a widget or job.
        val repository = WeatherRepository(app)
        runBlocking {
            // The service answers 404 while it holds no reading; then it is gone.
            assertEquals(ListenableWorker.Result.retry(), repository.getCurrentWeather("2.35", "48.85"))
            server.close()
            // With the server closed the connection fails, and the call still returns retry
            // instead of throwing.
            assertEquals(ListenableWorker.Result.retry(), repository.getCurrentWeather("2.35", "48.85"))
        }
        // Neither failure stored a temperature.
        assertNull(AccelPreference.getInstance(app).temperature)
    }
}
