/*
 * Room database holding the blocked_app table, reached through one cached instance that
 * getInstance builds on first use and destroyInstance clears.
 */
package com.lanrelix

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Version 2. A version 1 file keeps its blocked_app rows; the table is made only where it is missing.
 */
@Database(entities = [BlockedAppEntity::class], version = 2)
abstract class AppDatabaseBlocker : RoomDatabase() {
    abstract fun blockedAppDao(): BlockedAppDao


    /**
     * Only drops the cached reference, so the next getInstance call builds a new database object.
     */
    fun destroyInstance() {
        INSTANCE = null
    }

    companion object {
        @Volatile
        private var INSTANCE: AppDatabaseBlocker? = null

        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The column layout matches BlockedAppEntity, so Room's schema check after
                // migrating finds the table it expects.
                db.execSQL("CREATE TABLE IF NOT EXISTS `blocked_app` (`packageName` TEXT NOT NULL, PRIMARY KEY(`packageName`))")
            }
        }

        /**
         * Synchronized together with the volatile field, so concurrent first calls build only one
         * instance.
         */
        @Synchronized
        fun getInstance(context: Context): AppDatabaseBlocker {
            if (INSTANCE == null) {
                INSTANCE =
                    Room.databaseBuilder(context, AppDatabaseBlocker::class.java, "AppDatabaseBlocker.db")
                        .addMigrations(MIGRATION_1_2)
                        .build()
            }

            return INSTANCE as AppDatabaseBlocker
        }
    }
}
