package com.q3.sdtalkingwebandroid.dto;

import android.text.TextUtils;

import com.q3.sdtalkingwebandroid.utils.Helper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Process-wide singleton holding the device's voices and evaluation state. Obtain it only through
 * getDeviceData.
 */
public class DeviceData {

	/*
	 * singleton class so the same object can be obtained from any class
	 */
	private static final int DEVICE_TYPE_ID_ANDROID = 2;
	private static DeviceData mSelf;
	private int DeviceTypeID;
	private String deviceUniqueID;
	/* is it used for check whether user already use was free evaluation of tts */
	private boolean isEvaluationVoiceConsumed;
	/* If it is true... then user's evalution voice was expired */
	private boolean IsEvaluationVoiceExpired;
	private String evaluationVoiceName = "";
	private ArrayList<DeviceVoiceDetails> deviceVoices;

	private DeviceData() {

	}

	/**
	 * Synchronized so that two threads cannot both see mSelf as null and build two instances. The
	 * first call sets the device type, the id from Helper.getDeviceId and an empty voice list.
	 */
	public static synchronized DeviceData getDeviceData() {
		if (mSelf == null) {

			mSelf = new DeviceData();
			mSelf.setDeviceTypeID(DEVICE_TYPE_ID_ANDROID);
			mSelf.setDeviceUniqueID(Helper.getDeviceId());
			mSelf.setDeviceVoices(new ArrayList<DeviceVoiceDetails>());

		}

		return mSelf;
	}

	public int getDeviceTypeID() {
		return DeviceTypeID;
	}

	public void setDeviceTypeID(int deviceTypeID) {
		DeviceTypeID = deviceTypeID;
	}

	public String getDeviceUniqueID() {
		return deviceUniqueID;
	}

	public void setDeviceUniqueID(String deviceUniqueID) {
		this.deviceUniqueID = deviceUniqueID;
	}

	public boolean isEvaluationVoiceConsumed() {
		return isEvaluationVoiceConsumed;
	}

	public void setEvaluationVoiceConsumed(boolean isEvaluationVoiceConsumed) {
		this.isEvaluationVoiceConsumed = isEvaluationVoiceConsumed;
	}

	public boolean isIsEvaluationVoiceExpired() {
		return IsEvaluationVoiceExpired;
	}

	public void setIsEvaluationVoiceExpired(boolean isEvaluationVoiceExpired) {
		IsEvaluationVoiceExpired = isEvaluationVoiceExpired;
	}

	public ArrayList<DeviceVoiceDetails> getDeviceVoices() {
		return deviceVoices;
	}

	/*
	 * here we saved the device voice details also we fetch and saved device
	 * evaluation tts voice
	 */
	public void setDeviceVoices(ArrayList<DeviceVoiceDetails> deviceVoices) {
		// The list must not be null, because the lookup below calls size() on it. The list is kept
		// as passed, not copied.
		this.deviceVoices = deviceVoices;
		/**
		 * Get device evaluation voice
		 */
		evaluationVoiceName = setDeviceEvalutaionVoice();
	}

	/**
	 * Returns the name of the first voice flagged as an evaluation voice, or "" when there is
	 * none. It does not store the result itself.
	 */
	public String setDeviceEvalutaionVoice() {
		if (getDeviceVoices().size() > 0) {
			for (int i = 0; i < deviceVoices.size(); i++) {
				DeviceVoiceDetails tempDevideDetail = deviceVoices.get(i);
				if (tempDevideDetail.isEvaluationVoice()) {
					return tempDevideDetail.getVoiceName();
				}
			}
		}

		return "";
	}

	public String getDeviceEvalutaionVoice() {
		return evaluationVoiceName;
	}

	/**
	 * Does not refresh the cached evaluation voice name. A voice added here reaches
	 * getDeviceEvalutaionVoice only after setDeviceVoices runs again.
	 */
	public void addDeviceVoice(DeviceVoiceDetails deviceVoiceDetail) {
		if (deviceVoices != null) {
			deviceVoices.add(deviceVoiceDetail);
		}
	}

	public ArrayList<String> getAllDeviceVoices() {
		ArrayList<String> tempVoicesList = new ArrayList<String>();

		if (getDeviceVoices().size() > 0) {

			for (int i = 0; i < deviceVoices.size(); i++) {
				DeviceVoiceDetails tempDevideDetail = deviceVoices.get(i);
				tempVoicesList.add(tempDevideDetail.getVoiceName());
			}
			return tempVoicesList;
		}

		return tempVoicesList;
	}

	public ArrayList<String> getDevicePurchasedVoices() {
		ArrayList<String> tempVoicesList = new ArrayList<String>();

		if (getDeviceVoices().size() > 0) {

			for (int i = 0; i < deviceVoices.size(); i++) {
				DeviceVoiceDetails tempDevideDetail = deviceVoices.get(i);

				/* we did not added evaluation voice in this list */
				if (!tempDevideDetail.isEvaluationVoice()) {
					tempVoicesList.add(tempDevideDetail.getVoiceName());
				}
			}
			return tempVoicesList;
		}

		return tempVoicesList;
	}

	public boolean isUserPurchaseAnyVoice() {
		boolean isUserVocieEligible = false;

		if (getDevicePurchasedVoices().size() > 0) {
			isUserVocieEligible = true;
		}

		return isUserVocieEligible;
	}

	/**
	 * Case-insensitive match against purchased voices only, so an evaluation voice never counts.
	 * voicename must not be null.
	 */
	private boolean isVoicePurchased(String voicename) {
		boolean isUserVoiceEligible = false;
		ArrayList<String> tempVoicesList = getDevicePurchasedVoices();

		if (tempVoicesList.size() > 0) {

			for (int i = 0; i < tempVoicesList.size(); i++) {
				String vocieItem = tempVoicesList.get(i);
				if (vocieItem.toLowerCase(Locale.ENGLISH).equalsIgnoreCase(
						voicename.toLowerCase(Locale.ENGLISH))) {
					isUserVoiceEligible = true;
				}

			}

			return isUserVoiceEligible;
		}

		return isUserVoiceEligible;
	}

	/*
	 * if the evaluation voice was not expired then user is eligible for
	 * download or if user purchased the voice also he can download
	 */
	public boolean isAllowFreeDownloadForVoice(String voiceName) {
		boolean isEligible = false;
		// This check also keeps a null name away from isVoicePurchased, which would throw on it.
		if (TextUtils.isEmpty(voiceName)) {
			return isEligible;
		}

		/**
		 * Verify user already utilize its evaluation voice and its expiry time
		 * was not expire then he is eligible for voice
		 */
		if (isEvaluationVoiceConsumed && !isIsEvaluationVoiceExpired()) {
			// Compared with the cached name, so an empty cache never matches here.
			if (voiceName.equalsIgnoreCase(getDeviceEvalutaionVoice())) {
				isEligible = true;
			}
		}

		/*
		 * a purchased voice is always allowed
		 */
		if (isVoicePurchased(voiceName)) {
			isEligible = true;
		}


		return isEligible;
	}
}
