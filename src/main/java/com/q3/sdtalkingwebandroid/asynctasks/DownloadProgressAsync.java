/*
 * Polls AppDownloadManager once a second on one background thread and passes each rise in download
 * progress to a listener on the thread that created this object. The poll stops itself through
 * stopProgressMonitor once progress reaches the progress bar's maximum.
 */
package com.q3.sdtalkingwebandroid.asynctasks;

import android.os.Handler;

import com.q3.sdtalkingwebandroid.application.TalkingWebApplication;
import com.q3.sdtalkingwebandroid.network.AppDownloadManager;
import com.q3.sdtalkingwebandroid.ui.activity.R;
import com.q3.sdtalkingwebandroid.utils.Helper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DownloadProgressAsync {


    /**
     * Interface to inform UI whenever the download progress is updated 
     */
    public interface DownloadProgressUpdateListener {
        void onDownloadProgressUpdate(int value);
    }

    /**
     * Highest progress already reported. Only a larger reading reaches the listener, so readings
     * 10, 10, 25 give two callbacks, 10 then 25.
     */
    int lastDownloadStatus = 0;
    boolean isProgressMonitorScheduled = false;
    AppDownloadManager manager = AppDownloadManager.getAppDownloadManager();
    /**
     * Bound to the Looper of the creating thread, so this object must be built on a thread that
     * has one, such as the UI thread.
     */
    Handler mHandler = new Handler();
    ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    int downloadFinishValue = TalkingWebApplication.getAppContext().getResources()
	    .getInteger(R.integer.progress_bar_max_value);

    /**
     * Starting point of monitoring the download progress. This is scheduling the new thread at fixed delay
     * @param mListener
     */
    public void startProgressMonitor(final DownloadProgressUpdateListener mListener) {
	try {
	    Runnable periodicTask = new Runnable() {
		@Override
		public void run() {
		    final int progressStatus;
		    int status = manager.getDownloadProgressStatus();
		    if (status > lastDownloadStatus) {
			lastDownloadStatus = status;
			progressStatus = lastDownloadStatus;
			mHandler.post(new Runnable() {
			    @Override
			    public void run() {
				if (mListener != null) mListener.onDownloadProgressUpdate(progressStatus);
			    }
			});
		    }
		    // Tested with ==, so only a reading exactly equal to the maximum stops polling.
		    if (status == downloadFinishValue) {
			stopProgressMonitor();
		    }
		}
	    };
	    executor.scheduleAtFixedRate(periodicTask, 0, 1, TimeUnit.SECONDS);
	    isProgressMonitorScheduled = true;
	} catch (Exception ex) {
	    Helper.printStackTrace(ex);
	}
    }

    /**
     * This is stopping download progress check
     */
    public void stopProgressMonitor() {
	try {
	    if (isProgressMonitorScheduled) {
		// shutdownNow ends the executor permanently, so this object cannot schedule a new monitor
		// afterwards.
		executor.shutdownNow();
		isProgressMonitorScheduled = false;
	    }
	} catch (Exception ex) {
	    Helper.printStackTrace(ex);
	}
    }
}
