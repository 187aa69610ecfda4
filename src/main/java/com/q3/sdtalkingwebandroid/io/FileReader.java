/*
 * Reads a named file from the app's private files into one UTF-8 string; a missing file surfaces
 * as an IOException from openFileInput.
 */
package com.q3.sdtalkingwebandroid.io;

import com.q3.sdtalkingwebandroid.application.TalkingWebApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a whole text file from the application's internal storage.
 */
public class FileReader {

	private final String mFileName;

	public FileReader(String fileName) {
		mFileName = fileName;
	}

	public String readFileFromInternalStorage() throws IOException {
		try (InputStream in = TalkingWebApplication.getAppContext().openFileInput(mFileName)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// Collects 4096-byte chunks until read returns -1 and decodes only once at the end, so
			// a multi-byte character split across two chunks still decodes correctly.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
