/*
 * Wraps the Android system DownloadManager in a lazily created singleton that tracks one download
 * at a time through a single stored id. startDownLoad queues a zip archive for the public
 * Downloads folder under a TalkingWeb subfolder, reports the start to its start listener, and
 * registers a receiver for the system's download-complete broadcast. The receiver calls
 * checkForDownLoadStatus, which looks up the stored id and passes the file name to the completion
 * listener. On failure it passes an empty name instead. It then clears all shared state through
 * clearDownloadHistory. A successful stopDownload resets the same state, and
 * getDownloadProgressStatus and isDownloadRunning read the stored id.
 */
package com.q3.sdtalkingwebandroid.network;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.q3.sdtalkingwebandroid.application.TalkingWebApplication;
import com.q3.sdtalkingwebandroid.constants.ApplicationConstants;
import com.q3.sdtalkingwebandroid.ui.activity.R;
import com.q3.sdtalkingwebandroid.utils.Helper;

/**
 * this class is used for managing the download of voice data archives
 * through the system download manager
 * 
 */
public class AppDownloadManager
{

	public interface DownloadCompleteListener
	{
		public void onDownloadComplete(long mDownloadID, String downloadingFileName);
	}

	public interface DownloadStartListener
	{
		public void onDownloadStart(boolean isDownloadStartedSuccessfully);
	}

	public interface DownloadCancelListener
	{
		public void onDownloadCancel(boolean isCanceledSuccessfully);
	}

	/**
	 * Id returned by enqueue, with 0 meaning nothing is tracked; every query, remove and running
	 * check uses it, so a second startDownLoad overwrites it and the earlier download is no longer
	 * followed.
	 */
	private long download_id = 0;
	private int downloadStatus;
	String Download_path;
	String downloadFileName;
	DownloadCompleteListener mDownloadCompleteListener;
	boolean isDownloadRunning = false;

	/**
	 * Shared instance; the factory is synchronized so concurrent first calls create only one
	 * object.
	 */
	static AppDownloadManager mSelf = null;

	public static synchronized AppDownloadManager getAppDownloadManager()
	{
		if (mSelf == null)
		{
			mSelf = new AppDownloadManager();
		}

		return mSelf;
	}

	private AppDownloadManager()
	{}

	/**
	 * Instance fields are initialized in textual order, so mContext is already set when the
	 * downloadManager initializer below calls getSystemService on it; declaring downloadManager
	 * first would make that call run on null.
	 */
	private Context mContext = TalkingWebApplication.getAppContext();

	DownloadManager downloadManager = (DownloadManager) mContext
	        .getSystemService(Context.DOWNLOAD_SERVICE);

	/**
	 * 
	 * @param downloadURL
	 *            , url of the file to download.
	 * @param downloadStartListener
	 *            , callback after the download is started.
	 * @param downloadFinishListener
	 *            , callback after the file is downloaded.
	 */
	public void startDownLoad(String downloadURL, DownloadStartListener downloadStartListener,
	        DownloadCompleteListener downloadFinishListener)
	{
		try
		{
			Download_path = downloadURL;

			if (!TextUtils.isEmpty(Download_path))
			{
				Uri Download_Uri = Uri.parse(Download_path);
				// The millisecond timestamp gives each download its own file name, of the form
				// downloaded_voice_<millis>.zip, which is later handed to the completion listener.
				downloadFileName = "downloaded_voice_" + System.currentTimeMillis() + ".zip";
				Helper.dirChecker(ApplicationConstants.ACAPELA.VOICE_PATH_2);

				DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
				// Either Wi-Fi or mobile data may carry the download, but roaming is excluded on
				// the next line.
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
				        | DownloadManager.Request.NETWORK_MOBILE);
				request.setAllowedOverRoaming(false);

				request.setTitle(mContext.getString(R.string.app_name));
				request.setDescription(mContext.getString(R.string.Downloading_voice_data));

				// DownloadVoice.onDownloadComplete rebuilds this same Downloads/TalkingWeb/<name>
				// path from the file name alone, so the two must change together.
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "TalkingWeb/" + downloadFileName);

				download_id = downloadManager.enqueue(request);
				isDownloadRunning = true;

				// callback to notify download start
				if (downloadStartListener != null)
				{
					// The start is reported as successful only for a non-zero id; a zero id
					// reports failure and leaves no receiver registered.
					if (download_id != 0)
					{
						downloadStartListener.onDownloadStart(true);

						// register the receiver to check for download
						// completion status
						if (downloadFinishListener != null)
						{
							// The receiver and completion listener are set only when both
							// listeners are non-null, so with a null start listener completion is
							// never reported.
							registerReceiver();
							mDownloadCompleteListener = downloadFinishListener;
						}
					}
					else
					{
						downloadStartListener.onDownloadStart(false);
					}
				}
			}
			else
			{
				if (downloadStartListener != null)
				{
					downloadStartListener.onDownloadStart(false);
				}
			}
		}
		catch (Exception e)
		{
			if (downloadStartListener != null)
			{
				downloadStartListener.onDownloadStart(false);
			}

			Helper.printStackTrace(e);
		}
	}

	/**
	 * Registers on the application context; any failure is logged and swallowed, leaving
	 * completion unreported.
	 */
	protected void registerReceiver()
	{
		try
		{
			IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			mContext.registerReceiver(downloadReceiver, intentFilter);
		}
		catch (Exception e)
		{
			Helper.printStackTrace(e);
		}
	}

	/**
	 * Unregistering a receiver that was never registered throws, and that exception is swallowed
	 * here, so clearDownloadHistory and stopDownload can call this unconditionally.
	 */
	protected void unregisterReceiver()
	{
		try
		{
			mContext.unregisterReceiver(downloadReceiver);
		}
		catch (Exception e)
		{
			Helper.printStackTrace(e);
		}
	}

	/**
	 * receives the download completion broadcast and checks the status of the
	 * current download
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent arg1)
		{
			// The broadcast fires for any finished system download; the intent's id is ignored and
			// the stored download_id is queried instead.
			checkForDownLoadStatus();
		}
	};

	public void checkForDownLoadStatus()
	{
		Cursor cursor = null;
		try
		{
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(download_id);
			cursor = downloadManager.query(query);

			// Pending or paused statuses fall through with no change, so the receiver stays
			// registered for a later broadcast.
			if (cursor.moveToFirst())
			{
				int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
				downloadStatus = cursor.getInt(columnIndex);

				if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL)
				{
					if (mDownloadCompleteListener != null)
					{
						// The listener is called before clearDownloadHistory, while download_id
						// and downloadFileName still hold this download's values.
						mDownloadCompleteListener.onDownloadComplete(download_id, downloadFileName);
					}

					clearDownloadHistory();
				}
				else if (downloadStatus == DownloadManager.STATUS_RUNNING)
				{
					isDownloadRunning = true;
				}
				else if (downloadStatus == DownloadManager.STATUS_FAILED)
				{
					// the listener hears of a failed download as one without a file
					if (mDownloadCompleteListener != null)
					{
						// An empty file name is how a failure reaches the listener; DownloadVoice
						// treats an empty name as a failed download.
						mDownloadCompleteListener.onDownloadComplete(download_id, "");
					}

					clearDownloadHistory();
				}
			}

			cursor.close();
		}
		catch (Exception e)
		{
			Helper.printStackTrace(e);

			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	/**
	 * Returns the percentage downloaded, truncated toward zero, or 0 when no row exists or the
	 * size is still unknown (-1); for example, 512 of 2048 bytes gives 25.0 and so 25.
	 */
	public int getDownloadProgressStatus()
	{
		Cursor cursor = null;
		double progress = 0;

		try
		{
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(download_id);
			cursor = downloadManager.query(query);

			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					int totalBytesColumn = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
					int downloadedByesColumn = cursor
					        .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

					long totalBytes = cursor.getLong(totalBytesColumn);
					long downloadedBytes = cursor.getLong(downloadedByesColumn);

					if (totalBytes != -1)
					{
						progress = (downloadedBytes * 100.0) / totalBytes;
					}
				}

				cursor.close();
			}
		}
		catch (Exception e)
		{
			Helper.printStackTrace(e);

			if (cursor != null)
			{
				cursor.close();
			}
		}

		return (int) progress;
	}

	/**
	 * True while the flag is set or an id is held, so a download that has finished but not yet
	 * been checked still counts as running.
	 */
	public boolean isDownloadRunning()
	{
		return isDownloadRunning || download_id != 0;
	}

	/**
	 * used to cancel the download Process
	 * 
	 * @param downloadCancelListener
	 */
	public void stopDownload(DownloadCancelListener downloadCancelListener)
	{
		// remove returns how many downloads it removed; state is reset and the receiver dropped
		// only when that count is above zero, otherwise everything stays as it was and the
		// listener hears false.
		try
		{
			int downloadsCancelCount = downloadManager.remove(download_id);

			if (downloadsCancelCount > 0)
			{
				isDownloadRunning = false;
				unregisterReceiver();

				Download_path = "";
				downloadFileName = "";
				mDownloadCompleteListener = null;
				downloadStatus = 0;

				if (downloadsCancelCount > 0)
				{
					download_id = 0;
				}
			}

			if (downloadCancelListener != null && downloadsCancelCount > 0)
			{
				downloadCancelListener.onDownloadCancel(true);
			}
			else
			{
				if (downloadCancelListener != null)
				{
					downloadCancelListener.onDownloadCancel(false);
				}
			}
		}
		catch (Exception e)
		{
			if (downloadCancelListener != null)
			{
				downloadCancelListener.onDownloadCancel(false);
			}

			Helper.printStackTrace(e);
		}
	}

	/**
	 * Resets every piece of per-download state and drops the receiver, so later broadcasts are
	 * ignored until the next startDownLoad registers it again.
	 */
	private void clearDownloadHistory()
	{
		isDownloadRunning = false;
		unregisterReceiver();

		Download_path = "";
		downloadFileName = "";
		mDownloadCompleteListener = null;
		downloadStatus = 0;

		download_id = 0;
	}
}
