/*
 * A Room database for the distracting_app and Schedule tables. getInstance builds the
 * blocked-app.db file on its first call and returns that same object on every later call.
 */
package com.drasazo

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [DistractingApp::class , Schedule::class], version = 1)
abstract class DistractingAppDatabase : RoomDatabase() {
    abstract fun distractingAppDao(): DistractingAppDao
    abstract fun scheduleDao():ScheduleDao

    companion object {
        private var INSTANCE: DistractingAppDatabase? = null
        fun getInstance(context: Context): DistractingAppDatabase {
            if (INSTANCE == null) {
                // Only the Context given on this first call reaches the builder; later calls
                // ignore their argument.
                INSTANCE = Room.databaseBuilder(
                    context,
                    DistractingAppDatabase::class.java,
                    "blocked-app.db"
                ).build()
            }
            return INSTANCE as DistractingAppDatabase
        }
    }
}
