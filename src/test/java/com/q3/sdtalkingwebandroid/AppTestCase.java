package com.q3.sdtalkingwebandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import com.android.vending.billing.StoreBillingService;
import com.q3.sdtalkingandroid.acapela.AcapelaHelper;
import com.q3.sdtalkingandroid.acapela.AcapelaListner;
import com.q3.sdtalkingandroid.security.VoiceInfoSecurity;
import com.q3.sdtalkingwebandroid.constants.ApplicationConstants;
import com.q3.sdtalkingwebandroid.dto.VoiceData;
import com.q3.sdtalkingwebandroid.io.FileReader;
import com.q3.sdtalkingwebandroid.network.WebServiceRequestManager;
import com.q3.sdtalkingwebandroid.network.WebServiceResponseManager;
import com.q3.sdtalkingwebandroid.start.DeviceHost;
import com.q3.sdtalkingwebandroid.utils.Helper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import voiceservice.VoiceService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the app's singletons start fresh in each test, and the device has its
 * external storage mounted and an ANDROID_ID.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static final String DEVICE_ID = "device-under-test";
	protected static final String SERVICE = "http://voices.example/VoiceService/VoiceService.svc/json/";

	protected VoiceService service;

	@Before
	public void resetDevice() throws Exception {
		resetSingletons();
		DeviceHost.prepare(RuntimeEnvironment.getApplication(), DEVICE_ID);
		service = VoiceService.start();
		service.reset();
		StoreBillingService.reset();
		Helper.clearDirectory(new File(ApplicationConstants.ACAPELA.VOICE_PATH_2), true);
	}

	/** The app's singletons start afresh, as in a new process. */
	protected static void resetSingletons() throws Exception {
		for (String singleton : new String[] { "com.q3.sdtalkingandroid.acapela.AcapelaHelper",
				"com.q3.sdtalkingandroid.preferences.SDTalkingPreference",
				"com.q3.sdtalkingwebandroid.dto.DeviceData",
				"com.q3.sdtalkingwebandroid.network.AppDownloadManager",
				"com.q3.sdtalkingwebandroid.components.SettingDialog",
				"com.q3.sdtalkingwebandroid.utils.MediaPlayUtil" }) {
			clearStatic(Class.forName(singleton), "mSelf");
		}
		clearStatic(Class.forName("com.q3.sdtalkingwebandroid.db.DatabaseHelper"), "mHelper");
	}

	private static void clearStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** The service's voice list, as the start reads it. */
	protected static ArrayList<VoiceData> voiceList() throws Exception {
		WebServiceResponseManager response = new WebServiceResponseManager();
		response.handleVoiceDataResponse(WebServiceRequestManager.postMethod(SERVICE + "GetVoiceList",
				new JSONObject().put("Data", "").put("Ticket", "").toString()));
		return new ArrayList<VoiceData>(response.getAcapelaVoiceDetails());
	}

	/** The service's record of this device, applied and persisted as the start does. */
	protected static String deviceRecord() throws Exception {
		JSONObject device = new JSONObject().put("DeviceTypeID", 2).put("DeviceUniqueID", DEVICE_ID);
		String record = WebServiceRequestManager.postMethod(SERVICE + "GetDeviceVoiceDetail",
				new JSONObject().put("Data", device).put("Ticket", "").toString());
		WebServiceResponseManager response = new WebServiceResponseManager();
		response.handleDeviceDataResponse(record);
		response.persistResponse(1, record);
		waitFor(() -> new File(RuntimeEnvironment.getApplication().getFilesDir(),
				"WebServiceDeviceResponseData").exists());
		return record;
	}

	/** Records a voice for this device on the service, as the app's download record does. */
	protected static void recordOnService(String voiceName, boolean evaluation) throws Exception {
		JSONObject voice = new JSONObject().put("DeviceTypeID", 2).put("DeviceUniqueID", DEVICE_ID)
				.put("IsEvaluationVoice", evaluation).put("VoiceName", voiceName);
		WebServiceRequestManager.postMethod(SERVICE + "SaveDeviceVoiceDetail",
				new JSONObject().put("Data", voice).put("Ticket", "").toString());
	}

	/** The device record the app keeps encrypted in its internal storage, decrypted. */
	protected static String storedDeviceRecord() throws Exception {
		return VoiceInfoSecurity.decryptData(new FileReader("WebServiceDeviceResponseData")
				.readFileFromInternalStorage());
	}

	/** Starts the engine as the app's start does, and waits until the voice is loaded. */
	protected static void startEngine(String expectedVoice) {
		AcapelaHelper.getTTs().initTTS(new AcapelaListner() {
			public void ttsevents(long type, long p1, long p2, long p3, long p4) {
			}

			public void onVoiceLoadedSuccessfully() {
			}

			public void onVoiceNotFound() {
			}

			public void onVoiceLoadFailure(int status) {
			}

			public void onTTSPaused() {
			}

			public void onTTSResumed() {
			}
		});
		waitFor(() -> expectedVoice.equals(AcapelaHelper.getTTs().getCurrentVoice()));
	}

	/** The message of the latest alert dialog, once one other than a progress dialog shows. */
	protected static String alertMessage() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Puts a voice folder, in the engine's format, into the device's voice folder. */
	protected static void installVoice(String voiceName) throws IOException {
		File folder = new File(ApplicationConstants.ACAPELA.VOICE_PATH_2,
				voiceName.toLowerCase() + "_22k");
		folder.mkdirs();
		Files.write(new File(folder, "voice.ini").toPath(),
				("name=" + voiceName + "\n").getBytes(StandardCharsets.UTF_8));
	}

	/** Runs the main looper, and lets other threads work, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
