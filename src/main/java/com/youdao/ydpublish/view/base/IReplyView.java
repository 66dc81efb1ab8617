package com.youdao.ydpublish.view.base;

import com.youdao.ydpublish.view.IAudioPlayerActionListener;
import com.youdao.ydpublish.view.IAudioRecorderActionListener;
import com.youdao.ydpublish.view.IImageSelectorActionListener;
import com.youdao.ydpublish.view.IReplyListener;

import java.io.File;

/**
 * The reply box under a community page. Display status 1 is collapsed (also when hidden).
 */
public interface IReplyView {
    void show();

    void hide();

    /** Expands the box and opens the text input. */
    void showComment();

    void minimize();

    /** Drops text, image and voice. */
    void clean();

    boolean hasContent(boolean includeAttachments);

    /** In seconds. */
    long getAudioLength();

    File getImage();

    File getAudio();

    /** Never null. */
    String getComment();

    /** Null removes the image. */
    void setImage(File image);

    void stopVoicePlaying();

    int getDisplayStatus();

    void setReplyListener(IReplyListener listener);

    void setAudioPlayerActionListener(IAudioPlayerActionListener listener);

    void setAudioRecorderActionListener(IAudioRecorderActionListener listener);

    void setImageSelectorActionListener(IImageSelectorActionListener listener);
}
