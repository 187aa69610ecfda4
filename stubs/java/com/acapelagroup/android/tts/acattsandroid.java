/*
 * STAND-IN for the vendor's text-to-speech engine SDK (com.acapelagroup.android.tts), which
 * cannot be had here. It has only the members that the app calls and makes no sound.
 *
 * Voice folder format: a voice is a folder inside one of the folders given to getVoicesList
 * whose name contains the voice's name in lower case (for example "alice_22k") and which holds
 * a file "voice.ini" with a line "name=<voice name>". speak() reports from a thread of its own,
 * paced by the speech rate: event 0 (text started), event 2 for each word (param1 its offset in
 * the text, param2 its length) and event 1 (text done, also after stop). After shutdown the
 * engine is released: load fails with -1 and speak speaks nothing. The licence is neither
 * checked nor rejected.
 */
package com.acapelagroup.android.tts;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class acattsandroid {

	public interface iTTSEventsCallback {
		void ttsevents(long type, long param1, long param2, long param3, long param4);
	}

	/** Time one word takes at the normal rate, 100. */
	private static final long WORD_MILLIS = 200;
	private static final Pattern WORD = Pattern.compile("\\S+");

	private volatile iTTSEventsCallback mCallback;
	private final List<String> mListed = new ArrayList<String>();
	private String mLoaded;
	private float mRate = 100;
	private long mTextId;
	private Speech mSpeech;
	private boolean mShutDown;

	public acattsandroid(iTTSEventsCallback callback) {
		mCallback = callback;
	}

	public void setLicense(long userId, long password, String license) {
	}

	public void setListener(iTTSEventsCallback callback) {
		mCallback = callback;
	}

	/**
	 * @return the names of the voices found in the given folders, sorted
	 */
	public synchronized String[] getVoicesList(String[] folders) {
		mListed.clear();
		for (String folder : folders) {
			File[] voiceFolders = new File(folder).listFiles();
			if (voiceFolders == null) {
				continue;
			}
			for (File voiceFolder : voiceFolders) {
				String name = readVoiceName(voiceFolder);
				if (name != null && voiceFolder.getName().toLowerCase().contains(name.toLowerCase())) {
					mListed.add(name);
				}
			}
		}
		Collections.sort(mListed);
		return mListed.toArray(new String[0]);
	}

	private static String readVoiceName(File voiceFolder) {
		try {
			for (String line : Files.readAllLines(new File(voiceFolder, "voice.ini").toPath(),
					StandardCharsets.UTF_8)) {
				if (line.startsWith("name=")) {
					return line.substring(5).trim();
				}
			}
		} catch (IOException e) {
			// not a voice folder
		}
		return null;
	}

	/**
	 * @return 0 when the voice was listed by the last getVoicesList, -2 otherwise, -1 after shutdown
	 */
	public synchronized int load(String voice) {
		if (mShutDown) {
			return -1;
		}
		if (!mListed.contains(voice)) {
			return -2;
		}
		mLoaded = voice;
		return 0;
	}

	public synchronized void setSpeechRate(float rate) {
		mRate = rate;
	}

	public int speak(String text) {
		stop();
		synchronized (this) {
			if (mLoaded == null) {
				return -1;
			}
			mSpeech = new Speech(++mTextId, text);
			mSpeech.start();
		}
		return 0;
	}

	public synchronized boolean isSpeaking() {
		return mSpeech != null && mSpeech.isAlive() && !mSpeech.paused;
	}

	public synchronized void pause() {
		if (mSpeech != null) {
			mSpeech.paused = true;
		}
	}

	public synchronized void resume() {
		if (mSpeech != null) {
			synchronized (mSpeech) {
				mSpeech.paused = false;
				mSpeech.notifyAll();
			}
		}
	}

	public void stop() {
		Speech speech;
		synchronized (this) {
			speech = mSpeech;
			mSpeech = null;
		}
		if (speech != null) {
			speech.interrupt();
			try {
				speech.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public void shutdown() {
		stop();
		synchronized (this) {
			mShutDown = true;
			mLoaded = null;
		}
	}

	/** Rates outside 50 to 400 are taken as the nearest end. */
	private synchronized long wordMillis() {
		float rate = Math.max(50f, Math.min(400f, mRate));
		return (long) (WORD_MILLIS * 100f / rate);
	}

	private final class Speech extends Thread {
		private final long mId;
		private final String mText;
		volatile boolean paused;

		Speech(long id, String text) {
			mId = id;
			mText = text;
		}

		@Override
		public void run() {
			event(0, mId, 0);
			try {
				Matcher word = WORD.matcher(mText);
				while (word.find()) {
					synchronized (this) {
						while (paused) {
							wait();
						}
					}
					event(2, word.start(), word.end() - word.start());
					Thread.sleep(wordMillis());
				}
			} catch (InterruptedException e) {
				// stopped
			}
			event(1, mId, 0);
		}

		private void event(long type, long param1, long param2) {
			iTTSEventsCallback callback = mCallback;
			if (callback != null) {
				callback.ttsevents(type, param1, param2, 0, 0);
			}
		}
	}
}
