package com.android.launcher3.allapps;

/**
 * A store of the drawer's apps. The search screen makes one and holds it; the apps themselves stay
 * with the drawer's list.
 */
public class AllAppsStore {
}
