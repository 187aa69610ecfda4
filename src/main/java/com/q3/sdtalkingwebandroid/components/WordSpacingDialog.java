/*
 * Shows a popup list of word-spacing values from 1 to 20 and reports the tapped value as an int to
 * a ReaderImpl. The rows hold float strings such as "3.0". Both the highlight key
 * mCurrentWordSpacing and the scroll lookup have to produce that same float form, which is why
 * ints are converted with a ".0" form. setPreviousSelectionOnDialog marks and scrolls to the
 * current value once onInitUI has attached the adapter, and a tap leaves the popup open.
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

import com.q3.sdtalkingwebandroid.ui.activity.R;
import com.q3.sdtalkingwebandroid.utils.Helper;

import java.util.ArrayList;
import java.util.List;

public class WordSpacingDialog extends BasePopup implements AdapterView.OnItemClickListener {
	private ListView mListViewWordSpacing;
	/**
	 * Float-string form of the chosen spacing, for example "3.0". It is compared to each row's
	 * text to choose the highlight.
	 */
	String mCurrentWordSpacing;
	private ReaderImpl mWordSpacingSelectionListener;

	public WordSpacingDialog(Activity context, PopupWindow.OnDismissListener onDismissListener, ReaderImpl wordSpacingSelectionListener) {
		super(context, R.layout.word_spacing_dialog, onDismissListener);
		mWordSpacingSelectionListener = wordSpacingSelectionListener;
	}

	@Override
	protected void onInitUI() {
		try {
			mListViewWordSpacing = (ListView) getPopUpRootView().findViewById(R.id.listViewWordSpacing);
			WordSpacingAdaper wordSpacingAdaper = new WordSpacingAdaper(getmContext());
			mListViewWordSpacing.setAdapter(wordSpacingAdaper);
			mListViewWordSpacing.setOnItemClickListener(this);
		} catch (Exception ex) {
			Helper.printStackTrace(ex);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		try {
			// A row such as "3.0" parses to 3.0f and is cut to the int 3 for the listener. The
			// float form "3.0" is kept for the highlight.
			float wordSpace = Helper.parseFloat((String) adapter.getItemAtPosition(position));
			int selectedValue = (int) wordSpace;
			mCurrentWordSpacing = "" + wordSpace;
			// Redrawing moves the blue background to the tapped row. The popup is not dismissed
			// here.
			if (null != mListViewWordSpacing) {
				((WordSpacingAdaper) mListViewWordSpacing.getAdapter()).notifyDataSetChanged();
			}
			if(mWordSpacingSelectionListener!=null){
				mWordSpacingSelectionListener.onWordSpacingSelection(selectedValue);
			}
		} catch (Exception ex) {
			Helper.printStackTrace(ex);
		}
	}

	private class WordSpacingAdaper extends BaseAdapter {

		List<String> mWordSpaceList;
		/**
		 * Context supplied by onInitUI. It is used to inflate the rows and to read the highlight
		 * colour.
		 */
		private Context mContext;

		public WordSpacingAdaper(Context context) {
			mContext = context;
			mWordSpaceList = getWordSpaceList();
		}

		@Override
		public int getCount() {
			return mWordSpaceList.size();
		}

		@Override
		public String getItem(int position) {
			return mWordSpaceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			if (rowView == null) {
				final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.font_list_item, null);
			}
			// The font_list_item layout is cast straight to a TextView, so its root view must be a
			// TextView.
			final TextView textView = (TextView) rowView;
			String wordSpacing = getItem(position);

			textView.setText(wordSpacing);
			// Only an exact text match (ignoring case) is highlighted. Every other row is set back
			// to white so that recycled rows do not keep an old highlight.
			if (!TextUtils.isEmpty(mCurrentWordSpacing) && mCurrentWordSpacing.equalsIgnoreCase(wordSpacing)) {
				textView.setBackgroundColor(mContext.getResources().getColor(R.color.holo_blue));
			} else {
				textView.setBackgroundColor(Color.WHITE);
			}
			textView.setTag(wordSpacing);
			return rowView;
		}

		/**
		 * Returns the position of the exact string in the list, or 0 (the top row) when it is
		 * empty or not present.
		 */
		int getItemIndex(String item) {
			int itemIndex = 0;
			if (!TextUtils.isEmpty(item) && mWordSpaceList != null && mWordSpaceList.contains(item)) {
				itemIndex = mWordSpaceList.indexOf(item);
			}
			return itemIndex;
		}
	}

	/**
	 * Builds 20 strings in whole steps: "1.0", "2.0", up to "20.0". They are float strings, not
	 * ints, which is why lookups use the ".0" form.
	 */
	static List<String> getWordSpaceList() {
		List<String> wordSpaceList = new ArrayList<String>();
		for (float i = 1.0f; i <= 20.0f; i += 1.0f) {
			wordSpaceList.add("" + i);
		}
		return wordSpaceList;
	}

	public void setPreviousSelectionOnDialog(int selectedValue) {
		try {
			// Passing the int through Helper.parseFloat and concatenating it gives a float string
			// such as "3.0", the same form as the row texts, so the matching row is highlighted.
			mCurrentWordSpacing = "" + Helper.parseFloat("" + selectedValue);
			if (null != mListViewWordSpacing) {
				WordSpacingAdaper wordSpacingAdaper = (WordSpacingAdaper) mListViewWordSpacing.getAdapter();
				// List entries are float strings such as "3.0"
				mListViewWordSpacing.setSelection(wordSpacingAdaper.getItemIndex(selectedValue + ".0"));
			}
		} catch (ClassCastException ex) {
			// A value outside 1 to 20, such as 0 or 21, gives a string that is not in the list, so
			// the list scrolls to the top row and no row is highlighted.
			Helper.printStackTrace(ex);
		}
	}
}
