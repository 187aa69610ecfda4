/*
 * Converts a language code plus an optional country code into the single-word language name used
 * elsewhere in the app. Language codes are compared, ignoring case, with codes held in string
 * resources read through the application context, so that context must exist before this runs. For
 * Dutch, English, French, Spanish and Swedish the country code picks a regional variant, while the
 * other languages ignore it. An empty or unknown language code returns an empty string.
 */
package com.q3.sdtalkingwebandroid.utils;

import android.content.Context;
import android.text.TextUtils;

import com.q3.sdtalkingwebandroid.application.TalkingWebApplication;
import com.q3.sdtalkingwebandroid.ui.activity.R;

public class LanguageMapper {

	public static String convertCodeToLanguageName(String languageCode,
			String countryCode) {
		// An empty string, not null, signals no match, so callers can use the result without a
		// null check.
		String languageName = "";
		if (!TextUtils.isEmpty(languageCode)) {
			Context mContext = TalkingWebApplication.getAppContext();
			// The codes come from string resources rather than literals, so changing a resource
			// value changes which input matches; branches are checked in order and the first match
			// wins.
			if (languageCode
					.equalsIgnoreCase(mContext
							.getString(R.string.language_code_arabic))) {
				languageName = "Arabic";
			} else if (languageCode
					.equalsIgnoreCase(mContext
							.getString(R.string.language_code_catalan))) {
				languageName = "Catalan";
			} else if (languageCode
					.equalsIgnoreCase(mContext
							.getString(R.string.language_code_chinese))) {
				languageName = "MandarinChinese";
			} else if (languageCode
					.equalsIgnoreCase(mContext
							.getString(R.string.language_code_czech))) {
				languageName = "Czech";
			} else if (languageCode
					.equalsIgnoreCase(mContext
							.getString(R.string.language_code_danish))) {
				languageName = "Danish";
			} else if (languageCode
					.equalsIgnoreCase(mContext
							.getString(R.string.language_code_dutch))) {
				// Country BE gives "Belgian"; any other or missing country gives "Dutch".
				if (!TextUtils.isEmpty(countryCode)
						&& countryCode.equalsIgnoreCase("BE")) {
					languageName = "Belgian";
				} else
					languageName = "Dutch";
			} else if (languageCode
					.equalsIgnoreCase(mContext
							.getString(R.string.language_code_english))) {
				// English starts as USEnglish, so a missing or unlisted country such as NZ still
				// maps to US English; US, GB, AU and IN select their variants, e.g. GB gives
				// British.
				languageName = "USEnglish";
				if (!TextUtils.isEmpty(countryCode)) {
					if (countryCode.equalsIgnoreCase("US")) {
						languageName = "USEnglish";
					} else if (countryCode.equalsIgnoreCase("GB")) {
						languageName = "British";
					} else if (countryCode.equalsIgnoreCase("AU")) {
						languageName = "AustralianEnglish";
					} else if (countryCode.equalsIgnoreCase("IN")) {
						languageName = "IndianEnglish";
					}
				}

			} else if (languageCode
					.equalsIgnoreCase(mContext
							.getString(R.string.language_code_finnish))) {
				languageName = "Finnish";
			} else if (languageCode
					.equalsIgnoreCase(mContext
							.getString(R.string.language_code_french))) {
				// Only CA selects the Canadian variant; any other or missing country gives plain
				// French.
				if (!TextUtils.isEmpty(countryCode)
						&& countryCode.equalsIgnoreCase("CA")) {
					languageName = "CanadianFrench";
				} else
					languageName = "French";
			} else if (languageCode
					.equalsIgnoreCase(mContext
							.getString(R.string.language_code_german))) {
				languageName = "German";
			} else if (languageCode
					.equalsIgnoreCase(mContext
							.getString(R.string.language_code_greek))) {
				languageName = "Greek";
			} else if (languageCode
					.equalsIgnoreCase(mContext
							.getString(R.string.language_code_italian))) {
				languageName = "Italian";
			} else if (languageCode
					.equalsIgnoreCase(mContext
							.getString(R.string.language_code_japnese))) {
				languageName = "Japanese";
			} else if (languageCode
					.equalsIgnoreCase(mContext
							.getString(R.string.language_code_norwegian))) {
				languageName = "Norwegian";
			} else if (languageCode
					.equalsIgnoreCase(mContext
							.getString(R.string.language_code_polish))) {
				languageName = "Polish";
			} else if (languageCode
					.equalsIgnoreCase(mContext
							.getString(R.string.language_code_portuguese))) {
				languageName = "Portuguese";
			} else if (languageCode
					.equalsIgnoreCase(mContext
							.getString(R.string.language_code_russian))) {
				languageName = "Russian";
			} else if (languageCode
					.equalsIgnoreCase(mContext
							.getString(R.string.language_code_spanish))) {
				// Only US selects USSpanish, so MX, for example, still gives Spanish.
				if (!TextUtils.isEmpty(countryCode)
						&& countryCode.equalsIgnoreCase("US")) {
					languageName = "USSpanish";
				} else
					languageName = "Spanish";
			} else if (languageCode
					.equalsIgnoreCase(mContext
							.getString(R.string.language_code_swedish))) {
				// FI gives FinlandSwedish and every other country gives Swedish; no input here
				// produces the Gothenburg or Scanian names.
				if (!TextUtils.isEmpty(countryCode)
						&& countryCode.equalsIgnoreCase("FI")) {
					languageName = "FinlandSwedish";
				} else
					languageName = "Swedish";
			} else if (languageCode
					.equalsIgnoreCase(mContext
							.getString(R.string.language_code_turkish))) {
				languageName = "Turkish";
			}
		}
		return languageName;
	}

}
