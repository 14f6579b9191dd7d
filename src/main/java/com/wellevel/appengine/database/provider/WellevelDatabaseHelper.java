/*
 * Keeps one SQLCipher open helper per database caching type, installs a prepackaged encrypted
 * database from the app's assets, and defines the schema used when a database is created fresh.
 * getDbHelper reads the current caching type from the Wellevel singleton and hands back the cached
 * helper for it, creating one on first use. createDataBase first tries to open the existing file
 * with the shared passphrase and only copies the asset over it when that open fails. onCreate
 * builds the tables parents first, and onUpgrade drops everything children first before
 * rebuilding, so any version change discards stored data.
 */
package com.wellevel.appengine.database.provider;

import android.content.Context;

import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.DatabaseCachingType;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.CommonUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class WellevelDatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Passphrase used both by the existence check in checkDataBase and by the open in
	 * createDataBase, so both must use the same value to see the same file.
	 */
	public static final String DB_PASSWORD = "<DB_PASSWORD>";
	private static final String CREATE_TABLE_IF_NOT_EXISTS = "CREATE TABLE IF NOT EXISTS ";
	private static final String CREATE_INDEX_IF_NOT_EXISTS = "CREATE INDEX IF NOT EXISTS ";
	private static final String DROP_TABLE_IF_EXISTS = "DROP TABLE IF EXISTS ";
	private static final String DROP_INDEX_IF_EXISTS = "DROP INDEX IF EXISTS ";
	private static final String DATABASE_NAME = "ArrayentDBv2";
	private static final String ON_DELETE_CASCADE = " ON DELETE CASCADE";
	private static final String ON_UPDATE_CASCADE = " ON UPDATE CASCADE";
	private static final String TABLE_ALERTS = "Alerts";
	private static final String TABLE_DEVICEDATA = "DeviceData";
	private static final String TABLE_DEVICES = "Devices";
	private static final String TABLE_DEVICETYPEATTRIBUTES = "DeviceTypesAttributes";
	private static final String TABLE_DEVICEATTRIBUTES = "DeviceAttributes";
	private static final String TABLE_DEVICETYPES = "DeviceTypes";
	private static final String TABLE_USERATTRIBUTEDETAIL = "UserAttributeDetail";
	private static final String TABLE_USERATTRIBUTES = "UserAttributes";
	private static final String TABLE_USERS = "Users";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Cache of helpers keyed by caching type; it is static and only read or written inside the
	 * synchronized getDbHelper, which keeps the lookup-then-put step atomic.
	 */
	private static HashMap<DatabaseCachingType, WellevelDatabaseHelper> helperMap = new HashMap<DatabaseCachingType, WellevelDatabaseHelper>();

	private Context mContext;
	private final String databaseName;
	
	/**
	 * Returns the cached helper for the current caching type, or builds one named DATABASE_NAME
	 * and caches it. The demo type never gets a new helper here: it fails with error 2013 instead.
	 * Because helpers are cached, only the context from the first call for a type is kept; later
	 * contexts are ignored.
	 */
	public static synchronized WellevelDatabaseHelper getDbHelper(Context context) throws WellevelError, IOException {
		DatabaseCachingType cachingType = Wellevel.getInstance().getDatabaseCachingType();
		WellevelDatabaseHelper helper = helperMap.get(cachingType);
		if(helper == null) {
			if (Wellevel.getInstance().getDatabaseCachingType() == DatabaseCachingType.DBCT_DEMO) {
				throw new WellevelError(2013, "Unable to create database, prepackaged database missing");
			}
			helper = new WellevelDatabaseHelper(DATABASE_NAME, context);
			helperMap.put(cachingType, helper);
		}
		return helper;
	}
	
	/**
	 * Creates a empty database on the system and rewrites it with your own database.
	 * 
	 */
	
	public void createDataBase() throws IOException{
 
    	// True only when the file already opens with the passphrase, so an existing database is
    	// never overwritten by the asset.
    	boolean dbExist = checkDataBase();
    	
    	if(!dbExist){
    		// Empty database need to be created
			this.getReadableDatabase(DB_PASSWORD);
    	
        	// Overwrites the file that getReadableDatabase just created with the bundled asset of
        	// the same name.
        	copyDataBase();
        	
    	}
 
    }
	
	/**
	 * Any exception from the open, such as a missing file, a wrong passphrase or an unreadable
	 * file, is swallowed and reported as false.
	 */
	private boolean checkDataBase() {
	    SQLiteDatabase checkDB = null;
	 
	    try {
	    	String myPath = CommonUtils.getApplicationDBPath() + DATABASE_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, DB_PASSWORD, null, SQLiteDatabase.OPEN_READONLY);
	    }
		catch(Exception e){
		}
	 
	    // Closes the probe handle so the check leaves no open connection behind.
	    if(checkDB != null){
	    	checkDB.close();
		}
	 
	    return checkDB != null;
	}
	
	/**
	 * Streams the asset named databaseName into the database directory under the same name,
	 * replacing whatever file is there.
	 */
	private void copyDataBase() throws IOException{
    	 
    	//Open your local db as the input stream
    	InputStream myInput = mContext.getAssets().open(databaseName);
 
    	// Path to the just created empty db
    	String outFileName = CommonUtils.getApplicationDBPath() + databaseName;
 
    	//Open the empty db as the output stream
    	OutputStream myOutput = new FileOutputStream(outFileName);
 
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	// read returns -1 at end of stream; a 2500-byte asset is written as 1024, 1024 and 452
    	// bytes before the loop ends.
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
 
    	//Close the streams
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
    }
	
	/**
	 * Version 1 and no cursor factory; the context is kept for asset access and the name doubles
	 * as asset name and file name.
	 */
	public WellevelDatabaseHelper(String databaseName, Context context) {
		super(context, databaseName, null, DATABASE_VERSION);
    	mContext = context;
    	this.databaseName = databaseName;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Turns foreign key enforcement off on this connection, so the cascade clauses below are
		// not enforced on it.
		db.execSQL("PRAGMA foreign_keys=OFF;");
		// Users and DeviceTypes are created first because every other table refers to one of them.
		db.execSQL(CREATE_TABLE_IF_NOT_EXISTS + TABLE_USERS 
				+ " (Id INTEGER NOT NULL,"
				+ "Name TEXT NOT NULL,"
				+ "AppId INTEGER NOT NULL,"
				+ "PRIMARY KEY(Id)"
				+ ");");
		db.execSQL(CREATE_TABLE_IF_NOT_EXISTS + TABLE_DEVICETYPES
				+ " (Name TEXT NOT NULL,"
				+ "Id INTEGER NOT NULL,"
				+ "DisplayName TEXT,"
				+ "PRIMARY KEY(Name)"
				+ ");");
		// DeviceTypes is keyed by Name, so this index serves lookups by the numeric Id instead.
		db.execSQL(CREATE_INDEX_IF_NOT_EXISTS + "Index_DeviceTypes_Id"
				+ " ON " + TABLE_DEVICETYPES
				+ " (Id);");
		db.execSQL(CREATE_TABLE_IF_NOT_EXISTS + TABLE_USERATTRIBUTEDETAIL
				+ " (Name TEXT NOT NULL,"
				+ "DisplayName TEXT,"
				+ "PRIMARY KEY(Name)"
				+ ");");
		// The (TypeName, AttrName) pair is the key that DeviceAttributes and DeviceData both
		// reference.
		db.execSQL(CREATE_TABLE_IF_NOT_EXISTS + TABLE_DEVICETYPEATTRIBUTES
				+ " (TypeName TEXT NOT NULL,"
				+ "AttrName TEXT NOT NULL,"
				+ "DisplayName TEXT,"
				+ "AttrType INTEGER,"
				+ "Persistent INTEGER,"
				+ "TimeSeries INTEGER,"
				+ "Global INTEGER,"
				+ "TsValueType INTEGER,"
				+ "EnumeratedAlias INTEGER,"
				+ "AttrValue TEXT,"
				+ "UpdTime INTEGER,"
				+ "PRIMARY KEY(TypeName, "
				+ "AttrName),"
				+ " FOREIGN KEY(TypeName)"
				+ " REFERENCES " + TABLE_DEVICETYPES
				+ "(Name)"
				+ ON_DELETE_CASCADE + ON_UPDATE_CASCADE
				+ ");");
		// Each device belongs to one user and one device type; with enforcement on, deleting or
		// renaming either cascades to the device.
		db.execSQL(CREATE_TABLE_IF_NOT_EXISTS + TABLE_DEVICES
				+ " (Id INTEGER NOT NULL,"
				+ "UserId INTEGER NOT NULL,"
				+ "TypeName TEXT NOT NULL,"
				+ "Name TEXT NOT NULL,"
				+ "State INTEGER,"
				+ "PRIMARY KEY(Id),"
				+ " FOREIGN KEY(UserId)"
				+ " REFERENCES " + TABLE_USERS
				+ "(Id)"
				+ ON_DELETE_CASCADE + ON_UPDATE_CASCADE + ","
				+ " FOREIGN KEY(TypeName)"
				+ " REFERENCES " + TABLE_DEVICETYPES
				+ "(Name)"
				+ ON_DELETE_CASCADE + ON_UPDATE_CASCADE
				+ ");");
		db.execSQL(CREATE_TABLE_IF_NOT_EXISTS + TABLE_USERATTRIBUTES
				+ " (UserId INTEGER NOT NULL,"
				+ "Name TEXT NOT NULL,"
				+ "Value TEXT,"
				+ "PRIMARY KEY(UserId, "
				+ "Name),"
				+ " FOREIGN KEY(UserId)"
				+ " REFERENCES " + TABLE_USERS
				+ "(Id)"
				+ ON_DELETE_CASCADE + ON_UPDATE_CASCADE
				+ ");");
		// Holds one current value per device and type attribute, since the key has no time column.
		db.execSQL(CREATE_TABLE_IF_NOT_EXISTS + TABLE_DEVICEATTRIBUTES
				+ " (DeviceID INTEGER NOT NULL,"
				+ "TypeName TEXT NOT NULL,"
				+ "AttrName TEXT NOT NULL,"
				+ "AttrValue TEXT,"
				+ "UpdTime INTEGER,"
				+ "PRIMARY KEY(DeviceID, "
				+ "TypeName, "
				+ "AttrName),"
				+ " FOREIGN KEY(DeviceID)"
				+ " REFERENCES " + TABLE_DEVICES
				+ "(Id)"
				+ ON_DELETE_CASCADE + ON_UPDATE_CASCADE + ","
				+ " FOREIGN KEY(TypeName, "
				+ "AttrName)"
				+ " REFERENCES " + TABLE_DEVICETYPEATTRIBUTES
				+ "(TypeName, " 
				+ "AttrName)"
				+ ON_DELETE_CASCADE + ON_UPDATE_CASCADE
				+ ");");
		// Time is part of the key, so many samples of the same attribute of a device can be
		// stored, one per timestamp.
		db.execSQL(CREATE_TABLE_IF_NOT_EXISTS + TABLE_DEVICEDATA
				+ " (DeviceId INTEGER NOT NULL,"
				+ "TypeName TEXT NOT NULL,"
				+ "AttrName TEXT NOT NULL,"
				+ "Time INTEGER NOT NULL,"
				+ "AttrValue TEXT,"
				+ "PRIMARY KEY(DeviceId, "
				+ "TypeName, "
				+ "AttrName, "
				+ "Time),"
				+ " FOREIGN KEY(DeviceId)"
				+ " REFERENCES " + TABLE_DEVICES
				+ "(Id)"
				+ ON_DELETE_CASCADE + ON_UPDATE_CASCADE + ","
				+ " FOREIGN KEY(TypeName, "
				+ "AttrName)"
				+ " REFERENCES " + TABLE_DEVICETYPEATTRIBUTES
				+ "(TypeName, " 
				+ "AttrName)"
				+ ON_DELETE_CASCADE + ON_UPDATE_CASCADE
				+ ");");
		// Each alert is tied to both a device and a user and is removed with either when
		// enforcement is on.
		db.execSQL(CREATE_TABLE_IF_NOT_EXISTS + TABLE_ALERTS
				+ " (Id INTEGER NOT NULL,"
				+ "DeviceId INTEGER NOT NULL,"
				+ "UserId INTEGER NOT NULL,"
				+ "Action TEXT NOT NULL,"
				+ "AttrName TEXT NOT NULL,"
				+ "Operation TEXT NOT NULL,"
				+ "Threshold INTEGER,"
				+ "StringThreshold TEXT,"
				+ "Address TEXT NOT NULL,"
				+ "Msg TEXT NOT NULL,"
				+ "AutoDisarm INTEGER,"
				+ "Disarmed INTEGER,"
				+ "AutoDelete INTEGER,"
				+ "AutoDisable INTEGER,"
				+ "Enable INTEGER,"
				+ "TargetDeviceAttributes TEXT,"
				+ "PRIMARY KEY(Id),"
				+ " FOREIGN KEY(DeviceId)"
				+ " REFERENCES " + TABLE_DEVICES
				+ "(Id)"
				+ ON_DELETE_CASCADE + ON_UPDATE_CASCADE + ","
				+ " FOREIGN KEY(UserId)"
				+ " REFERENCES " + TABLE_USERS
				+ "(Id)"
				+ ON_DELETE_CASCADE + ON_UPDATE_CASCADE
				+ ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops run children before parents, the mirror of the creation order, and every table is
		// recreated empty by onCreate.
		db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_ALERTS);
		db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_DEVICEATTRIBUTES);
		db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_DEVICEDATA);
		db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_DEVICES);
		db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_DEVICETYPEATTRIBUTES);
		db.execSQL(DROP_INDEX_IF_EXISTS + "Index_DeviceTypes_Id");
		db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_DEVICETYPES);
		db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_USERATTRIBUTES);
		db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_USERATTRIBUTEDETAIL);
		db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_USERS);
		onCreate(db);
	}
}
