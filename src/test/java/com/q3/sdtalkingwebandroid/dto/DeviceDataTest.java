/*
 * Checks which voices the device record lets be downloaded free, depending on how old the seeded
 * evaluation is. Each test seeds an evaluation start on the test service, records a bought voice
 * there, builds the device record and then reads DeviceData. The second test also installs voice
 * files and clears the data of voices the record no longer allows.
 */
package com.q3.sdtalkingwebandroid.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.q3.sdtalkingandroid.security.VoiceInfoSecurity;
import com.q3.sdtalkingwebandroid.AppTestCase;
import com.q3.sdtalkingwebandroid.constants.ApplicationConstants;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import voiceservice.VoiceService;

public class DeviceDataTest extends AppTestCase {

	/**
	 * One day in milliseconds, so start times can be set whole days before now.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Test
	public void aFreshEvaluationVoiceAndBoughtVoicesMayBeDownloadedOthersNot() throws Exception {
		// One day short of the evaluation length, so the evaluation is still running.
		service.seedEvaluation(DEVICE_ID, "Anna", System.currentTimeMillis() - (VoiceService.EVALUATION_DAYS - 1) * DAY);
		recordOnService("Claire", false);
		deviceRecord();

		DeviceData device = DeviceData.getDeviceData();
		assertFalse(device.isIsEvaluationVoiceExpired());
		// Seeded as "Anna" but asked for as "anna", and still allowed.
		assertTrue(device.isAllowFreeDownloadForVoice("anna"));
		assertTrue(device.isAllowFreeDownloadForVoice("Claire"));
		assertFalse(device.isAllowFreeDownloadForVoice("Oliver"));
		// A null name is refused rather than throwing.
		assertFalse(device.isAllowFreeDownloadForVoice(null));
	}

	@Test
	public void anExpiredEvaluationVoiceMayNotBeDownloadedAndItsDataIsCleared() throws Exception {
		// One day past the evaluation length, so the evaluation has run out.
		service.seedEvaluation(DEVICE_ID, "Anna", System.currentTimeMillis() - (VoiceService.EVALUATION_DAYS + 1) * DAY);
		recordOnService("Claire", false);
		installVoice("Anna");
		installVoice("Claire");
		deviceRecord();

		DeviceData device = DeviceData.getDeviceData();
		assertTrue(device.isIsEvaluationVoiceExpired());
		assertFalse(device.isAllowFreeDownloadForVoice("Anna"));
		assertTrue(device.isAllowFreeDownloadForVoice("Claire"));
		// After clearing, the voice folder holds only the bought voice's files; the expired
		// evaluation voice's folder is gone.
		VoiceInfoSecurity.clearPiratedData();
		List<String> left = Arrays.asList(new File(ApplicationConstants.ACAPELA.VOICE_PATH_2).list());
		assertEquals(List.of("claire_22k"), left);
	}
}
