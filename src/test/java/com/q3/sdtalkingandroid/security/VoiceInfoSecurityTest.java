/*
 * Checks three things about the device record. It is stored encrypted, the response file reader
 * returns it exactly as the service sent it, and adding a voice rewrites the stored record without
 * losing the voices already in it.
 */
package com.q3.sdtalkingandroid.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.q3.sdtalkingwebandroid.AppTestCase;
import com.q3.sdtalkingwebandroid.asynctasks.WebServiceRequestAsync;
import com.q3.sdtalkingwebandroid.asynctasks.WebServiceResponseFileReaderAsync;
import com.q3.sdtalkingwebandroid.dto.DeviceVoiceDetails;
import com.q3.sdtalkingwebandroid.io.FileReader;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class VoiceInfoSecurityTest extends AppTestCase {

	@Test
	public void theDeviceRecordIsKeptEncryptedAndReadsBackWithAddedVoices() throws Exception {
		recordOnService("Anna", true);
		String record = deviceRecord();
		// The service record names Anna, so finding no plain "Anna" in the file shows the record
		// was not written as readable text.
		assertFalse(new FileReader("WebServiceDeviceResponseData").readFileFromInternalStorage().contains("Anna"));

		List<String> read = new ArrayList<String>();
		new WebServiceResponseFileReaderAsync("WebServiceDeviceResponseData", 1,
				new WebServiceRequestAsync.WebServiceRequestDataAsyncCallback() {
					public void onWebServiceRequestDataPreExecute(int requestCode) {
					}

					public void onWebServiceRequestDataPostExecute(int requestCode, String response) {
						read.add(response);
					}
				}).execute();
		// The callback arrives asynchronously; waitFor idles the main looper until it has filled
		// the list.
		waitFor(() -> !read.isEmpty());
		assertEquals(record, read.get(0));

		DeviceVoiceDetails bought = new DeviceVoiceDetails();
		bought.setVoiceName("Claire");
		VoiceInfoSecurity.addVoice(bought);
		// addVoice updates the file asynchronously, so the test polls the decrypted record. Anna
		// still being there afterwards shows the new voice was added to the list rather than
		// replacing it.
		waitFor(() -> {
			try {
				return storedDeviceRecord().contains("Claire");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertTrue(storedDeviceRecord().contains("Anna"));
	}
}
