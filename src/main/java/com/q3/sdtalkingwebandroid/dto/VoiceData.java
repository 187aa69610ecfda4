/*
 * Carries one voice's identity, display names, product name, sample URL, status and list state,
 * and flattens them into a Parcel and back. The private Parcel constructor reads the fields in the
 * exact order writeToParcel writes them, so CREATOR can rebuild an equal copy on the receiving
 * side.
 */
package com.q3.sdtalkingwebandroid.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One voice of the voice service's list, with the state the voice lists show for it. It travels
 * to the reader screen as a Parcelable.
 */
public class VoiceData implements Parcelable {

	private String voiceID;
	private String voiceName;
	private String voiceLanguageName;
	private String displayVoiceLanguageName;
	private String flagName;
	private String productIdentifierName;
	private String speakerVoiceUrl;
	private String status;
	private boolean selected;
	private boolean playing;
	/**
	 * Download progress as a plain int, carried as is; the class sets no range on it.
	 */
	private int downloadProgressValue;

	public VoiceData() {
	}

	/**
	 * Must read the same types in the same order as writeToParcel writes them: eight strings, then
	 * three ints. A new field has to be added at the same place in both methods, or every later
	 * field is read wrongly.
	 */
	private VoiceData(Parcel in) {
		voiceID = in.readString();
		voiceName = in.readString();
		voiceLanguageName = in.readString();
		displayVoiceLanguageName = in.readString();
		flagName = in.readString();
		productIdentifierName = in.readString();
		speakerVoiceUrl = in.readString();
		status = in.readString();
		// The two flags travel as ints, 1 for true and 0 for false; any non-zero value reads back
		// as true.
		selected = in.readInt() != 0;
		playing = in.readInt() != 0;
		downloadProgressValue = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(voiceID);
		out.writeString(voiceName);
		out.writeString(voiceLanguageName);
		out.writeString(displayVoiceLanguageName);
		out.writeString(flagName);
		out.writeString(productIdentifierName);
		out.writeString(speakerVoiceUrl);
		out.writeString(status);
		out.writeInt(selected ? 1 : 0);
		out.writeInt(playing ? 1 : 0);
		out.writeInt(downloadProgressValue);
	}

	@Override
	public int describeContents() {
		// 0 because no field is a file descriptor.
		return 0;
	}

	/**
	 * Parcelable requires a static field with this name; the framework uses it to rebuild
	 * VoiceData objects and arrays, for example the voice_list extra that the main screen sends to
	 * the reader.
	 */
	public static final Parcelable.Creator<VoiceData> CREATOR = new Parcelable.Creator<VoiceData>() {
		@Override
		public VoiceData createFromParcel(Parcel in) {
			return new VoiceData(in);
		}

		@Override
		public VoiceData[] newArray(int size) {
			return new VoiceData[size];
		}
	};

	public String getVoiceID() {
		return voiceID;
	}

	public void setVoiceID(String voiceID) {
		this.voiceID = voiceID;
	}

	public String getVoiceName() {
		return voiceName;
	}

	public void setVoiceName(String voiceName) {
		this.voiceName = voiceName;
	}

	public String getVoiceLanguageName() {
		return voiceLanguageName;
	}

	public void setVoiceLanguageName(String voiceLanguageName) {
		this.voiceLanguageName = voiceLanguageName;
	}

	public String getDisplayVoiceLanguageName() {
		return displayVoiceLanguageName;
	}

	public void setDisplayVoiceLanguageName(String displayVoiceLanguageName) {
		this.displayVoiceLanguageName = displayVoiceLanguageName;
	}

	public String getFlagName() {
		return flagName;
	}

	public void setFlagName(String flagName) {
		this.flagName = flagName;
	}

	public String getProductIdentifierName() {
		return productIdentifierName;
	}

	public void setProductIdentifierName(String productIdentifierName) {
		this.productIdentifierName = productIdentifierName;
	}

	public String getSpeakerVoiceUrl() {
		return speakerVoiceUrl;
	}

	public void setSpeakerVoiceUrl(String speakerVoiceUrl) {
		this.speakerVoiceUrl = speakerVoiceUrl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public int getDownloadProgressValue() {
		return downloadProgressValue;
	}

	public void setDownloadProgressValue(int downloadProgressValue) {
		this.downloadProgressValue = downloadProgressValue;
	}
}
