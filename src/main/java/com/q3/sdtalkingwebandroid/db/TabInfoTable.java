/*
 * Keeps rows of tab data (url, title, path, url index and position) in one SQLite table and maps
 * them to and from TabData objects. Private builders assemble each SQL string and log it with
 * Trace. The public methods get a DatabaseHelper, open a readable or writable database, run the
 * statement, and close cursor, database and helper in finally through closeDataBase. Each public
 * method that talks to the database catches any Exception, logs it with Helper.printStackTrace and
 * falls back to a default result instead of throwing. Lookups by id or url bind their value as a ?
 * argument, while update and delete write their values into the SQL text itself.
 */
package com.q3.sdtalkingwebandroid.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.q3.sdtalkingwebandroid.constants.ApplicationConstants;
import com.q3.sdtalkingwebandroid.dto.TabData;
import com.q3.sdtalkingwebandroid.utils.Helper;
import com.q3.sdtalkingwebandroid.utils.Trace;

import java.util.ArrayList;
import java.util.List;

public final class TabInfoTable {

	/**
	 * Private so the class is used only through its static methods.
	 */
	private TabInfoTable() {
	};

	// create the tab info table
	public static void createTabInfoTable(final SQLiteDatabase oDb) {

		final StringBuffer oSBuffer = new StringBuffer();

		// The url_position type is written inline and closes the column list, while the other
		// column types come from DB_KEYS constants; readers later turn url_index and url_position
		// into ints with Integer.parseInt.
		oSBuffer.append(ApplicationConstants.DB_KEYS.CREATE_TABLE_IF_NOT_EXIST)
				.append("tab_info_table")
				.append("(")
				.append("tab_id")
				.append(ApplicationConstants.DB_KEYS.INTEGER_AUTO_INCREMENT)
				.append("url")
				.append(ApplicationConstants.DB_KEYS.VARCHAR_200)
				.append("tab_title")
				.append(ApplicationConstants.DB_KEYS.VARCHAR_200)
				.append("path")
				.append(ApplicationConstants.DB_KEYS.VARCHAR_50)
				.append("url_index")
				.append(ApplicationConstants.DB_KEYS.VARCHAR_5)
				.append("url_position")
				.append(" VARCHAR(5))");

		Trace.d("tab_info_table",
				"createTabInfoTable > " + oSBuffer);
		oDb.execSQL(oSBuffer.toString());
	}

	/**
	 * The id is not placed in the SQL text; readRow binds it to the ? through rawQuery, and here
	 * it appears only in the log line.
	 */
	private static String getRowbyTabid(String sTabid) {
		final StringBuffer oSBuffer = new StringBuffer();
		oSBuffer.append("select * From ")
				.append("tab_info_table")
				.append(ApplicationConstants.DB_KEYS.WHERE)
				.append("tab_id")
				.append(" = ?");
		Trace.d("tab_info_table",
				"whereClause " + oSBuffer + " [" + sTabid + "]");
		return oSBuffer.toString();
	}

	/**
	 * As with the id lookup, the url is bound to the ? by readRowbyURL, so quotes in it need no
	 * escaping.
	 */
	private static String getRowbyUrl(String sUrl) {
		final StringBuffer oSBuffer = new StringBuffer();
		oSBuffer.append("select * From ")
				.append("tab_info_table")
				.append(ApplicationConstants.DB_KEYS.WHERE)
				.append("url")
				.append(" = ?");
		Trace.d("tab_info_table",
				"whereClause " + oSBuffer + " [" + sUrl + "]");
		return oSBuffer.toString();
	}

	private static String getAll() {
		StringBuffer oSBuffer = new StringBuffer();
		oSBuffer.append("select * From ").append(
				"tab_info_table");

		Trace.d("tab_info_table",
				"Read statement " + oSBuffer);
		return oSBuffer.toString();
	}

	/**
	 * Unlike the lookups, the id is appended straight into the SQL text; being an int it holds no
	 * quote characters.
	 */
	private static String delete(int iTabId) {
		final StringBuffer oSBuffer = new StringBuffer();
		oSBuffer.append(ApplicationConstants.DB_KEYS.DELETE_FROM)
				.append("tab_info_table")
				.append(ApplicationConstants.DB_KEYS.WHERE)
				.append("tab_id")
				.append(ApplicationConstants.DB_KEYS.EQUALS_TO).append(iTabId)
				.append(ApplicationConstants.DB_KEYS.UP_COMMA);
		Trace.d("tab_info_table",
				"deleteStatement :: " + oSBuffer);
		return oSBuffer.toString();
	}

	// doubles single quotes so a value cannot end the SQL string literal early
	private static String escapeQuotes(String sValue) {
		// For example, it's becomes it''s, which SQLite stores back as it's; a null argument is
		// returned as null.
		return sValue == null ? null : sValue.replace("'", "''");
	}

	/**
	 * Builds an UPDATE that sets all five text columns of the row whose tab_id equals TabId, each
	 * value escaped and wrapped in single quotes. A null value reaches StringBuffer.append as a
	 * null String and is written as the text null.
	 */
	public static String updateRow(int TabId, String sUrl, String sTabTitle,
			String sPath, String iUrlIndex, String iUrlPosition) {
		StringBuffer oSBuffer = new StringBuffer();
		oSBuffer.append("UPDATE ")
				.append("tab_info_table")
				.append(" set ")
				.append("url")
				.append(" = '")
				.append(escapeQuotes(sUrl))
				.append("', ")
				.append("tab_title")
				.append(" = '")
				.append(escapeQuotes(sTabTitle))
				.append("', ")
				.append("path")
				.append(" = '")
				.append(escapeQuotes(sPath))
				.append("', ")
				.append("url_index")
				.append(" = '")
				.append(escapeQuotes(iUrlIndex))
				.append("', ")
				.append("url_position")
				.append(" = '")
				.append(escapeQuotes(iUrlPosition))
				.append("' WHERE ")
				.append("tab_id")
				.append(" = ").append(TabId);
		Trace.d("TabInfoTable", "updateStatement :: " + oSBuffer);
		return oSBuffer.toString();
	}

	private static String updateDefaultStatement() {
		// Has no WHERE clause, so every row gets url_index -1 and url_position 0.
		String sUpdateQuery = "UPDATE tab_info_table set url_index = '-1', url_position = '0'";
		Trace.d("TabInfoTable", "updateStatement :: " + sUpdateQuery);
		return sUpdateQuery;
	}

	/**
	 * When no row matches or reading fails, the caller gets the blank TabData made at the start,
	 * holding only the fields set before any failure.
	 */
	public static TabData readRow(String sTabid, Context oContext) {
		TabData oTabData = new TabData();
		String sQuery = getRowbyTabid(sTabid);
		Cursor oCursor = null;
		DatabaseHelper oDHelper = null;
		SQLiteDatabase oSQLiteDatabase = null;

		try {
			oDHelper = DatabaseHelper.getDBHelper(oContext);

			oSQLiteDatabase = oDHelper.getDataBaseReadable();

			oCursor = oSQLiteDatabase.rawQuery(sQuery, new String[] { sTabid });

			if (oCursor != null && oCursor.getCount() > 0) {
				oCursor.moveToFirst();
				// do ... while (false) runs exactly once, so only the first matching row is
				// copied.
				do {
					oTabData.setTabID(Integer.parseInt(oCursor
							.getString(oCursor
									.getColumnIndex("tab_id"))));
					oTabData.setURL(oCursor
							.getString(oCursor
									.getColumnIndex("url")));
					oTabData.setTitle(oCursor
							.getString(oCursor
									.getColumnIndex("tab_title")));
					oTabData.setPath(oCursor
							.getString(oCursor
									.getColumnIndex("path")));
					// A url_index that is not integer text throws NumberFormatException, caught
					// below, which leaves this field and url_position unset.
					oTabData.setUrlIndex(Integer.parseInt(oCursor
							.getString(oCursor
									.getColumnIndex("url_index"))));
					oTabData.setPosition(Integer.parseInt(oCursor
							.getString(oCursor
									.getColumnIndex("url_position"))));

				} while (false);
			}
		} catch (Exception e) {
			Helper.printStackTrace(e);
		} finally {
			if (null != oCursor) {
				try {
					oCursor.close();
				} catch (Exception e) {
					Helper.printStackTrace(e);
				}
			}
			// The cursor is closed above before the database it reads from.
			closeDataBase(oSQLiteDatabase, oDHelper);
		}
		return oTabData;
	}

	/**
	 * Closes the database first, then the helper, each in its own try so a failure on one still
	 * lets the other close; either may be null when getDBHelper or opening the database threw.
	 */
	private static void closeDataBase(SQLiteDatabase oSQLiteDatabase,
			DatabaseHelper oDHelper) {
		if (oSQLiteDatabase != null) {
			try {
				oSQLiteDatabase.close();
			} catch (Exception e) {
				Helper.printStackTrace(e);
			}
		}

		if (oDHelper != null) {
			try {
				oDHelper.close();
			} catch (Exception e) {
				Helper.printStackTrace(e);
			}
		}
	}

	public static List<TabData> readAll(Context i_oContext) {
		List<TabData> i_oArrTabData = new ArrayList<>();
		String sQuery = getAll();
		Cursor oCursor = null;
		DatabaseHelper oDBHelper = null;
		SQLiteDatabase oSQLiteDatabase = null;
		try {
			oDBHelper = DatabaseHelper.getDBHelper(i_oContext);
			oSQLiteDatabase = oDBHelper.getDataBaseReadable();

			oCursor = oSQLiteDatabase.rawQuery(sQuery, null);
			// With zero rows this block is skipped and the method reaches the final return.
			if (oCursor != null && oCursor.getCount() > 0) {
				oCursor.moveToFirst();
				do {
					// The loop stops once moveToNext steps past the last row; three rows give
					// three TabData objects before the break.
					if (!oCursor.isAfterLast()) {
						TabData oTabData = new TabData();
						// tab_id is read with getInt here, whereas readRow and readRowbyURL parse
						// it from a string.
						oTabData.setTabID(oCursor.getInt(oCursor
								.getColumnIndex("tab_id")));
						oTabData.setURL(oCursor
								.getString(oCursor
										.getColumnIndex("url")));
						oTabData.setTitle(oCursor
								.getString(oCursor
										.getColumnIndex("tab_title")));
						oTabData.setPath(oCursor
								.getString(oCursor
										.getColumnIndex("path")));
						oTabData.setUrlIndex(Integer.parseInt(oCursor
								.getString(oCursor
										.getColumnIndex("url_index"))));
						oTabData.setPosition(Integer.parseInt(oCursor
								.getString(oCursor
										.getColumnIndex("url_position"))));
						i_oArrTabData.add(oTabData);
						oCursor.moveToNext();
					} else {
						break;
					}
				} while (true);
				return i_oArrTabData;
			}
		} catch (Exception e) {
			Helper.printStackTrace(e);
		} finally {
			if (null != oCursor) {
				try {
					oCursor.close();
				} catch (Exception e) {
					Helper.printStackTrace(e);
				}
			}
			// finally runs before either return hands the list back, so the result always ends
			// with one blank TabData: three rows yield four entries, and an empty table yields
			// one.
			i_oArrTabData.add(new TabData());
			closeDataBase(oSQLiteDatabase, oDBHelper);
		}
		return i_oArrTabData;
	}

	/**
	 * Inserts through ContentValues, which SQLite binds as values so no escaping is needed, and
	 * returns the row id given by insert, which is -1 if the insert fails; a thrown exception also
	 * ends in -1.
	 */
	public static long write(String sUrl, String sTabTitle, String sPath,
			String sUrlIndex, String sUrlPosition, Context applicationContext) {
		DatabaseHelper oDBHelper = null;
		SQLiteDatabase oSQLiteDatabase = null;
		try {
			oDBHelper = DatabaseHelper.getDBHelper(applicationContext);
			oSQLiteDatabase = oDBHelper.getDataBaseWritable();
			ContentValues oCVValues = new ContentValues();
			oCVValues.put("url", sUrl);
			oCVValues.put("tab_title", sTabTitle);
			oCVValues.put("path", sPath);
			oCVValues.put("url_index", sUrlIndex);
			oCVValues
					.put("url_position", sUrlPosition);
			return oSQLiteDatabase
					.insert("tab_info_table",
							null, oCVValues);
		} catch (Exception e) {
			Helper.printStackTrace(e);
		} finally {
			// Runs after insert has produced its value but before that value is returned, so the
			// database is already closed when the caller gets the id.
			closeDataBase(oSQLiteDatabase, oDBHelper);

		}
		return -1;
	}

	/**
	 * Removes the row with that id; an id with no row deletes nothing.
	 */
	public static void deleteRow(int ITabId, Context oContext) {
		String sQuery = delete(ITabId);
		DatabaseHelper oDBHelper = null;
		SQLiteDatabase oSQLiteDatabase = null;
		try {
			oDBHelper = DatabaseHelper.getDBHelper(oContext);
			oSQLiteDatabase = oDBHelper.getDataBaseWritable();
			oSQLiteDatabase.execSQL(sQuery);
		} catch (Exception e) {
			Helper.printStackTrace(e);
		} finally {
			closeDataBase(oSQLiteDatabase, oDBHelper);
		}
	}

	/**
	 * Rewrites all five columns of an existing row; an id with no row changes nothing and adds no
	 * row.
	 */
	public static void updateTabInfo(int ITabId, String sUrl,
			String sTabTitle, String sPath, String sUrlIndex,
			String sUrlPosition, Context oContext) {
		String sQuery = updateRow(ITabId, sUrl, sTabTitle, sPath, sUrlIndex,
				sUrlPosition);
		DatabaseHelper oDBHelper = null;
		SQLiteDatabase oSQLiteDatabase = null;
		try {
			oDBHelper = DatabaseHelper.getDBHelper(oContext);
			oSQLiteDatabase = oDBHelper.getDataBaseWritable();
			oSQLiteDatabase.execSQL(sQuery);
		} catch (Exception e) {
			Helper.printStackTrace(e);
		} finally {
			closeDataBase(oSQLiteDatabase, oDBHelper);
		}
	}

	/**
	 * Applies the table-wide reset from updateDefaultStatement.
	 */
	public static void updateWithDefault(Context oContext) {
		String sQuery = updateDefaultStatement();
		DatabaseHelper oDBHelper = null;
		SQLiteDatabase oSQLiteDatabase = null;
		try {
			oDBHelper = DatabaseHelper.getDBHelper(oContext);
			oSQLiteDatabase = oDBHelper.getDataBaseWritable();
			oSQLiteDatabase.execSQL(sQuery);
		} catch (Exception e) {
			Helper.printStackTrace(e);
		} finally {
			closeDataBase(oSQLiteDatabase, oDBHelper);
		}
	}

	/**
	 * Returns the tab_id of the first row whose url equals the argument exactly, or -1 when none
	 * matches or the lookup fails.
	 */
	public static int readRowbyURL(String sURLFromLinkInfo, Context oContext) {
		int i_iTabId = -1;
		String sQuery = getRowbyUrl(sURLFromLinkInfo);
		Cursor oCursor = null;
		DatabaseHelper oDHelper = null;
		SQLiteDatabase oSQLiteDatabase = null;

		try {
			oDHelper = DatabaseHelper.getDBHelper(oContext);

			oSQLiteDatabase = oDHelper.getDataBaseReadable();

			oCursor = oSQLiteDatabase.rawQuery(sQuery,
					new String[] { sURLFromLinkInfo });

			if (oCursor != null && oCursor.getCount() > 0) {
				oCursor.moveToFirst();
				// Runs once, so only the first matching row's id is taken.
				do {
					i_iTabId = Integer.parseInt(oCursor
							.getString(oCursor
									.getColumnIndex("tab_id")));

				} while (false);
			}
		} catch (Exception e) {
			Helper.printStackTrace(e);
		} finally {
			if (null != oCursor) {
				try {
					oCursor.close();
				} catch (Exception e) {
					Helper.printStackTrace(e);
				}
			}
			closeDataBase(oSQLiteDatabase, oDHelper);
		}
		return i_iTabId;
	}
}
