/*
 * Unpacks the bundled voice archive into the voice folder, checks that the task reports a single
 * success, and then checks that the engine loads Anna from the unpacked files.
 */
package com.q3.sdtalkingwebandroid.asynctasks;

import static org.junit.Assert.assertEquals;

import com.q3.sdtalkingwebandroid.AppTestCase;
import com.q3.sdtalkingwebandroid.constants.ApplicationConstants;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class UnzipFileAsyncFromAssestsTest extends AppTestCase {

	@Test
	public void theBundledVoiceUnpacksIntoAVoiceTheEngineLoads() {
		List<Boolean> unpacked = new ArrayList<Boolean>();
		new UnzipFileAsyncFromAssests(new UnzipFileAsync.UnzipAsyncCallbacks() {
			public void onUnzipPreExecute() {
			}

			public void onUnzipPostExecute(boolean isSuccess) {
				unpacked.add(isSuccess);
			}
		}).execute("", ApplicationConstants.ACAPELA.VOICE_PATH_2 + "/");
		waitFor(() -> !unpacked.isEmpty());

		// Comparing with a one-element list also proves the callback fired exactly once.
		assertEquals(List.of(true), unpacked);
		startEngine("Anna");
	}
}
