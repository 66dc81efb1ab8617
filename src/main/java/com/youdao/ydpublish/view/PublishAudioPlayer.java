/*
 * A text view that shows a clip's length and toggles playback on tap. mPlayer is non-null exactly
 * while a playback is in progress: onClick builds and starts an AACPlayer, and the player's stop
 * or error callback clears it, refreshes the label and tells the listener. setAudio must come
 * before the first tap, because the path and remote flag are read only when a player is built.
 */
package com.youdao.ydpublish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.youdao.ysdk.media.AACPlayer;
import com.youdao.ysdk.media.AACPlayerCallback;
import com.youdao.ysdk.media.AACPlayerConfig;

/**
 * A recorded clip with its length; a tap plays it or stops it.
 */
public class PublishAudioPlayer extends TextView implements View.OnClickListener, AACPlayerCallback {
    /**
     * Passed unchanged to AACPlayerConfig together with mRemote.
     */
    private String mPath;
    private boolean mRemote;
    /**
     * Seconds, shown in the label; it is set by the caller, not read from the clip.
     */
    private long mLength;
    private AACPlayer mPlayer;
    private IAudioPlayerActionListener mListener;

    public PublishAudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setAudio(String path, boolean isRemote) {
        // Any clip already playing is stopped before the source is swapped.
        stop();
        mPath = path;
        mRemote = isRemote;
    }

    /** In seconds. */
    public void setAudioLength(long seconds) {
        mLength = seconds;
        update();
    }

    public void setAudioPlayerActionListener(IAudioPlayerActionListener listener) {
        mListener = listener;
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    @Override
    public void onClick(View v) {
        // A tap while playing only asks for a stop; mPlayer stays set until the player reports it
        // stopped.
        if (mPlayer != null) {
            stop();
            return;
        }
        AACPlayerConfig config = new AACPlayerConfig(mPath, mRemote);
        config.setPlayerCallback(this);
        mPlayer = new AACPlayer(config);
        // If start throws, the player is dropped so the next tap builds a fresh one; label and
        // listener are left untouched.
        try {
            mPlayer.start();
            update();
            if (mListener != null) {
                mListener.onAudioPlay();
            }
        } catch (Exception e) {
            mPlayer = null;
        }
    }

    private void update() {
        // With length 5 the label reads ■ 5" while playing and ▶ 5" when stopped.
        setText((mPlayer != null ? "■ " : "▶ ") + mLength + "\"");
        setSelected(mPlayer != null);
    }

    @Override
    public void playerStarted() {
    }

    @Override
    public void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs) {
    }

    @Override
    public void playerStopped(int perf) {
        ended();
    }

    @Override
    public void playerException(Throwable t) {
        ended();
    }

    /** The player reports on the main thread. */
    private void ended() {
        // Clearing mPlayer first makes update show the stopped label and lets the next tap build a
        // new player.
        mPlayer = null;
        update();
        if (mListener != null) {
            mListener.onAudioStop();
        }
    }
}
