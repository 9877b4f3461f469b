@file:JvmName("TimeOfDay")

package com.cyrovel.launcher.kt

/**
 * Clock times "H:m" (unpadded "9:5" as well as "09:05") compared as times of day, not as strings: from the
 * other time on, that minute included, a time is after it; before it, it is before.
 */
fun String.isAfter(other: String?): Boolean = other != null && minutes(this) >= minutes(other)

fun String.isBefore(other: String?): Boolean = other != null && minutes(this) < minutes(other)

/**
 * The time from other until this one as "H:mm", through midnight when this one comes earlier in the day:
 * "17:00".diffTime("9:5") is "7:55".
 */
fun String.diffTime(other: String): String {
    val diff = (minutes(this) - minutes(other) + 24 * 60) % (24 * 60)
    return String.format("%d:%02d", diff / 60, diff % 60)
}

private fun minutes(time: String): Int = time.split(":").let { it[0].trim().toInt() * 60 + it[1].trim().toInt() }
