/*
 * Room access to blocked_app: one full-table read offered as a coroutine Flow, an RxJava Flowable
 * and a blocking list, plus upsert and delete calls.
 */
package com.lanrelix

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Flowable
import kotlinx.coroutines.flow.Flow

@Dao
interface BlockedAppDao {

    @Query("SELECT * FROM blocked_app")
    fun getLockedAppsFlow(): Flow<MutableList<BlockedAppEntity>>

    /**
     * Blocking query; Room rejects it on the main thread because the builder does not allow
     * main-thread queries.
     */
    @Query("SELECT * FROM blocked_app")
    fun getLockedAppsSync(): MutableList<BlockedAppEntity>

    @Query("SELECT * FROM blocked_app")
    fun getLockedApps(): Flowable<MutableList<BlockedAppEntity>>

    /**
     * REPLACE keeps one row per package name when the same package is locked twice.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun lockApp(blockedAppEntity: BlockedAppEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun lockApps(appEntityList: List<BlockedAppEntity>)

    @Query("DELETE FROM blocked_app WHERE packageName = :packageName")
    fun delete(packageName: String)

    @Query("DELETE FROM blocked_app")
    fun unlockAll()

    /**
     * Binds a single value, so this matches one package and returns at most one row.
     */
    @Query("SELECT * FROM blocked_app WHERE packageName IN (:packageName)")
    fun selectName(packageName: String): List<BlockedAppEntity>

}
