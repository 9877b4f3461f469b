/*
 * Tracks screen, dock and battery broadcasts, keeps the shared static BatteryLevel state current,
 * and drives a dock-battery notification from it. onReceive first updates either the screenOff
 * flag or the BatteryLevel fields, depending on the action. Then, while the screen is on or a
 * screen change just happened, it may schedule killall for the clear action and refreshes the
 * notification on a worker thread. screenOff lives on the instance, so it only tracks the screen
 * correctly if one receiver object gets both screen actions.
 */
package com.calvetec;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.util.Date;
import java.util.List;

public class IntentReceiver extends BroadcastReceiver {

    /**
     * Only created by the Context constructor, and only on platforms newer than HONEYCOMB.
     */
    private NotificationManager mNotificationManager;

    /**
     * Starts as screen on, so a first SCREEN_ON broadcast does not count as a change.
     */
    private boolean screenOff = false;

    public IntentReceiver() {

    }

    public IntentReceiver(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
            mNotificationManager = new NotificationManager(context);
    }

    /**
     * Asks the system to kill background processes of every installed non-system package except
     * this app's own.
     */
    static void killall(Context context) {
        PackageManager packMan = context.getPackageManager();
        String ourPackage = context.getApplicationContext().getPackageName();
        List<ApplicationInfo> pList = packMan.getInstalledApplications(0);

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ApplicationInfo app : pList) {
            // Skip system apps and our own package
            if ((app.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 1
                    && !app.packageName.equals(ourPackage)) {
                mActivityManager.killBackgroundProcesses(app.packageName);
            }
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d("Battery", "onReceive: " + intent.getAction());
        try {
            // The reading from before this broadcast; it may be null if nothing has been stored
            // yet.
            BatteryLevel level = BatteryLevel.getCurrent();
            boolean update = false;
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Log.d("Battery", "onReceive: screenoff");
                // update is true only when the state actually flips, so a second SCREEN_OFF in a
                // row leaves it false.
                update = !screenOff;
                screenOff = true;
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                Log.d("Battery", "onReceive: screen on");
                update = screenOff;
                screenOff = false;
            } else if (Intent.ACTION_DOCK_EVENT.equals(intent.getAction())) {
                if (level != null && level.is_dockFriendly()) {
                    int state = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, -1);
                    if ((state == Intent.EXTRA_DOCK_STATE_UNDOCKED) && (level.is_dockConnected()))
                        level.undock();
                    // Re-docking needs a previously saved lastDockLevel; without one the event
                    // changes nothing.
                    if ((state == 10) && (level.is_dockConnected() == false)
                            && (BatteryLevel.lastDockLevel != null))
                        level.dock(BatteryLevel.lastDockLevel);
                }
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                Log.d("Battery", "onReceive: changed");
                BatteryLevel nLevel = BatteryLevel.parse(intent.getExtras());
                // Extras that BatteryLevel.parse cannot read end handling here, skipping the
                // notification refresh.
                if (nLevel == null)
                    return;
                update = nLevel.isDifferent(level);
                // Stamps the moment charging stopped: a CHARGING reading (or no reading at all)
                // followed by any other status, e.g. CHARGING then DISCHARGING, sets lastCharged.
                if ((level == null || level.get_status() == BatteryManager.BATTERY_STATUS_CHARGING)
                        && nLevel.get_status() != BatteryManager.BATTERY_STATUS_CHARGING)
                    BatteryLevel.lastCharged = new Date();
                // Likewise for the dock: when its status code drops from at least CHARGING to
                // below it, dockLastConnected is stamped.
                if (nLevel.is_dockFriendly()
                        && level != null
                        && level.get_dock_status() >= BatteryManager.BATTERY_STATUS_CHARGING
                        && nLevel.get_dock_status() < BatteryManager.BATTERY_STATUS_CHARGING)
                    BatteryLevel.dockLastConnected = new Date();
                // Keeps the last non-null dock level so a later dock event can restore it.
                if (nLevel.get_dock_level() != null)
                    BatteryLevel.lastDockLevel = nLevel.get_dock_level();
                BatteryLevel.update(nLevel);
                // The runnable below then gets the new reading rather than the stale one.
                level = nLevel;
            }
            // With the screen on, every action gets here, including time ticks. With it off, only
            // a screen change or a different battery reading does, and the runnable then returns
            // early because screenOff is set.
            if (update || !screenOff) {

                if (MonitorService.clear.equals(intent.getAction())) {
                    // The Handler binds to the Looper of the thread running onReceive, so the kill
                    // runs there one second later.
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("Battery", "onReceive: clear");
                            killall(context);
                        }
                    }, 1000);
                }

                Runnable runUI = new Runnable() {
                    private boolean _newData;
                    private BatteryLevel _level;
                    private Context _context;

                    public Runnable setData(Context context, BatteryLevel level, boolean newData) {
                        _context = context;
                        _level = level;
                        _newData = newData;
                        return this;
                    }

                    @Override
                    public void run() {
                        try {
                            // screenOff is read when the thread runs, not when it is started, so a
                            // screen-off that arrives in between also suppresses the update.
                            if (screenOff || Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                                return;
                            } else if (_level.is_dockConnected()) {
                                mNotificationManager.update(_level.get_dock_level(),
                                        _level.get_dock_status() == BatteryManager.BATTERY_STATUS_CHARGING
                                );
                            } else {
                                mNotificationManager.hide();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }.setData(context, level, update);
                // Any exception on this thread, as in onReceive, is swallowed.
                new Thread(runUI).start();
            }
        } catch (Exception ignored) {
        }
    }

}
