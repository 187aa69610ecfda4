/*
 * Reads a file from internal storage on a background thread and hands its text to a
 * WebServiceRequestDataAsyncCallback under the caller's request code. A stored response can then
 * arrive through the same callbacks as a live web service call.
 */
package com.q3.sdtalkingwebandroid.asynctasks;

import android.os.AsyncTask;

import com.q3.sdtalkingwebandroid.io.FileReader;
import com.q3.sdtalkingwebandroid.utils.Helper;

public class FileReaderAsync extends AsyncTask<Void, Void, String> {
    private String filename = null;
    private WebServiceRequestAsync.WebServiceRequestDataAsyncCallback mListener = null;
    private int requestCode = 0;

    public FileReaderAsync(String filename, int rCode, WebServiceRequestAsync.WebServiceRequestDataAsyncCallback callback) {
	this.filename = filename;
	this.mListener = callback;
	this.requestCode = rCode;
    }

    @Override
    protected void onPreExecute() {
	super.onPreExecute();
	if (mListener != null) mListener.onWebServiceRequestDataPreExecute(requestCode);
    }

    @Override
    protected String doInBackground(Void... params) {
	// Stays null if reading throws, and onPostExecute then passes null to the listener.
	String responseString = null;
	try {
	    FileReader fr = new FileReader(filename);
	    responseString = fr.readFileFromInternalStorage();
	} catch (Exception e) {
	    Helper.printStackTrace(e);
	}
	return responseString;
    }

    @Override
    protected void onPostExecute(String result) {
	super.onPostExecute(result);
	if (mListener != null) mListener.onWebServiceRequestDataPostExecute(requestCode, result);
    }
}
