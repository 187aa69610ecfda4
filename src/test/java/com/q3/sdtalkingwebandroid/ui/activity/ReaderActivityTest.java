/*
 * Exercises the reader screen, which shows passed-in text and speaks it. The tests cover speech
 * with a per-word highlight, pause, resume and stop; font, spacing and colour choices that carry
 * over to the next reader; the highlight's position after word spacing has widened the text; a box
 * drawn behind the spoken word; pausing for phone calls; and a disabled speak button when there is
 * no text. Before each test a voice is installed and the engine started on it. Helpers open the
 * activity with text in the SELECTED_TEXT extra, click rows in the latest popup window, capture
 * the rectangle the text view draws, and read the engine rate by reflection.
 */
package com.q3.sdtalkingwebandroid.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.q3.sdtalkingandroid.acapela.AcapelaHelper;
import com.q3.sdtalkingandroid.preferences.SDTalkingPreference;
import com.q3.sdtalkingwebandroid.AppTestCase;
import com.q3.sdtalkingwebandroid.application.TalkingWebApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ReaderActivityTest extends AppTestCase {

	/**
	 * Three words starting at offsets 0, 4 and 8, the positions the highlight is expected to visit
	 * in turn.
	 */
	private static final String TEXT = "one two three";

	@Before
	public void installAVoiceAndStartTheEngine() throws Exception {
		installVoice("Alice");
		startEngine("Alice");
	}

	/**
	 * setup drives the activity through create, start and resume before it is returned.
	 */
	private static ActivityController<ReaderActivity> open(String text) {
		Intent intent = new Intent(TalkingWebApplication.getAppContext(), ReaderActivity.class)
				.putExtra("SELECTED_TEXT", text);
		return Robolectric.buildActivity(ReaderActivity.class, intent).setup();
	}

	/**
	 * The pickers open as popup windows; this returns the content of the most recent one.
	 */
	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void pick(int listId, int position) {
		ListView list = popup().findViewById(listId);
		// The row view is built from the adapter so that performItemClick fires the list's item
		// listener for that position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	/** The box that the text view paints behind the spoken word, or null when it paints none. */
	private static Rect drawnBox(EditText text) {
		// A one-slot array lets the anonymous canvas hand the rectangle back out.
		Rect[] box = new Rect[1];
		// Draws into a throwaway bitmap through a canvas that records drawRect; the last rectangle
		// drawn wins, and null stays when none is drawn.
		text.draw(new Canvas(Bitmap.createBitmap(text.getWidth(), text.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawRect(Rect rect, Paint paint) {
				box[0] = new Rect(rect);
			}
		});
		return box[0];
	}

	/** The rate that the speech engine was last given. */
	private static float engineRate() throws Exception {
		// Both the engine object and its rate are private, so reflection reads mRate from the mTts
		// object held by the AcapelaHelper instance.
		Field engine = AcapelaHelper.class.getDeclaredField("mTts");
		engine.setAccessible(true);
		Object tts = engine.get(AcapelaHelper.getTTs());
		Field rate = tts.getClass().getDeclaredField("mRate");
		rate.setAccessible(true);
		return rate.getFloat(tts);
	}

	@Test
	public void speaksTheTextHighlightingEachWordAndPausesResumesAndStops() throws Exception {
		ReaderActivity reader = open(TEXT).get();
		// Opening the reader must set the engine rate to the stored speech rate times 25.
		assertEquals(SDTalkingPreference.getPref().getSpeechRate() * 25f, engineRate(), 0f);
		EditText text = reader.findViewById(R.id.txt_seleced_reader_window);
		Button speak = reader.findViewById(R.id.btn_speak);
		Button pause = reader.findViewById(R.id.btn_pause);
		assertEquals(TEXT, text.getText().toString());

		speak.performClick();
		// The speak button reads "Stop" while speech runs.
		waitFor(() -> "Stop".contentEquals(speak.getText()));
		List<Integer> highlighted = new ArrayList<Integer>();
		// Polls the selection start on every check and records each new value once, until the
		// button reads "Speak" again.
		waitFor(() -> {
			int start = text.getSelectionStart();
			if (highlighted.isEmpty() || highlighted.get(highlighted.size() - 1) != start) {
				highlighted.add(start);
			}
			return "Speak".contentEquals(speak.getText());
		});
		// Each word was highlighted in order, and pause is disabled once speech has ended.
		assertEquals(List.of(0, 4, 8), highlighted);
		assertFalse(pause.isEnabled());

		// Speaking again so pause can be tried while speech runs.
		speak.performClick();
		waitFor(() -> pause.isEnabled());
		// Pause relabels itself Resume and stops playback; the second click restores Pause and
		// playback.
		pause.performClick();
		assertEquals("Resume", pause.getText().toString());
		assertFalse(AcapelaHelper.getTTs().isAcapelaVoicePlaying());
		pause.performClick();
		assertEquals("Pause", pause.getText().toString());
		assertTrue(AcapelaHelper.getTTs().isAcapelaVoicePlaying());
		speak.performClick();
		waitFor(() -> "Speak".contentEquals(speak.getText()));
	}

	@Test
	public void keepsFontSpacingAndColoursForTheNextReader() {
		// The controller is kept so the first reader can be destroyed before the second opens.
		ActivityController<ReaderActivity> controller = open(TEXT);
		ReaderActivity reader = controller.get();
		reader.findViewById(R.id.imageButtonFont).performClick();
		// Font row 0, size row 8 and bold come back in the next reader as serif bold at 24.
		pick(R.id.listViewFontName, 0);
		pick(R.id.listViewFontSize, 8);
		popup().findViewById(R.id.buttonBold).performClick();
		reader.findViewById(R.id.imageButtonWordSpacing).performClick();
		// Word spacing row 2 comes back as three spaces between words, and line spacing row 2 as
		// 3.0 extra.
		pick(R.id.listViewWordSpacing, 2);
		reader.findViewById(R.id.imageButtonLineSpacing).performClick();
		pick(R.id.listViewLineSpacing, 2);
		reader.findViewById(R.id.img_btn_textColor).performClick();
		// The left default sets the text to white and, in the background picker, the right default
		// sets the background to black.
		popup().findViewById(R.id.colorpicker_leftDefault).performClick();
		reader.findViewById(R.id.img_btn_fillBackground).performClick();
		popup().findViewById(R.id.colorpicker_rightDefault).performClick();
		// Destroying the first reader means the second can only get the choices from what the
		// first saved.
		controller.pause().stop().destroy();

		reader = open(TEXT).get();
		EditText text = reader.findViewById(R.id.txt_seleced_reader_window);
		assertEquals("one   two   three", text.getText().toString());
		assertEquals(24f, text.getTextSize(), 0.01f);
		assertEquals(Typeface.create(Typeface.SERIF, Typeface.BOLD), text.getTypeface());
		assertEquals(3.0f, text.getLineSpacingExtra(), 0.01f);
		assertEquals(Color.WHITE, text.getCurrentTextColor());
		assertEquals(Color.BLACK,
				((ColorDrawable) reader.findViewById(R.id.scrollView1).getBackground()).getColor());
	}

	@Test
	public void highlightsTheSpokenWordWhereWordSpacingMovedIt() {
		ReaderActivity reader = open(TEXT).get();
		// The same spacing as above turns the text into "one   two   three", moving "three" from
		// offset 8 to 12.
		reader.findViewById(R.id.imageButtonWordSpacing).performClick();
		pick(R.id.listViewWordSpacing, 2);
		reader.findViewById(R.id.img_btn_highlightColor).performClick();
		((RadioGroup) popup().findViewById(R.id.colorpicker_buttons_layout)).check(R.id.radio_right);
		popup().findViewById(R.id.colorpicker_rightDefault).performClick();

		// highLightText gets offset 8 and length 5 in the plain text and must map them onto the
		// spaced text, giving 12 to 17.
		reader.highLightText(8, 5);

		Spannable shown = ((EditText) reader.findViewById(R.id.txt_seleced_reader_window)).getText();
		ForegroundColorSpan[] spans = shown.getSpans(12, 17, ForegroundColorSpan.class);
		// The last span over that range is taken as the newest highlight.
		ForegroundColorSpan mark = spans[spans.length - 1];
		assertEquals(Color.BLACK, mark.getForegroundColor());
		assertEquals(12, shown.getSpanStart(mark));
		assertEquals(17, shown.getSpanEnd(mark));
	}

	@Test
	public void theRectangleCoversTheSpokenWordAndGoesWithStop() {
		ReaderActivity reader = open(TEXT).get();
		reader.findViewById(R.id.img_btn_highlightColor).performClick();
		((RadioGroup) popup().findViewById(R.id.colorpicker_buttons_layout)).check(R.id.radio_mid);
		popup().findViewById(R.id.colorpicker_rightDefault).performClick();
		EditText text = reader.findViewById(R.id.txt_seleced_reader_window);
		Button speak = reader.findViewById(R.id.btn_speak);

		speak.performClick();
		Rect[] box = new Rect[1];
		// Scrolls to 30 before each draw and retries until a rectangle is drawn.
		waitFor(() -> {
			text.scrollTo(0, 30);
			return (box[0] = drawnBox(text)) != null;
		});
		// Expected left edge: the compound left padding plus the x of the word's first character
		// in the layout; the box reaches 4 px further left.
		float wordLeft = text.getCompoundPaddingLeft()
				+ text.getLayout().getPrimaryHorizontal(text.getSelectionStart());
		assertEquals(wordLeft - 4, box[0].left, 1f);
		Rect line = new Rect();
		text.getLayout().getLineBounds(text.getLayout().getLineForOffset(text.getSelectionStart()), line);
		// The box top is the line top plus the top padding plus 2.
		assertEquals(line.top + text.getCompoundPaddingTop() + 2, box[0].top);

		speak.performClick();
		waitFor(() -> "Speak".contentEquals(speak.getText()));
		// Once speech has stopped, a fresh draw paints no box.
		assertNull(drawnBox(text));
	}

	@Test
	public void aPhoneCallPausesSpeechAndItsEndResumesIt() {
		ReaderActivity reader = open(TEXT).get();
		Button pause = reader.findViewById(R.id.btn_pause);
		reader.findViewById(R.id.btn_speak).performClick();
		// Speech must be playing before the ringing state is set.
		waitFor(() -> AcapelaHelper.getTTs().isAcapelaVoicePlaying());
		TelephonyManager phone = (TelephonyManager) reader.getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing pauses speech and relabels the pause button Resume; returning to idle resumes it
		// and restores Pause.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		waitFor(() -> "Resume".contentEquals(pause.getText()));
		assertFalse(AcapelaHelper.getTTs().isAcapelaVoicePlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		waitFor(() -> "Pause".contentEquals(pause.getText()));
		assertTrue(AcapelaHelper.getTTs().isAcapelaVoicePlaying());
	}

	@Test
	public void withoutTextSpeakIsDisabled() {
		// With empty text the speak button starts disabled.
		ReaderActivity reader = open("").get();
		assertFalse(reader.findViewById(R.id.btn_speak).isEnabled());
	}
}
