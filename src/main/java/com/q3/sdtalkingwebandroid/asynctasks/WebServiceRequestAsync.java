package com.q3.sdtalkingwebandroid.asynctasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.q3.sdtalkingwebandroid.network.WebServiceRequestManager;
import com.q3.sdtalkingwebandroid.utils.Helper;

/**
 * This is class extends from AsyncTask and this is used to request the web service
 * on background thread and returns the output to the UI when the job is complete 
 */
public class WebServiceRequestAsync extends AsyncTask<String, String, String> {
    int requestCode = 0;
    WebServiceRequestDataAsyncCallback mTaskCallbacks = null;
    /**
     * Kept as a field and handed to the callback in onPostExecute; null when the URL is empty or
     * the request throws.
     */
    String responseString = null;

    /**This is constructor for this class, which sets the callback and request code of this async task
     * @param rCode
     * @param listener
     */
    public WebServiceRequestAsync(int rCode, WebServiceRequestDataAsyncCallback listener) {
	this.mTaskCallbacks = listener;
	this.requestCode = rCode;
    }

    @Override
    protected void onPreExecute() {
	super.onPreExecute();
	if (mTaskCallbacks != null) mTaskCallbacks.onWebServiceRequestDataPreExecute(requestCode);
    }

    @Override
    protected String doInBackground(String... params) {
	try {
	    // params[0] is the URL and params[1] the request body; with fewer than two the exception
	    // is caught and the response stays null.
	    String url = params[0];
	    String content = params[1];
	    // An empty or null URL sends nothing and leaves the response null.
	    if (!TextUtils.isEmpty(url)) {
		responseString = WebServiceRequestManager.postMethod(url, content);
	    }
	} catch (Exception e) {
	    Helper.printStackTrace(e);
	}
	return responseString;
    }

    @Override
    protected void onPostExecute(String result) {
	super.onPostExecute(result);

	// The callback runs even on failure, so it must handle a null response.
	if (mTaskCallbacks != null)  mTaskCallbacks.onWebServiceRequestDataPostExecute(requestCode, responseString);
    }

    /**
     * This is the interface to inform the UI with the web service output.
     */
    public interface WebServiceRequestDataAsyncCallback {

	/**
	 * This is called immediately after the onPreExecute Method of Async

	 * @param requestCode
	 */
	public void onWebServiceRequestDataPreExecute(int requestCode);

	/**
	 * This is called when the doInBackground method completes its execution
	 * 
	 * @param requestCode
	 * @param response when the task is complete this response may contain
	 *            webservice response or the error message if got any error
	 */
	public void onWebServiceRequestDataPostExecute(int requestCode, String response);
    }
}
