/*
 * Picks a case-insensitive Comparator for VoiceData lists, ordering either by voice name or by
 * language name according to a sorting pattern stored in SDTalkingPreference. The overload that
 * takes a tag saves a recognised tag as the new pattern before returning its comparator, so later
 * calls without a tag keep that choice. An empty or unrecognised tag falls back to whatever
 * pattern is already stored.
 */
package com.q3.sdtalkingwebandroid.utils;

import android.text.TextUtils;

import com.q3.sdtalkingandroid.preferences.SDTalkingPreference;
import com.q3.sdtalkingwebandroid.dto.VoiceData;

import java.util.Comparator;

public class AppComprators {
	public static Comparator<VoiceData> getVoiceComparator() {
		Comparator<VoiceData> voiceComparator = null;
		// Any stored pattern other than Voice_Name, including null, selects the language ordering.
		if ("Voice_Name".equalsIgnoreCase(SDTalkingPreference.getPref()
				.getSelectedSortingPattern())) {
			voiceComparator = new VoiceComparatorByVoiceName();
		} else
			voiceComparator = new VoiceComparatorBylanguage();
		return voiceComparator;
	}

	public static Comparator<VoiceData> getVoiceComparator(String tag) {
		Comparator<VoiceData> voiceComparator = null;
		// A null or empty tag leaves the stored pattern untouched.
		if (TextUtils.isEmpty(tag)) {
			voiceComparator = getVoiceComparator();
		} else {
			if ("Voice_Language_Name"
					.equalsIgnoreCase(tag)) {
				SDTalkingPreference.getPref().saveSelectedSortingPattern(tag);
				voiceComparator = new VoiceComparatorBylanguage();
			} else if ("Voice_Name"
					.equalsIgnoreCase(tag)) {
				SDTalkingPreference.getPref().saveSelectedSortingPattern(tag);
				voiceComparator = new VoiceComparatorByVoiceName();
			} else
				voiceComparator = getVoiceComparator();
		}
		return voiceComparator;
	}

	private static class VoiceComparatorBylanguage implements Comparator<VoiceData> {
		@Override
		public int compare(VoiceData lhs, VoiceData rhs) {
			return lhs.getVoiceLanguageName().compareToIgnoreCase(
					rhs.getVoiceLanguageName());
		}
	}

	private static class VoiceComparatorByVoiceName implements
			Comparator<VoiceData> {
		@Override
		public int compare(VoiceData lhs, VoiceData rhs) {
			return lhs.getVoiceName().compareToIgnoreCase(rhs.getVoiceName());
		}
	}

}
