// Stand-in for the maker's JSON library (com.youdao.yjson): field-name mapping on Gson.
package com.youdao.yjson;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class YJson {
    private static final Gson GSON = new Gson();

    /** Null for null, empty or unparsable input. */
    public static <T> T getObj(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Never null: an empty list when the input is not a JSON array of cls's items. */
    public static <T> List<T> getList(String json, Class<T[]> cls) {
        T[] items = getObj(json, cls);
        return items == null ? new ArrayList<T>() : Arrays.asList(items);
    }

    public static String getString(Object obj, Class<?> cls) {
        return GSON.toJson(obj, cls);
    }
}
