/*
 * Holds one shared long-press listener for app icons.
 */
package com.android.launcher3.touch;

import android.view.View;

/**
 * Long presses on app icons. There is no workspace to drag an app from the drawer or the search
 * screen onto, so a long press there does nothing and is not consumed.
 */
public class ItemLongClickListener {

    /**
     * It ignores its view, so one instance can serve any number of views.
     */
    public static final View.OnLongClickListener INSTANCE_ALL_APPS = v -> false;
}
