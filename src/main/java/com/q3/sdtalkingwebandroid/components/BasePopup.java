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
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.q3.sdtalkingwebandroid.ui.activity.R;
import com.q3.sdtalkingwebandroid.utils.Helper;

/**
 * Base for anchored popups. It inflates the given layout into a focusable PopupWindow and places
 * it above or below an anchor, with an arrow pointing at the anchor. Subclasses wire their own
 * views in onInitUI.
 */
public abstract class BasePopup {
	private Activity mContext;

	private View mPopUpRootView;

	private Drawable mBackgroundDrawable = null;

	private WindowManager mWindowManager;

	private ImageView mUpImageView;

	private ImageView mDownImageView;

	private int mWidth;

	private View mAnchor;
	
	private PopupWindow mWindow;

	private PopupWindow.OnDismissListener mDismissListener;
	
	public BasePopup(Activity paramActivity, int layoutResource, PopupWindow.OnDismissListener dismissListener) {

		// Set common popup properties
		setmContext(paramActivity);

		// Setting the width
		mWidth = Helper.getRequiredWidthForDialog(getmContext());
		
		// Storing the dismiss listener
		mDismissListener  = dismissListener;

		mWindowManager = (WindowManager) paramActivity
				.getSystemService(Context.WINDOW_SERVICE);

		// Initializing layout
		LayoutInflater inflater = (LayoutInflater) getmContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(layoutResource, null,
				false);

		// Initializing PopupWindow
		setWindow(new PopupWindow(view, mWidth, LayoutParams.WRAP_CONTENT, true));
		
		// Setting the dismiss listener to the window
		getWindow().setOnDismissListener(mDismissListener);
		
		// Setting PopupWindow view
		setContentView(view);

		// Setting Up UI
		initUI();
	} // End of Constructor method

	/**
	 * Function to initialize UI Components
	 */
	private void initUI() {

		// Setting popup components
		mUpImageView = (ImageView) getPopUpRootView().findViewById(
				R.id.arrow_up);
		// The layout must contain arrow_up and arrow_down ImageViews. show() uses both without
		// null checks.
		mDownImageView = (ImageView) getPopUpRootView().findViewById(
				R.id.arrow_down);

		// Intializing user interface components
		onInitUI();
	} // End of method initUI():void
	
	/**
	 * Runs inside the BasePopup constructor, before subclass field initializers and constructor
	 * bodies. Implementations must not rely on subclass fields set there.
	 */
	protected abstract void onInitUI();

	/**
	 * Function to set the view
	 * 
	 * @param paramView
	 *            view to set as root view of the popup
	 */
	private void setContentView(View paramView) {

		// Setting View
		setPopUpRootView(paramView);
		
		// Setting View
		getWindow().setContentView(paramView);

	} // End of method setContentView(View):void

	/**
	 * Function to show popup on the respective anchor
	 * 
	 * @param paramAnchor
	 */
	public void show(View paramAnchor) {

		int xPos, yPos, arrowPos;

		// Calling preShow method
		preShow();

		// Hiding Key board
		Helper.hideKeypad(paramAnchor);

		// Setting the achor view
		setAnchor(paramAnchor);

		int[] location = new int[2];

		// Getting the location of the anchor and filll it into the location
		// array
		paramAnchor.getLocationOnScreen(location);

		// Initializing rectangular area where anchor is located on the screen
		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ paramAnchor.getWidth(), location[1] + paramAnchor.getHeight());

		// Measuring the root view
		getPopUpRootView().measure(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Getting the measured height of the root view
		int rootHeight = getPopUpRootView().getMeasuredHeight();

		// Popup width
		int rootWidth = mWidth;

		Point size = new Point();
		// Retrieving device height & width
		mWindowManager.getDefaultDisplay().getSize(size);

		int screenWidth = size.x;
		int screenHeight = size.y;

		// Check if there is enough space to show popup on the top, otherwise
		// show it at bottom
		if (anchorRect.top < screenHeight / 2) {
			// An anchor whose top is above the screen middle gets the popup opening below it with
			// the up arrow. Otherwise the popup ends at the anchor's top, using the measured
			// height.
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

		// Getting measured width of the arrow and controlling its visibility
		int arrowWidth = showArrow.getMeasuredWidth();
		showArrow.setVisibility(View.VISIBLE);
		
		// Getting arrow image view parameters 
		MarginLayoutParams param = (MarginLayoutParams) showArrow
				.getLayoutParams();

		// Controlling the visibility ot hidden arrow image view
		hideArrow.setVisibility(View.INVISIBLE);

		// Check & manage popup position for the right edge of the popup
		if (anchorRect.left + rootWidth > screenWidth) {
			// Example: screenWidth 1080, rootWidth 600, anchor from 700 to 800. The right side
			// overflows and centring fails, so xPos = 480. The arrow margin is then
			// 750-480-arrowWidth/2.
			if (anchorRect.left - (rootWidth / 2) > 0
					&& anchorRect.right + rootWidth / 2 < screenWidth) {
				xPos = anchorRect.centerX() - (rootWidth / 2);
			} else {
				xPos = screenWidth - rootWidth;
			}
		} else {
			// Check & manage popup position for the left edge of the popup
			if (anchorRect.left - (rootWidth / 2) < 0) {
				// Example for a left-edge anchor from 100 to 200. Centring would start at -150, so
				// the popup aligns with the anchor's left edge at 100.
				xPos = anchorRect.left;
			} else {
				// Popup is at default position
				xPos = anchorRect.centerX() - (rootWidth / 2);
			}
		}
		// Positioning arrow with respect to the popup position
		param.leftMargin = requestedX - xPos - (arrowWidth / 2);
		
		// Checking if popup window is already visible 
		if (getWindow().isShowing()) {
			// Moves a visible popup in place rather than adding it again.
			getWindow().update(xPos, yPos, mWidth, LayoutParams.WRAP_CONTENT);
		} else {
			getWindow().showAtLocation(paramAnchor,
					Gravity.NO_GRAVITY, xPos, yPos);
		}

		// Creating float animation
		Animation anim = AnimationUtils.loadAnimation(getmContext(),
				R.anim.float_anim);
		// Setting animation to popup
		getPopUpRootView().setAnimation(anim);
	} // End of method show(View):void

	/**
	 * Method to call before showing the popup.
	 */
	protected void preShow() {
	
		// Checking if view is initialized
		if (getPopUpRootView() == null) {
			throw new IllegalStateException("view undefined");
		}

		// Checking if background drawable is initialized
		if (mBackgroundDrawable == null) {
			// A background is always set. With none supplied, an empty BitmapDrawable is used.
			getWindow().setBackgroundDrawable(new BitmapDrawable(
					getmContext().getResources()));
		} else {
			getWindow().setBackgroundDrawable(mBackgroundDrawable);
		}

		// Defining all the properties of the window which contains popup view
		getWindow().setWidth(mWidth);
		getWindow().setHeight(LayoutParams.WRAP_CONTENT);
		getWindow().setTouchable(true);
		getWindow().setFocusable(true);
		getWindow().setClippingEnabled(true);
		getWindow().setOutsideTouchable(true);
		
		// Setting the popup view to the window
		getWindow().setContentView(getPopUpRootView());
	} // End of method preShow():void

	/**
	 * Function to set background drawable
	 */
	public void setBackgroundDrawable(Drawable paramBackground) {
		this.mBackgroundDrawable = paramBackground;
	} // End of method setBackgroundDrawable(Drawable)

	/**
	 * Function to check popup is showing or not
	 * 
	 * @return boolean
	 */
	public boolean isShowing() {
		boolean isShowing = false;
		if (getWindow() != null){
			isShowing = getWindow().isShowing();
		}
		return isShowing;
	} // End of method isShowing()

	/**
	 * Function to update the popup
	 */
	public void update() {
		// Only repositions a popup that is already showing, using the anchor from the last show().
		if (getWindow() != null && getWindow().isShowing()) {
			show(getAnchor());
		}
	} // End of method update()
	
	/**
	 * Function to set listener for dismissing the popup
	 */
	public void setOnDismissListener(OnDismissListener paramListener) {
		this.mDismissListener = paramListener;
		// Replaces the listener given to the constructor, keeping the stored field and the window
		// in step.
		getWindow().setOnDismissListener(paramListener);
	} // End of method setOnDismissListener(OnDismissListener)

	// @formatter:off
	/*##################################################################*/
	//							Getter Setter Methods 													  		
	/*##################################################################*/               

	// @formatter:on

	public View getAnchor() {
		return mAnchor;
	}

	private void setAnchor(View mAnchor) {
		this.mAnchor = mAnchor;
	}

	public PopupWindow getWindow() {
		return mWindow;
	}

	/**
	 * A window set here receives the root view at the next preShow(), but not the stored dismiss
	 * listener.
	 */
	public void setWindow(PopupWindow mWindow) {
		this.mWindow = mWindow;
	}

	public View getPopUpRootView() {
		return mPopUpRootView;
	}

	private void setPopUpRootView(View mPopUpRootView) {
		this.mPopUpRootView = mPopUpRootView;
	}

	public Activity getmContext() {
		return mContext;
	}

	public void setmContext(Activity mContext) {
		this.mContext = mContext;
	}
} // End of class public class BasePopup
