/*
 * A collapsible reply box made of a text input, an image selector panel, a voice recorder panel
 * and a send button that forwards to the IReplyListener. The toggles, touches on the input and
 * showComment all go through showPanel, which opens at most one panel and moves to the expanded
 * status. minimize and hide close both panels, drop the keyboard and return to the minimized
 * status. setStatus tells the listener only of real changes. The chosen image is held here in
 * mImage, while voice state stays in the recorder, and the getters combine both into what a reply
 * needs. Child views are found in onFinishInflate, so any method touching them must run after
 * inflation.
 */
package com.youdao.ydpublish.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.youdao.ydpublish.R;
import com.youdao.ydpublish.common.PublishUtils;
import com.youdao.ydpublish.view.base.IReplyView;

import java.io.File;

/**
 * Reply box: a bar with image and voice toggles, the text input and send; under it the image
 * selector or the voice recorder. Status 1 is the bar alone, 2 an open input or panel.
 */
public class PublishReplyView extends LinearLayout implements IReplyView, View.OnClickListener {
    /**
     * These values are what onDisplayStatusChanged and getDisplayStatus report.
     */
    private static final int STATUS_MINIMIZED = 1;
    private static final int STATUS_EXPANDED = 2;

    private EditText mInput;
    private PublishImageSelector mImageSelector;
    private PublishAudioRecorder mRecorder;
    private IReplyListener mListener;
    /**
     * Set only to a file that decoded as a bitmap; getImage also checks that the file still
     * exists.
     */
    private File mImage;
    /**
     * Starting minimized means the first expansion is reported, but an early minimize is not.
     */
    private int mStatus = STATUS_MINIMIZED;

    public PublishReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mInput = (EditText) findViewById(R.id.publish_reply_input);
        mImageSelector = (PublishImageSelector) findViewById(R.id.publish_reply_image);
        mRecorder = (PublishAudioRecorder) findViewById(R.id.publish_reply_voice);
        findViewById(R.id.publish_reply_send).setOnClickListener(this);
        View imageToggle = findViewById(R.id.publish_reply_image_toggle);
        View voiceToggle = findViewById(R.id.publish_reply_voice_toggle);
        imageToggle.setOnClickListener(this);
        voiceToggle.setOnClickListener(this);
        // Each toggle is selected while its panel holds an attachment, so the bar shows
        // attachments even when collapsed.
        mImageSelector.setImageMarkerListener(marker(imageToggle));
        mRecorder.setAudioMarkerListener(marker(voiceToggle));
        // When the image selector hides itself, the whole box collapses, keeping mStatus in step
        // with what is shown.
        mImageSelector.setOnHideListener(new PublishImageSelector.OnHideListener() {
            @Override
            public void onHide() {
                minimize();
            }
        });
        // Returning false leaves the touch to the EditText, so it still takes focus and opens the
        // keyboard; ACTION_DOWN only closes the panels and expands the box.
        mInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showPanel(null);
                }
                return false;
            }
        });
    }

    /** A toggle is marked (selected) while its widget holds an attachment. */
    private static IMarkerListener marker(final View toggle) {
        return new IMarkerListener() {
            @Override
            public void show() {
                toggle.setSelected(true);
            }

            @Override
            public void dismiss() {
                toggle.setSelected(false);
            }
        };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.publish_reply_send) {
            if (mListener != null) {
                mListener.doReply();
            }
        } else if (id == R.id.publish_reply_image_toggle) {
            showPanel(mImageSelector);
        } else if (id == R.id.publish_reply_voice_toggle) {
            showPanel(mRecorder);
        }
    }

    /** Opens one panel (null: the text input alone) and expands the box. */
    private void showPanel(View panel) {
        // With panel null both panels close and only the text input stays open, as after a touch
        // on the input.
        if (panel == mImageSelector) {
            mImageSelector.show();
        } else {
            mImageSelector.hide(false);
        }
        mRecorder.setVisibility(panel == mRecorder ? VISIBLE : GONE);
        if (panel != null) {
            // The keyboard is hidden only when a panel opens, so it does not cover that panel.
            PublishUtils.hideSoftInputMethod(getContext(), this);
        }
        setStatus(STATUS_EXPANDED);
    }

    private void setStatus(int status) {
        // Repeating the current status is ignored, so the listener hears each change once.
        if (status != mStatus) {
            mStatus = status;
            if (mListener != null) {
                mListener.onDisplayStatusChanged(status);
            }
        }
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        // Minimizing first reports status 1 before the view goes away, since a hidden box counts
        // as collapsed.
        minimize();
        setVisibility(GONE);
    }

    @Override
    public void showComment() {
        // Both panels close and the keyboard is left alone; focus and showSoftInput then open it
        // on the input.
        showPanel(null);
        mInput.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mInput, 0);
    }

    @Override
    public void minimize() {
        mImageSelector.hide(false);
        mRecorder.setVisibility(GONE);
        PublishUtils.hideSoftInputMethod(getContext(), this);
        setStatus(STATUS_MINIMIZED);
    }

    @Override
    public void clean() {
        mInput.setText("");
        // setImage(null) also clears mImage and the selector's preview.
        setImage(null);
        mRecorder.clean();
    }

    @Override
    public boolean hasContent(boolean includeAttachments) {
        // && binds tighter than ||, so attachments count only when includeAttachments is true:
        // blank text with an image gives false for false and true for true. Text of only
        // whitespace counts as empty.
        return getComment().trim().length() > 0 || includeAttachments && (getImage() != null || getAudio() != null);
    }

    @Override
    public long getAudioLength() {
        // Milliseconds to whole seconds, rounded half up: 1499 ms gives 1 and 1500 ms gives 2.
        return Math.round(mRecorder.getRecordLengthInMillis() / 1000.0);
    }

    @Override
    public File getImage() {
        // A file deleted after it was chosen reads as no image.
        return mImage != null && mImage.exists() ? mImage : null;
    }

    @Override
    public File getAudio() {
        return mRecorder.getAudio();
    }

    @Override
    public String getComment() {
        return mInput.getText().toString();
    }

    @Override
    public void setImage(File image) {
        // decodeFile returns null for a file that does not decode, so such a file is refused:
        // mImage becomes null, just as when removing the image.
        Bitmap bitmap = image == null ? null : BitmapFactory.decodeFile(image.getAbsolutePath());
        mImage = bitmap == null ? null : image;
        // The selector is cleared before the new preview is set, so no earlier image stays on
        // screen.
        mImageSelector.clean();
        mImageSelector.setResult(bitmap);
    }

    @Override
    public void stopVoicePlaying() {
        mRecorder.stopVoicePlaying();
    }

    @Override
    public int getDisplayStatus() {
        return mStatus;
    }

    @Override
    public void setReplyListener(IReplyListener listener) {
        mListener = listener;
    }

    @Override
    public void setAudioPlayerActionListener(IAudioPlayerActionListener listener) {
        mRecorder.setAudioPlayerActionListener(listener);
    }

    @Override
    public void setAudioRecorderActionListener(IAudioRecorderActionListener listener) {
        mRecorder.setAudioRecorderActionListener(listener);
    }

    @Override
    public void setImageSelectorActionListener(IImageSelectorActionListener listener) {
        mImageSelector.setImageSelectorActionListener(listener);
    }
}
