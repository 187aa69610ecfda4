/*
 * Forwards debug, info and error messages to Android's Log; String.valueOf turns a null tag into
 * the text "null".
 */
package com.q3.sdtalkingwebandroid.utils;

import android.util.Log;

/**
 * Logging with a caller-given tag.
 */
public final class Trace {

	private Trace() {
	}

	public static void d(String tag, String message) {
		Log.d(String.valueOf(tag), message);
	}

	public static void i(String tag, String message) {
		Log.i(String.valueOf(tag), message);
	}

	public static void e(String tag, String message) {
		Log.e(String.valueOf(tag), message);
	}
}
