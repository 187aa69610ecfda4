/*
 * Callbacks that the reader formatting controls call when the user changes bold, italic, highlight
 * style, colour, font, font size, word spacing or line spacing.
 */
package com.q3.sdtalkingwebandroid.components;

import android.widget.Button;

public interface ReaderImpl {
	public void onBoldClicked(Button boldButton);
	public void onItalicClicked(Button italicButton);
	public void onHighLightStyleChanged(int styleId);
	public void onSelectColor(int color, int parentViewId);
	public void onWordSpacingSelection(int selectedValue);
	public void onFontSizeSelection(int selectedValue);
	public void onFontSelection(String selectedValue, Button bold, Button italic);
	public void onLineSpacingSelection(float selectedValue);
}
