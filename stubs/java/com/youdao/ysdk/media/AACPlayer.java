// Stand-in for the maker's media/network toolkit: plays one AAC clip through MediaPlayer and reports to the config's callback.
package com.youdao.ysdk.media;

import android.media.MediaPlayer;

import java.io.IOException;

public class AACPlayer {
    private final AACPlayerConfig mConfig;
    private MediaPlayer mPlayer;

    public AACPlayer(AACPlayerConfig config) {
        mConfig = config;
    }

    /** Prepares asynchronously; playerStarted follows once playback begins. */
    public synchronized void start() throws IOException {
        final MediaPlayer p = new MediaPlayer();
        mPlayer = p;
        p.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mConfig.callback.playerStarted();
            }
        });
        p.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        p.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release(p);
                mConfig.callback.playerException(new IOException("MediaPlayer error " + what + "/" + extra));
                return true;
            }
        });
        try {
            p.setDataSource(mConfig.path);
            p.prepareAsync();
        } catch (IOException | RuntimeException e) {
            release(p);
            throw e;
        }
    }

    public void stop() {
        if (release(mPlayer)) {
            mConfig.callback.playerStopped(0);
        }
    }

    private synchronized boolean release(MediaPlayer p) {
        if (p == null || p != mPlayer) {
            return false;
        }
        mPlayer.release();
        mPlayer = null;
        return true;
    }
}
