// Stand-in for the maker's JS-bridge library: a page's ajax request (data values are strings).
package com.youdao.jssdk.model;

import com.google.gson.JsonObject;

public class AjaxInfo {
    private String url;
    private String type;
    private JsonObject data;
    private boolean async = true;

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public JsonObject getData() {
        return data;
    }

    public boolean isAsync() {
        return async;
    }
}
