/*
 * Holds a copy of the drawer's sorted apps and matches them against the component keys
 * RecentAppPreference reports, listing the recent ones in that preference's order.
 */
package com.android.launcher3.allapps;

import android.content.Context;

import com.android.launcher3.AppInfo;
import com.android.launcher3.util.ComponentKey;
import com.cyrovel.launcher.preference.RecentAppPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps the drawer shows, sorted by name, and those of them that were started last.
 */
public class AlphabeticalAppsList {

    private final Context mContext;
    private final ArrayList<AppInfo> mApps = new ArrayList<>();

    public AlphabeticalAppsList(Context context) {
        mContext = context;
    }

    public void setApps(List<AppInfo> apps) {
        // The list is refilled in place, so later changes to the caller's list don't reach it,
        // while getApps hands out this same live list.
        mApps.clear();
        mApps.addAll(apps);
    }

    public ArrayList<AppInfo> getApps() {
        return mApps;
    }

    /**
     * The drawer's apps in the order RecentAppPreference ranks the started ones, the last started
     * first; apps no longer in the drawer are left out.
     */
    public List<AppInfo> getRecentApp() {
        List<AppInfo> recent = new ArrayList<>();
        // The outer loop runs over the keys to keep the recent order. A key that matches no app
        // adds nothing.
        for (ComponentKey key : new RecentAppPreference(mContext).getRecentAppComponentKey()) {
            for (AppInfo app : mApps) {
                if (app.toComponentKey().equals(key)) recent.add(app);
            }
        }
        return recent;
    }
}
