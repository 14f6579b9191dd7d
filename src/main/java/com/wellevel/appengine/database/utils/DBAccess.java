/*
 * Wraps the Android ContentResolver in small static helpers that the table utilities in this
 * package use. args turns key values into selection strings, query runs a cursor through a
 * RowMapper, and save combines update and insert into an upsert. Each call fetches the resolver
 * from the Wellevel singleton's context, so that instance must have a context before any helper
 * runs. The cursor getters return null for a missing column or a null cell, which leaves each
 * mapper to choose its own defaults.
 */
package com.wellevel.appengine.database.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.utils.Logger;

import java.util.ArrayList;

/**
 * Shared content resolver access for the DBUtils. Values always travel as selection arguments.
 * Failures are logged and reported as empty results, so a cache problem never breaks a cloud call.
 */
final class DBAccess {

    private static final String TAG = "AppEngineLog";

    interface RowMapper<T> {
        T map(Cursor cursor);
    }

    private DBAccess() {
    }

    private static ContentResolver resolver() {
        return Wellevel.getInstance().getContext().getContentResolver();
    }

    static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // String.valueOf turns a null value into the text "null", so a null key matches only
            // rows that hold that literal text.
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    static <T> ArrayList<T> query(Uri uri, String selection, String[] selectionArgs, String sortOrder,
            RowMapper<T> mapper) {
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = resolver().query(uri, null, selection, selectionArgs, sortOrder);
            // A null cursor gives the same empty list as a query with no rows.
            while (cursor != null && cursor.moveToNext()) {
                // An exception from the mapper ends the loop; the catch below logs it, and the
                // rows mapped so far are still returned.
                list.add(mapper.map(cursor));
            }
        } catch (Exception e) {
            Logger.e(TAG, "Query on " + uri.getLastPathSegment() + " failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    static <T> T queryFirst(Uri uri, String selection, String[] selectionArgs, RowMapper<T> mapper) {
        // No sort order is passed, so when several rows match, the provider decides which one
        // comes first.
        ArrayList<T> list = query(uri, selection, selectionArgs, null, mapper);
        return list.isEmpty() ? null : list.get(0);
    }

    static boolean insert(Uri uri, ContentValues values) {
        try {
            Uri row = resolver().insert(uri, values);
            // If the last segment of the returned uri is not a number, parseId throws, and the
            // catch turns that into false.
            return row != null && ContentUris.parseId(row) != -1;
        } catch (Exception e) {
            Logger.e(TAG, "Insert into " + uri.getLastPathSegment() + " failed", e);
            return false;
        }
    }

    static int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        try {
            return resolver().update(uri, values, where, whereArgs);
        } catch (Exception e) {
            Logger.e(TAG, "Update of " + uri.getLastPathSegment() + " failed", e);
            return -1;
        }
    }

    static int delete(Uri uri, String where, String[] whereArgs) {
        try {
            return resolver().delete(uri, where, whereArgs);
        } catch (Exception e) {
            Logger.e(TAG, "Delete from " + uri.getLastPathSegment() + " failed", e);
            return -1;
        }
    }

    /** Updates the row matching the key, or inserts it when there is none. */
    static void save(Uri uri, ContentValues values, String keyWhere, String[] keyArgs) {
        // Only a result of exactly 0 leads to an insert; an update that fails returns -1, so a
        // provider error does not fall through to an insert.
        if (update(uri, values, keyWhere, keyArgs) == 0) {
            insert(uri, values);
        }
    }

    static Integer getInteger(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        // getColumnIndex gives -1 for an absent column, which is reported as null just like a null
        // cell.
        return (i < 0 || c.isNull(i)) ? null : c.getInt(i);
    }

    static Long getLong(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return (i < 0 || c.isNull(i)) ? null : c.getLong(i);
    }

    static String getString(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return (i < 0 || c.isNull(i)) ? null : c.getString(i);
    }

    static Boolean getBoolean(Cursor c, String column) {
        Integer value = getInteger(c, column);
        return value == null ? null : value != 0;
    }

    static Integer toInt(Boolean value) {
        return value == null ? null : (value ? 1 : 0);
    }
}
