// Stand-in for the maker's networking library (com.youdao.ydinternet): runs BaseRequests on a Volley queue, answers on the main thread.
package com.youdao.ydinternet;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VolleyManager {
    private static VolleyManager sInstance;
    private final RequestQueue mQueue;
    private final ImageLoader mImageLoader;

    public interface Listener<T> {
        void onSuccess(T result);

        void onError(VolleyError error);
    }

    private VolleyManager(Context context) {
        mQueue = Volley.newRequestQueue(context.getApplicationContext(), new AllHeadersStack());
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
        mImageLoader = new ImageLoader(mQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /** Builds a fresh queue each time; the previous one is stopped. */
    public static synchronized void init(Context context) {
        if (sInstance != null) {
            sInstance.mQueue.stop();
        }
        sInstance = new VolleyManager(context);
    }

    public static VolleyManager getInstance() {
        return sInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /** Cancels the requests whose URL equals tag. */
    public void cancelAll(final Object tag) {
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return tag.equals(request.getTag());
            }
        });
    }

    /** The body decoded by the response charset (UTF-8 when none is given). */
    public void doStringRequest(BaseRequest request, Listener<String> listener) {
        add(request, listener, false);
    }

    /** The raw response with all header lines; non-2xx answers come to onError. */
    public void doNetworkResponseRequest(BaseRequest request, Listener<YDNetworkResponse> listener) {
        add(request, listener, true);
    }

    private <T> void add(final BaseRequest base, final Listener<T> listener, final boolean raw) {
        Request<T> request = new Request<T>(base.getMethod(), base.getURL(), null) {
            @Override
            @SuppressWarnings("unchecked")
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                YDNetworkResponse res = new YDNetworkResponse(response);
                try {
                    Object value = raw ? res : new String(res.data, HttpHeaderParser.parseCharset(res.headers, "UTF-8"));
                    return Response.success((T) value, null);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(T response) {
                listener.onSuccess(response);
            }

            @Override
            public void deliverError(VolleyError error) {
                listener.onError(error);
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = base.getHeaders();
                return headers == null ? new HashMap<String, String>() : headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return base.getParams();
            }
        };
        request.setTag(base.getURL());
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        mQueue.add(request);
    }

    /**
     * Opens a connection the way every request here goes out. While http.proxyHost names this
     * machine (where the local server stand-in listens) https URLs go as plain http through it;
     * without such a proxy only this machine's own hosts are reached.
     */
    public static HttpURLConnection openConnection(String url) throws IOException {
        String proxy = System.getProperty("http.proxyHost");
        boolean localProxy = "127.0.0.1".equals(proxy) || "localhost".equals(proxy);
        URL u = new URL(localProxy && url.startsWith("https:") ? "http:" + url.substring(6) : url);
        if (!localProxy && !"127.0.0.1".equals(u.getHost()) && !"localhost".equals(u.getHost())) {
            throw new IOException("No local proxy for " + u.getHost());
        }
        return (HttpURLConnection) u.openConnection();
    }

    // HurlStack keeps only the first value of a header; this one joins repeated values with '\n'.
    private static class AllHeadersStack extends HurlStack {
        private final ThreadLocal<HttpURLConnection> mConnection = new ThreadLocal<HttpURLConnection>();

        @Override
        protected HttpURLConnection createConnection(URL url) throws IOException {
            HttpURLConnection connection = openConnection(url.toString());
            mConnection.set(connection);
            return connection;
        }

        @Override
        public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
                throws IOException, AuthFailureError {
            HttpResponse response = super.performRequest(request, additionalHeaders);
            for (Map.Entry<String, List<String>> e : mConnection.get().getHeaderFields().entrySet()) {
                if (e.getKey() != null && e.getValue().size() > 1) {
                    response.setHeader(e.getKey(), TextUtils.join("\n", e.getValue()));
                }
            }
            return response;
        }
    }
}
