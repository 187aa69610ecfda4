/*
 * Wraps one shared Acapela speech engine: initTTS creates the engine, registers a call-state
 * listener and loads the voice list from one directory. It then picks the saved or first voice and
 * loads it. Loads run on a Handler after a delay, and their outcome goes back through the
 * AcapelaListner passed to initTTS. mTts, mListener and mCurrentVoice are shared by all methods,
 * so getTTs().initTTS must run before play, pause or resume. play relies on mCurrentVoice having
 * been set by a finished load.
 */
package com.q3.sdtalkingandroid.acapela;

import android.content.Context;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.acapelagroup.android.tts.acattsandroid;
import com.q3.sdtalkingandroid.preferences.SDTalkingPreference;
import com.q3.sdtalkingwebandroid.application.TalkingWebApplication;
import com.q3.sdtalkingwebandroid.constants.ApplicationConstants;
import com.q3.sdtalkingwebandroid.utils.Helper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

public final class AcapelaHelper {
	private static AcapelaHelper mSelf;
	acattsandroid mTts;
	/**
	 * Milliseconds that load waits after stopping speech before the engine loads the new voice.
	 */
	private static final int mDelay = 400;
	private String[] mVoiceList;
	/**
	 * Name of the last voice the engine loaded, or "none" after a load returned -2; null until the
	 * first load finishes.
	 */
	String mCurrentVoice;
	private String mTextToSpeak;
	private AcapelaListner mListener;
	private Handler mHandler;

	public void initTTS(AcapelaListner listener) {
		try {
			mListener = listener;
			// The engine is created once, and again after shutDown. Later calls only swap the
			// listener, reload the voice list and register the call listener again.
			if (mTts == null) {
				mTts = new acattsandroid(mListener);
				mTts.setLicense(
						0L,
						0L,
						"YOUR_ACAPELA_LICENSE");
			}
			// Needs mTts, so it must come after the engine is created above.
			loadVoiceList();
			mTts.setListener(mListener);
			final TelephonyManager tm = (TelephonyManager) TalkingWebApplication
					.getAppContext().getSystemService(
							Context.TELEPHONY_SERVICE);

			// Unregistered again in shutDown with LISTEN_NONE.
			tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		} catch (final Exception e) {
			Helper.printStackTrace(e);
		}
	}

	/**
	 * Prefers the voice saved in preferences, matched case-insensitively, so a saved "alice" loads
	 * the list entry "Alice"; otherwise loads the first entry. A null or empty list only reports
	 * onVoiceNotFound.
	 */
	public void loadVoiceList() {
		try {
			getVoiceListFromAcapela();
			if (mVoiceList != null && mVoiceList.length > 0) {
				final String savedVoice = SDTalkingPreference.getPref()
						.getSelectedVoiceName();
				boolean isSavedVoiceloaded = false;
				if (!TextUtils.isEmpty(savedVoice)) {
					for (final String voiceName : mVoiceList) {
						if (savedVoice.equalsIgnoreCase(voiceName)) {
							load(voiceName);
							isSavedVoiceloaded = true;
							break;
						}
					}
				}
				if (!isSavedVoiceloaded) {
					load(mVoiceList[0]);
				}
			} else {
				mListener.onVoiceNotFound();
			}
		} catch (final Exception e) {
			Helper.printStackTrace(e);
		}
	}

	private void getVoiceListFromAcapela() {
		final String[] voiceDirPaths = new String[] { ApplicationConstants.ACAPELA.VOICE_PATH_2 };
		// A null result is treated like an empty list by loadVoiceList.
		mVoiceList = mTts.getVoicesList(voiceDirPaths);
	}

	/**
	 * Rescans the directory without loading any voice.
	 */
	public String[] refreshVoiceList() {
		getVoiceListFromAcapela();
		return mVoiceList;
	}

	public void setLisner(AcapelaListner listener) {
		this.mListener = listener;
		this.mTts.setListener(listener);
	}

	private PhoneStateListener mPhoneListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Ringing pauses speech and going idle resumes it; off-hook leaves it as it is.
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				resume();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				pause();
				break;
			default:
				break;
			}
		}
	};

	private AcapelaHelper() {
	}

	/**
	 * Only creation is synchronized; the instance's own fields are not guarded.
	 */
	public static synchronized AcapelaHelper getTTs() {
		if (mSelf == null) {
			mSelf = new AcapelaHelper();
		}
		return mSelf;

	}

	public void play(final String text) {
		try {
			// "none" is set when the engine found no voice, so the listener is told instead of
			// speaking. Null or empty text is ignored silently.
			if (!mCurrentVoice.equalsIgnoreCase("none")) {
				if (text != null && !"".equalsIgnoreCase(text)) {
					mTextToSpeak = text;
					mTts.speak(mTextToSpeak);
				}
			} else {
				if (mListener != null) {
					mListener.onVoiceNotFound();
				}
			}
		} catch (final Exception e) {
			Helper.printStackTrace(e);
		}
	}

	public boolean isAcapelaVoicePlaying() {
		try {
			return mTts.isSpeaking();
		} catch (Exception ex) {
			Helper.printStackTrace(ex);
		}
		return false;
	}

	/**
	 * Pauses and notifies only while speaking, unlike onActivityPause, which pauses without checks
	 * or notification.
	 */
	public void pause() {
		try {
			if (mTts.isSpeaking()) {
				mTts.pause();
				mListener.onTTSPaused();
			}
		} catch (final Exception e) {
			Helper.printStackTrace(e);
		}
	}

	public void onActivityPause() {
		mTts.pause();
	}

	public void onActivityResumed() {
		mTts.resume();
	}

	public void stop() {
		try {
			mTts.stop();
		} catch (final Exception e) {
			Helper.printStackTrace(e);
		}
	}

	public void shutDown() {
		try {
			mTts.shutdown();
			// Cleared so a later initTTS builds a fresh engine.
			mTts = null;
			final TelephonyManager tm = (TelephonyManager) TalkingWebApplication
					.getAppContext().getSystemService(
							Context.TELEPHONY_SERVICE);
			tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
		} catch (final Exception e) {
			Helper.printStackTrace(e);
		}
	}

	public void setSpeechRate(float speechRate) {

		try {
			mTts.setSpeechRate(speechRate);
		} catch (final Exception e) {
			Helper.printStackTrace(e);
		}
	}

	/**
	 * Notifies onTTSResumed every time, even when nothing was paused.
	 */
	public void resume() {
		try {
			mTts.resume();
			mListener.onTTSResumed();
		} catch (final Exception e) {
			Helper.printStackTrace(e);
		}
	}

	public String[] getVoicesList() {
		return mVoiceList;
	}

	/**
	 * Returns before the voice is loaded: getCurrentVoice keeps the old name until LoadVoice runs
	 * 400 ms later. The Handler is created on the first calling thread, which therefore needs a
	 * Looper.
	 */
	public void load(final String voiceName) {
		try {
			mTts.stop();
			if (mHandler == null) {
				mHandler = new Handler();
			}
			mHandler.postDelayed(new LoadVoice(voiceName), mDelay);

		} catch (final Exception e) {
			Helper.printStackTrace(e);
		}
	}

	public String getCurrentVoice() {
		return mCurrentVoice;
	}

	private class LoadVoice implements Runnable {

		private String mVoice;

		@Override
		public void run() {

			try {
				int status = mTts.load(mVoice);
				// 0: voice loaded, -2: no voice found
				switch (status) {
				case 0:
					mCurrentVoice = mVoice;
					voiceLoadedSuccessfully();
					break;
				case -2:
					mCurrentVoice = "none";
					voiceNotFound();
					break;
				// Any other status keeps mCurrentVoice unchanged and reports the code.
				default:
					voiceLoadFailed(status);
				}
			} catch (final Exception e) {
				Helper.printStackTrace(e);
			}

		}

		public LoadVoice(String voice) {
			mVoice = voice;
		}

	}

	void voiceLoadedSuccessfully() {
		if (mListener != null) {
			mListener.onVoiceLoadedSuccessfully();
		}
	}

	void voiceNotFound() {
		if (mListener != null) {
			mListener.onVoiceNotFound();
		}
	}

	/**
	 * The status is logged only when a listener is set.
	 */
	void voiceLoadFailed(int status) {
		if (mListener != null) {
			Log.e(getClass().getName(), "Error in loading the voice status: "
					+ status);
			mListener.onVoiceLoadFailure(status);
		}
	}

	/**
	 * True when the voice directory holds a subdirectory whose name contains the current voice
	 * name, case-insensitively; voice "Alice" matches a folder "alice_hq". Plain files never
	 * count.
	 */
	public boolean isCurrentVoicePresentOnSDCard() {

		final String mSelectedVoiceName = getCurrentVoice();
		final File file = new File(ApplicationConstants.ACAPELA.VOICE_PATH_2);
		if (file.exists() && file.isDirectory()) {
			final String[] filteredsubFiles = file.list(new FilenameFilter() {

				@Override
				public boolean accept(final File sourceDir, final String subFileName) {

					final File subFile = new File(ApplicationConstants.ACAPELA.VOICE_PATH_2 + File.separator
							+ subFileName);
					return subFile.isDirectory() && subFileName.toLowerCase(Locale.ENGLISH).contains(
							mSelectedVoiceName.toLowerCase(Locale.ENGLISH));
				}
			});
			return filteredsubFiles.length > 0;
		}

		return false;

	}

}
