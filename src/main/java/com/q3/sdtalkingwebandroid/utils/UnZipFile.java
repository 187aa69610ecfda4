package com.q3.sdtalkingwebandroid.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip archive, given by its path or as a stream, into a folder and reports the outcome
 * to an OnUnzipListener. An archive without a single entry counts as a failure.
 */
public class UnZipFile {

	public interface OnUnzipListener {
		public void onUnzipFinished(boolean isUnzipSuceess);

		public void onUnZipStarted();
	}

	private final String mZipFilePath;
	private final String mOutputPath;
	private final OnUnzipListener mListener;

	public UnZipFile(String zipFilePath, String outputPath, OnUnzipListener listener) {
		mZipFilePath = zipFilePath;
		mOutputPath = outputPath;
		mListener = listener;
	}

	/**
	 * Unpacks the archive at the path given to the constructor.
	 */
	public void unzip() {
		try {
			unzip(new FileInputStream(mZipFilePath));
		} catch (IOException e) {
			Helper.printStackTrace(e);
			mListener.onUnzipFinished(false);
		}
	}

	public void unzip(InputStream archive) {
		mListener.onUnZipStarted();
		boolean success = false;
		try (ZipInputStream zip = new ZipInputStream(archive)) {
			Helper.dirChecker(mOutputPath);
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = zip.getNextEntry()) != null) {
				File target = new File(mOutputPath, entry.getName());
				if (entry.isDirectory()) {
					Helper.dirChecker(target.getPath());
				} else {
					Helper.dirChecker(target.getParent());
					try (OutputStream out = new FileOutputStream(target)) {
						int count;
						while ((count = zip.read(buffer)) != -1) {
							out.write(buffer, 0, count);
						}
					}
				}
				success = true;
			}
		} catch (IOException e) {
			Helper.printStackTrace(e);
			success = false;
		}
		mListener.onUnzipFinished(success);
	}
}
