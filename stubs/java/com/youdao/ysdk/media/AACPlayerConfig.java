// Stand-in for the maker's media/network toolkit: what an AACPlayer plays (a file path or a URL) and whom it tells.
package com.youdao.ysdk.media;

public class AACPlayerConfig {
    final String path;
    AACPlayerCallback callback;

    public AACPlayerConfig(String path, boolean isRemote) {
        this.path = path;
    }

    public void setPlayerCallback(AACPlayerCallback callback) {
        this.callback = callback;
    }
}
