/*
 * Drives the free-voice dialog from choosing Anna to the finished download. It then checks that
 * the evaluation voice is marked as consumed in memory, in the encrypted stored record, and in the
 * service's own record.
 */
package com.q3.sdtalkingwebandroid.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import com.q3.sdtalkingwebandroid.AppTestCase;
import com.q3.sdtalkingwebandroid.dto.DeviceData;
import com.q3.sdtalkingwebandroid.start.DeviceHost;
import com.q3.sdtalkingwebandroid.ui.activity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class DownloadFreeVoiceDialogTest extends AppTestCase {

	@Test
	public void theChosenFreeVoiceIsDownloadedAndRecordedAsTheEvaluationVoice() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Loads the service's device data first, so the dialog sees the device as it stands on the
		// service.
		deviceRecord();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		List<Boolean> finished = new ArrayList<Boolean>();
		DownloadFreeVoiceDialog dialog = new DownloadFreeVoiceDialog(host, voiceList(), finished::add, true);
		dialog.show();

		ListView list = dialog.findViewById(R.id.list_view);
		assertEquals(4, list.getAdapter().getCount());
		// Anna's row is looked up by name rather than assumed, so a change in list order does not
		// make the click hit another voice.
		int anna = dialog.getVoiceDatatoDisplay().indexOf(dialog.getVoiceDatatoDisplay().stream()
				.filter(voice -> voice.getVoiceName().equals("Anna")).findFirst().get());
		list.getAdapter().getView(anna, null, list).findViewById(R.id.btn_buy).performClick();
		// The download ends only when the test host finishes it; the test then waits for the
		// dialog's finish callback.
		waitFor(() -> {
			try {
				return DeviceHost.finishDownloads(context) == 1;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		waitFor(() -> !finished.isEmpty());

		assertEquals(List.of(true), finished);
		assertTrue(DeviceData.getDeviceData().isEvaluationVoiceConsumed());
		waitFor(() -> {
			try {
				return storedDeviceRecord().contains("\"IsEvaluationVoice\":true,\"VoiceName\":\"Anna\"");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// Reading the record back from the service shows the change was sent there too. The first
		// device entry has its flag set, and Anna is its first voice.
		JSONObject record = new JSONObject(deviceRecord()).getJSONArray("Result").getJSONObject(0);
		assertTrue(record.getBoolean("IsEvaluationVoiceConsumed"));
		assertEquals("Anna", record.getJSONArray("DeviceVoiceDetailList").getJSONObject(0).getString("VoiceName"));
	}
}
