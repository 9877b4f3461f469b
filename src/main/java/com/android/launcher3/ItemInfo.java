package com.android.launcher3;

/**
 * An item that the launcher shows; the launcher's sheets are shown for one, or for none (null).
 */
public class ItemInfo {
}
