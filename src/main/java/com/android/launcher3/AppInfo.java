/*
 * Holds one launchable activity's label, component, user and icon as a plain mutable record. clone
 * makes a shallow copy, so a copy can get its own itemType while sharing its icon and other
 * references with the original; toComponentKey and getIntent derive a lookup key and a launch
 * intent from componentName and user.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import com.android.launcher3.util.ComponentKey;

/**
 * A launchable activity as the app drawer shows it.
 */
public class AppInfo implements Cloneable {

    public CharSequence title;
    public ComponentName componentName;
    public UserHandle user;
    public Drawable icon;
    /** What kind of item shows the app; the search screen's app tabs mark their copies with their own. */
    public int itemType;

    public AppInfo(CharSequence title, ComponentName componentName, UserHandle user, Drawable icon) {
        this.title = title;
        this.componentName = componentName;
        this.user = user;
        this.icon = icon;
    }

    @Override
    public AppInfo clone() {
        try {
            return (AppInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    public ComponentKey toComponentKey() {
        return new ComponentKey(componentName, user);
    }

    public Intent getIntent() {
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(componentName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }
}
