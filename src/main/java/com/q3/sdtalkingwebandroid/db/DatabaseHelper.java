/*
 * Opens the single SQLite database behind the URL, bookmark and tab info tables, and shares one
 * lazily created instance with every table class. getDBHelper builds that instance on first use,
 * and onCreate creates the three tables when the file is new. Two accessors each cache a handle,
 * one for reading and one for writing, and each closes the other's handle before handing out its
 * own.
 */
package com.q3.sdtalkingwebandroid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.q3.sdtalkingwebandroid.utils.Helper;

/**
 * 
 *         Database with the maintain URLs table, bookmarks table and
 *         tab info table
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Database Version
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Database Name
     */
    private static final String DATABASE_NAME = "TalkingWeb";

    /**
     * Cached handles. An accessor reopens its handle whenever the field is null or closed.
     */
    private SQLiteDatabase writeDataBase;

    private SQLiteDatabase readDataBase;

    private static DatabaseHelper mHelper;

    /**
     * Taken from the first getDBHelper call only, and used only by onUpgrade.
     */
    private static Context mContext;
    
    public SQLiteDatabase getDataBaseReadable() {
    	// Closing the other handle first means that at most one of the two cached handles is open
    	// after either accessor returns.
    	if(writeDataBase != null && writeDataBase.isOpen()) {
            writeDataBase.close();  
    	}
    	if(readDataBase == null || !readDataBase.isOpen())
    	{
    	  try {
    	    // If opening throws, the old field value is returned, which may be null or a closed
    	    // handle.
    	    readDataBase = this.getReadableDatabase();
    	  } catch (Exception e) {
    	    Helper.printStackTrace(e);
    	  }
    	}
    	return readDataBase;
      }
    
    /**
     * Works the same way as getDataBaseReadable, with the roles of the two handles swapped.
     */
    public SQLiteDatabase getDataBaseWritable() {
    	if(readDataBase != null && readDataBase.isOpen()) {
    		readDataBase.close();
    	}
    	if(writeDataBase == null || !writeDataBase.isOpen())
    	{
    	  try {
    	    writeDataBase = this.getWritableDatabase();
    	  } catch (Exception e) {
    	    Helper.printStackTrace(e);
    	  }
    	}
    	return writeDataBase;
      }

    /**
     * Synchronized, so concurrent first calls still create only one instance. The context passed
     * to any later call is ignored.
     */
    public static synchronized DatabaseHelper getDBHelper(Context context) {
        if (mHelper == null) {
            mHelper = new DatabaseHelper(context);
            mContext = context;
        }
        return mHelper;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    @Override
    public void onCreate(SQLiteDatabase db) {
    	MaintainURLsTable.createMaintainURLsTable(db);
    	BookmarksTable.createBookmarksTable(db);
    	TabInfoTable.createTabInfoTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Delete the old database
    	if(mContext!=null){
    		// Removes the whole database file by name. No tables are recreated in this method.
    		mContext.deleteDatabase(DATABASE_NAME);
    	}
    }
}
