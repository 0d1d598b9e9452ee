/*
 * Streams one URL at a time through a static MediaPlayer: each call releases the previous player,
 * builds a new one and starts it only when asynchronous preparation completes.
 */
package com.evrerel.communityclient.widget;

import android.media.MediaPlayer;

/**
 * Plays one voice note from the server at a time (streamed, started once prepared).
 */
public class NMediaManager {
    private static MediaPlayer mMediaPlayer;

    public static void playSound(String url, MediaPlayer.OnCompletionListener onCompletionListener,
                                 MediaPlayer.OnErrorListener onErrorListener) {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(onCompletionListener);
        mMediaPlayer.setOnErrorListener(onErrorListener);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            mMediaPlayer.setDataSource(url);
            // prepareAsync returns at once, so playback begins later, inside onPrepared.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Setup failures reach the same error listener as playback errors, with an
            // unknown-error code and extra 0, so the error listener must not be null here.
            onErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }
}
