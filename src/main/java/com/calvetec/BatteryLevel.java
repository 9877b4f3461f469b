/*
 * Turns a battery broadcast's extras into a reading whose level and status never change, with the
 * dock level as the only field that changes afterwards. One reading is shared across the process
 * through the synchronized update and getCurrent. isDifferent lets a caller skip work when a new
 * reading matches the last one.
 */
package com.calvetec;

import android.os.BatteryManager;
import android.os.Bundle;

import java.util.Date;

/**
 * One reading of the battery, as an ACTION_BATTERY_CHANGED broadcast gives it: the level in percent
 * and the charging status. The last reading is kept for the widgets. The framework's broadcast says
 * nothing of a dock's battery, so a parsed reading is not dock-friendly and holds a dock level only
 * once dock() is given one.
 */
public class BatteryLevel {

    public static Integer lastDockLevel;
    public static Date lastCharged;
    public static Date dockLastConnected;

    private static BatteryLevel current;

    private final int level;
    private final int status;
    private Integer dockLevel;

    private BatteryLevel(int level, int status) {
        this.level = level;
        this.status = status;
    }

    /** The reading of a battery broadcast's extras, or null when they lack the level or the scale. */
    public static BatteryLevel parse(Bundle extras) {
        if (extras == null) return null;
        int level = extras.getInt(BatteryManager.EXTRA_LEVEL, -1);
        int scale = extras.getInt(BatteryManager.EXTRA_SCALE, -1);
        // A missing level or scale reads as -1, and a scale of 0 is also refused, because the
        // percentage divides by it.
        if (level < 0 || scale <= 0) return null;
        // Integer division truncates: level 2 of scale 3 gives 200 / 3 = 66, and level 150 of
        // scale 200 gives 75.
        return new BatteryLevel(level * 100 / scale,
                extras.getInt(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN));
    }

    public static synchronized void update(BatteryLevel level) {
        current = level;
    }

    public static synchronized BatteryLevel getCurrent() {
        return current;
    }

    public boolean isDifferent(BatteryLevel other) {
        // Only level and status count, not the dock level; a null other is always different, so a
        // first reading always counts as a change.
        return other == null || other.level != level || other.status != status;
    }

    public int get_level() {
        return level;
    }

    public int get_status() {
        return status;
    }

    public boolean is_dockFriendly() {
        return false;
    }

    public boolean is_dockConnected() {
        // Connected means dock() was last given a non-null level; undock() or dock(null) ends it.
        return dockLevel != null;
    }

    public void dock(Integer level) {
        dockLevel = level;
    }

    public void undock() {
        dockLevel = null;
    }

    public Integer get_dock_level() {
        return dockLevel;
    }

    /** No dock reports its charging, so its status is unknown. */
    public int get_dock_status() {
        return BatteryManager.BATTERY_STATUS_UNKNOWN;
    }
}
