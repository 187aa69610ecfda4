/*
 * Sends the device's identity and the chosen voice's name and evaluation flag to the voice
 * service, so the backend records the voice saved on this device. recordVoiceDownloadToBackend
 * builds the JSON body and starts a WebServiceRequestAsync with this object as its callback. The
 * task calls back to show a progress dialog before the request. Afterwards it hands the response
 * to WebServiceResponseManager, closes the dialog and shows an error dialog if the manager reports
 * one.
 */
package com.q3.sdtalkingwebandroid.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.q3.sdtalkingwebandroid.dto.DeviceData;
import com.q3.sdtalkingwebandroid.dto.DeviceVoiceDetails;
import com.q3.sdtalkingwebandroid.network.WebServiceResponseManager;
import com.q3.sdtalkingwebandroid.ui.activity.R;
import com.q3.sdtalkingwebandroid.utils.Helper;

import org.json.JSONObject;

public class RecordVoiceDownload implements WebServiceRequestAsync.WebServiceRequestDataAsyncCallback {

    Activity activity;
    private ProgressDialog mProgressDialog;
    /**
     * Must be non-null before recordVoiceDownloadToBackend runs. A null here throws inside the
     * try, the request is never sent and no dialog appears.
     */
    DeviceVoiceDetails deviceVoiceDetails = null;

    public RecordVoiceDownload(Activity activity, DeviceVoiceDetails deviceVoiceDetails) {
        this.activity = activity;
        this.deviceVoiceDetails = deviceVoiceDetails;
    }

    public void recordVoiceDownloadToBackend() {
        try {
            JSONObject innerObject = new JSONObject();
            innerObject.put("DeviceTypeID", DeviceData.getDeviceData().getDeviceTypeID());
            innerObject.put("DeviceUniqueID", DeviceData.getDeviceData().getDeviceUniqueID());
            innerObject.put("IsEvaluationVoice", deviceVoiceDetails.isEvaluationVoice());
            innerObject.put("VoiceName", deviceVoiceDetails.getVoiceName());

            // The body wraps the device and voice fields under "Data" next to a "Ticket" string,
            // giving {"Data":{...},"Ticket":...}.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Data", innerObject);
            jsonObject.put("Ticket", "YOUR_TICKET_HERE");

            // request code 5: save device data
            WebServiceRequestAsync webServiceRequestAsync = new WebServiceRequestAsync(
                    5, RecordVoiceDownload.this);
            // The first argument is the URL and the second the request body.
            // WebServiceRequestAsync posts only when the URL is non-empty.
            webServiceRequestAsync.execute(
                    "http://voices.example/VoiceService/VoiceService.svc/json/SaveDeviceVoiceDetail",
                    jsonObject.toString());
        } catch (Exception ex) {
            Helper.printStackTrace(ex);
        }
    }

    @Override
    public void onWebServiceRequestDataPreExecute(int requestCode) {
        showProgressDialogMessage(activity
                .getString(R.string.takingweb_is_saving_your_purchased_voice));
    }

    @Override
    public void onWebServiceRequestDataPostExecute(int requestCode, String response) {
        // Only request code 5, the one this class sends, is handled. Any other code is ignored and
        // the dialog stays open.
        if (requestCode == 5) {
            WebServiceResponseManager manager = new WebServiceResponseManager();
            manager.handlesaveDeviceDataResponse(response);
            // The dialog closes before any error dialog opens, so the two are never on screen
            // together. On success nothing further is shown.
            dismissProgressDialog();
            if (manager.hasError()) {
                Helper.showDialog(activity, activity.getString(R.string.Error),
                        activity.getString(R.string.saving_purchase_voice_failed), 0, 0,
                        activity.getString(R.string.OK), 0,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception ex) {
                                    Helper.printStackTrace(ex);
                                }
                            }
                        }, false);
            }
        }

    }

    /**
     * This shows the progress dialog window in the activity with
     * a passed in message
     * 
     * @param message the message that need to set to the progress dialog
     */
    void showProgressDialogMessage(String message) {
        // Reuses a dialog that is still showing by replacing its message, so repeated calls do not
        // stack a second dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(message);
        } else {
            mProgressDialog = ProgressDialog.show(activity,
                    activity.getResources().getString(R.string.app_name), message);
        }
    }

    /**
     * This is for dismissing the progress dialog while the asynctask completes
     * doing background task.
     */
    void dismissProgressDialog() {
        // Does nothing when no dialog was created or it is already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
