/*
 * Converts between "H:mm" strings, hour and minute numbers, 12-hour display text and epoch
 * milliseconds through static companion helpers. isDay checks the current time string against the
 * sunrise and sunset strings with isAfter and isBefore.
 */
package com.cyrovel.launcher.preference

import com.cyrovel.launcher.kt.isAfter
import com.cyrovel.launcher.kt.isBefore
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class TimeHelper() {
    var hour: Int = 0
    var minute: Int = 0

    companion object {
        /**
         * Takes the text before the first colon, so "6:30" gives 6. A missing or non-numeric part
         * gives 0 instead of throwing.
         */
        fun parseHour(value: String): Int {
            return try {
                value.split(Regex(":")).toTypedArray()[0].toInt()
            } catch (e: Exception) {
                0
            }
        }

        /**
         * Reads the part after the first colon the same way: "6:30" gives 30 and "6" gives 0.
         */
        fun parseMinute(value: String): Int {
            return try {
                value.split(Regex(":")).toTypedArray()[1].toInt()
            } catch (e: Exception) {
                0
            }
        }

        /**
         * Zero-pads both fields, so (6, 5) becomes "06:05".
         */
        fun timeToString(h: Int, m: Int): String =
            "${String.format("%02d", h)}:${String.format("%02d", m)}"

        @JvmStatic
        fun getTime_AMPM(_24hrTime: String?): String {
            var _12hrTime = ""
            try {
                val sdf = SimpleDateFormat("H:mm")
                val dateObj = sdf.parse(_24hrTime)
                // K is the 0-11 hour, so "13:05" becomes "1:05 PM". A ParseException leaves the
                // result empty.
                _12hrTime = SimpleDateFormat("K:mm a").format(dateObj)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return _12hrTime.toUpperCase()
        }

        fun getCurrentTime(): String {
            val currentTime = Date()
            return SimpleDateFormat("HH:mm").format(currentTime)
        }

        /**
         * Builds today's date, or tomorrow's, at the parsed time with the seconds zeroed. A null
         * string becomes "null" and parses to 00:00.
         */
        fun getTimeInMillis(_24hrTime: String?, nextDay: Boolean) : Long{
            val calendar = Calendar.getInstance()
            if(nextDay) calendar.add(Calendar.DATE, 1)
            calendar[Calendar.HOUR_OF_DAY] = parseHour(_24hrTime.toString())
            calendar[Calendar.MINUTE] = parseMinute(_24hrTime.toString())
            calendar[Calendar.SECOND] = 0
            return calendar.timeInMillis
        }

        @JvmStatic
        fun isDay(sunrise: String?, sunset: String?): Boolean {
            return isAfter(getCurrentTime(), sunrise) && isBefore(getCurrentTime(), sunset)
        }
    }
}
