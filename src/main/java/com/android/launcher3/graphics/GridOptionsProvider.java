/*
 * Answers every request with nothing. query and getType return null, insert returns null instead
 * of the new row's Uri, and delete and update report zero rows. onCreate returns true, which tells
 * the system that the provider loaded, so it stays reachable.
 */
package com.android.launcher3.graphics;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The provider through which other apps may ask for the launcher's grid options. The launcher
 * answers no such query: it has no rows to give and changes none.
 */
public class GridOptionsProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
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
