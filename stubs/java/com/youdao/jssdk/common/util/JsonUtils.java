// Stand-in for the maker's JS-bridge library: the standard ok/error answer objects (fresh and mutable on each call).
package com.youdao.jssdk.common.util;

import com.google.gson.JsonObject;

public class JsonUtils {
    public static JsonObject makeOkJsonObject() {
        return make(1000, "ok");
    }

    public static JsonObject makeErrorJsonObject() {
        return make(1001, "error");
    }

    private static JsonObject make(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("errMsg", msg);
        return o;
    }
}
