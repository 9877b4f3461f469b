/*
 * Room access to the locked_app table: the locked packages are read once on the calling thread or
 * as a Flowable that Room emits again after each change to the table, locked by insert and
 * unlocked by name.
 */
package com.zennolix

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Flowable

@Dao
interface LockedAppsDao {

    @Query("SELECT * FROM locked_app")
    fun getLockedAppsSync(): List<LockedAppEntity>

    @Query("SELECT * FROM locked_app")
    fun getLockedApps(): Flowable<List<LockedAppEntity>>

    /**
     * REPLACE means that locking an already locked package rewrites its row instead of failing on
     * the primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun lockApp(lockedAppEntity: LockedAppEntity)

    /**
     * A package that is not locked matches no row, so nothing is deleted and nothing throws.
     */
    @Query("DELETE FROM locked_app WHERE packageName = :packageName")
    fun unlockApp(packageName: String)
}
