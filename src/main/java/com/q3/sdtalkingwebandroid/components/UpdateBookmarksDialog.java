/*
 * Dialog for renaming a bookmark. It shows the bookmark's current title and URL in text fields.
 * Save writes the edited title through BookmarksTable, using the title and URL passed to the
 * constructor to identify the entry, and then closes the dialog. Cancel closes it without changes.
 */
package com.q3.sdtalkingwebandroid.components;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.q3.sdtalkingwebandroid.db.BookmarksTable;
import com.q3.sdtalkingwebandroid.ui.activity.R;
import com.q3.sdtalkingwebandroid.utils.Helper;
import com.q3.sdtalkingwebandroid.utils.Trace;

public class UpdateBookmarksDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context mContext;
	private EditText titleEdt;
	private String mTitle;
	private String mUrl;

	/**
	 * The title and URL given here fill the fields and are passed unchanged to the update, so they
	 * must match the stored bookmark.
	 */
	protected UpdateBookmarksDialog(Context context, String title, String url) {
		super(context);
		mContext = context;
		mTitle = title;
		mUrl = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the no-title feature to be requested before setContentView adds the
		// content, so this call must stay ahead of the layout.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addbookmark_popup);
		// Opens the soft keyboard with the dialog so the user can edit the title straight away.
		getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		getWindow()
				.setBackgroundDrawable(
						mContext.getResources().getDrawable(
								R.drawable.background_dialog_outer));

		titleEdt = (EditText) findViewById(R.id.titleedt);
		titleEdt.setText(mTitle);

		EditText urledt = (EditText) findViewById(R.id.urledt);
		// The URL field is only filled in. Its edited text is never read, so Save changes only the
		// title.
		urledt.setText(mUrl);

		Button saveBtn = (Button) findViewById(R.id.savebtn);
		saveBtn.setOnClickListener(this);

		Button cancelBtn = (Button) findViewById(R.id.cancelbtn);
		cancelBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelbtn:
			this.dismiss();
			// The keypad is hidden after dismiss, using the tapped button's view.
			Helper.hideKeypad(v);
			Trace.d("SuperActivity", "Popup canceled!!");
			break;
		case R.id.savebtn:
			Helper.hideKeypad(v);
			String bkTitle = titleEdt.getText().toString();
			Trace.d("updateBookmarks", "edit text value :: " + bkTitle
					+ " length :: " + bkTitle.length());
			// An empty title shows a toast and keeps the dialog open. Whitespace-only text counts
			// as non-empty and is saved.
			if (bkTitle.length() > 0) {
				BookmarksTable.updateBookmarks(mContext, mTitle, mUrl, bkTitle);
				this.dismiss();
			} else
				Toast.makeText(mContext, R.string.Bookmark_Blank_Title,
						Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
