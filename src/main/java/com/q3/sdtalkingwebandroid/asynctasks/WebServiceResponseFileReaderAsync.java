/*
 * Loads a stored web service response from internal storage on a background thread and returns it
 * through WebServiceRequestDataAsyncCallback. When the request code is 1 it decrypts the text
 * first. The listener gets the pre-execute call on the UI thread before the read, and afterwards
 * the text or null.
 */
package com.q3.sdtalkingwebandroid.asynctasks;

import android.os.AsyncTask;

import com.q3.sdtalkingandroid.security.VoiceInfoSecurity;
import com.q3.sdtalkingwebandroid.io.FileReader;
import com.q3.sdtalkingwebandroid.utils.Helper;

public class WebServiceResponseFileReaderAsync extends AsyncTask<Void, Void, String> {
    private String filename = null;
    private WebServiceRequestAsync.WebServiceRequestDataAsyncCallback mListener = null;
    private int requestCode = 0;

    public WebServiceResponseFileReaderAsync(String filename, int rCode,
	    WebServiceRequestAsync.WebServiceRequestDataAsyncCallback callback) {
	this.filename = filename;
	this.mListener = callback;
	this.requestCode = rCode;
    }

    @Override
    protected void onPreExecute() {
	super.onPreExecute();
	// Called before doInBackground starts, so the caller can show progress while the file is read.
	if (mListener != null) mListener.onWebServiceRequestDataPreExecute(requestCode);
    }

    @Override
    protected String doInBackground(Void... params) {
	String responseString = null;
	try {
	    FileReader fr = new FileReader(filename);
	    responseString = fr.readFileFromInternalStorage();
	    // request code 1: stored voice details are encrypted
	    if (requestCode == 1)
		responseString = VoiceInfoSecurity.decryptData(responseString);
	} catch (Exception e) {
	    // A read failure leaves the result null; a text that does not decrypt comes back from
	    // decryptData as "", which the callback then receives.
	    Helper.printStackTrace(e);
	}
	// For request codes other than 1, the file's text is returned as read, with no decryption.
	return responseString;
    }

    @Override
    protected void onPostExecute(String result) {
	super.onPostExecute(result);
	if (mListener != null) mListener.onWebServiceRequestDataPostExecute(requestCode, result);
    }

}
