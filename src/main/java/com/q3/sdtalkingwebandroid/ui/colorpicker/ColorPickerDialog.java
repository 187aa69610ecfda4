/*
 * A popup HSV color picker. A hue strip, a saturation/value square, an old-color swatch and white
 * and black default buttons all edit one shared HSV array. After each edit the code repositions
 * the cursor and target images, repaints the new-color swatch and sends the color to the listener,
 * tagged with the id of the view the popup was shown from. The constructor uses views that are
 * only assigned in onInitUI, so the base popup must call onInitUI during super(). The
 * highlight-style radio group is shown only for the highlight color button, and its changes go
 * straight to the listener.
 */
package com.q3.sdtalkingwebandroid.ui.colorpicker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.q3.sdtalkingwebandroid.components.BasePopup;
import com.q3.sdtalkingwebandroid.components.ReaderImpl;
import com.q3.sdtalkingwebandroid.constants.ApplicationConstants;
import com.q3.sdtalkingwebandroid.ui.activity.R;

public class ColorPickerDialog extends BasePopup implements
		RadioGroup.OnCheckedChangeListener {

	private TextView headingTxt;

	private View viewHue;
	ColorPickerKotak viewSatVal;

	private ImageView viewCursor;

	private View viewLeftDefault;

	private View viewRightDefault;
	private View viewOldColor;

	View viewNewColor;
	private ImageView viewTarget;

	private ViewGroup viewContainer;

	private RadioGroup mHighlightStyleGrp;
	private String mHeading;
	final ReaderImpl listener;

	/**
	 * Hue in degrees in [0], saturation 0..1 in [1], value 0..1 in [2]. Every handler writes here
	 * and getColor converts it back to an ARGB int. This initializer runs after super() returns,
	 * so onInitUI must not touch it.
	 */
	float[] currentColorHsv = new float[3];

	/**
	 * Id of the anchor view given to show, sent with every onSelectColor so the listener can tell
	 * which button opened the picker. It stays 0 until show runs.
	 */
	int mParentViewId;

	View mRootView;

	public ColorPickerDialog(Activity activity, final int color,
			String heading, final ReaderImpl listener) {
		super(activity, R.layout.colorpicker_dialog, null);
		this.listener = listener;
		Color.colorToHSV(color, currentColorHsv);
		mHeading = heading;
		headingTxt.setText(mHeading);
		viewSatVal.setHue(getHue());

		viewOldColor.setBackgroundColor(color);
		viewNewColor.setBackgroundColor(color);

		// Restores the color passed to the constructor, captured as a final parameter, so a later
		// setColor does not change what this swatch restores.
		viewOldColor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Color.colorToHSV(color, currentColorHsv);
				viewSatVal.setHue(ColorPickerDialog.this.getHue());
				moveCursor();
				moveTarget();
				viewNewColor.setBackgroundColor(getColor());
				if (listener != null) {
					listener.onSelectColor(getColor(), mParentViewId);
				}
			}
		});

		// White converts to hue 0, saturation 0, value 1, which puts the target at the top-left of
		// the square.
		viewLeftDefault.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Color.colorToHSV(Color.WHITE, currentColorHsv);
				viewSatVal.setHue(ColorPickerDialog.this.getHue());
				moveCursor();
				moveTarget();
				viewNewColor.setBackgroundColor(getColor());
				if (listener != null) {
					listener.onSelectColor(getColor(), mParentViewId);
				}

			}
		});

		// Black converts to value 0, which puts the target on the bottom edge with hue and
		// saturation 0.
		viewRightDefault.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Color.colorToHSV(Color.BLACK, currentColorHsv);
				viewSatVal.setHue(ColorPickerDialog.this.getHue());
				moveCursor();
				moveTarget();
				viewNewColor.setBackgroundColor(getColor());
				if (listener != null) {
					listener.onSelectColor(getColor(), mParentViewId);
				}
			}
		});

		viewHue.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				// Other actions, such as cancel, return false and are not consumed.
				if (event.getAction() == MotionEvent.ACTION_MOVE
						|| event.getAction() == MotionEvent.ACTION_SCROLL
						|| event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_UP) {
					viewHueTouched(event);
					handled = true;
				}
				return handled;
			}
		});

		viewSatVal.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				if (event.getAction() == MotionEvent.ACTION_MOVE
						|| event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_UP) {
					viewSatValTouched(event);
					handled = true;
				}
				return handled;
			}
		});

		// Measured sizes are zero before the first layout, so placement waits for it. The listener
		// then removes itself so later layouts do not reset the markers.
		ViewTreeObserver vto = mRootView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			public void onGlobalLayout() {
				moveCursor();
				moveTarget();
				removeGlobalLayoutListener(mRootView.getViewTreeObserver(),
						this);
			}
		});

	}

	static void removeGlobalLayoutListener(ViewTreeObserver observer,
			ViewTreeObserver.OnGlobalLayoutListener listener) {
		// Below API 16 the removal method has its older deprecated name, so each branch calls the
		// name that exists on that platform.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			removeLayoutListenerPre16(observer, listener);
		} else {
			removeLayoutListenerPost16(observer, listener);
		}
	}

	@SuppressWarnings("deprecation")
	static void removeLayoutListenerPre16(ViewTreeObserver observer,
			ViewTreeObserver.OnGlobalLayoutListener listener) {
		observer.removeGlobalOnLayoutListener(listener);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	static void removeLayoutListenerPost16(ViewTreeObserver observer,
			ViewTreeObserver.OnGlobalLayoutListener listener) {
		observer.removeOnGlobalLayoutListener(listener);
	}

	@Override
	protected void onInitUI() {
		mRootView = getPopUpRootView();

		headingTxt = (TextView) mRootView
				.findViewById(R.id.color_picker_heading);
		headingTxt.setText(mHeading);

		viewHue = mRootView.findViewById(R.id.colorpicker_viewHue);
		viewSatVal = (ColorPickerKotak) mRootView
				.findViewById(R.id.colorpicker_viewSatBri);
		viewCursor = (ImageView) mRootView
				.findViewById(R.id.colorpicker_cursor);

		viewLeftDefault = mRootView.findViewById(R.id.colorpicker_leftDefault);
		viewRightDefault = mRootView
				.findViewById(R.id.colorpicker_rightDefault);
		viewOldColor = mRootView.findViewById(R.id.colorpicker_warnaLama);
		viewNewColor = mRootView.findViewById(R.id.colorpicker_warnaBaru);
		viewTarget = (ImageView) mRootView
				.findViewById(R.id.colorpicker_target);
		viewContainer = (ViewGroup) mRootView
				.findViewById(R.id.colorpicker_viewContainer);
		mHighlightStyleGrp = (RadioGroup) mRootView
				.findViewById(R.id.colorpicker_buttons_layout);
		mHighlightStyleGrp.setOnCheckedChangeListener(this);

	}

	@Override
	public void show(View v) {
		mParentViewId = v.getId();
		// Only the highlight color button shows the style choices. INVISIBLE rather than GONE
		// keeps the layout size the same for other buttons.
		if (mParentViewId == R.id.img_btn_highlightColor) {
			mHighlightStyleGrp.setVisibility(View.VISIBLE);
		} else {
			mHighlightStyleGrp.setVisibility(View.INVISIBLE);
		}
		super.show(v);
	}

	void viewHueTouched(MotionEvent event) {

		float x = event.getX();
		{
			// x is clamped to [0, width - 5]. Hue is 360 / width * x, so with width 360 a touch at
			// 180 gives hue 180. The largest x, 355, gives 355, which snaps to 0 so both ends of
			// the strip are red.
			if (x < 0.f)
				x = 0.f;
			if (x > viewHue.getMeasuredWidth() - 5)
				x = viewHue.getMeasuredWidth()- 5;
			
			float hue = 360.f / viewHue.getMeasuredWidth() * x;
			if (hue >= 355)
				hue = 0;
			setHue(hue);
			// The square repaints its gradient for the new hue. Saturation and value are kept, so
			// the target does not move.
			viewSatVal.setHue(getHue());
			moveCursor();
			viewNewColor.setBackgroundColor(getColor());
			if (listener != null) {
				listener.onSelectColor(getColor(), mParentViewId);
			}
		}
	}

	void viewSatValTouched(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (x < 0.f)
			x = 0.f;
		if (x > viewSatVal.getMeasuredWidth())
			x = viewSatVal.getMeasuredWidth();
		if (y < 0.f)
			y = 0.f;
		if (y > viewSatVal.getMeasuredHeight())
			y = viewSatVal.getMeasuredHeight();

		// Saturation grows to the right and value falls downward. With a 200 x 100 square, a touch
		// at (50, 25) gives saturation 0.25 and value 0.75.
		setSat(1.f / viewSatVal.getMeasuredWidth() * x);
		setVal(1.f - (1.f / viewSatVal.getMeasuredHeight() * y));
		moveTarget();
		viewNewColor.setBackgroundColor(getColor());
		if (listener != null) {
			listener.onSelectColor(getColor(), mParentViewId);
		}
	}

	/**
	 * Set the cursor position to right place according to the current Hue
	 */
	protected void moveCursor() {
		// Despite its name, y is a horizontal offset along the strip. Hue 360 maps to the full
		// width and wraps to 0.
		float y = viewHue.getMeasuredWidth() * getHue() / 360.f;
		if (y >= viewHue.getMeasuredWidth())
			y = 0.f;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewCursor
				.getLayoutParams();
		layoutParams.topMargin = viewHue.getTop();
		// The strip is centred in the container and the cursor is shifted 21 px left. With a 400
		// px container, a 360 px strip and hue 90, the margin is 20 + 90 - 21 = 89.
		layoutParams.leftMargin = (int) (0 + (viewContainer
				.getMeasuredWidth() - viewHue.getMeasuredWidth()) / 2 + y - 21);
		viewCursor.setLayoutParams(layoutParams);
	}

	protected void moveTarget() {
		// Inverse of viewSatValTouched: saturation and value become a point in the square. The
		// target image is centred on that point and offset by the container padding.
		float x = getSat() * viewSatVal.getMeasuredWidth();
		float y = (1 - getVal()) * viewSatVal.getMeasuredHeight();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)viewTarget
				.getLayoutParams();
		layoutParams.leftMargin = (int) (viewSatVal.getLeft() + x
				- Math.floor(viewTarget.getMeasuredWidth() / 2) - viewContainer
				.getPaddingLeft());
		layoutParams.topMargin = (int) (viewSatVal.getTop() + y
				- Math.floor(viewTarget.getMeasuredHeight() / 2) - viewContainer
				.getPaddingTop());
		viewTarget.setLayoutParams(layoutParams);
	}

	int getColor() {
		return Color.HSVToColor(currentColorHsv);
	}

	float getHue() {
		return currentColorHsv[0];
	}

	private float getSat() {
		return currentColorHsv[1];
	}

	private float getVal() {
		return currentColorHsv[2];
	}

	private void setHue(float hue) {
		currentColorHsv[0] = hue;
	}

	private void setSat(float sat) {
		currentColorHsv[1] = sat;
	}

	private void setVal(float val) {
		currentColorHsv[2] = val;
	}

	/**
	 * Changes only the heading text. The color and the markers are left as they are.
	 */
	public void setHeader(String headerText) {
		mHeading = headerText;
		headingTxt.setText(mHeading);
	}

	/**
	 * Updates only the HSV state. The swatches, square hue and markers are not redrawn and the
	 * listener is not called.
	 */
	public void setColor(int color) {
		Color.colorToHSV(color, currentColorHsv);

	}

	/**
	 * The radio button id is passed on unchanged, so the listener must know the radio_left,
	 * radio_mid and radio_right ids.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (listener != null) {
			listener.onHighLightStyleChanged(checkedId);
		}

	}

	/**
	 * Maps a style to its radio button. RadioGroup.check fires onCheckedChanged, so the listener
	 * also hears about selections made here.
	 */
	public void setSelection(ApplicationConstants.HilightStyle hightLightStyle) {
		switch (hightLightStyle) {
		case WORD:
			mHighlightStyleGrp.check(R.id.radio_right);
			break;
		case FRAME:
			mHighlightStyleGrp.check(R.id.radio_left);
			break;
		case RECTANGLE:
			mHighlightStyleGrp.check(R.id.radio_mid);
			break;
		}

	}

}
