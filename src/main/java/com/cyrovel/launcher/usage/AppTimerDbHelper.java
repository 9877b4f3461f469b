/*
 * Opens the SQLite file apptimer.db at schema version 1, with the four tables' SQL supplied by
 * AppTimerContract. onCreate runs each table's create statement. onUpgrade runs each table's
 * delete statement and then onCreate, and onDowngrade reuses onUpgrade, so a version change in
 * either direction goes through the same rebuild.
 */
package com.cyrovel.launcher.usage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyrovel.launcher.usage.AppTimerContract.AppTimerSettings;
import com.cyrovel.launcher.usage.AppTimerContract.ApplicationLog;
import com.cyrovel.launcher.usage.AppTimerContract.ApplicationLogRaw;
import com.cyrovel.launcher.usage.AppTimerContract.ApplicationLogSummary;

public class AppTimerDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "apptimer.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Package-private, so only classes in the usage package can open it; SQLiteOpenHelper runs
     * onCreate, onUpgrade or onDowngrade on first access after comparing the stored version with
     * DATABASE_VERSION.
     */
    AppTimerDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rows are not migrated: each table's delete statement runs before the create statements
        // run again.
        db.execSQL(ApplicationLogRaw.get_delete_sql());
        db.execSQL(ApplicationLog.get_delete_sql());
        db.execSQL(ApplicationLogSummary.get_delete_sql());
        db.execSQL(AppTimerSettings.get_delete_sql());
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ApplicationLogRaw.get_create_sql());
        db.execSQL(ApplicationLog.get_create_sql());
        db.execSQL(ApplicationLogSummary.get_create_sql());
        db.execSQL(AppTimerSettings.get_create_sql());
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

}
