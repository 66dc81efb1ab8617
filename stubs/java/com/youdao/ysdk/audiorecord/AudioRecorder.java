// Stand-in for the maker's media/network toolkit: records the microphone as AAC (ADTS) into one file, through MediaRecorder.
package com.youdao.ysdk.audiorecord;

import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

public class AudioRecorder implements AudioRecord {
    private final String mPath;
    private final int mMaxTime;
    private final OnInfoListener mInfoListener;
    private MediaRecorder mRecorder;
    private FileOutputStream mOut;

    private AudioRecorder(Builder b) {
        mPath = b.path;
        mMaxTime = b.maxTime;
        mInfoListener = b.infoListener;
    }

    /** Starts a new recording, replacing the file; throws when the recorder cannot start. */
    @Override
    public synchronized void start() throws IOException {
        stop();
        mOut = new FileOutputStream(mPath);
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(mOut.getFD());
            if (mMaxTime > 0) {
                r.setMaxDuration(mMaxTime);
            }
            if (mInfoListener != null) {
                r.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                    @Override
                    public void onInfo(MediaRecorder mr, int what, int extra) {
                        mInfoListener.onInfo(what, extra);
                    }
                });
            }
            r.prepare();
            r.start();
        } catch (IOException | RuntimeException e) {
            r.release();
            closeOut();
            throw e;
        }
        mRecorder = r;
    }

    @Override
    public synchronized void stop() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // stopped before any audio was captured
            }
            mRecorder.release();
            mRecorder = null;
        }
        closeOut();
    }

    private void closeOut() {
        if (mOut != null) {
            try {
                mOut.close();
            } catch (IOException e) {
                // nothing left to flush
            }
            mOut = null;
        }
    }

    public static class Builder {
        private final String path;
        private int maxTime;
        private OnInfoListener infoListener;

        public Builder(String path) {
            this.path = path;
        }

        public Builder setOnInfoListener(OnInfoListener l) {
            infoListener = l;
            return this;
        }

        /** Longest recording in ms. */
        public Builder setMaxTime(int ms) {
            maxTime = ms;
            return this;
        }

        public AudioRecorder create() {
            return new AudioRecorder(this);
        }
    }
}
