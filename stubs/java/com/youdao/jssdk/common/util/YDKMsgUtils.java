// Stand-in for the maker's JS-bridge library: typed reads of a page message's data, with defaults.
package com.youdao.jssdk.common.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.youdao.jssdk.jsbridge.entity.Message;

public class YDKMsgUtils {
    /** The value under key, or null when the message, its data or the key is missing or JSON null. */
    private static JsonElement get(Message msg, String key) {
        JsonObject data = msg == null ? null : msg.getData();
        JsonElement e = data == null ? null : data.get(key);
        return e == null || e.isJsonNull() ? null : e;
    }

    /** A nested object or array comes back as its JSON text. */
    public static String optString(Message msg, String key, String def) {
        JsonElement e = get(msg, key);
        return e == null ? def : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int optInt(Message msg, String key, int def) {
        JsonElement e = get(msg, key);
        try {
            return e == null ? def : e.getAsInt();
        } catch (RuntimeException ex) {
            return def;
        }
    }

    public static boolean optBoolean(Message msg, String key, boolean def) {
        JsonElement e = get(msg, key);
        return e == null || !e.isJsonPrimitive() ? def : e.getAsBoolean();
    }
}
