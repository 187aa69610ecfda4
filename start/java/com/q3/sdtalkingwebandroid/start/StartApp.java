/*
 * The app's start in its host here, Robolectric: starts the voice service stand-in, does the
 * device's part, starts the main screen from the launcher intent, lets the start run and writes
 * a PNG of the screen to target/start-screen.png. Run it with the README's start command.
 */
package com.q3.sdtalkingwebandroid.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.q3.sdtalkingwebandroid.ui.activity.SuperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import voiceservice.VoiceService;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		VoiceService service = VoiceService.start();
		DeviceHost.prepare(app, "this-device");
		for (String sample : service.sampleUrls()) {
			DeviceHost.knowSample(sample);
		}
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, SuperActivity.class);
		SuperActivity activity = Robolectric.buildActivity(SuperActivity.class, launcher).setup().get();
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			DeviceHost.finishDownloads(app);
			Thread.sleep(50);
		}

		View screen = activity.getWindow().getDecorView();
		Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(png));
		File file = new File("target", "start-screen.png");
		try (OutputStream out = new FileOutputStream(file)) {
			png.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The screen is in " + file.getAbsolutePath());
	}
}
