/*
 * Drives DownloadVoice through its failure paths on a Robolectric activity. A start listener
 * records whether a download was queued, and an unzip listener records whether unpacking
 * succeeded. Each test waits for one of these lists to fill before checking it and the alert text.
 * Failures come from outside: a voice the service cannot serve, a download manager result marked
 * failed, and a file that is not a zip.
 */
package com.q3.sdtalkingwebandroid.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.q3.sdtalkingwebandroid.AppTestCase;
import com.q3.sdtalkingwebandroid.ui.activity.R;
import com.q3.sdtalkingwebandroid.utils.UnZipFile;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DownloadVoiceTest extends AppTestCase {

	private Activity activity;
	/**
	 * Filled from the start callback: true when a download was queued, false when the voice data
	 * could not be loaded.
	 */
	private final List<Boolean> started = new ArrayList<Boolean>();
	/**
	 * Filled from onUnzipFinished with the unpack outcome.
	 */
	private final List<Boolean> unzipped = new ArrayList<Boolean>();
	private DownloadVoice download;

	@Before
	public void createDownload() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		download = new DownloadVoice(activity, started::add, new UnZipFile.OnUnzipListener() {
			public void onUnzipFinished(boolean success) {
				unzipped.add(success);
			}

			public void onUnZipStarted() {
			}
		}, null);
	}

	@Test
	public void aVoiceTheServiceCannotServeEndsWithTheLoadingFailedMessage() {
		// "Nobody" is not served by the test service, so no download starts and the start callback
		// gets false.
		download.dowloadVoice("Nobody");
		waitFor(() -> !started.isEmpty());
		assertEquals(List.of(false), started);
		assertEquals(activity.getString(R.string.Loading_voice_data_failed_Please_try_later), alertMessage());
	}

	@Test
	public void aDownloadThatFailsEndsWithTheDownloadFailedMessage() {
		download.dowloadVoice("Anna");
		waitFor(() -> !started.isEmpty());
		assertEquals(List.of(true), started);
		// The queued request is fetched as id 1, the same id the completion broadcast below
		// carries.
		DownloadManager.Request request = shadowOf((DownloadManager) activity
				.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(1);
		shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
		// The completion broadcast for that id makes DownloadVoice read the failed status and
		// report an unsuccessful unpack.
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
		waitFor(() -> !unzipped.isEmpty());
		assertEquals(List.of(false), unzipped);
		assertEquals(activity.getString(R.string.Downloading_voice_data_failed_Please_try_later), alertMessage());
		// After the failure the shared download manager must report no download running.
		assertFalse(AppDownloadManager.getAppDownloadManager().isDownloadRunning());
	}

	@Test
	public void aCorruptArchiveIsReportedAsNotUnpacked() throws Exception {
		// The broken archive is written to the TalkingWeb folder under public downloads, where
		// onDownloadComplete is expected to find it by name.
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/TalkingWeb");
		folder.mkdirs();
		Files.write(new File(folder, "broken.zip").toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
		// Calling onDownloadComplete directly skips the download manager and hands over id 1 with
		// the broken file's name.
		download.onDownloadComplete(1, "broken.zip");
		waitFor(() -> !unzipped.isEmpty());
		assertEquals(List.of(false), unzipped);
	}
}
