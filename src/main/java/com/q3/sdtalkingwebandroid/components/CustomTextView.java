/*
 * An EditText that can paint a filled or outlined box behind a range of its text before drawing
 * the text itself. setOffset stores the start and end character offsets, colour and style, then
 * invalidates so onDraw repaints. When the range spans lines, the box covers only one line: the
 * start line up to its right end, or the end line from its left end, depending on where there is
 * more space.
 */
package com.q3.sdtalkingwebandroid.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.EditText;

import com.q3.sdtalkingandroid.preferences.SDTalkingPreference;
import com.q3.sdtalkingwebandroid.ui.activity.R;

public class CustomTextView extends EditText
{
	public enum PaintStyle {RECT, NILL, FRAME }

	private PaintStyle mStyle;
	private int mStartOffset;
	private int mEndOffset;
	private int mColor;
	private int mActivityMargin;
	private int mMargin;
	private Context mContext;
	
	public CustomTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		initValues();
	}

	public CustomTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initValues();
	}

	public CustomTextView(Context context)
	{
		super(context);
		mContext = context;
		initValues();
	}
	
	private void initValues()
	{
		mActivityMargin = mContext.getResources().getDimensionPixelSize(R.dimen.reader_activity_margin);
		// Four times margin_value_five; this and mActivityMargin are subtracted from the box's
		// left edge in onDraw.
		mMargin = mContext.getResources().getDimensionPixelSize(R.dimen.margin_value_five) * 4;
	}

	public void setPaintStyle(PaintStyle style)
	{
		this.mStyle = style;
	}

	public void setOffset(int start, int end, int color, PaintStyle style)
	{
		this.mStartOffset = start;
		this.mEndOffset = end;
		this.mColor = color;
		this.mStyle = style;
		invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Only RECT (fill) and FRAME (2 px stroke) draw a box; NILL or no style goes straight to
		// super.onDraw. Drawing the box first keeps the text on top of it.
		if (this.mStyle == PaintStyle.RECT || this.mStyle == PaintStyle.FRAME)
		{
			Paint paint = new Paint();
			float activityPadding = mActivityMargin + mMargin;
			if (this.mStyle == PaintStyle.FRAME)
			{
				paint.setStyle(Paint.Style.STROKE);
			} else
			{
				paint.setStyle(Paint.Style.FILL);
			}
			paint.setColor(this.mColor);
			paint.setStrokeWidth(2);
			Rect parentTextViewRect = new Rect();
			int startOffsetOfClickedText = mStartOffset;
			int endOffsetOfClickedText = mEndOffset;
			Layout textViewLayout = this.getLayout();
			double startXCoordinatesOfClickedText = textViewLayout.getPrimaryHorizontal(startOffsetOfClickedText);
			double endXCoordinatesOfClickedText = textViewLayout.getPrimaryHorizontal(endOffsetOfClickedText);
			int currentLineStartOffset = textViewLayout.getLineForOffset(startOffsetOfClickedText);
			int currentLineEndOffset = textViewLayout.getLineForOffset(endOffsetOfClickedText);
			boolean keywordIsInMultiLine = currentLineStartOffset != currentLineEndOffset;
			textViewLayout.getLineBounds(currentLineStartOffset, parentTextViewRect);
			int[] parentTextViewLocation = new int[2];
			this.getLocationOnScreen(parentTextViewLocation);
			// Shifts line bounds into view coordinates by the top padding; the canvas is already
			// translated by the scroll. The box is then shrunk by 2 px at top and bottom.
			double parentTextViewTopAndBottomOffset = this.getCompoundPaddingTop();
			// For example, with a top padding of 10 a line spanning 0..40 becomes 12..48.
			parentTextViewRect.top += (parentTextViewTopAndBottomOffset + 2);
			parentTextViewRect.bottom += (parentTextViewTopAndBottomOffset - 2);
			if (keywordIsInMultiLine)
			{
				WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				Point point = new Point();
				display.getSize(point);
				int screenHeight = point.y;
				int dyTop = parentTextViewRect.top;
				int dyBottom = screenHeight - parentTextViewRect.bottom;
				// Compares the line's top against the screen height minus its bottom. More room
				// above keeps the start line, ending at its right; otherwise the end line is used,
				// starting at its left.
				boolean onTop = dyTop > dyBottom;
								
				if(onTop)
				{
					endXCoordinatesOfClickedText = textViewLayout
							.getLineRight(currentLineStartOffset);
				}
				else
				{
					parentTextViewRect = new Rect();
					textViewLayout.getLineBounds(currentLineEndOffset,
							parentTextViewRect);
					parentTextViewRect.top += parentTextViewTopAndBottomOffset;
					parentTextViewRect.bottom += parentTextViewTopAndBottomOffset;
					startXCoordinatesOfClickedText = textViewLayout
							.getLineLeft(currentLineEndOffset);
				}
			}
			// Trims twice the preference line spacing minus 2 off the bottom: a line space of 5
			// lifts the bottom by 8.
			parentTextViewRect.bottom -= (2 * SDTalkingPreference.getPref().getLineSpace()) - 2;
			// The left edge adds the view's on-screen x, the start offset's x and the left
			// padding, then subtracts the scroll, the activity padding and 4. It therefore lands
			// on the text only when the view's screen x equals that padding.
			parentTextViewRect.left = (int) (parentTextViewRect.left
					+ (parentTextViewLocation[0] + startXCoordinatesOfClickedText
					+ this.getCompoundPaddingLeft()
					- this.getScrollX()
					- activityPadding
					- 4));
			// The right edge works out to exactly the end offset's x. With start x 100 and end x
			// 160, relative to the same base, the box runs 96..160, padding only the left side by
			// 4.
			parentTextViewRect.right = (int) (parentTextViewRect.left
					+ endXCoordinatesOfClickedText - startXCoordinatesOfClickedText) + 4;
			canvas.drawRect(parentTextViewRect, paint);
		}
		super.onDraw(canvas);
	}
}
