/*
 * Room access to block_schedule. Suspend functions run once from a coroutine, while the Flowable
 * re-emits the full list whenever the table changes.
 */
package com.drasazo

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import io.reactivex.Flowable

@Dao
interface ScheduleDao {
    @Query("SELECT * FROM block_schedule")
    suspend fun getAllSchedule(): List<Schedule>

    @Query("SELECT * FROM block_schedule")
    fun getAllScheduleFlowable():  Flowable<List<Schedule>>

    /**
     * REPLACE means a schedule whose uid already exists overwrites that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun add(schedule: Schedule)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addAll(appList: List<Schedule>)

    @Delete
    suspend fun deleteSchedule(schedule: Schedule)

    /**
     * Deletes by id alone; deleteSchedule also matches on the entity's uid primary key.
     */
    @Query("DELETE FROM block_schedule WHERE uid = :id")
    suspend fun delete(id : Int)

    @Update
    suspend fun updateSchedule(schedule: Schedule)
}
