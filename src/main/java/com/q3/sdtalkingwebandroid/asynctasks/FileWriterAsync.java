/*
 * Writes a string to an internal storage file on a background thread and reports, on the UI
 * thread, whether the write succeeded along with the caller's request code.
 */
package com.q3.sdtalkingwebandroid.asynctasks;

import android.os.AsyncTask;

import com.q3.sdtalkingwebandroid.io.FileWriter;
import com.q3.sdtalkingwebandroid.utils.Helper;

public class FileWriterAsync extends AsyncTask<Void, Void, Boolean> {
    private String filename = null;
    private String data = null;
    /**
     * Starts false, so an exception from FileWriter is reported as a failed write.
     */
    Boolean isSuccessToWrite = false;
    FileWriterAsyncCallback mListener = null;
    private int requestCode = 0;

    public FileWriterAsync(int rCode, String filename, String data, FileWriterAsyncCallback callback) {
	this.filename = filename;
	this.data = data;
	this.requestCode = rCode;
	this.mListener = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
	try {
	    FileWriter obj = new FileWriter(filename, data);
	    isSuccessToWrite = obj.writeDataToInternalStorageFile();
	} catch (Exception e) {
	    Helper.printStackTrace(e);
	}
	return isSuccessToWrite;
    }

    @Override
    protected void onPostExecute(Boolean result) {
	super.onPostExecute(result);
	// Passes the field rather than result. doInBackground returned this same field, so both hold
	// the same value.
	if (mListener != null) mListener.onPostExecute(requestCode, isSuccessToWrite);
    }

    /**
     * This is the interface to inform UI when the file is written.
     */
    public interface FileWriterAsyncCallback {
	public void onPostExecute(int requestCode, boolean isSuccess);
    }
}
