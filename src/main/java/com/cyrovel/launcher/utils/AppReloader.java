/*
 * Holds a lazily created, process-wide instance that asks every Launcher among the application's
 * tracked activities to reload its apps.
 */
package com.cyrovel.launcher.utils;

import android.app.Activity;
import android.content.Context;

import com.android.launcher3.Launcher;
import com.cyrovel.launcher.AccelApplication;

import java.util.ArrayList;

/**
 * Reloads the apps of the running launcher, for icons drawn anew.
 */
public class AppReloader {

    private static AppReloader sInstance;

    private AppReloader() {
    }

    /**
     * context is not used. The synchronized block keeps concurrent first calls to a single
     * instance.
     */
    public static synchronized AppReloader get(Context context) {
        if (sInstance == null) {
            sInstance = new AppReloader();
        }
        return sInstance;
    }

    public void reload() {
        // The activity list is copied first, so changes to the tracked list during the loop do not
        // disturb the iteration.
        for (Activity activity : new ArrayList<>(AccelApplication.Companion.getActivityHandler().getActivities())) {
            if (activity instanceof Launcher) {
                ((Launcher) activity).reloadApps();
            }
        }
    }
}
