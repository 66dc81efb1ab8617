/*
 * Volley request that sends the cookie header, writes the whole response body to one cache file
 * and delivers that File to the listener. A failure to write becomes a ParseError for the error
 * listener.
 */
package com.youdao.community.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.youdao.community.context.CommunityContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Downloads a file (e.g. a voice clip) with the login cookie into the cache folder, named after the URL.
 */
public class FileNeedLoginRequest extends Request<File> {
    private final File mFile;
    private final Response.Listener<File> mListener;

    public FileNeedLoginRequest(Context context, int method, String url, Response.Listener<File> listener,
                                Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        // The file name is the URL's hashCode in hex; a hash of -1 gives ffffffff. The same URL
        // therefore always maps to the same file, and a repeat download overwrites it.
        mFile = new File(new File(context.getCacheDir(), "voice"), Integer.toHexString(url.hashCode()));
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        return CommunityContext.getInstance().getCookieHeader();
    }

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        try {
            // Creates the voice folder on first use; the body is written in full before success is
            // returned.
            mFile.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(mFile);
            try {
                out.write(response.data);
            } finally {
                out.close();
            }
            return Response.success(mFile, HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(File response) {
        mListener.onResponse(response);
    }
}
