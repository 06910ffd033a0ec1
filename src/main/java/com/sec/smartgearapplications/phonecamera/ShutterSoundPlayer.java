package com.sec.smartgearapplications.phonecamera;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * This class provides apis to use ShutterSound for Camera
 * 
 */

public class ShutterSoundPlayer
{
	// Media player
	MediaPlayer player;

	/**
	 * Constructor to open a media player.
	 * 
	 * @param context	startup context
	 */
	public ShutterSoundPlayer(Context context)
	{
		// The player is created once, already prepared, and reused for every shot.
		player = MediaPlayer.create(context, R.raw.shutter);
		
	}

	/**
	 *  Call this method to play the shutter sound
	 */
	public void play()
	{
		// start replays the sound from the beginning after an earlier playback has finished.
		player.setLooping(false);
		player.start();
	}
}
