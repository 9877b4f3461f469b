/*
 * Keeps an app-usage log in SQLite, built from the system's usage events and turned into per-app
 * totals for ten-minute slots of each day. refreshDatabase runs the whole pipeline: it reads the
 * last extract time from app_timer_settings (creating that row with defaults on first run), copies
 * new foreground and background events into application_log_raw, pairs them into sessions in
 * application_log, then cuts each closed session into slots with getSlotSplit and adds the pieces
 * to application_log_summary. getSettings and saveSettings read and write the settings row, and
 * getTopApps ranks today's packages by summed slot time. All methods share the db field;
 * getTopApps opens no handle of its own and uses whatever an earlier call left there.
 */
package com.cyrovel.launcher.usage;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Package-private helper tied to one Context; the helper and the usage service are fetched once in
 * the constructor, while the database handle is opened per call.
 */
class DataUtils {
    private Context context;
    private AppTimerDbHelper dbHelper;
    /**
     * Reassigned by saveSettings, getSettings and refreshDatabase; getTopApps only reads it, so
     * one of those three must have run on the same instance before it.
     */
    private SQLiteDatabase db;
    /**
     * Queried only in refreshDatabase, for events between the last extract time and now.
     */
    private UsageStatsManager usageStatsManager;

    DataUtils(Context context) {
        this.context = context;
        this.dbHelper = new AppTimerDbHelper(context);
        this.usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
    }

    void saveSettings(int hours, int minutes) {
        // Stored in milliseconds, e.g. 1 hour 30 minutes gives 3600000 + 1800000 = 5400000.
        Long targetUsageTime = TimeUnit.HOURS.toMillis(hours) + TimeUnit.MINUTES.toMillis(minutes);
        ContentValues updSettingsValues = new ContentValues();
        updSettingsValues.put("target_usage_time", targetUsageTime);

        //write data to database
        db = dbHelper.getWritableDatabase();

        // A null where clause updates every row; before refreshDatabase has created the settings
        // row there is no row, so nothing changes.
        db.update("app_timer_settings", updSettingsValues, null, null);
    }

    /**
     * Returns hours, minutes and the two floater positions, or null while the settings table is
     * still empty.
     */
    HashMap<String, Integer> getSettings() {
        HashMap<String, Integer> settings = new HashMap<>();

        String[] settingsProjection = { "_id",
                "target_usage_time",
                "floater_position_x",
                "floater_position_y"};

        db = dbHelper.getReadableDatabase();

        Cursor settingsCursor = db.query("app_timer_settings",   // The table to query
                settingsProjection,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );

        // Only the first row is read.
        if (settingsCursor.moveToFirst()) {

            // The target is read with getInt and widened; the default of 7200000 ms fits an int.
            long targetUsageTime = settingsCursor.getInt(settingsCursor.getColumnIndexOrThrow("target_usage_time"));

            // Splits milliseconds into whole hours plus leftover minutes: 5400000 gives 1 hour,
            // then 5400000 - 3600000 = 1800000 gives 30 minutes; seconds are dropped.
            int hours = (int) TimeUnit.MILLISECONDS.toHours(targetUsageTime);
            int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(targetUsageTime - TimeUnit.HOURS.toMillis(hours));

            int floaterXPosition = settingsCursor.getInt(settingsCursor.getColumnIndexOrThrow("floater_position_x"));
            int floaterYPosition = settingsCursor.getInt(settingsCursor.getColumnIndexOrThrow("floater_position_y"));

            settings.put("hours", hours);
            settings.put("minutes", minutes);
            settings.put("floaterXPosition", floaterXPosition);
            settings.put("floaterYPosition", floaterYPosition);

            settingsCursor.close();

            return settings;
        } else {
            settingsCursor.close();

            return null;
        }
    }

    /**
     * Must run before the summary is read, since it is the only method that creates the settings
     * row and fills all three log tables; each step below reads what the step before it wrote.
     */
    void refreshDatabase() {

        String[] settingsProjection = { "_id",
                "last_extract_time" };

        db = dbHelper.getReadableDatabase();

        String selection = null;

        Cursor settingsCursor = db.query("app_timer_settings",   // The table to query
                settingsProjection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );

        // Used when no settings row exists yet, so a first run reads the last day of events and
        // stores this value as the starting extract time.
        long lastExtractTime = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1);
        if (settingsCursor.moveToFirst()) {
            String colvalue = settingsCursor.getString(settingsCursor.getColumnIndexOrThrow("last_extract_time"));

            // The column is written as a long but read as text and parsed back; SQLite returns an
            // integer's decimal text through getString.
            lastExtractTime = Long.parseLong(colvalue);
        } else {
            ContentValues initSettingsValues = new ContentValues();
            initSettingsValues.put("last_extract_time", lastExtractTime);
            // Default target of two hours, 7200000 ms.
            initSettingsValues.put("target_usage_time", 2 * 60 * 60 * 1000);
            initSettingsValues.put("floater_position_x", 0);
            initSettingsValues.put("floater_position_y", 300);

            db.insert("app_timer_settings", null, initSettingsValues);
        }
        settingsCursor.close();

        //write data to database
        db = dbHelper.getWritableDatabase();

        String[] selectionArgs = { Long.toString(lastExtractTime) };
        // Raw rows after the extract time are dropped because the events from that time on are
        // read again below; a row at exactly that time stays, matching the strict comparison used
        // when inserting.
        db.delete("application_log_raw", "action_time" + " " + ">" + " ?", selectionArgs);

        long queryEndTime = System.currentTimeMillis();

        UsageEvents usageEvents = usageStatsManager.queryEvents(lastExtractTime, queryEndTime);

        // If no background event is kept, the extract time stays where it was.
        long maxActionTime = lastExtractTime;

        while (usageEvents.hasNextEvent()) {
            UsageEvents.Event event = new UsageEvents.Event();
            usageEvents.getNextEvent(event);

            String packageName = event.getPackageName();
            // Types 1 and 2 are the UsageEvents foreground and background constants; all other
            // types are never stored.
            int action_type = event.getEventType();
            long action_time = event.getTimeStamp();

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(action_time);

            boolean isNewEvent;

            // Packages with no launcher entry return null here, and their events are dropped two
            // steps below.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);

            // keep foreground events that are followed by more events, and all background events
            if ((action_type == 1 & usageEvents.hasNextEvent()) || (action_type == 2))
                isNewEvent = true;
            else
                isNewEvent = false;

            // Both operands of the non-short-circuit & are evaluated, which is harmless here since
            // both are plain booleans.
            isNewEvent = (isNewEvent & (launchIntent != null));

            // Strictly later only: the background event at exactly lastExtractTime was stored on
            // the previous run, when the extract time was set from it.
            isNewEvent = (isNewEvent & (action_time > lastExtractTime));

            // A foreground event that is the last one returned is not stored; since the extract
            // time never moves past it, the next run reads it again.
            if (isNewEvent) {
                ContentValues rawAppLogValues = new ContentValues();
                rawAppLogValues.put("package_name", packageName);
                rawAppLogValues.put("action_time", event.getTimeStamp());
                // Readable copy of the timestamp in the default time zone; nothing in this class
                // reads it back.
                rawAppLogValues.put("action_time_human", c.getTime().toString());
                rawAppLogValues.put("action_type", action_type);

                db.insert("application_log_raw", null, rawAppLogValues);
                // Events come in time order, so the last background event kept is also the latest
                // end of a session. The next run starts again at it, so the foreground events after
                // it, whose sessions are still open, are read again with their background events.
                if (action_type == 2) maxActionTime = action_time;
            }
        }
        //entries after the last extract time are removed from application_log and will be populated again.
        selection = "start_time" + " " + ">" + " ?";
        // selectionArgs still holds lastExtractTime, so only sessions that started after it are
        // removed and then rebuilt from the raw rows below.
        db.delete("application_log",
                selection, selectionArgs);

        //process_raw_application_log_table

        ContentValues appSplitValues = new ContentValues();

        String[] rawAppProjection = {
                "_id",
                "package_name",
                "action_time",
                "action_type"
        };

        // Both are set together on each foreground row, so start_time is non-null whenever nodeId
        // is, which the duration subtraction relies on.
        Long start_time = null;
        Long nodeId = null;

        selection = "action_time" + " " + ">" + " ?";
        // The same array is later overwritten with session ids for the update, so it holds the
        // extract time only for this query.
        selectionArgs[0] = Long.toString(lastExtractTime);

        String rawAppSortOrder = "action_time" + " ASC";

        Cursor rawAppCursor = db.query("application_log_raw",   // The table to query
                rawAppProjection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                rawAppSortOrder               // The sort order
        );

        int action_type;
        long action_time;
        String packageName;

        // Pairs rows in time order: fg A 10:00, bg A 10:05, fg B 10:05, bg B 10:20 give sessions A
        // 10:00–10:05 (300000 ms) and B 10:05–10:20. A background row closes the most recently
        // opened session whatever its package, a second one overwrites that end, and one before
        // any foreground row in this run is skipped because nodeId is null.
        while (rawAppCursor.moveToNext()) {
            action_type = rawAppCursor.getInt(
                    rawAppCursor.getColumnIndexOrThrow("action_type"));
            action_time = rawAppCursor.getLong(rawAppCursor.getColumnIndexOrThrow("action_time"));
            packageName = rawAppCursor.getString(rawAppCursor.getColumnIndexOrThrow("package_name"));

            Calendar actTime = Calendar.getInstance();
            actTime.setTimeInMillis(action_time);

            if (action_type == 1) {
                appSplitValues.clear();
                appSplitValues.put("package_name", packageName);
                appSplitValues.put("start_time", action_time);
                start_time = action_time;

                // insert returns the new row id, which the next background row uses to find this
                // session.
                nodeId = db.insert("application_log", null, appSplitValues);
            }
            if ((action_type == 2) & (nodeId != null)) {
                appSplitValues.clear();

                selection = "_ID" + " = ?";
                selectionArgs[0] = Long.toString(nodeId);

                appSplitValues.put("end_time", action_time);
                appSplitValues.put("duration", (action_time - start_time));

                db.update("application_log", appSplitValues,
                        selection, selectionArgs);
            }
        }
        rawAppCursor.close();
        //process_application_log_table

        db.beginTransaction();

        // Declared outside the try so the cursor can still be closed after the transaction ends.
        Cursor logCursor;
        // All summary changes go in one transaction; if an exception skips
        // setTransactionSuccessful, endTransaction in the finally rolls them all back.
        try {

            String[] logProjection = {
                    "_id",
                    "package_name",
                    "start_time",
                    "end_time",
                    "duration"
            };

            // Only closed sessions are summed; one still waiting for its background event is
            // rebuilt and picked up on a later run.
            String logSelection = "start_time" + " " + ">" + " ?" + " AND " +
                    "end_time" + " IS NOT NULL";
            String[] logSelectionArgs = { Long.toString(lastExtractTime) };

            logCursor = db.query("application_log",   // The table to query
                    logProjection,             // The array of columns to return (pass null to get all)
                    logSelection,              // The columns for the WHERE clause
                    logSelectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null               // The sort order
            );

            while (logCursor.moveToNext()) {
                long logEntryStartTime = logCursor.getLong(logCursor.getColumnIndexOrThrow("start_time"));
                long logEntryEndTime = logCursor.getLong(logCursor.getColumnIndexOrThrow("end_time"));

                String logEntryPackageName = logCursor.getString(logCursor.getColumnIndexOrThrow("package_name"));

                // Every value in the returned maps is a String, hence the parsing below;
                // requireNonNull fails fast if a piece lacks a duration or slot number.
                ArrayList<HashMap> slotSplit = getSlotSplit(logEntryStartTime, logEntryEndTime);

                for (int i = 0; i < slotSplit.size(); i++) {
                    String slotInfo = (String) slotSplit.get(i).get("slot");
                    long timeSlotDuration = Long.parseLong((String) Objects.requireNonNull(slotSplit.get(i).get("duration")));
                    int timeSlotNumber = Integer.parseInt((String) Objects.requireNonNull(slotSplit.get(i).get("slot-number")));
                    String iDate = (String) slotSplit.get(i).get("date");

                    String[] logSummaryProjection = {
                            "time_slot_duration"
                    };

                    String logSummaryselection = "package_name" + " = ?" + " " +
                            "AND" + " " +
                            "date" + " = ?" + " " +
                            "AND" + " " +
                            "time_slot" + " = ?";
                    // A summary row is keyed by package, date and slot label.
                    String[] logSummarySelectionArgs = {logEntryPackageName, iDate, slotInfo};

                    Cursor logSummarycursor = db.query("application_log_summary",   // The table to query
                            logSummaryProjection,             // The array of columns to return (pass null to get all)
                            logSummaryselection,              // The columns for the WHERE clause
                            logSummarySelectionArgs,          // The values for the WHERE clause
                            null,                   // don't group the rows
                            null,                   // don't filter by row groups
                            null               // The sort order
                    );

                    // Exactly one match adds to its total; zero matches, or more than one, insert
                    // a new row instead.
                    if (logSummarycursor.getCount() == 1) {
                        logSummarycursor.moveToFirst();
                        long elapsedTime = logSummarycursor.getLong(logSummarycursor.getColumnIndexOrThrow("time_slot_duration"));

                        timeSlotDuration = elapsedTime + timeSlotDuration;
                        ContentValues logSummaryValues = new ContentValues();
                        logSummaryValues.put("time_slot_duration", timeSlotDuration);
                        // Percentage of a ten-minute slot (600000 ms): 180000 ms gives 180000 /
                        // 600000 × 100 = 30.0.
                        logSummaryValues.put("time_slot_percentage", (timeSlotDuration / (1000.0 * 60.0 * 10.0)) * 100.0);

                        db.update("application_log_summary", logSummaryValues,
                                logSummaryselection, logSummarySelectionArgs);
                    } else {
                        ContentValues logSummaryValues = new ContentValues();
                        logSummaryValues.put("package_name", logEntryPackageName);
                        logSummaryValues.put("time_slot", slotInfo);
                        logSummaryValues.put("time_slot_duration", timeSlotDuration);
                        logSummaryValues.put("date", iDate);
                        logSummaryValues.put("time_slot_percentage", (timeSlotDuration / (1000.0 * 60.0 * 10.0)) * 100.0);
                        logSummaryValues.put("time_slot_number", timeSlotNumber);

                        db.insert("application_log_summary", null, logSummaryValues);
                    }
                    logSummarycursor.close();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        Calendar maxActTime = Calendar.getInstance();
        maxActTime.setTimeInMillis(maxActionTime);

        ContentValues updSettingsValues = new ContentValues();

        updSettingsValues.clear();
        // The next run starts from the latest background event kept in this run. This update runs
        // outside the transaction above.
        updSettingsValues.put("last_extract_time", maxActionTime);
        // The extract time is saved after the summary commits, so a rolled-back summary leaves the
        // old value in place.
        db.update("app_timer_settings", updSettingsValues, null, null);

        logCursor.close();
    }

    /**
     * Cuts [start, end] into pieces at ten-minute clock boundaries. Example: 10:07:00 to 10:23:30
     * gives 1000-1010 with 180000 ms, 1010-1020 with 600000 ms and 1020-1030 with 210000 ms, which
     * sum to 16.5 minutes. Each piece carries its slot label, date, slot number and duration, all
     * as strings.
     */
    private ArrayList<HashMap> getSlotSplit(long logEntryStartTime, long logEntryEndTime) {
        ArrayList<HashMap> slotSplit = new ArrayList<HashMap>();

        Calendar timeSlotCalendar = Calendar.getInstance();
        timeSlotCalendar.setTimeZone(TimeZone.getDefault());

        timeSlotCalendar.setTimeInMillis(logEntryStartTime);
        // Starts from the top of the hour so slots line up at :00, :10, :20 and so on; slots
        // before the one holding the start add nothing.
        timeSlotCalendar.set(Calendar.MINUTE, 0);
        timeSlotCalendar.set(Calendar.SECOND, 0);
        timeSlotCalendar.set(Calendar.MILLISECOND, 0);

        while (true) {
            Calendar timeSlotCalendarBegin = (Calendar) timeSlotCalendar.clone();
            timeSlotCalendarBegin.setTimeZone(TimeZone.getDefault());
            // From here timeSlotCalendar is the slot end, while the clone keeps the slot start.
            timeSlotCalendar.setTimeInMillis(timeSlotCalendar.getTimeInMillis() + TimeUnit.MINUTES.toMillis(10));

            HashMap<String, String> slot = new HashMap<String, String>();
            // Label is start and end as HHMM, e.g. "1020-1030"; the last slot of a day reads
            // "2350-0000".
            String slotInfo = String.format(Locale.getDefault(), "%02d", timeSlotCalendarBegin.get(Calendar.HOUR_OF_DAY))
                    + String.format(Locale.getDefault(), "%02d", timeSlotCalendarBegin.get(Calendar.MINUTE))
                    + "-"
                    + String.format(Locale.getDefault(), "%02d", timeSlotCalendar.get(Calendar.HOUR_OF_DAY))
                    + String.format(Locale.getDefault(), "%02d", timeSlotCalendar.get(Calendar.MINUTE));

            // Date is taken from the slot start as yyyyMMdd, so the slot ending at midnight counts
            // toward the earlier day.
            String iDate = String.format(Locale.getDefault(), "%04d", timeSlotCalendarBegin.get(Calendar.YEAR))
                    + String.format(Locale.getDefault(), "%02d", (timeSlotCalendarBegin.get(Calendar.MONTH) + 1))
                    + String.format(Locale.getDefault(), "%02d", timeSlotCalendarBegin.get(Calendar.DAY_OF_MONTH));

            Calendar clearedCalendar = (Calendar)timeSlotCalendarBegin.clone();
            clearedCalendar.set(Calendar.HOUR_OF_DAY, 0);
            clearedCalendar.set(Calendar.MINUTE, 0);
            clearedCalendar.set(Calendar.SECOND, 0);
            clearedCalendar.set(Calendar.MILLISECOND, 0);
            // The slot number is counted up to the slot end from that day's midnight: 00:00–00:10
            // gives 10 / 10 = 1, 10:10–10:20 gives 620 / 10 = 62, and 23:50–24:00 gives 1440 / 10
            // = 144.
            long elapsedTimeSinceBegin = timeSlotCalendar.getTimeInMillis() - clearedCalendar.getTimeInMillis();
            long elapsedTimeSinceBeginInMinutes = TimeUnit.MILLISECONDS.toMinutes(elapsedTimeSinceBegin);
            long numberOftenSlots = elapsedTimeSinceBeginInMinutes / 10;
            slot.put("slot-number", Long.toString(numberOftenSlots));

            slot.put("slot", slotInfo);
            slot.put("date", iDate);

            // The start falls in this slot: the piece runs from the start to the end or to the
            // slot end, whichever comes first, and the loop ends once the end falls inside.
            if ((logEntryStartTime >= timeSlotCalendarBegin.getTimeInMillis()) &
                    (logEntryStartTime < timeSlotCalendar.getTimeInMillis())) {
                if (logEntryEndTime <= timeSlotCalendar.getTimeInMillis()) {
                    slot.put("duration", Long.toString(logEntryEndTime - logEntryStartTime));
                    slotSplit.add(slot);
                    break;
                } else {
                    slot.put("duration", Long.toString(timeSlotCalendar.getTimeInMillis() - logEntryStartTime));
                    slotSplit.add(slot);
                }
            }

            // The session began earlier and ends in this slot: the piece runs from the slot start
            // to the end, which finishes the split.
            if ((logEntryStartTime < timeSlotCalendarBegin.getTimeInMillis()) &&
                    (logEntryEndTime <= timeSlotCalendar.getTimeInMillis())) {
                slot.put("duration", Long.toString(logEntryEndTime - timeSlotCalendarBegin.getTimeInMillis()));
                slotSplit.add(slot);
                break;
            }

            // The session covers the whole slot, giving a full 600000 ms.
            if ((logEntryStartTime < timeSlotCalendarBegin.getTimeInMillis()) &&
                    (logEntryEndTime > timeSlotCalendar.getTimeInMillis())) {
                slot.put("duration", Long.toString(timeSlotCalendar.getTimeInMillis() - timeSlotCalendarBegin.getTimeInMillis()));
                slotSplit.add(slot);
            }
        }
        return slotSplit;
    }


    /**
     * Returns today's packages in descending order of total time, each as a one-entry map from
     * package name to milliseconds; the list is empty when today has no summary rows.
     */
    ArrayList<HashMap> getTopApps(){
        HashMap<String,Long> appDuration = new HashMap<> ();

        Calendar today=Calendar.getInstance();

        ArrayList<HashMap> topApps = new ArrayList<HashMap> ();

        // Same yyyyMMdd form that getSlotSplit writes, so it matches the summary rows' date
        // column.
        String iDate = String.format(Locale.getDefault(), "%04d", today.get(Calendar.YEAR))
                + String.format(Locale.getDefault(), "%02d", (today.get(Calendar.MONTH) + 1))
                + String.format(Locale.getDefault(), "%02d", today.get(Calendar.DAY_OF_MONTH));

        String[] logSummaryProjection = {
                "package_name",
                "time_slot_duration"
        };

        String logSummaryselection = "date" + " = ?";
        String[] logSummarySelectionArgs = { iDate };

        // Uses the db handle left by an earlier call, since this method opens none.
        Cursor logSummarycursor = db.query("application_log_summary",   // The table to query
                logSummaryProjection,             // The array of columns to return (pass null to get all)
                logSummaryselection,              // The columns for the WHERE clause
                logSummarySelectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );

        while (logSummarycursor.moveToNext()) {
            String packageName = logSummarycursor.getString(logSummarycursor.getColumnIndexOrThrow("package_name"));
            long duration = logSummarycursor.getLong(logSummarycursor.getColumnIndexOrThrow("time_slot_duration"));

            long totalDuration = 0;

            if (appDuration.containsKey(packageName)) {
                totalDuration = appDuration.get(packageName);
            }
            totalDuration=totalDuration+duration;

            appDuration.put(packageName,totalDuration);
        }

        // Selection sort: each pass takes the largest remaining total, e.g. {A=5, B=9, C=2} gives
        // B, A, C, for n passes over a shrinking map.
        while (!appDuration.isEmpty()){
            Map.Entry<String, Long> maxApplicationRecord = null;
            // iterate through the map and update maxApplicationRecord whenever a record
            // having a higher value than the previous max is encountered
            for (Map.Entry<String, Long> appEntry : appDuration.entrySet()) {
                // Strict greater-than keeps the first entry met on ties, and HashMap iteration
                // order is unspecified, so equal totals have no fixed order.
                if (maxApplicationRecord == null || appEntry.getValue().compareTo(maxApplicationRecord.getValue()) > 0) {
                    maxApplicationRecord = appEntry;
                }
            }

            HashMap<String,Long> rowHashMap = new HashMap<> ();
            rowHashMap.put(maxApplicationRecord.getKey(),maxApplicationRecord.getValue());
            topApps.add(rowHashMap);

            // Removing the chosen key shrinks the map by one per pass, so the loop ends after as
            // many passes as there are packages.
            appDuration.remove(maxApplicationRecord.getKey());
        }

        logSummarycursor.close();

        return topApps;
    }
}
