/*
 * Starts the activity through Host, then plays effect 1 and checks that the shadow SoundPool
 * played R.raw.explosion_a. Each of the four music tracks is started and stopped, and the test
 * checks a 40 ms vibration through the shadow Vibrator.
 */
package com.telvavan.tankhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    @Test
    public void effectsMusicAndVibrationPlay() {
        ActivityController<Application> controller = Host.start();
        try {
            SoundManager.play(1, 0.5f, 1f);
            assertTrue(shadowOf(SoundManager.mSoundPool).wasResourcePlayed(R.raw.explosion_a));
            for (int track = 0; track < 4; track++) {
                // The player is read before playMusic, so the checks apply to the same MediaPlayer
                // object that stopMusic must stop.
                MediaPlayer player = SoundManager.mMusicPlayer[track];
                SoundManager.playMusic(track, 1f);
                assertTrue(player.isPlaying());
                // Defeat (1) and victory (2) play once; the others loop.
                assertEquals(track == 0 || track == 3, player.isLooping());
                // Seeking away from the start first means the position of 0 after stopMusic shows
                // that it rewinds the track, not only that it stops it.
                player.seekTo(50);
                SoundManager.stopMusic(track);
                assertFalse(player.isPlaying());
                assertEquals(0, player.getCurrentPosition());
            }
            SoundManager.vibrate(40);
            Vibrator vibrator = (Vibrator) controller.get().getSystemService(Context.VIBRATOR_SERVICE);
            assertTrue(shadowOf(vibrator).isVibrating());
            assertEquals(40, shadowOf(vibrator).getMilliseconds());
        } finally {
            // The activity is torn down in finally, so a failed assertion does not leave it
            // running for later tests.
            controller.pause().stop().destroy();
        }
    }
}
