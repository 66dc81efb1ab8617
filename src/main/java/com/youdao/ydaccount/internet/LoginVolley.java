/*
 * Wraps the shared Volley manager for the login code. request builds a BaseRequest whose URL gets
 * the stored device query string appended when it points at the configured account server. wrap
 * adapts the manager's listener to the login NetworkListener. Both public calls use these two
 * helpers, so they differ only in whether the caller gets the body string or the full response.
 */
package com.youdao.ydaccount.internet;

import com.android.volley.VolleyError;
import com.youdao.YDAccountShareConfig;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydinternet.BaseRequest;
import com.youdao.ydinternet.VolleyManager;
import com.youdao.ydinternet.YDNetworkResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * GET requests of the account library, answered on the main thread. Account server URLs get the
 * device fields appended; a failed request is a NETWORK error.
 */
public class LoginVolley {
    /**
     * Starts empty, so requests made before setCommonInfo carry no extra fields.
     */
    private static String sCommonInfo = "";

    /** "&name=value..." pairs, already encoded. */
    public static void setCommonInfo(String commonInfo) {
        sCommonInfo = commonInfo;
    }

    public static void doStringRequest(String url, Map<String, String> headers,
            YDLoginManager.NetworkListener<String> listener) {
        VolleyManager.getInstance().doStringRequest(request(url, headers), wrap(listener));
    }

    /** The raw response with every header line, each Set-Cookie included. */
    public static void doNetworkResponseRequest(String url, Map<String, String> headers,
            YDLoginManager.NetworkListener<YDNetworkResponse> listener) {
        VolleyManager.getInstance().doNetworkResponseRequest(request(url, headers), wrap(listener));
    }

    private static BaseRequest request(String url, final Map<String, String> headers) {
        String server = YDAccountShareConfig.getInstance().getAccountServer();
        // A URL without "?" gains one before the pairs, so ".../cq" becomes ".../cq?&version=...".
        // URLs on other hosts, and every URL while no server is configured, pass through
        // unchanged.
        final String fullUrl = server != null && url.startsWith(server)
                ? url + (url.contains("?") ? "" : "?") + sCommonInfo : url;
        return new BaseRequest() {
            @Override
            public String getURL() {
                return fullUrl;
            }

            @Override
            public Map<String, String> getHeaders() {
                // A null headers argument becomes an empty map, so the request always gets a map.
                return headers == null ? new HashMap<String, String>() : headers;
            }
        };
    }

    private static <T> VolleyManager.Listener<T> wrap(final YDLoginManager.NetworkListener<T> listener) {
        return new VolleyManager.Listener<T>() {
            @Override
            public void onSuccess(T result) {
                listener.onSuccess(result);
            }

            @Override
            public void onError(VolleyError error) {
                // The Volley error's detail is dropped; listeners see only the NETWORK code and
                // its fixed text.
                listener.onError(new LoginException(LoginException.ERROR_CODE.NETWORK));
            }
        };
    }
}
