/*
 * Helpers for work-mode schedules. Day numbers map to short names. The current wall-clock time,
 * formatted as hours and minutes, is checked against a schedule's days and time window, or used to
 * measure the time left until its end.
 */
package com.drasazo

import com.cyrovel.launcher.kt.diffTime
import com.cyrovel.launcher.kt.isAfter
import com.cyrovel.launcher.kt.isBefore
import java.util.Calendar

/**
 * Joins day numbers as names, e.g. [2, 4] gives "Mon,Wed".
 */
fun ArrayList<Int>.toDays(): String {

    val builder = StringBuilder()
    forEach {
        builder.append(getDay(it))
        if (it != last()) {
            builder.append(",")
        }
    }
    return builder.toString()

}

/**
 * Numbers follow Calendar.DAY_OF_WEEK, where 1 is Sunday; other values return the exception's
 * message text.
 */
fun getDay(day: Int): String {
    return when (day) {
        1 -> "Sun"
        2 -> "Mon"
        3 -> "Tue"
        4 -> "Wed"
        5 -> "Thu"
        6 -> "Fri"
        7 -> "Sat"
        else -> Exception("unknown days").localizedMessage
    }
}

fun inScheduledTime(schedule: Schedule): Boolean {
    val instant = Calendar.getInstance()
    val minutes = instant[Calendar.MINUTE]
    val hours = instant[Calendar.HOUR_OF_DAY]
    // Hours and minutes are not zero-padded, so 9:05 becomes "9:5".
    val currentTime = String.format("%d:%d", hours, minutes)
    val dayOfWeek = instant[Calendar.DAY_OF_WEEK]

    // Days are stored like "[2, 4]". The brackets are stripped and each entry is trimmed and
    // parsed, so a blank or non-numeric entry throws.
    val days = (schedule.days!!
            .removeSurrounding("[", "]"))
            .split(",")
            .map { it.trim().toInt() }

    if(days.contains(dayOfWeek)){
        if(schedule.isAllDay!!)
            return true
        // A window such as 09:00 to 17:00 needs the time to pass both bounds, while 22:00 to 06:00
        // needs only one.
        if (schedule.startTime!!.isBefore(schedule.endTime)) {
            if (currentTime.isAfter(schedule.startTime) &&
                    currentTime.isBefore(schedule.endTime)
            ) return true
        } else {
            // Schedule spans midnight
            if (currentTime.isAfter(schedule.startTime) ||
                    currentTime.isBefore(schedule.endTime)
            ) return true
        }
    }
    return false
}

fun getRemainingWorkMode(schedule: Schedule): String? {
    val instant = Calendar.getInstance()
    val minutes = instant[Calendar.MINUTE]
    val hours = instant[Calendar.HOUR_OF_DAY]
    val currentTime = String.format("%d:%d", hours, minutes)

    // Null when the schedule has no end time.
    return schedule.endTime?.diffTime(currentTime)
}
