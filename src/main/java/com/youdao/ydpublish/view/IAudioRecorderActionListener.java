/*
 * Callbacks for a recording starting, stopping, and its clip being deleted.
 */
package com.youdao.ydpublish.view;

public interface IAudioRecorderActionListener {
    void onRecordStart();

    void onRecordStop();

    void onAudioDelete();
}
