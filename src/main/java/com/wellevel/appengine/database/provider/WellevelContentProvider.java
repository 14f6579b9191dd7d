/*
 * Exposes tables of a SQLCipher-encrypted database through the Android ContentProvider interface,
 * with one URI path per table plus optional suffixes that filter on a key column. A static
 * UriMatcher turns each incoming URI into an integer code, CLAUSE_MAPPER turns that code into the
 * column compared with the last path segment, and getTableName takes the table name from the first
 * path segment. Each data method gets the database helper through getDBHelper, opens a writable
 * database and turns off foreign key enforcement before running its statement. The write methods
 * then notify the resolver for the URI, and query registers its cursor for those notifications.
 */
package com.wellevel.appengine.database.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.Logger;

import java.io.IOException;
import java.lang.reflect.Field;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

/**
 * The provider keeps no instance fields, so each call fetches the helper again and nothing is
 * opened in onCreate; all routing data lives in static tables built once when the class loads.
 */
public class WellevelContentProvider extends ContentProvider {


    /**
     * Match codes returned by S_URI_MATCHER; they key both the switch statements and
     * CLAUSE_MAPPER, so each must stay distinct and must not equal UriMatcher.NO_MATCH (-1).
     */
    private static final int URL_USER = 1;
    private static final int URL_USER_ID = 2;

    private static final int URL_USER_ATTR = 3;
    private static final int URL_USER_ATTR_USER_ID = 4;

    private static final int URL_DEVICES = 5;
    private static final int URL_DEVICES_ID = 6;
    private static final int URL_DEVICES_USER_ID = 7;
    private static final int URL_DEVICES_TYPE_ID = 8;

    private static final int URL_DEV_TYPE = 9;
    private static final int URL_DEV_TYPE_NAME = 10;

    private static final int URL_DEV_ATTR = 11;
    private static final int URL_DEV_ATTR_DEV_ID = 12;

    private static final int URL_DEV_DATA = 13;
    private static final int URL_DEV_DATA_ID = 14;

    private static final int URL_ALERTS = 15;
    private static final int URL_ALERTS_ID = 16;
    private static final int URL_ALERTS_DEV_ID = 17;

    private static final int URL_DEV_TYPE_ATTR = 18;
    private static final int URL_DEV_TYPE_ATTR_TYPE_NAME = 19;

    private static final int URL_USER_ATTR_DET = 20;
    private static final int URL_USER_ATTR_DET_NAME = 21;


    /**
     * Declared before the static blocks and URI strings that read it, because static initializers
     * run in textual order; moved lower, those blocks would see null here.
     */
    private static final String WELLEVEL_AUTHORITY = initAuthority();
    private static final String PATH_USERS = "Users";
    private static final String PATH_USERATTRIBUTES = "UserAttributes";
    private static final String PATH_DEVICES = "Devices";
    private static final String PATH_DEVICETYPES = "DeviceTypes";
    private static final String PATH_DEVICEATTRIBUTES = "DeviceAttributes";
    private static final String PATH_DEVICEDATA = "DeviceData";
    private static final String PATH_ALERTS = "Alerts";
    private static final String PATH_DEVICETYPEATTRIBUTES = "DeviceTypesAttributes";
    private static final String PATH_USERATTRIBUTEDETAIL = "UserAttributeDetail";

    /**
     * MIME strings returned by getType, one per match code; several codes share the same string,
     * so getType cannot be used to tell a filtered URI from its base path.
     */
    private static final String CONTENT_USER_ID = "vnd.android.cursor.itemUsers";
    private static final String CONTENT_USER_ATTR = "vnd.android.cursor.dirUserAttributes";
    private static final String CONTENT_USER_ATTR_USER_ID = "vnd.android.cursor.dirUserAttributes";
    private static final String CONTENT_USER = "vnd.android.cursor.dirUsers";
    private static final String CONTENT_DEVICES = "vnd.android.cursor.dirDevices";
    private static final String CONTENT_DEVICES_ID = "vnd.android.cursor.itemDevices";
    private static final String CONTENT_DEVICES_USER_ID = "vnd.android.cursor.dirDevices";
    private static final String CONTENT_DEVICES_TYPE_ID = "vnd.android.cursor.dirDevices";
    private static final String CONTENT_DEV_TYPE = "vnd.android.cursor.dirDeviceTypes";
    private static final String CONTENT_DEV_TYPE_NAME = "vnd.android.cursor.itemDeviceTypes";
    private static final String CONTENT_DEV_ATTR = "vnd.android.cursor.dirDeviceAttributes";
    private static final String CONTENT_DEV_ATTR_DEV_ID = "vnd.android.cursor.dirDeviceAttributes";
    private static final String CONTENT_DEV_DATA = "vnd.android.cursor.dirDeviceData";
    private static final String CONTENT_DEV_DATA_ID = "vnd.android.cursor.dirDeviceData";
    private static final String CONTENT_ALERTS = "vnd.android.cursor.dirAlerts";
    private static final String CONTENT_ALERTS_ID = "vnd.android.cursor.itemAlerts";
    private static final String CONTENT_ALERTS_DEV_ID = "vnd.android.cursor.dirAlerts";
    private static final String CONTENT_DEV_TYPE_ATTR = "vnd.android.cursor.dirDeviceTypesAttributes";
    private static final String CONTENT_DEV_TYPE_ATTR_TYPE_NAME = "vnd.android.cursor.dirDeviceTypesAttributes";
    private static final String CONTENT_USER_ATTR_DET = "vnd.android.cursor.dirUserAttributeDetail";
    private static final String CONTENT_USER_ATTR_DET_NAME = "vnd.android.cursor.dirUserAttributeDetail";


    /**
     * The root matches nothing, so any URI not registered below yields NO_MATCH, which
     * CLAUSE_MAPPER has no entry for.
     */
    private static final UriMatcher S_URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Each table gets a bare path for whole-table access and one or more "#" forms; "#"
        // accepts only digits, so Devices/USERID/7 matches code 7 but Devices/USERID/abc matches
        // nothing.
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_USERS, URL_USER);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_USERS + "/#",
                URL_USER_ID);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_USERATTRIBUTES,
                URL_USER_ATTR);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY,
                PATH_USERATTRIBUTES + "/#", URL_USER_ATTR_USER_ID);

        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_DEVICES, URL_DEVICES);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_DEVICES + "/#",
                URL_DEVICES_ID);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_DEVICES
                + "/USERID/#", URL_DEVICES_USER_ID);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_DEVICES
                + "/TYPEID/#", URL_DEVICES_TYPE_ID);

        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_DEVICETYPES,
                URL_DEV_TYPE);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_DEVICETYPES + "/#",
                URL_DEV_TYPE_NAME);

        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_DEVICEATTRIBUTES,
                URL_DEV_ATTR);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_DEVICEATTRIBUTES
                + "/#", URL_DEV_ATTR_DEV_ID);

        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_DEVICEDATA, URL_DEV_DATA);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_DEVICEDATA + "/#",
                URL_DEV_DATA_ID);

        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_ALERTS, URL_ALERTS);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_ALERTS + "/#",
                URL_ALERTS_ID);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_ALERTS
                + "/DEVICEID/#", URL_ALERTS_DEV_ID);

        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_DEVICETYPEATTRIBUTES, URL_DEV_TYPE_ATTR);
        // Both of these use "#", so a type name or attribute name can only be addressed when it is
        // written as digits.
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_DEVICETYPEATTRIBUTES + "/TYPENAME/#", URL_DEV_TYPE_ATTR_TYPE_NAME);

        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_USERATTRIBUTEDETAIL, URL_USER_ATTR_DET);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_USERATTRIBUTEDETAIL + "/NAME/#", URL_USER_ATTR_DET_NAME);
    }

    // TO GET MATCHING CLAUSE
    private static final SparseArray<String> CLAUSE_MAPPER = new SparseArray<>();

    static {
        // An empty string means the URI addresses the whole table and only the caller's selection
        // applies; a non-empty value is the column compared with the URI's last segment in delete,
        // query and update.
        CLAUSE_MAPPER.put(URL_USER, "");
        CLAUSE_MAPPER.put(URL_USER_ID, "Id");
        CLAUSE_MAPPER.put(URL_USER_ATTR, "");
        CLAUSE_MAPPER.put(URL_USER_ATTR_USER_ID, "UserId");
        CLAUSE_MAPPER.put(URL_DEVICES, "");
        CLAUSE_MAPPER.put(URL_DEVICES_ID, "Id");
        // The column name differs from the path word: Devices/TYPEID/3 filters on TypeName=3.
        CLAUSE_MAPPER.put(URL_DEVICES_USER_ID, "UserId");
        CLAUSE_MAPPER.put(URL_DEVICES_TYPE_ID, "TypeName");
        CLAUSE_MAPPER.put(URL_DEV_TYPE, "");
        CLAUSE_MAPPER.put(URL_DEV_TYPE_NAME, "Name");
        CLAUSE_MAPPER.put(URL_DEV_ATTR, "");
        CLAUSE_MAPPER.put(URL_DEV_ATTR_DEV_ID, "DeviceID");
        CLAUSE_MAPPER.put(URL_DEV_DATA, "");
        CLAUSE_MAPPER.put(URL_DEV_DATA_ID, "DeviceId");
        CLAUSE_MAPPER.put(URL_ALERTS, "");
        CLAUSE_MAPPER.put(URL_ALERTS_ID, "Id");
        CLAUSE_MAPPER.put(URL_ALERTS_DEV_ID, "DeviceId");
        CLAUSE_MAPPER.put(URL_DEV_TYPE_ATTR, "");
        CLAUSE_MAPPER.put(URL_DEV_TYPE_ATTR_TYPE_NAME, "TypeName");
        CLAUSE_MAPPER.put(URL_USER_ATTR_DET, "");
        CLAUSE_MAPPER.put(URL_USER_ATTR_DET_NAME, "Name");
    }

    /**
     * Public URIs built from the resolved authority, each addressing a whole table; callers append
     * "/#" or a keyword and an id to reach the filtered forms.
     */
    private static final String URI_ALL_USERS = "content://" + WELLEVEL_AUTHORITY
            + "/" + PATH_USERS;
    public static final Uri CONTENT_URI_USERS = Uri
            .parse(URI_ALL_USERS);
    private static final String URI_ALL_USERATTRIBUTES = "content://" + WELLEVEL_AUTHORITY
            + "/" + PATH_USERATTRIBUTES;

    public static final Uri CONTENT_URI_USERATTRIBUTES = Uri
            .parse(URI_ALL_USERATTRIBUTES);
    private static final String URI_ALL_DEVICES = "content://" + WELLEVEL_AUTHORITY
            + "/" + PATH_DEVICES;

    public static final Uri CONTENT_URI_DEVICES = Uri
            .parse(URI_ALL_DEVICES);
    private static final String URI_ALL_DEVICETYPES = "content://" + WELLEVEL_AUTHORITY
            + "/" + PATH_DEVICETYPES;

    public static final Uri CONTENT_URI_DEVICETYPES = Uri
            .parse(URI_ALL_DEVICETYPES);
    private static final String URI_ALL_DEVICEATTRIBUTES = "content://" + WELLEVEL_AUTHORITY
            + "/" + PATH_DEVICEATTRIBUTES;
    public static final Uri CONTENT_URI_DEVICEATTRIBUTES = Uri
            .parse(URI_ALL_DEVICEATTRIBUTES);
    private static final String URI_ALL_DEVICEDATA = "content://" + WELLEVEL_AUTHORITY
            + "/" + PATH_DEVICEDATA;

    public static final Uri CONTENT_URI_DEVICEDATA = Uri
            .parse(URI_ALL_DEVICEDATA);
    private static final String URI_ALL_ALERTS = "content://" + WELLEVEL_AUTHORITY
            + "/" + PATH_ALERTS;

    public static final Uri CONTENT_URI_ALERTS = Uri
            .parse(URI_ALL_ALERTS);
    private static final String URI_ALL_DEVICETYPEATTRIBUTES = "content://" + WELLEVEL_AUTHORITY
            + "/" + PATH_DEVICETYPEATTRIBUTES;

    public static final Uri CONTENT_URI_DEVICETYPEATTRIBUTES = Uri
            .parse(URI_ALL_DEVICETYPEATTRIBUTES);
    private static final String URI_ALL_USERATTRIBUTEDETAIL = "content://" + WELLEVEL_AUTHORITY
            + "/" + PATH_USERATTRIBUTEDETAIL;

    public static final Uri CONTENT_URI_USERATTRIBUTEDETAIL = Uri
            .parse(URI_ALL_USERATTRIBUTEDETAIL);


    // Reads the authority from an app-specific class, falling back to the default one
    private static String initAuthority() {
        // Stays null unless the reflective lookup below succeeds, which selects the fallback
        // authority.
        String authority = null;
        ClassLoader classLoader = WellevelContentProvider.class
                .getClassLoader();
        try {
            // Loaded by name so the authority can be supplied by a class on the app's classpath
            // without a compile-time dependency; if the class is absent, ClassNotFoundException is
            // logged and the fallback is used.
            Class appSpecificHelperClass = classLoader.loadClass("com.wellevel.appengine.data.WellevelContentProviderAuthority");
            Field contentAuth;
            if (appSpecificHelperClass != null) {
                contentAuth = appSpecificHelperClass.getDeclaredField("CONTENT_AUTHORITY");
                // get(null) reads the field as a static; a private field raises
                // IllegalAccessException, which is logged like the other lookup failures.
                authority = contentAuth.get(null).toString();
            }
        } catch (ClassNotFoundException e) {
            Logger.e("AppEngineLog", e.getLocalizedMessage(), e);
        } catch (NoSuchFieldException e) {
            Logger.e("AppEngineLog", e.getLocalizedMessage(), e);
        } catch (IllegalArgumentException e) {
            Logger.e("AppEngineLog", e.getLocalizedMessage(), e);
        } catch (IllegalAccessException e) {
            Logger.e("AppEngineLog", e.getLocalizedMessage(), e);
        }
        // Reached after any caught failure or an empty value, so the provider always registers its
        // paths under some non-empty authority.
        if (TextUtils.isEmpty(authority))
            authority = "com.wellevel.appengine.utils.database.arrayentprovider";

        return authority;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // NO_MATCH (-1) passes through here and is rejected further down, when CLAUSE_MAPPER
        // returns null for it.
        int uriType = S_URI_MATCHER.match(uri);
        String table_name = null;
        int rowsDeleted = 0;
        // -1 tells the caller the database could not be reached, as opposed to 0 rows deleted.
        if (getDBHelper() == null)
            return -1;
        SQLiteDatabase sqlDB = getDBHelper().getWritableDatabase("DB_PASSPHRASE_PLACEHOLDER");
        // Disables foreign key checks on this connection, so the delete is not refused or cascaded
        // by SQLite foreign key constraints.
        sqlDB.execSQL("PRAGMA foreign_keys=OFF;");

        table_name = getTableName(uri);

        if (table_name == null)
            return rowsDeleted;

        String currentClause = CLAUSE_MAPPER.get(uriType);
        if (currentClause == null)
            throw new IllegalArgumentException("Unknown URI: " + uri);

        // Whole-table URI: the caller's selection and arguments are passed on unchanged, and a
        // null selection deletes every row.
        if (currentClause.equalsIgnoreCase(""))
            rowsDeleted = sqlDB.delete(table_name, selection,
                    selectionArgs);
        else {
            // The last segment is the number matched by "#", so for Alerts/DEVICEID/4 the id is
            // "4" and the condition becomes DeviceId=4.
            String id = uri.getLastPathSegment();
            // Without a caller selection the key condition stands alone and no arguments are
            // bound.
            if (TextUtils.isEmpty(selection))
                rowsDeleted = sqlDB.delete(table_name,
                        currentClause + "=" + id, null);
            else
                rowsDeleted = sqlDB.delete(table_name, currentClause
                                + "=" + id + " and (" + selection + ")",
                        selectionArgs);
        }
        // Cursors returned by query for this URI were registered with setNotificationUri, so they
        // are told to reload.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {
        String sUriType = null;
        // Unlike the data methods, this reports an unmatched URI as "Unsupported" rather than
        // "Unknown".
        switch (S_URI_MATCHER.match(uri)) {
            case URL_USER:
                sUriType = CONTENT_USER;
                break;
            case URL_USER_ID:
                sUriType = CONTENT_USER_ID;
                break;
            case URL_USER_ATTR:
                sUriType = CONTENT_USER_ATTR;
                break;
            case URL_USER_ATTR_USER_ID:
                sUriType = CONTENT_USER_ATTR_USER_ID;
                break;
            case URL_USER_ATTR_DET:
                sUriType = CONTENT_USER_ATTR_DET;
                break;
            case URL_USER_ATTR_DET_NAME:
                sUriType = CONTENT_USER_ATTR_DET_NAME;
                break;
            case URL_DEVICES:
                sUriType = CONTENT_DEVICES;
                break;
            case URL_DEVICES_ID:
                sUriType = CONTENT_DEVICES_ID;
                break;
            case URL_DEVICES_USER_ID:
                sUriType = CONTENT_DEVICES_USER_ID;
                break;
            case URL_DEVICES_TYPE_ID:
                sUriType = CONTENT_DEVICES_TYPE_ID;
                break;
            case URL_DEV_TYPE:
                sUriType = CONTENT_DEV_TYPE;
                break;
            case URL_DEV_TYPE_NAME:
                sUriType = CONTENT_DEV_TYPE_NAME;
                break;
            case URL_DEV_ATTR:
                sUriType = CONTENT_DEV_ATTR;
                break;
            case URL_DEV_ATTR_DEV_ID:
                sUriType = CONTENT_DEV_ATTR_DEV_ID;
                break;
            case URL_DEV_DATA:
                sUriType = CONTENT_DEV_DATA;
                break;
            case URL_DEV_DATA_ID:
                sUriType = CONTENT_DEV_DATA_ID;
                break;
            case URL_ALERTS:
                sUriType = CONTENT_ALERTS;
                break;
            case URL_ALERTS_ID:
                sUriType = CONTENT_ALERTS_ID;
                break;
            case URL_ALERTS_DEV_ID:
                sUriType = CONTENT_ALERTS_DEV_ID;
                break;
            case URL_DEV_TYPE_ATTR:
                sUriType = CONTENT_DEV_TYPE_ATTR;
                break;
            case URL_DEV_TYPE_ATTR_TYPE_NAME:
                sUriType = CONTENT_DEV_TYPE_ATTR_TYPE_NAME;
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return sUriType;

    }

    // The table name is the first segment of the URI path
    private String getTableName(Uri uri) {
        String uriPath = uri.getPath();
        String table_name = null;
        // getPath can be null, for example on an opaque URI; callers treat the null result as
        // "nothing to do".
        if (uriPath != null) {
            table_name = uriPath.substring(uriPath.indexOf('/')+1);

            if (table_name.contains("/")) {
                table_name = (String) table_name.subSequence(0,
                        table_name.indexOf('/'));
            }
        }

        return table_name;

    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // The switch below only validates the URI; every listed code goes to the same bulk insert,
        // and any id in the URI is ignored, with rows going into the table named by the first
        // segment.
        int uriType = S_URI_MATCHER.match(uri);
        String table_name = null;
        long id = 0;

        table_name = getTableName(uri);
        // Checked before the match code, so a URI with no path returns -1 even when it would
        // otherwise be rejected as unknown.
        if (table_name == null)
            return -1;

        switch (uriType) {
            case URL_USER:
            case URL_USER_ID:
            case URL_USER_ATTR:
            case URL_USER_ATTR_USER_ID:
            case URL_DEVICES:
            case URL_DEVICES_ID:
            case URL_DEVICES_USER_ID:
            case URL_DEVICES_TYPE_ID:
            case URL_DEV_TYPE:
            case URL_DEV_TYPE_NAME:
            case URL_DEV_ATTR:
            case URL_DEV_ATTR_DEV_ID:
            case URL_DEV_DATA:
            case URL_DEV_DATA_ID:
            case URL_ALERTS:
            case URL_ALERTS_ID:
            case URL_ALERTS_DEV_ID:
            case URL_USER_ATTR_DET:
            case URL_USER_ATTR_DET_NAME:
            case URL_DEV_TYPE_ATTR:
            case URL_DEV_TYPE_ATTR_TYPE_NAME:
                id = insertBulk(table_name, null, values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // insertBulk returns an int, so the cast through long only restores that count.
        return (int) id;
    }

    private int insertBulk(String table, String nullColumnHack, ContentValues[] values) {
        // -1 marks an unreachable database; bulkInsert passes it back unchanged.
        if (getDBHelper() == null)
            return -1;
        SQLiteDatabase sqlDB = getDBHelper().getWritableDatabase("DB_PASSPHRASE_PLACEHOLDER");
        sqlDB.execSQL("PRAGMA foreign_keys=OFF;");
        // One transaction for the whole array, so either every insert is committed at once or, if
        // an exception escapes the loop, setTransactionSuccessful is skipped and endTransaction
        // rolls all of them back.
        sqlDB.beginTransaction();
        try {
            for (ContentValues cv : values) {
                // insert reports a failed row by returning -1 rather than throwing, so the loop
                // goes on to the next row.
                sqlDB.insert(table, nullColumnHack, cv);
            }
            sqlDB.setTransactionSuccessful();
        } finally {
            sqlDB.endTransaction();
        }
        // The count is the array length, not the number of rows that insert reported as added.
        return values.length;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = S_URI_MATCHER.match(uri);
        String table_name = null;
        long id = 0;

        table_name = getTableName(uri);
        // A URI with no path is answered as the same URI with "/-1" appended instead of an
        // exception.
        if (table_name == null)
            return ContentUris.withAppendedId(uri, -1L);

        // When no helper is available, id stays 0 and the method still notifies and returns the
        // URI with "/0" appended.
        if (getDBHelper() != null) {
            SQLiteDatabase sqlDB = getDBHelper().getWritableDatabase("DB_PASSPHRASE_PLACEHOLDER");
            sqlDB.execSQL("PRAGMA foreign_keys=OFF;");
            switch (uriType) {
                case URL_USER:
                case URL_USER_ID:
                case URL_USER_ATTR:
                case URL_USER_ATTR_USER_ID:
                case URL_DEVICES:
                case URL_DEVICES_ID:
                case URL_DEVICES_USER_ID:
                case URL_DEVICES_TYPE_ID:
                case URL_DEV_TYPE:
                case URL_DEV_TYPE_NAME:
                case URL_DEV_ATTR:
                case URL_DEV_ATTR_DEV_ID:
                case URL_DEV_DATA:
                case URL_DEV_DATA_ID:
                case URL_ALERTS:
                case URL_ALERTS_ID:
                case URL_ALERTS_DEV_ID:
                case URL_USER_ATTR_DET:
                case URL_USER_ATTR_DET_NAME:
                case URL_DEV_TYPE_ATTR:
                case URL_DEV_TYPE_ATTR_TYPE_NAME:
                    id = sqlDB.insert(table_name, null, values);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        }
        Context context = getContext();
        if (context != null)
            context.getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public boolean onCreate() {
        // Returning true without opening anything defers the database work to the first call that
        // needs it.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        int uriType = S_URI_MATCHER.match(uri);
        // An empty group-by string is treated as no GROUP BY clause by the query builder.
        String groupBy = "";
        Cursor cursor = null;
        String table_name = null;

        table_name = getTableName(uri);
        // Returns null, not an empty cursor, when the URI has no path; callers must handle a null
        // result.
        if (table_name == null)
            return cursor;

        queryBuilder.setTables(table_name);

        String currentClause = CLAUSE_MAPPER.get(uriType);
        if (currentClause == null)
            throw new IllegalArgumentException("Unknown URI: " + uri);

        if (!currentClause.equalsIgnoreCase("")) {
            // appendWhere is combined with the caller's selection using AND, so Users/5 with
            // selection "Active=1" runs with Id=5 AND (Active=1).
            queryBuilder.appendWhere(currentClause + "=" + uri.getLastPathSegment());
        }
        if (getDBHelper() == null)
            return cursor;
        SQLiteDatabase db = getDBHelper().getWritableDatabase("DB_PASSPHRASE_PLACEHOLDER");
        db.execSQL("PRAGMA foreign_keys=OFF;");

        // No HAVING clause or row limit is passed; sortOrder is passed through as given.
        cursor = queryBuilder.query(db, projection, selection, selectionArgs, groupBy, null, sortOrder);

        if (cursor != null) {
            Context context = getContext();
            if (context != null)
                cursor.setNotificationUri(context.getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int uriType = S_URI_MATCHER.match(uri);
        String table_name = null;
        int rowsUpdated = 0;
        // As in delete, -1 means the database could not be reached, distinct from 0 rows updated.
        if (getDBHelper() == null)
            return -1;
        SQLiteDatabase sqlDB = getDBHelper().getWritableDatabase("DB_PASSPHRASE_PLACEHOLDER");
        sqlDB.execSQL("PRAGMA foreign_keys=OFF;");

        table_name = getTableName(uri);
        if (table_name == null)
            return rowsUpdated;

        String currentClause = CLAUSE_MAPPER.get(uriType);
        if (currentClause == null)
            throw new IllegalArgumentException("Unknown URI: " + uri);

        // Whole-table URI: values go to every row matching the caller's selection, or to all rows
        // when the selection is null.
        if (currentClause.equalsIgnoreCase(""))
            rowsUpdated = sqlDB.update(table_name, values, selection, selectionArgs);
        else {
            // Same key handling as delete: for Devices/5 the condition is Id=5, AND-ed with the
            // caller's selection in parentheses when one is given.
            String id = uri.getLastPathSegment();
            if (TextUtils.isEmpty(selection))
                rowsUpdated = sqlDB.update(table_name, values, currentClause
                        + "=" + id, null);
            else
                rowsUpdated = sqlDB.update(table_name, values, currentClause
                                + "=" + id + " and (" + selection + ")",
                        selectionArgs);
        }
        // Notification runs even when no rows changed, so observers may reload unchanged data.
        Context context = getContext();
        if (context != null)
            context.getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

    /**
     * Callers read null as "database unavailable" and return -1, null or a zero id depending on
     * the method; each call asks for the helper again with the provider's current context.
     */
    private WellevelDatabaseHelper getDBHelper() {
        try {
            return WellevelDatabaseHelper.getDbHelper(getContext());
        } catch (WellevelError e) {
            // Both failure kinds are logged and turned into the null return, so no exception from
            // opening the helper reaches the resolver.
            Logger.e("AppEngineLog", e.toString(), e);
        } catch (IOException e) {
            Logger.e("AppEngineLog", e.getLocalizedMessage(), e);
        }
        return null;
    }

}
