// Stand-in for the maker's JS-bridge library: one page message (plain fields, survives Gson round trips).
package com.youdao.jssdk.jsbridge.entity;

import com.google.gson.JsonObject;

public class Message {
    private String handlerName;
    private String callbackId;
    private JsonObject data;

    public String getHandlerName() {
        return handlerName;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public JsonObject getData() {
        return data;
    }
}
