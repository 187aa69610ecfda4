/*
 * Maps a language name to the drawable resource id of its flag, comparing the name
 * case-insensitively against a fixed set of single-word names. A null, empty or unmatched name
 * gives -1, so callers must check for that value before using the result as a resource id. Any
 * exception raised during the lookup is logged through Helper.printStackTrace rather than thrown.
 */
package com.q3.sdtalkingwebandroid.utils;

import android.text.TextUtils;

import com.q3.sdtalkingwebandroid.ui.activity.R;

public class Flagmanager {
	public static int getFlagResorceId(String languageName) {
		// -1 is the not-found value returned for null, empty or unknown names, and callers should
		// read it as no flag.
		int languageIcon = -1;
		try {
			if (!TextUtils.isEmpty(languageName)) {
				// Matching ignores case, so "arabic" or "ARABIC" also give flag_arabic, but
				// spacing must match exactly: "US English" with a space finds nothing.
				if ("Arabic".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_arabic;
				} else if ("AustralianEnglish".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_australian_english;
				} else if ("BelgianDutch".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_belgian_dutch;
				} else if ("Brazilian".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_brazilian;
				} else if ("British".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_british;
				} else if ("CanadianFrench".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_canadian_french;
				} else if ("Catalan".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_catalan;
				} else if ("Czech".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_czech;
				} else if ("Danish".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_danish;
				} else if ("Dutch".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_dutch;
				} else if ("FinlandSwedish".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_finland_swedish;
				} else if ("Finnish".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_finnish;
				}else if ("French".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_french;
				}else if ("German".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_german;
				}else if ("GothenburgSwedish".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_gothenburg_swedish;
				}else if ("Greek".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_greek;
				}else if ("IndianEnglish".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_indian_english;
				}else if ("Italian".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_italian;
				}else if ("Japanese".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_japanese;
				}else if ("MandarinChinese".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_mandarin_chinese;
				} else if ("Norwegian".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_norwegian;
				} else if ("Polish".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_polish;
				} else if ("Portuguese".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_portuguese;
				} else if ("Russian".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_russian;
				} else if ("Scanian".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_scanian;
				} else if ("Spanish".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_spanish;
				} else if ("Swedish".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_swedish;
				} else if ("Turkish".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_turkish;
				} else if ("USEnglish".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_us_english;
				} else if ("USSpanish".equalsIgnoreCase(languageName)) {
					languageIcon = R.drawable.flag_us_spanish;
				}
			} 
		} catch (Exception ex) {
		// The exception is logged and swallowed, and languageIcon keeps the value it had before
		// the throw, -1 unless a branch had already assigned it.
		Helper.printStackTrace(ex);
		}

		return languageIcon;
	}
}
