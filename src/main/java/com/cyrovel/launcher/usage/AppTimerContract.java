/*
 * Holds the SQL text for four SQLite tables and runs none of it. Each nested class pairs a CREATE
 * statement with a DROP IF EXISTS, so running the drop and then the create resets that table to
 * empty. Every table has an autoincrement _id key and stores its times as INTEGER columns. Raw
 * events, sessions and ten-minute summaries are kept apart in separate tables.
 */
package com.cyrovel.launcher.usage;

/**
 * The tables of the screen-time database, with the columns that DataUtils reads and writes. Each
 * table gives the statements that create and drop it.
 */
final class AppTimerContract {

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private AppTimerContract() {
    }

    /**
     * IF EXISTS lets the drop succeed even when the table was never created.
     */
    private static String drop(String table) {
        return "DROP TABLE IF EXISTS " + table;
    }

    /** One row: where the last usage extract ended, the daily target and the floater's place. */
    static final class AppTimerSettings {
        static String get_create_sql() {
            // Settings are columns of a single table rather than key-value rows, so adding a
            // setting means a new column.
            return "CREATE TABLE app_timer_settings (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "last_extract_time INTEGER, target_usage_time INTEGER, "
                    + "floater_position_x INTEGER, floater_position_y INTEGER)";
        }

        static String get_delete_sql() {
            return drop("app_timer_settings");
        }
    }

    /** Foreground (1) and background (2) events as the system reported them. */
    static final class ApplicationLogRaw {
        static String get_create_sql() {
            // action_time is kept both as an INTEGER and as human-readable TEXT in
            // action_time_human.
            return "CREATE TABLE application_log_raw (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "package_name TEXT, action_time INTEGER, action_time_human TEXT, action_type INTEGER)";
        }

        static String get_delete_sql() {
            return drop("application_log_raw");
        }
    }

    /** Sessions: from a foreground event to the background event that ends it. */
    static final class ApplicationLog {
        static String get_create_sql() {
            // duration is stored next to start_time and end_time rather than being derived from
            // them when read.
            return "CREATE TABLE application_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "package_name TEXT, start_time INTEGER, end_time INTEGER, duration INTEGER)";
        }

        static String get_delete_sql() {
            return drop("application_log");
        }
    }

    /** Time per app, day (yyyyMMdd) and ten-minute slot (HHMM-HHMM). */
    static final class ApplicationLogSummary {
        static String get_create_sql() {
            // date and time_slot are TEXT columns, so their formats given above must be kept when
            // writing and when matching rows.
            return "CREATE TABLE application_log_summary (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "package_name TEXT, date TEXT, time_slot TEXT, time_slot_duration INTEGER, "
                    + "time_slot_percentage REAL, time_slot_number INTEGER)";
        }

        static String get_delete_sql() {
            return drop("application_log_summary");
        }
    }
}
