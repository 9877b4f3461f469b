package com.zennolix

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * The apps that app lock covers.
 */
@Database(entities = [LockedAppEntity::class], version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun lockedAppsDao(): LockedAppsDao

    companion object {
        private var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            if (INSTANCE == null) {
                INSTANCE = Room.databaseBuilder(context, AppDatabase::class.java, "AppDatabase.db").build()
            }
            return INSTANCE as AppDatabase
        }
    }
}
