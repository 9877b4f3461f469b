package com.zennolix

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * The unlock pattern, in a file of its own.
 */
@Database(entities = [PatternEntity::class], version = 1)
@TypeConverters(PatternDotConverter::class)
abstract class AppDatabasePattern : RoomDatabase() {
    abstract fun patternDao(): PatternDao

    companion object {
        private var INSTANCE: AppDatabasePattern? = null

        fun getInstance(context: Context): AppDatabasePattern {
            if (INSTANCE == null) {
                INSTANCE = Room.databaseBuilder(context, AppDatabasePattern::class.java, "AppDatabasePattern.db")
                    .build()
            }
            return INSTANCE as AppDatabasePattern
        }
    }
}
