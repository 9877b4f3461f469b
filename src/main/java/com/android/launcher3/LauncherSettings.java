/*
 * Builds the provider's settings URI from LauncherProvider's authority and lets callers run one of
 * its methods through a ContentResolver.
 */
package com.android.launcher3;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

/**
 * What the launcher's provider offers.
 */
public class LauncherSettings {

    public static final class Settings {

        public static final Uri CONTENT_URI = Uri.parse("content://" + LauncherProvider.AUTHORITY + "/settings");

        /**
         * Runs method in the launcher's provider.
         */
        public static Bundle call(ContentResolver cr, String method) {
            // No argument or extras are sent. LauncherProvider answers an unknown method with
            // null.
            return cr.call(CONTENT_URI, method, null, null);
        }
    }
}
