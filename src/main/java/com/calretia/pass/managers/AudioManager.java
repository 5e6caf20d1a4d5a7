/*
 * Plays one of four bundled short sounds, using a new MediaPlayer for each call. Each public
 * method only picks the raw resource and hands it to the shared helper.
 */
package com.calretia.pass.managers;

import android.content.Context;
import android.media.MediaPlayer;

import com.calretia.pass.R;

public class AudioManager {

    public static void playCaching(Context context) {
        playAudioFile(context, R.raw.j_chaching);
    }

    public static void playFizz(Context context) {
        playAudioFile(context, R.raw.j_fizz);
    }

    public static void playPop(Context context) {
        playAudioFile(context, R.raw.j_pop);
    }

    public static void playShutter(Context context) {
        playAudioFile(context, R.raw.j_shutter);
    }

    private static void playAudioFile(Context context, int res) {
        MediaPlayer mp = MediaPlayer.create(context, res);
        // Releasing the player in the completion callback frees it once the sound ends, so callers
        // never hold the player.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mp.start();
    }
}
