package com.q3.sdtalkingwebandroid.dto;

/**
 * One voice known to the device. DeviceData keeps evaluation voices apart from purchased ones by
 * this flag.
 */
public class DeviceVoiceDetails {

	/* if this voice is tts evaluation voice then it returns true else false */
	private boolean isEvaluationVoice;
	private String voiceName;

	public boolean isEvaluationVoice() {
		return isEvaluationVoice;
	}

	public void setEvaluationVoice(boolean isEvaluationVoice) {
		this.isEvaluationVoice = isEvaluationVoice;
	}

	public String getVoiceName() {
		return voiceName;
	}

	public void setVoiceName(String voiceName) {
		this.voiceName = voiceName;
	}

}
