/*
 * Checks the main browser activity's menu and toolbar actions once a page is open. These are
 * bookmarks (add, refusing a blank title, open, rename, delete), printing and mailing the page
 * link, picking a language, and passing the page selection to the reader or reading it aloud.
 * Before each test a voice is recorded on the service and installed, and the activity is started.
 * The test then waits until the engine holds that voice, completes the first page load and types a
 * first address. The selection helper checks that the activity asked the WebView to run
 * SELECTION_SCRIPT, then answers that script's callback with a JSON string.
 */
package com.q3.sdtalkingwebandroid.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.q3.sdtalkingandroid.acapela.AcapelaHelper;
import com.q3.sdtalkingandroid.preferences.SDTalkingPreference;
import com.q3.sdtalkingwebandroid.AppTestCase;
import com.q3.sdtalkingwebandroid.db.BookmarksTable;
import com.q3.sdtalkingwebandroid.dto.BookmarkData;
import com.q3.sdtalkingwebandroid.start.DeviceHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

public class SuperActivityActionsTest extends AppTestCase {

	private Context context;
	private ActivityController<SuperActivity> controller;
	private SuperActivity activity;
	private WebView web;

	@Before
	public void startAndOpenAPage() throws Exception {
		context = RuntimeEnvironment.getApplication();
		recordOnService("Anna", true);
		installVoice("Anna");
		controller = Robolectric.buildActivity(SuperActivity.class, new Intent(context, SuperActivity.class)).setup();
		activity = controller.get();
		// The engine must hold Anna before the page is opened, so setup waits for that.
		waitFor(() -> "Anna".equals(AcapelaHelper.getTTs().getCurrentVoice()));
		web = activity.findViewById(R.id.webview);
		// Completes the WebView's first load so the activity's client callbacks have run before
		// the address is typed.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		EditText box = activity.findViewById(R.id.urlbox);
		box.setText("http://a.example/page");
		// IME_ACTION_GO submits the address as the keyboard's Go key would.
		box.onEditorAction(EditorInfo.IME_ACTION_GO);
		// Runs the main-looper work the action posted, so the load is done before the test starts.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private void clickRow(int listId, int position) {
		ListView list = popup().findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		// Clicks may post work, so idling lets their results land before the checks.
		idle();
	}

	private void select(int action, String selection) {
		shadowOf(activity).clickMenuItem(action);
		// The script's result is a JSON-quoted string, so the selection is passed in quoted and
		// escaped.
		assertEquals(SuperActivity.SELECTION_SCRIPT, shadowOf(web).getLastEvaluatedJavascript());
		shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(selection);
	}

	@Test
	public void bookmarksAreAddedOpenedRenamedAndDeleted() {
		activity.findViewById(R.id.addbookmarks).performClick();
		popup().findViewById(R.id.popupaddbookmarks).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.titleedt)).setText("");
		ShadowDialog.getLatestDialog().findViewById(R.id.savebtn).performClick();
		assertEquals(context.getString(R.string.Bookmark_Blank_Title), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.titleedt)).setText("Alpha");
		ShadowDialog.getLatestDialog().findViewById(R.id.savebtn).performClick();
		// The saved bookmark takes the address of the page open at the time.
		BookmarkData saved = BookmarksTable.readBookmarks(context).get(0);
		assertEquals("Alpha", saved.getTitle());
		assertEquals("http://a.example/page", saved.getBookMarkDataUrl());

		// Loading another page first shows that picking the bookmark loads its saved address.
		web.loadUrl("http://b.example/");
		activity.findViewById(R.id.bookmarks).performClick();
		clickRow(R.id.bookmarkslist, 0);
		assertEquals("http://a.example/page", shadowOf(web).getLastLoadedUrl());

		activity.findViewById(R.id.bookmarks).performClick();
		// edit_btn puts the list in edit mode, so clicking row 0 opens the title dialog instead of
		// loading the page.
		popup().findViewById(R.id.edit_btn).performClick();
		clickRow(R.id.bookmarkslist, 0);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.titleedt)).setText("Beta");
		ShadowDialog.getLatestDialog().findViewById(R.id.savebtn).performClick();
		idle();
		assertEquals("Beta", BookmarksTable.readBookmarks(context).get(0).getTitle());

		// Deleting takes two clicks: deleteimg reveals the delete button, the row is rebound over
		// the same view to pick up that state, then deletebtn removes the bookmark.
		ListView list = popup().findViewById(R.id.bookmarkslist);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.deleteimg).performClick();
		row = list.getAdapter().getView(0, row, list);
		row.findViewById(R.id.deletebtn).performClick();
		// With the only bookmark gone, readBookmarks returns null rather than an empty list, and
		// opening bookmarks shows the No_bookmarks toast.
		assertNull(BookmarksTable.readBookmarks(context));
		activity.findViewById(R.id.bookmarks).performClick();
		assertEquals(context.getString(R.string.No_bookmarks), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void printsThePageAndMailsItsLink() throws Exception {
		// installPrinting returns a list that collects each printed text.
		List<String> printed = DeviceHost.installPrinting(activity, web);
		activity.findViewById(R.id.addbookmarks).performClick();
		popup().findViewById(R.id.popupprint).performClick();
		// The printed text is "Web Reader" followed by the page address twice.
		assertEquals(List.of("Web Reader http://a.example/page http://a.example/page"), printed);

		activity.findViewById(R.id.addbookmarks).performClick();
		popup().findViewById(R.id.popupemail).performClick();
		// Mail goes through a chooser titled Email_popup_title whose inner ACTION_SEND carries the
		// address as text.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(context.getString(R.string.Email_popup_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("http://a.example/page", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aChosenLanguageIsSavedAppliedAndHighlightedNextTime() {
		activity.findViewById(R.id.languagebtn).performClick();
		// Row 7 of the language list is French.
		clickRow(R.id.languageslist, 7);
		assertEquals("fr", SDTalkingPreference.getPref().getLanguageCode());
		// The choice is stored as "fr", applied to the activity's configuration and followed by an
		// alert.
		assertEquals(Locale.FRENCH.getLanguage(), activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
		assertEquals(context.getString(R.string.language_change_alert_message), alertMessage());

		activity.findViewById(R.id.languagebtn).performClick();
		ListView list = popup().findViewById(R.id.languageslist);
		// Reopening the list marks the saved language by painting its row holo_blue.
		assertEquals(context.getColor(R.color.holo_blue),
				((ColorDrawable) list.getAdapter().getView(7, null, list).getBackground()).getColor());
	}

	@Test
	public void theSelectionIsCopiedToTheReaderOrReadAloudAndAnEmptyOneDoesNothing() {
		// The reader must get the JSON value decoded: Hello "big" world.
		select(R.id.action_copy_to_reader, "\"Hello \\\"big\\\" world\"");
		Intent reader = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("Hello \"big\" world", reader.getStringExtra("SELECTED_TEXT"));
		// The reader also gets a list of four voices.
		assertEquals(4, reader.getParcelableArrayListExtra("voice_list").size());
		// The main activity is paused while the reader runs and resumed afterwards, as a screen
		// switch would do.
		controller.pause();
		ActivityController<ReaderActivity> opened = Robolectric.buildActivity(ReaderActivity.class, reader).setup();
		assertEquals("Hello \"big\" world",
				((EditText) opened.get().findViewById(R.id.txt_seleced_reader_window)).getText().toString());
		opened.pause().stop().destroy();
		controller.resume();

		// A selection that decodes to empty starts nothing.
		select(R.id.action_copy_to_reader, "\"\"");
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Reading aloud shows a stop button; pressing it hides the button and stops playback.
		select(R.id.action_Aloud, "\"Hello world again\"");
		View stop = activity.findViewById(R.id.btn_stop);
		waitFor(() -> stop.getVisibility() == View.VISIBLE);
		stop.performClick();
		waitFor(() -> stop.getVisibility() == View.GONE);
		assertFalse(AcapelaHelper.getTTs().isAcapelaVoicePlaying());
	}
}
