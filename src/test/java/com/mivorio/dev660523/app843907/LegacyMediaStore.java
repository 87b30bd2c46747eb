/*
 * A content provider registered under the MediaStore authority that keeps every inserted _data
 * path in insertion order and answers queries by looking up the first selection argument among
 * those paths. The ids agree between the two calls: insert returns the new list size and query
 * returns the list index plus one, so ids start at 1. Delete and update change nothing and report
 * 0 rows.
 */
package com.mivorio.dev660523.app843907;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Test helper for the host: MediaStore as a device serves it to an app that targets API 28, where a
 * row keeps the _data path it is given. Robolectric's own media provider refuses any _data.
 */
public class LegacyMediaStore extends ContentProvider {

    /**
     * The path at list index i has id i + 1.
     */
    private final List<String> paths = new ArrayList<>();

    /**
     * Each test calls this before use, so every test gets a new instance with an empty path list.
     */
    static void install () {
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate () {
        return true;
    }

    /** Answers the one query the app makes: the row whose _data equals the argument. */
    @Override
    public Cursor query (final Uri uri, final String[] projection, final String selection, final String[] args, final String order) {
        final MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
        // Only args[0] is read, and the projection, selection and order are ignored. For example,
        // after inserting "/a" and then "/b", a query for "/b" finds index 1 and returns one row
        // with _ID 2, while an unknown path gives an empty cursor.
        final int index = paths.indexOf(args[0]);
        if (index != -1) {
            cursor.addRow(new Object[] {index + 1});
        }
        return cursor;
    }

    @Override
    public Uri insert (final Uri uri, final ContentValues values) {
        // The first insert makes the size 1, so the returned uri ends in /1.
        paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType (final Uri uri) {
        return null;
    }

    @Override
    public int delete (final Uri uri, final String selection, final String[] args) {
        return 0;
    }

    @Override
    public int update (final Uri uri, final ContentValues values, final String selection, final String[] args) {
        return 0;
    }
}
