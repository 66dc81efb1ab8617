// Stand-in for the maker's media/network toolkit: FetchImage over the given OkHttp client, into <tmpdir>/images/<md5 of url>.
package com.youdao.ysdk.network;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.youdao.ysdk.util.MD5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FetchImageImpl implements FetchImage {
    private final OkHttpClient mClient;

    public FetchImageImpl(OkHttpClient client) {
        mClient = client;
    }

    @Override
    public void fetchImage(final String url, final Object data, final Callback callback) {
        mClient.newCall(new Request.Builder().url(url).build()).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onError(e, data);
            }

            @Override
            public void onResponse(Response response) {
                // java.io.tmpdir is the app's cache folder on Android
                File file = new File(new File(System.getProperty("java.io.tmpdir"), "images"), MD5Utils.getMD5ForString(url) + ".jpg");
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    file.getParentFile().mkdirs();
                    InputStream in = response.body().byteStream();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                } catch (IOException e) {
                    file.delete();
                    callback.onError(e, data);
                    return;
                }
                callback.onSuccess(file.getAbsolutePath(), data);
            }
        });
    }
}
