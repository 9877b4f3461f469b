/*
 * Turns each clock string into minutes since midnight and compares those numbers. Both public
 * checks go through compare, which gives null when either side cannot be read, so both checks then
 * answer false.
 */
@file:JvmName("ClockTime")

package com.cyrovel.launcher.kt

/**
 * Clock times "H:mm" (unpadded hours or minutes too, "9:5") compared as times of day: "6:45" is
 * before "10:00", which a comparison of the strings gets wrong. isAfter holds from the other time
 * on, that time included, and isBefore until it, so that a span from a start to an end holds its
 * start but not its end. A missing or unreadable time is neither before nor after.
 */
fun isAfter(time: String, other: String?): Boolean = compare(time, other)?.let { it >= 0 } ?: false

fun isBefore(time: String, other: String?): Boolean = compare(time, other)?.let { it < 0 } ?: false

private fun compare(time: String, other: String?): Int? {
    // If only the first time is unreadable, the result is still null, so isAfter and isBefore are
    // both false.
    val a = minuteOfDay(time) ?: return null
    val b = other?.let { minuteOfDay(it) } ?: return null
    return a.compareTo(b)
}

internal fun minuteOfDay(time: String): Int? {
    val parts = time.trim().split(":")
    // Exactly one colon is required, so "9:05:00" or "905" cannot be read.
    if (parts.size != 2) return null
    val hour = parts[0].toIntOrNull() ?: return null
    val minute = parts[1].toIntOrNull() ?: return null
    // "6:45" gives 405 and "10:00" gives 600, so 6:45 comes first.
    return hour * 60 + minute
}
