/*
 * Plays short sound effects for native game code through one shared SoundPool of up to 12 streams.
 * registerSound turns a path into a raw resource name and reuses an id already loaded under that
 * name. Otherwise it loads the sound, first rebuilding the pool once 250 loads have happened since
 * the last rebuild; rebuildPool reloads every registered sound and reports each old-to-new id pair
 * to native code through remapSound. playSound retries while a sample is still loading and records
 * each non-looping stream with its sound's length, and lifeCycle counts those down each frame and
 * calls soundStopped when they run out. All state is static, so the pool, lists and counter are
 * shared by every caller.
 */
package com.arellomobile.stickylinky;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class SoundManager {
    private static final String TAG = "SoundManager";
	
	/**
	 * Replaced by rebuildPool, so outside code holds only ids and never this pool; 12 is the most
	 * streams it plays at once.
	 */
	private static SoundPool soundPool = new SoundPool(12, AudioManager.STREAM_MUSIC, 0);
	/**
	 * Carries one sound id through rebuildPool so playSound can pick up the id that the new pool
	 * assigned, and holds it while that id is played. -1 means no id is being carried.
	 */
	private static int remapContainer = -1;
	private static Context context = null;

	public static void setContext(Context _context) 
	{
		context = _context;
	}

	/**
	 * Called by native code each frame with dt in seconds. A stream that doesn't loop is reported
	 * to native code once its sound's length has passed.
	 */
	static public void lifeCycle(float dt) {
		// An explicit Iterator lets finished streams be removed while walking the list, which a
		// for-each loop can't do. For example, a remainingTime of 0.05 with dt 0.016 falls to
		// 0.002 after three calls and is reported on the fourth.
		Iterator<PlayingStream> it = streams.iterator();
		while (it.hasNext()) {
			PlayingStream stream = it.next();
			stream.remainingTime -= dt;
			if (stream.remainingTime <= 0) {
				it.remove();
				soundStopped(stream.streamId);
			}
		}
	}

	// native methods
	static private native void soundStopped(int soundId);
	static private native void remapSound(int oldSoundId, int soundId);
	// local list of sounds
	static private class RegisteredSound {
		public RegisteredSound(String _filename, int _soundId, float _length) {
			filename = _filename;
			soundId = _soundId;
			length = _length;
		}
		String filename;
		int soundId;
		// in seconds, 0 when it couldn't be read
		float length;
	};
	/**
	 * loadedCount counts loads, not sounds in use: unRegisterSound leaves it unchanged, so a
	 * rebuild can come while fewer than 250 sounds are registered.
	 */
	static private final int LOAD_LIMIT= 250;
	static private int loadedCount = 0;
	static private void rebuildPool() {
	    Log.i(TAG, "recreating sound pool");
	    // The old pool is released before reloading, so every id it gave out is invalid until
	    // native code gets its remapSound call below.
	    soundPool.release();
	    soundPool = new SoundPool(12, AudioManager.STREAM_MUSIC, 0);
	    loadedCount = 0;
	    
	    
        // Reloads go into a fresh list because loadedSounds is being iterated and adding to it
        // inside the loop would throw. Each sound keeps its cached length, so soundLength is not
        // read again.
        ArrayList<RegisteredSound> newLoaded = new ArrayList<RegisteredSound>();
	    // reregister all sounds
	    for (RegisteredSound sound : loadedSounds) {
	        int soundId = doRegisterSound(sound.filename, sound.length, newLoaded);
	        // A sound whose reload fails is reported with new id 0 and is left out of newLoaded,
	        // so it drops out of the registry.
	        remapSound(sound.soundId, soundId);
	        if (remapContainer == sound.soundId)
	            remapContainer = soundId;
	    }
	    loadedSounds =newLoaded;
	}
	static private ArrayList<RegisteredSound> loadedSounds = new ArrayList<RegisteredSound>();
	static private ArrayList<PlayingStream> streams = new ArrayList<PlayingStream>();
	
    private static int doRegisterSound(String filename, float length, ArrayList<RegisteredSound> loaded) {
        int soundId = 0;
        int sid = 0;
        try {
            // An empty name yields id 0 without loading, recording anything or raising
            // loadedCount.
            if (filename.length()==0)
            {
                sid = 0;
            }
            else
            {
                // getIdentifier finds the file under res/raw by its bare name, which is why
                // registerSound strips the folder and extension first.
                sid = GameActivity.getContext().getResources().getIdentifier(filename, "raw", "com.welberex.StickyLinky");
                String szLog = "Opening sound " + filename;
                Log.d(TAG, szLog);
                soundId = soundPool.load(GameActivity.getContext(), sid, 1);
                szLog = "Loaded sound " + filename + " as handle " + Integer.toString(soundId);
                Log.d(TAG, szLog);
                loaded.add(new RegisteredSound(filename, soundId, length));
                loadedCount++;
            }


        } catch (Resources.NotFoundException e) {
            // use 0
            String szLog = "Failed to load sound " + filename + " : " +e.getMessage();
            // On a missing resource nothing is recorded and 0 is returned, the same value as for
            // an empty name.
            Log.e(TAG, szLog);
        }
        return soundId;
    }

	static public int registerSound(String filename) {
		String szLog = "registerSound file:" + filename;
        Log.d(TAG, szLog);
		int soundId = 0;
		
		
		{
		    // Reduces a path to a resource name, e.g. "sfx/click.wav" becomes "click"; a name with
		    // no '/' is kept whole, extension included.
		    int sep = filename.lastIndexOf('/');
		    int dot = filename.lastIndexOf('.');
		    if (sep >= 0) {
		        if (dot >= 0) {
		            filename = filename.substring(sep + 1, dot);
		        }
		        else
		            filename = filename.substring(sep + 1);
		    }
		}
	    szLog = "registerSound " + filename;
        Log.d(TAG, szLog);

		// Registering a name twice returns the first id, so one load serves every caller; nothing
		// is reference-counted, so one unRegisterSound unloads it for all of them.
		for (RegisteredSound sound : loadedSounds) {
			if (sound.filename.equals(filename)) {
				soundId = sound.soundId;
				return soundId;
			}
		}
		
		// The check comes before the load, so once 250 loads have been made since the last
		// rebuild, the next new name triggers a rebuild first.
		if (loadedCount >= LOAD_LIMIT) {
		    rebuildPool();
		}
		soundId = doRegisterSound(filename, soundLength(filename), loadedSounds);
		return soundId;
	}

	/**
	 * Length in seconds of a raw sound, read the way MusicChanger opens a track; 0 when it can't
	 * be read.
	 */
	private static float soundLength(String filename) {
		try {
			int id = GameActivity.getContext().getResources().getIdentifier(filename, "raw", "com.welberex.StickyLinky");
			// MediaPlayer.create returns null when the resource can't be prepared, giving 0
			// seconds; getDuration is in milliseconds, so 2500 becomes 2.5.
			MediaPlayer mp = MediaPlayer.create(GameActivity.getContext(), id);
			if (mp == null)
				return 0;
			float length = mp.getDuration() / 1000f;
			mp.release();
			return length;
		} catch (Resources.NotFoundException e) {
			return 0;
		}
	}
	static public void unRegisterSound(int soundId) {
		String szLog = "unRegisterSound " + Integer.toString(soundId);
        Log.d(TAG, szLog);
		// The id is unloaded even when it isn't in loadedSounds; only the first matching entry is
		// removed.
		soundPool.unload(soundId);
		for (int i = 0; i < loadedSounds.size(); i++)
		{
		    if(loadedSounds.get(i).soundId == soundId)
		    {
		        loadedSounds.remove(i);
		        break;
		    }
		}
	}
    
    /**
     * SoundPool.play returns 0 while the sample is still loading, so this retries every 10 ms.
     * After more than 20 retries it rebuilds the pool and starts over with the remapped id; if
     * that id doesn't play either, the pool is not rebuilt again and stream id 0 is returned.
     */
    static public int playSound(int soundId, boolean looped) {
   		String szLog = "playSound " + Integer.toString(soundId) + " " + (looped?"loop":"no loop");
        Log.d(TAG, szLog);
        int streamID=0;
        int tries = 0;
        while (true)
        {
            // Arguments are full left and right volume, priority 1, loop -1 (forever) or 0 (once),
            // and normal rate 1.
            streamID = soundPool.play(soundId, 1, 1, 1, looped ? -1 : 0, 1);
    	    if (streamID != 0 ) 
    	        break;
    	    try {
    	        Thread.sleep(10);
    		    szLog = "Throttling until sound doesn't get loaded. Loaded " + Integer.toString(loadedSounds.size()) + " sounds.";
    	        Log.d(TAG, szLog);
    	        tries++;
    	        if (tries > 20) {
                    szLog = "Throttled too much";
                    Log.d(TAG, szLog);
                    if (remapContainer != -1)
                        break;
                    // reload sound
                    remapContainer = soundId;
                    rebuildPool();
                    soundId = remapContainer;
                    streamID = playSound(soundId, looped);
                    remapContainer = -1;
                    return streamID;
    	        }
    	    } catch (InterruptedException e) {
    	        // An interrupt ends the retries and falls through with streamID 0, which is then
    	        // returned.
    	        break;
    	    }
        }


        // Looping streams are never tracked, so lifeCycle only reports sounds that end on their
        // own; one whose length is 0 is reported on the next lifeCycle call.
        if (streamID != 0 && !looped) {
            for (RegisteredSound sound : loadedSounds) {
                if (sound.soundId == soundId)
                    streams.add(new PlayingStream(streamID, sound.length));
            }
        }
        szLog = "Started playback for sound " + Integer.toString(soundId) + " streamId: " + Integer.toString(streamID);
        Log.d(TAG, szLog);
        return streamID;
	 }
	static public void stopSound(int streamId) {
		String szLog = "stopSound " + Integer.toString(streamId);
        Log.d(TAG, szLog);
        // Dropping the entry keeps lifeCycle from later calling soundStopped for a stream already
        // stopped here.
        soundPool.stop(streamId);
        for (int i = 0; i < streams.size(); i++)
        {
            if(streams.get(i).streamId == streamId)
            {
                streams.remove(i);
                break;
            }
        }
	}
	
	static public void setVolume(int streamId, float volume) 
	{

	    if (GameActivity.getContext() != null && soundPool != null)
	    {
	        // getting system volume service
	        AudioManager audioManager=(AudioManager) GameActivity.getContext().getSystemService(Context.AUDIO_SERVICE);
	        // Silent and vibrate modes mute the stream instead of applying volume; any other
	        // ringer mode leaves its volume unchanged.
	        switch( audioManager.getRingerMode() ){ 
	            case AudioManager.RINGER_MODE_NORMAL:
	                soundPool.setVolume(streamId,volume,volume);
	                break;
	            case AudioManager.RINGER_MODE_SILENT:
	            case AudioManager.RINGER_MODE_VIBRATE:
	                soundPool.setVolume(streamId,0,0);
	                break;
	        }
	    }

	}
	public static void pauseAll() {
        Log.d(TAG, "pauseAll");
        // Tracked streams are left in the list, so their remainingTime keeps falling whenever
        // lifeCycle runs during a pause.
        soundPool.autoPause();
    }
    public static void resumeAll() {
        Log.d(TAG, "resumeAll");
        soundPool.autoResume();
    }
}
