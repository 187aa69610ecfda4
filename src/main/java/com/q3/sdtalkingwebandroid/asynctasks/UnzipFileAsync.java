package com.q3.sdtalkingwebandroid.asynctasks;

import android.os.AsyncTask;

import com.q3.sdtalkingwebandroid.utils.Helper;
import com.q3.sdtalkingwebandroid.utils.UnZipFile;

public class UnzipFileAsync extends AsyncTask<String, Void, Void> {
    private UnzipAsyncCallbacks mListener = null;
    /**
     * The unzip listener writes this and onPostExecute reads it; it stays false if unzip throws or
     * never reports success.
     */
    boolean isUnzipSuccessfull = false;

    // This is constructor for this class. Sets the UnzipAsyncCallbacks
    public UnzipFileAsync(UnzipAsyncCallbacks listener) {
	this.mListener = listener;
    }

    @Override
    protected void onPreExecute() {
	if (mListener != null) mListener.onUnzipPreExecute();
    }

    // This executes on the background thread.
    protected Void doInBackground(String... params) {
	try {
	    // params[0] is the zip path and params[1] the output directory; with fewer than two the
	    // exception is caught and failure is reported.
	    String filePath = params[0];
	    String outputPath = params[1];
	    UnZipFile.OnUnzipListener unzipFinished = new UnZipFile.OnUnzipListener() {

		public void onUnzipFinished(boolean isUnzipSuceess) {
		    isUnzipSuccessfull = isUnzipSuceess;
		}

		public void onUnZipStarted() {

		}

	    };
	    UnZipFile obj = new UnZipFile(filePath, outputPath, unzipFinished);
	    obj.unzip();
	} catch (Exception ex) {
	    Helper.printStackTrace(ex);
	}
	return null;
    }

    // This executes on the UI thread after doInBackground method completes
    // execution
    @Override
    protected void onPostExecute(Void result) {
	if (mListener != null) mListener.onUnzipPostExecute(isUnzipSuccessfull);
    }

    /**
     * This is interface for UI callbacks and implements the methods of this
     * interface to handle Un zip callbacks
     */
    public interface UnzipAsyncCallbacks {
	public void onUnzipPreExecute();

	public void onUnzipPostExecute(boolean isSuccess);
    }
}
