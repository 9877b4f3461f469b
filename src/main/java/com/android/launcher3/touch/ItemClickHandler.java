/*
 * Provides one shared click listener. It reads an AppInfo from the view's tag and starts its
 * intent. Only after the launch succeeds does it record the app's ComponentKey string in
 * RecentAppPreference. Views with any other tag are ignored.
 */
package com.android.launcher3.touch;

import android.content.ActivityNotFoundException;
import android.view.View;
import android.widget.Toast;

import com.android.launcher3.AppInfo;
import com.cyrovel.launcher.preference.RecentAppPreference;
import com.nitro.launcher.R;

/**
 * Starts the app whose AppInfo is the tag of the tapped view, and counts it among the recent apps.
 */
public class ItemClickHandler {

    public static final View.OnClickListener INSTANCE = v -> {
        if (!(v.getTag() instanceof AppInfo)) return;
        try {
            v.getContext().startActivity(((AppInfo) v.getTag()).getIntent());
            new RecentAppPreference(v.getContext()).add(((AppInfo) v.getTag()).toComponentKey().toString());
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(v.getContext(), R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    };
}
