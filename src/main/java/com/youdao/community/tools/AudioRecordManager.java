package com.youdao.community.tools;

import com.youdao.community.context.CommunityContext;
import com.youdao.ysdk.YSDK;
import com.youdao.ysdk.audiorecord.AudioPathUtil;
import com.youdao.ysdk.audiorecord.AudioRecorder;

/**
 * One recording at a time for the pages. The listener gets the file once stop() ends it.
 */
public class AudioRecordManager {
    private static final int MAX_RECORD_MILLIS = 2 * 60 * 1000;
    private static final AudioRecordManager sInstance = new AudioRecordManager();

    private AudioRecorder mRecorder;
    private String mPath;
    private RecorderListener mListener;

    public interface RecorderListener {
        void onRecordFinish(String path);
    }

    public static AudioRecordManager getInstance() {
        return sInstance;
    }

    /** Ends any earlier recording silently, then starts a new file; throws when it cannot record. */
    public synchronized void start(RecorderListener listener) throws Exception {
        shutdown();
        YSDK.init(CommunityContext.getInstance().getContext());
        String path = AudioPathUtil.getPath();
        AudioRecorder recorder = new AudioRecorder.Builder(path).setMaxTime(MAX_RECORD_MILLIS).create();
        recorder.start();
        mRecorder = recorder;
        mPath = path;
        mListener = listener;
    }

    public synchronized void stop() {
        RecorderListener listener = mListener;
        String path = mPath;
        shutdown();
        if (listener != null) {
            listener.onRecordFinish(path);
        }
    }

    /** Stops without telling anyone; the manager stays usable. */
    public synchronized void shutdown() {
        if (mRecorder != null) {
            mRecorder.stop();
        }
        mRecorder = null;
        mPath = null;
        mListener = null;
    }
}
