// Stand-in for the maker's media/network toolkit: downloads an image to a local file.
package com.youdao.ysdk.network;

public interface FetchImage {
    /** data is handed back unchanged to the callback, which runs on a background thread. */
    void fetchImage(String url, Object data, Callback callback);

    interface Callback {
        void onSuccess(String localPath, Object data);

        void onError(Exception e, Object data);
    }
}
