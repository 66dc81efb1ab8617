/*
 * StringRequest that adds the cookie header to each request and decodes the body as UTF-8.
 */
package com.youdao.community.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.youdao.community.context.CommunityContext;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A string request (UTF-8 body) that carries the login cookie.
 */
public class StringNeedLoginRequest extends StringRequest {

    public StringNeedLoginRequest(int method, String url, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        return CommunityContext.getInstance().getCookieHeader();
    }

    /**
     * UTF-8 is used whatever charset the response headers name; cache headers are still parsed for
     * Volley's cache.
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(new String(response.data, "UTF-8"), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this wrap into an unchecked exception is
            // not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
