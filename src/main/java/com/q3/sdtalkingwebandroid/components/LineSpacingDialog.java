/*
 * Shows a popup list of line-spacing values from 0.5 to 10.0 and reports the tapped value as a
 * float to a ReaderImpl. Each row's text is the float's string, such as "1.5", and the highlighted
 * row is the one whose text equals mCurrentLineSpacing. setPreviousSelectionOnDialog sets that
 * string from the current float and scrolls to it, once onInitUI has attached the adapter. Unlike
 * the language popup, a tap leaves the popup open.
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

public class LineSpacingDialog extends BasePopup implements AdapterView.OnItemClickListener {

	private ListView mListViewLineSpacing;
	private ReaderImpl mLineSpacingSelectionListener;
	/**
	 * String form of the chosen spacing, for example "1.5". It is compared to each row's text to
	 * choose the highlight.
	 */
	String mCurrentLineSpacing;

	public LineSpacingDialog(Activity context, PopupWindow.OnDismissListener dismissListener, ReaderImpl lineSpacingSelectionListener) {
		super(context, R.layout.line_spacing_dialog, dismissListener);
		mLineSpacingSelectionListener = lineSpacingSelectionListener;
	}

	@Override
	protected void onInitUI() {
		try {
			mListViewLineSpacing = (ListView) getPopUpRootView().findViewById(R.id.listViewLineSpacing);
			LineSpacingAdaper lineSpacingAdaper = new LineSpacingAdaper();
			mListViewLineSpacing.setAdapter(lineSpacingAdaper);
			mListViewLineSpacing.setOnItemClickListener(this);
		} catch (Exception ex) {
			Helper.printStackTrace(ex);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		try {
			// List items are strings such as "2.5". The same string becomes the highlight key and
			// is parsed back to 2.5f for the listener.
			String selectedFromList = (String) adapter.getItemAtPosition(position);
			mCurrentLineSpacing = selectedFromList;
			// Redrawing moves the blue background to the tapped row. The popup is not dismissed
			// here.
			if (null != mListViewLineSpacing) {
				((LineSpacingAdaper) mListViewLineSpacing.getAdapter()).notifyDataSetChanged();
			}
			if(mLineSpacingSelectionListener!=null){
				mLineSpacingSelectionListener.onLineSpacingSelection(Float.parseFloat(selectedFromList));
			}
		} catch (ClassCastException ex) {
			Helper.printStackTrace(ex);
		}

	}

	private class LineSpacingAdaper extends BaseAdapter {

		private List<String> mLineSpaceList;

		public LineSpacingAdaper() {
			mLineSpaceList = getLineSpaceList();
		}

		@Override
		public int getCount() {
			return mLineSpaceList.size();
		}

		@Override
		public String getItem(final int position) {
			return mLineSpaceList.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			View rowView = convertView;
			if (rowView == null) {
				final LayoutInflater inflater = (LayoutInflater) getmContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.font_list_item, null);
			}
			// The font_list_item layout is cast straight to a TextView, so its root view must be a
			// TextView.
			final TextView textView = (TextView) rowView;
			final String lineSpace = getItem(position);
			textView.setText(lineSpace);
			textView.setTag(lineSpace);
			// Only an exact text match (ignoring case) is highlighted, so a current value that is
			// not in the list, such as 1.25, highlights no row.
			if (!TextUtils.isEmpty(mCurrentLineSpacing) && mCurrentLineSpacing.equalsIgnoreCase(lineSpace)) {
				textView.setBackgroundColor(getmContext().getResources().getColor(R.color.holo_blue));
			} else {
				textView.setBackgroundColor(Color.WHITE);
			}
			return rowView;
		}

		/**
		 * Returns the position of the exact string in the list, or 0 (the top row) when it is
		 * empty or not present.
		 */
		int getItemIndex(String item) {
			int itemIndex = 0;
			if (!TextUtils.isEmpty(item) && mLineSpaceList != null && mLineSpaceList.contains(item)) {
				itemIndex = mLineSpaceList.indexOf(item);
			}
			return itemIndex;
		}
	}

	/**
	 * Builds 20 strings in steps of 0.5: "0.5", "1.0", "1.5", up to "10.0". Halves are exact in
	 * float, so adding 0.5f repeatedly reaches exactly 10.0 and the 10.0 entry is included.
	 */
	static List<String> getLineSpaceList() {
		List<String> lineSpaceList = new ArrayList<String>();
		for (float i = 0.5f; i <= 10; i += 0.5f) {
			lineSpaceList.add("" + i);
		}
		return lineSpaceList;
	}

	public void setPreviousSelectionOnDialog(float selectedValue) {
		try {
			// Float string concatenation gives the same form as the list entries, so 2.0f becomes
			// "2.0" and matches the fourth row (index 3).
			mCurrentLineSpacing = "" + selectedValue;
			if (null != mListViewLineSpacing) {
				LineSpacingAdaper lineSpacingAdaper = (LineSpacingAdaper) mListViewLineSpacing.getAdapter();
				mListViewLineSpacing.setSelection(lineSpacingAdaper.getItemIndex("" + selectedValue));
			}
		} catch (ClassCastException ex) {
			Helper.printStackTrace(ex);
		}
	}

}
