package com.lanrelix

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Version 2 with no migration added to this builder.
 */
@Database(entities = [BlockedAppEntity::class], version = 2)
abstract class AppDatabaseBlocker : RoomDatabase() {
    abstract fun BlockedAppDao(): BlockedAppDao


    fun destroyInstance() {
        INSTANCE = null
    }

    companion object {
        private var INSTANCE: AppDatabaseBlocker? = null

        /**
         * Builds the database on first call and returns the same instance afterwards. After
         * destroyInstance, the next call builds a new one.
         */
        fun getInstance(context: Context): AppDatabaseBlocker {
            if (INSTANCE == null) {
                INSTANCE =
                    Room.databaseBuilder(context, AppDatabaseBlocker::class.java, "AppDatabaseBlocker.db")
                        .build()
            }

            return INSTANCE as AppDatabaseBlocker
        }
    }
}
