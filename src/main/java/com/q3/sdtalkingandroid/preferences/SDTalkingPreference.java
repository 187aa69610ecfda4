/*
 * Stores reader display settings, speech settings, purchase flags and cached-response flags in one
 * private SharedPreferences file named after the app_name string resource, through a lazily
 * created singleton. Each getter returns a fixed default until its key has been written, and each
 * setter writes one key and commits before returning. Callers reach the instance through
 * getPref(); the first call needs TalkingWebApplication.getAppContext() to be available.
 */
package com.q3.sdtalkingandroid.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Typeface;

import com.q3.sdtalkingwebandroid.application.TalkingWebApplication;
import com.q3.sdtalkingwebandroid.constants.ApplicationConstants;
import com.q3.sdtalkingwebandroid.ui.activity.R;

public final class SDTalkingPreference {

	/**
	 * Single shared instance, created on the first getPref() call and reused for the rest of the
	 * process.
	 */
	private static SDTalkingPreference mSelf;
	/**
	 * Backing store; every key is a string literal written out in both its getter and its setter,
	 * so the two must be changed together or stored values stop being found.
	 */
	private SharedPreferences mPreferences;

	private SDTalkingPreference() {
		// The file name is read from the app_name resource, so changing that string points the
		// class at a different, empty file and every setting falls back to its default.
		mPreferences = TalkingWebApplication.getAppContext()
				.getSharedPreferences(
						TalkingWebApplication.getAppContext().getResources()
								.getString(R.string.app_name), Context.MODE_PRIVATE);

	}

	/**
	 * @return PreferenceSingleton
	 */
	public static synchronized SDTalkingPreference getPref() {
		// The method is synchronized so two threads cannot both see null here and build two
		// instances.
		if (mSelf == null) {
			mSelf = new SDTalkingPreference();
		}
		return mSelf;
	}

	public int getSpeechRate() {
		// Returns 4 until setSpeechRate has stored a value.
		return mPreferences
				.getInt("speech_rate", 4);
	}

	public void setSpeechRate(int speechRate) {
		Editor editor = mPreferences.edit();
		editor.putInt("speech_rate", speechRate);
		// commit() writes to disk synchronously on the calling thread and returns a success flag
		// that is not checked; every setter below follows the same pattern.
		editor.commit();
	}

	public String getTypefaceName() {
		// The default is looked up from resources on each call and is never stored, so it follows
		// the font_sans_serif resource until a name is saved.
		String defaultTypefaceName = TalkingWebApplication.getAppContext()
				.getString(R.string.font_sans_serif);
		return mPreferences.getString(
				"typeface_name",
				defaultTypefaceName);
	}

	public void setTypeFaceName(String typeFaceName) {
		Editor editor = mPreferences.edit();
		editor.putString("typeface_name",
				typeFaceName);
		editor.commit();
	}

	public int getTypefaceStyle() {
		// Typeface.NORMAL is used until a style is saved; stored values are Typeface style
		// constants.
		int defaultTypefaceStyle = Typeface.NORMAL;
		return mPreferences.getInt(
				"typeface_style",
				defaultTypefaceStyle);
	}

	public void setTypefaceStyle(int typeFaceStyle) {
		Editor editor = mPreferences.edit();
		editor.putInt("typeface_style",
				typeFaceStyle);
		editor.commit();
	}

	public int getWordSpace() {
		return mPreferences.getInt("word_space",
				1);
	}

	public void setWordSpace(int wordSpace) {
		Editor editor = mPreferences.edit();
		editor.putInt("word_space", wordSpace);
		editor.commit();
	}

	public float getLineSpace() {
		// Stored with putFloat in setLineSpace; reading the key as any other type would throw
		// ClassCastException.
		return mPreferences.getFloat("line_space",
				0.5f);
	}

	public void setLineSpace(float lineSpace) {
		Editor editor = mPreferences.edit();
		editor.putFloat("line_space", lineSpace);
		editor.commit();
	}

	public float getFontSize() {
		return mPreferences.getFloat("font_size",
				16f);
	}

	public void setFontSize(float fontSize) {
		Editor editor = mPreferences.edit();
		editor.putFloat("font_size", fontSize);
		editor.commit();
	}

	public int getTextColor() {
		// Colors are stored as packed ARGB ints, defaulting to Color.BLACK for text and
		// Color.WHITE for the background.
		return mPreferences.getInt("text_color",
				Color.BLACK);
	}

	public void setTextColor(int textColor) {
		Editor editor = mPreferences.edit();
		editor.putInt("text_color", textColor);
		editor.commit();
	}

	public int getBackgroundColor() {
		return mPreferences.getInt(
				"background_color", Color.WHITE);
	}

	public void setBackgroundColor(int backgroundColor) {
		Editor editor = mPreferences.edit();
		editor.putInt("background_color",
				backgroundColor);
		editor.commit();
	}

	public int getHighlightColor() {
		// The default comes from ApplicationConstants rather than a literal.
		return mPreferences.getInt(
				"highlight_color",
				ApplicationConstants.PREF_KEYS.DEFAULT_HIGHLIGHT_COLOR);
	}

	public void setHighlightColor(int highlightColor) {
		Editor editor = mPreferences.edit();
		editor.putInt("highlight_color",
				highlightColor);
		editor.commit();
	}

	public String getLanguageCode() {
		// Returns an empty string, not null, until a code is saved, so callers must test for
		// emptiness.
		return mPreferences
				.getString("language_code", "");
	}

	public void setLanguageCode(String languageCode) {
		Editor editor = mPreferences.edit();
		editor.putString("language_code",
				languageCode);
		editor.commit();
	}

	public void saveLastTabID(int tabId) {
		Editor editor = mPreferences.edit();
		editor.putInt("last_tab", tabId);
		editor.commit();
	}

	public int getLastTabId() {
		// Returns -1 until saveLastTabID has run once.
		return mPreferences.getInt("last_tab", -1);
	}

	public void saveSelectedVoiceName(String selectedVoiceName) {
		Editor editor = mPreferences.edit();
		// getSelectedVoiceName reads the same "Selcted_Voice" key with identical spelling; both
		// must change together.
		editor.putString("Selcted_Voice",
				selectedVoiceName);
		editor.commit();
	}

	public String getSelectedVoiceName() {
		return mPreferences.getString(
				"Selcted_Voice", "");
	}

	public void saveSelectedSortingPattern(String selectedSortingPattern) {
		Editor editor = mPreferences.edit();
		editor.putString("Sorting_Pattern",
				selectedSortingPattern);
		editor.commit();
	}

	public String getSelectedSortingPattern() {
		// Falls back to "Voice_Name" when no pattern has been saved.
		return mPreferences.getString(
				"Sorting_Pattern",
				"Voice_Name");
	}

	public void saveFreeDownloadConsumeStatus(boolean consumeStatus) {
		Editor editor = mPreferences.edit();
		editor.putBoolean(
				"free_download_consumed",
				consumeStatus);
		editor.commit();
	}

	public boolean getFreeDownloadConsumeStatus() {
		// This flag and the other boolean flags below all read false until their setter stores a
		// value.
		return mPreferences
				.getBoolean(
						"free_download_consumed",
						false);
	}

	public void saveVoiceDataResponsePersistStatus(boolean isPersist) {
		Editor editor = mPreferences.edit();
		editor.putBoolean(
				"Web_service_response_persist_for_voice",
				isPersist);
		editor.commit();
	}

	public boolean getVoiceDataResponsePersistStatus() {
		return mPreferences
				.getBoolean(
						"Web_service_response_persist_for_voice",
						false);
	}

	public void saveDeviceDataResponsePersistStatus(boolean isPersist) {
		Editor editor = mPreferences.edit();
		editor.putBoolean(
				"Web_service_response_persist_for_device",
				isPersist);
		editor.commit();
	}

	public boolean getDeviceDataResponsePersistStatus() {
		return mPreferences
				.getBoolean(
						"Web_service_response_persist_for_device",
						false);
	}

	public void saveEvaluationVoiceExpireyStatus(boolean isExpire) {
		Editor editor = mPreferences.edit();
		editor.putBoolean(
				"IsEvaluationVoiceExpired",
				isExpire);
		editor.commit();
	}

	public boolean IsEvaluationVoiceExpired() {
		return mPreferences
				.getBoolean(
						"IsEvaluationVoiceExpired",
						false);
	}
}
