/*
 * Encrypts and decrypts a cached device-voice JSON record with an AES key built from fixed strings
 * plus Helper.getDeviceId(). addVoice appends a voice to that record on a background thread,
 * running getDeviceData, then addVoiceInJSON, then encryptData, then a write to the same internal
 * file. The two clear methods delete voice folders under the voice directory, selected by
 * case-insensitive substring matches against voice names. Exceptions are printed and turned into
 * empty strings or unchanged input rather than rethrown.
 */
package com.q3.sdtalkingandroid.security;

import android.text.TextUtils;

import com.q3.sdtalkingwebandroid.constants.ApplicationConstants;
import com.q3.sdtalkingwebandroid.dto.DeviceData;
import com.q3.sdtalkingwebandroid.dto.DeviceVoiceDetails;
import com.q3.sdtalkingwebandroid.io.FileReader;
import com.q3.sdtalkingwebandroid.io.FileWriter;
import com.q3.sdtalkingwebandroid.utils.Helper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoiceInfoSecurity {

	private static final String KEY_2 = "<KEY_PART_2>";
	private static final String KEY_3 = "<KEY_PART_3>";

	/**
	 * Returns "" when data is empty, when the key hash is empty, or when encryption throws, so
	 * callers cannot tell these cases apart.
	 */
	public static String encryptData(String data) {
		String encryptedData = "";
		String hashKey = "";
		try {
			hashKey = computeHash();
			if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(hashKey)) {
				encryptedData = ApplicationCrypto.aesEncryption(data, hashKey);
			}
		} catch (Exception e) {
			Helper.printStackTrace(e);
		}
		return encryptedData;

	}

	/**
	 * Mirrors encryptData: an empty input, an empty key or any failure yields "".
	 */
	public static String decryptData(String data) {
		String decryptedData = "";
		String hashKey = "";
		try {
			hashKey = computeHash();
			if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(hashKey)) {
				decryptedData = ApplicationCrypto.aesDecrypt(data, hashKey);
			}
		} catch (Exception e) {
			Helper.printStackTrace(e);
		}
		return decryptedData;
	}

	private static String computeHash() {
		// The parts are concatenated in a fixed order with the device id last. Changing any part,
		// or the order, changes the key, and files already written can no longer be decrypted.
		String ENCRYPTION_KEY = "<KEY_PART_1>"
				+ KEY_2 + KEY_3 + Helper.getDeviceId();
		// Yields a 44-character Base64 digest, which ApplicationCrypto decodes to 32 bytes and
		// cuts to a 16-byte AES key.
		return ApplicationCrypto.sha256(ENCRYPTION_KEY);
	}

	/**
	 * Method to add the current purchased voices in the device count json data.
	 */
	public static void addVoice(final DeviceVoiceDetails deviceVoiceDetails) {

		// The work runs on a new thread, so addVoice returns before the file is written and gives
		// no completion signal.
		Thread task = new Thread() {
			@Override
			public void run() {

				try {
					// If the file is missing or cannot be decrypted, this returns "".
					// addVoiceInJSON then fails to parse it and returns "" unchanged,
					// encryptData("") returns "", and an empty file is written.
					String origionalJsonData = getDeviceData();
					String newJsonData = addVoiceInJSON(deviceVoiceDetails,
							origionalJsonData);
					String responseToPersist = encryptData(newJsonData);
					FileWriter writer = new FileWriter(
							"WebServiceDeviceResponseData",
							responseToPersist);
					// Writes to the same "WebServiceDeviceResponseData" file that getDeviceData
					// reads.
					writer.writeDataToInternalStorageFile();

				} catch (Exception exception) {
					Helper.printStackTrace(exception);
				}

			}

		};
		task.start();
	}

	/**
	 * Method to read data from internal storage.
	 * 
	 * @return decrypted device data(i.e DeviceVoiceDetails)
	 */
	static String getDeviceData() {
		StringBuilder returnString = new StringBuilder();
		try {
			FileReader reader = new FileReader(
					"WebServiceDeviceResponseData");
			String responseString = reader.readFileFromInternalStorage();

			// decryptData already maps failures to "", so this appends an empty string in that
			// case.
			returnString.append(decryptData(responseString));

		} catch (Exception exception) {
			Helper.printStackTrace(exception);
		}
		return returnString.toString();
	}

	/**
	 * Method to add voice paremeters in JSon array to be persisted.
	 * 
	 * @param deviceVoiceDetails
	 *            (i.e. DeviceVoiceDetails)
	 * @param origionalJsonData
	 * @return updated JSON Data
	 */
	static String addVoiceInJSON(DeviceVoiceDetails deviceVoiceDetails,
			String origionalJsonData) {
		try {
			// Expects the shape {"Result":[{"DeviceVoiceDetailList":[...]}]}; only the first
			// element of Result is updated.
			JSONObject jsonResponse = new JSONObject(origionalJsonData);
			JSONArray resultArray = jsonResponse
					.getJSONArray("Result");
			JSONObject resultObject = resultArray.getJSONObject(0);
			JSONArray voicesArray = resultObject
					.getJSONArray("DeviceVoiceDetailList");

			JSONObject voiceToAdd = new JSONObject();
			voiceToAdd.put(
					"IsEvaluationVoice",
					deviceVoiceDetails.isEvaluationVoice());
			voiceToAdd.put("VoiceName",
					deviceVoiceDetails.getVoiceName());

			// The entry is appended without checking for an existing one, so adding the same voice
			// twice leaves two entries.
			voicesArray.put(voiceToAdd);
			resultObject
					.put("DeviceVoiceDetailList",
							voicesArray);

			resultArray.put(0, resultObject);
			jsonResponse.put("Result",
					resultArray);

			origionalJsonData = jsonResponse.toString();
		} catch (Exception exception) {
			Helper.printStackTrace(exception);
		}
		// On any parse or put failure, the original string is returned untouched.
		return origionalJsonData;
	}

	/**
	 * Method to clear data of the voices that are not genuine voices.
	 */
	public static void clearPiratedData() {
		try {

			final ArrayList<String> deviceVoices;

			// Once the evaluation voice has expired, only purchased voices count as genuine;
			// before that, every device voice, including evaluation ones, is kept.
			if (DeviceData.getDeviceData().isIsEvaluationVoiceExpired()) {
				deviceVoices = DeviceData.getDeviceData()
						.getDevicePurchasedVoices();
			} else {
				deviceVoices = DeviceData.getDeviceData().getAllDeviceVoices();
			}

			final ArrayList<String> guinuineVoices = deviceVoices;

			File file = new File(ApplicationConstants.ACAPELA.VOICE_PATH_2);

			if (file.exists() && file.isDirectory()) {

				// The filter accepts what gets deleted: a directory whose lowercased name contains
				// none of the genuine names. Example: with genuine names ["anna"], "Anna_22k" is
				// kept and "bob_22k" is accepted for deletion.
				String[] filteredsubFiles = file
						.list(new FilenameFilter() {
							@Override
							public boolean accept(File file, String subFileName) {
								File subFile = new File(
										ApplicationConstants.ACAPELA.VOICE_PATH_2
												+ File.separator + subFileName);
								if (subFile.isDirectory()) {
									for (String purchasedVoiceName : guinuineVoices) {
										// Locale.ENGLISH gives locale-independent case mapping, so
										// the match does not change with the device's language.
										if (subFileName
												.toLowerCase(Locale.ENGLISH)
												.contains(
														purchasedVoiceName
																.toLowerCase(Locale.ENGLISH))) {
											return false;
										}
									}
									return true;
								} else {
									// Plain files are accepted here but skipped by the isDirectory
									// check in the loop below.
									return true;
								}
							}
						});

				// File.list returns null on an I/O error; iterating it then throws
				// NullPointerException, which the outer catch prints.
				for (String subFileName : filteredsubFiles) {
					File subFile = new File(
							ApplicationConstants.ACAPELA.VOICE_PATH_2
									+ File.separator + subFileName);
					if (subFile.isDirectory())
						Helper.clearDirectory(subFile, true);
				}

			}

		} catch (Exception e) {
			Helper.printStackTrace(e);
		}
	}

	/**
	 * Method clear pirated data for a specific voiceName
	 * 
	 * @param piratedVoiceName
	 */

	public static void clearPiratedDataForVoice(final String piratedVoiceName) {

		try {

			File file = new File(ApplicationConstants.ACAPELA.VOICE_PATH_2);

			if (file.exists() && file.isDirectory()) {

				// This filter is the inverse of clearPiratedData's: it selects directories whose
				// name contains piratedVoiceName. For example, "anna" matches both "anna_22k" and
				// "joanna_x".
				String[] piratedVoiceDirName = file
						.list(new FilenameFilter() {
							@Override
							public boolean accept(File file, String subFileName) {
								File subFile = new File(
										ApplicationConstants.ACAPELA.VOICE_PATH_2
												+ File.separator + subFileName);
								// A null piratedVoiceName throws inside accept, and the outer
								// catch prints the exception.
								if (subFile.isDirectory()
										&& subFileName
												.toLowerCase(Locale.ENGLISH)
												.contains(
														piratedVoiceName
																.toLowerCase(Locale.ENGLISH))) {
									return true;
								}
								return false;
							}
						});

				// Each matching directory is passed to Helper.clearDirectory, as in
				// clearPiratedData.
				for (String subFileName : piratedVoiceDirName) {
					File subFile = new File(
							ApplicationConstants.ACAPELA.VOICE_PATH_2
									+ File.separator + subFileName);
					if (subFile.isDirectory())
						Helper.clearDirectory(subFile, true);
				}

			}

		} catch (Exception e) {
			Helper.printStackTrace(e);
		}
	}
}
