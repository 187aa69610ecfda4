/*
 * Keeps the URLs for each tab in a SQLite table whose rows hold a tab id, a URL id and the URL,
 * keyed by tab id plus URL. Builder methods return SQL strings with escaped values. The
 * Context-taking methods run those strings on a handle from the shared DatabaseHelper, reading
 * through getDataBaseReadable and writing through getDataBaseWritable. Every operation opens a
 * handle, runs one statement, and closes the handle and the helper in finally, so calls do not
 * depend on one another. Failures are logged, and callers see them only as null, an empty array or
 * -1.
 */
package com.q3.sdtalkingwebandroid.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.q3.sdtalkingwebandroid.utils.Helper;
import com.q3.sdtalkingwebandroid.utils.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds the table creation,insertion and retrieval.
 *
 */
public class MaintainURLsTable {

    /**
     * With the key on tab_id and url, the same URL may appear in many tabs but only once within a
     * tab. Because url_id is not part of the key, several rows in one tab may share a url_id.
     */
    public static void createMaintainURLsTable(SQLiteDatabase db){
        String createMaintainURLsTable = "CREATE TABLE IF NOT EXISTS maintainurls_table("
                + "tab_id VARCHAR(50),"
                + "url_id VARCHAR(50),"
                + "url VARCHAR(200),"
                + "PRIMARY KEY (tab_id,url))";
        Trace.d("maintainurls_table","createUserTable > "+createMaintainURLsTable);
        db.execSQL(createMaintainURLsTable);
    }

    /**
     * Closes the handle first and then the helper, each in its own try, so a failure on the first
     * still lets the second close.
     */
    private static void closeDataBase(SQLiteDatabase database, DatabaseHelper databaseHelper) {
        if (database != null) {
            try {
                database.close();
            } catch (Exception exception) {
                Helper.printStackTrace(exception);
            }
        }
        if (databaseHelper != null) {
            try {
                databaseHelper.close();
            } catch (Exception exception) {
                Helper.printStackTrace(exception);
            }
        }
    }

    /**
     * Doubles single quotes so the value can be placed inside a quoted SQL literal.
     */
    private static String escape(String value){
        // For example, O'Neil becomes O''Neil. A null stays null, and the builders then write the
        // text null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    public static String insertURL(String tabid,String urlid,String url){
        // With "or replace", a row for a tab and URL that already exists is overwritten, which
        // gives it the new url_id.
        String insert_statement = "insert or replace into maintainurls_table(tab_id,url_id,url) values "
                + "('"+escape(tabid)+"' , '"+escape(urlid)+"' , '"+escape(url)+"')";
        Trace.d("maintainurls_table", "insert_statement "+insert_statement);
        return insert_statement;
    }

    public static String getURLsbyTabid(String tab_id,String urlid){
        // Matches on tab and URL id, not on the URL, so more than one row can match.
        String whereClause = "select * From maintainurls_table WHERE tab_id = '"+escape(tab_id)+"' AND url_id = '"+escape(urlid)+"'";
        Trace.d("maintainurls_table", "whereClause "+whereClause);
        return whereClause;
    }

    public static String delete(){
        // Has no WHERE clause, so it clears the rows of every tab.
        String delete_statement = "DELETE FROM maintainurls_table";
        Trace.d("maintainurls_table","deleteStatement :: "+delete_statement);
        return delete_statement;
    }

    public static String deleteByTabid(String tab_id){
        String delete_statement = "DELETE FROM maintainurls_table WHERE tab_id ='"+escape(tab_id)+"'";
        Trace.d("maintainurls_table","deleteStatement :: "+delete_statement);
        return delete_statement;
    }

    /**
     * Returns the url of the first row the cursor yields. It returns null when nothing matches or
     * an error is caught.
     */
    public static String readURLs(String tabid,String urlid,Context context){
        Trace.d("maintainurls_table","read URLs "+tabid+" url "+urlid);
        String url = null;
        String sqlQuery = getURLsbyTabid(tabid,urlid);
        Cursor cursor = null;
        DatabaseHelper databaseHelper = null;
        SQLiteDatabase database = null;
        try {
            databaseHelper = DatabaseHelper.getDBHelper(context);
            database = databaseHelper.getDataBaseReadable();
            cursor = database.rawQuery(sqlQuery, null);
            if ((cursor != null) && (cursor.getCount() > 0)){
                cursor.moveToFirst();
                url = cursor.getString(cursor.getColumnIndex("url"));
            }
        } catch (Exception e) {
            Helper.printStackTrace(e);
        } finally {
            if(cursor!=null){
                try {
                    cursor.close();
                } catch (Exception exception) {
                    Helper.printStackTrace(exception);
                }
            }
            closeDataBase(database, databaseHelper);
        }
        return url;
    }

    public static String[] readAllURLs(String tabid,Context context){
        Trace.d("maintainurls_table","read URLs "+tabid);
        // Starts as an empty array, so both no match and a failure return length 0, never null.
        String urls[] = new String[0];
        String sqlQuery = getURLsbyTabid(tabid);
        Cursor cursor = null;
        DatabaseHelper databaseHelper = null;
        SQLiteDatabase database = null;
        try {
            databaseHelper = DatabaseHelper.getDBHelper(context);
            database = databaseHelper.getDataBaseReadable();
            cursor = database.rawQuery(sqlQuery, null);
            if ((cursor != null) && (cursor.getCount() > 0)){
                cursor.moveToFirst();
                List<String> urlsList = new ArrayList<>();
                while(!cursor.isAfterLast()) {
                    urlsList.add(cursor.getString(cursor.getColumnIndex("url")));
                    cursor.moveToNext();
                }
                // Copies the list into an array of exactly its size. For example, three matching
                // rows give a length-3 array in cursor order.
                urls = new String[urlsList.size()];
                urlsList.toArray(urls);
                urlsList.clear();
            }
        }catch (Exception e){
            Helper.printStackTrace(e);
        } finally {
            if(cursor!=null){
                try {
                    cursor.close();
                } catch (Exception exception) {
                    Helper.printStackTrace(exception);
                }
            }
            closeDataBase(database, databaseHelper);
        }
        return urls;
    }


    /**
     * A private overload with a single argument that selects every row of the tab, whatever its
     * URL id.
     */
    private static String getURLsbyTabid(String tab_id){
        String whereClause = "select * From maintainurls_table WHERE tab_id = '"+escape(tab_id)+"'";
        Trace.d("maintainurls_table", "whereClause "+whereClause);
        return whereClause;
    }

    /**
     * Values go through ContentValues and are bound by SQLite, so no escaping is needed. insert
     * returns the new row id, or -1 on failure. A duplicate tab and URL pair is refused rather
     * than replaced, unlike the string from insertURL. The result also stays -1 if opening the
     * database throws.
     */
    public static long writeURL(String tabid,String urlid,String url,Context context){
        long rowId = -1;
        DatabaseHelper databaseHelper = null;
        SQLiteDatabase database = null;
        try {
            databaseHelper = DatabaseHelper.getDBHelper(context);
            database = databaseHelper.getDataBaseWritable();
            ContentValues contentValues = new ContentValues();
            contentValues.put("tab_id", tabid);
            contentValues.put("url_id", urlid);
            contentValues.put("url", url);
            rowId = database.insert("maintainurls_table",null,contentValues);
        } catch (Exception exception) {
            Helper.printStackTrace(exception);
        } finally {
            closeDataBase(database, databaseHelper);
        }
        return rowId;
    }

    /**
     * Empties the whole table for all tabs, and errors are only logged.
     */
    public static void deleteURLs(Context context){
        String sqlQuery = delete();
        DatabaseHelper databaseHelper = null;
        SQLiteDatabase database = null;
        try {
            databaseHelper = DatabaseHelper.getDBHelper(context);
            database = databaseHelper.getDataBaseWritable();
            database.execSQL(sqlQuery);
        } catch (Exception exception) {
            Helper.printStackTrace(exception);
        } finally {
            closeDataBase(database, databaseHelper);
        }
    }

    /**
     * Removes only the rows of the given tab and leaves the other tabs' rows in place.
     */
    public static void deleteURLsByTabid(Context context,String tab_id){
        String sqlQuery = deleteByTabid(tab_id);
        DatabaseHelper databaseHelper = null;
        SQLiteDatabase database = null;
        try {
            databaseHelper = DatabaseHelper.getDBHelper(context);
            database = databaseHelper.getDataBaseWritable();
            database.execSQL(sqlQuery);
        } catch (Exception exception) {
            Helper.printStackTrace(exception);
        } finally {
            closeDataBase(database, databaseHelper);
        }
    }

}
