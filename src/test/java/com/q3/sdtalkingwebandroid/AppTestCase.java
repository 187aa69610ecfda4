package com.q3.sdtalkingwebandroid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.q3.sdtalkingwebandroid.application.TalkingWebApplication;
import com.q3.sdtalkingwebandroid.constants.ApplicationConstants;
import com.q3.sdtalkingwebandroid.utils.Helper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the app's singletons start fresh in each test, and the device has its
 * external storage mounted and an ANDROID_ID.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static final String DEVICE_ID = "device-under-test";

	@Before
	public void resetDevice() throws Exception {
		for (String singleton : new String[] { "com.q3.sdtalkingandroid.acapela.AcapelaHelper",
				"com.q3.sdtalkingandroid.preferences.SDTalkingPreference",
				"com.q3.sdtalkingwebandroid.dto.DeviceData",
				"com.q3.sdtalkingwebandroid.network.AppDownloadManager",
				"com.q3.sdtalkingwebandroid.components.SettingDialog",
				"com.q3.sdtalkingwebandroid.utils.MediaPlayUtil" }) {
			clearStatic(Class.forName(singleton), "mSelf");
		}
		clearStatic(Class.forName("com.q3.sdtalkingwebandroid.db.DatabaseHelper"), "mHelper");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Settings.Secure.putString(TalkingWebApplication.getAppContext().getContentResolver(),
				Settings.Secure.ANDROID_ID, DEVICE_ID);
		Helper.clearDirectory(new File(ApplicationConstants.ACAPELA.VOICE_PATH_2), true);
	}

	private static void clearStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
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
