package com.q3.sdtalkingwebandroid.constants;

import android.graphics.Color;
import android.os.Environment;

import java.io.File;

/**
 * Constants shared across the application.
 */
public final class ApplicationConstants {

	private ApplicationConstants() {
	}

	public static final class ACAPELA {
		/**
		 * The voice folder on external storage; each voice is a folder in it.
		 */
		public static final String VOICE_PATH_2 = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "TalkingWeb" + File.separator + "voices";
	}

	/**
	 * SQL fragments that TabInfoTable joins into its statements.
	 */
	public static final class DB_KEYS {
		public static final String CREATE_TABLE_IF_NOT_EXIST = "CREATE TABLE IF NOT EXISTS ";
		public static final String INTEGER_AUTO_INCREMENT = " INTEGER PRIMARY KEY AUTOINCREMENT, ";
		public static final String VARCHAR_200 = " VARCHAR(200), ";
		public static final String VARCHAR_50 = " VARCHAR(50), ";
		public static final String VARCHAR_5 = " VARCHAR(5), ";
		public static final String WHERE = " WHERE ";
		public static final String DELETE_FROM = "DELETE FROM ";
		public static final String EQUALS_TO = " = '";
		public static final String UP_COMMA = "'";
	}

	public static final class DEBUG_MODE {
		/**
		 * File on external storage that keeps the last text opened in the reader.
		 */
		public static final String READER_TEXT_LOG_File = "reader_text_log.txt";
	}

	public static final class PREF_KEYS {
		public static final int DEFAULT_HIGHLIGHT_COLOR = Color.YELLOW;
	}

	public enum HilightStyle {
		FRAME, RECTANGLE, WORD
	}
}
