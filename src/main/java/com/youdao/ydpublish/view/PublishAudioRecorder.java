/*
 * Press-and-hold voice recorder view. Touching the record button starts an audio recorder writing
 * to a single file. A one-second scheduled tick then drives the elapsed-time label and progress
 * bar through a handler. Releasing stops recording and swaps the recorder panel for a player panel
 * on the same file. The recording length is counted from ticks rather than read from the file, and
 * a result that rounds to under one second deletes the file. The file path, length and maximum are
 * kept across instance-state save and restore.
 */
package com.youdao.ydpublish.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youdao.ydpublish.R;
import com.youdao.ysdk.YSDK;
import com.youdao.ysdk.audiorecord.AudioPathUtil;
import com.youdao.ysdk.audiorecord.AudioRecord;
import com.youdao.ysdk.audiorecord.AudioRecorder;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PublishAudioRecorder extends FrameLayout implements View.OnTouchListener,
        View.OnClickListener {

    /**
     * Two minutes. The recorder is always built with this value, so setMaxRecordTime changes only
     * the tick limit and the progress bar, not the recorder's own limit.
     */
    private static final long DEFAULT_MAX_RECORD_MILLIS = 2 * 60 * 1000;
    private static final int UPDATE_VIEW_TIME_INTERVAL = 1000;

    private RelativeLayout mPlayerViewGroup;
    private RelativeLayout mRecorderViewGroup;
    private TextView mRecordHint;
    private TextView mRecordTimeView;
    private PublishAudioPlayer mAudioPlayer;
    private File mVoiceFile;
    private long mMaxRecordTimeMillis = DEFAULT_MAX_RECORD_MILLIS;

    private IAudioRecorderActionListener mActionListener;
    private IMarkerListener mAudioMarkerListener;

    private AudioRecorder mAudioRecorder;
    private long mStartRecordTime = 0;
    private boolean mIsRecording = false;

    private View voiceHeightView;
    private ScaleAnimation animation;
    private ProgressBar mRecordProgressBar;
    /**
     * Written on the executor thread by the tick task and read on the handler's thread, which is
     * why the getter and setter are synchronized.
     */
    private long mRecordLengthInMillis;

    protected static final int STOP = 0;
    protected static final int UPDATE = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view. Ticks from
     * the executor are therefore applied to the views there. STOP refreshes the label with the
     * final tick before stopping, so the last second is shown.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case STOP:
                    updateView(millisToSeconds(getRecordLengthInMillis()));
                    stopAudioRecord();
                    break;
                case UPDATE:
                    updateView(millisToSeconds(getRecordLengthInMillis()));
                    break;
            }
        }
    };

    /**
     * A single-thread scheduler runs the tick task. cancel() cancels only the pending future and
     * leaves this executor available for the next recording.
     */
    ScheduledExecutorService scheduled = Executors.newScheduledThreadPool(1);
    ScheduledFuture<?> future = null;

    public PublishAudioRecorder(Context context) {
        super(context);
        init();
    }

    public PublishAudioRecorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PublishAudioRecorder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Ticks once per second after a one-second delay, and tick n sets the length to n * 1000 ms.
     * The tick that reaches the maximum record time (120000 ms by default) stops the recording.
     * Each call replaces future, so cancel() reaches only the latest schedule.
     */
    public void schedule() {
        final AtomicInteger count = new AtomicInteger(1);
        future = scheduled.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                int num = count.getAndIncrement();

                setRecordLengthInMillis(num * UPDATE_VIEW_TIME_INTERVAL);
                // With the default maximum, tick 120 gives 120000 >= 120000 and posts STOP. With a
                // maximum of 2500 ms, tick 3 (3000 ms) is the first to reach it, so the stored
                // length overshoots the maximum up to the next whole second.
                if (num * UPDATE_VIEW_TIME_INTERVAL >= mMaxRecordTimeMillis) {
                    mHandler.sendEmptyMessage(STOP);
                } else {
                    mHandler.sendEmptyMessage(UPDATE);
                }
            }
        }, UPDATE_VIEW_TIME_INTERVAL, UPDATE_VIEW_TIME_INTERVAL, TimeUnit.MILLISECONDS);
    }

    public synchronized long getRecordLengthInMillis() {
        return mRecordLengthInMillis;
    }

    private synchronized void setRecordLengthInMillis(long time) {
        mRecordLengthInMillis = time;
    }

    public void cancel() {
        // cancel(false) lets a tick that is already running finish, so one more UPDATE or STOP
        // message can still arrive. A late STOP does nothing, because stopAudioRecord checks
        // mIsRecording.
        if (future != null) {
            future.cancel(false);
        }
    }

    private void init() {
        Drawable background = getBackground();
        if (background == null) {
            setBackgroundColor(getResources().getColor(R.color.publish_bg));
        }

        LayoutInflater.from(getContext()).inflate(R.layout.view_publish_record, this, true);
        mRecordProgressBar = (ProgressBar) findViewById(R.id.pbar_record);
        mRecordProgressBar.setProgress(0);
        // Progress is counted in whole seconds: the default 120000 ms gives a maximum of 120,
        // matching the seconds passed to updateView.
        mRecordProgressBar.setMax((int) mMaxRecordTimeMillis / 1000);
        mRecordTimeView = (TextView) findViewById(R.id.tv_record_time);
        voiceHeightView = findViewById(R.id.view_voice_height);
        mRecorderViewGroup = (RelativeLayout) findViewById(R.id.lv_voice_record);
        mPlayerViewGroup = (RelativeLayout) findViewById(R.id.lv_voice_result);
        mAudioPlayer = (PublishAudioPlayer) findViewById(R.id.audio_player);
        mRecordHint = (TextView) findViewById(R.id.tv_record_hint);
        findViewById(R.id.im_record).setOnTouchListener(this);
        findViewById(R.id.im_close_voice).setOnClickListener(this);


        // Scales the level bar vertically from 4x down to 1x over one second and reverses
        // endlessly. It starts in startAudioRecord and is cancelled in stopAudioRecord.
        animation = new ScaleAnimation(1, 1, 4, 1);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        //init recorder
        YSDK.init(getContext());
        initAudioRecorder(new File(AudioPathUtil.getPath()));

        // Starts at 0" with an empty progress bar.
        updateView(0);
    }

    /**
     * Called at construction and again on restore. It points the player and a newly built recorder
     * at the same file, so the player plays whatever the recorder last wrote there.
     */
    private void initAudioRecorder(File voice) {
        mVoiceFile = voice;
        mAudioPlayer.setAudio(mVoiceFile.getAbsolutePath(), false);
        AudioRecorder.Builder builder = new AudioRecorder.Builder(mVoiceFile.getAbsolutePath());
        builder.setOnInfoListener(new AudioRecord.OnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                Log.e("recorder", "" + what);
            }
        });
        builder.setMaxTime((int) DEFAULT_MAX_RECORD_MILLIS);

        mAudioRecorder = builder.create();
    }

    public void setAudioMarkerListener(IMarkerListener listener) {
        mAudioMarkerListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN starts a fresh recording. UP cancels the ticks and stops recording 250 ms later on
        // the handler's thread. CANCEL discards everything through clean(). Returning true
        // consumes the whole gesture, so this view keeps receiving the UP or CANCEL that follows a
        // DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startAudioRecord();
                break;
            case MotionEvent.ACTION_UP:
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancel();
                        stopAudioRecord();
                    }
                }, 250);
                break;
            case MotionEvent.ACTION_CANCEL:
                clean();
                break;
        }
        return true;
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.im_close_voice) {
            // The listener is told about the deletion before clean() stops any recording and
            // deletes the file.
            if (mActionListener != null) {
                mActionListener.onAudioDelete();
            }
            clean();
        }
    }

    /**
     * Set max record time in millis.
     *
     * @param timeMillis
     */
    public void setMaxRecordTime(long timeMillis) {
        // Takes effect for a running recording on its next tick, since the tick task reads the
        // field each time. For example, 30000 ms sets the progress maximum to 30.
        mMaxRecordTimeMillis = timeMillis;
        mRecordProgressBar.setMax((int) mMaxRecordTimeMillis / 1000);
    }

    private void startAudioRecord() {
        // clean() first stops any ongoing recording, deletes the previous file and resets the
        // views. Each take therefore starts from zero in the same file.
        clean();
        voiceHeightView.startAnimation(animation);
        // If start() throws, the failure is only logged. mIsRecording stays false and no ticks are
        // scheduled, so a later stop call does nothing.
        try {
            mAudioRecorder.start();

            if (mActionListener != null) {
                mActionListener.onRecordStart();
            }

            mIsRecording = true;
            schedule();
            mRecordHint.setText(getContext().getString(R.string.publish_recording_hint));
        } catch (Exception e) {
            Log.e("PublishAudioRecorder", "Exception occured while starting to record", e);
        }
    }

    private void stopAudioRecord() {
        // This guard makes repeated stop paths (the delayed UP, a STOP message, clean) act only
        // once per recording.
        if (mIsRecording) {
            mRecordHint.setText(getContext().getString(R.string.publish_record_hint));
            cancel();
            animation.cancel();
            mAudioRecorder.stop();

            if (mActionListener != null) {
                mActionListener.onRecordStop();
            }

            mIsRecording = false;

            // The length comes from the last completed tick. Releasing at 3.4 s, after ticks at 1,
            // 2 and 3 s, gives 3000 ms, which is 3 s. Releasing before the first tick gives 0 and
            // takes the too-short path.
            setResult(millisToSeconds(getRecordLengthInMillis()), true);
        }
    }

    private void setResult(int second, boolean notification) {
        // The threshold is one rounded second. Restore calls this with notification false, so no
        // toast appears then.
        if (second >= 1) {
            updateView(second);
            showPlayer(second);
        } else {
            // Too short: discard the recording.
            updateView(0);
            hidePlayer();
            if (mVoiceFile != null) {
                mVoiceFile.delete();
            }
            if (notification) {
                Toast.makeText(getContext(), R.string.publish_record_too_short, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clean all.
     */
    public void clean() {
        // Stopping first delivers onRecordStop and runs setResult, which may show the player. The
        // steps after it then reset the length to 0, show the recorder panel again and delete the
        // file.
        stopAudioRecord();
        mAudioPlayer.stop();
        setRecordLengthInMillis(0);
        updateView(0);
        hidePlayer();
        if (mVoiceFile != null) {
            mVoiceFile.delete();
        }
    }

    private void showPlayer(long audioLengthInSecond) {
        mAudioPlayer.setAudioLength(audioLengthInSecond);
        mRecorderViewGroup.setVisibility(View.GONE);
        mPlayerViewGroup.setVisibility(View.VISIBLE);

        if (mAudioMarkerListener != null) {
            mAudioMarkerListener.show();
        }
    }

    private void hidePlayer() {
        mRecorderViewGroup.setVisibility(View.VISIBLE);
        mPlayerViewGroup.setVisibility(View.GONE);

        if (mAudioMarkerListener != null) {
            mAudioMarkerListener.dismiss();
        }
    }

    private void updateView(int second) {
        // Shows whole seconds followed by a double quote; for example, 5 becomes 5".
        mRecordTimeView.setText(String.format("%s\"", second));
        mRecordProgressBar.setProgress(second);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only this Bundle is returned, so the superclass's saved state is not carried over.
        super.onSaveInstanceState();
        Bundle state = new Bundle();
        state.putString("voiceFile", mVoiceFile.getAbsolutePath());
        state.putLong("startRecordTime", mStartRecordTime);
        state.putLong("recordLengthInMillis", mRecordLengthInMillis);
        state.putLong("maxRecordTimeMillis", mMaxRecordTimeMillis);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The saved object is the plain Bundle built above, not a superclass state, so null is
        // passed up instead.
        super.onRestoreInstanceState(null);
        if (state != null) {
            Bundle bundle = (Bundle) state;
            File voice = new File(bundle.getString("voiceFile"));
            mStartRecordTime = bundle.getLong("startRecordTime");
            mRecordLengthInMillis = bundle.getLong("recordLengthInMillis");
            mMaxRecordTimeMillis = bundle.getLong("maxRecordTimeMillis");
            // When the saved file is gone, the length is forced to 0. setResult then shows the
            // recorder panel, deletes the current file and shows no toast.
            if (voice.exists() && voice.canRead()) {
                initAudioRecorder(voice);
            } else {
                mRecordLengthInMillis = 0;
            }

            setResult(millisToSeconds(mRecordLengthInMillis), false);
        }
    }

    private int millisToSeconds(long millis) {
        // Rounds half up. For example, 1499 ms gives 1 s, 1500 ms gives 2 s, and 499 ms gives 0,
        // which counts as too short.
        return (int) Math.round(millis / 1000.0);
    }

    /**
     * Return audio file. May return null if no audio, or no audio file has been
     * saved in SDCard.
     *
     * @return
     */
    public File getAudio() {
        // Checked on every call. After clean() or a too-short result has deleted the file, this
        // returns null.
        if (mVoiceFile.exists() && mVoiceFile.canRead()) {
            return mVoiceFile;
        } else {
            return null;
        }
    }

    /**
     * Set audio action listener.
     *
     * @param l
     */
    public void setAudioRecorderActionListener(IAudioRecorderActionListener l) {
        mActionListener = l;
    }

    /**
     * Set audio playing action listener.
     *
     * @param l
     */
    public void setAudioPlayerActionListener(IAudioPlayerActionListener l) {
        mAudioPlayer.setAudioPlayerActionListener(l);
    }

    /**
     * Stop voice playing.
     */
    public void stopVoicePlaying() {
        mAudioPlayer.stop();
    }
}
