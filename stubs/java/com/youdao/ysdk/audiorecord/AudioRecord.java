// Stand-in for the maker's media/network toolkit: a recorder and its info listener.
package com.youdao.ysdk.audiorecord;

import java.io.IOException;

public interface AudioRecord {
    void start() throws IOException;

    void stop();

    interface OnInfoListener {
        void onInfo(int what, int extra);
    }
}
