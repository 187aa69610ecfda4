/*
 * Stores named bookmarks in a two-column SQLite table keyed by bookmark name, with static
 * operations to add, rename, list, count and delete them. Small builder methods put each SQL
 * statement together as a string and pass every value through escape. The Context-taking methods
 * run that string on a handle from the shared DatabaseHelper. Each operation opens a handle, runs
 * one statement, and closes both the handle and the helper in a finally block, so no connection is
 * kept between calls. Errors are logged rather than thrown, so callers see failure only as null,
 * zero or an unchanged table.
 */
package com.q3.sdtalkingwebandroid.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.q3.sdtalkingwebandroid.dto.BookmarkData;
import com.q3.sdtalkingwebandroid.utils.Helper;
import com.q3.sdtalkingwebandroid.utils.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds the bookmarks table operations.
 *
 */
public class BookmarksTable {

    /**
     * Private so no instance is made; every member is static.
     */
    private BookmarksTable(){

    }

    /**
     * Called from DatabaseHelper.onCreate, and IF NOT EXISTS makes a repeat call harmless. The
     * primary key on bookmark_name means two bookmarks cannot share a name, though they may share
     * a URL.
     */
    public static void createBookmarksTable(SQLiteDatabase db){
        String createBookmarksTable = "CREATE TABLE IF NOT EXISTS bookmarks_table("
                + "bookmark_name VARCHAR(200),"
                + "url VARCHAR(200),"
                + "PRIMARY KEY (bookmark_name))";
        Trace.d("bookmarks_table","bookmarks_table > "+createBookmarksTable);
        db.execSQL(createBookmarksTable);

    }

    /**
     * Doubles single quotes so the value can be placed inside a quoted SQL literal.
     */
    private static String escape(String value){
        // For example, O'Neil becomes O''Neil. A null stays null, and the string concatenation in
        // the builders then writes the four letters null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    public static String insertURL(String bookmarkName,String url){
        // Because of "or replace" and the name key, saving under an existing name replaces that
        // row: saving News with url a and then News with url b leaves one row, News with b.
        String insert_statement = "insert or replace into bookmarks_table(bookmark_name,url) values "
                + "('"+escape(bookmarkName)+"' , '"+escape(url)+"')";
        Trace.d("bookmarks_table", "insertStatement"+ insert_statement);
        return insert_statement;
    }


    public static String updateTitle(String oldname,String urls,String newname){
        // Renames only the row whose url and old name both match. If the new name already belongs
        // to another row, the primary key makes the statement fail, and updateBookmarks logs that
        // failure.
        String update_statement = "UPDATE bookmarks_table set bookmark_name = '"+escape(newname)+"' WHERE url = '"+escape(urls)+"' "
                + "AND bookmark_name = '"+escape(oldname)+"'";
        Trace.d("bookmarks_table","updateStatement "+update_statement);
        return update_statement;
    }

    public static String getBookmarkQuery(){
        // The query has no ORDER BY, so the row order is whatever SQLite returns.
        String whereClause = "select * From bookmarks_table";
        Trace.d("bookmarks_table", "whereClause "+whereClause);
        return whereClause;
    }

    public static String delete(String name){
        // The match is on the name alone, and since the name is the key, at most one row goes.
        String delete_statement = "DELETE FROM bookmarks_table WHERE bookmark_name ='"+escape(name)+"'";
        Trace.d("bookmarks_table", "deleteStatement "+ delete_statement);
        return delete_statement;
    }

    /**
     * If opening the database or running the insert fails, the error is logged and the bookmark is
     * simply not saved.
     */
    public static void writeBookmark(String name,String url,Context context){
        String sqlQuery = insertURL(name, url);
        DatabaseHelper databaseHelper = null;
        SQLiteDatabase database = null;
        try {
            databaseHelper = DatabaseHelper.getDBHelper(context);
            database = databaseHelper.getDataBaseWritable();
            database.execSQL(sqlQuery);
        } catch (Exception exception) {
            Helper.printStackTrace(exception);
        } finally {
            // Runs even when execSQL threw, so the handle and the helper are released on every
            // path.
            closeDataBase(database, databaseHelper);
        }
    }

    /**
     * Closes the handle first and then the helper, each in its own try, so a failure on the first
     * still lets the second close. The same singleton helper is reopened by the next getDBHelper
     * call.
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
     * Returns null, not an empty list, when the table is empty or anything fails, so callers must
     * check for null. Otherwise the list holds one entry per row, in cursor order.
     */
    public static List<BookmarkData> readBookmarks(Context context){
        List<BookmarkData> bookmarkDataList = null;
        String sqlQuery = getBookmarkQuery();
        Cursor cursor = null;
        DatabaseHelper databaseHelper = null;
        SQLiteDatabase database = null;
        try {
            databaseHelper = DatabaseHelper.getDBHelper(context);
            // Uses the helper's inherited getReadableDatabase, so the handles cached inside
            // DatabaseHelper are left untouched.
            database = databaseHelper.getReadableDatabase();
            cursor = database.rawQuery(sqlQuery, null);
            if ((cursor != null) && (cursor.getCount() > 0)){
                bookmarkDataList = new ArrayList<>();
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    BookmarkData bookmarkData = new BookmarkData();
                    // Columns are looked up by name, so the order of columns in the table does not
                    // matter.
                    String bookmarkName = cursor.getString(cursor.getColumnIndex("bookmark_name"));
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    bookmarkData.setTitle(bookmarkName);
                    bookmarkData.setBookMarkDataUrl(url);
                    bookmarkDataList.add(bookmarkData);
                    cursor.moveToNext();
                }
            }
        }catch (Exception e){
            Helper.printStackTrace(e);
            // A list that was only partly filled is dropped, so a caller never gets a half-read
            // result.
            bookmarkDataList = null;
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
        return bookmarkDataList;
    }

    /**
     * Returns 1 whenever the statement runs without throwing, even if no bookmark had that name.
     * It returns 0 only when an exception was caught.
     */
    public static int deleteBookmarks(Context context,String bookmark_name){
        int count = 1;
        String sqlQuery = delete(bookmark_name);
        DatabaseHelper databaseHelper = null;
        SQLiteDatabase database = null;
        try {
            databaseHelper = DatabaseHelper.getDBHelper(context);
            database = databaseHelper.getDataBaseWritable();
            database.execSQL(sqlQuery);
        } catch (Exception exception) {
            count = 0;
            Helper.printStackTrace(exception);
        } finally {
            closeDataBase(database, databaseHelper);
        }
        return count;
    }

    /**
     * Returns nothing, and any failure, including a clash with an existing name, is only logged.
     */
    public static void updateBookmarks(Context context,String bookmark_name,String url,String newtitle){
        String sqlQuery = updateTitle(bookmark_name,url,newtitle);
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
     * Counts by running the same select over every row. An empty table or an error gives 0.
     */
    public static int getCount(Context context){
        int count = 0;
        String sqlQuery = getBookmarkQuery();
        Cursor cursor = null;
        DatabaseHelper databaseHelper = null;
        SQLiteDatabase database = null;
        try {
            databaseHelper = DatabaseHelper.getDBHelper(context);
            database = databaseHelper.getReadableDatabase();
            cursor = database.rawQuery(sqlQuery, null);

            if ((cursor != null) && (cursor.getCount() > 0)){
                count = cursor.getCount();
            }
        }catch (Exception e){
            Helper.printStackTrace(e);
            count = 0;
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
        Trace.d("bookmarks_table", "Bookmarks count :: "+count);
        return count;
    }
}
