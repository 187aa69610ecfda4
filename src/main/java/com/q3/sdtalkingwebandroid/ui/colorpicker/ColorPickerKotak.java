/*
 * Paints the saturation-value square for one hue. Each onDraw builds two gradients at the measured
 * size and multiplies them, so a size change applies at the next draw. setHue is the only way to
 * change the hue, and it triggers that redraw. The HSV array keeps saturation and value at 1, so
 * HSVToColor returns the pure hue.
 */
package com.q3.sdtalkingwebandroid.ui.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The saturation and value square of the colour picker for the current hue: saturation grows from
 * left to right and value falls from top to bottom.
 */
public class ColorPickerKotak extends View {

	private final Paint mPaint = new Paint();
	private final float[] mColor = new float[] { 0f, 1f, 1f };

	public ColorPickerKotak(Context context) {
		super(context);
	}

	public ColorPickerKotak(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorPickerKotak(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The product at any point is the horizontal colour scaled by the vertical grey. For
		// example, the top-right corner is white times the pure hue, which is the hue itself, and
		// the whole bottom edge is black.
		Shader value = new LinearGradient(0f, 0f, 0f, getMeasuredHeight(), Color.WHITE, Color.BLACK,
				Shader.TileMode.CLAMP);
		Shader saturation = new LinearGradient(0f, 0f, getMeasuredWidth(), 0f, Color.WHITE,
				Color.HSVToColor(mColor), Shader.TileMode.CLAMP);
		mPaint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
		canvas.drawRect(0f, 0f, getMeasuredWidth(), getMeasuredHeight(), mPaint);
	}

	public void setHue(float hue) {
		mColor[0] = hue;
		invalidate();
	}
}
