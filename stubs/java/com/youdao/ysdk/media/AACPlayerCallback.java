// Stand-in for the maker's media/network toolkit: AAC player events.
package com.youdao.ysdk.media;

public interface AACPlayerCallback {
    void playerStarted();

    void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs);

    /** After the clip ends or stop() is called. */
    void playerStopped(int perf);

    void playerException(Throwable t);
}
