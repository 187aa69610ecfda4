/*
 * Parses JSON replies from a web service into this object's fields and into the shared DeviceData
 * instance, and writes raw replies to files. Each handle method checks that the text is non-empty
 * and reads Status. Only when Status is 1 does it read Message and Error, and only when Message
 * equals "Success" (ignoring case) does it read Result. The status, message, error and downloadURL
 * fields keep their values between calls, so an instance reused for several replies mixes old and
 * new values, and hasError judges whatever combination is current. persistResponse starts a
 * FileWriterAsync with this object as its callback, and onPostExecute then records in preferences
 * which kind of reply was saved.
 */
package com.q3.sdtalkingwebandroid.network;

import android.text.TextUtils;

import com.q3.sdtalkingandroid.preferences.SDTalkingPreference;
import com.q3.sdtalkingandroid.security.VoiceInfoSecurity;
import com.q3.sdtalkingwebandroid.asynctasks.FileWriterAsync;
import com.q3.sdtalkingwebandroid.dto.DeviceData;
import com.q3.sdtalkingwebandroid.dto.DeviceVoiceDetails;
import com.q3.sdtalkingwebandroid.dto.VoiceData;
import com.q3.sdtalkingwebandroid.utils.Helper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is responsible for handling the response for the web service call.
 */
public class WebServiceResponseManager implements FileWriterAsync.FileWriterAsyncCallback {
    /**
     * Holds the Status of the last reply that parsed far enough to read it; hasError treats only
     * the value 1 as success.
     */
    private int status;
    private String message;
    private String error;
    private String downloadURL;
    /**
     * Only setDeviceData and getDeviceData touch this field; the handlers write to the object
     * returned by the static DeviceData.getDeviceData() instead.
     */
    private DeviceData deviceData;

    /**
     * This list only ever grows. Repeated calls to handleVoiceDataResponse append to earlier
     * results, and one missing field in entry N leaves entries 0 to N-1 in the list, with an error.
     */
    private List<VoiceData> acapelaVoiceDetails = new ArrayList<VoiceData>();

    /**
     * This method is responsible for handling the voice data response.
     *
     * @param response - The web service response.
     */
    public void handleVoiceDataResponse(String response) {
        try {
            if (TextUtils.isEmpty(response)) {
                setError("Response is either null or empty");
            } else {
                JSONObject responseData = new JSONObject(response);
                // A missing or non-integer Status throws into the catch, so status keeps the value
                // from an earlier reply.
                status = responseData.getInt("Status");
                if (status != 1) {
                    // Message is not touched on this path, so getMessage can still return the text
                    // of an earlier reply.
                    setError("Request is not succesfull");
                } else {
                    String message = responseData.getString("Message");
                    if (message != null) {
                        setMessage(message);

                        // A response without "Error" has no error.
                        String error = responseData.optString("Error");
                        if (error != null) {
                            setError(error);
                        }
                    }

                    // A Message of "success" or "SUCCESS" also passes; any other text skips Result
                    // and leaves hasError returning true.
                    if (!TextUtils.isEmpty(message) && "Success".equalsIgnoreCase(message)) {
                        JSONArray responseArray = responseData.getJSONArray("Result");
                        for (int index = 0; index < responseArray.length(); index++) {
                            JSONObject voiceDetailsJSONObject = responseArray.getJSONObject(index);

                            VoiceData voiceDetails = new VoiceData();
                            voiceDetails.setDisplayVoiceLanguageName(voiceDetailsJSONObject.getString("DisplayVoiceLanguageName"));
                            voiceDetails.setFlagName(voiceDetailsJSONObject.getString("FlagName"));
                            voiceDetails.setProductIdentifierName(voiceDetailsJSONObject.getString("ProductIdentifierName"));
                            voiceDetails.setSpeakerVoiceUrl(voiceDetailsJSONObject.getString("SpeakerVoiceUrl"));
                            voiceDetails.setVoiceID(voiceDetailsJSONObject.getString("VoiceID"));
                            voiceDetails.setVoiceLanguageName(voiceDetailsJSONObject.getString("VoiceLanguageName"));
                            voiceDetails.setVoiceName(voiceDetailsJSONObject.getString("VoiceName"));

                            acapelaVoiceDetails.add(voiceDetails);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Stores the exception text as the error, so after any parse failure in this handler
            // hasError returns true.
            setError(ex.toString());
            Helper.printStackTrace(ex);
        }
    }

    /**
     * This method is responsible for handling the response for the download URL.
     *
     * @param response The web service response.
     */
    public void handleDownloadURLResponse(String response) {
        try {
            if (TextUtils.isEmpty(response)) {
                setError("Response is either null or empty");
            } else {
                JSONObject responseData = new JSONObject(response);
                status = responseData.getInt("Status");
                if (status != 1) {
                    setError("Request is not succesfull");
                } else {
                    String message = responseData.getString("Message");
                    if (message != null) {
                        setMessage(message);

                        // optString gives "" when Error is absent, so a reply without it resets
                        // error to empty and clears an older error.
                        String error = responseData.optString("Error");
                        if (error != null) {
                            setError(error);
                        }
                    }

                    if (!TextUtils.isEmpty(message) && "Success".equalsIgnoreCase(message)) {
                        JSONArray responseArray = responseData.getJSONArray("Result");
                        // Only the first Result element is used, and only if it is a string; an
                        // empty array or a non-string first entry leaves downloadURL unchanged,
                        // which is null on a new instance.
                        if (responseArray.length() > 0 && responseArray.get(0) instanceof String) {
                            String downloadURL = (String) responseArray.get(0);
                            if (!TextUtils.isEmpty(downloadURL)) {
                                setDownloadURL(downloadURL);
                            } else {
                                setDownloadURL("");
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // This catch only logs and sets no error, so hasError afterwards depends on whatever
            // status, message and error were stored before the exception.
            Helper.printStackTrace(ex);
        }
    }

    /**
     * This method is responsible for handling the response for the device voice information.
     *
     * @param response The web service response.
     */
    public void handleDeviceDataResponse(String response) {
        try {
            if (TextUtils.isEmpty(response)) {
                setError("Response is either null or empty");
            } else {
                JSONObject responseData = new JSONObject(response);
                status = responseData.getInt("Status");
                if (status != 1) {
                    setError("Request is not succesfull");
                } else {
                    String message = responseData.getString("Message");
                    if (message != null) {
                        setMessage(message);

                        // Unlike optString, getString throws when Error is absent; message is
                        // already stored by then, the catch only logs, Result is not read and
                        // error keeps its earlier value.
                        String error = responseData.getString("Error");
                        if (error != null) {
                            setError(error);
                        }
                    }

                    if (!TextUtils.isEmpty(message) && "Success".equalsIgnoreCase(message)) {
                        JSONArray responseArray = responseData.getJSONArray("Result");
                        // Only the first Result entry is read; any further entries are ignored.
                        if (responseArray.length() > 0) {
                            JSONObject result = responseArray.getJSONObject(0);
                            String deviceUniqueId = result.getString("DeviceUniqueID");
                            // The reply applies only if its DeviceUniqueID matches, ignoring case,
                            // the id already held by the shared DeviceData; on a mismatch nothing
                            // is updated and no error is recorded.
                            if (deviceUniqueId.equalsIgnoreCase(DeviceData.getDeviceData().getDeviceUniqueID())) {
                                // Both flags are stored before the voice list is parsed, so a
                                // failure at DeviceVoiceDetailList or inside an entry keeps the
                                // new flags next to the old voice list.
                                DeviceData.getDeviceData().setEvaluationVoiceConsumed(result.getBoolean("IsEvaluationVoiceConsumed"));
                                DeviceData.getDeviceData().setIsEvaluationVoiceExpired(result.getBoolean("IsEvaluationVoiceExpired"));
                                JSONArray voiceDetailArray = result.getJSONArray("DeviceVoiceDetailList");
                                // An empty list skips the update and leaves the previous voices in
                                // place.
                                if (voiceDetailArray.length() > 0) {
                                    // The whole list is built before setDeviceVoices is called, so
                                    // a bad entry throws before anything is replaced and a partial
                                    // list is never stored.
                                    ArrayList<DeviceVoiceDetails> deviceVoiceDetails = new ArrayList<DeviceVoiceDetails>();
                                    for (int index = 0; index < voiceDetailArray.length(); index++) {
                                        JSONObject jsonObject = voiceDetailArray.getJSONObject(index);
                                        boolean isEvaluationVoice = jsonObject.getBoolean("IsEvaluationVoice");
                                        String voiceName = jsonObject.getString("VoiceName");
                                        DeviceVoiceDetails deviceVoiceObject = new DeviceVoiceDetails();
                                        deviceVoiceObject.setEvaluationVoice(isEvaluationVoice);
                                        deviceVoiceObject.setVoiceName(voiceName);
                                        deviceVoiceDetails.add(deviceVoiceObject);
                                    }
                                    DeviceData.getDeviceData().setDeviceVoices(deviceVoiceDetails);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Helper.printStackTrace(ex);
        }
    }

    /**
     * This method is responsible for handling the response for the save device information.
     *
     * @param response The web service response.
     */
    public void handlesaveDeviceDataResponse(String response) {
        try {
            if (TextUtils.isEmpty(response)) {
                setError("Response is either null or empty");
            } else {
                JSONObject responseData = new JSONObject(response);
                status = responseData.getInt("Status");
                if (status != 1) {
                    setError("Request is not succesfull");
                } else {
                    String message = responseData.getString("Message");
                    if (message != null) {
                        setMessage(message);

                        String error = responseData.getString("Error");
                        if (error != null) {
                            setError(error);
                        }
                    }

                    if (!TextUtils.isEmpty(message) && "Success".equalsIgnoreCase(message)) {
                        // The value is discarded; the call only throws if Result is absent, and
                        // that is caught and logged.
                        responseData.getString("Result");
                    }
                }
            }
        } catch (Exception ex) {
            Helper.printStackTrace(ex);
        }
    }

    /**
     * @return the error
     */
    public String getError() {
        // Turns a null error into "" and stores it, so callers of this getter never receive null.
        if (TextUtils.isEmpty(error)) {
            error = "";
        }
        return error;
    }

    /**
     * This method returns <code>true</code> if there is any error in the response else <code>false</code>.
     *
     * @return <code>true</code> if there is any error in the response else <code>false</code>.
     */
    public boolean hasError() {
        boolean hasError = true;
        // All four must hold: for example, status 1, message "SUCCESS" and error "" give false,
        // while the same reply with error "Timeout" or status 0 gives true.
        if (!TextUtils.isEmpty(message) && status == 1 && "Success".equalsIgnoreCase(message) && TextUtils.isEmpty(error)) {
            hasError = false;
        }
        return hasError;
    }

    /**
     * This method is responsible for setting the value of error.
     *
     * @param error the error to set
     */
    private void setError(String error) {
        this.error = error;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * This method is responsible for setting the value of messages.
     *
     * @param message the message to set
     */
    private void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return the acapelaVoiceDetails
     */
    public List<VoiceData> getAcapelaVoiceDetails() {
        // Returns the field itself, so changes made by the caller show up in later reads, and
        // later handler calls keep appending to the list the caller holds.
        return acapelaVoiceDetails;
    }

    /**
     * @return the downloadURL
     */
    public String getDownloadURL() {
        return downloadURL;
    }

    /**
     * @param downloadURL the downloadURL to set
     */
    private void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    /**
     * @return the deviceData
     */
    public DeviceData getDeviceData() {
        return deviceData;
    }

    /**
     * @param deviceData the deviceData to set
     */
    public void setDeviceData(DeviceData deviceData) {
        // Setting this has no effect on handleDeviceDataResponse, which reads and writes the
        // static DeviceData instance.
        this.deviceData = deviceData;
    }

    /**
     * Writes the response to a file; the device data response is encrypted before it is written.
     *
     * @param requestCode The request the response belongs to.
     * @param response    The web service response.
     */
    public void persistResponse(int requestCode, String response) {
        try {
            String fileName = "";
            String responseToPersist = response;

            // Request code 2 is stored as plain text and request code 1 is encrypted first; any
            // other code leaves fileName empty.
            if (requestCode == 2) {
                fileName = "WebServiceVoiceResponseData";
            } else if (requestCode == 1) {
                fileName = "WebServiceDeviceResponseData";
                // If encryption throws, the catch logs it and no writer is started.
                responseToPersist = VoiceInfoSecurity.encryptData(response);
            }

            // For unknown request codes no FileWriterAsync is created, so nothing is written.
            if (!"".equalsIgnoreCase(fileName)) {
                // The request code is passed along so the callback can tell which of the two files
                // finished.
                FileWriterAsync fileWriterAsync = new FileWriterAsync(requestCode, fileName, responseToPersist, this);
                fileWriterAsync.execute();
            }
        } catch (Exception ex) {
            Helper.printStackTrace(ex);
        }
    }

    @Override
    public void onPostExecute(int requestCode, boolean success) {
        // A failed write records nothing, so any persist status stored earlier stays as it was.
        if (success) {
            if (requestCode == 2) {
                SDTalkingPreference.getPref().saveVoiceDataResponsePersistStatus(success);
            } else if (requestCode == 1) {
                SDTalkingPreference.getPref().saveDeviceDataResponsePersistStatus(success);
                // Reads the flag from the shared DeviceData, which handleDeviceDataResponse sets;
                // this code only ever stores true and never clears the stored expiry status.
                if (DeviceData.getDeviceData().isIsEvaluationVoiceExpired()) {
                    SDTalkingPreference.getPref().saveEvaluationVoiceExpireyStatus(true);
                }
            }
        }
    }
}
