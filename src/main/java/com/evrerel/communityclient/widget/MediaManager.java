/*
 * Keeps one static MediaPlayer shared by all calls: playSound creates it on first use and then
 * reuses it, pause acts only while it plays, and release frees it so that the next playSound
 * builds a new one.
 */
package com.evrerel.communityclient.widget;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one recorded voice file at a time.
 */
public class MediaManager {
    private static MediaPlayer mMediaPlayer;

    public static void playSound(String path, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        try {
            // Reset returns the reused player to idle, which setDataSource requires whatever state
            // it was in.
            mMediaPlayer.reset();
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(path);
            // Prepare blocks until the file is ready; any failure is only logged and the
            // completion listener is not called.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            Log.e("MediaManager", "playSound " + path, e);
        }
    }

    public static MediaPlayer getmMediaPlayer() {
        return mMediaPlayer;
    }

    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
