package com.android.launcher3.widget;

/**
 * A widget that the user is placing on the home screen and that is not bound yet.
 */
public class PendingAddWidgetInfo {
}
