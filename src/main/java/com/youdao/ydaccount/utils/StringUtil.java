package com.youdao.ydaccount.utils;

import java.net.URLEncoder;
import java.security.MessageDigest;

public class StringUtil {

    /** Null gives "". */
    public static String URLEncodeUTF8(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5Hex(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
