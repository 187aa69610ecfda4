package com.q3.sdtalkingwebandroid.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ListView;

import com.q3.sdtalkingandroid.security.VoiceInfoSecurity;
import com.q3.sdtalkingwebandroid.application.TalkingWebApplication;
import com.q3.sdtalkingwebandroid.asynctasks.DownloadProgressAsync;
import com.q3.sdtalkingwebandroid.asynctasks.RecordVoiceDownload;
import com.q3.sdtalkingwebandroid.dto.DeviceData;
import com.q3.sdtalkingwebandroid.dto.DeviceVoiceDetails;
import com.q3.sdtalkingwebandroid.dto.VoiceData;
import com.q3.sdtalkingwebandroid.inapp.manager.IAPServiceImpl;
import com.q3.sdtalkingwebandroid.inapp.manager.IAPServiceManager;
import com.q3.sdtalkingwebandroid.inapp.model.IAPServiceResult;
import com.q3.sdtalkingwebandroid.inapp.model.Inventory;
import com.q3.sdtalkingwebandroid.inapp.model.Purchase;
import com.q3.sdtalkingwebandroid.listener.PlayListener;
import com.q3.sdtalkingwebandroid.network.AppDownloadManager;
import com.q3.sdtalkingwebandroid.network.DownloadVoice;
import com.q3.sdtalkingwebandroid.ui.activity.R;
import com.q3.sdtalkingwebandroid.ui.adapters.VoiceListAdaptor;
import com.q3.sdtalkingwebandroid.utils.AppComprators;
import com.q3.sdtalkingwebandroid.utils.Helper;
import com.q3.sdtalkingwebandroid.utils.LanguageMapper;
import com.q3.sdtalkingwebandroid.utils.MediaPlayUtil;
import com.q3.sdtalkingwebandroid.utils.Trace;
import com.q3.sdtalkingwebandroid.utils.UnZipFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The Class  to download first free voice.
 */
public class DownloadFreeVoiceDialog extends Dialog
		implements UnZipFile.OnUnzipListener, AppDownloadManager.DownloadStartListener,
		DownloadProgressAsync.DownloadProgressUpdateListener, AppDownloadManager.DownloadCancelListener,
		IAPServiceImpl, DownloadVoice.NetworkConnectionListener {

	private Activity mContext;
	private DownloadProgressAsync mDownloadProgressAsync;
	private ListView mVoicesList;
	private List<VoiceData> mVoiceDatatoDisplay;
	private List<VoiceData> mServerVoiceData;
	private DownloadFreeVoiceDialogTaskListener mListener;
	private boolean purposeFreeDownload;
	/**
	 * Index into mVoiceDatatoDisplay of the row being downloaded or purchased. clearDownload sets
	 * it to -1, so callbacks that index the list with it only work between purchaseVoice and
	 * clearDownload.
	 */
	private int downloadVoicePosition;

	public static final String tag = "DownloadFreeVoiceDialog";

	/**
	 * Instantiates a new download free voice dialog.
	 *
	 * @param context                   the context
	 * @param serverVoiceData           the server voices data
	 * @param listener                  the listener notified when the voice download finishes
	 * @param purposeFreeDownloadReadMe the purpose of call for free download or readme
	 */
	public DownloadFreeVoiceDialog(Activity context, List<VoiceData> serverVoiceData,
			DownloadFreeVoiceDialogTaskListener listener, boolean purposeFreeDownloadReadMe) {
		super(context);
		setActivityContext(context);
		mServerVoiceData = serverVoiceData;
		purposeFreeDownload = purposeFreeDownloadReadMe;
		mListener = listener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android rejects requestFeature
		// once content has been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(
				getActivityContext().getResources().getDrawable(R.drawable.background_dialog_outer));
		// The dialog can't be cancelled by back or outside touch, so it closes only through its
		// own buttons or the close-app paths.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		setContentView(R.layout.voice_display_dialog);
		initView();
	}

	/**
	 * Inits the view.
	 */
	private void initView() {
		try {
			setVoicesList((ListView) findViewById(R.id.list_view));
			setVoiceDatatoDisplay(getVoiceDataToDisplay());
			VoiceListAdaptor voiceAdapter = new VoiceListAdaptor(0, getVoiceDatatoDisplay(),
					purposeFreeDownload) {
				@Override
				protected void onBuyButtonClicked(final int position) {
					super.onBuyButtonClicked(position);
					try {
						// Storage is checked before network. Either failure re-enables the buy
						// button and then ends the hosting activity.
						if (Helper.isExternalStorageReady()) {
							if (Helper.checkInternetConnection(getActivityContext())) {
								purchaseVoice(position);
							} else {
								resetBuyButtonToClickable();
								showNoNetworkDialogueAndCloseApp();
							}
						} else {
							resetBuyButtonToClickable();
							showExternalStorageErrorDialogueAndCloseApp();
						}
					} catch (Exception ex) {
						Helper.printStackTrace(ex);
					}
				}

				@Override
				protected void onCloseButtonClicked(final int position) {
					super.onCloseButtonClicked(position);
					stopVoiceDownload();
					// Only outside free-download mode is the list rebuilt and reordered after
					// closing.
					if (!purposeFreeDownload) {
						setVoiceDatatoDisplay(getVoiceDataToDisplay());
						refreshListView();
					}

				}

				@Override
				protected void onSpeakerIconClicked(final int position) {
					if (Helper.checkInternetConnection(getActivityContext())) {
						final VoiceData data = getVoiceDatatoDisplay().get(position);
						if (data != null) {
							// The speaker icon toggles: a voice already playing is stopped instead
							// of replayed.
							if (!data.isPlaying()) {
								playVoiceSample(position, new PlayListener() {

									@Override
									public void onStart(boolean isPlayBufferStart) {
										// A false start means buffering never began. It is treated
										// as a network failure and closes the app.
										if (isPlayBufferStart) {
											data.setPlaying(true);
											refreshListView();
										} else {
											showNoNetworkDialogueAndCloseApp();
										}
									}

									@Override
									public void onComplete() {
										data.setPlaying(false);
										refreshListView();
									}

								});
							} else {
								stopVoiceSample();
							}
						}
					} else {
						showNoNetworkDialogueAndCloseApp();
					}
				}
			};
			getVoicesList().setAdapter(voiceAdapter);
		} catch (Exception ex) {
			Helper.printStackTrace(ex);
		}
	}



	/**
	 * Purchase voice if lisence not consumed otherwise download voice directly. If voice to be
	 * download exist in list of voice those are alreadyy purchased.
	 *
	 * @param position the position of voice to be purchased
	 */
	/* package */void purchaseVoice(final int position) {
		// While a download or purchase is running, further buy taps are ignored and the buy button
		// is left as it is.
		if (!isDownloadRunning) {
			final VoiceData data = getVoiceDatatoDisplay().get(position);
			if (data != null && !TextUtils.isEmpty(data.getVoiceName())) {
				// In free-download mode, or when the device already allows this voice, it
				// downloads directly. Otherwise the user is asked to buy.
				if (purposeFreeDownload || DeviceData.getDeviceData()
						.isAllowFreeDownloadForVoice(data.getVoiceName())) {
					setDownloadVoicePosition(position);
					// The flag is set before the download starts so taps during the async start
					// are ignored.
					isDownloadRunning = true;
					startVoiceDowload(data.getVoiceName());
				} else {
					Helper.showDialog(mContext, mContext.getString(R.string.app_name),
							mContext.getString(R.string.ask_for_voice_purchase),
							mContext.getString(R.string.Yes), mContext.getString(R.string.No),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									if (Helper.checkInternetConnection(getActivityContext())) {

										// The position is stored before billing setup because the
										// purchase callbacks and recordPurchaseToBackend read the
										// row through it.
										setDownloadVoicePosition(position);
										isDownloadRunning = true;

										// The voice name doubles as the purchase id. It is
										// lower-cased with Locale.ENGLISH wherever it is sent to
										// billing.
										voiceToPurchaseID = data.getVoiceName();
										iapServiceManager = new IAPServiceManager();
										iapServiceManager.startSetup(DownloadFreeVoiceDialog.this);
									} else {
										resetBuyButtonToClickable();
										showNoNetworkDialogueAndCloseApp();
									}
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Declining the purchase only re-enables the buy button.
									// Download state was never set on this path.
									resetBuyButtonToClickable();
									dialog.dismiss();
								}
							}, false);
				}

			} else {
				resetBuyButtonToClickable();
			}
		}
	}

	/**
	 * Start voice dowload for given voice.
	 *
	 * @param voiceName the voice name to be installed
	 */
	public void startVoiceDowload(String voiceName) {
		try {
			if (Helper.checkInternetConnection(mContext)) {
				DownloadVoice downloadVoice = new DownloadVoice(getActivityContext(), this, this, this);
				downloadVoice.dowloadVoice(voiceName);
			} else {
				// With no network this is reported as a failed start, so the row status and
				// download state reset.
				onDownloadStart(false);
				showNoNetworkDialogueAndCloseApp();
			}
		} catch (Exception ex) {
			onDownloadStart(false);
			Helper.printStackTrace(ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.q3.sdtalkingwebandroid.network.AppDownloadManager.DownloadStartListener#onDownloadStart(boolean)
	 */
	@Override
	public void onDownloadStart(boolean isStart) {
		if (isStart) {
			mDownloadProgressAsync = new DownloadProgressAsync();
			mDownloadProgressAsync.startProgressMonitor(this);
			// The position indexes the list as it was when the download began. The list must not
			// be rebuilt or reordered while a download runs, or the status lands on a different
			// voice.
			VoiceData voiceData = getVoiceDatatoDisplay().get(getDownloadVoicePosition());
			voiceData.setStatus(TalkingWebApplication.getAppContext().getString(R.string.Downloading));
			refreshListView();
		} else {
			VoiceData voiceData = getVoiceDatatoDisplay().get(getDownloadVoicePosition());
			voiceData.setStatus("");
			refreshListView();
			clearDownload();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.q3.sdtalkingwebandroid.asynctasks.DownloadProgressAsync.DownloadProgressUpdateListener#onDownloadProgressUpdate(int)
	 */
	@Override
	public void onDownloadProgressUpdate(int downloadPercentage) {
		VoiceData data;
		try {
			data = getVoiceDatatoDisplay().get(getDownloadVoicePosition());
			data.setDownloadProgressValue(downloadPercentage);
			refreshListView();
		} catch (Exception ex) {
			Helper.printStackTrace(ex);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.q3.sdtalkingwebandroid.utils.UnZipFile. OnUnzipListener#onUnZipStarted()
	 */
	@Override
	public void onUnZipStarted() {
		VoiceData data;
		try {
			if (mDownloadProgressAsync != null) {
				// The download is complete once unzipping starts, so progress polling stops and
				// the row shows the loading status.
				mDownloadProgressAsync.stopProgressMonitor();
			}
			data = getVoiceDatatoDisplay().get(getDownloadVoicePosition());
			data.setStatus(getActivityContext().getString(R.string.Loading));
			refreshListView();
		} catch (Exception ex) {
			// Any failure here resets the row and download state as a cancel would.
			onDownloadCancel(true);
			Helper.printStackTrace(ex);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.q3.sdtalkingwebandroid.utils.UnZipFile.OnUnzipListener#onUnzipFinished(boolean)
	 */
	@Override
	public void onUnzipFinished(boolean isUnzipSuceess) {
		try {
			if (isUnzipSuceess) {
				if (purposeFreeDownload) {
					// Free-download consumption is recorded only after a successful unzip. It
					// reads the download position, so it must run before anything calls
					// clearDownload.
					recordFreeDownloadConsumption();
				}
				if (mListener != null) {
					mListener.onFirstVoiceDownloadFinish(true);
				}
				// This dialog is dismissed first. The confirmation is then shown on the activity.
				dismiss();
				Helper.showDialog(getActivityContext(), getActivityContext().getString(R.string.app_name),
						getActivityContext().getString(R.string.downloaded_voice_configured_properly), 0, 0,
						getActivityContext().getString(R.string.OK), 0, null, true);
			} else {
				onDownloadCancel(true);
				Helper.showDialog(getActivityContext(), getActivityContext().getString(R.string.Error),
						getActivityContext().getString(R.string.downloaded_voice_is_corrupt_so_it_can_not_be_loaded),
						0, 0, getActivityContext().getString(R.string.OK), 0, null, true);
			}
		} catch (Exception ex) {
			onDownloadCancel(true);
			Helper.printStackTrace(ex);
		}
	}

	/**
	 * To stop the voice download.
	 */
	public void stopVoiceDownload() {
		try {
			AppDownloadManager manager = AppDownloadManager.getAppDownloadManager();
			manager.stopDownload(this);
		} catch (Exception ex) {
			Helper.printStackTrace(ex);
		}
	}



	/*
	 * (non-Javadoc)
	 * 
	 * @see com.q3.sdtalkingwebandroid.network.AppDownloadManager.DownloadCancelListener#onDownloadCancel(boolean)
	 */
	@Override
	public void onDownloadCancel(boolean isCancel) {
		// A false cancel flag changes nothing.
		if (isCancel) {
			if (mDownloadProgressAsync != null) {
				mDownloadProgressAsync.stopProgressMonitor();
			}
			VoiceData voiceData = getVoiceDatatoDisplay().get(getDownloadVoicePosition());
			voiceData.setStatus("");
			refreshListView();
			clearDownload();
		}
	}


	String voiceToPurchaseID;
	IAPServiceManager iapServiceManager;

	/** To check wheter voice downloadng is running or not. */
	boolean isDownloadRunning = false;

	/**
	 * To reset dialog.
	 */
	public void resetDialog() {
		try {
			// Playback is stopped only if the player reports it is running.
			if (MediaPlayUtil.getPlayer().isMediaPlayerRunning()) {
				stopVoiceSample();
			}
			if (isDownloadRunning) {
				stopVoiceDownload();
			}
			// The purchase id is cleared and the billing manager disposed, so a later purchase
			// starts a fresh setup.
			voiceToPurchaseID = "";
			if (iapServiceManager != null) {
				iapServiceManager.dispose();
			}
			((VoiceListAdaptor) getVoicesList().getAdapter()).isBuyButtonClicked = false;
		} catch (Exception e) {
			Helper.printStackTrace(e);
		}
	}

	/**
	 * Play voice sample from server url.
	 *
	 * @param position the position of voice to be played
	 * @param listener the listener on callback of media play
	 */
	protected void playVoiceSample(int position, PlayListener listener) {
		try {
			VoiceData data = getVoiceDatatoDisplay().get(position);
			MediaPlayUtil.getPlayer().playUrl(data.getSpeakerVoiceUrl(), listener);
		} catch (Exception e) {
			Helper.printStackTrace(e);
		}
	}

	/** Refresh list view to update list with latest changes. */
	/* package */void refreshListView() {
		((VoiceListAdaptor) getVoicesList().getAdapter()).updateVoiceList(getVoiceDatatoDisplay());
	}

	/**
	 * Stop voice sample.
	 */
	protected static void stopVoiceSample() {
		try {
			MediaPlayUtil.getPlayer().stop();
		} catch (Exception e) {
			Helper.printStackTrace(e);
		}

	}

	/**
	 * Gets the voice data to display for the dialog on basis of perference. Voice Device locale name
	 * on 1st Default English (US) and British Voices on next Other voices
	 *
	 * @return the voice data to display
	 */
	List<VoiceData> getVoiceDataToDisplay() {
		// Voices the device may download free come first, then the rest. Each group is ordered by
		// getSortedVoiceDataToDisplay. An empty or null server list gives an empty result.
		List<VoiceData> mSortedVoiceData = new ArrayList<VoiceData>();
		List<VoiceData> mPurchasedVoiceData = new ArrayList<VoiceData>();
		List<VoiceData> mNotPurchasedVoiceData = new ArrayList<VoiceData>();
		if (mServerVoiceData != null && mServerVoiceData.size() > 0) {
			for (int index = 0; index < mServerVoiceData.size(); index++) {
				VoiceData voiceData = mServerVoiceData.get(index);
				if (DeviceData.getDeviceData().isAllowFreeDownloadForVoice(voiceData.getVoiceName())) {
					mPurchasedVoiceData.add(voiceData);
				} else {
					mNotPurchasedVoiceData.add(voiceData);
				}
			}
		}

		List<VoiceData> mPurchasedVoiceDataSorted = getSortedVoiceDataToDisplay(mPurchasedVoiceData);
		List<VoiceData> mNotPurchasedVoiceDataSorted = getSortedVoiceDataToDisplay(mNotPurchasedVoiceData);
		mSortedVoiceData.addAll(mPurchasedVoiceDataSorted);
		mSortedVoiceData.addAll(mNotPurchasedVoiceDataSorted);

		return mSortedVoiceData;
	}

	/**
	 * Orders the given voices: device locale language first, then US English, then British, then the rest.
	 *
	 * @param dataToSort the voices to order
	 * @return the ordered voices
	 */
	private List<VoiceData> getSortedVoiceDataToDisplay(List<VoiceData> dataToSort) {
		List<VoiceData> mVoiceData = new ArrayList<VoiceData>();
		if (dataToSort != null && dataToSort.size() > 0) {
			// Device language code
			Locale sysLocale = Locale.getDefault();
			// If the device locale maps to no language name, the first pass is skipped and US
			// English voices lead.
			String voiceLanguageName = LanguageMapper
					.convertCodeToLanguageName(sysLocale.getLanguage(), sysLocale.getCountry());

			int index;
			// Addition of device locale name voices on top of the list
			if (!TextUtils.isEmpty(voiceLanguageName)) {
				for (index = 0; index < dataToSort.size(); index++) {
					VoiceData voiceData = dataToSort.get(index);
					if (compareLanguages(voiceData.getVoiceLanguageName(), voiceLanguageName)) {
						mVoiceData.add(voiceData);
					}
				}
			}

			// Addition of English US voices after device locale name voices
			for (index = 0; index < dataToSort.size(); index++) {
				VoiceData voiceData = dataToSort.get(index);
				// Each pass skips voices already placed, using VoiceData equality, so no voice
				// appears twice.
				if (!mVoiceData.contains(voiceData)) {
					if (compareLanguages(voiceData.getVoiceLanguageName(), "USEnglish")) {
						mVoiceData.add(voiceData);
					}
				}
			}

			// Addition of English British voices after English US voices
			for (index = 0; index < dataToSort.size(); index++) {
				VoiceData voiceData = dataToSort.get(index);
				if (!mVoiceData.contains(voiceData)) {
					if (compareLanguages(voiceData.getVoiceLanguageName(), "British")) {
						mVoiceData.add(voiceData);
					}
				}
			}

			// All other voices added sorted by language name
			Collections.sort(dataToSort, AppComprators.getVoiceComparator("Voice_Language_Name"));
			// Example: voices in Y, British, USEnglish and device language X come out as X,
			// USEnglish, British, then Y and any others in comparator order.
			for (index = 0; index < dataToSort.size(); index++) {
				VoiceData voiceData = dataToSort.get(index);
				if (!mVoiceData.contains(voiceData)) {
					mVoiceData.add(voiceData);
				}
			}
		}
		return mVoiceData;
	}

	/**
	 * To Compare two voice languages.
	 *
	 * @param dataLanguage         the datalanguage value to be compared
	 * @param toCompareLanguage    the compare language to be compared
	 * @return true, if successful
	 */
	private static boolean compareLanguages(String dataLanguage, String toCompareLanguage) {
		boolean isEqual = false;
		// A null or empty value on either side never matches. Otherwise the match ignores case.
		if (!TextUtils.isEmpty(dataLanguage) && !TextUtils.isEmpty(toCompareLanguage)) {
			isEqual = dataLanguage.equalsIgnoreCase(toCompareLanguage);
		}
		return isEqual;
	}

	/** Clear all varilable to default for voice download. */
	void clearDownload() {
		// This ends the current download or purchase attempt: buy taps are accepted again and the
		// position becomes -1.
		isDownloadRunning = false;
		setDownloadVoicePosition(-1);
		((VoiceListAdaptor) getVoicesList().getAdapter()).isBuyButtonClicked = false;
	}

	/**
	 * Gets activity context.
	 *
	 * @return the activity context
	 */
	public Activity getActivityContext() {
		return mContext;
	}

	/**
	 * Sets activity context.
	 *
	 * @param context the new activity context
	 */
	public void setActivityContext(Activity context) {
		mContext = context;
	}

	/**
	 * Gets voices list.
	 *
	 * @return the voices list
	 */
	public ListView getVoicesList() {
		return mVoicesList;
	}

	/**
	 * Sets voices list.
	 *
	 * @param voicesList the new voices list
	 */
	public void setVoicesList(ListView voicesList) {
		mVoicesList = voicesList;
	}

	/**
	 * Gets voice datato display.
	 *
	 * @return the voice datato display
	 */
	public List<VoiceData> getVoiceDatatoDisplay() {
		return mVoiceDatatoDisplay;
	}

	/**
	 * Sets the mVoiceDatatoDisplay.
	 *
	 * @param voiceDatatoDisplay the new voice datato display
	 */
	public void setVoiceDatatoDisplay(List<VoiceData> voiceDatatoDisplay) {
		mVoiceDatatoDisplay = voiceDatatoDisplay;
	}

	/**
	 * Gets the downloadVoicePosition.
	 *
	 * @return the downloadVoicePosition
	 */
	public int getDownloadVoicePosition() {
		return downloadVoicePosition;
	}

	/**
	 * Sets the downloadVoicePosition.
	 *
	 * @param downloadVoicePosition the new downloadVoicePosition
	 */
	public void setDownloadVoicePosition(int downloadVoicePosition) {
		this.downloadVoicePosition = downloadVoicePosition;
	}

	/**
	 * An interface to keep record of voice download completion.
	 */
	public interface DownloadFreeVoiceDialogTaskListener {

		public void onFirstVoiceDownloadFinish(boolean result);
	}

	/**
	 * Show no network dialogue and close app.
	 */
	/* package */void showNoNetworkDialogueAndCloseApp() {
		// Confirming the no-network dialog resets this dialog, dismisses it and finishes the
		// hosting activity.
		OnClickListener clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				resetDialog();
				dismiss();
				getActivityContext().finish();
			}
		};
		Helper.showNoNetworkDialog(getActivityContext(), clickListener, false);
	}

	/**
	 * Show external storage not found dialogue on screen put close button.
	 */
	/* package */void showExternalStorageErrorDialogueAndCloseApp() {
		OnClickListener clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				resetDialog();
				dismiss();
				getActivityContext().finish();
			}
		};
		Helper.showExternalStorageErrorDialog(getActivityContext(), clickListener, false);
	}

	/* package */void resetBuyButtonToClickable() {
		((VoiceListAdaptor) getVoicesList().getAdapter()).isBuyButtonClicked = false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.q3.sdtalkingwebandroid.inapp.manager.IAPServiceImpl#onIAPSetupFinished(com.q3.sdtalkingwebandroid.inapp.model.
	 * IAPServiceResult)
	 */
	public void onIAPSetupFinished(IAPServiceResult result) {
		// If billing setup fails, download state is cleared and the billing message is shown. No
		// query runs.
		if (!result.isSuccess()) {
			clearDownload();
			// Oh noes, there was a problem.
			Helper.showDialog(mContext, mContext.getString(R.string.app_name), result.getMessage(), 0, 0,
					mContext.getString(R.string.OK), 0, null, true);
			Trace.e(tag, result.toString());
			return;
		}
		if (iapServiceManager != null) {
			// Purchases are queried for all displayed voices, not only the one being bought.
			iapServiceManager.queryPurchasesAsync(this, getVoiceDatatoDisplay());
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.q3.sdtalkingwebandroid.inapp.manager.IAPServiceImpl#onQueryInventoryFinished(com.q3.sdtalkingwebandroid.inapp.model.
	 * IAPServiceResult, com.q3.sdtalkingwebandroid.inapp.model.Inventory)
	 */
	public void onQueryInventoryFinished(IAPServiceResult result, Inventory inventory) {
		if (!result.isSuccess()) {
			clearDownload();
			// Oh noes, there was a problem.
			Helper.showDialog(mContext, mContext.getString(R.string.app_name), result.getMessage(), 0, 0,
					mContext.getString(R.string.OK), 0, null, true);
			Trace.e(tag, result.toString());
			return;
		}
		// An already-owned voice skips the purchase flow. After confirmation it is downloaded and
		// recorded as a non-evaluation voice.
		if (inventory.hasPurchase(voiceToPurchaseID.toLowerCase(Locale.ENGLISH))) {
			// Voice already purchased
			Helper.showDialog(mContext, mContext.getString(R.string.app_name),
					mContext.getString(R.string.voice_is_already_purchased_downloading_voice_),
					mContext.getString(R.string.OK), mContext.getString(R.string.Cancel),
					new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startVoiceDowload(voiceToPurchaseID);
							recordPurchaseToBackend();
						}
					}, new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling here ends the attempt and re-enables buying.
							clearDownload();
							dialog.dismiss();
						}
					}, false);

		} else {
			if (iapServiceManager != null) {
				// The result of this flow reaches the billing manager only when the hosting
				// activity forwards it through handleActivityResult.
				iapServiceManager.launchPurchaseFlow(mContext, voiceToPurchaseID.toLowerCase(Locale.ENGLISH),
						1001, this);
			}
		}
	}

	/**
	 * Passes activity results to the in-app purchase manager.
	 *
	 * @param requestCode the request code
	 * @param resultCode  the result code
	 * @param data        the data
	 * @return boolean value
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns true only when the billing manager consumed the result. Otherwise the caller
		// should handle it.
		boolean isHandled = false;
		if (iapServiceManager != null) {
			if (iapServiceManager.handleActivityResult(requestCode, resultCode, data)) {
				isHandled = true;
				Trace.d(tag, "onActivityResult handled by IAPServiceManager.");
			}
		}
		return isHandled;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.q3.sdtalkingwebandroid.inapp.manager.IAPServiceImpl#onIAPPurchaseFinished(com.q3.sdtalkingwebandroid.inapp.model.
	 * IAPServiceResult, com.q3.sdtalkingwebandroid.inapp.model.Purchase)
	 */
	public void onIAPPurchaseFinished(IAPServiceResult result, Purchase info) {
		if (!result.isSuccess()) {
			// Response -1005 clears state without a message. Every other failure also shows an
			// error dialog and logs the result.
			if (-1005 == result.getResponse()) {
				clearDownload();
			} else {
				clearDownload();
				Helper.showDialog(mContext, mContext.getString(R.string.Error),
						mContext.getString(R.string.voice_purchase_failed_please_try_later), 0, 0,
						mContext.getString(R.string.OK), 0, null, true);
				Trace.e(tag, result.toString());
			}
		}
		// On success the download starts and the purchase is recorded. The id is cleared last
		// because the steps before it use it.
		if (result.isSuccess()) {
			startVoiceDowload(voiceToPurchaseID);
			iapServiceManager.dispose();
			recordPurchaseToBackend();
			voiceToPurchaseID = "";
		}
	}

	private void recordFreeDownloadConsumption() {
		VoiceData data = getVoiceDatatoDisplay().get(getDownloadVoicePosition());
		DeviceVoiceDetails deviceVoiceDetails = new DeviceVoiceDetails();
		deviceVoiceDetails.setVoiceName(data.getVoiceName());
		// The voice is marked as the evaluation voice, and the device's free evaluation is flagged
		// as used.
		deviceVoiceDetails.setEvaluationVoice(true);
		DeviceData.getDeviceData().setEvaluationVoiceConsumed(true);
		DeviceData.getDeviceData().addDeviceVoice(deviceVoiceDetails);
		// Each voice is stored in device data, in VoiceInfoSecurity and on the backend. These
		// three records should be kept together.
		VoiceInfoSecurity.addVoice(deviceVoiceDetails);
		RecordVoiceDownload recordDownload = new RecordVoiceDownload(mContext, deviceVoiceDetails);
		recordDownload.recordVoiceDownloadToBackend();
	}

	/**
	 * Records the purchase to backend.
	 */
	/* package */void recordPurchaseToBackend() {
		VoiceData voiceData = getVoiceDatatoDisplay().get(getDownloadVoicePosition());
		DeviceVoiceDetails deviceVoiceDetails = new DeviceVoiceDetails();
		deviceVoiceDetails.setVoiceName(voiceData.getVoiceName());
		// Purchased voices are stored as non-evaluation, so the device's evaluation flag is left
		// untouched.
		deviceVoiceDetails.setEvaluationVoice(false);
		DeviceData.getDeviceData().addDeviceVoice(deviceVoiceDetails);
		VoiceInfoSecurity.addVoice(deviceVoiceDetails);
		RecordVoiceDownload recordDownload = new RecordVoiceDownload(mContext, deviceVoiceDetails);
		recordDownload.recordVoiceDownloadToBackend();
	}

	@Override
	public void onNetworkConnectionIssue() {
		// A network failure during download resets this dialog and finishes the hosting activity.
		resetDialog();
		dismiss();
		getActivityContext().finish();
	}
}
