/*
 * Callbacks for voice-load outcomes and pause/resume, added to the engine's own event callbacks.
 */
package com.q3.sdtalkingandroid.acapela;

import com.acapelagroup.android.tts.acattsandroid;

public interface AcapelaListner extends acattsandroid.iTTSEventsCallback {

	public void onVoiceLoadedSuccessfully();

	public void onVoiceNotFound();

	public void onVoiceLoadFailure(int status);

	public void onTTSPaused();

	public void onTTSResumed();

}
