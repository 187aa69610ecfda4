/*
 * Shows a popup list of the languages the app supports and reports the chosen one.
 * getAppSupportedLanguages builds the rows from three parallel resource arrays (names, codes,
 * display order) and sorts them by display order, and the adapter takes that list once when
 * onInitUI creates it. A tap stores the row's code in mSelectedLanguageCode, redraws the list so
 * that row turns blue, passes the name and code to the listener and dismisses the popup.
 * setPreviousSelectionOnDialog highlights and scrolls to the saved language, but it scrolls only
 * after onInitUI has set up the list.
 */
package com.q3.sdtalkingwebandroid.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.q3.sdtalkingandroid.preferences.SDTalkingPreference;
import com.q3.sdtalkingwebandroid.ui.activity.R;
import com.q3.sdtalkingwebandroid.utils.Helper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class LanguagesDialog extends BasePopup implements AdapterView.OnItemClickListener {
	/**
	 * Receives the tapped language's name and code. It may be null, in which case a tap only
	 * records the choice and closes the popup.
	 */
	LanguageSelectionListener mLanguageSelectionListener;
	/**
	 * Code of the highlighted row. getView compares it to each row's code ignoring case, and a
	 * null or empty value highlights no row.
	 */
	String mSelectedLanguageCode;
	private ListView mListViewLanguages;

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// getView stores each row's LanguageHolder as its tag, so the tapped row's name and code
		// come from the tag rather than from the position.
		LanguageHolder holder = (LanguageHolder) view.getTag();
		mSelectedLanguageCode = holder.mLanguageCode;
		// Redrawing the rows moves the blue background to the new choice before the popup closes.
		if (null != mListViewLanguages && mListViewLanguages.getAdapter() != null) {
			((LanguageListAdapter) mListViewLanguages.getAdapter()).notifyDataSetChanged();
		}
		if (mLanguageSelectionListener != null) {
			mLanguageSelectionListener.onLanguageSelection(holder.mLanguageName, holder.mLanguageCode);
		}
		getWindow().dismiss();
	}

	public LanguagesDialog(Activity context, PopupWindow.OnDismissListener dismissListener, LanguageSelectionListener languageSelectionListener) {
		super(context, R.layout.languages, dismissListener);
		mLanguageSelectionListener = languageSelectionListener;
	}

	@Override
	protected void onInitUI() {
		try {
			mListViewLanguages = (ListView) getPopUpRootView().findViewById(R.id.languageslist);
			LanguageListAdapter languageListAdapter = new LanguageListAdapter();
			mListViewLanguages.setAdapter(languageListAdapter);
			mListViewLanguages.setOnItemClickListener(this);
		} catch (Exception ex) {
			Helper.printStackTrace(ex);
		}
	}

	/**
	 * Index i of the names array sets index i of the codes and order arrays, and the names array
	 * sets the loop length. If either of the other arrays is shorter, the out-of-bounds exception
	 * is caught and the rows built so far come back unsorted.
	 */
	List<LanguageHolder> getAppSupportedLanguages() {
		List<LanguageHolder> osSupportedLanguages = new ArrayList<LanguageHolder>();
		try {
			String[] languages = getmContext().getResources().getStringArray(R.array.app_supported_languages_array);
			String[] languagesCode = getmContext().getResources().getStringArray(R.array.app_supported_languages_code_array);
			int[] languageDisplayOrder = getmContext().getResources().getIntArray(R.array.app_supported_languages_display_order);
			for (int i = 0; i < languages.length; i++) {
				final LanguageHolder holder = new LanguageHolder();
				holder.mLanguageName = languages[i];
				holder.mLanguageCode = languagesCode[i];
				holder.mDisplayOrder = languageDisplayOrder[i];
				osSupportedLanguages.add(holder);
			}
			// Sorts the rows into display order, so the list order does not depend on the order of
			// the names array.
			Collections.sort(osSupportedLanguages, new LanguageComprator());
			return osSupportedLanguages;
		} catch (Exception ex) {
			Helper.printStackTrace(ex);
		}
		return osSupportedLanguages;
	}

	/**
	 * Sorts rows in ascending display order. For example, orders 2 and 5 give 2 - 5 = -3, so the
	 * row with order 2 comes first.
	 */
	public static class LanguageComprator implements Serializable, Comparator<LanguageHolder> {
		private static final long serialVersionUID = 1L;

		@Override
		public int compare(final LanguageHolder lhs, final LanguageHolder rhs) {
			return lhs.mDisplayOrder - rhs.mDisplayOrder;
		}
	}

	public static class LanguageHolder {

		public String mLanguageName;
		public String mLanguageCode;
		public int mDisplayOrder;
	}

	private class LanguageListAdapter extends BaseAdapter {

		private List<LanguageHolder> mLanguageList;

		public LanguageListAdapter() {
			// Takes the language list once. Changes to the resource arrays show only in a newly
			// created adapter.
			mLanguageList = getAppSupportedLanguages();
		}

		@Override
		public int getCount() {
			return mLanguageList.size();
		}

		@Override
		public LanguageHolder getItem(final int position) {
			return mLanguageList.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {

			View mRowView = convertView;
			// Reuses a recycled row when one is given and inflates a new one only when there is
			// none. Every reused row gets its text, background and tag set again below.
			if (mRowView == null) {

				final LayoutInflater inflater = (LayoutInflater) getmContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mRowView = inflater.inflate(R.layout.languages_listitem, null);
			}
			final LanguageHolder holder = getItem(position);
			TextView tvLanguageName = (TextView) mRowView.findViewById(R.id.languagetxt);
			tvLanguageName.setText(holder.mLanguageName);
			// The code match ignores case, so a saved "EN" highlights the row whose code is "en".
			// Every other row is set back to white so that recycled rows do not keep an old
			// highlight.
			if (null != mSelectedLanguageCode && !TextUtils.isEmpty(mSelectedLanguageCode) && mSelectedLanguageCode.equalsIgnoreCase(holder.mLanguageCode)) {
				mRowView.setBackgroundColor(getmContext().getResources().getColor(R.color.holo_blue));
			} else {
				mRowView.setBackgroundColor(Color.WHITE);
			}
			// onItemClick reads this tag to learn which language was tapped.
			mRowView.setTag(holder);
			return mRowView;
		}

		/**
		 * Returns the position of the first row whose code matches the given code, ignoring case.
		 * It returns 0 (the top row) for an empty code or when no row matches.
		 */
		int getItemIndex(String item) {
			int itemIndex = 0;
			if (!TextUtils.isEmpty(item) && mLanguageList != null) {
				for (int i = 0; i < mLanguageList.size(); i++) {
					final LanguageHolder holder = mLanguageList.get(i);
					if (item.equalsIgnoreCase(holder.mLanguageCode)) {
						itemIndex = mLanguageList.indexOf(holder);
						break;
					}
				}
			}
			return itemIndex;
		}
		
		/**
		 * Reports whether any row's code matches the given code, ignoring case. An empty code
		 * gives false.
		 */
		boolean isLanguageSupportExist(String languageCode){
			boolean isSupport = false;
			if (!TextUtils.isEmpty(languageCode) && mLanguageList != null) {
				for (int i = 0; i < mLanguageList.size(); i++) {
					final LanguageHolder holder = mLanguageList.get(i);
					if (languageCode.equalsIgnoreCase(holder.mLanguageCode)) {
						isSupport = true;
						break;
					}
				}
			}
			return isSupport;
		}
	}

	public interface LanguageSelectionListener {
		void onLanguageSelection(String languageName, String languageCode);
	}

	public void setPreviousSelectionOnDialog() {
		try {
			// The saved preference takes priority. The fallbacks below apply only when it is
			// empty.
			mSelectedLanguageCode = SDTalkingPreference.getPref().getLanguageCode();
			if (null != mListViewLanguages) {
				LanguageListAdapter languageListAdapter = (LanguageListAdapter) mListViewLanguages.getAdapter();
				if (TextUtils.isEmpty(mSelectedLanguageCode)) {
					// No saved language: use the system language if supported, otherwise English
					Locale sysLocale = Locale.getDefault();
					String langugaeCode = sysLocale.getLanguage();
					// Locale.getLanguage gives the bare language code, for example "fr" for a
					// French-France locale, so it is compared to the row codes without any country
					// part.
					if(languageListAdapter.isLanguageSupportExist(langugaeCode)){
						mSelectedLanguageCode = langugaeCode;
					}else{
						mSelectedLanguageCode = "en";
					}
				}
				// Scrolls the list so the chosen language is visible. An unmatched code scrolls to
				// the top row.
				mListViewLanguages.setSelection(languageListAdapter.getItemIndex(mSelectedLanguageCode));
			}
		} catch (ClassCastException ex) {
			Helper.printStackTrace(ex);
		}
	}

}
