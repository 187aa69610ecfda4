/*
 * Renders VoiceData rows with a flag, a name plus language, a status, an action button, a speaker
 * icon, a download progress bar and a close icon. Which views show depends on the status text,
 * compared case-insensitively with localized strings. Clicks go to three empty protected hooks
 * that a subclass overrides. The public isBuyButtonClicked flag lets only one buy click through
 * until the close icon or outside code clears it. updateVoiceList swaps in a new list and redraws.
 */
package com.q3.sdtalkingwebandroid.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.q3.sdtalkingwebandroid.application.TalkingWebApplication;
import com.q3.sdtalkingwebandroid.dto.DeviceData;
import com.q3.sdtalkingwebandroid.dto.VoiceData;
import com.q3.sdtalkingwebandroid.ui.activity.R;
import com.q3.sdtalkingwebandroid.utils.Flagmanager;

import java.util.List;

public class VoiceListAdaptor extends BaseAdapter {

	private List<VoiceData> mList;
	private LayoutInflater mInflater;
	/**
	 * When true, every row's button reads Select, whatever the device allows.
	 */
	private boolean isForFreeDownload = false;
	/**
	 * Set by the first buy click and cleared by the close icon. Outside code may also reset it,
	 * since it is public.
	 */
	public boolean isBuyButtonClicked  = false;
	/**
	 * The application context supplies both the inflater and the localized status strings the rows
	 * are compared with.
	 */
	private Context mAppContext = TalkingWebApplication.getAppContext();
	
	public VoiceListAdaptor(int resource, List<VoiceData> voicelist, boolean isForFreeDownload) {
		this.mList = voicelist;
		this.isForFreeDownload = isForFreeDownload;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (view == null) {

			// Created lazily on the first inflation and reused for all rows after that.
			if(mInflater==null){
				mInflater = (LayoutInflater) mAppContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			view = mInflater.inflate(R.layout.listitem_voicelist, null);
			viewHolder = new ViewHolder();
			
			viewHolder.mImageFlag = (ImageView)view.findViewById(R.id.image_flag);
			viewHolder.voiceNameText = (TextView) view.findViewById(R.id.txt_voiceName);
			viewHolder.status = (TextView) view.findViewById(R.id.txt_status);
			viewHolder.mSpeakerButton = (ImageView)view.findViewById(R.id.speaker_imageView);
			viewHolder.buyBtn = (Button)view.findViewById(R.id.btn_buy);
			// Saved before any Buy styling, so each bind can return a recycled button to its
			// original look.
			viewHolder.buyBackground = viewHolder.buyBtn.getBackground();
			viewHolder.imageCheck=(ImageView)view.findViewById(R.id.img_tick);
			viewHolder.imageClose =(ImageView)view.findViewById(R.id.img_close);
			// The close icon, progress bar and percentage start hidden. The status branches below
			// show them only while downloading.
			viewHolder.imageClose.setVisibility(View.GONE);
			viewHolder.progressBar =(ProgressBar)view.findViewById(R.id.progress_download);
			viewHolder.progressBar.setVisibility(View.GONE);
			viewHolder.progressValue = (TextView) view.findViewById(R.id.voice_progress_value);
			viewHolder.progressValue.setVisibility(View.GONE);
			view.setTag(viewHolder);
		} else 
			viewHolder = (ViewHolder) view.getTag();

		VoiceData voiceobj = mList.get(position);
		// The label is "Select" in free-download mode, "download" if the device allows this voice
		// free, and "Buy" otherwise. Only Buy sets a background; the others keep the button's own.
		viewHolder.buyBtn.setBackground(viewHolder.buyBackground);
		if(isForFreeDownload){
			viewHolder.buyBtn.setText(mAppContext.getString(R.string.Select));
		}else{
			if(DeviceData.getDeviceData().isAllowFreeDownloadForVoice(voiceobj.getVoiceName())){
				viewHolder.buyBtn.setText(mAppContext.getString(R.string.download));
			}else{
				viewHolder.buyBtn.setText(mAppContext.getString(R.string.Buy));
				viewHolder.buyBtn.setBackgroundResource(R.drawable.button_background);
			}
		}
		// -1 means no flag resource. INVISIBLE keeps the flag's space, so names stay aligned.
		int flagID = Flagmanager.getFlagResorceId(voiceobj.getFlagName());
		if(flagID !=-1){
			viewHolder.mImageFlag.setImageResource(flagID);
			viewHolder.mImageFlag.setVisibility(View.VISIBLE);
		}else{
			viewHolder.mImageFlag.setVisibility(View.INVISIBLE);
		}
		
		if(voiceobj.getVoiceName()!=null){
			
			// For example, name "VoiceA" with language "English" shows "VoiceA (English)". With no
			// language, only the name is shown.
			StringBuilder builder = new StringBuilder(voiceobj.getVoiceName());
			
			if (!TextUtils.isEmpty(voiceobj.getDisplayVoiceLanguageName()))
			{
				builder.append(" (" + voiceobj.getDisplayVoiceLanguageName() + ")");
			}
			
			viewHolder.voiceNameText.setText(builder);
		}else{
			viewHolder.voiceNameText.setText("");
		}
			
			// An empty or null status shows the buy and speaker controls. It also resets the
			// stored progress to 0, so a later download starts from zero.
			if(TextUtils.isEmpty(voiceobj.getStatus())){
				viewHolder.status.setText("");
				viewHolder.buyBtn.setVisibility(View.VISIBLE);
				viewHolder.mSpeakerButton.setVisibility(View.VISIBLE);
				viewHolder.imageCheck.setVisibility(View.GONE);
				viewHolder.imageClose.setVisibility(View.GONE);
				voiceobj.setDownloadProgressValue(0);
				viewHolder.progressBar.setProgress(voiceobj.getDownloadProgressValue());
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.progressValue.setText("");
				viewHolder.progressValue.setVisibility(View.GONE);
			}else	
				if(voiceobj.getStatus().equalsIgnoreCase(mAppContext.getString(R.string.Available))){
					viewHolder.status.setText(voiceobj.getStatus());
					viewHolder.buyBtn.setVisibility(View.INVISIBLE);
					if(voiceobj.isSelected()){
						viewHolder.imageCheck.setVisibility(View.VISIBLE);
					}else{
						viewHolder.imageCheck.setVisibility(View.INVISIBLE);
					}
					viewHolder.imageClose.setVisibility(View.GONE);
					viewHolder.progressBar.setVisibility(View.GONE);
					voiceobj.setDownloadProgressValue(0);
					viewHolder.progressBar.setProgress(voiceobj.getDownloadProgressValue());
					viewHolder.progressValue.setVisibility(View.GONE);
					viewHolder.progressValue.setText("");
					viewHolder.mSpeakerButton.setVisibility(View.VISIBLE);
				}else if(voiceobj.getStatus().equalsIgnoreCase(mAppContext.getString(R.string.Downloading))){
					viewHolder.status.setText(voiceobj.getStatus());
					viewHolder.buyBtn.setVisibility(View.INVISIBLE);
					viewHolder.mSpeakerButton.setVisibility(View.GONE);
					viewHolder.imageCheck.setVisibility(View.GONE);
					viewHolder.imageClose.setVisibility(View.VISIBLE);
					viewHolder.progressBar.setVisibility(View.VISIBLE);
					int progress = voiceobj.getDownloadProgressValue();
					viewHolder.progressBar.setProgress(progress);
					viewHolder.progressValue.setVisibility(View.VISIBLE);
					viewHolder.progressValue.setText(String.valueOf(progress)+"%");
				}else if(voiceobj.getStatus().equalsIgnoreCase(mAppContext.getString(R.string.Loading))){
					viewHolder.status.setText(voiceobj.getStatus());
					viewHolder.buyBtn.setVisibility(View.INVISIBLE);
					viewHolder.mSpeakerButton.setVisibility(View.GONE);
					viewHolder.imageCheck.setVisibility(View.GONE);
					viewHolder.imageClose.setVisibility(View.GONE);
					voiceobj.setDownloadProgressValue(0);
					viewHolder.progressBar.setProgress(voiceobj.getDownloadProgressValue());
					viewHolder.progressBar.setVisibility(View.GONE);
					viewHolder.progressValue.setText(String.valueOf(voiceobj.getDownloadProgressValue())+"%");
					viewHolder.progressValue.setVisibility(View.GONE);
				}
			
			// The first click sets the flag and forwards the position. Further clicks on any row
			// are ignored until the flag is cleared.
			viewHolder.buyBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!isBuyButtonClicked){
						isBuyButtonClicked = true;
						onBuyButtonClicked(position);
					}
				}

			});
			
			// The hook runs before the flag is cleared, so a later buy click is accepted again.
			viewHolder.imageClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onCloseButtonClicked(position);
					isBuyButtonClicked = false;
				}
			});

			// The speaker image shows whether this voice is playing now.
			if(voiceobj.isPlaying()){
				viewHolder.mSpeakerButton.setImageResource(R.drawable.btn_speaker_close);
			}else{
				viewHolder.mSpeakerButton.setImageResource(R.drawable.btn_speaker_selector);
			}
			
			viewHolder.mSpeakerButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onSpeakerIconClicked(position);
				}
			});
			
		return view;
	}

	/**
	 * Empty hooks. A subclass overrides them to act on the clicked row's position.
	 */
	protected void onSpeakerIconClicked(int pos) {
		
	}

	protected void onBuyButtonClicked(int rowPostion) {

	}

	protected void onCloseButtonClicked(int pos) {

	}

	@Override
	public VoiceData getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return mList != null ? mList.size() : 0;
	}
	
	/**
	 * Caches a row's child views and the button's original background, attached as the view's tag.
	 */
	private static class ViewHolder {
		
		TextView status;
		TextView voiceNameText;
		Button buyBtn;
		Drawable buyBackground;
		TextView progressValue;
		ImageView imageCheck;
		ImageView imageClose;
		ProgressBar progressBar;
		ImageView mImageFlag;
		ImageView mSpeakerButton;

		public ViewHolder() {
		}

	}
	
	
	public void updateVoiceList(List<VoiceData> newVoiceList){
		
		// A null list is ignored, and the current rows stay.
		if(newVoiceList!=null){
			mList = newVoiceList;
			notifyDataSetChanged();
		}
	}
}
