/*
 * Checks what the main activity does at launch. The first start offers a free evaluation voice,
 * then downloads, loads and speaks it. A later start loads the installed voice without a dialog,
 * and still does after the service is stopped and singletons reset, using copies the earlier run
 * persisted. Each start problem ends in its own alert. Every start goes through the launcher
 * intent, and each test sets the service, storage and network state before calling start.
 */
package com.q3.sdtalkingwebandroid.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.q3.sdtalkingandroid.acapela.AcapelaHelper;
import com.q3.sdtalkingwebandroid.AppTestCase;
import com.q3.sdtalkingwebandroid.components.DownloadFreeVoiceDialog;
import com.q3.sdtalkingwebandroid.components.SettingDialog;
import com.q3.sdtalkingwebandroid.start.DeviceHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import voiceservice.VoiceService;

import java.time.Duration;

public class SuperActivityStartTest extends AppTestCase {

	/**
	 * One day in milliseconds, so the evaluation start can be set whole days before now.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private static ActivityController<SuperActivity> start() {
		// Launched as from the home screen: ACTION_MAIN with the LAUNCHER category.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SuperActivity.class);
		return Robolectric.buildActivity(SuperActivity.class, launcher).setup();
	}

	@Test
	public void theFirstStartOffersTheFreeVoiceWhichIsDownloadedAndSpoken() {
		start();
		assertEquals(RuntimeEnvironment.getApplication().getString(
				R.string.talkingWeb_includes_a_time_limited_voice_for_evaluation_purposes_Please_select_the_voice_from_list_to_proceed),
				alertMessage());
		// Accepting the alert opens the free-voice dialog, which lists four voices with Anna
		// first.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadFreeVoiceDialog);
		DownloadFreeVoiceDialog dialog = (DownloadFreeVoiceDialog) ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.list_view);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Anna", dialog.getVoiceDatatoDisplay().get(0).getVoiceName());
		// The buy button on row 0 starts Anna's download; finishDownloads completes pending
		// downloads and is polled until it reports one finished.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_buy).performClick();
		waitFor(() -> {
			try {
				return DeviceHost.finishDownloads(RuntimeEnvironment.getApplication()) == 1;
			} catch (Exception e) {
				// The lambda cannot throw a checked exception, so it is rethrown as
				// AssertionError.
				throw new AssertionError(e);
			}
		});
		// Anna must be loaded and able to play speech.
		waitFor(() -> "Anna".equals(AcapelaHelper.getTTs().getCurrentVoice()));
		AcapelaHelper.getTTs().play("Hello there");
		waitFor(() -> AcapelaHelper.getTTs().isAcapelaVoicePlaying());
	}

	@Test
	public void aLaterStartLoadsTheVoiceWithoutADialogAndCanUseThePersistedCopies() throws Exception {
		recordOnService("Anna", true);
		installVoice("Anna");
		// A full first run, torn down, must leave WebServiceVoiceResponseData in the files folder
		// before the next start.
		start().pause().stop().destroy();
		waitFor(() -> new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(),
				"WebServiceVoiceResponseData").exists());
		start();
		// Advances the main looper by one second so delayed start work runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AcapelaHelper.getTTs().play("Hello there");
		waitFor(() -> AcapelaHelper.getTTs().isAcapelaVoicePlaying());
		AcapelaHelper.getTTs().stop();

		// With the service stopped and singletons reset, the third start must still load Anna,
		// show no dialog and list four voices in settings.
		VoiceService.stop();
		resetSingletons();
		SuperActivity activity = start().get();
		waitFor(() -> "Anna".equals(AcapelaHelper.getTTs().getCurrentVoice()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		activity.findViewById(R.id.settingbtn).performClick();
		assertEquals(4, SettingDialog.getSettingDialog(null).getmListView().getAdapter().getCount());
	}

	@Test
	public void startProblemsEndInTheirMessages() throws Exception {
		// With external storage removed, the start ends in the storage alert.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		start();
		assertEquals(RuntimeEnvironment.getApplication().getString(
				R.string.talkingweb_requires_external_storage_to_be_avaialable_to_proceed), alertMessage());

		// Alerts are reset between cases so alertMessage reads only the new one.
		ShadowAlertDialog.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Without a network, the start ends in the Internet alert.
		DeviceHost.setNetwork(RuntimeEnvironment.getApplication(), false);
		start();
		assertEquals(RuntimeEnvironment.getApplication().getString(
				R.string.talking_Web_requires_an_Internet_connection), alertMessage());

		ShadowAlertDialog.reset();
		DeviceHost.setNetwork(RuntimeEnvironment.getApplication(), true);
		// An evaluation that ended a day ago, with its voice installed, ends in the expiry alert
		// and leaves the engine's voice list empty.
		service.seedEvaluation(DEVICE_ID, "Anna", System.currentTimeMillis() - (VoiceService.EVALUATION_DAYS + 1) * DAY);
		installVoice("Anna");
		start();
		assertEquals(RuntimeEnvironment.getApplication().getString(
				R.string.evaluation_expires_purchase_voice_msg), alertMessage());
		assertTrue(AcapelaHelper.getTTs().refreshVoiceList().length == 0);
	}
}
