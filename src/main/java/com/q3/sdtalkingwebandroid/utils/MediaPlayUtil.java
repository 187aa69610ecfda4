package com.q3.sdtalkingwebandroid.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.q3.sdtalkingwebandroid.listener.PlayListener;

/**
 * Plays one voice sample at a time from its URL. The listener hears onStart once playback starts
 * (false when the sample cannot be played) and onComplete when it ends or is stopped.
 */
public final class MediaPlayUtil {

	private static MediaPlayUtil mSelf;
	private MediaPlayer mPlayer;
	private PlayListener mListener;

	private MediaPlayUtil() {
	}

	public static synchronized MediaPlayUtil getPlayer() {
		if (mSelf == null) {
			mSelf = new MediaPlayUtil();
		}
		return mSelf;
	}

	public void playUrl(String url, final PlayListener listener) {
		stop();
		mListener = listener;
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer player) {
					player.start();
					listener.onStart(true);
				}
			});
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					stop();
				}
			});
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer player, int what, int extra) {
					failed();
					return true;
				}
			});
			mPlayer.setDataSource(url);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			Helper.printStackTrace(e);
			failed();
		}
	}

	public boolean isMediaPlayerRunning() {
		return mPlayer != null;
	}

	/**
	 * Ends the current sample, if any, and reports its completion.
	 */
	public void stop() {
		PlayListener listener = mListener;
		if (release()) {
			listener.onComplete();
		}
	}

	private void failed() {
		PlayListener listener = mListener;
		release();
		listener.onStart(false);
	}

	private boolean release() {
		if (mPlayer == null) {
			return false;
		}
		try {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
		} catch (Exception e) {
			Helper.printStackTrace(e);
		}
		mPlayer = null;
		mListener = null;
		return true;
	}
}
