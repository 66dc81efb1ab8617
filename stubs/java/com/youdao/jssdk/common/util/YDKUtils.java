// Stand-in for the maker's JS-bridge library: local file path <-> page localId ("file://" + absolute path).
package com.youdao.jssdk.common.util;

public class YDKUtils {
    private static final String PREFIX = "file://";

    public static String getLocalIdByPath(String path) {
        return PREFIX + path;
    }

    public static String getPathByLocalId(String localId) {
        return localId != null && localId.startsWith(PREFIX) ? localId.substring(PREFIX.length()) : localId;
    }
}
