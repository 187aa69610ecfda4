/*
 * Unpacks the voice archive bundled in the app's assets into a target folder on a background
 * thread. It reports start and result through the same UnzipAsyncCallbacks that UnzipFileAsync
 * uses.
 */
package com.q3.sdtalkingwebandroid.asynctasks;

import android.os.AsyncTask;

import com.q3.sdtalkingwebandroid.application.TalkingWebApplication;
import com.q3.sdtalkingwebandroid.utils.Helper;
import com.q3.sdtalkingwebandroid.utils.UnZipFile;

import java.io.InputStream;

public class UnzipFileAsyncFromAssests extends AsyncTask<String, Void, Void> {
    private UnzipFileAsync.UnzipAsyncCallbacks mListener = null;
    /**
     * Starts false, so the callback reports failure unless UnZipFile reports success through the
     * listener.
     */
    boolean isUnzipSuccessfull = false;

    public UnzipFileAsyncFromAssests(UnzipFileAsync.UnzipAsyncCallbacks listener) {
	this.mListener = listener;
    }

    @Override
    protected void onPreExecute() {
	if (mListener != null) mListener.onUnzipPreExecute();
    }

    protected Void doInBackground(String... params) {
	try {
	    // Needs two parameters: the file path given to UnZipFile and the output folder. With
	    // fewer, the code throws inside the try and the result stays false.
	    String filePath = params[0];
	    String outputPath = params[1];
	    UnZipFile.OnUnzipListener unzipFinished = new UnZipFile.OnUnzipListener() {

		@Override
		public void onUnzipFinished(boolean isUnzipSuceess) {
		    isUnzipSuccessfull = isUnzipSuceess;
		}

		@Override
		public void onUnZipStarted() {
		}
	    };
	    UnZipFile obj = new UnZipFile(filePath, outputPath, unzipFinished);
	    // The archive is always the asset voices/voice.zip, opened here rather than from filePath.
	    InputStream file = TalkingWebApplication.getAppContext().getAssets()
		    .open("voices/voice.zip");
	    obj.unzip(file);
	} catch (Exception ex) {
	    Helper.printStackTrace(ex);
	}
	return null;
    }

    @Override
    protected void onPostExecute(Void result) {
	if (mListener != null) mListener.onUnzipPostExecute(isUnzipSuccessfull);
    }
}
