/*
 * Drives a voice-data fetch in three stages. First it posts a voice details id to a JSON web
 * service under request code 3 and reads a download URL from the reply. Next it hands that URL to
 * the AppDownloadManager singleton, with itself as both start and completion listener. Once the
 * archive is in place it unzips it into the voice directory through UnzipFileAsync. Results go
 * back to the caller's listeners: start outcome to downloadStartListener, unzip start and finish
 * to mTaskFinishedListener, and a lost connection to NetworkConnectionListener after the user
 * dismisses a dialog.
 */
package com.q3.sdtalkingwebandroid.network;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;

import com.q3.sdtalkingwebandroid.asynctasks.UnzipFileAsync;
import com.q3.sdtalkingwebandroid.asynctasks.WebServiceRequestAsync;
import com.q3.sdtalkingwebandroid.constants.ApplicationConstants;
import com.q3.sdtalkingwebandroid.ui.activity.R;
import com.q3.sdtalkingwebandroid.utils.Helper;
import com.q3.sdtalkingwebandroid.utils.Trace;
import com.q3.sdtalkingwebandroid.utils.UnZipFile;

import java.io.File;

import org.json.JSONObject;

public class DownloadVoice implements UnzipFileAsync.UnzipAsyncCallbacks,
		AppDownloadManager.DownloadStartListener, AppDownloadManager.DownloadCompleteListener,
		WebServiceRequestAsync.WebServiceRequestDataAsyncCallback {

	private static final String TAG = "DownloadVoice";
	Activity mContext;
	AppDownloadManager.DownloadStartListener downloadStartListener;
	UnZipFile.OnUnzipListener mTaskFinishedListener;
	NetworkConnectionListener networkConnectionListener;

	public interface NetworkConnectionListener {
		public void onNetworkConnectionIssue();
	}

	public DownloadVoice(Activity context,
			AppDownloadManager.DownloadStartListener downloadStartListener,
			UnZipFile.OnUnzipListener mTaskFinishedListener,
			NetworkConnectionListener networkConnectionListener) {
		this.mContext = context;
		this.downloadStartListener = downloadStartListener;
		this.mTaskFinishedListener = mTaskFinishedListener;
		this.networkConnectionListener = networkConnectionListener;
	}

	/**
	 * Sends a JSON body with Data and Ticket fields; request code 3 must match the check in
	 * onWebServiceRequestDataPostExecute, or the reply is treated as a failure.
	 */
	public void dowloadVoice(String VoiceDetailsID) {
		try {
			JSONObject request = new JSONObject();
			request.put("Data", VoiceDetailsID);
			request.put("Ticket", "YOUR_SERVICE_TICKET");

			WebServiceRequestAsync requestAsync = new WebServiceRequestAsync(
					3, this);
			requestAsync.execute(
					"http://files.voicedata.example/VoiceDataService/VoiceService.svc/JSON/GetVoiceDetails",
					request.toString());

		} catch (Exception e) {
			onDownloadStart(false);
			Helper.printStackTrace(e);
		}
	}

	@Override
	public void onWebServiceRequestDataPreExecute(int requestCode) {
	}

	@Override
	public void onWebServiceRequestDataPostExecute(int requestCode,
			String resultData) {
		try {
			if (requestCode == 3) {
				// This text is the sentinel postMethod returns on an unknown host. The caller's
				// network listener fires only after the user taps OK, while the failed start is
				// reported at once.
				if (resultData != null
						&& resultData
								.equalsIgnoreCase(WebServiceRequestManager.NETWORK_CONNECTION_ERROR)) {
					DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							if (networkConnectionListener != null) {
								networkConnectionListener
										.onNetworkConnectionIssue();
							}
						}
					};

					onDownloadStart(false);
					Helper.showNoNetworkDialog(mContext, okListener, false);
				} else {
					// A parse error or an empty URL each report a failed start and show the same
					// retry-later dialog.
					WebServiceResponseManager webDataManager = new WebServiceResponseManager();
					webDataManager.handleDownloadURLResponse(resultData);

					if (webDataManager.hasError()) {
						onDownloadStart(false);
						Helper.showDialog(
								mContext,
								mContext.getString(R.string.Error),
								mContext.getString(R.string.Loading_voice_data_failed_Please_try_later),
								0, 0, mContext.getString(R.string.OK), 0, null,
								true);

						Trace.e(TAG, webDataManager.getError());
					} else {
						String downloadURL = webDataManager.getDownloadURL();

						if (TextUtils.isEmpty(downloadURL)) {
							onDownloadStart(false);
							Helper.showDialog(
									mContext,
									mContext.getString(R.string.Error),
									mContext.getString(R.string.Loading_voice_data_failed_Please_try_later),
									0, 0, mContext.getString(R.string.OK), 0,
									null, true);
						} else {
							startDownload(downloadURL);
						}
					}
				}
			} else {
				onDownloadStart(false);
			}
		} catch (Exception e) {
			onDownloadStart(false);
			Helper.printStackTrace(e);
		}
	}

	/**
	 * Passing this as both listeners makes both non-null, which is what makes AppDownloadManager
	 * register its completion receiver.
	 */
	private void startDownload(String downloadURL) {
		try {
			AppDownloadManager downlaodManager = AppDownloadManager
					.getAppDownloadManager();
			downlaodManager.startDownLoad(downloadURL, this, this);

		} catch (Exception e) {
			onDownloadStart(false);

			Helper.printStackTrace(e);
		}
	}

	@Override
	public void onDownloadStart(boolean status) {
		if (downloadStartListener != null) {
			downloadStartListener.onDownloadStart(status);
		}
	}

	@Override
	public void onDownloadComplete(long mDownloadID, String downloadingFileName) {
		try {
			String SourcePath = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/TalkingWeb")
					+ File.separator + downloadingFileName;

			if (TextUtils.isEmpty(downloadingFileName)
					|| TextUtils.isEmpty(SourcePath)) {
				mTaskFinishedListener.onUnzipFinished(false);
				Helper.showDialog(
						mContext,
						mContext.getString(R.string.Error),
						mContext.getString(R.string.Downloading_voice_data_failed_Please_try_later),
						0, 0, mContext.getString(R.string.OK), 0, null, true);
			} else {
				UnzipFileAsync unZip = new UnzipFileAsync(this);
				// Extracts into the voice directory, which startDownLoad creates through
				// Helper.dirChecker; the trailing slash is added here.
				unZip.execute(SourcePath, ApplicationConstants.ACAPELA.VOICE_PATH_2 + "/");
			}
		} catch (Exception e) {
			mTaskFinishedListener.onUnzipFinished(false);
			Helper.printStackTrace(e);
		}
	}

	@Override
	public void onUnzipPreExecute() {
		if (mTaskFinishedListener != null) {
			mTaskFinishedListener.onUnZipStarted();
		}
	}

	@Override
	public void onUnzipPostExecute(boolean unzipStatus) {
		if (mTaskFinishedListener != null) {
			mTaskFinishedListener.onUnzipFinished(unzipStatus);
		}
	}
}
