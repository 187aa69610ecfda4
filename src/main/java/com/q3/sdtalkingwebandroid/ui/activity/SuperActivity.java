/*
 * Wires a WebView browser to per-tab rows in TabInfoTable, a per-tab URL list in
 * MaintainURLsTable, and the speech engine. At start two requests, the voice list and the device
 * record, each end in onStartRequestDone; a counter set to 2 makes the voice checks run once,
 * after both have finished. A failed or offline request falls back to the copy persisted by an
 * earlier success, and a missing or unreadable copy ends in a dialog that closes the app. Each
 * page load writes the tab's URL, title, history index and thumbnail; back and forward walk the
 * stored URL list by index.
 */
package com.q3.sdtalkingwebandroid.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.print.PrintManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.q3.sdtalkingandroid.acapela.AcapelaHelper;
import com.q3.sdtalkingandroid.acapela.AcapelaListner;
import com.q3.sdtalkingandroid.preferences.SDTalkingPreference;
import com.q3.sdtalkingandroid.security.VoiceInfoSecurity;
import com.q3.sdtalkingwebandroid.asynctasks.FileReaderAsync;
import com.q3.sdtalkingwebandroid.asynctasks.WebServiceRequestAsync;
import com.q3.sdtalkingwebandroid.asynctasks.WebServiceResponseFileReaderAsync;
import com.q3.sdtalkingwebandroid.components.ActionDialog;
import com.q3.sdtalkingwebandroid.components.AddBookmarksDialog;
import com.q3.sdtalkingwebandroid.components.BookmarksDialog;
import com.q3.sdtalkingwebandroid.components.DownloadFreeVoiceDialog;
import com.q3.sdtalkingwebandroid.components.LanguagesDialog;
import com.q3.sdtalkingwebandroid.components.SettingDialog;
import com.q3.sdtalkingwebandroid.db.BookmarksTable;
import com.q3.sdtalkingwebandroid.db.MaintainURLsTable;
import com.q3.sdtalkingwebandroid.db.TabInfoTable;
import com.q3.sdtalkingwebandroid.dto.DeviceData;
import com.q3.sdtalkingwebandroid.dto.TabData;
import com.q3.sdtalkingwebandroid.dto.VoiceData;
import com.q3.sdtalkingwebandroid.network.WebServiceResponseManager;
import com.q3.sdtalkingwebandroid.ui.adapters.GridAdapterforTabs;
import com.q3.sdtalkingwebandroid.utils.Helper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The main screen: a browser with tabs and bookmarks whose selected text can be read aloud or
 * copied to the reader. At start it initialises the speech engine and brings the
 * voice list and this device's voice record from the voice service, or from their persisted
 * copies when the service cannot be reached.
 */
public class SuperActivity extends Activity implements View.OnClickListener, AcapelaListner,
		WebServiceRequestAsync.WebServiceRequestDataAsyncCallback,
		DownloadFreeVoiceDialog.DownloadFreeVoiceDialogTaskListener, ActionDialog.ActionDialogListener,
		LanguagesDialog.LanguageSelectionListener {

	/**
	 * Both voice-service requests post a JSON body with Data and Ticket fields.
	 */
	static final String VOICE_LIST_URL = "http://voices.example/VoiceService/VoiceService.svc/json/GetVoiceList";
	static final String DEVICE_DETAIL_URL = "http://voices.example/VoiceService/VoiceService.svc/json/GetDeviceVoiceDetail";
	/**
	 * These codes tell the shared callbacks which response they are handling; REQUEST_READER tags
	 * the reader screen's result.
	 */
	private static final int REQUEST_DEVICE_DATA = 1;
	private static final int REQUEST_VOICE_DATA = 2;
	private static final int REQUEST_READER = 3;
	/**
	 * Run in the page; the WebView hands the selection back as a JSON-encoded string.
	 */
	static final String SELECTION_SCRIPT = "window.getSelection().toString()";

	private AcapelaHelper mAcapelaHelper;
	private ProgressDialog mProgressDialog;
	/**
	 * Start requests not yet finished; onStartRequestDone acts only when this falls to 0.
	 */
	private int mPendingRequests;
	/**
	 * Set when either start response is missing or unreadable; nothing clears it again.
	 */
	private boolean mStartDataMissing;
	/**
	 * Replaced by the parsed voice list; handed to the settings and free-voice dialogs and to the
	 * reader.
	 */
	private ArrayList<VoiceData> mServerVoiceData = new ArrayList<VoiceData>();
	private SettingDialog mSettingDialog;
	private DownloadFreeVoiceDialog mFreeVoiceDialog;

	private WebView mWebView;
	private EditText mUrlBox;
	private ProgressBar mProgressBar;
	private View mBackBtn, mForwardBtn;
	private GridView mTabsGrid;
	/**
	 * The tab on screen, read from TabInfoTable; page loads and history steps update it.
	 */
	private TabData mCurrentTab;
	private View mStopBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The locale is applied before setContentView so the layout inflates with the chosen
		// language's strings; the views must exist before restoreLastTab loads a page, and the
		// engine is initialised before startUp, whose completion uses it.
		applyLanguage(SDTalkingPreference.getPref().getLanguageCode());
		setContentView(R.layout.superlayout);
		initBrowser();
		restoreLastTab();
		mAcapelaHelper = AcapelaHelper.getTTs();
		mAcapelaHelper.initTTS(this);
		startUp();
	}

	private void initBrowser() {
		mWebView = (WebView) findViewById(R.id.webview);
		mUrlBox = (EditText) findViewById(R.id.urlbox);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar_web);
		mBackBtn = findViewById(R.id.browserback);
		mForwardBtn = findViewById(R.id.browserforward);
		mTabsGrid = (GridView) findViewById(R.id.grid_tabs);
		mStopBtn = findViewById(R.id.btn_stop);
		// Reading the selection runs JavaScript in the page, so scripting must be on.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				onPageLoaded(url, view.getTitle());
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				mProgressBar.setProgress(progress);
				// Hides the bar once progress reaches its maximum, e.g. 100 of 100.
				mProgressBar.setVisibility(progress < mProgressBar.getMax() ? View.VISIBLE : View.GONE);
			}
		});
		mUrlBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Acts on the Go action or on any key event, such as Enter from a hardware
				// keyboard.
				if (actionId == EditorInfo.IME_ACTION_GO || event != null) {
					Helper.hideKeypad(v);
					loadTypedAddress();
					return true;
				}
				return false;
			}
		});
		for (int id : new int[] { R.id.browserback, R.id.browserforward, R.id.addressviewreload,
				R.id.plussign, R.id.settingbtn, R.id.addbookmarks, R.id.bookmarks, R.id.languagebtn,
				R.id.btn_stop }) {
			findViewById(id).setOnClickListener(this);
		}
		mTabsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TabData tab = (TabData) parent.getItemAtPosition(position);
				if (tab.getURL() == null) {
					openNewTab();
				} else {
					switchToTab(tab.getTabID());
				}
				mTabsGrid.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.browserback:
			walkHistory(-1);
			break;
		case R.id.browserforward:
			walkHistory(1);
			break;
		case R.id.addressviewreload:
			mWebView.reload();
			break;
		case R.id.plussign:
			showTabs(mTabsGrid.getVisibility() != View.VISIBLE);
			break;
		case R.id.settingbtn:
			// Kept in a field so onActivityResult can forward store results to it.
			mSettingDialog = SettingDialog.getSettingDialog(mServerVoiceData);
			mSettingDialog.showDialog(v, this);
			break;
		case R.id.addbookmarks:
			ActionDialog actionDialog = new ActionDialog(this);
			actionDialog.setShowListener(this);
			actionDialog.show(v);
			break;
		case R.id.bookmarks:
			showBookmarks(v);
			break;
		case R.id.languagebtn:
			LanguagesDialog languagesDialog = new LanguagesDialog(this, null, this);
			languagesDialog.setPreviousSelectionOnDialog();
			languagesDialog.show(v);
			break;
		case R.id.btn_stop:
			mAcapelaHelper.stop();
			break;
		default:
			break;
		}
	}

	private void startUp() {
		if (!Helper.isExternalStorageReady()) {
			// Without external storage start stops here; the dialog's button closes the app.
			Helper.showExternalStorageErrorDialog(this, mCloseApp, false);
			return;
		}
		mProgressDialog = ProgressDialog.show(this, getString(R.string.app_name),
				getString(R.string.talkingWeb_is_starting_up_and_updating_voice_status));
		// Set before any request goes out, because a missing persisted copy calls
		// onStartRequestDone synchronously and the counter must already hold both requests.
		mPendingRequests = 2;
		if (Helper.checkInternetConnection(this)) {
			try {
				JSONObject device = new JSONObject()
						.put("DeviceTypeID", DeviceData.getDeviceData().getDeviceTypeID())
						.put("DeviceUniqueID", DeviceData.getDeviceData().getDeviceUniqueID());
				new WebServiceRequestAsync(REQUEST_VOICE_DATA, this).execute(VOICE_LIST_URL,
						new JSONObject().put("Data", "").put("Ticket", "YOUR_SERVICE_TICKET").toString());
				new WebServiceRequestAsync(REQUEST_DEVICE_DATA, this).execute(DEVICE_DETAIL_URL,
						new JSONObject().put("Data", device).put("Ticket", "YOUR_SERVICE_TICKET").toString());
			} catch (Exception e) {
				Helper.printStackTrace(e);
			}
		} else {
			readPersistedResponse(REQUEST_VOICE_DATA);
			readPersistedResponse(REQUEST_DEVICE_DATA);
		}
	}

	@Override
	public void onWebServiceRequestDataPreExecute(int requestCode) {
	}

	@Override
	public void onWebServiceRequestDataPostExecute(int requestCode, String response) {
		WebServiceResponseManager manager = parse(requestCode, response);
		// A failed live request falls back to the persisted copy; a good one is persisted before
		// it is applied, so a later offline start can use it.
		if (manager.hasError()) {
			readPersistedResponse(requestCode);
		} else {
			manager.persistResponse(requestCode, response);
			applyResponse(requestCode, manager);
		}
	}

	/** Reads the copy of a response persisted at an earlier start, if there is one. */
	private void readPersistedResponse(int requestCode) {
		SDTalkingPreference pref = SDTalkingPreference.getPref();
		// Each copy is read only when the preference says one was persisted.
		if (requestCode == REQUEST_VOICE_DATA && pref.getVoiceDataResponsePersistStatus()) {
			new FileReaderAsync("WebServiceVoiceResponseData", requestCode, mPersistedResponse).execute();
		} else if (requestCode == REQUEST_DEVICE_DATA && pref.getDeviceDataResponsePersistStatus()) {
			new WebServiceResponseFileReaderAsync("WebServiceDeviceResponseData", requestCode,
					mPersistedResponse).execute();
		} else {
			// With no copy, start data is marked missing, but the request still counts as done so
			// the counter can reach 0.
			mStartDataMissing = true;
			onStartRequestDone();
		}
	}

	/**
	 * Callback for the persisted copies: an unreadable copy marks start data missing, yet it is
	 * still applied and counted as done.
	 */
	private final WebServiceRequestAsync.WebServiceRequestDataAsyncCallback mPersistedResponse =
			new WebServiceRequestAsync.WebServiceRequestDataAsyncCallback() {
				@Override
				public void onWebServiceRequestDataPreExecute(int requestCode) {
				}

				@Override
				public void onWebServiceRequestDataPostExecute(int requestCode, String response) {
					WebServiceResponseManager manager = parse(requestCode, response);
					mStartDataMissing |= manager.hasError();
					applyResponse(requestCode, manager);
				}
			};

	private static WebServiceResponseManager parse(int requestCode, String response) {
		WebServiceResponseManager manager = new WebServiceResponseManager();
		// Any code other than REQUEST_VOICE_DATA is parsed as a device record.
		if (requestCode == REQUEST_VOICE_DATA) {
			manager.handleVoiceDataResponse(response);
		} else {
			manager.handleDeviceDataResponse(response);
		}
		return manager;
	}

	private void applyResponse(int requestCode, WebServiceResponseManager manager) {
		if (requestCode == REQUEST_VOICE_DATA) {
			// The device response changes nothing here and only counts toward completion.
			mServerVoiceData = new ArrayList<VoiceData>(manager.getAcapelaVoiceDetails());
		}
		onStartRequestDone();
	}

	private void onStartRequestDone() {
		// Pre-decrement: from 2, the first finished request leaves 1 and returns, the second
		// leaves 0 and goes on.
		if (--mPendingRequests > 0) {
			return;
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (mStartDataMissing) {
			// Missing start data ends in the no-network dialog, whose button closes the app.
			Helper.showNoNetworkDialog(this, mCloseApp, false);
			return;
		}
		VoiceInfoSecurity.clearPiratedData();
		// Voices found on storage are loaded; otherwise the device record picks the message: the
		// evaluation voice offer if it was never used, an expiry notice if it expired with no
		// purchase, else voice-not-found.
		String[] voices = mAcapelaHelper.refreshVoiceList();
		DeviceData device = DeviceData.getDeviceData();
		if (voices != null && voices.length > 0) {
			mAcapelaHelper.loadVoiceList();
		} else if (!device.isEvaluationVoiceConsumed()) {
			Helper.showDialog(this, getString(R.string.app_name),
					getString(R.string.talkingWeb_includes_a_time_limited_voice_for_evaluation_purposes_Please_select_the_voice_from_list_to_proceed),
					0, 0, getString(R.string.OK), 0, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Kept in a field so onActivityResult can forward store results to it.
							mFreeVoiceDialog = new DownloadFreeVoiceDialog(SuperActivity.this, mServerVoiceData,
									SuperActivity.this, true);
							mFreeVoiceDialog.show();
						}
					}, false);
		} else if (device.isIsEvaluationVoiceExpired() && !device.isUserPurchaseAnyVoice()) {
			Helper.showDialog(this, getString(R.string.app_name), getString(R.string.evaluation_expires_purchase_voice_msg),
					0, 0, getString(R.string.OK), 0, null, true);
		} else {
			Helper.showDialog(this, getString(R.string.app_name), getString(R.string.voice_not_found_on_sd_card_msg),
					0, 0, getString(R.string.OK), 0, null, true);
		}
	}

	private final DialogInterface.OnClickListener mCloseApp = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			finish();
		}
	};

	@Override
	public void onFirstVoiceDownloadFinish(boolean result) {
		if (result) {
			mAcapelaHelper.loadVoiceList();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with request code 1001 are passed to each of the two dialogs that exists.
		if (requestCode == 1001) {
			if (mSettingDialog != null) {
				mSettingDialog.handleActivityResult(requestCode, resultCode, data);
			}
			if (mFreeVoiceDialog != null) {
				mFreeVoiceDialog.handleActivityResult(requestCode, resultCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume, not only once, so this activity is the engine's listener
		// whenever it is in front.
		mAcapelaHelper.setLisner(this);
	}

	@Override
	protected void onDestroy() {
		SettingDialog.destroySettingDialog();
		mAcapelaHelper.shutDown();
		super.onDestroy();
	}

	/** While Read Aloud speaks, the stop control shows. */
	@Override
	public void ttsevents(final long type, long param1, long param2, long param3, long param4) {
		// Only event types 0 and 1 are used: 0 shows the stop button, 1 hides it. The change is
		// posted to the UI thread because views may only be touched there.
		if (type == 0L || type == 1L) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mStopBtn.setVisibility(type == 0L ? View.VISIBLE : View.GONE);
				}
			});
		}
	}

	@Override
	public void onVoiceLoadedSuccessfully() {
		// The stored rate is scaled by 25, e.g. a stored 4 gives 100.
		mAcapelaHelper.setSpeechRate(SDTalkingPreference.getPref().getSpeechRate() * 25);
	}

	@Override
	public void onVoiceNotFound() {
		Helper.printLogI("voice not found");
	}

	@Override
	public void onVoiceLoadFailure(int status) {
		Helper.printLogI("" + status);
	}

	@Override
	public void onTTSPaused() {
	}

	@Override
	public void onTTSResumed() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int action = item.getItemId();
		// Other menu items go to the default handling.
		if (action != R.id.action_copy_to_reader && action != R.id.action_Aloud) {
			return super.onOptionsItemSelected(item);
		}
		mWebView.evaluateJavascript(SELECTION_SCRIPT, new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
				String text = "";
				try {
					// The value is a JSON string literal; wrapping it in brackets lets JSONArray
					// unquote and unescape it, e.g. "\"hi\\n\"" becomes hi and a newline. A parse
					// failure leaves the text empty.
					text = new JSONArray("[" + value + "]").optString(0, "");
				} catch (Exception e) {
					Helper.printStackTrace(e);
				}
				// No selection, whitespace only, or a null result from the page ends here without
				// speaking or opening the reader.
				if (TextUtils.isEmpty(text.trim()) || "null".equals(value)) {
					return;
				}
				if (action == R.id.action_Aloud) {
					mAcapelaHelper.play(text);
				} else {
					// The reader gets the selection and the voice list; the list fits in the
					// intent because VoiceData is Parcelable.
					startActivityForResult(new Intent(SuperActivity.this, ReaderActivity.class)
							.putExtra("SELECTED_TEXT", text).putParcelableArrayListExtra("voice_list", mServerVoiceData),
							REQUEST_READER);
				}
			}
		});
		return true;
	}

	private void showBookmarks(View anchor) {
		// An empty bookmarks table shows a toast instead of an empty dialog.
		if (BookmarksTable.getCount(this) == 0) {
			Helper.showToast(this, getString(R.string.No_bookmarks));
			return;
		}
		new BookmarksDialog(this, null) {
			@Override
			protected void onBookmarkClicked(String url) {
				mWebView.loadUrl(url);
			}
		}.show(anchor);
	}

	@Override
	public void onAddBookmarkClick() {
		// Uses the current tab's title and URL, which onPageLoaded keeps up to date.
		new AddBookmarksDialog(this, mCurrentTab.getTitle(), mCurrentTab.getURL()).show();
	}

	@Override
	public void onPrintClicked() {
		String jobName = getString(R.string.app_name) + " " + mCurrentTab.getTitle();
		PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
		// The WebView prints its current page under the app name plus the tab title.
		printManager.print(jobName, mWebView.createPrintDocumentAdapter(jobName), null);
	}

	@Override
	public void onSendEmailClicked() {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, mCurrentTab.getTitle()).putExtra(Intent.EXTRA_TEXT, mCurrentTab.getURL());
		startActivity(Intent.createChooser(send, getString(R.string.Email_popup_title)));
	}

	@Override
	public void onDismiss() {
	}

	@Override
	public void onLanguageSelection(String languageName, String languageCode) {
		SDTalkingPreference.getPref().setLanguageCode(languageCode);
		applyLanguage(languageCode);
		Helper.showDialog(this, getString(R.string.Language), getString(R.string.language_change_alert_message),
				0, 0, getString(R.string.OK), 0, null, true);
	}

	/** Makes the language the app's locale. */
	private void applyLanguage(String languageCode) {
		if (!TextUtils.isEmpty(languageCode)) {
			// Sets both the default locale and the resources' configuration; views already
			// inflated keep their old text.
			Locale locale = new Locale(languageCode);
			Locale.setDefault(locale);
			Configuration configuration = getResources().getConfiguration();
			configuration.setLocale(locale);
			getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
		}
	}

	private void loadTypedAddress() {
		String address = mUrlBox.getText().toString().trim();
		if (!TextUtils.isEmpty(address)) {
			mWebView.loadUrl(address.contains("://") ? address : "http://" + address);
		}
	}

	/**
	 * Records a loaded page in the current tab: in its URL history, after the current entry,
	 * unless it is that entry, and as the tab's URL, title, history index and thumbnail.
	 */
	void onPageLoaded(String url, String title) {
		// Blank pages, including the one an empty tab loads, are not recorded.
		if (TextUtils.isEmpty(url) || url.equals("about:blank")) {
			return;
		}
		mUrlBox.setText(url);
		int tabId = mCurrentTab.getTabID();
		// A page equal to the URL at the current index, as after a reload, does not grow the
		// history. Otherwise the URL goes in at index + 1, and that index becomes both the current
		// index and the last reachable one (position). A new tab at -1 puts its first page at 0;
		// going back to 1 of 0..3 and then loading a new page writes 2 and caps history at 2,
		// leaving 3 unreachable.
		if (!url.equals(MaintainURLsTable.readURLs(tabId + "", mCurrentTab.getUrlIndex() + "", this))) {
			int index = mCurrentTab.getUrlIndex() + 1;
			MaintainURLsTable.writeURL(tabId + "", index + "", url, this);
			mCurrentTab.setUrlIndex(index);
			mCurrentTab.setPosition(index);
		}
		mCurrentTab.setURL(url);
		mCurrentTab.setTitle(title);
		// The thumbnail is redrawn on each load; an empty path means the capture failed.
		mCurrentTab.setPath(saveThumbnail(tabId));
		TabInfoTable.updateTabInfo(tabId, url, title, mCurrentTab.getPath(), mCurrentTab.getUrlIndex() + "",
				mCurrentTab.getPosition() + "", this);
		updateHistoryButtons();
	}

	private String saveThumbnail(int tabId) {
		// One file per tab id, so each load overwrites that tab's earlier thumbnail.
		File file = new File(getFilesDir(), "tab_" + tabId + ".png");
		try (OutputStream out = new FileOutputStream(file)) {
			Bitmap thumbnail = Bitmap.createBitmap(
					(int) getResources().getDimension(R.dimen.capture_tab_image_width),
					(int) getResources().getDimension(R.dimen.capture_tab_image_height), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(thumbnail);
			// Scales the page down to the thumbnail's width; skipped while the WebView has width
			// 0, so the divisor is never zero.
			if (mWebView.getWidth() > 0) {
				canvas.scale((float) thumbnail.getWidth() / mWebView.getWidth(),
						(float) thumbnail.getWidth() / mWebView.getWidth());
			}
			mWebView.draw(canvas);
			thumbnail.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file.getPath();
		} catch (Exception e) {
			Helper.printStackTrace(e);
			return "";
		}
	}

	/** Loads the previous (-1) or next (1) page of the current tab's history. */
	private void walkHistory(int step) {
		// A step is taken only when the new index lies within 0..position and a URL is stored
		// there; e.g. at index 0 a back step gives -1 and does nothing.
		int index = mCurrentTab.getUrlIndex() + step;
		String url = MaintainURLsTable.readURLs(mCurrentTab.getTabID() + "", index + "", this);
		if (index >= 0 && index <= mCurrentTab.getPosition() && url != null) {
			mCurrentTab.setUrlIndex(index);
			// When the loaded page's URL matches the stored one, onPageLoaded leaves the history
			// unchanged.
			mWebView.loadUrl(url);
			updateHistoryButtons();
		}
	}

	private void updateHistoryButtons() {
		// Back needs an earlier index; forward needs a later one, up to position.
		mBackBtn.setEnabled(mCurrentTab.getUrlIndex() > 0);
		mForwardBtn.setEnabled(mCurrentTab.getUrlIndex() >= 0 && mCurrentTab.getUrlIndex() < mCurrentTab.getPosition());
	}

	private void restoreLastTab() {
		TabData last = TabInfoTable.readRow(SDTalkingPreference.getPref().getLastTabId() + "", this);
		// When the saved last tab has no URL, a new tab row is written and shown instead.
		if (last.getURL() == null) {
			openNewTab();
		} else {
			switchToTab(last.getTabID());
		}
	}

	private void openNewTab() {
		// Writes a new row with empty text fields and the values "-1" and "0", and uses the
		// returned row id as the tab id.
		switchToTab((int) TabInfoTable.write("", "", "", "-1", "0", this));
	}

	private void switchToTab(int tabId) {
		mCurrentTab = TabInfoTable.readRow(tabId + "", this);
		// Saved as the last tab, so the next start reopens it.
		SDTalkingPreference.getPref().saveLastTabID(tabId);
		mUrlBox.setText(mCurrentTab.getURL());
		// An empty tab shows about:blank, which onPageLoaded ignores.
		if (TextUtils.isEmpty(mCurrentTab.getURL())) {
			mWebView.loadUrl("about:blank");
		} else {
			mWebView.loadUrl(mCurrentTab.getURL());
		}
		updateHistoryButtons();
	}

	private void showTabs(boolean show) {
		if (show) {
			List<TabData> tabs = TabInfoTable.readAll(this);
			mTabsGrid.setAdapter(new GridAdapterforTabs(this, tabs) {
				@Override
				protected void onCloseClicked(int currentGridcount) {
					List<TabData> left = TabInfoTable.readAll(SuperActivity.this);
					// When the current tab's row no longer has a URL, as after closing it, the
					// first remaining grid entry becomes current.
					if (TabInfoTable.readRow(mCurrentTab.getTabID() + "", SuperActivity.this).getURL() == null) {
						switchToTab(left.get(0).getTabID());
					}
					updateGrid(left);
				}
			});
		}
		mTabsGrid.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
