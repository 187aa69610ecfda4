package com.q3.sdtalkingwebandroid.inapp.model;

/**
 * The store's response code for one billing step and a message for the user. Code 0 is success;
 * -1005 means the user cancelled the purchase.
 */
public class IAPServiceResult {

	private final int mResponse;
	private final String mMessage;

	public IAPServiceResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == 0;
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	@Override
	public String toString() {
		return "IAPServiceResult: " + mMessage + " (response " + mResponse + ")";
	}
}
