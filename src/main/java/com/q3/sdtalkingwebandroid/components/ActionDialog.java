package com.q3.sdtalkingwebandroid.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.q3.sdtalkingwebandroid.ui.activity.R;
import com.q3.sdtalkingwebandroid.utils.Helper;

/**
 * Popup anchored to a view, with bookmark, print and email buttons. An arrow image points at the
 * anchor's horizontal centre.
 */
public class ActionDialog {
	
	public interface ActionDialogListener {
		void onAddBookmarkClick();

		void onPrintClicked();

		void onSendEmailClicked();
		
		/**
		 * Called only from dismiss(). The button handlers close the window themselves, so they
		 * never reach this callback.
		 */
		void onDismiss();
	}

	private Activity mContext;

	private View mView;

	private Drawable mBackgroundDrawable = null;

	private WindowManager mWindowManager;

	private ImageView mUpImageView;

	private ImageView mDownImageView;

	private int mWidth;

	private View mAnchor;

	PopupWindow mWindow;

	ActionDialogListener showListener;

	public ActionDialog(Activity paramActivity) {

		// Set common popup properties
		mContext = paramActivity;

		// Setting the width
		mWidth = Helper.getRequiredWidthForDialog(mContext);

		mWindowManager = (WindowManager) paramActivity
				.getSystemService(Context.WINDOW_SERVICE);

		// Initializing layout
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.actionbutton_popup, null,
				false);

		// Focusable popup whose width is mWidth, so mWidth must be computed first. Its height
		// follows the content.
		mWindow = new PopupWindow(view, mWidth, LayoutParams.WRAP_CONTENT, true);

		setContentView(view);

		// initUI looks views up in mView, so setContentView has to run before it.
		initUI();
	} // End of Constructor method

	/**
	 * Function to initialize UI Components
	 */
	private void initUI() {

		// Setting popup components
		mUpImageView = (ImageView) mView.findViewById(R.id.arrow_up);
		mDownImageView = (ImageView) mView.findViewById(R.id.arrow_down);

		Button mAddBookmark = (Button) mView
				.findViewById(R.id.popupaddbookmarks);
		mAddBookmark.setOnClickListener(new OnClickListener() {

			public void onClick(final View paramView) {
				// Each button closes the popup before it notifies the listener. With no listener
				// set, a click only closes the popup.
				mWindow.dismiss();
				if (showListener != null) {
					showListener.onAddBookmarkClick();
				}
			} // End of method onClick(View):void
		});// End of anonymous class OnClickListener

		Button mPrint = (Button) mView.findViewById(R.id.popupprint);
		mPrint.setOnClickListener(new OnClickListener() {

			public void onClick(final View paramView) {
				mWindow.dismiss();
				if (showListener != null) {
					showListener.onPrintClicked();
				}
			} // End of method onClick(View):void
		});// End of anonymous class OnClickListener

		Button mEmail = (Button) mView.findViewById(R.id.popupemail);
		mEmail.setOnClickListener(new OnClickListener() {

			public void onClick(final View paramView) {
				mWindow.dismiss();

				if (showListener != null) {
					showListener.onSendEmailClicked();
				}

			} // End of method onClick(View):void
		});// End of anonymous class OnClickListener
	} // End of method initUI():void

	/**
	 * Function to set the view
	 * 
	 * @param paramView
	 *            view to set as root view of the popup
	 */
	private void setContentView(View paramView) {

		// Setting View
		mView = paramView;

		// Setting View
		mWindow.setContentView(paramView);

	} // End of method setContentView(View):void

	/**
	 * Function to show popup on the respective anchor
	 * 
	 * @param paramAnchor
	 */
	public void show(View paramAnchor) {

		Helper.hideKeypad(paramAnchor);
		int xPos, yPos, arrowPos;

		preShow();

		this.mAnchor = paramAnchor;

		int[] location = new int[2];

		paramAnchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ paramAnchor.getWidth(), location[1] + paramAnchor.getHeight());

		// Measuring the root view
		mView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		int rootHeight = mView.getMeasuredHeight();

		int rootWidth = mWidth;

		Point size = new Point();
		mWindowManager.getDefaultDisplay().getSize(size);

		int screenWidth = size.x;
		int screenHeight = size.y;

		// Check if there is enough space to show popup on the top, otherwise
		// show it at bottom
		if (anchorRect.top < screenHeight / 2) {
			// An anchor whose top is in the upper half of the screen gets the popup below it with
			// the up arrow. Otherwise the popup sits above the anchor, raised by its measured
			// height, with the down arrow.
			yPos = anchorRect.bottom;
			arrowPos = R.id.arrow_up;
		} else {
			yPos = anchorRect.top - rootHeight;
			arrowPos = R.id.arrow_down;
		}

		int requestedX = anchorRect.centerX();

		// Setting up arrow
		View showArrow = (arrowPos == R.id.arrow_up) ? mUpImageView
				: mDownImageView;
		View hideArrow = (arrowPos == R.id.arrow_up) ? mDownImageView
				: mUpImageView;

		int arrowWidth = showArrow.getMeasuredWidth();
		showArrow.setVisibility(View.VISIBLE);
		MarginLayoutParams param = (MarginLayoutParams) showArrow
				.getLayoutParams();

		hideArrow.setVisibility(View.INVISIBLE);

		// Example: screenWidth 1080, rootWidth 600, anchor from 700 to 800. 700+600 exceeds 1080,
		// and 800+300 does not fit, so xPos = 1080-600 = 480.
		if (anchorRect.left + rootWidth > screenWidth) {
			if (anchorRect.left - (rootWidth / 2) > 0
					&& anchorRect.right + rootWidth / 2 < screenWidth) {
				xPos = anchorRect.centerX() - (rootWidth / 2);
			} else {
				xPos = screenWidth - rootWidth;
			}
		} else {
			if (anchorRect.left - (rootWidth / 2) < 0) {
				xPos = anchorRect.left;
			} else {
				xPos = anchorRect.centerX() - (rootWidth / 2);
			}
		}
		// The arrow margin is measured from the popup's left edge. With the example above and a
		// 40-wide arrow: 750-480-20 = 250.
		param.leftMargin = requestedX - xPos - (arrowWidth / 2);
		// A popup that is already visible is moved rather than shown a second time.
		if (mWindow.isShowing()) {
			mWindow.update(xPos, yPos, mWidth, LayoutParams.WRAP_CONTENT);
		} else {
			mWindow.showAtLocation(paramAnchor, Gravity.NO_GRAVITY, xPos, yPos);
		}

		Animation anim = AnimationUtils.loadAnimation(mContext,
				R.anim.float_anim);
		mView.setAnimation(anim);
	} // End of method show(View):void

	/**
	 * Method to call before showing the popup.
	 */
	private void preShow() {
		if (mView == null) {
			throw new IllegalStateException("view undefined");
		}

		// A background is always set. With none supplied, an empty BitmapDrawable is used.
		if (mBackgroundDrawable == null) {
			mWindow.setBackgroundDrawable(new BitmapDrawable(mContext
					.getResources()));
		} else {
			mWindow.setBackgroundDrawable(mBackgroundDrawable);
		}

		mWindow.setWidth(mWidth);
		mWindow.setHeight(LayoutParams.WRAP_CONTENT);
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setContentView(mView);
	} // End of method preShow():void

	/**
	 * Function to set background drawable
	 */
	public void setBackgroundDrawable(Drawable paramBackground) {
		this.mBackgroundDrawable = paramBackground;
	} // End of method setBackgroundDrawable(Drawable)

	/**
	 * Function to set listener for dismissing the popup
	 */
	public void setOnDismissListener(OnDismissListener paramListener) {
		mWindow.setOnDismissListener(paramListener);

	} // End of method setOnDismissListener(OnDismissListener)

	/**
	 * Function to dismiss popup
	 */
	public void dismiss() {
		// Unlike the button handlers, this path also notifies onDismiss.
		mWindow.dismiss();
		if (showListener != null) {
			showListener.onDismiss();
		}
	} // End of method dismiss():void

	public void setShowListener(ActionDialogListener paramShowListener) {
		this.showListener = paramShowListener;
	}// End of method setShowListener(ActionDialogListener shwoListener)

	/**
	 * Function to check popup is showing or not
	 * 
	 * @return boolean
	 */
	public boolean isShowing() {
		return mWindow != null ? mWindow.isShowing() : false;
	} // End of method isShowing()

	/**
	 * Function to update the popup
	 */
	public void update() {
		// mWindow is never null after construction. This reuses the anchor stored by show(), so
		// show() must have run first. It also shows a popup that is currently hidden.
		if (mWindow != null) {
			show(mAnchor);
		}
	} // End of method update()
} // End of class public class ActionDialog
