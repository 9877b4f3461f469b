/*
 * Room table block_schedule with one row per schedule, keyed by uid, and every other column
 * nullable. Serializable lets a row travel in Intent extras.
 */
package com.drasazo

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.io.Serializable

@Entity(tableName = "block_schedule")
data class Schedule(@PrimaryKey val uid: Int, @ColumnInfo(name = "name")val name: String?, @ColumnInfo(name = "days")
val days: String?, @ColumnInfo(name = "start_time")val startTime: String?,@ColumnInfo(name = "end_time") val endTime: String?, @ColumnInfo(name = "all_day")val isAllDay: Boolean?): Serializable
