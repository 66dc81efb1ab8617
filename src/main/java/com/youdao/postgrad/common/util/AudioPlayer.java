package com.youdao.postgrad.common.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.youdao.postgrad.listener.MediaCompletionListener;

import java.io.IOException;

/**
 * One shared MediaPlayer: a new URL stops whatever plays and streams the new one.
 */
public class AudioPlayer {
    private static AudioPlayer sInstance;

    private MediaPlayer mPlayer;

    public static synchronized AudioPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new AudioPlayer();
        }
        return sInstance;
    }

    public void playAudioUrl(String url) throws IOException {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mPlayer.setOnCompletionListener(new MediaCompletionListener());
        } else {
            mPlayer.reset();
        }
        mPlayer.setDataSource(url);
        mPlayer.prepareAsync();
    }

    /** Told by MediaCompletionListener; nothing here waits for the end of a clip. */
    public void setPlayerCompleted(boolean completed) {
    }
}
