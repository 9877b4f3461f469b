package com.android.launcher3;

public final class Manifest {
  public static final class permission {
    /**
     * Allows an application to install a shortcut in Launcher
     */
    public static final String INSTALL_SHORTCUT = "com.android.launcher.permission.INSTALL_SHORTCUT";

    /**
     * These strings must match the permission names declared in the app manifest; callers check
     * them by value.
     */
    public static final String READ_SETTINGS = "com.nitro.launcher.permission.READ_SETTINGS";

    public static final String WRITE_SETTINGS = "com.nitro.launcher.permission.WRITE_SETTINGS";
  }
}
