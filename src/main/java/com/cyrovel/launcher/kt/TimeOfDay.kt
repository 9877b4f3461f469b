/*
 * Extension forms that pass the receiver as the first time to the ClockTime functions, plus the
 * gap between two times.
 */
@file:JvmName("TimeOfDay")

package com.cyrovel.launcher.kt

/** The receiver forms of ClockTime's isAfter and isBefore. */
fun String.isAfter(other: String?): Boolean = isAfter(this, other)

fun String.isBefore(other: String?): Boolean = isBefore(this, other)

/**
 * The time from other until this one as "H:mm", through midnight when this one comes earlier in the day:
 * "17:00".diffTime("9:5") is "7:55".
 */
fun String.diffTime(other: String): String {
    // Both times must be readable, or !! throws. Adding a day before taking the remainder keeps
    // the gap non-negative: "9:00".diffTime("17:00") is (540 − 1020 + 1440) % 1440 = 960, which is
    // "16:00".
    val diff = (minuteOfDay(this)!! - minuteOfDay(other)!! + 24 * 60) % (24 * 60)
    return String.format("%d:%02d", diff / 60, diff % 60)
}
