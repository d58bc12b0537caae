/*
 * Base activity for chat screens that gives them a tone player, a vibrate helper and a keyboard
 * hider. onCreate sets up the audio and window services and a ToneGenerator, whose volume follows
 * the current music-stream level. mToneGeneratorLock guards creating, using and releasing that
 * generator, and onDestroy releases it under the lock. playTone plays nothing in silent or vibrate
 * ringer mode, or when the generator could not be created.
 */
package com.calriria.agent.message.chat.ui.activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.calriria.agent.message.chat.utils.LogUtil;
import com.calriria.agent.service.base.BaseActivity;

public class ChatBaseActivity extends BaseActivity {
	/**
	 * Public tone length in milliseconds for subclasses; playTone takes its duration as an
	 * argument.
	 */
	public static final int TONE_LENGTH_MS = 200;

	/** The tone volume relative to other sounds in the stream */
	private static final float TONE_RELATIVE_VOLUME = 100.0F;
	/**
	 * The same stream is used to read the volume and to play the tone.
	 */
	private static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;
	private ToneGenerator mToneGenerator;
	/**
	 * Guards mToneGenerator across initScreenStates, playTone and onDestroy.
	 */
	private Object mToneGeneratorLock = new Object();
	private Vibrator mVibrator;
	protected boolean connectCpp = true;

	private AudioManager mAudioManager = null;
	private WindowManager mWindowManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initScreenStates();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Released under the lock, so a playTone that runs later finds null and returns without
		// playing.
		synchronized (mToneGeneratorLock) {
			if (mToneGenerator != null) {
				mToneGenerator.release();
				mToneGenerator = null;
			}
		}
		mAudioManager = null;
	}

	public void HideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			View focusView = getCurrentFocus();
			// hideSoftInputFromWindow needs the token of a window that is attached; with no
			// focused view, nothing is hidden.
			if (focusView != null && focusView.getWindowToken() != null) {
				IBinder windowToken = focusView.getWindowToken();
				imm.hideSoftInputFromWindow(windowToken, 0);
			}
		}
	}

	private void initScreenStates() {
		if (mAudioManager == null) {
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		}
		synchronized (mToneGeneratorLock) {
			if (mToneGenerator == null) {
				try {
					// Float division keeps the ratio from rounding to zero: a current volume of 5
					// out of 15 gives (int)(5/15*100) = 33 on the ToneGenerator's 0 to 100 scale.
					float curValue = mAudioManager.getStreamVolume(STREAM_TYPE);
					float maxValue = mAudioManager.getStreamMaxVolume(STREAM_TYPE);
					int volume = (int) (curValue / maxValue * TONE_RELATIVE_VOLUME);
					mToneGenerator = new ToneGenerator(STREAM_TYPE, volume);
				} catch (RuntimeException e) {
					LogUtil.e(TAG, "Exception caught while creating local tone generator: ", e);
					mToneGenerator = null;
				}
			}
		}
	}

	public synchronized void vibrate(long milliseconds) {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator == null) {
			return;
		}
		vibrator.vibrate(milliseconds);
	}

	public void playTone(int toneType, int durationMs) {
		// Only normal ringer mode plays a tone; silent and vibrate return at once.
		int ringerMode  = mAudioManager.getRingerMode();
		if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
				|| (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
			return;
		}
		synchronized (mToneGeneratorLock) {
			if (mToneGenerator == null) {
				LogUtil.d("playTone: mToneGenerator == null, tone: " + toneType);
				return;
			}
			// startTone returns at once and the tone stops by itself after durationMs.
			mToneGenerator.startTone(toneType, durationMs);
		}
	}

	public void stopTone() {
		// Copied to a local, so the null check and the call use the same reference.
		ToneGenerator toneGenerator = mToneGenerator;
		if (toneGenerator != null) {
			toneGenerator.stopTone();
		}
	}
}
