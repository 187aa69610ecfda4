package com.q3.sdtalkingwebandroid.io;

import android.content.Context;
import android.os.Environment;

import com.q3.sdtalkingwebandroid.application.TalkingWebApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes a text to a file in the application's internal storage, or in its folder on external
 * storage.
 */
public class FileWriter {

	private final String mFileName;
	private final String mData;

	public FileWriter(String fileName, String data) {
		mFileName = fileName;
		mData = data;
	}

	/**
	 * Replaces the file's content.
	 */
	public boolean writeDataToInternalStorageFile() throws IOException {
		try (OutputStream out = TalkingWebApplication.getAppContext().openFileOutput(mFileName,
				Context.MODE_PRIVATE)) {
			write(out);
		}
		return true;
	}

	/**
	 * Writes into the TalkingWeb folder on external storage, after what the file holds when
	 * append is true.
	 */
	public boolean writeDataToExternaStorageFile(boolean append) throws IOException {
		File folder = new File(Environment.getExternalStorageDirectory(), "TalkingWeb");
		folder.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(folder, mFileName), append)) {
			write(out);
		}
		return true;
	}

	private void write(OutputStream out) throws IOException {
		if (mData != null) {
			out.write(mData.getBytes(StandardCharsets.UTF_8));
		}
	}
}
