package com.cyrovel.launcher.utils

import androidx.annotation.DrawableRes
import com.nitro.launcher.R
import java.util.Locale

/**
 * The weather widget's icon for a condition word such as "Clouds"; a word without its own icon
 * gets the plain one.
 */
@DrawableRes
fun getWeatherDrawable(weather: String): Int = when (weather.lowercase(Locale.ROOT)) {
    "clear" -> R.drawable.ic_weather_clear
    "clouds" -> R.drawable.ic_weather_clouds
    "rain" -> R.drawable.ic_weather_rain
    "thunderstorm" -> R.drawable.ic_weather_thunderstorm
    "snow" -> R.drawable.ic_weather_snow
    else -> R.drawable.ic_weather_unknown
}
