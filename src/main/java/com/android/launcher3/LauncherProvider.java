/*
 * Answers only the restore-default-favourites call: it tells observers of the settings URI that
 * the data changed and returns an empty Bundle. Every other call, query, insert, delete or update
 * does nothing and returns null or zero.
 */
package com.android.launcher3;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * The launcher's provider, which the dock settings' reset asks to restore the default favourites. The home screen
 * keeps no favourites yet: the restore leaves none and tells the observers of the launcher's settings that they
 * changed.
 */
public class LauncherProvider extends ContentProvider {

    /**
     * LauncherSettings.Settings.CONTENT_URI is built from this authority, so callers reach this
     * provider through it.
     */
    public static final String AUTHORITY = "com.android.launcher3.settings";

    private static final String METHOD_RESTORE_DEFAULT_FAVORITES = "method_restore_default_favorites";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Any other method name returns null to the caller.
        if (METHOD_RESTORE_DEFAULT_FAVORITES.equals(method)) {
            // Passing null as the observer excludes no registered observer from the notice.
            getContext().getContentResolver().notifyChange(LauncherSettings.Settings.CONTENT_URI, null);
            return new Bundle();
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
