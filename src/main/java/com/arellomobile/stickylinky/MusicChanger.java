/*
 * Plays one looping background track from raw resources with MediaPlayer and ties playback to
 * audio focus. playMusic replaces the current player and starts it only when canPlayMusic gets
 * focus. The inner listener restarts playback, pauses it, or gives up focus as the system reports
 * changes. The last constructed object is published as a static instance, which GameActivity uses
 * to pause and resume music with the activity. The constructor needs GameActivity's context to
 * exist already.
 */
package com.arellomobile.stickylinky;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.util.Log;

public class MusicChanger {
	
	public class AudioFocusListener implements OnAudioFocusChangeListener
	{
		MusicChanger mc;
		AudioFocusListener(MusicChanger _mc)
		{
			mc = _mc;
		}
		public void onAudioFocusChange (int focusChange)
		{
			switch (focusChange)
			{
				case AudioManager.AUDIOFOCUS_GAIN:
				case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
					mc.OnGotFocus();
					break;
				case AudioManager.AUDIOFOCUS_LOSS:
					mc.OnLostFocus();
					break;
				// Focus comes back with a gain, so only the music pauses.
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					if (mc.mp != null)
						mc.mp.pause();
					break;
			}
		}
	}

	/**
	 * On permanent loss, the focus flag and listener are dropped, so the next canPlayMusic call
	 * asks for focus again with a new listener.
	 */
	public void OnLostFocus()
	{
		focusGranted = false;
		audioManager.abandonAudioFocus(audioFocusListener);
		audioFocusListener = null;
		if (mp != null)
			mp.pause();
	}
	
	public void OnGotFocus()
	{
		if (mp != null)
			mp.start();
	}
	
	/**
	 * Makes the next pause call a no-op once, so music keeps playing across one activity switch.
	 */
	public static void OnActivitySwitch()
	{
		ignoreNextPause = true;
	}
	
	private static final String TAG = "MusicChanger";
	private static boolean ignoreNextPause = false;
	static MusicChanger instance = null;
	public MusicChanger() {
		audioManager = (AudioManager) GameActivity.getContext().getSystemService(Context.AUDIO_SERVICE);
		instance = this;
	}
	public static MusicChanger getInstance()
	{
		return instance;
	}

	/**
	 * Does nothing when there is no player. Otherwise it stops and releases the player and clears
	 * the field, so later calls see no player.
	 */
	public void closePlayer() {
		if(mp != null)
		{
			Log.v("Media Player", "close player");
			mp.stop();
			mp.release();
			mp = null;
		}
	}

	

	

	
	private MediaPlayer mp = null;
	public void playMusic(String audioFilename) {
		Log.i(TAG, "Play music: " + audioFilename);

		// extract filename
		int idx = audioFilename.lastIndexOf('/');
		// Only the last path segment, lower-cased, is used as the raw resource name; for example,
		// "sounds/Menu" becomes "menu".
		if (idx >= 0) {
			audioFilename = audioFilename.substring(idx + 1);
		}
		audioFilename = audioFilename.toLowerCase();
		Log.i(TAG, "Filename: " + audioFilename);
		
		// close 
		closePlayer();

		// get resource
		try {
			int id = GameActivity.getContext().getResources().getIdentifier( audioFilename, "raw", "com.welberex.StickyLinky");

			// start playback

			mp = MediaPlayer.create(GameActivity.getContext(), id);
			// create returns null on failure, and then no player is kept.
			if (mp == null) {
				Log.e(TAG, "Failed to create player for "+audioFilename);
				return;
			}
			mp.setLooping(true);
			// The player is created and set to loop even without focus; resume starts it later
			// once focus is granted.
			if (canPlayMusic())
				mp.start();
			// Uses the last volume passed to setVolume, which is 1.0 by default.
			mp.setVolume(mVolume,mVolume);
		} catch (Resources.NotFoundException e) {
			Log.e(TAG, "Failed to open resource "+audioFilename+" : "+e.getMessage());
		}
	}
	private float mVolume = 1.0f;
	
	
	/**
	 * The volume is stored even when there is no player, so the next playMusic uses it. Silent and
	 * vibrate ringer modes mute the current player without changing the stored value.
	 */
	public void setVolume(float volume) {
		mVolume = volume;
		if(GameActivity.getContext()!=null && mp!=null) {
			AudioManager am = (AudioManager)GameActivity.getContext().getSystemService(Context.AUDIO_SERVICE);
	        switch (am.getRingerMode()) {
	            case AudioManager.RINGER_MODE_SILENT:
	            case AudioManager.RINGER_MODE_VIBRATE:
	            	mp.setVolume(0,0);
	                break;
	            case AudioManager.RINGER_MODE_NORMAL:
	            	mp.setVolume(mVolume,mVolume);
	                break;
	        }
		}
	}
	

	private AudioManager audioManager = null;
	public void pause() {
		// ignore only one pause in case of activity switching
		if (ignoreNextPause) {
			ignoreNextPause = false;
			return;
		}

		if(mp != null)
		{
			mp.pause();
		}
	}
	
	private boolean focusGranted = false;
	private AudioFocusListener audioFocusListener = null;

	/**
	 * Asks for focus only while it is not held. A denied request leaves focusGranted false, so the
	 * next call tries again with a new listener.
	 */
	boolean canPlayMusic() {
		if(!focusGranted) {
			audioFocusListener = new AudioFocusListener(this);
			int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, 
					AudioManager.AUDIOFOCUS_GAIN);
			focusGranted = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
		}
		return focusGranted;
	}

	/**
	 * Asks for focus first, so resuming from the activity can also bring focus back after a
	 * permanent loss.
	 */
	public void resume() {
		if( canPlayMusic() && ( mp != null ) )
			mp.start();
	}

}
