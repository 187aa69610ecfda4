/*
 * Checks the browser basics of the main activity: loading typed addresses, back, forward, reload
 * and the progress bar, and a tab grid that opens, switches and closes tabs and restores the last
 * tab after a restart. The WebView is a Robolectric shadow, so helpers type into the address box
 * or click a control and then idle the main looper. Results are read from the shadow's last loaded
 * URL. open is called again within a test to rebuild the activity over the state the first one
 * saved.
 */
package com.q3.sdtalkingwebandroid.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.q3.sdtalkingwebandroid.AppTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SuperActivityBrowserTest extends AppTestCase {

	private ActivityController<SuperActivity> controller;
	private SuperActivity activity;
	private WebView web;

	@Before
	public void startTheApp() throws Exception {
		recordOnService("Anna", true);
		installVoice("Anna");
		// A voice is recorded and installed first so the activity starts without a voice dialog.
		open();
	}

	/**
	 * Builds and resumes the activity, then runs the WebView's successful-load callbacks once so
	 * its first load completes.
	 */
	private void open() {
		controller = Robolectric.buildActivity(SuperActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SuperActivity.class)).setup();
		activity = controller.get();
		web = activity.findViewById(R.id.webview);
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
	}

	/** Types an address and goes; the WebView (the host) loads it. */
	private void go(String address) {
		EditText box = activity.findViewById(R.id.urlbox);
		box.setText(address);
		box.onEditorAction(EditorInfo.IME_ACTION_GO);
		pageLoads();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		pageLoads();
	}

	/** The WebView, as the host, finishes loading the page. */
	private void pageLoads() {
		// Runs all pending main-thread work, standing in for the page finishing its load.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String loaded() {
		return shadowOf(web).getLastLoadedUrl();
	}

	private GridView tabs() {
		// The plus sign shows the tab grid, which lists the open tabs followed by one cell for a
		// new tab.
		activity.findViewById(R.id.plussign).performClick();
		return activity.findViewById(R.id.grid_tabs);
	}

	private void pickTab(int position) {
		GridView grid = activity.findViewById(R.id.grid_tabs);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
		pageLoads();
	}

	@Test
	public void loadsTypedAddressesAndWalksBackForwardAndReloads() {
		go("a.example/one");
		assertEquals("http://a.example/one", loaded());
		go("http://b.example/two");
		// Forward is disabled on the newest page; going back to the first page disables back.
		assertFalse(activity.findViewById(R.id.browserforward).isEnabled());

		click(R.id.browserback);
		assertEquals("http://a.example/one", loaded());
		assertFalse(activity.findViewById(R.id.browserback).isEnabled());
		click(R.id.browserforward);
		assertEquals("http://b.example/two", loaded());
		click(R.id.addressviewreload);
		// Reload calls the WebView's reload exactly once.
		assertEquals(1, shadowOf(web).getReloadInvocations());

		ProgressBar progress = activity.findViewById(R.id.progressBar_web);
		// Progress below 100 shows the bar with that value, and 100 hides it.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(40, progress.getProgress());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, progress.getVisibility());
	}

	@Test
	public void opensSwitchesAndClosesTabsAndRestoresTheLastTab() {
		go("http://a.example/");
		// One open tab plus the new-tab cell makes two; picking cell 1 opens a blank tab.
		assertEquals(2, tabs().getAdapter().getCount());
		pickTab(1);
		assertEquals("about:blank", loaded());
		go("http://b.example/");

		GridView grid = tabs();
		// Now two tabs plus the new-tab cell, and tab 0 still shows the first address.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("http://a.example/",
				((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.txt_webUrl)).getText().toString());
		pickTab(0);
		assertEquals("http://a.example/", loaded());
		// Picking a tab loads its page and hides the grid.
		assertEquals(View.GONE, grid.getVisibility());

		grid = tabs();
		// Closing tab 1 leaves one tab and the new-tab cell.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.img_close).performClick();
		assertEquals(2, grid.getAdapter().getCount());
		View lastTab = grid.getAdapter().getView(0, null, grid);
		// Reusing tab 0's view for cell 1 must leave its close icon visible.
		assertEquals(View.VISIBLE, grid.getAdapter().getView(1, lastTab, grid).findViewById(R.id.img_close).getVisibility());
		go("http://c.example/");
		// Back in the remaining tab goes from c to a and enables forward, so that tab's own
		// history is kept.
		click(R.id.browserback);
		assertEquals("http://a.example/", loaded());
		assertTrue(activity.findViewById(R.id.browserforward).isEnabled());

		// After a full teardown, the rebuilt activity reopens the last tab's page and shows its
		// address.
		controller.pause().stop().destroy();
		open();
		assertEquals("http://a.example/", loaded());
		assertEquals("http://a.example/", ((EditText) activity.findViewById(R.id.urlbox)).getText().toString());
	}
}
