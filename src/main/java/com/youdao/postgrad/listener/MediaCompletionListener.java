/*
 * Marks the AudioPlayer from getInstance() as completed whenever a MediaPlayer reports playback
 * finished.
 */
package com.youdao.postgrad.listener;

import android.media.MediaPlayer;

import com.youdao.postgrad.common.util.AudioPlayer;

public class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    @Override
    public void onCompletion(MediaPlayer mp) {
        AudioPlayer.getInstance().setPlayerCompleted(true);
    }
}
