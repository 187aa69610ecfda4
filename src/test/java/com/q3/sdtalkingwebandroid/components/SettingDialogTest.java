/*
 * Exercises the voice settings opened from the reader, working through the popup and the
 * change-voice list. The fixture gives the device Anna as its installed evaluation voice and
 * Claire as bought but missing, and leaves Lukas and Oliver unowned. The helpers find a voice by
 * its name's index in the dialog's list, and each row view is rebuilt from the adapter so it
 * reflects the current data. Downloads, alerts and sample playback complete only through the test
 * host and the Robolectric shadows, so each step is polled with waitFor.
 */
package com.q3.sdtalkingwebandroid.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;
import com.q3.sdtalkingandroid.acapela.AcapelaHelper;
import com.q3.sdtalkingandroid.preferences.SDTalkingPreference;
import com.q3.sdtalkingwebandroid.AppTestCase;
import com.q3.sdtalkingwebandroid.dto.DeviceData;
import com.q3.sdtalkingwebandroid.dto.VoiceData;
import com.q3.sdtalkingwebandroid.network.AppDownloadManager;
import com.q3.sdtalkingwebandroid.start.DeviceHost;
import com.q3.sdtalkingwebandroid.ui.activity.R;
import com.q3.sdtalkingwebandroid.ui.activity.ReaderActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class SettingDialogTest extends AppTestCase {

	private Context context;
	private ArrayList<VoiceData> voices;
	private ReaderActivity reader;
	private SettingDialog dialog;

	/** The device took Anna as its evaluation voice and bought Claire, which it lacks. */
	@Before
	public void openTheSettingsFromTheReader() throws Exception {
		context = RuntimeEnvironment.getApplication();
		recordOnService("Anna", true);
		recordOnService("Claire", false);
		installVoice("Anna");
		deviceRecord();
		startEngine("Anna");
		voices = voiceList();
		Intent intent = new Intent(context, ReaderActivity.class).putExtra("SELECTED_TEXT", "Hello there")
				.putParcelableArrayListExtra("voice_list", voices);
		reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
		reader.findViewById(R.id.imgbtn_settings).performClick();
		// Because singletons are cleared before each test, this returns the instance the settings
		// click just created.
		dialog = SettingDialog.getSettingDialog(null);
		popup().findViewById(R.id.btn_changeVoice).performClick();
	}

	private View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * The names come in list order, so an index here is also a position in the adapter and in
	 * getmVoiceList.
	 */
	private List<String> shown() {
		List<String> names = new ArrayList<String>();
		for (VoiceData voice : dialog.getmVoiceList()) {
			names.add(voice.getVoiceName());
		}
		return names;
	}

	private VoiceData voice(String name) {
		return dialog.getmVoiceList().get(shown().indexOf(name));
	}

	/**
	 * Building a fresh view each time shows the row's current state rather than a stale one.
	 */
	private View row(String name) {
		ListView list = dialog.getmListView();
		return list.getAdapter().getView(shown().indexOf(name), null, list);
	}

	private void waitForStatus(String name, int status) {
		// The status is held as text, so the wait compares it with the string resource and not
		// with the resource id.
		waitFor(() -> context.getString(status).equals(voice(name).getStatus()));
	}

	private void finishDownload() {
		waitFor(() -> {
			try {
				return DeviceHost.finishDownloads(context) == 1;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	private static void answerAlert(int button) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Resetting means the next answerAlert or alertMessage waits for a new dialog instead of
		// finding this one again.
		ShadowAlertDialog.reset();
	}

	@Test
	public void changesVolumeAndRateAndListsTheServiceVoicesSortedAsChosen() {
		SeekBar rate = popup().findViewById(R.id.seek_rate);
		rate.setProgress(6);
		// setProgress alone does not call onStopTrackingTouch, so the test calls it to have the
		// rate saved.
		dialog.onStopTrackingTouch(rate);
		assertEquals(6, SDTalkingPreference.getPref().getSpeechRate());
		assertEquals("75%", ((TextView) popup().findViewById(R.id.txt_rate_value)).getText().toString());
		SeekBar volume = popup().findViewById(R.id.seek_volume);
		volume.setProgress(3);
		assertEquals(3, ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
				.getStreamVolume(AudioManager.STREAM_MUSIC));

		// The default order is by voice name. Sorting by language then places Oliver before Lukas
		// and saves the choice as a preference.
		assertEquals(List.of("Anna", "Claire", "Lukas", "Oliver"), shown());
		assertEquals("Claire (Français)",
				((TextView) row("Claire").findViewById(R.id.txt_voiceName)).getText().toString());
		// Anna is installed and is the engine's voice, so the list marks it available and
		// selected.
		assertEquals(context.getString(R.string.Available), voice("Anna").getStatus());
		assertTrue(voice("Anna").isSelected());
		popup().findViewById(R.id.btn_sort_by_language).performClick();
		assertEquals(List.of("Anna", "Claire", "Oliver", "Lukas"), shown());
		assertEquals("Voice_Language_Name", SDTalkingPreference.getPref().getSelectedSortingPattern());
		assertTrue(popup().findViewById(R.id.btn_sort_by_language).isSelected());
	}

	@Test
	public void downloadsAVoiceTheDeviceMayHaveWithProgressAndSelectsIt() {
		// Claire is recorded as bought but is not on the device, so its button offers a download
		// rather than a purchase.
		assertEquals(context.getString(R.string.download),
				((TextView) row("Claire").findViewById(R.id.btn_buy)).getText().toString());
		row("Claire").findViewById(R.id.btn_buy).performClick();
		waitForStatus("Claire", R.string.Downloading);
		DownloadManager.Request request = shadowOf((DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(1);
		// The progress is worked out from the shadow request: 80 of 200 bytes gives 40, shown as
		// "40%".
		shadowOf(request).setTotalSize(200);
		shadowOf(request).setBytesSoFar(80);
		waitFor(() -> voice("Claire").getDownloadProgressValue() == 40);
		assertEquals("40%", ((TextView) row("Claire").findViewById(R.id.voice_progress_value)).getText().toString());

		finishDownload();
		waitForStatus("Claire", R.string.Available);
		ListView list = dialog.getmListView();
		int position = shown().indexOf("Claire");
		// Clicking an available row selects that voice, loads it into the engine and stores it as
		// the preference; speaking then plays the reader's text with it.
		list.performItemClick(row("Claire"), position, 0);
		waitFor(() -> "Claire".equals(AcapelaHelper.getTTs().getCurrentVoice()));
		assertEquals("Claire", SDTalkingPreference.getPref().getSelectedVoiceName());
		reader.findViewById(R.id.btn_speak).performClick();
		waitFor(() -> AcapelaHelper.getTTs().isAcapelaVoicePlaying());
	}

	@Test
	public void aDownloadCanBeCancelled() {
		row("Claire").findViewById(R.id.btn_buy).performClick();
		waitForStatus("Claire", R.string.Downloading);
		// Cancelling clears the status to empty and leaves no running download and no queued
		// request.
		row("Claire").findViewById(R.id.img_close).performClick();
		assertEquals("", voice("Claire").getStatus());
		assertFalse(AppDownloadManager.getAppDownloadManager().isDownloadRunning());
		assertEquals(0, shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE))
				.getRequestCount());
	}

	@Test
	public void aVoiceThatIsNotPaidForIsNeitherDownloadedNorRecorded() throws Exception {
		// Oliver is not bought, so confirming the purchase prompt gets a failure from the store.
		row("Oliver").findViewById(R.id.btn_buy).performClick();
		answerAlert(DialogInterface.BUTTON_POSITIVE);
		assertEquals(context.getString(R.string.voice_purchase_failed_please_try_later), alertMessage());

		// A failed purchase leaves no trace in device data, in the stored record, on the service
		// or in the download queue.
		assertFalse(DeviceData.getDeviceData().getAllDeviceVoices().contains("Oliver"));
		assertFalse(storedDeviceRecord().contains("Oliver"));
		assertFalse(deviceRecord().contains("Oliver"));
		assertEquals(0, shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE))
				.getRequestCount());
	}

	@Test
	public void aVoiceTheStoreReportsBoughtIsDownloadedAndRecorded() throws Exception {
		// The store is told the product "oliver" is owned. Confirming the purchase then brings the
		// already-purchased alert, and confirming that starts the download.
		StoreBillingService.markBought("oliver");
		row("Oliver").findViewById(R.id.btn_buy).performClick();
		answerAlert(DialogInterface.BUTTON_POSITIVE);
		assertEquals(context.getString(R.string.voice_is_already_purchased_downloading_voice_), alertMessage());
		answerAlert(DialogInterface.BUTTON_POSITIVE);
		finishDownload();
		waitForStatus("Oliver", R.string.Available);

		assertTrue(DeviceData.getDeviceData().getDevicePurchasedVoices().contains("Oliver"));
		waitFor(() -> {
			try {
				return storedDeviceRecord().contains("Oliver") && deviceRecord().contains("Oliver");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void aSamplePlaysAndItsIconToggles() throws Exception {
		// Registering the sample URL with the test host lets the player reach it; while it plays,
		// the icon switches to the close image.
		DeviceHost.knowSample(voice("Lukas").getSpeakerVoiceUrl());
		row("Lukas").findViewById(R.id.speaker_imageView).performClick();
		waitFor(() -> voice("Lukas").isPlaying());
		assertEquals(R.drawable.btn_speaker_close, shadowOf(((ImageView) row("Lukas")
				.findViewById(R.id.speaker_imageView)).getDrawable()).getCreatedFromResId());
		// Idling the main looper for a second lets the sample end, after which the voice is no
		// longer playing and the normal icon returns.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(voice("Lukas").isPlaying());
		assertEquals(R.drawable.btn_speaker_selector, shadowOf(((ImageView) row("Lukas")
				.findViewById(R.id.speaker_imageView)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void withoutNetworkABuyEndsWithTheNetworkMessage() {
		DeviceHost.setNetwork(context, false);
		row("Claire").findViewById(R.id.btn_buy).performClick();
		assertEquals(context.getString(R.string.talking_Web_requires_an_Internet_connection), alertMessage());
		// The status may be null or empty; String.valueOf plus replace treats both as the
		// unchanged state.
		assertEquals("", String.valueOf(voice("Claire").getStatus()).replace("null", ""));
	}
}
