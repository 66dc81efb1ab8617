// Stand-in for the maker's networking library (com.youdao.ydinternet): what a request sends.
package com.youdao.ydinternet;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest {
    public abstract String getURL();

    public int getMethod() {
        return Request.Method.GET;
    }

    public Map<String, String> getHeaders() {
        return new HashMap<String, String>();
    }

    /** Form fields of a POST body; null sends none. */
    public Map<String, String> getParams() {
        return null;
    }
}
