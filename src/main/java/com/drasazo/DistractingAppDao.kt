/*
 * Room queries on the distracting_app table. getAllApps returns a Flowable that emits the full
 * list again after table changes, while the suspend calls read or write once. Both inserts replace
 * any row that has the same package name.
 */
package com.drasazo

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Flowable

@Dao
interface DistractingAppDao{
    @Query("SELECT * FROM distracting_app")
    fun getAllApps():Flowable<List<DistractingApp>>

    @Query("SELECT * FROM distracting_app")
    suspend fun getAll():List<DistractingApp>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun add(item:DistractingApp)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addAll(appList:List<DistractingApp>)

    @Query("DELETE FROM distracting_app")
    fun deleteAll()

    /**
     * Removes at most one row, since packageName is the primary key; an unknown name changes
     * nothing.
     */
    @Query("DELETE FROM distracting_app WHERE packageName = :packageName")
    fun delete(packageName: String)

    @Query("select * FROM distracting_app WHERE packageName = :packageName")
    suspend fun getAppByPkgName(packageName:String):String

    @Delete
    suspend fun deleteBlockedApp(item: DistractingApp)
}
