/*
 * Percent-encodes a string as UTF-8; null yields an empty string and any encoding failure is
 * rethrown unchecked.
 */
package com.youdao.ydaccount.utils;

import java.net.URLEncoder;

public class StringUtil {

    /** Null gives "". */
    public static String URLEncodeUTF8(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
