/*
 * Builds and drives a single popup for speech settings: volume and speech-rate sliders, plus a
 * sortable voice list that can play samples and buy or download voices. getSettingDialog creates
 * the one instance, and showDialog(anchor, activity) rebuilds the list, re-reads audio and rate
 * state, and positions the popup next to the anchor. A purchase runs as a chain of callbacks:
 * purchaseVoice, IAP setup, inventory query, purchase flow, then startVoiceDowload. After that,
 * the download and unzip callbacks update the row at downloadVoicePosition. mVoiceList,
 * downloadVoicePosition, isDownloadRunning, voiceToPurchaseID and iapServiceManager are shared
 * across that chain, so each step relies on the previous one having set them. The hosting activity
 * must forward activity results through handleActivityResult.
 */
package com.q3.sdtalkingwebandroid.components;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.q3.sdtalkingandroid.acapela.AcapelaHelper;
import com.q3.sdtalkingandroid.preferences.SDTalkingPreference;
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
import com.q3.sdtalkingwebandroid.ui.activity.ReaderActivity;
import com.q3.sdtalkingwebandroid.ui.adapters.VoiceListAdaptor;
import com.q3.sdtalkingwebandroid.utils.AppComprators;
import com.q3.sdtalkingwebandroid.utils.Helper;
import com.q3.sdtalkingwebandroid.utils.MediaPlayUtil;
import com.q3.sdtalkingwebandroid.utils.Trace;
import com.q3.sdtalkingwebandroid.utils.UnZipFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class SettingDialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, 
	UnZipFile.OnUnzipListener,DownloadProgressAsync.DownloadProgressUpdateListener,IAPServiceImpl,PopupWindow.OnDismissListener,
	AppDownloadManager.DownloadStartListener,AppDownloadManager.DownloadCancelListener,DownloadVoice.NetworkConnectionListener {
	
	/**
	 * Audio stream whose volume the volume slider reads and writes.
	 */
	private static final int mAudioMode = AudioManager.STREAM_MUSIC;
	/**
	 * Multiplier from a rate-slider step to the value given to the speech engine; for example,
	 * step 4 becomes 4 * 25 = 100.
	 */
	private int mRateFacter = 25;
	private SeekBar mSeekRate;
	private SeekBar mSeekVolume;
	private TextView mTextVolumeValue;
	private TextView mTextRateValue;
	private TextView mSelectedVoice;
	private Button   mBtnSetting;
	private Button   mBtnSelectVoices;
	private ListView mListView;
	private View mSettingsLayout;
	private View mMainView; 
	private View mAnchor;
	private ImageView mUpImageView;
	private ImageView mDownImageView;
	private PopupWindow mWindow;
	private Activity mContext;
	private ShowListener showListener;
	private Drawable   mBackgroundDrawable;
	private WindowManager mWindowManager;
	private int mWidth;
	private LinearLayout mChangeVoiceLayout;
	private Button mBtnSortByVoice;
	private Button mBtnSortByLanguage;
	private AudioManager mAudio;
	private int mMaxVolume;
	private int mCurrentVolume;
	private AcapelaHelper mAcapelaHelper;
	private List<VoiceData> mVoiceList;
	private List<VoiceData> mServerVoiceData;
	private int mMaxRate;
	private int mCurrentRate;
	private TextView mTextTitle;
	private String mSelectedVoiceName = "";
	/**
	 * Index in mVoiceList of the row marked selected; getVoiceData recomputes it every time the
	 * list is rebuilt.
	 */
	private int  mSelecetedVoiceIndex;
	private static final String tag = "SettingDialog";
	/**
	 * Index in mVoiceList of the voice being bought or downloaded, or -1 when none is. Because it
	 * is a list position, it must be remapped whenever the list is re-sorted.
	 */
	private int downloadVoicePosition             = -1;
    /**
     * Allows only one purchase or download at a time; purchaseVoice refuses to start another while
     * this is true.
     */
    private boolean isDownloadRunning             = false;
    private DownloadProgressAsync mDownloadProgressAsync;
    IAPServiceManager iapServiceManager;
    /**
     * Name of the voice being bought. It is lowercased to form the store product id, and it is
     * cleared after a successful purchase and in onDestroy.
     */
    String voiceToPurchaseID;

	/*
	 *  Singleton Pattern
	 */
	private static SettingDialog mSelf;
	
	/**
	 * Constructor 
	 * @param width dialog width
	 * @param serverVoiceData list of instance of {@link VoiceData}
	 */
	private SettingDialog(int width,List<VoiceData> serverVoiceData) {
		// Server voice data is kept for the lifetime of the instance and is filtered and merged
		// again on every list rebuild.
		mServerVoiceData = serverVoiceData;
		setmAcapelaHelper(AcapelaHelper.getTTs());
		mWidth = width;
		LayoutInflater inflater = (LayoutInflater)TalkingWebApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMainView 				= inflater.inflate(R.layout.popup_setting, null );
		mWindowManager	        = (WindowManager)TalkingWebApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		// Popup is focusable so that it receives touches and key events; outside touches and the
		// dismiss listener are set below.
		mWindow                 = new PopupWindow(mMainView, width, LayoutParams.WRAP_CONTENT, true);
		setmSelectedVoice((TextView)mMainView.findViewById(R.id.txt_selectedVoice_value));
		
		mWindow.setBackgroundDrawable(TalkingWebApplication.getAppContext().getResources().getDrawable(
				R.drawable.background_dialog_outer));
		mWindow.setOutsideTouchable(true);
		mWindow.setOnDismissListener(this);
		
		mTextVolumeValue= (TextView)mMainView.findViewById(R.id.txt_volume_value);
		mTextRateValue  = (TextView)mMainView.findViewById(R.id.txt_rate_value);
		mTextTitle		= (TextView) mMainView.findViewById(R.id.text_title);
		mSeekRate 		= (SeekBar) mMainView.findViewById(R.id.seek_rate);
		mSeekVolume     = (SeekBar) mMainView.findViewById(R.id.seek_volume);
		mBtnSetting     = (Button) mMainView.findViewById(R.id.btn_settings_popup);
		mBtnSelectVoices= (Button) mMainView.findViewById(R.id.btn_changeVoice);
		mChangeVoiceLayout = (LinearLayout) mMainView.findViewById(R.id.change_voice);
		mBtnSortByLanguage = (Button) mMainView.findViewById(R.id.btn_sort_by_language);
		mBtnSortByVoice   = (Button) mMainView.findViewById(R.id.btn_sort_by_voice);
		setmListView((ListView) mMainView.findViewById(R.id.list_view));
		mSettingsLayout = mMainView.findViewById(R.id.layout_setting);
		mUpImageView    = (ImageView) mMainView.findViewById(R.id.arrow_up);
		mDownImageView= (ImageView) mMainView.findViewById(R.id.arrow_down);
		// Audio and rate state must be read before setupSeekbars, because the sliders take their
		// max and progress from these fields.
		initAudioControls();
		initVoiceRate();
		setupSeekbars();
		
		//Set Listeners
		mSeekRate.setOnSeekBarChangeListener(this);
		mSeekVolume.setOnSeekBarChangeListener(this);
		mBtnSelectVoices.setOnClickListener(this);
		mBtnSetting.setOnClickListener(this);
		mBtnSortByLanguage.setOnClickListener(this);
		mBtnSortByVoice.setOnClickListener(this);
	}


	/*
	 * @param { list } list of elements of {@link VoiceData} class 
	 * Returns the single instance of the dialog, creating it if needed.
	 */
	public static synchronized SettingDialog getSettingDialog(
			List<VoiceData> serverVoiceData){
		// The list passed in is used only when the instance is first created; later calls return
		// the existing dialog and ignore the argument.
		if (mSelf == null) {
			int settingDialogWidth = (int) TalkingWebApplication.getAppContext()
					.getResources()
					.getDimension(R.dimen.setting_dialog_width); 
				mSelf = new SettingDialog(settingDialogWidth, serverVoiceData);
		}
		return mSelf;
	}
	
	public static synchronized void destroySettingDialog(){
		if (mSelf != null) {
			 // A running download is stopped before dismissing, so its cancel callback still finds
			 // this instance and its list.
			 if(mSelf.isDownloadRunning()){
				 mSelf.stopVoiceDownload();
			 }
			 mSelf.cancelDialog();
			 // Clearing the reference makes the next getSettingDialog build a fresh popup with new
			 // views.
			 mSelf = null;
		}
	}
	
	/**
	 * Method to set the Voice Rate.
	 */
	private void initVoiceRate(){
		try {
			// The rate slider has 8 steps. The saved step is scaled by mRateFacter before it
			// reaches the engine, so a saved step of 8 gives 200.
			mMaxRate = 8;
			mCurrentRate = SDTalkingPreference.getPref().getSpeechRate();
			getmAcapelaHelper().setSpeechRate(mRateFacter*mCurrentRate);
		} catch (Exception ex) {
			Helper.printStackTrace(ex);
		}
	}
	
	
	/**
	 * Method to initialise the VoiceListAdaptor.
	 */
	private void initVoiceList(){
		// The list is built with the default comparator and then wrapped in an adapter subclass
		// whose row callbacks route back into this dialog.
		mVoiceList = getVoiceDatatoDisplay(AppComprators.getVoiceComparator());	
		VoiceListAdaptor voiceAdapter = new VoiceListAdaptor(0,
				mVoiceList, false){
			
			@Override
			protected void onBuyButtonClicked( int position) {
				super.onBuyButtonClicked(position);
				/*
				 * SDTalking Storage requires external storage to store voice.
				 * Hence we ask user to plugin external storage and then proceeds
				 * further.
				 */
				if (Helper.isExternalStorageReady()) {
					if (Helper.checkInternetConnection(getmContext())) {
						purchaseVoice(position);
					} else {
						resetBuyButtonToClickable();
						Helper.showNoNetworkDialog(getmContext(), null, false);
					}
				} else {
					resetBuyButtonToClickable();
					Helper.showExternalStorageErrorDialog(getmContext(), null, true);
				}
			}

			@Override
			protected void onCloseButtonClicked(int position) {
				super.onCloseButtonClicked(position);
				try {
					// Closing a row stops any download and then rebuilds the list from storage and
					// server data, which drops the row's download status.
					stopVoiceDownload();
					SettingDialog.this.mVoiceList.clear();
					SettingDialog.this.mVoiceList = getVoiceDatatoDisplay(AppComprators.getVoiceComparator());
					((VoiceListAdaptor)getmListView().getAdapter()).updateVoiceList(SettingDialog.this.mVoiceList);
				} catch (Exception ex) {
					Helper.printStackTrace(ex);
				}
			}

			@Override
			protected void onSpeakerIconClicked( int position) {
				final VoiceData data = getmVoiceList().get(position);
				if (data != null) {
					// The speaker icon toggles playback: a row that is already playing stops the
					// shared player instead of starting another sample.
					if (!data.isPlaying()) {
						if (Helper.checkInternetConnection(getmContext())) {
							// The text-to-speech engine is paused first so that it does not play
							// over the sample.
							if (AcapelaHelper.getTTs().isAcapelaVoicePlaying()) {
								AcapelaHelper.getTTs().pause();
							}
							playVoiceSample(position, new PlayListener() {

								@Override
								public void onStart(boolean isPlayBufferStart) {
									// A false start means buffering failed, so the row is not
									// marked as playing and the network dialog is shown instead.
									if (isPlayBufferStart) {
										data.setPlaying(true);
										refreshListView();
									} else {
										Helper.showNoNetworkDialog(getmContext(), null, true);
									}
								}

								@Override
								public void onComplete() {
									// When playback ends the row's playing flag is cleared and the
									// list redrawn, so the speaker icon returns to its idle state.
									data.setPlaying(false);
									refreshListView();
								}
							});
						} else {
							Helper.showNoNetworkDialog(getmContext(), null, true);
						}
					} else {
						SettingDialog.stopVoiceSample();
					}
				}
			}
		};
		
		getmListView().setAdapter(voiceAdapter);
		
		getmListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				try {
					 // The row currently downloading cannot be chosen; the user gets a toast and
					 // the selection stays unchanged.
					 if(getDownloadVoicePosition() == pos){
						   Helper.showToast(getmContext(),
					    		   getmContext().getString(R.string.only_available_voice_can_be_selected_please_wait_));
					    	return;
					    }
						// Only a different row changes the voice. The previous row is unselected,
						// the engine loads the new voice and its name is saved, so the choice
						// survives restarts. The popup then switches back to the settings view.
						if(getmSelecetedVoiceIndex() != pos && getDownloadVoicePosition() != pos){
							int prvSelectedPos = getmSelecetedVoiceIndex();
							VoiceData voiceData = (VoiceData) getmListView().getAdapter().getItem(prvSelectedPos);
							voiceData.setSelected(false);
							voiceData = (VoiceData) getmListView().getAdapter().getItem(pos);
							((VoiceListAdaptor)getmListView().getAdapter()).notifyDataSetChanged();
							getmSelectedVoice().setText(voiceData.getVoiceName());
							getmAcapelaHelper().load(voiceData.getVoiceName());
							voiceData.setSelected(true);
							setmSelecetedVoiceIndex(pos);
							SDTalkingPreference.getPref().saveSelectedVoiceName(voiceData.getVoiceName());
							showSettingsPopup();
						}
				} catch (Exception e) {
					Helper.printStackTrace(e);
				}

				
			}
		});
	}
	
	/**
	 * Hands the current mVoiceList to the adapter. It is called after every status, progress or
	 * playing-flag change on a row.
	 */
	void refreshListView(){
		try {
			((VoiceListAdaptor)getmListView().getAdapter()).updateVoiceList(mVoiceList);
		} catch (Exception ex) {
			Helper.printStackTrace(ex);
		}
	}
	
	/**
	 * Method to stop the voice sample playback.
	 */
	protected static void stopVoiceSample() {
		try {
			MediaPlayUtil.getPlayer().stop();
		} catch (Exception e) {
			Helper.printStackTrace(e);
		}
	}

	/**
	 * Streams the sample URL of the row at the given position through the shared player; the
	 * listener reports start and completion.
	 */
	protected void playVoiceSample(int position, 
			PlayListener playListener) {

		try {
			VoiceData data = mVoiceList.get(position);
			MediaPlayUtil.getPlayer().playUrl(data.getSpeakerVoiceUrl(),
					playListener);
		} catch (Exception e) {
			Helper.printStackTrace(e);
		}

	}

	/**
	 * Method to precess voice purchase.
	 */
	void purchaseVoice(final int position){
		try {
			// Only one purchase or download may run at a time; otherwise an error dialog is shown
			// and the buy button is reset.
			if(!isDownloadRunning()){
				VoiceData data = mVoiceList.get(position);
				if(data != null && !TextUtils.isEmpty(data.getVoiceName())){
					/*
					 * If download is free then start download directly  
					 */
					if(DeviceData.getDeviceData().isAllowFreeDownloadForVoice(data.getVoiceName())){
						setDownloadVoicePosition(position);
						setDownloadRunning(true);
						startVoiceDowload(data.getVoiceName());
						resetBuyButtonToClickable();
					}else{
					/*
					 * This is purchase scenario where user has to pay money to download voice.
					 * Alert box will ask user to confirm for same. 
					 */
				Helper.showDialog(getmContext(), 
						 getmContext().getString(R.string.app_name),
						 getmContext().getString(R.string.ask_for_voice_purchase), 
						 getmContext().getString(R.string.Yes), 
						 getmContext().getString(R.string.No),
						 new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						/*
						 * IAP question to user is yes 
						 */
						if(Helper.checkInternetConnection(getmContext())){
						// The row is locked as downloading before store setup. The rest of the
						// purchase chain, up to recordPurchaseToBackend, reads this position and
						// voiceToPurchaseID.
						setDownloadVoicePosition(position);
						setDownloadRunning(true);
						VoiceData voiceData = mVoiceList.get(position);
						/*
						 * The purchase is recorded on the server only once the store
						 * reports it went through.
						 */
						voiceToPurchaseID = voiceData.getVoiceName();
						iapServiceManager = new  IAPServiceManager();
				        // Store setup is asynchronous; it continues in onIAPSetupFinished.
				        iapServiceManager.startSetup(SettingDialog.this);
						}else{
							resetBuyButtonToClickable();
							Helper.showNoNetworkDialog(getmContext(), null, true);
						}
					}
				}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						resetBuyButtonToClickable();
						dialog.dismiss();
					}
				},false
				);						
					}
							
				}
			}else{
					Helper.showDialog(getmContext(),
							getmContext().getString(R.string.Error),
							getmContext().getString(R.string.Previous_download_is_in_progress_please_wait),
							0, 0, getmContext().getString(R.string.OK),
							0, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
                                    resetBuyButtonToClickable();
								}
							}, false);
				}
		} catch (Exception ex) {
			Helper.printStackTrace(ex);
		}
			
	}
	
	
	
	
	/**
	 * Volume is set before rate. Both go through updateUI, and the rate call passes true, so the
	 * saved rate is applied to the engine again each time the dialog is set up.
	 */
	private void setupSeekbars() {
		try {
			setVolume();
			setRate();
		} catch (Exception ex) {
			Helper.printStackTrace(ex);
		}
	}
	
	private void setVolume(){
		mSeekVolume.setMax(mMaxVolume);
		mSeekVolume.setProgress(mCurrentVolume);
		// The flag is false here, but the volume branch of updateUI sets the stream volume no
		// matter what the flag says.
		updateUI(mSeekVolume,false);
	}
	
	private void setRate(){
		mSeekRate.setMax(mMaxRate);
		mSeekRate.setProgress(mCurrentRate);
		updateUI(mSeekRate,true);
	}
	
	/**
	 * Re-read on every showDialog so that the slider starts from the stream's current level rather
	 * than the value seen at construction.
	 */
	private void initAudioControls(){
		try {
			mAudio = (AudioManager) TalkingWebApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
			mCurrentVolume = mAudio.getStreamVolume(mAudioMode);
			mMaxVolume      = mAudio.getStreamMaxVolume(mAudioMode);
		} catch (Exception ex) {
			Helper.printStackTrace(ex);
		}
	}
	
	/**
     * Display the content view in a PopupWindow anchored to the supplied view.
     * Automatically positions the popup window on top/bottom of anchor view
     * and with correct horizontal offset
     *
     * @param anchor
     *        {@link View} Reference to anchor view
     */
    public  void showDialog(View anchor, Activity caller) {
    	try {
    		// The list is rebuilt on each show so that it reflects voices that were added or
    		// removed on storage since the last display.
    		initVoiceList();
    		initAudioControls();
    		mAnchor = anchor;
    		// The caller becomes the context for dialogs, toasts and the purchase flow; mContext
    		// is null until the first showDialog.
    		setmContext(caller);
    		setupVoice();
    		initVoiceRate();
			setupSeekbars();
			// preShow must run before measuring, because it sets the content view and window sizes
			// used below.
			preShow();
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			Rect anchorRect = new Rect(
				location[0], 
				location[1], 
				location[0] + anchor.getWidth(), 
				location[1] + anchor.getHeight()
				);
			// Measuring here supplies the content height, and also the arrow widths, before the
			// popup is placed.
			mMainView.measure(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
				);

			int rootHeight = mMainView.getMeasuredHeight();
			int rootWidth  = mWidth ;
			Point point = new Point();
			mWindowManager.getDefaultDisplay().getSize(point);
			
			
			int screenWidth = point.x;
			int screenHeight = point.y;
			boolean onTop  = true;
			// onLeft is true when the popup, drawn from the anchor's left edge, would run past the
			// screen's right edge. In that case the popup is pinned to the right edge.
			boolean onLeft = (anchorRect.left + rootWidth) > screenWidth;
            
			int yPos 	   = anchorRect.top - rootHeight;
			/*
			 * Decide whether it is possible to show above Anchor view or not.
			 */
			if(anchorRect.top < (screenHeight/2)){
				onTop = false;
				yPos = anchorRect.bottom ;
			}
			
			int whichArrow = onTop ? R.id.arrow_down : R.id.arrow_up;
            int requestedX = anchorRect.centerX();
            
            View arrow = (whichArrow == R.id.arrow_up ? mUpImageView : mDownImageView);
            View hideArrow = (whichArrow == R.id.arrow_up ? mDownImageView : mUpImageView);

            final int arrowWidth = arrow.getMeasuredWidth();
            arrow.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)arrow.getLayoutParams();
            hideArrow.setVisibility(View.INVISIBLE);
            int xPos = 0;
            
            //Left
            if (onLeft)
            {
                    xPos = screenWidth - rootWidth;
            }
			else
            if(anchorRect.left - rootWidth/2 > 0)
                {
                	xPos = anchorRect.centerX() - rootWidth/2;
                }
            else 
            if(anchorRect.left - rootWidth/4 > 0){
            	xPos = anchorRect.centerX() - rootWidth/4;
        	}
            else if(anchorRect.left - rootWidth/8 > 0){
            	xPos = anchorRect.centerX() - rootWidth/8;
        	}
            else{
                    xPos = anchorRect.left;
            }
            // The arrow is shifted so that its centre lines up with the anchor's centre. In the
            // example above this gives 250 - 100 - arrowWidth/2.
            param.leftMargin = requestedX - xPos - arrowWidth/2;
            // A popup that is already showing is moved in place rather than shown a second time.
            if (mWindow.isShowing())
            	mWindow.update(xPos,yPos,mWidth,LayoutParams.WRAP_CONTENT);
            else
            	mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos,yPos );
            
            mMainView.setAnimation(AnimationUtils.loadAnimation(getmContext(), R.anim.float_anim));
    	} catch (Exception ex) {
    		Helper.printStackTrace(ex);
    	}
	}
    
    /**
     * Shows the engine's current voice name in the settings view.
     */
    private void setupVoice(){
    	getmSelectedVoice().setText(getmAcapelaHelper().getCurrentVoice());
    }
	
	/**
	 * Cancel Dialog 
	 */
	public void cancelDialog(){
		mWindow.dismiss();
	}
	
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// During a drag, only the label and the volume change; the rate is applied once, when the
		// drag ends.
		updateUI(seekBar,false);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		updateUI(seekBar,true);
	}
	
	private void updateUI(SeekBar seekBar,boolean isToChangeRate){
		try {
			// Percentage is integer math on the slider's own max. For example, volume 7 of a max
			// of 15 shows 700/15 = 46%. A max of 0 would throw here, and the catch only logs it.
			int max             = seekBar.getMax();
			int progress        = seekBar.getProgress();
			int percentage      = progress*100/max;
			
			if (seekBar.getId() == R.id.seek_volume) {
				mTextVolumeValue.setText(new StringBuilder(String.valueOf(percentage)).append("%").toString());
				mCurrentVolume = progress;
				mAudio.setStreamVolume(mAudioMode, progress, AudioManager.FLAG_PLAY_SOUND);
			}
			else if (seekBar.getId() == R.id.seek_rate) {
				// A rate of 0 is raised to step 1 before display and application, so the slider at
				// 0 shows 1% and the engine gets 25; the slider itself stays at 0.
				if (percentage == 0) {
					percentage = 1;
					progress = 1;
				}
				mTextRateValue.setText(new StringBuilder(String.valueOf(percentage)).append("%").toString());
				if(isToChangeRate){
					applySpeechRate(progress);
				}
			}
		} catch (Exception ex) {
			Helper.printStackTrace(ex);
		}
		
	}
	/**
	 * Method to apply Speech rate and save to preference.
	 * @param progress
	 */
	private void applySpeechRate(int progress) {
		// The engine gets the scaled value, while the preference and mCurrentRate keep the raw
		// step, which initVoiceRate scales again later.
		getmAcapelaHelper().setSpeechRate(mRateFacter*progress);
		SDTalkingPreference.getPref().setSpeechRate(progress);
		mCurrentRate = progress;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_settings_popup:
			showSettingsPopup();
			break;
		case R.id.btn_changeVoice:
			showChangeVoicePopup();
			// The change-voice case reaches the break through the default label.
			default:
			break;
		case R.id.btn_sort_by_language:
			sortVoiceByLanguage();
			break;
		case R.id.btn_sort_by_voice:
			sortVoiceByVoiceName();
			break;
		}
	}
	
	/**
	 * Method to sort voice by voice name.
	 */
	private void sortVoiceByVoiceName(){
        try {
        		// Rebuilding through getVoiceDatatoDisplay keeps purchased voices ahead of the
        		// others, whatever the sort key.
        		mVoiceList = getVoiceDatatoDisplay(AppComprators.getVoiceComparator("Voice_Name"));
        		// Sorting moves rows, so the downloading row's index has to be found again before
        		// the next progress update writes to it.
        		updateDownloadVoicePosition();
        		refreshListView();
        		mBtnSortByLanguage.setSelected(false);
        		mBtnSortByVoice.setSelected(true);
		} catch (Exception ex) {
			Helper.printStackTrace(ex);
		}
     }
	
	/**
	 * Method to sort voice by language.
	 */
	private void sortVoiceByLanguage(){
		 try {
	        		mVoiceList = getVoiceDatatoDisplay(AppComprators.getVoiceComparator("Voice_Language_Name"));
	        		updateDownloadVoicePosition();
	        		refreshListView();
	        		mBtnSortByVoice.setSelected(false);
	        		mBtnSortByLanguage.setSelected(true);
			} catch (Exception ex) {
				Helper.printStackTrace(ex);
			}
	    }
	
	/**
	 * Method to update the download position of voice 
	 * while sorting is applied to list.
	 */
	private void updateDownloadVoicePosition(){
		// Scans rows for a Downloading or Loading status, compared case-insensitively with the
		// string resources. If several rows match, the last one wins.
		if(AppDownloadManager.getAppDownloadManager().isDownloadRunning() &&
				getDownloadVoicePosition() != -1){
			if (mVoiceList != null && mVoiceList.size() > 0) {
				for (int i = 0; i < mVoiceList.size(); i++) {
					VoiceData data = mVoiceList.get(i);
					if (getmContext().getString(R.string.Downloading)
							.equalsIgnoreCase(data.getStatus())
							||
							getmContext().getString(R.string.Loading).equalsIgnoreCase(
									data.getStatus())) {
						setDownloadVoicePosition(i);
					}
				}
			}
		}
	}
	
	void showSettingsPopup(){
		// Sample playback is stopped whenever the view leaves the voice list, so nothing keeps
		// playing behind the settings panel.
		if (MediaPlayUtil.getPlayer().isMediaPlayerRunning()) {
			MediaPlayUtil.getPlayer().stop();
		}
		mChangeVoiceLayout.setVisibility(View.GONE);
		mSettingsLayout.setVisibility(View.VISIBLE);
		// The settings button is hidden in the settings view and shown in the voice view, where it
		// acts as the way back.
		mBtnSetting.setVisibility(View.INVISIBLE);
		mTextTitle.setText(R.string.Settings);
	}
	
	private void showChangeVoicePopup(){
		mBtnSetting.setVisibility(View.VISIBLE);
		mChangeVoiceLayout.setVisibility(View.VISIBLE);
		mSettingsLayout.setVisibility(View.GONE);
		mTextTitle.setText(R.string.Voices);
	}
	
	/**
	 * Set the listener that will be notified when the view is shown.
	 * 
	 * @param listener
	 *            The listener to notify
	 */
	public void setShowListener(ShowListener listener) {
		showListener = listener;
	}
		 
	/**
	 * Set Initialisation task for popup.
	 */
	private void preShow() {
			// Notifies the listener with onPreShow and onShow in that order, then resets the
			// window's size and touch options and its content view.
			if(mMainView == null)
				throw new IllegalStateException("view undefined");
			if(showListener != null)
			{
				showListener.onPreShow();
				showListener.onShow();
			}
	        // While mBackgroundDrawable is null, an empty BitmapDrawable becomes the window
	        // background, replacing the one set in the constructor.
	        if(mBackgroundDrawable == null)
	            mWindow.setBackgroundDrawable(new BitmapDrawable(TalkingWebApplication.getAppContext().getResources()));
	        else
	        	mWindow.setBackgroundDrawable(mBackgroundDrawable);
			mWindow.setWidth(mWidth);
			mWindow.setHeight(LayoutParams.WRAP_CONTENT);
			mWindow.setTouchable(true);
			mWindow.setFocusable(true);
			mWindow.setOutsideTouchable(true);
			mWindow.setContentView(mMainView);
	}
	 
	/**
	 * Checks if the popup is showing.
	 * 
	 * @return true if the popup is showing, false otherwise
	 */
	public boolean isShowing() {
	   return mWindow != null ? mWindow.isShowing() : false;
	}

	/**
	 * Show the popup again at its last anchor.
	 */
	public void update() {
	    // Repeats the whole showDialog, including rebuilding the list, at the last anchor; it
	    // needs an earlier showDialog to have set mAnchor and mContext.
	    if(mWindow != null)
	    {
	    	showDialog(mAnchor,getmContext());
	    }

	}
	 

	/**
	 * Listener for post-show actions.
	 */
	public interface ShowListener {
		void onPreShow();
		void onShow();
		void onDismiss();
	}
	
	/**
	 * Splits server voices into those the device may download free and the rest, sorts each group
	 * with the comparator and joins them with the free group first. For example, A(free), B(paid),
	 * C(free) becomes [A, C] then [B]. getVoiceData then merges this with voices on storage. A
	 * null comparator returns an empty list.
	 */
	List<VoiceData> getVoiceDatatoDisplay(Comparator<VoiceData> comparator){
		/*
		 * This is final list of voices that needs to be shown to user.
		 */
		List<VoiceData> mVoiceDataToReturn = new ArrayList<VoiceData>();
		/*
		 *  Purchased voice data e.g. bought, Free
		 */
		List<VoiceData> mPurchasedVoiceData = new ArrayList<VoiceData>();
		/*
		 *  Not Purchased voice data e.g. in-app etc.
		 */
		List<VoiceData> mNotPurchasedVoiceData = new ArrayList<VoiceData>();
		if(mServerVoiceData != null && mServerVoiceData.size() > 0){
			/*
			 * Filter out voice data for showing it as In-App.
			 */
			for(int index = 0;index < mServerVoiceData.size();index++){
				VoiceData voiceData = mServerVoiceData.get(index);
				if(DeviceData.getDeviceData().isAllowFreeDownloadForVoice(voiceData.getVoiceName())){
					mPurchasedVoiceData.add(voiceData);
				}else{
					mNotPurchasedVoiceData.add(voiceData);
				}
			}
		}
		if (comparator != null) {
			String savedSortingPattern = SDTalkingPreference.getPref()
					.getSelectedSortingPattern();
			// The sort buttons reflect the saved sorting preference; the sort methods set them
			// again after rebuilding.
			if ("Voice_Name".equalsIgnoreCase(savedSortingPattern)) {
				mBtnSortByLanguage.setSelected(false);
				mBtnSortByVoice.setSelected(true);
			} else if ("Voice_Language_Name"
					.equalsIgnoreCase(savedSortingPattern)) {
				mBtnSortByVoice.setSelected(false);
				mBtnSortByLanguage.setSelected(true);
			} else {
				mBtnSortByVoice.setSelected(false);
				mBtnSortByLanguage.setSelected(false);
			}
			/*
			 * Sort purchased asset according to selected criteria 
			 * e.g. sort by voice, sort by language etc.
			 */
			Collections.sort(mPurchasedVoiceData, comparator);
			/*
			 * Sort Non-purchased asset according to selected criteria 
			 * e.g. sort by voice, sort by language etc.
			 */
			Collections.sort(mNotPurchasedVoiceData, comparator);
			/*
			 * Temporary list to hold both purchased as well not purchased assets.
			 * Both list are merged together in temporary list and then filter out for
			 * enriching its model data.
			 */
			List<VoiceData> mSortedVoiceData = new ArrayList<VoiceData>();
			mSortedVoiceData.addAll(mPurchasedVoiceData);
			mSortedVoiceData.addAll(mNotPurchasedVoiceData);
			/*
			 * Method Call to filter out voice model data for its further enrichment.
			 */
		    mVoiceDataToReturn = getVoiceData(mSortedVoiceData);
		}
		return mVoiceDataToReturn;
	}
	
	
	/**
	 * Builds the display list. Voices on storage come first and voices from the server not yet on
	 * storage follow, both in the order given. It also sets mSelectedVoiceName and
	 * mSelecetedVoiceIndex.
	 */
	List<VoiceData> getVoiceData(List<VoiceData> voiceListParam){
		List<VoiceData> voiceListToReturn = new ArrayList<VoiceData>();
		mSelectedVoiceName = getmAcapelaHelper().getCurrentVoice(); 
		try {
			/*
			 * Fetch all the voice names available on SD Card.
			 */
			String[] sdCardVoicesArray = getmAcapelaHelper().getVoicesList();
			/*
			 * Temporary list to store voice only available on SD Card.
			 */
			List<VoiceData> sdCardVoicesList = new ArrayList<VoiceData>();
			/*
			 * Temporary list to store voice name available on SD Card.
			 */
			List<String>     sdCardVoicesNameList = new ArrayList<String>();
			/*
			 * Final List to contain all the server voice data which are not availabe on SD Card
			 */
			List<VoiceData>  serverVoicesList = new ArrayList<VoiceData>();
			/*
			 * Fetch voice list from device data.
			 */
			ArrayList<String> deviceVoices = DeviceData.getDeviceData().getAllDeviceVoices();
			/*
			 * Iteration over all the voices available on SD card
			 */
			for (String voiceName : sdCardVoicesArray) {
				// Only voices that are both on storage and listed in device data are shown as
				// Available; for any other voice on storage, the data kept for that voice is
				// cleared.
				if (deviceVoices.contains(voiceName)) {
					VoiceData data = new VoiceData();
					data.setVoiceName(voiceName);
					/*
					 * Mark voice as Available, since its SD Card voices
					 */
					data.setStatus(TalkingWebApplication.getAppContext()
							.getString(R.string.Available));
					/*
					 * Mark voice as selected , if its match .
					 */
					if (mSelectedVoiceName.equalsIgnoreCase(voiceName)) {
						data.setSelected(true);
					}
					sdCardVoicesNameList.add(voiceName);
					sdCardVoicesList.add(data);
				} else {
					/*
					 * Clear the pirated preference data for voice where 
					 * either zip corrupted or SD Card storage modified.
					 */
					VoiceInfoSecurity
							.clearPiratedDataForVoice(voiceName);
				}
			}
			
			/*
			 *  Collect all the voice data which is not available on
			 * 	SD Card but comes from Backend server
			 */
			
			if(voiceListParam != null && voiceListParam.size() > 0){
				for(VoiceData data : voiceListParam){
					// A server entry for a voice already on storage is not added again; its
					// language, flag, product id, sample URL and id are copied onto the storage
					// entry instead.
					if(!sdCardVoicesNameList.contains(data.getVoiceName())){
						serverVoicesList.add(data);
					}else{
						VoiceData temp = sdCardVoicesList.get( sdCardVoicesNameList.indexOf(
								data.getVoiceName() ));
						temp.setDisplayVoiceLanguageName( data.getDisplayVoiceLanguageName()); 
						temp.setFlagName(data.getFlagName());
						temp.setProductIdentifierName(data.getProductIdentifierName());
						temp.setSpeakerVoiceUrl( data.getSpeakerVoiceUrl() );
						temp.setVoiceID(data.getVoiceID());
						temp.setVoiceLanguageName(data.getVoiceLanguageName());
					}
				}
			}


			voiceListToReturn.addAll(sdCardVoicesList);
			voiceListToReturn.addAll(serverVoicesList);

			/*
			 * Fetch index  of selected voice
			 */
			setmSelecetedVoiceIndex(0);
			// The selected row is looked for only among storage voices. If it is found at index 0,
			// or not at all, the index stays 0 and the first row is marked selected. With an empty
			// list, get(0) throws, the catch logs it and the empty list is returned.
			for (int i = 0; i < sdCardVoicesList.size(); i++) {
				VoiceData data = voiceListToReturn.get(i);
				if (data.isSelected()) {
					setmSelecetedVoiceIndex(i);
					break;
				}
			}
			/*
			 * If no voice is selected save the first voice as selected
			 */
			if(getmSelecetedVoiceIndex() == 0){
				voiceListToReturn.get(0).setSelected(true);
			}
		} catch (Exception ex) {
			Helper.printStackTrace(ex);
		}
	  return voiceListToReturn;
	}
	
	/**
	 * The hosting activity must pass its activity results here so that the purchase flow can
	 * finish; this returns true only when the IAP manager consumed the result.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		boolean isHandled = false;
		if(getIapServiceManager() != null && getIapServiceManager()
			.handleActivityResult(requestCode, resultCode, data)){
			Trace.d(tag, "onActivityResult handled by IAPServiceManager.");
			isHandled = true;
		}
		return isHandled;
	}
	
	public void onDestroy(){
		/*
		 * Reset the voiceToPurchaseID.
		 */
		voiceToPurchaseID = "";
		// Releases the store connection when the host is destroyed; a manager exists only after a
		// paid purchase has been started.
		if(getIapServiceManager() != null)
			getIapServiceManager().dispose();
	}
	
	public void startVoiceDowload(final String voiceName){
		try {
			if(Helper.checkInternetConnection(mContext)){
				// This dialog is passed three times, as start, cancel and network listener, so the
				// download reports back through onDownloadStart, onDownloadCancel and
				// onNetworkConnectionIssue.
				DownloadVoice downloadVoice = new DownloadVoice(
						getmContext(), this, this,this);
				downloadVoice.dowloadVoice(voiceName);
			}else{
				Helper.showNoNetworkDialog(mContext, new  DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without a network, dismissing the dialog clears the running flag and
						// position, so another purchase can start.
						onDownloadStart(false);
						dialog.dismiss();
					}
				}, false);
			}
		} catch (Exception ex) {
			onDownloadStart(false);
			Helper.printStackTrace(ex);
		}
	}

	@Override
	public void onDownloadStart(boolean isStart) {
		// A started download starts the progress monitor and marks the row at
		// downloadVoicePosition as Downloading, so that position must already be set.
		if (isStart) {
			mDownloadProgressAsync = new DownloadProgressAsync();
		  	mDownloadProgressAsync.startProgressMonitor(SettingDialog.this);
		  	VoiceData voiceData =  mVoiceList.get(getDownloadVoicePosition());
		  	voiceData.setStatus(TalkingWebApplication.getAppContext().getString(R.string.Downloading));
		  	refreshListView();
		} else {
			clearDownlaod();
		}
	}
	
	/**
	 * Resets both parts of the download state together; every failure, cancel or finish path ends
	 * here.
	 */
	private void clearDownlaod(){
		setDownloadRunning(false);
		setDownloadVoicePosition(-1);
	}
	
	/**
	 * Call this method to stop download.
	 */
	void stopVoiceDownload(){
		try {
		final AppDownloadManager manager = AppDownloadManager
 						.getAppDownloadManager();
		// Passing this dialog as cancel listener means onDownloadCancel follows and clears the row
		// and the download state.
		manager.stopDownload(SettingDialog.this);
		} catch (Exception ex) {
			Helper.printStackTrace(ex);
		}
	}
	
	@Override
	public void onDownloadCancel(boolean isCancel) {
		if (isCancel) {
			if (mDownloadProgressAsync != null) {
				mDownloadProgressAsync.stopProgressMonitor();
			}
			
			//Retrieving voice data of current downloading
			VoiceData data = mVoiceList.get(getDownloadVoicePosition());
			// The empty status returns the row to its plain state. The loop below does the same in
			// the reader activity's copy of the server voices, matching rows by name without
			// regard to case.
			data.setStatus("");
			refreshListView();
			if (getmContext() != null) {
				if (getmContext().getClass().getSimpleName()
						.equalsIgnoreCase("ReaderActivity")) {
					final ArrayList<VoiceData> mServerVoiceData = ((ReaderActivity) getmContext())
							.getmServerVoiceData();
					/*
					 * Clearing the status tag of the cancelled voice in the reader's voice assets.
					 */
					for (VoiceData voiceData : mServerVoiceData) {
						if (voiceData.getVoiceName().equalsIgnoreCase(
								data.getVoiceName())) {
							voiceData.setStatus("");
						}
					}
				}
			}
			clearDownlaod();
		}
	}
	
	@Override
	public void onIAPSetupFinished(IAPServiceResult result) {
		// A failed setup shows the store's message and resets the buy button. On success the
		// purchase chain continues by querying existing purchases for the current list.
		if(!result.isSuccess()){
			resetBuyButtonToClickable();
			Helper.showDialog(getmContext(), getmContext()
					.getString(R.string.app_name),
					result.getMessage(), 0, 0, getmContext()
					.getString(R.string.OK), 0, null, true);
			Trace.e(tag, result.toString());
		}else if(getIapServiceManager() != null){
			getIapServiceManager().queryPurchasesAsync(SettingDialog.this,mVoiceList);			
		}
	}
	
	@Override
	public void onQueryInventoryFinished(IAPServiceResult result,
			Inventory inventory) {
		if(!result.isSuccess()){
			resetBuyButtonToClickable();
			Helper.showDialog(getmContext(), getmContext()
					.getString(R.string.app_name),
					result.getMessage(), 0, 0, getmContext()
					.getString(R.string.OK), 0, null, true);
			Trace.e(tag, result.toString());
		}else if(inventory.hasPurchase(voiceToPurchaseID.toLowerCase(Locale.ENGLISH))){
			resetBuyButtonToClickable();
			Helper.showDialog(getmContext(), getmContext().getString(R.string.app_name),
					getmContext().getString(R.string.voice_is_already_purchased_downloading_voice_),
					getmContext().getString(R.string.OK), getmContext().getString(R.string.Cancel),
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startVoiceDowload(voiceToPurchaseID);
							recordPurchaseToBackend();
						}
					}, new DialogInterface.OnClickListener() {					

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, false);
		}else if(getIapServiceManager() != null){
			// Otherwise the store purchase flow is started; its result reaches
			// onIAPPurchaseFinished once the activity forwards it through handleActivityResult.
			getIapServiceManager().launchPurchaseFlow(getmContext(), 
					voiceToPurchaseID.toLowerCase(Locale.ENGLISH), 1001, this);			
		}
	}
	
	@Override
	public void onIAPPurchaseFinished(IAPServiceResult result,Purchase info) {
		// The buy button is reset on every outcome. Either failure branch clears the download
		// state, and only failures other than the user's cancel show an error dialog.
		resetBuyButtonToClickable();
		if(!result.isSuccess()){
			// -1005: purchase cancelled by the user
			if(-1005 == result.getResponse()){
				clearDownlaod();
			}else{
			   clearDownlaod();
			   Helper.showDialog(getmContext(), getmContext().getString(R.string.Error), 
					getmContext().getString(R.string.voice_purchase_failed_please_try_later),0,0, 
					getmContext().getString(R.string.OK), 0, null, true);
				Trace.e(tag, result.toString());
			}
		}
		if(result.isSuccess()){
			/*
			 *  Stat Voice Download now.
			 */
			startVoiceDowload(voiceToPurchaseID);
			getIapServiceManager().dispose();
			recordPurchaseToBackend();
			voiceToPurchaseID = "";
		}
	}
	
	@Override
	public void onDownloadProgressUpdate(int downloadPercentage) {
			try {
				// Only the upper bound is checked; the percentage is stored on the row and drawn
				// by the next list refresh.
				if (getDownloadVoicePosition() < mVoiceList.size()) {
					VoiceData data = mVoiceList.get(getDownloadVoicePosition());
					data.setDownloadProgressValue(downloadPercentage);
					refreshListView();
				}
			} catch (Exception ex) {
				Helper.printStackTrace(ex);
			}
		}
	
	
	@Override
	public void onUnZipStarted() {
		try {
			// Progress polling stops once unzipping begins, and the row switches to Loading until
			// onUnzipFinished.
			if (mDownloadProgressAsync != null) {
				mDownloadProgressAsync.stopProgressMonitor();
			}
			VoiceData data = mVoiceList.get(getDownloadVoicePosition());
			data.setStatus(getmContext().getString(R.string.Loading));
			refreshListView();
		} catch (Exception ex) {
			Helper.printStackTrace(ex);
		}
	}
	
	@Override
	public void onUnzipFinished(boolean isUnzipSuceess) {
		try {
			if (isUnzipSuceess) {
				// After a good unzip the engine's voice list is refreshed first, so the rebuilt
				// list finds the new voice on storage and shows it as Available.
				clearDownlaod();
				getmAcapelaHelper().refreshVoiceList();
				mVoiceList.clear();
				mVoiceList = getVoiceDatatoDisplay(AppComprators.getVoiceComparator());
				((VoiceListAdaptor)getmListView().getAdapter()).updateVoiceList(mVoiceList);
				Toast.makeText(getmContext(),
						getmContext().getString(R.string.downloaded_voice_configured_properly), 
						Toast.LENGTH_LONG).show();
			} else {
				// A bad unzip or an exception is handled like a cancel, which clears the row's
				// status and the download state before the error dialog appears.
				onDownloadCancel(true);
				Helper.showDialog(getmContext(), getmContext()
						.getString(R.string.Error), 
						getmContext().getString(R.string.downloaded_voice_is_corrupt_so_it_can_not_be_loaded), 
						0, 0, getmContext().getString(R.string.OK), 0, null, true);
			}
		} catch (Exception ex) {
			onDownloadCancel(true);
			Helper.printStackTrace(ex);
		}
	}
	
	/**
	 * Adds the voice at downloadVoicePosition to device data as a non-evaluation voice and to the
	 * stored voice info, then sends it to the backend. Once it is in device data, later list
	 * builds show the voice as Available when it is on storage.
	 */
	void recordPurchaseToBackend(){
		VoiceData data = mVoiceList.get(getDownloadVoicePosition());
		DeviceVoiceDetails deviceVoiceDetails = new DeviceVoiceDetails();
		deviceVoiceDetails.setVoiceName(data.getVoiceName());
		deviceVoiceDetails.setEvaluationVoice(false);
		DeviceData.getDeviceData().addDeviceVoice(deviceVoiceDetails);
		VoiceInfoSecurity.addVoice(deviceVoiceDetails);
		RecordVoiceDownload recordDownload = new RecordVoiceDownload(
				mContext, deviceVoiceDetails);
		recordDownload.recordVoiceDownloadToBackend();
	}


	@Override
	public void onDismiss() {
		// Closing the popup stops any sample still playing.
		if (MediaPlayUtil.getPlayer().isMediaPlayerRunning()) {
			MediaPlayUtil.getPlayer().stop();
		}
	}

	@Override
	public void onNetworkConnectionIssue() {
	}

	
	/**
	 * Clears the adapter's isBuyButtonClicked flag; every declined, failed or finished purchase
	 * path calls this so the buy button responds again.
	 */
	void resetBuyButtonToClickable(){
		((VoiceListAdaptor)getmListView().getAdapter()).isBuyButtonClicked = false;
	}

	public List<VoiceData> getmVoiceList() {
		return mVoiceList;
	}


	public void setmVoiceList(List<VoiceData> mVoiceList) {
		this.mVoiceList = mVoiceList;
	}


	public AcapelaHelper getmAcapelaHelper() {
		return mAcapelaHelper;
	}


	public void setmAcapelaHelper(AcapelaHelper mAcapelaHelper) {
		this.mAcapelaHelper = mAcapelaHelper;
	}


	public Activity getmContext() {
		return mContext;
	}


	public void setmContext(Activity mContext) {
		this.mContext = mContext;
	}


	public TextView getmSelectedVoice() {
		return mSelectedVoice;
	}


	public void setmSelectedVoice(TextView mSelectedVoice) {
		this.mSelectedVoice = mSelectedVoice;
	}


	public ListView getmListView() {
		return mListView;
	}


	public void setmListView(ListView mListView) {
		this.mListView = mListView;
	}


	public IAPServiceManager getIapServiceManager() {
		return iapServiceManager;
	}


	public void setIapServiceManager(IAPServiceManager iapServiceManager) {
		this.iapServiceManager = iapServiceManager;
	}


	public int getmSelecetedVoiceIndex() {
		return mSelecetedVoiceIndex;
	}


	public void setmSelecetedVoiceIndex(int mSelecetedVoiceIndex) {
		this.mSelecetedVoiceIndex = mSelecetedVoiceIndex;
	}


	public int getDownloadVoicePosition() {
		return downloadVoicePosition;
	}


	public void setDownloadVoicePosition(int downloadVoicePosition) {
		this.downloadVoicePosition = downloadVoicePosition;
	}


	public boolean isDownloadRunning() {
		return isDownloadRunning;
	}


	public void setDownloadRunning(boolean isDownloadRunning) {
		this.isDownloadRunning = isDownloadRunning;
	}
}
