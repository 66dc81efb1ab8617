// Stand-in for the maker's statistics library (com.youdao.logstats): where logs are uploaded, with headers and default params.
package com.youdao.logstats.model;

import java.util.HashMap;
import java.util.Map;

public class Server {
    private final String mUrl;
    private Map<String, String> mHeaders = new HashMap<String, String>();
    private Map<String, String> mParams = new HashMap<String, String>();

    public Server(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers == null ? new HashMap<String, String>() : headers;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public void setParams(Map<String, String> params) {
        mParams = params == null ? new HashMap<String, String>() : params;
    }
}
