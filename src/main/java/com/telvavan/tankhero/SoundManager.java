/*
 * Plays music and sound effects and drives the vibrator for the game, all through static state.
 * init creates one MediaPlayer per entry in mMusicRes and fetches the vibrator. onResume builds a
 * SoundPool and loads every effect, and onPause unloads the effects and releases the pool. play
 * therefore works only between onResume and the next onPause. playMusic and stopMusic index the
 * players by the same positions as mMusicRes.
 */
package com.telvavan.tankhero;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

public class SoundManager {
	public static SoundPool mSoundPool; //Holds and manages the sound effects
	public static Context mContext;
	/**
	 * The order here fixes the indices callers pass to play: for example, 0 is canon_fire_a and 3
	 * to 5 are the three countdown sounds.
	 */
	public static int mRes[] = {R.raw.canon_fire_a, R.raw.explosion_a, R.raw.explosion_b, R.raw.countdown_three, R.raw.countdown_two, R.raw.countdown_one};
	/**
	 * mIDs[i] holds the SoundPool ID for mRes[i], filled in by onResume; sizing it from mRes keeps
	 * the two arrays parallel.
	 */
	public static int mIDs[] = new int[mRes.length];
	private static Vibrator mVibrator;
	/**
	 * The order fixes the music indices: for example, 3 is the menu track.
	 */
	public static int mMusicRes[] = { R.raw.bigrock, 
									   R.raw.sudden_defeat, 
									   R.raw.victory,
									   R.raw.menu};
	
	/**
	 * Parallel to mMusicRes; entries stay null until init runs.
	 */
	public static MediaPlayer mMusicPlayer[]   = new MediaPlayer[mMusicRes.length];
	
	/*****************************************************************************/
	/* constructor                                                               */
	/*****************************************************************************/
	public SoundManager ()
	{
	}	
	/*****************************************************************************/
	/* init                                                                      */
	/*****************************************************************************/
	public static void init (Context context)
	{
		int i = 0;
		
		for (i = 0; i < mMusicPlayer.length; i++)
		{
			mMusicPlayer[i] = MediaPlayer.create (context, mMusicRes[i]);
			mMusicPlayer[i].setAudioStreamType (AudioManager.STREAM_MUSIC);
			// Looping is turned on for every track and then turned off for the defeat and victory
			// tracks. So victory, at index 2, plays once and stops, while the menu track repeats.
			mMusicPlayer[i].setLooping (true);
			if (mMusicRes[i] == R.raw.sudden_defeat
			|| mMusicRes[i] == R.raw.victory) mMusicPlayer[i].setLooping (false);
		}
		
		// vibrate uses this, so init must run before any vibration.
		mVibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	/*****************************************************************************/
	/* shutdown                                                                  */
	/*****************************************************************************/
	public static void shutdown ()
	{
		mContext = null;
	}
	/*****************************************************************************/
	/* onPause                                                                   */
	/*****************************************************************************/
	public static void  onPause (Context context)
	{
		/* release sound pool */
		int i = 0;

		// After the pool is released and set to null, play throws until onResume builds a new
		// pool.
		for (i = 0; i < mRes.length; i++) mSoundPool.unload (mIDs[i]);

		mSoundPool.release ();
		mSoundPool = null;
		
		System.gc();	
	}
	/*****************************************************************************/
	/* onResume                                                                  */
	/*****************************************************************************/
	public static void  onResume (Context context)
	{
		int i = 0;

		// Each resume builds a fresh pool that can play at most 5 effects at once on the music
		// stream, and the IDs in mIDs are overwritten.
		mSoundPool = new SoundPool (5, AudioManager.STREAM_MUSIC, 0);

		for (i = 0; i < mRes.length; i++)
		{
			// SoundPool loads in the background, so an effect played right after resume may not
			// sound yet.
			mIDs[i] = mSoundPool.load (context, mRes[i], 1);
		}
	}
		
	/*****************************************************************************/
	/* playsound                                                                 */
	/*****************************************************************************/
	public static void play (int index, float volume, float pitch)
	{
		// The same volume goes to both channels, and loop 0 plays the effect once; pitch is passed
		// as the playback rate.
		mSoundPool.play (mIDs[index], volume, volume, 1, 0, pitch);
	}
	/*****************************************************************************/
	/* playMusic                                                                 */
	/*****************************************************************************/
	public static void playMusic (int index, float volume)
	{
		// start continues from the current position, so a track stopped with stopMusic restarts
		// from the beginning.
		if (mMusicPlayer[index] != null) mMusicPlayer[index].start ();
	}
	/*****************************************************************************/
	/* stopMusic                                                                 */
	/*****************************************************************************/
	public static void stopMusic (int index)
	{
		if (mMusicPlayer[index] != null)
		{
			// The track is rewound and paused rather than stopped, which leaves the player
			// prepared so that a later start works without preparing it again.
			mMusicPlayer[index].seekTo (0);
			mMusicPlayer[index].pause ();
		}		
	}
	/*****************************************************************************/
	/* loadMusic                                                                 */
	/*****************************************************************************/
	public static void loadMusic (int trackNumber)
	{
	}
	/*****************************************************************************/
	/* crossfadeMusic                                                            */
	/*****************************************************************************/
	public static void crossFadeMusic () { }
	
	/*****************************************************************************/
	/* unloadMusic                                                               */
	/*****************************************************************************/
	public static void unloadMusic ()
	{
		int i = 0;
		
		for (i = 0; i < mMusicPlayer.length; i++)
		{
			MediaPlayer player = mMusicPlayer[i];
		}
	}
	/*****************************************************************************/
	/* vibrate                                                                   */
	/*****************************************************************************/
	public static void vibrate (int milliseconds)
	{
		// The duration is in milliseconds.
		mVibrator.vibrate (milliseconds);
	}
	
}
