/*
 * Callbacks fired when playback of a recorded clip starts and ends.
 */
package com.youdao.ydpublish.view;

public interface IAudioPlayerActionListener {
    void onAudioPlay();

    void onAudioStop();
}
