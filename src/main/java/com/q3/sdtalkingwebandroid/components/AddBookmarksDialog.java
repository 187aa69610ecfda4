/*
 * Shows a title-less dialog that lets the user name a bookmark, with the title and URL fields
 * prefilled from the constructor arguments. onCreate builds the layout and wires both buttons.
 * Save reads the edited title but stores the URL held from the constructor, not the URL field's
 * text, and Cancel closes without writing anything.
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

/**
 * AddBookmarksDialog class for show add bookmark dialog
 */
public class AddBookmarksDialog extends Dialog {

	String mTitle;

	String mUrl;

	Context mContext;

	EditText titleEdt;

	public AddBookmarksDialog(Context paramContext, String paramTitle,
			String paramURL) {
		super(paramContext);

		this.mContext = paramContext;
		this.mTitle = paramTitle;
		this.mUrl = paramURL;
	} // End of Constructor method

	@Override
	protected void onCreate(final Bundle paramBundle) {
		super.onCreate(paramBundle);

		// requestFeature has to come before setContentView, because Android throws once the
		// content has been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.addbookmark_popup);
		// Keeps the soft keyboard open while the dialog shows, so the title can be typed at once.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		getWindow().setBackgroundDrawable(
				mContext.getResources().getDrawable(
						R.drawable.background_dialog_outer));
		titleEdt = (EditText) findViewById(R.id.titleedt);

		titleEdt.setText(mTitle);

		EditText urlEdt = (EditText) findViewById(R.id.urledt);
		urlEdt.setText(mUrl);

		Button saveBtn = (Button) findViewById(R.id.savebtn);
		saveBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View paramView) {
				Helper.hideKeypad(paramView);
				if (titleEdt != null) {
					// The field's text replaces the constructor title, so an edited title is what
					// gets saved.
					mTitle = titleEdt.getText().toString();
				}
				// An empty title writes nothing and leaves the dialog open with a toast, so the
				// user can correct it.
				if (mTitle != null && mTitle.length() > 0) {
					BookmarksTable.writeBookmark(mTitle, mUrl, mContext);
					dismiss();
				} else {
					Toast.makeText(mContext, R.string.Bookmark_Blank_Title,
							Toast.LENGTH_SHORT).show();
				}
			} // End of method onClick(View):void
		});// End of anymous class OnClickListener

		Button cancelBtn = (Button) findViewById(R.id.cancelbtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View paramView) {
				Helper.hideKeypad(paramView);
				// Cancel only dismisses, with no bookmark write.
				dismiss();
				Trace.d("SuperActivity", "Popup canceled!!");
			} // End of method onClick(View):void
		});// End of anonymous class OnClickListener
	} // End of method onCreate(Bundle):void

} // End of class AddBookmarksDialog
