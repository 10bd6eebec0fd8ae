/*
 * Robolectric tests of SoundManager and MusicChanger against shadowed SoundPool, MediaPlayer and
 * AudioManager. SoundManager's static state outlives each test, so tests end leftover streams
 * first. The private soundPool is read by reflection. Native notifications such as soundStopped
 * and remapSound are read from the StickyLinkyNative log.
 */
package com.arellomobile.stickylinky;

import static com.arellomobile.stickylinky.GameActivityTest.nativeCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.arellomobile.callbacks.ServicesTest;
import com.welberex.StickyLinky.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	@Test
	public void soundsRegisterByPathPlayAndUnregister() {
		Robolectric.buildActivity(GameActivity.class).setup();
		int id = SoundManager.registerSound("sounds/button_click.ogg");
		assertNotEquals(0, id);
		// A full path and the bare name map to the same nonzero id and both play
		// R.raw.button_click.
		assertEquals(id, SoundManager.registerSound("button_click"));

		assertNotEquals(0, SoundManager.playSound(id, false));
		SoundPool pool = ReflectionHelpers.getStaticField(SoundManager.class, "soundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.button_click));

		SoundManager.unRegisterSound(id);
		// After unregistering, a new registration of the same name gets a different id.
		assertNotEquals(id, SoundManager.registerSound("button_click"));
	}

	@Test
	public void soundPlayedOnceReportsItsEndLoopedAndStoppedOnesDont() {
		Robolectric.buildActivity(GameActivity.class).setup();
		// Every media source reports a length of 1000 ms; lifeCycle takes elapsed seconds and
		// compares them with that length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		int id = SoundManager.registerSound("sounds/power_up.ogg");
		SoundPool pool = ReflectionHelpers.getStaticField(SoundManager.class, "soundPool");
		SoundManager.lifeCycle(60); // ends streams that other tests left playing
		ShadowLog.clear();

		int stream = SoundManager.playSound(id, false);
		SoundManager.lifeCycle(0.6f);
		// After 0.6 s, under the 1000 ms length, nothing has ended; after 1.8 s in total the
		// one-shot stream is reported stopped once.
		assertTrue(stopped().isEmpty());
		SoundManager.lifeCycle(0.6f);
		SoundManager.lifeCycle(0.6f);
		assertEquals(List.of("soundStopped(" + stream + ")"), stopped());

		ShadowLog.clear();
		int looped = SoundManager.playSound(id, true);
		SoundManager.lifeCycle(60);
		// Playback index 1 of power_up is the looped one; a loop value of -1 repeats without end.
		assertEquals(-1, shadowOf(pool).getResourcePlaybacks(R.raw.power_up).get(1).loop);
		SoundManager.stopSound(looped);
		// Stopped streams, looped or not, report nothing even after 60 s.
		SoundManager.stopSound(SoundManager.playSound(id, false));
		SoundManager.lifeCycle(60);
		assertTrue(stopped().isEmpty());
	}

	private static List<String> stopped() {
		return ServicesTest.logs("StickyLinkyNative", "soundStopped.*");
	}

	@Test
	public void poolRebuildAfterLoadLimitRemapsIdsOnNativeSide() {
		Robolectric.buildActivity(GameActivity.class).setup();
		int kept = SoundManager.registerSound("sounds/bubble_pop.ogg");
		String remap = "remapSound(" + kept + ", ";
		// Registers and at once unregisters a sound up to 251 times, stopping when the native side
		// is told to remap the kept sound after the pool rebuild. The kept sound's new id must
		// then be the remap target.
		for (int i = 0; i <= 250 && nativeCalls().stream().noneMatch(c -> c.startsWith(remap)); i++) {
			SoundManager.unRegisterSound(SoundManager.registerSound("sounds/level_lost.ogg"));
		}
		int now = SoundManager.registerSound("bubble_pop");
		assertTrue(nativeCalls().contains(remap + now + ")"));
	}

	@Test
	public void musicLoopsFollowsRingerPausesAndAudioFocus() {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		MusicChanger music = new MusicChanger();
		// With no media info provider no player can be made, so mp stays null.
		music.playMusic("music/Main_Theme"); // no player can be made without media info
		assertNull(ReflectionHelpers.getField(music, "mp"));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		music.playMusic("music/Main_Theme");
		MediaPlayer player = ReflectionHelpers.getField(music, "mp");
		assertTrue(player.isLooping() && player.isPlaying());

		AudioManager audio = controller.get().getSystemService(AudioManager.class);
		// A silent ringer forces volume 0 whatever is asked; a normal ringer applies the 0.5
		// requested.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		music.setVolume(0.5f);
		assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		music.setVolume(0.5f);
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0f);

		// One pause after an activity switch is skipped, the next one pauses.
		MusicChanger.OnActivitySwitch();
		controller.pause();
		assertTrue(player.isPlaying());
		controller.resume().pause();
		assertFalse(player.isPlaying());
		controller.resume();
		assertTrue(player.isPlaying());

		// The listener from the last focus request: LOSS pauses playback and GAIN resumes it.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertFalse(player.isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(player.isPlaying());

		music.closePlayer();
		// closePlayer leaves mp null.
		assertNull(ReflectionHelpers.getField(music, "mp"));
	}
}
