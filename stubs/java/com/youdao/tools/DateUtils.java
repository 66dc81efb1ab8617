// Stand-in for the maker's tools library (com.youdao.tools): time helpers.
package com.youdao.tools;

public class DateUtils {
    /** Milliseconds since the epoch. */
    public static long getNowTimestamp() {
        return System.currentTimeMillis();
    }
}
