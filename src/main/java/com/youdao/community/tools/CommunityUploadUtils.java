/*
 * Sends files and forms to the community server over OkHttp. Image and audio files go as a
 * multipart form with one part named "file". The synchronous calls run through execute, which
 * turns a transport IOException into an ExecutionException whose cause is a NoConnectionError, and
 * then through link, which closes the body and reports the URL of the request that produced the
 * final response. The asynchronous image upload takes a separate path and hands its result to the
 * caller's callback on the main thread. The synchronous methods block the calling thread until the
 * answer arrives.
 */
package com.youdao.community.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.NoConnectionError;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Uploads to the community server. A file's link is the final URL after the server's redirect to
 * the stored file. A connection failure is thrown with a NoConnectionError cause.
 */
public class CommunityUploadUtils {
    private static final String IMAGE_URL = "http://qa.community.example/wenda/upload/image";
    private static final String AUDIO_URL = "http://qa.community.example/wenda/upload/audio";

    /**
     * Returns the final URL for a 2xx answer and null otherwise; the tag lets the caller cancel
     * the call through the client.
     */
    public static String uploadImage(OkHttpClient client, File image, String tag) throws Exception {
        return link(execute(client, fileRequest(IMAGE_URL, image, "image/jpeg", tag)));
    }

    /**
     * Follows the same path and result rules as uploadImage, but sends the file as audio/aac to
     * the audio endpoint.
     */
    public static String uploadAudio(Context context, OkHttpClient client, File audio, String tag) throws Exception {
        return link(execute(client, fileRequest(AUDIO_URL, audio, "audio/aac", tag)));
    }

    /** Posts the form; the body text, or null for a non-2xx answer. */
    public static String uploadContent(OkHttpClient client, String url, Map<String, String> form, String tag)
            throws Exception {
        // Each map entry becomes one form-encoded field, so an empty map posts an empty body.
        FormEncodingBuilder body = new FormEncodingBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            body.add(e.getKey(), e.getValue());
        }
        Response response = execute(client, new Request.Builder().url(url).post(body.build()).tag(tag).build());
        // The body is closed on failure to release the connection; on success string() reads it to
        // the end and closes it.
        if (!response.isSuccessful()) {
            response.body().close();
            return null;
        }
        return response.body().string();
    }

    /** The callback runs on the main thread; the response body is already closed. */
    public static void uploadImageAsyn(OkHttpClient client, File image, String tag, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(fileRequest(IMAGE_URL, image, "image/jpeg", tag)).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // The body is closed here on the network thread, before the hand-off, so the
                // callback sees the status and headers but cannot read the body.
                response.body().close();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onResponse(response);
                        } catch (IOException e) {
                            // An IOException thrown by the caller's own onResponse is reported
                            // through its onFailure, with the request that produced the response.
                            callback.onFailure(response.request(), e);
                        }
                    }
                });
            }
        });
    }

    private static Request fileRequest(String url, File file, String type, String tag) {
        // The single part carries the file under the field name "file", with the file's own name
        // and the given media type; the file is read when the request is sent.
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(type), file)).build();
        return new Request.Builder().url(url).post(body).tag(tag).build();
    }

    private static Response execute(OkHttpClient client, Request request) throws Exception {
        try {
            return client.newCall(request).execute();
        } catch (IOException e) {
            // Only transport failures reach this line; an HTTP error status still comes back as a
            // Response.
            throw new ExecutionException(new NoConnectionError(e));
        }
    }

    private static String link(Response response) throws IOException {
        response.body().close();
        // When the client follows redirects, response.request() is the last request sent, so its
        // URL is where the stored file ended up.
        return response.isSuccessful() ? response.request().urlString() : null;
    }
}
